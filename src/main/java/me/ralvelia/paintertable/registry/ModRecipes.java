/*
 * Registers serializers for the two custom crafting recipes. Each is a
 * SimpleCraftingRecipeSerializer built from the recipe's (ResourceLocation, CraftingBookCategory)
 * constructor, so the recipes carry no data beyond their id and category. AddSketchToBookRecipe
 * and CreateSketchBookRecipe return these same entries from m_7707_, which ties each recipe to the
 * serializer that creates it.
 */
package me.ralvelia.paintertable.registry;

import me.ralvelia.paintertable.recipe.AddSketchToBookRecipe;
import me.ralvelia.paintertable.recipe.CreateSketchBookRecipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModRecipes {
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "paintertable");

    public static final RegistryObject<RecipeSerializer<AddSketchToBookRecipe>> ADD_SKETCH_TO_BOOK =
            RECIPE_SERIALIZERS.register("add_sketch_to_book", () -> new SimpleCraftingRecipeSerializer<>(AddSketchToBookRecipe::new));

    public static final RegistryObject<RecipeSerializer<CreateSketchBookRecipe>> CREATE_SKETCH_BOOK =
            RECIPE_SERIALIZERS.register("create_sketch_book", () -> new SimpleCraftingRecipeSerializer<>(CreateSketchBookRecipe::new));

    private ModRecipes() {
    }
}
