// Stand-in for the game's CustomRecipe: a crafting recipe defined in code.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class CustomRecipe {
    /** The id and the recipe book's category only matter to the game's recipe book. */
    public CustomRecipe(ResourceLocation id, CraftingBookCategory category) {
    }

    public abstract boolean matches(CraftingContainer input, Level level);

    public abstract ItemStack assemble(CraftingContainer input, RegistryAccess registries);

    /** What stays in the grid after crafting: nothing, unless the recipe says otherwise. */
    public NonNullList<ItemStack> getRemainingItems(CraftingContainer input) {
        return NonNullList.m_122780_(input.m_6643_(), ItemStack.f_41583_);
    }

    public abstract boolean m_8004_(int width, int height);

    public abstract RecipeSerializer<?> m_7707_();
}
