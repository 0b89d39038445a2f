/*
 * Runs the pencil-and-paper sketch flow as a player would. Using the pencil opens
 * SketchUrlInputScreen, and the test clicks the name and URL boxes, types into them and presses
 * Create. A local HttpServer serves a striped PNG, a half-sent response, a missing path or a
 * non-image. Rendered frames are compared pixel by pixel with an expected status line to read
 * progress and errors. After background work finishes, the tests check the sketch's name, URL,
 * size, dither flag and cached image, and how much paper and pencil wear was taken: on success, on
 * failure, with a full inventory and in creative mode. A last test covers the Shift-dependent
 * tooltip.
 */
package me.ralvelia.paintertable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import com.sun.net.httpserver.HttpServer;

import me.ralvelia.paintertable.client.gui.SketchUrlInputScreen;
import me.ralvelia.paintertable.image.MapArtImageService;
import me.ralvelia.paintertable.registry.ModBlocks;
import me.ralvelia.paintertable.registry.ModDataComponents;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import stubhost.Host;

/** A sketch from a web image and its tooltip, driven as a player would. */
class SketchTest {
    /**
     * A 128x128 picture of four colour stripes, shared by every test and served by each server.
     */
    private static final BufferedImage PICTURE = TestGame.stripes(128, 128, Color.RED, Color.GREEN, Color.BLUE, Color.WHITE);

    /** A game where the player holds a fresh pencil in the main hand and five dense paper in the other. */
    private static Host holdingPencilAndPaper() {
        Host host = TestGame.start();
        // A fresh pencil reads 0 from m_41773_, the baseline that assertNothingTaken expects. The
        // five paper are the baseline for paper use.
        host.give(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.PENCIL.get()));
        host.give(InteractionHand.OFF_HAND, new ItemStack(ModBlocks.DENSE_PAPER.get(), 5));
        return host;
    }

    /** Uses the pencil, then clicks each box and types into it, as a player does. */
    private static Screen openAndType(Host host, InteractionHand pencilHand, String name, String url) {
        host.useItem(pencilHand);
        Screen screen = assertInstanceOf(SketchUrlInputScreen.class, host.minecraft.f_91080_);
        // The name box is filled before the URL box, each after a click that focuses it.
        type(screen, nameBox(screen), name);
        type(screen, urlBox(screen), url);
        return screen;
    }

    private static void type(Screen screen, EditBox box, String text) {
        // Clicks 2 pixels inside the box's top-left corner to focus it, then sends each character
        // as typed text.
        screen.m_6375_(box.m_252754_() + 2, box.m_252907_() + 2, 0);
        text.chars().forEach(c -> screen.m_5534_((char) c, 0));
    }

    private static EditBox nameBox(Screen screen) {
        // The helpers rely on the screen's widget order: name box at 0, URL box at 1, Create
        // button at 2.
        return (EditBox) screen.widgets().get(0);
    }

    private static EditBox urlBox(Screen screen) {
        return (EditBox) screen.widgets().get(1);
    }

    private static Button createButton(Screen screen) {
        return (Button) screen.widgets().get(2);
    }

    private static void clickCreate(Screen screen) {
        Button create = createButton(screen);
        screen.m_6375_(create.m_252754_() + 2, create.m_252907_() + 2, 0);
    }

    /**
     * Whether the open screen, rendered, shows this status line (null: none) under its buttons:
     * its lower part is compared with the background and the text drawn alone.
     */
    private static boolean showsStatus(Host host, Component status) {
        GuiGraphics expected = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        // These draw calls must match the screen's own background fill and centred status text, 72
        // pixels below the middle, or every comparison fails.
        expected.m_280509_(0, 0, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, 0xC0101010);
        if (status != null) {
            expected.m_280653_(host.minecraft.f_91062_, status, Minecraft.GUI_WIDTH / 2, Minecraft.GUI_HEIGHT / 2 + 72, 0xA0A0A0);
        }
        BufferedImage shown = host.render(0, 0);
        // Only the band from 68 pixels below the centre to the bottom is compared. A single
        // differing pixel returns false, and with a null status the band must equal the plain
        // background.
        for (int y = Minecraft.GUI_HEIGHT / 2 + 68; y < Minecraft.GUI_HEIGHT; y++) {
            for (int x = 0; x < Minecraft.GUI_WIDTH; x++) {
                if (shown.getRGB(x, y) != expected.image().getRGB(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that Thread.sleep cleared, so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }

    private static ItemStack findSketch(Player player) {
        // Scans every inventory slot and returns the first sketch, or null when there is none.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            if (player.m_150109_().m_8020_(slot).m_150930_(ModBlocks.SKETCH.get())) {
                return player.m_150109_().m_8020_(slot);
            }
        }
        return null;
    }

    private static void assertNothingTaken(Host host) {
        // Nothing taken means the pencil value is still 0, there is no sketch in the inventory,
        // and nothing was dropped.
        assertEquals(0, host.serverPlayer.m_21120_(InteractionHand.MAIN_HAND).m_41773_());
        assertNull(findSketch(host.serverPlayer));
        assertTrue(host.serverPlayer.dropped.isEmpty());
    }

    @Test
    void aWebImageBecomesASketch() throws Exception {
        Host host = holdingPencilAndPaper();
        HttpServer server = TestGame.serve(PICTURE);
        // Half the picture is sent, then the web server waits for the rest while the game goes
        // on ticking: the progress shows, Escape and Enter are swallowed and the inputs are
        // disabled.
        CountDownLatch rest = TestGame.serveHeld(server, "/watched.png", PICTURE);
        String url = TestGame.url(server, "/watched.png");
        try {
            Screen screen = openAndType(host, InteractionHand.MAIN_HAND, "Stripes", url);
            assertTrue(showsStatus(host, null));
            clickCreate(screen);
            byte[] png = TestGame.png(PICTURE);
            // Integer arithmetic gives the expected percentage. For a 1001-byte PNG, 1001 / 2 =
            // 500 and 500 * 100 / 1001 = 49, so the status reads "Downloading 49%".
            Component half = Component.m_237113_("Downloading " + png.length / 2 * 100 / png.length + "%");
            // Ticks up to 500 times with a 10 ms sleep each until the half-way status shows. A
            // timeout only ends the loop, and the assertion below then fails.
            for (int wait = 0; wait < 500 && !showsStatus(host, half); wait++) {
                host.tick();
                sleep(10);
            }
            screen.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
            screen.m_7933_(GLFW.GLFW_KEY_ENTER, 0, 0);
            screen.m_5534_('x', 0);
            // The screen stays open, Create is disabled, and the URL still ends with ".png", so
            // the 'x' was not typed; the status is unchanged.
            assertTrue(host.minecraft.f_91080_ == screen && !createButton(screen).f_93623_
                    && urlBox(screen).m_94155_().endsWith(".png") && showsStatus(host, half));
            assertNull(findSketch(host.serverPlayer));
            // Releases the rest of the response, then waits until the game's background work has
            // finished.
            rest.countDown();
            host.awaitBackgroundWork();
        } finally {
            server.stop(0);
        }

        assertNull(host.minecraft.f_91080_);
        ItemStack sketch = findSketch(host.serverPlayer);
        assertNotNull(sketch);
        assertEquals("Stripes", sketch.m_41786_().getString());
        assertEquals(url, ModDataComponents.getSketchUrl(sketch));
        // A new sketch defaults to 1x1 with dithering on.
        assertEquals(1, ModDataComponents.getSketchWidth(sketch, 0));
        assertEquals(1, ModDataComponents.getSketchHeight(sketch, 0));
        assertTrue(ModDataComponents.getSketchDither(sketch, false));
        // The cached image, loaded at 128x128, must reproduce the source's middle row pixel for
        // pixel.
        BufferedImage cached = MapArtImageService.loadScaledCachedImage(ModDataComponents.getSketchImageId(sketch), 128, 128);
        for (int x = 0; x < 128; x++) {
            assertEquals(PICTURE.getRGB(x, 64), cached.getRGB(x, 64), "x " + x);
        }
        // One paper is used (5 to 4), and the pencil value rises from 0 to 1.
        assertEquals(4, host.serverPlayer.m_21120_(InteractionHand.OFF_HAND).m_41613_());
        assertEquals(1, host.serverPlayer.m_21120_(InteractionHand.MAIN_HAND).m_41773_());
        // The client's copy of the sketch equals the server's.
        assertTrue(ItemStack.matches(sketch, findSketch(host.clientPlayer)));
    }

    @Test
    void failuresTakeNothingAndLetThePlayerTryAgain() throws Exception {
        HttpServer server = TestGame.serve(PICTURE);
        try {
            // A blank URL sends nothing: no progress, the inputs stay enabled.
            Host host = holdingPencilAndPaper();
            // A whitespace-only URL counts as blank.
            Screen screen = openAndType(host, InteractionHand.MAIN_HAND, "Blank", "   ");
            clickCreate(screen);
            assertTrue(showsStatus(host, null));
            assertTrue(createButton(screen).f_93623_);

            // The paper leaves the other hand while the screen is open; the server refuses.
            host.serverPlayer.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
            type(screen, urlBox(screen), TestGame.url(server, "/image.png"));
            // Enter submits the form just as Create does.
            screen.m_7933_(GLFW.GLFW_KEY_ENTER, 0, 0);
            assertTrue(showsStatus(host, Component.m_237113_("Need pencil in one hand and dense paper in the other")));
            assertTrue(createButton(screen).f_93623_);
            assertNothingTaken(host);

            // Each case gets a fresh host, so the paper and pencil counts start from the baseline
            // again.
            for (List<String> pathAndError : List.of(List.of("/missing.png", "HTTP 404"), List.of("/text", "The URL is not an image"))) {
                host = holdingPencilAndPaper();
                screen = openAndType(host, InteractionHand.MAIN_HAND, "Broken", TestGame.url(server, pathAndError.get(0)));
                clickCreate(screen);
                host.awaitBackgroundWork();
                assertTrue(showsStatus(host, Component.m_237113_(pathAndError.get(1))), pathAndError.get(1));
                assertTrue(createButton(screen).f_93623_);
                // After a failure, the URL box accepts typing again.
                type(screen, urlBox(screen), "?");
                assertTrue(urlBox(screen).m_94155_().endsWith("?"));
                assertEquals(5, host.serverPlayer.m_21120_(InteractionHand.OFF_HAND).m_41613_());
                assertNothingTaken(host);
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    void theLastPencilPointAFullInventoryAndCreativeMode() throws Exception {
        HttpServer server = TestGame.serve(PICTURE);
        try {
            // The pencil in the off hand breaks at its last point; with no room left the sketch drops.
            Host host = TestGame.start();
            ItemStack pencil = new ItemStack(ModBlocks.PENCIL.get());
            // One below m_41776_ puts the pencil at its last point.
            pencil.m_41721_(pencil.m_41776_() - 1);
            host.give(InteractionHand.OFF_HAND, pencil);
            host.give(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.DENSE_PAPER.get(), 2));
            // Fills slots 1 to 35 with 64 paper each. With the paper held in the main hand, no
            // slot is left for the sketch.
            for (int slot = 1; slot < 36; slot++) {
                host.serverPlayer.m_150109_().m_6836_(slot, new ItemStack(ModBlocks.DENSE_PAPER.get(), 64));
            }
            // An empty name is accepted.
            clickCreate(openAndType(host, InteractionHand.OFF_HAND, "", TestGame.url(server, "/image.png")));
            host.awaitBackgroundWork();
            assertTrue(host.serverPlayer.m_21120_(InteractionHand.OFF_HAND).m_41619_());
            // One paper is used, leaving 2 - 1 = 1.
            assertEquals(1, host.serverPlayer.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
            assertEquals(1, host.serverPlayer.dropped.size());
            // The single dropped stack is the sketch, identified by its URL.
            assertEquals(TestGame.url(server, "/image.png"), ModDataComponents.getSketchUrl(host.serverPlayer.dropped.get(0)));

            // In creative mode the paper and the pencil are kept.
            host = holdingPencilAndPaper();
            // Setting f_35937_ on m_150110_ is the creative case: the five paper stay and the
            // pencil value stays 0.
            host.serverPlayer.m_150110_().f_35937_ = true;
            clickCreate(openAndType(host, InteractionHand.MAIN_HAND, "", TestGame.url(server, "/image.png")));
            host.awaitBackgroundWork();
            assertNotNull(findSketch(host.serverPlayer));
            assertEquals(5, host.serverPlayer.m_21120_(InteractionHand.OFF_HAND).m_41613_());
            assertEquals(0, host.serverPlayer.m_21120_(InteractionHand.MAIN_HAND).m_41773_());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void theTooltipShowsTheUrlWhileShiftIsHeld() {
        Host host = TestGame.start();
        ItemStack sketch = new ItemStack(ModBlocks.SKETCH.get());
        // A sketch with no URL shows only its name line.
        assertEquals(List.of("Sketch"), host.tooltip(sketch).stream().map(Component::getString).toList());

        ModDataComponents.setSketchUrl(sketch, "https://example.org/cat.png");
        assertEquals(List.of("Sketch", "Hold Shift to show the URL"), host.tooltip(sketch).stream().map(Component::getString).toList());
        // The Shift flag is static, so it is cleared again after the check to keep it from
        // reaching later tests.
        Screen.setShiftDown(true);
        assertEquals(List.of("Sketch", "URL: https://example.org/cat.png"), host.tooltip(sketch).stream().map(Component::getString).toList());
        Screen.setShiftDown(false);
    }
}
