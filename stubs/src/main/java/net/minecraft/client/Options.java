// Stand-in for the game's Options: the key bindings the mod reads.
package net.minecraft.client;

public class Options {
    /** keyInventory, E by default */
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", 69, "key.categories.inventory");
}
