// Stand-in for the game's SimpleCraftingRecipeSerializer: a recipe made from its id and the
// "category" of its JSON.
package net.minecraft.world.item.crafting;

import java.util.Locale;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public class SimpleCraftingRecipeSerializer<T extends CustomRecipe> implements RecipeSerializer<T> {
    private final Factory<T> constructor;

    public SimpleCraftingRecipeSerializer(Factory<T> constructor) {
        this.constructor = constructor;
    }

    public T fromJson(ResourceLocation id, JsonObject json) {
        // An unknown category makes valueOf throw here, while the game falls back to misc.
        String category = json.has("category") ? json.get("category").getAsString() : "misc";
        return this.constructor.create(id, CraftingBookCategory.valueOf(category.toUpperCase(Locale.ROOT)));
    }

    @FunctionalInterface
    public interface Factory<T extends CustomRecipe> {
        T create(ResourceLocation id, CraftingBookCategory category);
    }
}
