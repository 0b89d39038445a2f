// Stand-in for the game's MapColor: the map palette's base colours and their four shades.
package net.minecraft.world.level.material;

public final class MapColor {
    private static final String BASE = "000000 7FB238 F7E9A3 C7C7C7 FF0000 A0A0FF A7A7A7 007C00 FFFFFF A4A8B8 976D4D 707070 4040FF"
            + " 8F7748 FFFCF5 D87F33 B24CD8 6699D8 E5E533 7FCC19 F27FA5 4C4C4C 999999 4C7F99 7F3FB2 334CB2 664C33 667F33 993333"
            + " 191919 FAEE4D 5CDBD5 4A80FF 00D93A 815631 700200 D1B1A1 9F5224 95576C 706C8A BA8524 677535 A04D4E 392923 876B62"
            + " 575C5C 7A4958 4C3E5C 4C3223 4C522A 8E3C2E 251610 BD3031 943F61 5C191D 167E86 3A8E8C 562C3E 14B485 646464 D8AF93"
            + " 7FA796";
    private static final MapColor[] MATERIAL_COLORS = new MapColor[64];

    static {
        String[] colors = BASE.split(" ");
        for (int id = 0; id < colors.length; id++) {
            MATERIAL_COLORS[id] = new MapColor(id, Integer.parseInt(colors[id], 16));
        }
    }

    public static final MapColor f_283808_ = MATERIAL_COLORS[0];
    public static final MapColor f_283864_ = MATERIAL_COLORS[12];

    public final int f_283919_;
    public final int f_283805_;

    private MapColor(int id, int color) {
        this.f_283805_ = id;
        this.f_283919_ = color;
    }

    /** byId: unused ids give NONE. */
    public static MapColor m_284175_(int id) {
        // An id below 0 or past the end of the table also gives NONE in this stub, unlike the
        // game, whose byId throws for such an id.
        MapColor color = id >= 0 && id < MATERIAL_COLORS.length ? MATERIAL_COLORS[id] : null;
        return color == null ? f_283808_ : color;
    }

    public byte m_284523_(Brightness brightness) {
        return (byte) (this.f_283805_ * 4 + brightness.f_283913_);
    }

    /** The shade's colour as ABGR (0xFF000000 | b << 16 | g << 8 | r), 0 for NONE. */
    public static int m_284315_(int packedId) {
        MapColor color = m_284175_((packedId & 0xFF) >> 2);
        if (color == f_283808_) {
            return 0;
        }
        int modifier = Brightness.values()[packedId & 3].f_283858_;
        int r = (color.f_283919_ >> 16 & 0xFF) * modifier / 255;
        int g = (color.f_283919_ >> 8 & 0xFF) * modifier / 255;
        int b = (color.f_283919_ & 0xFF) * modifier / 255;
        return 0xFF000000 | b << 16 | g << 8 | r;
    }

    public enum Brightness {
        LOW(0, 180),
        NORMAL(1, 220),
        HIGH(2, 255),
        LOWEST(3, 135);

        public final int f_283913_;
        public final int f_283858_;

        Brightness(int id, int modifier) {
            this.f_283913_ = id;
            this.f_283858_ = modifier;
        }
    }
}
