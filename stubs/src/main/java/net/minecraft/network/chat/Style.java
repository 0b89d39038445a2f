// Stand-in for the game's Style: only the text colour.
package net.minecraft.network.chat;

public record Style(Integer color) {
    public static final Style f_131099_ = new Style(null);

    /** withColor */
    public Style m_178520_(int color) {
        return new Style(color);
    }
}
