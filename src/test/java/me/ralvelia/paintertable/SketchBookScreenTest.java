/*
 * Drives the sketch book's screen and menu end to end. A book built from named sketches is put in
 * the player's hand and used, which opens SketchBookScreen on the client and SketchBookMenu on the
 * server. Clicks at fixed screen coordinates turn pages and focus name boxes, and typed characters
 * rename the book or the current sketch. Each change is checked by reading back the held stack's
 * name and pages. Other tests cover clamping of a stored page index, rename payloads that carry
 * another menu id, the book tooltip, and how maxPictureSize caps the painter table's width button.
 */
package me.ralvelia.paintertable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import me.ralvelia.paintertable.item.SketchBookData;
import me.ralvelia.paintertable.menu.SketchBookMenu;
import me.ralvelia.paintertable.menu.SketchBookScreen;
import me.ralvelia.paintertable.network.ModNetwork;
import me.ralvelia.paintertable.network.RenameSketchBookPayload;
import me.ralvelia.paintertable.network.RenameSketchInBookPayload;
import me.ralvelia.paintertable.registry.ModBlocks;
import me.ralvelia.paintertable.registry.ModDataComponents;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import stubhost.Host;

class SketchBookScreenTest {
    /**
     * Each name becomes one page, in argument order, through appendSketch.
     */
    private static ItemStack book(String... names) {
        ItemStack book = new ItemStack(ModBlocks.SKETCH_BOOK.get());
        for (String name : names) {
            SketchBookData.appendSketch(book, new ItemStack(ModBlocks.SKETCH.get()).m_41714_(Component.m_237113_(name)));
        }
        return book;
    }

    /** Types the text into the focused box; '\b' is the Backspace key. */
    private static void type(Screen screen, String text) {
        // A '\b' is sent as key code 259 through m_7933_; every other character goes through
        // m_5534_ as typed text.
        text.chars().forEach(c -> {
            if (c == '\b') {
                screen.m_7933_(259, 0, 0);
            } else {
                screen.m_5534_((char) c, 0);
            }
        });
    }

    @Test
    void theBookScreenTurnsPagesAndRenamesTheBookAndItsSketches() throws Exception {
        Host host = TestGame.start();
        // A 256x128 picture of red, white and blue stripes, served over local HTTP.
        HttpServer server = TestGame.serve(TestGame.stripes(256, 128, Color.RED, Color.WHITE, Color.BLUE));
        try {
            ItemStack book = book("Cat", "Dog", "Eel");
            ItemStack first = SketchBookData.getPage(book, 0);
            ModDataComponents.setSketchUrl(first, TestGame.url(server, "/image.png"));
            // With width 2 the preview draws the picture as the 2x1 image whose pixels are checked
            // below.
            ModDataComponents.setSketchWidth(first, 2);
            // The edited page is stored back into the book with setPage before the book is handed
            // to the player.
            SketchBookData.setPage(book, 0, first);
            host.give(InteractionHand.MAIN_HAND, book);
            host.useItem(InteractionHand.MAIN_HAND);

            SketchBookScreen screen = assertInstanceOf(SketchBookScreen.class, host.minecraft.f_91080_);
            assertInstanceOf(SketchBookMenu.class, host.serverPlayer.f_36096_);
            // The preview loads in the background; it shows once the grayscale stripes are painted.
            BufferedImage shot = host.render(0, 0);
            // Re-renders every 20 ms for up to 5 seconds while the probe pixel still has the
            // colour 0xFF161A20 it shows before the picture is painted. If the picture never
            // arrives, the loop ends anyway and the asserts below fail.
            for (long end = System.currentTimeMillis() + 5000; shot.getRGB(215, 112) == 0xFF161A20 && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shot = host.render(0, 0);
            }
            // Saves the frame as target/sketch-book-screen.png; no assertion reads this file.
            ImageIO.write(shot, "png", new File("target/sketch-book-screen.png"));
            // The red and white stripes of the 2x1 picture show as gray 76 and white.
            assertEquals(new Color(76, 76, 76).getRGB(), shot.getRGB(200, 112));
            assertEquals(Color.WHITE.getRGB(), shot.getRGB(240, 112));

            // Later checks read this same stack object after screen input, so the server-side
            // renames and page turns change it in place.
            ItemStack held = host.serverPlayer.m_21120_(InteractionHand.MAIN_HAND);
            // The click at (270, 204) turns to the next page. Index 1 shows as "[2/3]" in the
            // name.
            screen.m_6375_(270, 204, 0);
            assertEquals(1, screen.m_6262_().getCurrentPage());
            assertEquals("Sketch Book [2/3]", held.m_41786_().getString());
            // A frame between inputs, as in the game, shows the new page's sketch name in its box.
            host.render(0, 0);
            // The click at (200, 188) focuses the sketch name box, which the frame above filled
            // with "Dog". Three backspaces clear it before "Cow" is typed.
            screen.m_6375_(200, 188, 0);
            type(screen, "\b\b\bCow");
            assertEquals("Cow", SketchBookData.getPage(held, 1).m_41786_().getString());
            // The click at (195, 204) turns back to page 0.
            screen.m_6375_(195, 204, 0);
            assertEquals(0, screen.m_6262_().getCurrentPage());

            // The click at (200, 60) focuses the book name box. Typing "Zoo" gives "Zoo [1/3]", so
            // the box starts empty for a default-named book and the page suffix is added to any
            // name set.
            screen.m_6375_(200, 60, 0);
            type(screen, "Zoo");
            assertEquals("Zoo [1/3]", held.m_41786_().getString());
            // Clearing the name restores "Sketch Book". Key 256 closes the client screen and the
            // server menu together.
            type(screen, "\b\b\b");
            screen.m_7933_(256, 0, 0);
            assertNull(host.minecraft.f_91080_);
            assertNull(host.serverPlayer.f_36096_);
            assertEquals("Sketch Book [1/3]", held.m_41786_().getString());
            // The rename of page 1 remains after the screen is closed.
            assertEquals(List.of("Cat", "Cow", "Eel"), SketchBookData.readPages(held).stream().map(page -> page.m_41786_().getString()).toList());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void aStalePageIsClampedOnUseAndALowerLimitHidesPages() {
        Host host = TestGame.start();
        ItemStack book = book("Cat", "Dog", "Eel");
        // Page index 5 is out of range for a three-page book.
        ModDataComponents.setSketchBookPage(book, 5);
        host.give(InteractionHand.MAIN_HAND, book);
        host.useItem(InteractionHand.MAIN_HAND);
        ItemStack held = host.serverPlayer.m_21120_(InteractionHand.MAIN_HAND);
        // On use, the index is clamped to the last page, 2, which shows as "[3/3]".
        assertEquals("Sketch Book [3/3]", held.m_41786_().getString());
        assertEquals(2, ((SketchBookScreen) host.minecraft.f_91080_).m_6262_().getCurrentPage());
        // A second game capped at two pages gets a copy of the book made with m_41777_. It shows
        // "[2/2]", so the third page is hidden and the index clamps to 1.
        Host limited = TestGame.start("maxSketchBookPages = 2\n");
        limited.give(InteractionHand.MAIN_HAND, held.m_41777_());
        limited.useItem(InteractionHand.MAIN_HAND);
        assertEquals("Sketch Book [2/2]", limited.serverPlayer.m_21120_(InteractionHand.MAIN_HAND).m_41786_().getString());
    }

    @Test
    void renamesForAnotherMenuAreIgnored() {
        Host host = TestGame.start();
        host.give(InteractionHand.MAIN_HAND, book("Cat"));
        // Sent before any menu is open, with id 0, and it has no effect.
        ModNetwork.CHANNEL.sendToServer(new RenameSketchBookPayload(0, "Zoo"));
        host.useItem(InteractionHand.MAIN_HAND);
        // id + 1 belongs to no open menu, so both renames below must be ignored.
        int id = host.serverPlayer.f_36096_.f_38840_;
        ModNetwork.CHANNEL.sendToServer(new RenameSketchBookPayload(id + 1, "Zoo"));
        ModNetwork.CHANNEL.sendToServer(new RenameSketchInBookPayload(id + 1, "Cow"));
        ItemStack held = host.serverPlayer.m_21120_(InteractionHand.MAIN_HAND);
        // Neither the book name nor the page name changed.
        assertEquals("Sketch Book [1/1]", held.m_41786_().getString());
        assertEquals("Cat", SketchBookData.getPage(held, 0).m_41786_().getString());
    }

    @Test
    void theTooltipOfABookNamesItsSelectedSketch() {
        Host host = TestGame.start();
        ItemStack book = book("Cat", "Dog");
        // Selecting index 1 gives "[2/2]" in the name and "Selected: Dog" in the tooltip.
        SketchBookData.setCurrentPage(book, 1);
        assertEquals(List.of("Sketch Book [2/2]", "Selected: Dog"), host.tooltip(book).stream().map(Component::getString).toList());
    }

    @Test
    void maxPictureSizeStopsTheWidthButtonAndAnOutOfRangeValueKeepsTheDefault() {
        // Four clicks from width 1: the limit of 3 stops them, the default of 16 does not.
        for (Map.Entry<String, Integer> config : Map.of("maxPictureSize = 3\n", 3, "maxPictureSize = 0 # below 1\n", 5).entrySet()) {
            Host host = TestGame.start(config.getKey());
            BlockPos pos = new BlockPos(0, 64, 0);
            host.placeBlock(pos, ModBlocks.PAINTER_TABLE.get());
            host.give(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.SKETCH.get()));
            host.useBlock(pos, InteractionHand.MAIN_HAND);
            Screen screen = host.minecraft.f_91080_;
            // Shift-click moves the sketch from the hotbar into slot 5.
            Screen.setShiftDown(true);
            // The click at (161, 215) with Shift held moves the sketch. Shift is reset straight
            // after, because the flag persists across tests.
            screen.m_6375_(161, 215, 0);
            Screen.setShiftDown(false);
            for (int i = 0; i < 4; i++) {
                // The click at (160, 120) raises the width by one step each time.
                screen.m_6375_(160, 120, 0);
            }
            // Reads slot 5 of the table's block entity when it is a Container, and otherwise falls
            // back to an empty stack.
            ItemStack sketch = host.serverLevel.m_7702_(pos) instanceof Container table ? table.m_8020_(5) : ItemStack.f_41583_;
            // The config text is the failure message, so a failure names the case.
            assertEquals(config.getValue(), ModDataComponents.getSketchWidth(sketch, 0), config.getKey());
        }
    }
}
