// Stand-in for the game's KeyMapping: a named key binding.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final int key;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
    }

    /** matches: the key code is the bound key. */
    public boolean m_90832_(int keyCode, int scanCode) {
        return keyCode == this.key;
    }
}
