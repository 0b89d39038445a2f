// Stand-in for the game's PageButton: the 23x13 arrow of a book.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PageButton extends Button {
    private final boolean isForward;

    /**
     * playTurnSound is ignored, so no page-turn sound plays, unlike the game's button.
     */
    public PageButton(int x, int y, boolean isForward, OnPress onPress, boolean playTurnSound) {
        super(x, y, 23, 13, Component.m_237119_(), onPress, f_252438_);
        this.isForward = isForward;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        int color = this.f_93622_ ? 0xFFB02E26 : 0xFF5A3A1E;
        for (int i = 0; i < 6; i++) {
            int column = this.isForward ? x + 8 + i : x + 14 - i;
            graphics.m_280509_(column, y + 1 + i, column + 1, y + 12 - i, color);
        }
    }
}
