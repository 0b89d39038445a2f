/*
 * Registers the client-side hooks for the painter table and sketch book. On the mod event bus, a
 * client setup listener binds the painter table and sketch book menu types to their screen
 * constructors. On the Forge event bus, a tooltip listener adds a line to two item types. For
 * sketch books, it shows the name of the sketch on the current page. For sketches, it shows the
 * stored URL, in full only while Shift is held.
 */
package me.ralvelia.paintertable;

import me.ralvelia.paintertable.item.SketchBookData;
import me.ralvelia.paintertable.menu.PainterTableScreen;
import me.ralvelia.paintertable.menu.SketchBookScreen;
import me.ralvelia.paintertable.registry.ModBlocks;
import me.ralvelia.paintertable.registry.ModDataComponents;
import me.ralvelia.paintertable.registry.ModMenus;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class PainterTableClient {

    private PainterTableClient() {
    }

    public static void init() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(PainterTableClient::onClientSetup);

        MinecraftForge.EVENT_BUS.addListener(PainterTableClient::onItemTooltip);
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // The bindings are queued with enqueueWork so they run on the main thread rather than
        // during the parallel setup phase.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(ModMenus.PAINTER_TABLE.get(), PainterTableScreen::new);
            MenuScreens.m_96206_(ModMenus.SKETCH_BOOK.get(), SketchBookScreen::new);
        });
    }

    private static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Sketch books are handled first and return early, so they never reach the URL lines meant
        // for single sketches.
        if (stack.m_150930_(ModBlocks.SKETCH_BOOK.get())) {
            ItemStack selectedSketch = SketchBookData.getPage(stack, SketchBookData.getCurrentPage(stack));
            // An empty current page means no sketch is selected, so no line is added.
            if (!selectedSketch.m_41619_()) {
                event.getToolTip().add(Component.m_237110_("tooltip.paintertable.sketch_book_selected", selectedSketch.m_41786_())
                        .m_130940_(ChatFormatting.GRAY));
            }
            return;
        }

        if (!stack.m_150930_(ModBlocks.SKETCH.get())) {
            return;
        }

        String sketchUrl = ModDataComponents.getSketchUrl(stack);
        // A sketch with no URL, or with only whitespace, gets no extra tooltip line.
        if (sketchUrl == null || sketchUrl.isBlank()) {
            return;
        }

        // With Shift held, the full URL is shown in gray; otherwise a dark gray hint line stands
        // in for it, keeping long URLs out of the default tooltip.
        if (Screen.m_96638_()) {
            event.getToolTip().add(Component.m_237110_("tooltip.paintertable.sketch_url_value", sketchUrl)
                    .m_130940_(ChatFormatting.GRAY));
        } else {
            event.getToolTip().add(Component.m_237115_("tooltip.paintertable.sketch_url_hold_shift")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
