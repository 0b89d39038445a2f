/*
 * Reads and writes painter table values as entries in one CompoundTag kept under the key
 * PainterTableData on an ItemStack. Getters go through getRoot and handle a null result, while
 * setters go through getOrCreateRoot. removeKey deletes one entry and then drops PainterTableData
 * once m_128456_ holds. Each public accessor fixes a key and a tag type, so a value stored with
 * the wrong type reads back as null or as the caller's fallback.
 */
package me.ralvelia.paintertable.registry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class ModDataComponents {
    /**
     * Every key below lives inside this one compound, so key names only need to be unique within
     * it.
     */
    private static final String ROOT = "PainterTableData";
    private static final String SKETCH_URL = "SketchUrl";
    private static final String SKETCH_IMAGE_ID = "SketchImageId";
    private static final String SKETCH_WIDTH = "SketchWidth";
    private static final String SKETCH_HEIGHT = "SketchHeight";
    private static final String SKETCH_DITHER = "SketchDither";
    private static final String SKETCH_SELECTION = "SketchSelection";
    private static final String SKETCH_BOOK_PAGE = "SketchBookPage";
    private static final String SKETCH_BOOK_TITLE = "SketchBookTitle";

    private ModDataComponents() {
    }

    private static CompoundTag getOrCreateRoot(ItemStack stack) {
        return stack.m_41698_(ROOT);
    }

    private static CompoundTag getRoot(ItemStack stack) {
        return stack.m_41737_(ROOT);
    }

    // Tag type 8 is a string tag.
    private static String getString(ItemStack stack, String key) {
        // A missing root, a missing key, a key of another type and a blank stored string all
        // return null, so callers see a single "unset" value.
        CompoundTag root = getRoot(stack);
        if (root == null || !root.m_128425_(key, 8)) {
            return null;
        }
        String value = root.m_128461_(key);
        return value.isBlank() ? null : value;
    }

    private static void setString(ItemStack stack, String key, String value) {
        // Null and blank both mean clear: setSketchUrl(stack, "  ") deletes an existing SketchUrl,
        // and getSketchUrl then returns null.
        if (value == null || value.isBlank()) {
            removeKey(stack, key);
            return;
        }
        getOrCreateRoot(stack).m_128359_(key, value);
    }

    // Tag type 3 is an int tag.
    private static int getInt(ItemStack stack, String key, int fallback) {
        CompoundTag root = getRoot(stack);
        // Example: if SketchWidth was stored as a string, getSketchWidth(stack, 128) fails the
        // type-3 check and returns 128.
        if (root == null || !root.m_128425_(key, 3)) {
            return fallback;
        }
        return root.m_128451_(key);
    }

    private static void setInt(ItemStack stack, String key, int value) {
        // Int and boolean writes always create the root and store the value, and no method here
        // removes those keys, so a stored 0 or false stays.
        getOrCreateRoot(stack).m_128405_(key, value);
    }

    // Tag type 1 is a byte tag, which is how booleans are stored.
    private static boolean getBoolean(ItemStack stack, String key, boolean fallback) {
        CompoundTag root = getRoot(stack);
        if (root == null || !root.m_128425_(key, 1)) {
            return fallback;
        }
        return root.m_128471_(key);
    }

    private static void setBoolean(ItemStack stack, String key, boolean value) {
        getOrCreateRoot(stack).m_128379_(key, value);
    }

    private static void removeKey(ItemStack stack, String key) {
        CompoundTag root = getRoot(stack);
        // Returns without doing anything when there is no root, so clearing an unset key creates
        // nothing.
        if (root == null) {
            return;
        }
        root.m_128473_(key);
        // After the removal, if m_128456_ holds, the PainterTableData entry itself is removed
        // through m_41749_.
        if (root.m_128456_()) {
            stack.m_41749_(ROOT);
        }
    }

    public static String getSketchUrl(ItemStack stack) {
        return getString(stack, SKETCH_URL);
    }

    public static void setSketchUrl(ItemStack stack, String value) {
        setString(stack, SKETCH_URL, value);
    }

    public static String getSketchImageId(ItemStack stack) {
        return getString(stack, SKETCH_IMAGE_ID);
    }

    public static void setSketchImageId(ItemStack stack, String value) {
        setString(stack, SKETCH_IMAGE_ID, value);
    }

    public static int getSketchWidth(ItemStack stack, int fallback) {
        return getInt(stack, SKETCH_WIDTH, fallback);
    }

    public static void setSketchWidth(ItemStack stack, int value) {
        setInt(stack, SKETCH_WIDTH, value);
    }

    public static int getSketchHeight(ItemStack stack, int fallback) {
        return getInt(stack, SKETCH_HEIGHT, fallback);
    }

    public static void setSketchHeight(ItemStack stack, int value) {
        setInt(stack, SKETCH_HEIGHT, value);
    }

    public static boolean getSketchDither(ItemStack stack, boolean fallback) {
        return getBoolean(stack, SKETCH_DITHER, fallback);
    }

    public static void setSketchDither(ItemStack stack, boolean value) {
        setBoolean(stack, SKETCH_DITHER, value);
    }

    public static String getSketchSelection(ItemStack stack) {
        return getString(stack, SKETCH_SELECTION);
    }

    public static void setSketchSelection(ItemStack stack, String value) {
        setString(stack, SKETCH_SELECTION, value);
    }

    /**
     * Has the same effect as setSketchSelection(stack, null), because setString sends null to
     * removeKey.
     */
    public static void clearSketchSelection(ItemStack stack) {
        removeKey(stack, SKETCH_SELECTION);
    }

    public static int getSketchBookPage(ItemStack stack, int fallback) {
        return getInt(stack, SKETCH_BOOK_PAGE, fallback);
    }

    /**
     * The page is stored as given, with no bounds check; getSketchBookPage uses the fallback only
     * when the key is absent or not an int.
     */
    public static void setSketchBookPage(ItemStack stack, int value) {
        setInt(stack, SKETCH_BOOK_PAGE, value);
    }

    public static String getSketchBookTitle(ItemStack stack) {
        return getString(stack, SKETCH_BOOK_TITLE);
    }

    public static void setSketchBookTitle(ItemStack stack, String value) {
        setString(stack, SKETCH_BOOK_TITLE, value);
    }

    /**
     * Like clearSketchSelection, this equals setting a null or blank title.
     */
    public static void clearSketchBookTitle(ItemStack stack) {
        removeKey(stack, SKETCH_BOOK_TITLE);
    }
}
