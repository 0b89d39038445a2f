/*
 * Stores a sketch book's pages as compound tags under "Pages" inside the book's "PainterTableBook"
 * tag, and keeps a current page index and an optional title through ModDataComponents. readPages
 * is the one decoding path. Every page change reads the list, edits a new list and rewrites it
 * with writePages, which drops non-sketch entries, caps the list at the configured maximum,
 * removes an empty root tag and rebuilds the display name. The page count shown to players is
 * never below one, so an empty book still has page 0 and shows "[1/1]".
 */
package me.ralvelia.paintertable.item;

import java.util.ArrayList;
import java.util.List;

import me.ralvelia.paintertable.config.PainterTableConfig;
import me.ralvelia.paintertable.registry.ModBlocks;
import me.ralvelia.paintertable.registry.ModDataComponents;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

public final class SketchBookData {
    private static final String ROOT = "PainterTableBook";
    private static final String PAGES = "Pages";

    private SketchBookData() {
    }

    /**
     * The limit is read from config on every call, so lowering it later also truncates reads and
     * writes of books that already hold more pages.
     */
    public static int getMaxPages() {
        return PainterTableConfig.getMaxSketchBookPages();
    }

    /**
     * Returns each stored sketch decoded from its tag with its count set to one. Entries that
     * decode empty or are not sketches are skipped rather than kept as gaps, so later pages shift
     * down one index. An empty or non-book stack gives an empty list.
     */
    public static List<ItemStack> readPages(ItemStack book) {
        if (book.m_41619_() || !book.m_150930_(ModBlocks.SKETCH_BOOK.get())) {
            return List.of();
        }

        // 9 = list tag, 10 = compound tag
        CompoundTag root = book.m_41737_(ROOT);
        if (root == null || !root.m_128425_(PAGES, 9)) {
            return List.of();
        }

        ListTag pagesTag = root.m_128437_(PAGES, 10);
        List<ItemStack> pages = new ArrayList<>();
        // Only the first getMaxPages() entries are read; with a limit of 8 and 10 stored tags,
        // tags 8 and 9 are ignored.
        int slots = Math.min(getMaxPages(), pagesTag.size());

        for (int i = 0; i < slots; i++) {
            CompoundTag stackTag = pagesTag.m_128728_(i);
            ItemStack stack = ItemStack.m_41712_(stackTag);
            if (stack.m_150930_(ModBlocks.SKETCH.get()) && !stack.m_41619_()) {
                ItemStack copy = stack.m_41777_();
                copy.m_41764_(1);
                pages.add(copy);
            }
        }

        return pages;
    }

    public static int getStoredPageCount(ItemStack book) {
        return readPages(book).size();
    }

    /**
     * Never below one, so the page UI and the name suffix always have a page to show, even for an
     * empty book.
     */
    public static int getVisiblePageCount(ItemStack book) {
        return Math.max(1, getStoredPageCount(book));
    }

    /**
     * Clamps the stored index to 0..visible-1 without writing it back. For a 3-page book a stored
     * 7 reads as 2, and a book with no pages always reads 0.
     */
    public static int getCurrentPage(ItemStack book) {
        if (book.m_41619_() || !book.m_150930_(ModBlocks.SKETCH_BOOK.get())) {
            return 0;
        }
        int page = ModDataComponents.getSketchBookPage(book, 0);
        int max = Math.max(0, getVisiblePageCount(book) - 1);
        return Math.max(0, Math.min(max, page));
    }

    /**
     * A missing or whitespace-only title reads as "", which callers treat as no title.
     */
    public static String getCustomTitle(ItemStack book) {
        if (book.m_41619_() || !book.m_150930_(ModBlocks.SKETCH_BOOK.get())) {
            return "";
        }
        String value = ModDataComponents.getSketchBookTitle(book);
        return value == null ? "" : value.trim();
    }

    /**
     * A null or blank title clears the stored title so the translated default name returns; the
     * name suffix is rebuilt either way.
     */
    public static void setCustomTitle(ItemStack book, String title) {
        if (book.m_41619_() || !book.m_150930_(ModBlocks.SKETCH_BOOK.get())) {
            return;
        }

        String normalized = title == null ? "" : title.trim();
        if (normalized.isEmpty()) {
            ModDataComponents.clearSketchBookTitle(book);
        } else {
            ModDataComponents.setSketchBookTitle(book, normalized);
        }

        updateDisplayName(book);
    }

    /**
     * For a 4-page book, setCurrentPage(book, 9) stores 3 and setCurrentPage(book, -2) stores 0.
     */
    public static void setCurrentPage(ItemStack book, int page) {
        if (book.m_41619_() || !book.m_150930_(ModBlocks.SKETCH_BOOK.get())) {
            return;
        }

        int max = Math.max(0, getVisiblePageCount(book) - 1);
        int clamped = Math.max(0, Math.min(max, page));
        ModDataComponents.setSketchBookPage(book, clamped);
        updateDisplayName(book);
    }

    /**
     * Any index outside the decoded list, including every index on an empty book, yields the empty
     * stack. The page is decoded from tags, so changes to it reach the book only through setPage.
     */
    public static ItemStack getPage(ItemStack book, int pageIndex) {
        List<ItemStack> pages = new ArrayList<>(readPages(book));
        if (pageIndex < 0 || pageIndex >= pages.size()) {
            return ItemStack.f_41583_;
        }
        return pages.get(pageIndex).m_41777_();
    }

    /**
     * Fails without touching the book when either stack is the wrong item or the book is already
     * at the page limit. On success exactly one item of the sketch is stored, whatever the sketch
     * stack's count.
     */
    public static boolean appendSketch(ItemStack book, ItemStack sketch) {
        if (book.m_41619_() || !book.m_150930_(ModBlocks.SKETCH_BOOK.get())) {
            return false;
        }
        if (sketch.m_41619_() || !sketch.m_150930_(ModBlocks.SKETCH.get())) {
            return false;
        }

        List<ItemStack> pages = new ArrayList<>(readPages(book));
        if (pages.size() >= getMaxPages()) {
            return false;
        }

        ItemStack toAdd = sketch.m_41777_();
        toAdd.m_41764_(1);
        pages.add(toAdd);
        writePages(book, pages);
        return true;
    }

    /**
     * An empty or non-sketch value deletes the page at the index and shifts later pages down; the
     * book is rewritten even when the index was out of range. A sketch replaces an existing page,
     * or, when the index is at or past the end, is appended as the last page rather than placed at
     * that index, unless the book is full. A negative index with a sketch changes nothing.
     */
    public static void setPage(ItemStack book, int pageIndex, ItemStack sketchOrEmpty) {
        if (book.m_41619_() || !book.m_150930_(ModBlocks.SKETCH_BOOK.get())) {
            return;
        }

        List<ItemStack> pages = new ArrayList<>(readPages(book));
        boolean hasSketch = !sketchOrEmpty.m_41619_() && sketchOrEmpty.m_150930_(ModBlocks.SKETCH.get());

        if (!hasSketch) {
            if (pageIndex >= 0 && pageIndex < pages.size()) {
                pages.remove(pageIndex);
            }
            writePages(book, pages);
            return;
        }

        if (pageIndex < 0) {
            return;
        }

        ItemStack value = sketchOrEmpty.m_41777_();
        value.m_41764_(1);

        if (pageIndex >= pages.size()) {
            if (pages.size() >= getMaxPages()) {
                return;
            }
            pages.add(value);
        } else {
            pages.set(pageIndex, value);
        }

        writePages(book, pages);
    }

    /**
     * The root tag is fetched before it is known whether any pages remain, so it is removed again
     * below when nothing else is left in it.
     */
    private static void writePages(ItemStack book, List<ItemStack> pages) {
        CompoundTag root = book.m_41698_(ROOT);

        if (pages.isEmpty()) {
            root.m_128473_(PAGES);
            if (root.m_128456_()) {
                book.m_41749_(ROOT);
            }
            updateDisplayName(book);
            return;
        }

        ListTag out = new ListTag();
        // Applies the same cap and sketch filter as readPages, so whatever is written reads back
        // in the same order.
        int size = Math.min(getMaxPages(), pages.size());
        for (int i = 0; i < size; i++) {
            ItemStack stack = pages.get(i);
            if (stack.m_150930_(ModBlocks.SKETCH.get()) && !stack.m_41619_()) {
                ItemStack copy = stack.m_41777_();
                copy.m_41764_(1);
                out.add(copy.m_41739_(new CompoundTag()));
            }
        }

        if (out.isEmpty()) {
            root.m_128473_(PAGES);
        } else {
            root.m_128365_(PAGES, out);
        }

        if (root.m_128456_()) {
            book.m_41749_(ROOT);
        }
        updateDisplayName(book);
    }

    /**
     * Rebuilds the whole name after each change: the custom title or the translated default,
     * followed by a 1-based "[current/total]" suffix. Page index 1 of 3 gives "[2/3]".
     */
    private static void updateDisplayName(ItemStack book) {
        if (book.m_41619_() || !book.m_150930_(ModBlocks.SKETCH_BOOK.get())) {
            return;
        }

        int current = getCurrentPage(book) + 1;
        int total = getVisiblePageCount(book);
        String customTitle = getCustomTitle(book);
        MutableComponent baseName = customTitle.isEmpty()
                ? Component.m_237115_("item.paintertable.sketch_book")
                : Component.m_237113_(customTitle);
        book.m_41714_(baseName.m_7220_(Component.m_237113_(" [" + current + "/" + total + "]")));
    }
}
