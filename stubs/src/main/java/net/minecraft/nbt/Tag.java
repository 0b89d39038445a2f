// Stand-in for the game's Tag: one value of the game's NBT data.
package net.minecraft.nbt;

public interface Tag {
    /** The type id: 1 byte, 3 int, 8 string, 9 list, 10 compound. */
    byte m_7060_();

    Tag m_6426_();
}
