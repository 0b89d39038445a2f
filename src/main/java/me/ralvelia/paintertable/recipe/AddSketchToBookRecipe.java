/*
 * Implements a crafting rule that adds one sketch to a sketch book. findBookAndSketch scans the
 * grid, and matches accepts when it returns a pair. assemble repeats the scan and builds the
 * result from the book stack, passed through m_41777_ and m_41764_(1) and then
 * SketchBookData.appendSketch. A false return from appendSketch yields ItemStack.f_41583_, just as
 * a failed scan does.
 */
package me.ralvelia.paintertable.recipe;

import me.ralvelia.paintertable.item.SketchBookData;
import me.ralvelia.paintertable.registry.ModBlocks;
import me.ralvelia.paintertable.registry.ModRecipes;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class AddSketchToBookRecipe extends CustomRecipe {
    public AddSketchToBookRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    @Override
    public boolean matches(CraftingContainer input, Level level) {
        return findBookAndSketch(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingContainer input, RegistryAccess registries) {
        // Scans again instead of relying on an earlier matches call, so a grid that changed in
        // between still yields ItemStack.f_41583_.
        Found found = findBookAndSketch(input);
        if (found == null) {
            return ItemStack.f_41583_;
        }

        ItemStack out = found.book().m_41777_();
        out.m_41764_(1);
        if (!SketchBookData.appendSketch(out, found.sketch())) {
            return ItemStack.f_41583_;
        }
        return out;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Two ingredients need at least two slots: a 1x1 grid gives a product of 1 and is refused,
        // while 2x1 gives 2 and passes.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.ADD_SKETCH_TO_BOOK.get();
    }

    // Exactly one sketch book and one sketch, nothing else, and the book must still have room.
    private static Found findBookAndSketch(CraftingContainer input) {
        // Both start as ItemStack.f_41583_, and m_41619_ on them means nothing has been found yet,
        // so a second book or sketch shows up as a slot that is already taken.
        ItemStack book = ItemStack.f_41583_;
        ItemStack sketch = ItemStack.f_41583_;

        for (int i = 0; i < input.m_6643_(); i++) {
            ItemStack stack = input.m_8020_(i);
            if (stack.m_41619_()) {
                continue;
            }

            // A duplicate book or sketch returns null at once rather than at the end of the loop.
            if (stack.m_150930_(ModBlocks.SKETCH_BOOK.get())) {
                if (!book.m_41619_()) {
                    return null;
                }
                book = stack;
                continue;
            }

            if (stack.m_150930_(ModBlocks.SKETCH.get())) {
                if (!sketch.m_41619_()) {
                    return null;
                }
                sketch = stack;
                continue;
            }

            // Any other stack that m_41619_ did not skip makes the grid fail.
            return null;
        }

        if (book.m_41619_() || sketch.m_41619_()) {
            return null;
        }

        // A book already holding getMaxPages() pages or more is refused here, so a full book does
        // not match at all.
        if (SketchBookData.getStoredPageCount(book) >= SketchBookData.getMaxPages()) {
            return null;
        }
        return new Found(book, sketch);
    }

    private record Found(ItemStack book, ItemStack sketch) {
    }
}
