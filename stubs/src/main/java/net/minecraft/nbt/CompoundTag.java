// Stand-in for the game's CompoundTag: named tags, in insertion order.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte m_7060_() {
        return 10;
    }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        this.tags.forEach((key, tag) -> copy.tags.put(key, tag.m_6426_()));
        return copy;
    }

    public Tag m_128365_(String key, Tag tag) {
        return this.tags.put(key, tag);
    }

    public void m_128359_(String key, String value) {
        this.tags.put(key, new StringTag(value));
    }

    public void m_128405_(String key, int value) {
        this.tags.put(key, new IntTag(value));
    }

    public void m_128344_(String key, byte value) {
        this.tags.put(key, new ByteTag(value));
    }

    public void m_128379_(String key, boolean value) {
        m_128344_(key, (byte) (value ? 1 : 0));
    }

    public String m_128461_(String key) {
        return this.tags.get(key) instanceof StringTag tag ? tag.value() : "";
    }

    public int m_128451_(String key) {
        Tag tag = this.tags.get(key);
        return tag instanceof IntTag i ? i.value() : tag instanceof ByteTag b ? b.value() : 0;
    }

    public byte m_128445_(String key) {
        return (byte) m_128451_(key);
    }

    public boolean m_128471_(String key) {
        return m_128445_(key) != 0;
    }

    public CompoundTag m_128469_(String key) {
        return this.tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** getList: the list under key when its elements have the given type (an empty list counts). */
    public ListTag m_128437_(String key, int elementType) {
        if (this.tags.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).m_7060_() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    public boolean m_128425_(String key, int type) {
        Tag tag = this.tags.get(key);
        return tag != null && tag.m_7060_() == type;
    }

    public void m_128473_(String key) {
        this.tags.remove(key);
    }

    public boolean m_128456_() {
        return this.tags.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && this.tags.equals(tag.tags);
    }

    @Override
    public int hashCode() {
        return this.tags.hashCode();
    }

    @Override
    public String toString() {
        // This prints Java map and record text such as {name=StringTag[value=x]}, not the game's
        // SNBT form.
        return this.tags.toString();
    }
}
