/*
 * Declares the two Forge config values, the maximum map-art size in maps and the maximum
 * sketch-book pages, and exposes them through getters that never return less than 1.
 */
package me.ralvelia.paintertable.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class PainterTableConfig {

    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.IntValue MAX_PICTURE_SIZE = BUILDER
            .comment("Maximum map-art width/height (in maps).")
            .defineInRange("maxPictureSize", 16, 1, 256);

    public static final ForgeConfigSpec.IntValue MAX_SKETCH_BOOK_PAGES = BUILDER
            .comment("Maximum number of pages in a sketch book.")
            .defineInRange("maxSketchBookPages", 64, 1, 256);

    /**
     * Must stay after both define calls, because build() captures only the values already added to
     * BUILDER.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private PainterTableConfig() {
    }

    /**
     * The spec already enforces 1–256 with a default of 16; the extra max(1, …) keeps callers from
     * ever receiving zero.
     */
    public static int getMaxPictureSize() {
        return Math.max(1, MAX_PICTURE_SIZE.get());
    }

    public static int getMaxSketchBookPages() {
        return Math.max(1, MAX_SKETCH_BOOK_PAGES.get());
    }
}
