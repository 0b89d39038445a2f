// Stand-in for the game's EditBox: a one-line text field. Typing needs it visible, focused and
// editable; the responder hears every change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private boolean isEditable = true;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    private int cursorPos;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String m_94155_() {
        return this.value;
    }

    public void m_94144_(String value) {
        this.value = value.length() > this.maxLength ? value.substring(0, this.maxLength) : value;
        this.cursorPos = this.value.length();
        changed();
    }

    private void changed() {
        if (this.responder != null) {
            this.responder.accept(this.value);
        }
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (this.value.length() > maxLength) {
            this.value = this.value.substring(0, maxLength);
            changed();
        }
    }

    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    public void m_94202_(int color) {
        this.textColor = color;
    }

    public void m_94205_(int color) {
        this.textColorUneditable = color;
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public void m_94186_(boolean editable) {
        this.isEditable = editable;
    }

    public boolean m_94213_() {
        return this.f_93624_;
    }

    public int m_94207_() {
        return this.cursorPos;
    }

    public int m_94210_() {
        return this.bordered ? this.f_93618_ - 8 : this.f_93618_;
    }

    private boolean canConsumeInput() {
        return this.f_93624_ && m_93696_() && this.isEditable;
    }

    /** The click lands in the box: the screen focuses it, and the cursor goes to the end. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Here the cursor always goes to the end, whereas the game puts it at the clicked
        // character.
        if (!this.f_93624_ || !within(mouseX, mouseY)) {
            return false;
        }
        this.cursorPos = this.value.length();
        return true;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Only control characters and DEL are refused here, whereas the game also refuses the
        // section sign.
        if (!canConsumeInput() || codePoint < ' ' || codePoint == 127) {
            return false;
        }
        if (this.value.length() < this.maxLength) {
            this.value = this.value.substring(0, this.cursorPos) + codePoint + this.value.substring(this.cursorPos);
            this.cursorPos++;
            changed();
        }
        return true;
    }

    /** Backspace deletes before the cursor. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        // Backspace is the only key handled here, whereas the game's box also deletes forward,
        // moves the cursor, selects, copies, cuts and pastes.
        if (keyCode == 259 && this.cursorPos > 0) {
            this.value = this.value.substring(0, this.cursorPos - 1) + this.value.substring(this.cursorPos);
            this.cursorPos--;
            changed();
            return true;
        }
        return false;
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        if (this.bordered) {
            graphics.m_280509_(x - 1, y - 1, x + this.f_93618_ + 1, y + this.f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.m_280509_(x, y, x + this.f_93618_, y + this.f_93619_, 0xFF000000);
        }
        int textX = this.bordered ? x + 4 : x;
        int textY = this.bordered ? y + (this.f_93619_ - 8) / 2 : y;
        if (this.value.isEmpty() && !m_93696_() && this.hint != null) {
            graphics.m_280614_(this.font, this.hint, textX, textY, 0x808080, true);
        } else {
            // No cursor or selection is drawn and the text never scrolls, unlike the game's box.
            String shown = this.font.m_92834_(this.value, m_94210_());
            graphics.m_280056_(this.font, shown, textX, textY, this.isEditable ? this.textColor : this.textColorUneditable, true);
        }
    }
}
