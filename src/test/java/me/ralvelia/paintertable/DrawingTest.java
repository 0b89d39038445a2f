/*
 * Runs whole drawings the way a player would. openTable fills the supplies and puts a sketch or
 * sketch book in URL_SLOT, a click on DRAW starts or cancels, and server ticks advance one map
 * every 40 ticks. Each finished map is checked by its name, "Map Art: id [n/total]", and by its
 * colour array against expectedTile, which repeats the scaling and quantizing on the cached
 * picture. Pictures come from a local HttpServer set up by TestGame, and cache stores them to get
 * the same content id the table records. Tiles are numbered row by row, so tile 3 of a 2x2 sketch
 * is column 1, row 1.
 */
package me.ralvelia.paintertable;

import static me.ralvelia.paintertable.block.entity.PainterTableBlockEntity.DENSE_PAPER_SLOT;
import static me.ralvelia.paintertable.block.entity.PainterTableBlockEntity.OUTPUT_SLOT;
import static me.ralvelia.paintertable.block.entity.PainterTableBlockEntity.URL_SLOT;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;

import com.sun.net.httpserver.HttpServer;

import me.ralvelia.paintertable.block.entity.PainterTableBlockEntity;
import me.ralvelia.paintertable.image.MapArtImageService;
import me.ralvelia.paintertable.image.MapPaletteQuantizer;
import me.ralvelia.paintertable.item.SketchBookData;
import me.ralvelia.paintertable.menu.PainterTableMenu;
import me.ralvelia.paintertable.registry.ModBlocks;
import me.ralvelia.paintertable.registry.ModDataComponents;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.junit.jupiter.api.Test;

import stubhost.Host;

/**
 * Drawing, and a sketch book as the table's sketch, driven through the table's screen and server
 * ticks. The screen sits at (112, 32) in the 480x270 GUI.
 */
class DrawingTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    /**
     * These are absolute GUI points {x, y}. With the screen at (112, 32), DRAW sits at 123, 88
     * inside it, WIDTH at 53, 88 and OUTPUT at 128, 48.
     */
    private static final int[] DRAW = {235, 120};
    private static final int[] WIDTH = {165, 120};
    private static final int[] OUTPUT = {240, 80};

    /**
     * Every slot from 0 to DENSE_PAPER_SLOT gets the same count of its supply. The block is used
     * with the main hand first, so the menu is open. afterServerStep follows the direct slot
     * writes before any screen click, and the tests below repeat that after each change.
     */
    private static PainterTableBlockEntity openTable(Host host, int supplies, ItemStack sketch) {
        host.placeBlock(POS, ModBlocks.PAINTER_TABLE.get());
        host.useBlock(POS, InteractionHand.MAIN_HAND);
        PainterTableBlockEntity table = (PainterTableBlockEntity) host.serverLevel.m_7702_(POS);
        table.m_6836_(0, new ItemStack(Items.f_42492_, supplies));
        table.m_6836_(1, new ItemStack(Items.f_42537_, supplies));
        table.m_6836_(2, new ItemStack(Items.f_42539_, supplies));
        table.m_6836_(3, new ItemStack(Items.f_42498_, supplies));
        table.m_6836_(DENSE_PAPER_SLOT, new ItemStack(ModBlocks.DENSE_PAPER.get(), supplies));
        table.m_6836_(URL_SLOT, sketch);
        host.afterServerStep();
        return table;
    }

    /**
     * A null imageId leaves only the URL, so the table must download first. A null selection draws
     * every tile, which is why the 2x1 sketch in the first test yields two maps.
     */
    private static ItemStack sketch(String imageId, String url, int width, int height, String selection) {
        ItemStack sketch = new ItemStack(ModBlocks.SKETCH.get());
        ModDataComponents.setSketchImageId(sketch, imageId);
        ModDataComponents.setSketchUrl(sketch, url);
        ModDataComponents.setSketchWidth(sketch, width);
        ModDataComponents.setSketchHeight(sketch, height);
        ModDataComponents.setSketchSelection(sketch, selection);
        return sketch;
    }

    /**
     * Button 0 is a left click and 1 a right click. On the WIDTH button, 0 raises the width and 1
     * lowers it.
     */
    private static void click(Host host, int[] at, int button) {
        host.minecraft.f_91080_.m_6375_(at[0], at[1], button);
    }

    /**
     * Shift is set only around this click, so later clicks stay plain.
     */
    private static void takeOutput(Host host) {
        Screen.setShiftDown(true);
        click(host, OUTPUT, 0);
        Screen.setShiftDown(false);
    }

    private static void ticks(Host host, int count) {
        for (int i = 0; i < count; i++) {
            host.tick();
        }
    }

    /**
     * The name is read from the client menu, which also shows that the map has reached the client.
     */
    private static String output(Host host) {
        return ((PainterTableMenu) host.clientPlayer.f_36096_).m_38853_(OUTPUT_SLOT).m_7993_().m_41786_().getString();
    }

    /** The colours renderTile gives for one tile of the cached picture scaled to the drawing. */
    private static byte[] expectedTile(String imageId, int width, int height, int tileX, int tileY) {
        MapItemSavedData data = new MapItemSavedData(0, 0, (byte) 0, false);
        // Each map is 128 pixels a side, so the picture is scaled to 128 × width by 128 × height
        // and the tile starts at tileX × 128, tileY × 128. For a 2x1 sketch, tile (1, 0) covers x
        // 128 to 255.
        MapPaletteQuantizer.renderTile(MapArtImageService.loadScaledCachedImage(imageId, 128 * width, 128 * height),
                data, tileX * 128, tileY * 128, true);
        return data.f_77891_;
    }

    /**
     * Reads the same array from the server's saved data for the drawn map, so it can be compared
     * whole with expectedTile.
     */
    private static byte[] colours(Host host, ItemStack map) {
        return MapItem.m_42853_(map, host.serverLevel).f_77891_;
    }

    /**
     * The id comes from the content, so calling this again for the same picture gives the id the
     * table stored on the sketch.
     */
    private static String cache(HttpServer server) {
        return MapArtImageService.cacheImageFromUrl(TestGame.url(server, "/image.png")).imageId();
    }

    @Test
    void drawingATwoMapPictureGivesItsMapsOneAtATime() throws Exception {
        Host host = TestGame.start();
        HttpServer server = TestGame.serve(TestGame.stripes(256, 128, Color.RED, Color.GREEN, Color.BLUE, Color.ORANGE));
        try {
            String id = cache(server);
            PainterTableBlockEntity table = openTable(host, 3, sketch(id, null, 2, 1, null));
            PainterTableMenu menu = (PainterTableMenu) host.clientPlayer.f_36096_;

            // The sketch has no selection, so both tiles of the 2x1 picture are queued.
            click(host, DRAW, 0);
            assertTrue(menu.isDrawing());
            assertEquals(2, menu.getDrawTotalMaps());
            // 39 ticks leave the map one tick short, and the next tick finishes it.
            ticks(host, 39);
            assertEquals(39, menu.getDrawCurrentMapTicks());
            assertTrue(table.m_8020_(OUTPUT_SLOT).m_41619_());
            host.tick();
            ItemStack first = table.m_8020_(OUTPUT_SLOT);
            assertEquals("Map Art: " + id + " [1/2]", output(host));
            assertArrayEquals(expectedTile(id, 2, 1, 0, 0), colours(host, first));
            assertEquals(1, menu.getDrawCompletedMaps());
            // Each finished map takes one item from every supply slot. That leaves 3 less 1 here,
            // and 3 less 2 at the end, where every slot holds 1.
            assertEquals(2, menu.getStoredBlack());

            // The full output slot holds the drawing back until the map is taken.
            ticks(host, 80);
            // While the output slot is full, the current map stays at tick 0 and the completed
            // count stays at 1.
            assertEquals(0, menu.getDrawCurrentMapTicks());
            assertEquals(1, menu.getDrawCompletedMaps());
            takeOutput(host);
            assertTrue(table.m_8020_(OUTPUT_SLOT).m_41619_());
            ticks(host, 40);
            assertEquals("Map Art: " + id + " [2/2]", output(host));
            // The second map is tile (1, 0), the right half of the picture.
            assertArrayEquals(expectedTile(id, 2, 1, 1, 0), colours(host, table.m_8020_(OUTPUT_SLOT)));
            // With no tiles left, the drawing stops by itself.
            assertFalse(menu.isDrawing());
            for (int slot = 0; slot <= DENSE_PAPER_SLOT; slot++) {
                assertEquals(1, table.m_8020_(slot).m_41613_());
            }
            assertEquals(1, menu.getStoredCyan());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void drawingNeedsSuppliesRestartsAMapFollowsTheSelectionAndCancels() throws Exception {
        Host host = TestGame.start();
        // A 256x256 picture makes a 2x2 sketch, and the selection "3,1" asks for tiles 3 and 1 in
        // that order.
        BufferedImage picture = TestGame.stripes(256, 256, Color.RED, Color.GREEN, Color.BLUE, Color.ORANGE);
        HttpServer server = TestGame.serve(picture);
        // The /held.png reply waits on the latch rest, so the download can be kept in flight.
        CountDownLatch rest = TestGame.serveHeld(server, "/held.png", picture);
        try {
            PainterTableBlockEntity table = openTable(host, 3, sketch(null, TestGame.url(server, "/held.png"), 2, 2, "3,1"));
            PainterTableMenu menu = (PainterTableMenu) host.clientPlayer.f_36096_;
            // Without dense paper the click starts nothing. With paper back but slot 3 empty it
            // starts nothing either, so every supply must be present.
            table.m_6836_(DENSE_PAPER_SLOT, ItemStack.f_41583_);
            host.afterServerStep();
            click(host, DRAW, 0);
            assertFalse(menu.isDrawing());
            table.m_6836_(DENSE_PAPER_SLOT, new ItemStack(ModBlocks.DENSE_PAPER.get(), 3));
            table.m_6836_(3, ItemStack.f_41583_);
            host.afterServerStep();
            click(host, DRAW, 0);
            assertFalse(menu.isDrawing());

            // A sketch with only a URL is downloaded and cached in the background when drawing
            // starts, while the server goes on ticking; a URL that serves no picture starts nothing.
            table.m_6836_(3, new ItemStack(Items.f_42498_, 3));
            // The held-URL sketch is kept so it can go back in after the /text case.
            ItemStack sketch = table.m_8020_(URL_SLOT);
            table.m_6836_(URL_SLOT, sketch(null, TestGame.url(server, "/text"), 2, 2, null));
            host.afterServerStep();
            click(host, DRAW, 0);
            host.awaitBackgroundWork();
            assertFalse(menu.isDrawing());
            table.m_6836_(URL_SLOT, sketch);
            host.afterServerStep();
            click(host, DRAW, 0);
            host.tick();
            // The download is still held, so one tick later nothing has started.
            assertFalse(menu.isDrawing());
            rest.countDown();
            host.awaitBackgroundWork();
            // Once rest is released, the download finishes and drawing starts. The sketch now
            // carries the content id, equal to what cache computes from the same picture.
            assertTrue(menu.isDrawing());
            String id = cache(server);
            assertEquals(id, ModDataComponents.getSketchImageId(table.m_8020_(URL_SLOT)));
            // There are two maps, the size of the selection rather than all four tiles.
            assertEquals(2, menu.getDrawTotalMaps());

            // Paper running out mid-map puts that map back to its first tick.
            ticks(host, 20);
            table.m_6836_(DENSE_PAPER_SLOT, ItemStack.f_41583_);
            host.tick();
            assertEquals(0, menu.getDrawCurrentMapTicks());
            table.m_6836_(DENSE_PAPER_SLOT, new ItemStack(ModBlocks.DENSE_PAPER.get(), 3));
            // With paper back, 39 ticks still leave the output empty, because the map's count
            // started over.
            ticks(host, 39);
            assertTrue(table.m_8020_(OUTPUT_SLOT).m_41619_());
            host.tick();
            // Tile 3 comes first and is named as the fourth of four.
            assertEquals("Map Art: " + id + " [4/4]", output(host));
            assertArrayEquals(expectedTile(id, 2, 2, 1, 1), colours(host, table.m_8020_(OUTPUT_SLOT)));
            takeOutput(host);
            ticks(host, 40);
            // Tile 1 follows as the second of four, after which the selection is cleared.
            assertEquals("Map Art: " + id + " [2/4]", output(host));
            assertFalse(menu.isDrawing());
            assertNull(ModDataComponents.getSketchSelection(table.m_8020_(URL_SLOT)));

            // The same button cancels a drawing, which then makes nothing.
            takeOutput(host);
            // With no selection left, the next drawing covers all four tiles. The second click on
            // DRAW stops it, and 40 ticks later the output is still empty.
            click(host, DRAW, 0);
            assertEquals(4, menu.getDrawTotalMaps());
            click(host, DRAW, 0);
            assertFalse(menu.isDrawing());
            ticks(host, 40);
            assertTrue(table.m_8020_(OUTPUT_SLOT).m_41619_());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void aSketchBookActsAsItsCurrentPage() throws Exception {
        Host host = TestGame.start();
        HttpServer serverA = TestGame.serve(TestGame.stripes(128, 128, Color.RED, Color.GREEN));
        HttpServer serverB = TestGame.serve(TestGame.stripes(256, 128, Color.BLUE, Color.ORANGE, Color.WHITE));
        try {
            String idB = cache(serverB);
            ItemStack book = new ItemStack(ModBlocks.SKETCH_BOOK.get());
            // Page 0 is a 1x1 sketch with tile 0 picked, and page 1 is the 2x1 picture with tile 1
            // picked. Page 1 is current, so the table works on it, and one of each supply is
            // enough for one map.
            SketchBookData.appendSketch(book, sketch(cache(serverA), null, 1, 1, "0"));
            SketchBookData.appendSketch(book, sketch(idB, null, 2, 1, "1"));
            SketchBookData.setCurrentPage(book, 1);
            PainterTableBlockEntity table = openTable(host, 1, book);
            PainterTableMenu menu = (PainterTableMenu) host.clientPlayer.f_36096_;

            // A left click on WIDTH takes the current page from 2 to 3, and the change is written
            // into that page of the book. A right click brings it back to 2.
            click(host, WIDTH, 0);
            assertEquals(3, menu.getSelectedWidth());
            assertEquals(3, ModDataComponents.getSketchWidth(SketchBookData.getPage(table.m_8020_(URL_SLOT), 1), 0));
            click(host, WIDTH, 1);
            assertEquals(2, ModDataComponents.getSketchWidth(SketchBookData.getPage(table.m_8020_(URL_SLOT), 1), 0));

            // Only the page's selected second tile is drawn, from the page's own picture.
            click(host, DRAW, 0);
            // One tile makes one map, so 40 ticks finish it and end the drawing.
            ticks(host, 40);
            assertEquals("Map Art: " + idB + " [2/2]", output(host));
            assertArrayEquals(expectedTile(idB, 2, 1, 1, 0), colours(host, table.m_8020_(OUTPUT_SLOT)));
            assertFalse(menu.isDrawing());
            ItemStack after = table.m_8020_(URL_SLOT);
            // The book keeps both pages and its current page. Only page 1's selection is cleared,
            // while page 0 keeps "0" and width 1.
            assertEquals(2, SketchBookData.getStoredPageCount(after));
            assertEquals(1, SketchBookData.getCurrentPage(after));
            assertNull(ModDataComponents.getSketchSelection(SketchBookData.getPage(after, 1)));
            ItemStack other = SketchBookData.getPage(after, 0);
            assertEquals("0", ModDataComponents.getSketchSelection(other));
            assertEquals(1, ModDataComponents.getSketchWidth(other, 0));
        } finally {
            serverA.stop(0);
            serverB.stop(0);
        }
    }
}
