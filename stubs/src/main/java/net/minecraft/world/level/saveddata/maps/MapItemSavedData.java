// Stand-in for the game's MapItemSavedData: a map's 128x128 packed colour ids.
package net.minecraft.world.level.saveddata.maps;

public class MapItemSavedData {
    public final int f_256718_;
    public final int f_256789_;
    public final byte f_77890_;
    public final boolean f_77892_;
    /** colors, indexed x + z * 128 */
    public byte[] f_77891_ = new byte[128 * 128];

    public MapItemSavedData(int x, int z, byte scale, boolean locked) {
        this.f_256718_ = x;
        this.f_256789_ = z;
        this.f_77890_ = scale;
        this.f_77892_ = locked;
    }

    public void m_164803_(int x, int z, byte color) {
        this.f_77891_[x + z * 128] = color;
    }

    /** locked: a locked copy with the same colours. */
    public MapItemSavedData m_164775_() {
        MapItemSavedData copy = new MapItemSavedData(this.f_256718_, this.f_256789_, this.f_77890_, true);
        copy.f_77891_ = this.f_77891_.clone();
        return copy;
    }
}
