// Stand-in for the game's Font: 6 pixels a character, drawn with a small java.awt font.
package net.minecraft.client.gui;

public class Font {
    public final int f_92710_ = 9;
    final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);

    public int m_92895_(String text) {
        return text.length() * 6;
    }

    /** plainSubstrByWidth: the longest start of the text that fits in width. */
    public String m_92834_(String text, int width) {
        return text.substring(0, Math.min(text.length(), Math.max(0, width / 6)));
    }
}
