// Stand-in for the game's TransientCraftingContainer: a width x height crafting grid.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

/**
 * No menu here, unlike the game's grid, which notifies its menu of slot changes.
 */
public class TransientCraftingContainer extends SimpleContainer implements CraftingContainer {
    private final int width;
    private final int height;

    public TransientCraftingContainer(int width, int height) {
        super(width * height);
        this.width = width;
        this.height = height;
    }

    public int m_39347_() {
        return this.width;
    }

    public int m_39346_() {
        return this.height;
    }
}
