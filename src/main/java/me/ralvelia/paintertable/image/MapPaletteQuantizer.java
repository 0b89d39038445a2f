/*
 * Converts images into vanilla map colours. renderTile writes one 128×128 block of a source image
 * into map data as packed colour bytes. quantizeForPreview produces a full-size ARGB image made
 * only of the palette's colours. Both first flatten alpha onto white and can optionally apply
 * Floyd–Steinberg error diffusion. Both pick each colour with findClosestPackedId, the nearest
 * palette entry by squared distance in a Lab-like integer space. The palette is built once from
 * MapColor; the channel order of MapColor's raw ints is detected from a reference colour.
 * Nearest-colour and Lab results are memoised in shared concurrent maps keyed by the normalised
 * ARGB value.
 */
package me.ralvelia.paintertable.image;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public final class MapPaletteQuantizer {
    public static final int TILE_SIZE = 128;

    /**
     * Declared before PALETTE, so buildPalette, through mapColorToArgb, sees the detected channel
     * order; static initialisers run in textual order.
     */
    private static final boolean MAP_COLOR_IS_ABGR = detectMapColorAbgr();

    private static final PaletteEntry[] PALETTE = buildPalette();
    /**
     * Both caches are static and shared by every caller and thread; entries are never removed.
     */
    private static final Map<Integer, Integer> CLOSEST_CACHE = new ConcurrentHashMap<>();
    private static final Map<Integer, int[]> RGB_TO_LAB_CACHE = new ConcurrentHashMap<>();

    private MapPaletteQuantizer() {
    }

    /**
     * The source must cover startX..startX+127 and startY..startY+127; this method does no bounds
     * checking.
     */
    public static void renderTile(BufferedImage source, MapItemSavedData mapData, int startX, int startY, boolean enableDithering) {
        if (!enableDithering) {
            for (int y = 0; y < TILE_SIZE; y++) {
                for (int x = 0; x < TILE_SIZE; x++) {
                    int argb = source.getRGB(startX + x, startY + y);
                    int normalized = normalizeArgbNoTransparency(argb);
                    int packedId = findClosestPackedId(normalized);
                    mapData.m_164803_(x, y, toPackedByte(packedId));
                }
            }
            return;
        }

        // Error buffers are sized to one tile, so diffused error never crosses into neighbouring
        // tiles; each tile starts with zero error.
        double[][] errR = new double[TILE_SIZE][TILE_SIZE];
        double[][] errG = new double[TILE_SIZE][TILE_SIZE];
        double[][] errB = new double[TILE_SIZE][TILE_SIZE];

        for (int y = 0; y < TILE_SIZE; y++) {
            for (int x = 0; x < TILE_SIZE; x++) {
                int argb = source.getRGB(startX + x, startY + y);
                int normalized = normalizeArgbNoTransparency(argb);
                // Carried error is added before clamping to 0–255; the difference from the chosen
                // colour is then measured from this clamped value.
                int r = clampInt((int) Math.round(((normalized >> 16) & 0xFF) + errR[y][x]), 0, 255);
                int g = clampInt((int) Math.round(((normalized >> 8) & 0xFF) + errG[y][x]), 0, 255);
                int b = clampInt((int) Math.round((normalized & 0xFF) + errB[y][x]), 0, 255);

                int packedId = findClosestPackedId(0xFF000000 | (r << 16) | (g << 8) | b);
                mapData.m_164803_(x, y, toPackedByte(packedId));

                // The error is measured against the palette colour actually written, so the next
                // pixels make up for what this one missed.
                PaletteEntry chosen = getEntryByPackedId(packedId);
                int dr = r - chosen.r();
                int dg = g - chosen.g();
                int db = b - chosen.b();

                // The weights are Floyd–Steinberg's 7/16, 3/16, 5/16 and 1/16, sent right,
                // below-left, below and below-right; targets outside the tile are skipped.
                addError(errR, errG, errB, x + 1, y, dr, dg, db, 0.4375);
                addError(errR, errG, errB, x - 1, y + 1, dr, dg, db, 0.1875);
                addError(errR, errG, errB, x, y + 1, dr, dg, db, 0.3125);
                addError(errR, errG, errB, x + 1, y + 1, dr, dg, db, 0.0625);
            }
        }
    }

    /**
     * Quantize whole image to the vanilla map palette.
     * Returned image is TYPE_INT_ARGB and contains only snapped map-palette colors.
     */
    public static BufferedImage quantizeForPreview(BufferedImage source, boolean enableDithering) {
        // Dimensions are taken from the source, so unlike renderTile any image size works.
        int width = source.getWidth();
        int height = source.getHeight();
        BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        if (!enableDithering) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int argb = normalizeArgbNoTransparency(source.getRGB(x, y));
                    int packedId = findClosestPackedId(argb);
                    PaletteEntry entry = getEntryByPackedId(packedId);
                    int mappedArgb = 0xFF000000 | (entry.r() << 16) | (entry.g() << 8) | entry.b();
                    output.setRGB(x, y, mappedArgb);
                }
            }
            return output;
        }

        // Sized to the whole image, so here error does flow across what would be tile boundaries,
        // unlike renderTile.
        double[][] errR = new double[height][width];
        double[][] errG = new double[height][width];
        double[][] errB = new double[height][width];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = normalizeArgbNoTransparency(source.getRGB(x, y));
                int r = clampInt((int) Math.round(((argb >> 16) & 0xFF) + errR[y][x]), 0, 255);
                int g = clampInt((int) Math.round(((argb >> 8) & 0xFF) + errG[y][x]), 0, 255);
                int b = clampInt((int) Math.round((argb & 0xFF) + errB[y][x]), 0, 255);

                int packedId = findClosestPackedId(0xFF000000 | (r << 16) | (g << 8) | b);
                PaletteEntry chosen = getEntryByPackedId(packedId);
                int mappedArgb = 0xFF000000 | (chosen.r() << 16) | (chosen.g() << 8) | chosen.b();
                output.setRGB(x, y, mappedArgb);

                int dr = r - chosen.r();
                int dg = g - chosen.g();
                int db = b - chosen.b();

                addErrorGeneric(errR, errG, errB, x + 1, y, dr, dg, db, 0.4375, width, height);
                addErrorGeneric(errR, errG, errB, x - 1, y + 1, dr, dg, db, 0.1875, width, height);
                addErrorGeneric(errR, errG, errB, x, y + 1, dr, dg, db, 0.3125, width, height);
                addErrorGeneric(errR, errG, errB, x + 1, y + 1, dr, dg, db, 0.0625, width, height);
            }
        }

        return output;
    }

    /**
     * Inputs are always normalised to alpha 0xFF, so cache keys differ only in RGB.
     */
    private static int findClosestPackedId(int argb) {
        Integer cached = CLOSEST_CACHE.get(argb);
        if (cached != null) {
            return cached;
        }

        // The Lab cache still pays off on a miss, because the same colour may be looked up again
        // once CLOSEST_CACHE has it.
        int[] lab = RGB_TO_LAB_CACHE.computeIfAbsent(argb, MapPaletteQuantizer::rgbToLabLikeMapartHelper);
        double bestDistance = Double.MAX_VALUE;
        int bestPacked = 0;

        for (PaletteEntry entry : PALETTE) {
            double dist = labDistanceNoSqrt(lab, entry.lab());
            // The strict comparison keeps the earliest palette entry on ties, so the result is
            // deterministic.
            if (dist < bestDistance) {
                bestDistance = dist;
                bestPacked = entry.packedId();
            }
        }

        // Two threads may compute the same key at once; both store the same answer, so the race
        // only costs time.
        CLOSEST_CACHE.put(argb, bestPacked);
        return bestPacked;
    }

    private static int normalizeArgbNoTransparency(int argb) {
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;

        // Fully opaque pixels pass through unchanged; any alpha below 255 is blended toward white
        // per channel.
        if (a < 255) {
            // Map art has no real alpha; transparent pixels should be mixed with white.
            r = blendOverWhite(r, a);
            g = blendOverWhite(g, a);
            b = blendOverWhite(b, a);
        }

        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static int blendOverWhite(int c, int alpha) {
        // Rounded integer blend: black at alpha 128 gives (0 + 255·127 + 127) / 255 = 127, and
        // alpha 0 gives pure white, 255.
        int out = (c * alpha + 255 * (255 - alpha) + 127) / 255;
        return clampInt(out, 0, 255);
    }

    private static PaletteEntry[] buildPalette() {
        ArrayList<PaletteEntry> entries = new ArrayList<>();

        // Ids 0–63 are queried; one colour is skipped, one gets a single entry and every other
        // colour gets three entries.
        for (int colorId = 0; colorId < 64; colorId++) {
            MapColor color = MapColor.m_284175_(colorId);
            if (color == MapColor.f_283808_) {
                continue;
            }

            // This reference colour, also used by detectMapColorAbgr, contributes only its NORMAL
            // brightness entry.
            if (color == MapColor.f_283864_) {
                int packed = color.m_284523_(MapColor.Brightness.NORMAL) & 0xFF;
                int argb = mapColorToArgb(MapColor.m_284315_(packed));
                entries.add(new PaletteEntry(packed, rgbToLabLikeMapartHelper(argb), (argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF));
                continue;
            }

            MapColor.Brightness[] brightnesses = {
                    MapColor.Brightness.LOW,
                    MapColor.Brightness.NORMAL,
                    MapColor.Brightness.HIGH
            };

            // Each colour yields LOW, NORMAL and HIGH entries, each with its own packed id and
            // RGB.
            for (MapColor.Brightness brightness : brightnesses) {
                int packed = color.m_284523_(brightness) & 0xFF;
                int argb = mapColorToArgb(MapColor.m_284315_(packed));
                entries.add(new PaletteEntry(packed, rgbToLabLikeMapartHelper(argb), (argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF));
            }
        }

        return entries.toArray(new PaletteEntry[0]);
    }

    /**
     * Converts a color to integer Lab-like components (D50 white point) used for palette matching.
     */
    private static int[] rgbToLabLikeMapartHelper(int argb) {
        double r = ((argb >> 16) & 0xFF) / 255.0;
        double g = ((argb >> 8) & 0xFF) / 255.0;
        double b = (argb & 0xFF) / 255.0;

        // sRGB transfer curve: converts 0–1 channel values to linear light before the matrix.
        r = r > 0.04045 ? Math.pow((r + 0.055) / 1.055, 2.4) : r / 12.92;
        g = g > 0.04045 ? Math.pow((g + 0.055) / 1.055, 2.4) : g / 12.92;
        b = b > 0.04045 ? Math.pow((b + 0.055) / 1.055, 2.4) : b / 12.92;

        double[] xyz = new double[3];
        // Linear RGB to XYZ with a D50 white; each row sums to that white's X, Y and Z.
        xyz[0] = (0.4360747 * r + 0.3850649 * g + 0.1430804 * b);
        xyz[1] = (0.2225045 * r + 0.7168786 * g + 0.0606169 * b);
        xyz[2] = (0.0139322 * r + 0.0971045 * g + 0.7141733 * b);

        // Normalises by the D50 white so that pure white gives X = Y = Z = 1; Y already sums to 1.
        xyz[0] /= 0.96422;
        xyz[2] /= 0.82521;

        double[] f = new double[3];
        for (int i = 0; i < 3; i++) {
            double val = xyz[i];
            // Standard Lab cube-root curve with its linear segment for very dark values, using the
            // epsilon and kappa constants.
            if (val > 0.008856451679035631) {
                f[i] = Math.pow(val, 1.0 / 3.0);
            } else {
                f[i] = (903.2962962962963 * val + 16.0) / 116.0;
            }
        }

        // L is scaled from 0–100 to about 0–255, and a and b are offset by 128; the int casts
        // truncate. White comes out near (255, 128, 128).
        int l = (int) (2.55 * (116.0 * f[1] - 16.0));
        int a = 128 + (int) (500.0 * (f[0] - f[1]));
        int labB = 128 + (int) (200.0 * (f[1] - f[2]));
        return new int[]{l, a, labB};
    }

    private static double labDistanceNoSqrt(int[] lab1, int[] lab2) {
        int dL = lab2[0] - lab1[0];
        int dA = lab2[1] - lab1[1];
        int dB = lab2[2] - lab1[2];
        // Squared distance gives the same ordering as true distance, so the square root is
        // skipped.
        return dL * dL + dA * dA + dB * dB;
    }

    /**
     * Ids above 127 become negative bytes; only the low 8 bits are stored.
     */
    private static byte toPackedByte(int packedId) {
        int clamped = clampInt(packedId, 0, 255);
        return (byte) (clamped & 0xFF);
    }

    /**
     * Linear scan over the palette; ids passed in come from findClosestPackedId, which returns
     * only ids taken from PALETTE.
     */
    private static PaletteEntry getEntryByPackedId(int packedId) {
        for (PaletteEntry entry : PALETTE) {
            if (entry.packedId() == packedId) {
                return entry;
            }
        }
        return PALETTE[0];
    }

    private static void addError(double[][] errR, double[][] errG, double[][] errB, int x, int y, int dr, int dg, int db, double weight) {
        // Silently drops error aimed outside the 128×128 tile, such as x - 1 at the left edge or y
        // + 1 on the last row.
        if (x < 0 || y < 0 || x >= TILE_SIZE || y >= TILE_SIZE) {
            return;
        }
        errR[y][x] += dr * weight;
        errG[y][x] += dg * weight;
        errB[y][x] += db * weight;
    }

    private static void addErrorGeneric(double[][] errR, double[][] errG, double[][] errB, int x, int y, int dr, int dg, int db, double weight,
                                        int width, int height) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return;
        }
        errR[y][x] += dr * weight;
        errG[y][x] += dg * weight;
        errB[y][x] += db * weight;
    }

    private static int clampInt(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Reads the reference colour's raw int both ways and keeps the order that makes it bluer. With
     * raw 0x000040FF, the ARGB reading gives a blue score of 255, the ABGR reading gives -255, and
     * the result is false.
     */
    private static boolean detectMapColorAbgr() {
        int raw = MapColor.m_284315_(MapColor.f_283864_.m_284523_(MapColor.Brightness.NORMAL) & 0xFF);

        int redAsArgb = (raw >> 16) & 0xFF;
        int blueAsArgb = raw & 0xFF;
        int blueScoreArgb = blueAsArgb - redAsArgb;

        int redAsAbgr = raw & 0xFF;
        int blueAsAbgr = (raw >> 16) & 0xFF;
        int blueScoreAbgr = blueAsAbgr - redAsAbgr;

        return blueScoreAbgr > blueScoreArgb;
    }

    private static int mapColorToArgb(int raw) {
        if (!MAP_COLOR_IS_ABGR) {
            return raw;
        }

        // Swaps the low and high colour bytes; alpha and green stay where they are.
        int a = raw & 0xFF000000;
        int r = (raw & 0x000000FF) << 16;
        int g = raw & 0x0000FF00;
        int b = (raw >> 16) & 0x000000FF;
        return a | r | g | b;
    }

    /**
     * r, g and b hold the 0–255 ARGB channels used for error diffusion and preview output; lab
     * holds the matching key.
     */
    private record PaletteEntry(int packedId, int[] lab, int r, int g, int b) {}
}
