/*
 * Crafting rule that turns three DENSE_PAPER, one Items.f_42454_ and one PENCIL into a new
 * SKETCH_BOOK. findIngredients does the counting for both matches and assemble. getRemainingItems
 * separately finds the pencil and returns its m_41777_ result, with m_41721_ set to m_41773_() +
 * 1. As a result the pencil stays in use across crafts until that value reaches m_41776_().
 */
package me.ralvelia.paintertable.recipe;

import me.ralvelia.paintertable.registry.ModBlocks;
import me.ralvelia.paintertable.registry.ModRecipes;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class CreateSketchBookRecipe extends CustomRecipe {
    public CreateSketchBookRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    @Override
    public boolean matches(CraftingContainer input, Level level) {
        return findIngredients(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingContainer input, RegistryAccess registries) {
        // The ingredients are checked again, and the output is a fresh SKETCH_BOOK stack that
        // takes nothing from the grid stacks.
        if (findIngredients(input) == null) {
            return ItemStack.f_41583_;
        }
        return new ItemStack(ModBlocks.SKETCH_BOOK.get());
    }

    // The pencil stays in the grid with one more point of damage, unless that breaks it.
    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingContainer input) {
        // Every slot starts as ItemStack.f_41583_, so the paper and leather leave nothing behind.
        NonNullList<ItemStack> remaining = NonNullList.m_122780_(input.m_6643_(), ItemStack.f_41583_);
        for (int i = 0; i < input.m_6643_(); i++) {
            ItemStack stack = input.m_8020_(i);
            if (!stack.m_150930_(ModBlocks.PENCIL.get())) {
                continue;
            }
            ItemStack pencil = stack.m_41777_();
            pencil.m_41764_(1);
            pencil.m_41721_(pencil.m_41773_() + 1);
            // Example: with m_41776_() at 10, a value of 8 becomes 9 and the pencil stays; 9
            // becomes 10, the test fails, and the slot is left as ItemStack.f_41583_.
            if (pencil.m_41773_() < pencil.m_41776_()) {
                remaining.set(i, pencil);
            }
            // Stops at the first pencil found; findIngredients allows only one anyway.
            break;
        }
        return remaining;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Five ingredients need five slots: 2x2 gives 4 and is refused, while 3x3 gives 9 and
        // passes.
        return width * height >= 5;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.CREATE_SKETCH_BOOK.get();
    }

    // Three dense paper, one leather and one pencil, nothing else.
    private static Found findIngredients(CraftingContainer input) {
        int densePaperCount = 0;
        int leatherCount = 0;
        int pencilCount = 0;
        int pencilSlot = -1;

        for (int i = 0; i < input.m_6643_(); i++) {
            ItemStack stack = input.m_8020_(i);
            if (stack.m_41619_()) {
                continue;
            }
            if (stack.m_150930_(ModBlocks.DENSE_PAPER.get())) {
                densePaperCount++;
            } else if (stack.m_150930_(Items.f_42454_)) {
                leatherCount++;
            } else if (stack.m_150930_(ModBlocks.PENCIL.get())) {
                pencilCount++;
                pencilSlot = i;
            } else {
                // Any item outside the three accepted kinds rejects the grid at once, before the
                // counts are checked.
                return null;
            }
        }

        // Counts must be exact, so four paper or two pencils fail just as too few do.
        if (densePaperCount != 3 || leatherCount != 1 || pencilCount != 1) {
            return null;
        }
        return new Found(pencilSlot);
    }

    /**
     * A non-null Found is what signals a match; since exactly one pencil is allowed, pencilSlot is
     * that pencil's index.
     */
    private record Found(int pencilSlot) {
    }
}
