// The stand-in host's example: boots the game with the mod as Forge would and prints what the mod
// registered and what its creative tab lists, then exits.
package stubhost;

import java.nio.file.Path;
import java.util.stream.Collectors;

import me.ralvelia.paintertable.PainterTable;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) {
        Host.start(PainterTable.class, Path.of("target", "example-game"));
        print("block", ForgeRegistries.BLOCKS);
        print("items", ForgeRegistries.ITEMS);
        print("block entity", ForgeRegistries.BLOCK_ENTITY_TYPES);
        print("menus", ForgeRegistries.MENU_TYPES);
        print("recipe serializers", ForgeRegistries.RECIPE_SERIALIZERS);
        for (var id : ForgeRegistries.CREATIVE_MODE_TABS.getKeys()) {
            CreativeModeTab tab = ForgeRegistries.CREATIVE_MODE_TABS.getValue(id);
            System.out.println("creative tab " + id.m_135815_() + " (" + tab.m_40786_().getString() + "): "
                    + tab.displayItems().stream().map(stack -> stack.m_41786_().getString()).collect(Collectors.joining(", ")));
        }
        System.exit(0);
    }

    private static void print(String what, IForgeRegistry<?> registry) {
        System.out.println(what + ": " + registry.getKeys().stream()
                .filter(id -> id.m_135827_().equals("paintertable"))
                .map(id -> id.m_135815_()).collect(Collectors.joining(", ")));
    }
}
