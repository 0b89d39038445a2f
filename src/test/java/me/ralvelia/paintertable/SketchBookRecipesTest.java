/*
 * Tests the two sketch book crafting recipes, each loaded by id through Host after TestGame.start
 * sets up a game. Each test fills a 3x3 TransientCraftingContainer with grid, asks the recipe
 * whether it matches against the host's server level, then checks what assemble returns and, for
 * the book recipe, what getRemainingItems leaves behind. The host field is shared with the matches
 * helper, so every test assigns it before the first matches call. The last test passes config text
 * to TestGame.start to cap how many pages a book may hold.
 */
package me.ralvelia.paintertable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.ralvelia.paintertable.item.SketchBookData;
import me.ralvelia.paintertable.registry.ModBlocks;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.level.ItemLike;

import org.junit.jupiter.api.Test;

import stubhost.Host;

class SketchBookRecipesTest {
    /**
     * Set at the start of each test; matches reads its serverLevel, so calling matches before
     * TestGame.start would dereference null.
     */
    private Host host;

    /** A 3x3 grid with the stacks in slot order; null leaves a slot empty. */
    private static TransientCraftingContainer grid(ItemStack... stacks) {
        TransientCraftingContainer grid = new TransientCraftingContainer(3, 3);
        // Argument i goes to slot i. Fewer than nine arguments leave the trailing slots empty, and
        // null entries are skipped so their slots stay empty too.
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i] != null) {
                grid.m_6836_(i, stacks[i]);
            }
        }
        return grid;
    }

    private static ItemStack of(ItemLike item) {
        return new ItemStack(item);
    }

    private static ItemStack sketch(String name) {
        // Tests read the literal name back through m_41786_().getString() as the page name, so it
        // must match the expected strings exactly.
        return new ItemStack(ModBlocks.SKETCH.get()).m_41714_(Component.m_237113_(name));
    }

    private boolean matches(CustomRecipe recipe, TransientCraftingContainer grid) {
        return recipe.matches(grid, this.host.serverLevel);
    }

    @Test
    void threePaperLeatherAndPencilCraftABookAndWearThePencil() {
        this.host = TestGame.start();
        CustomRecipe recipe = Host.loadRecipe(new ResourceLocation("paintertable", "create_sketch_book"));
        ItemLike paper = ModBlocks.DENSE_PAPER.get();
        ItemStack pencil = of(ModBlocks.PENCIL.get());
        // The pencil starts at value 5. After the craft, slot 3 of the remaining items reports 6,
        // so the recipe leaves the pencil in place and advances that value by one.
        pencil.m_41721_(5);
        // Paper sits in slots 1, 6 and 8, the pencil in slot 3 and leather in slot 4, with the
        // other four slots empty.
        TransientCraftingContainer grid = grid(null, of(paper), null, pencil, of(Items.f_42454_), null, of(paper), null, of(paper));

        assertTrue(matches(recipe, grid));
        assertTrue(recipe.assemble(grid, RegistryAccess.EMPTY).m_150930_(ModBlocks.SKETCH_BOOK.get()));
        List<ItemStack> remaining = recipe.getRemainingItems(grid);
        assertEquals(6, remaining.get(3).m_41773_());
        assertTrue(remaining.get(3).m_150930_(ModBlocks.PENCIL.get()));
        // Of the nine remaining entries, only slot 3 (the pencil) is non-empty.
        assertEquals(8, remaining.stream().filter(ItemStack::m_41619_).count());
        // At its last point the pencil is used up and leaves its slot empty.
        pencil.m_41721_(pencil.m_41776_() - 1);
        assertTrue(recipe.getRemainingItems(grid).get(3).m_41619_());
    }

    @Test
    void onlyTheExactIngredientsMakeABook() {
        this.host = TestGame.start();
        CustomRecipe recipe = Host.loadRecipe(new ResourceLocation("paintertable", "create_sketch_book"));
        ItemLike paper = ModBlocks.DENSE_PAPER.get();
        ItemLike pencil = ModBlocks.PENCIL.get();
        ItemStack leather = of(Items.f_42454_);

        // Four paper is one too many.
        assertFalse(matches(recipe, grid(of(paper), of(paper), of(paper), of(paper), leather, of(pencil))));
        // Two paper is one too few.
        assertFalse(matches(recipe, grid(of(paper), of(paper), leather, of(pencil))));
        // A second pencil is refused.
        assertFalse(matches(recipe, grid(of(paper), of(paper), of(paper), of(pencil), of(pencil), leather)));
        // Any extra item, here f_42492_, is refused.
        assertFalse(matches(recipe, grid(of(paper), of(paper), of(paper), of(pencil), leather, of(Items.f_42492_))));
        // assemble on a grid that does not match (one paper only) yields an empty stack, not a
        // book.
        assertTrue(recipe.assemble(grid(of(paper), of(pencil), leather), RegistryAccess.EMPTY).m_41619_());
    }

    @Test
    void aSketchGoesOnTheBookAsItsLastPage() {
        this.host = TestGame.start();
        CustomRecipe recipe = Host.loadRecipe(new ResourceLocation("paintertable", "add_sketch_to_book"));
        ItemStack book = of(ModBlocks.SKETCH_BOOK.get());
        SketchBookData.appendSketch(book, sketch("Cat"));
        // The book in slot 4 and the sketch in slot 2 are not adjacent, and the recipe still
        // matches.
        TransientCraftingContainer grid = grid(null, null, sketch("Dog"), null, book);

        assertTrue(matches(recipe, grid));
        ItemStack out = recipe.assemble(grid, RegistryAccess.EMPTY);
        // The new sketch is appended after the existing "Cat" page.
        assertEquals(List.of("Cat", "Dog"), SketchBookData.readPages(out).stream().map(page -> page.m_41786_().getString()).toList());
        // The assembled book's name shows [selected/total]. With page 0 selected and two pages,
        // that is "[1/2]".
        assertEquals("Sketch Book [1/2]", out.m_41786_().getString());
        // The book in the grid is not changed by the craft.
        assertEquals(1, SketchBookData.getStoredPageCount(book));

        // Refused cases: two sketches, two books, an extra unrelated item, and a sketch with no
        // book.
        assertFalse(matches(recipe, grid(book, sketch("Dog"), sketch("Eel"))));
        assertFalse(matches(recipe, grid(book, of(ModBlocks.SKETCH_BOOK.get()), sketch("Dog"))));
        assertFalse(matches(recipe, grid(book, sketch("Dog"), of(Items.f_42454_))));
        assertFalse(matches(recipe, grid(sketch("Dog"))));
    }

    @Test
    void maxSketchBookPagesFillsTheBook() {
        // TestGame.start reads this config text, which caps books at two pages.
        this.host = TestGame.start("maxSketchBookPages = 2\n");
        CustomRecipe recipe = Host.loadRecipe(new ResourceLocation("paintertable", "add_sketch_to_book"));
        ItemStack book = of(ModBlocks.SKETCH_BOOK.get());
        assertTrue(SketchBookData.appendSketch(book, sketch("A")));
        assertTrue(SketchBookData.appendSketch(book, sketch("B")));
        // appendSketch returns false once the cap is reached. The name check below shows the book
        // still holds two pages.
        assertFalse(SketchBookData.appendSketch(book, sketch("C")));
        // The recipe also refuses to match when the book is already full.
        assertFalse(matches(recipe, grid(book, sketch("C"))));
        assertEquals("Sketch Book [1/2]", book.m_41786_().getString());
    }
}
