/*
 * Checks, after TestGame.start, that the mod registered exactly the expected ids in each Forge
 * registry and the expected items in its creative tab. It also checks that the client side was
 * hooked up: screens exist for both menu types and the tooltip listener is active.
 */
package me.ralvelia.paintertable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.ralvelia.paintertable.registry.ModBlocks;
import me.ralvelia.paintertable.registry.ModCreativeTabs;
import me.ralvelia.paintertable.registry.ModDataComponents;
import me.ralvelia.paintertable.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

import org.junit.jupiter.api.Test;

import stubhost.Host;

class LoadingTest {
    /**
     * Keeps the keys in the paintertable namespace and returns their paths in the order the stream
     * yields them, which the ordered list comparisons below depend on.
     */
    private static List<String> ids(IForgeRegistry<?> registry) {
        return registry.getKeys().stream().filter(id -> id.m_135827_().equals("paintertable")).map(ResourceLocation::m_135815_).toList();
    }

    @Test
    void theModRegistersEverythingAndHooksUpTheClient() {
        Host host = TestGame.start();

        assertEquals(List.of("painter_table"), ids(ForgeRegistries.BLOCKS));
        assertEquals(List.of("painter_table", "pencil", "sketch", "sketch_book", "dense_paper"), ids(ForgeRegistries.ITEMS));
        assertEquals(List.of("painter_table"), ids(ForgeRegistries.BLOCK_ENTITY_TYPES));
        assertEquals(List.of("painter_table", "sketch_book"), ids(ForgeRegistries.MENU_TYPES));
        assertEquals(List.of("add_sketch_to_book", "create_sketch_book"), ids(ForgeRegistries.RECIPE_SERIALIZERS));
        // These are the display names of the tab's items, in the order the tab lists them.
        assertEquals(List.of("Painter Table", "Pencil", "Sketch", "Sketch Book", "Dense Paper"),
                ModCreativeTabs.MAIN.get().displayItems().stream().map(stack -> stack.m_41786_().getString()).toList());

        // These hold only on the client, where the mod's constructor runs PainterTableClient::init
        // through DistExecutor.
        assertTrue(MenuScreens.has(ModMenus.PAINTER_TABLE.get()));
        assertTrue(MenuScreens.has(ModMenus.SKETCH_BOOK.get()));
        // The tooltip listener is on the game bus: a sketch with a URL gets a line under its name.
        ItemStack sketch = new ItemStack(ModBlocks.SKETCH.get());
        ModDataComponents.setSketchUrl(sketch, "http://127.0.0.1/a.png");
        // Two lines means the listener added exactly one line below the name.
        assertEquals(2, host.tooltip(sketch).size());
    }
}
