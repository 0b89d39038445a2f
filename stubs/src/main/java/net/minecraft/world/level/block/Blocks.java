// Stand-in for the game's Blocks: the vanilla block the mod copies properties from.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    /** CRAFTING_TABLE */
    public static final Block f_50091_ = new Block(new BlockBehaviour.Properties());

    private Blocks() {
    }
}
