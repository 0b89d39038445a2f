// Stand-in for the game's MutableComponent.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    final String text;
    final String key;
    final Object[] args;
    final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        this.siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting formatting) {
        this.style = new Style(formatting.color);
        return this;
    }

    public MutableComponent m_130938_(UnaryOperator<Style> styler) {
        this.style = styler.apply(this.style);
        return this;
    }

    public Style m_7383_() {
        return this.style;
    }

    /** The translated text: each %s takes the next argument, %% is a percent sign. */
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (this.key == null) {
            out.append(this.text);
        } else {
            String pattern = Language.get(this.key);
            int next = 0;
            for (int i = 0; i < pattern.length(); i++) {
                char c = pattern.charAt(i);
                // Only plain %s and %% are replaced; a positional %1$s is copied as written, where
                // the game fills in the first argument.
                if (c == '%' && i + 1 < pattern.length() && pattern.charAt(i + 1) == 's') {
                    Object arg = next < this.args.length ? this.args[next++] : "";
                    out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
                    i++;
                } else if (c == '%' && i + 1 < pattern.length() && pattern.charAt(i + 1) == '%') {
                    out.append('%');
                    i++;
                } else {
                    out.append(c);
                }
            }
        }
        this.siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
