package me.ralvelia.paintertable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import com.sun.net.httpserver.HttpServer;

import me.ralvelia.paintertable.block.entity.PainterTableBlockEntity;
import me.ralvelia.paintertable.config.PainterTableConfig;
import me.ralvelia.paintertable.image.MapArtImageService;
import me.ralvelia.paintertable.menu.PainterTableMenu;
import me.ralvelia.paintertable.menu.PainterTableScreen;
import me.ralvelia.paintertable.network.ModNetwork;
import me.ralvelia.paintertable.network.UpdateSketchSelectionPayload;
import me.ralvelia.paintertable.registry.ModBlocks;
import me.ralvelia.paintertable.registry.ModDataComponents;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.MapColor;

import org.junit.jupiter.api.Test;

import stubhost.Host;

/**
 * The painter table as a player meets it: placed, used, filled by clicks on its screen, sized,
 * tiles picked and the picture previewed.
 */
class PainterTableTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);

    /** Places the table, puts the stacks in inventory slots 9.. and opens it by using the block. */
    private static PainterTableBlockEntity open(Host host, ItemStack... stacks) {
        host.placeBlock(POS, ModBlocks.PAINTER_TABLE.get());
        for (int i = 0; i < stacks.length; i++) {
            host.serverPlayer.m_150109_().m_6836_(9 + i, stacks[i]);
        }
        host.useBlock(POS, InteractionHand.MAIN_HAND);
        return (PainterTableBlockEntity) host.serverLevel.m_7702_(POS);
    }

    /** A click at x, y of the open screen's 256x206 picture, which is centred. */
    private static void click(Host host, int x, int y, int button) {
        Screen screen = host.minecraft.f_91080_;
        screen.m_6375_((screen.f_96543_ - 256) / 2 + x, (screen.f_96544_ - 206) / 2 + y, button);
    }

    private static void clickSlot(Host host, int index, boolean shift) {
        var slot = host.clientPlayer.f_36096_.m_38853_(index);
        Screen.setShiftDown(shift);
        click(host, slot.f_40220_ + 8, slot.f_40221_ + 8, 0);
        Screen.setShiftDown(false);
    }

    private static ItemStack sketch(int width, int height) {
        ItemStack sketch = new ItemStack(ModBlocks.SKETCH.get());
        ModDataComponents.setSketchWidth(sketch, width);
        ModDataComponents.setSketchHeight(sketch, height);
        return sketch;
    }

    @Test
    void usingTheTableOpensItsScreenAndShiftClicksMoveStacksToTheirSlots() {
        Host host = TestGame.start();
        PainterTableBlockEntity table = open(host, new ItemStack(Items.f_42492_, 5), new ItemStack(ModBlocks.DENSE_PAPER.get(), 3),
                new ItemStack(ModBlocks.SKETCH.get()), new ItemStack(Items.f_42454_));
        PainterTableMenu serverMenu = assertInstanceOf(PainterTableMenu.class, host.serverPlayer.f_36096_);
        assertInstanceOf(PainterTableScreen.class, host.minecraft.f_91080_);
        // The client's menu found the client's table from the position in the open-screen buffer.
        assertSame(host.clientLevel.m_7702_(POS), host.clientPlayer.f_36096_.m_38853_(0).f_40218_);

        for (int slot = 7; slot <= 10; slot++) {
            clickSlot(host, slot, true);
        }
        assertEquals(5, table.m_8020_(0).m_41613_());
        assertEquals(3, table.m_8020_(4).m_41613_());
        assertEquals(ModBlocks.SKETCH.get(), table.m_8020_(5).m_41720_());
        assertEquals(Items.f_42454_, host.serverPlayer.m_150109_().m_8020_(12).m_41720_());
        assertEquals(5, host.clientPlayer.f_36096_.m_38853_(0).m_7993_().m_41613_());
        clickSlot(host, 4, true);
        assertTrue(table.m_8020_(4).m_41619_());
        assertEquals(3, host.serverPlayer.m_150109_().m_8020_(8).m_41613_());

        // Carried by hand, the leather is refused by a dye slot and by the output slot.
        clickSlot(host, 10, false);
        clickSlot(host, 1, false);
        clickSlot(host, 6, false);
        assertTrue(table.m_8020_(1).m_41619_() && table.m_8020_(6).m_41619_());
        assertEquals(Items.f_42454_, serverMenu.m_142621_().m_41720_());

        // Escape leaves the screen, which closes the server's menu and hands back the leather.
        host.minecraft.f_91080_.m_7933_(256, 0, 0);
        assertNull(host.serverPlayer.f_36096_);
        assertEquals(Items.f_42454_, host.serverPlayer.m_150109_().m_8020_(0).m_41720_());
    }

    @Test
    void sizeButtonsAndTheDitherToggleChangeTheSketchWithinBounds() {
        Host host = TestGame.start();
        int max = PainterTableConfig.getMaxPictureSize();
        PainterTableBlockEntity table = open(host, sketch(max, 1));
        clickSlot(host, 7, true);
        PainterTableMenu clientMenu = (PainterTableMenu) host.clientPlayer.f_36096_;
        host.render(0, 0);

        // The width button is at 41,84 and the height button at 11,84: left click +1, right click -1.
        click(host, 45, 90, 0);
        click(host, 15, 90, 1);
        assertEquals(max, ModDataComponents.getSketchWidth(table.m_8020_(5), 0));
        assertEquals(1, ModDataComponents.getSketchHeight(table.m_8020_(5), 0));
        click(host, 45, 90, 1);
        click(host, 15, 90, 0);
        click(host, 15, 90, 0);
        assertEquals(max - 1, ModDataComponents.getSketchWidth(table.m_8020_(5), 0));
        assertEquals(3, ModDataComponents.getSketchHeight(table.m_8020_(5), 0));
        assertEquals(max - 1, clientMenu.getSelectedWidth());
        assertEquals(3, ModDataComponents.getSketchHeight(clientMenu.m_38853_(5).m_7993_(), 0));

        // The dither button at 71,84 toggles it.
        click(host, 75, 90, 0);
        assertFalse(ModDataComponents.getSketchDither(table.m_8020_(5), true));
        assertFalse(clientMenu.isDitherEnabled());

        // Without a sketch the buttons change nothing.
        clickSlot(host, 5, true);
        host.render(0, 0);
        click(host, 45, 90, 0);
        click(host, 75, 90, 0);
        ItemStack back = host.serverPlayer.m_150109_().m_8020_(8);
        assertEquals(max - 1, ModDataComponents.getSketchWidth(back, 0));
        assertFalse(ModDataComponents.getSketchDither(back, true));
        assertEquals(1, clientMenu.getSelectedWidth());
    }

    @Test
    void aTileClickTogglesTheSelectionOnClientAndServer() {
        Host host = TestGame.start();
        PainterTableBlockEntity table = open(host, sketch(3, 2));
        clickSlot(host, 7, true);
        var clientSlot = host.clientPlayer.f_36096_.m_38853_(5);

        // The 3x2 grid fills the 96 px panel at 149,9 with 32 px tiles from y 25; this is tile 4.
        click(host, 149 + 40, 25 + 40, 0);
        assertEquals("4", ModDataComponents.getSketchSelection(clientSlot.m_7993_()));
        assertEquals("4", ModDataComponents.getSketchSelection(table.m_8020_(5)));
        click(host, 149 + 40, 25 + 40, 0);
        assertNull(ModDataComponents.getSketchSelection(clientSlot.m_7993_()));
        assertNull(ModDataComponents.getSketchSelection(table.m_8020_(5)));

        // The server keeps only known tiles, once each, and ignores a message for another menu.
        int id = host.clientPlayer.f_36096_.f_38840_;
        ModNetwork.CHANNEL.sendToServer(new UpdateSketchSelectionPayload(id, " 5,x,6,5,-1,1"));
        assertEquals("5,1", ModDataComponents.getSketchSelection(table.m_8020_(5)));
        ModNetwork.CHANNEL.sendToServer(new UpdateSketchSelectionPayload(id + 1, "2"));
        assertEquals("5,1", ModDataComponents.getSketchSelection(table.m_8020_(5)));
    }

    /** Renders the screen until the preview texture with the given number is registered. */
    private static BufferedImage renderUntilPreview(Host host, int number) throws InterruptedException {
        ResourceLocation id = new ResourceLocation("minecraft", "dynamic/paintertable_preview_" + number);
        for (int i = 0; i < 500 && host.minecraft.m_91097_().m_118506_(id) == null; i++) {
            host.render(0, 0);
            Thread.sleep(10);
        }
        return host.minecraft.m_91097_().m_118506_(id).picture();
    }

    private static Set<Integer> colours(BufferedImage image, int x, int y, int w, int h) {
        Set<Integer> colours = new HashSet<>();
        for (int py = y; py < y + h; py++) {
            for (int px = x; px < x + w; px++) {
                colours.add(image.getRGB(px, py));
            }
        }
        return colours;
    }

    @Test
    void thePreviewShowsTheCachedPictureInTheMapPalette() throws Exception {
        Host host = TestGame.start();
        HttpServer server = TestGame.serve(TestGame.stripes(256, 128, new Color(252, 3, 3), new Color(130, 175, 59), new Color(140, 134, 140),
                new Color(120, 60, 200)));
        try {
            String url = TestGame.url(server, "/image.png");
            ItemStack sketch = sketch(2, 1);
            ModDataComponents.setSketchUrl(sketch, url);
            ModDataComponents.setSketchImageId(sketch, MapArtImageService.cacheImageFromUrl(url).imageId());
            ModDataComponents.setSketchDither(sketch, false);
            open(host, sketch);
            clickSlot(host, 7, true);

            // Each stripe snaps to its nearest map colour, the faintly purple grey to plain grey
            // 8C8C8C. The 2x1 picture fills the 2048 px canvas from y 512 to 1536, and the rest
            // is clear.
            BufferedImage texture = renderUntilPreview(host, 1);
            Set<Integer> stripes = Set.of(0xFFFF0000, 0xFF7FB238, 0xFF8C8C8C, 0xFF7F3FB2);
            assertEquals(stripes, colours(texture, 0, 512, 2048, 1024));
            assertEquals(Set.of(0), colours(texture, 0, 0, 2048, 512));
            // On screen the picture fills the 96x48 grid at 149,33 of the panel, a stripe a quarter.
            BufferedImage screen = host.render(0, 0);
            int left = (screen.getWidth() - 256) / 2;
            int top = (screen.getHeight() - 206) / 2;
            assertEquals(stripes, Set.of(screen.getRGB(left + 165, top + 57), screen.getRGB(left + 189, top + 57),
                    screen.getRGB(left + 209, top + 57), screen.getRGB(left + 229, top + 57)));
            assertEquals(0xFF7F3FB2, screen.getRGB(left + 229, top + 57));

            // Dithered, the in-between colours mix several map colours, all from the palette.
            Set<Integer> palette = new HashSet<>();
            for (int packed = 4; packed < 256; packed++) {
                int abgr = MapColor.m_284315_(packed);
                palette.add(abgr & 0xFF00FF00 | (abgr & 0xFF) << 16 | abgr >> 16 & 0xFF);
            }
            click(host, 75, 90, 0);
            Set<Integer> dithered = colours(renderUntilPreview(host, 2), 0, 512, 2048, 1024);
            assertTrue(dithered.size() > 3 && palette.containsAll(dithered), dithered.toString());
        } finally {
            server.stop(0);
        }
    }
}
