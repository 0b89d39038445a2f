package me.ralvelia.paintertable;

import me.ralvelia.paintertable.config.PainterTableConfig;
import me.ralvelia.paintertable.network.ModNetwork;
import me.ralvelia.paintertable.registry.ModBlockEntities;
import me.ralvelia.paintertable.registry.ModBlocks;
import me.ralvelia.paintertable.registry.ModCreativeTabs;
import me.ralvelia.paintertable.registry.ModMenus;
import me.ralvelia.paintertable.registry.ModRecipes;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class Forge constructs when it loads the mod.
 */
@Mod("paintertable")
public final class PainterTable {
    public static final Logger LOGGER = LoggerFactory.getLogger("paintertable");

    public PainterTable() {
        // Every DeferredRegister only fills its RegistryObjects once it is registered on the mod
        // bus, and Forge fires the registries in the order blocks, items, block entities, menus.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.BLOCKS.register(modBus);
        ModBlocks.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModRecipes.RECIPE_SERIALIZERS.register(modBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modBus);

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, PainterTableConfig.SPEC);
        ModNetwork.register();

        // Screens and the tooltip listener only exist on the client.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> PainterTableClient::init);
    }
}
