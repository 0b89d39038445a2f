/*
 * Declares the mod's one block and five items through two DeferredRegisters in the "paintertable"
 * namespace. Each entry is built lazily by a supplier. Other code reads the RegistryObject fields
 * with get(): the recipes test grid stacks against PENCIL, SKETCH, SKETCH_BOOK and DENSE_PAPER,
 * and ModCreativeTabs lists all five items.
 */
package me.ralvelia.paintertable.registry;

import me.ralvelia.paintertable.block.PainterTableBlock;
import me.ralvelia.paintertable.item.PencilItem;
import me.ralvelia.paintertable.item.SketchBookItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "paintertable");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "paintertable");

    public static final RegistryObject<Block> PAINTER_TABLE = BLOCKS.register(
            "painter_table",
            () -> new PainterTableBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50091_))
    );

    /**
     * Shares the name "painter_table" with the block, which is allowed because the two live in
     * separate registries. PAINTER_TABLE.get() in the supplier needs the block to be registered
     * before items are.
     */
    public static final RegistryObject<Item> PAINTER_TABLE_ITEM = ITEMS.register(
            "painter_table",
            () -> new BlockItem(PAINTER_TABLE.get(), new Item.Properties())
    );

    /**
     * CreateSketchBookRecipe reads this item's m_41773_ and m_41776_ to decide when a pencil is
     * used up.
     */
    public static final RegistryObject<Item> PENCIL = ITEMS.register(
            "pencil",
            () -> new PencilItem(new Item.Properties().m_41503_(64))
    );

    /**
     * SKETCH is a plain Item; AddSketchToBookRecipe accepts only one such stack per grid.
     */
    public static final RegistryObject<Item> SKETCH = ITEMS.register(
            "sketch",
            () -> new Item(new Item.Properties().m_41487_(1))
    );

    public static final RegistryObject<Item> SKETCH_BOOK = ITEMS.register(
            "sketch_book",
            () -> new SketchBookItem(new Item.Properties().m_41487_(1))
    );

    /**
     * DENSE_PAPER is a plain Item that CreateSketchBookRecipe takes three at a time.
     */
    public static final RegistryObject<Item> DENSE_PAPER = ITEMS.register(
            "dense_paper",
            () -> new Item(new Item.Properties())
    );

    private ModBlocks() {
    }
}
