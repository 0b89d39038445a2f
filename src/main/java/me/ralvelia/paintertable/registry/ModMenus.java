/*
 * Registers two menu types, painter_table and sketch_book, in the "paintertable" namespace. Both
 * are created with IForgeMenuType.create, so each menu class needs a constructor taking the window
 * id, the player inventory and a FriendlyByteBuf. That buffer carries extra data from the server
 * when the menu opens on the client.
 */
package me.ralvelia.paintertable.registry;

import me.ralvelia.paintertable.menu.PainterTableMenu;
import me.ralvelia.paintertable.menu.SketchBookMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "paintertable");

    public static final RegistryObject<MenuType<PainterTableMenu>> PAINTER_TABLE = MENUS.register(
            "painter_table",
            () -> IForgeMenuType.create(PainterTableMenu::new)
    );

    public static final RegistryObject<MenuType<SketchBookMenu>> SKETCH_BOOK = MENUS.register(
            "sketch_book",
            () -> IForgeMenuType.create(SketchBookMenu::new)
    );

    private ModMenus() {
    }
}
