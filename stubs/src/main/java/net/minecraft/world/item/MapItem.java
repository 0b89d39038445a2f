// Stand-in for the game's MapItem: filled maps whose colours live in the level under "map_<id>".
package net.minecraft.world.item;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class MapItem extends Item {
    public MapItem(Properties properties) {
        super(properties);
    }

    /** create: a filled map with a new id and fresh data stored in the level. */
    public static ItemStack m_42886_(Level level, int x, int z, byte scale, boolean tracking, boolean unlimited) {
        ItemStack stack = new ItemStack(Items.f_42573_);
        int id = level.m_7354_();
        stack.m_41784_().m_128405_("map", id);
        level.m_142325_(m_42848_(id), new MapItemSavedData(x, z, scale, false));
        return stack;
    }

    public static MapItemSavedData m_42853_(ItemStack stack, Level level) {
        Integer id = m_151131_(stack);
        return id == null ? null : level.m_7489_(m_42848_(id));
    }

    public static Integer m_151131_(ItemStack stack) {
        return stack.m_41783_() != null && stack.m_41783_().m_128425_("map", 3) ? stack.m_41783_().m_128451_("map") : null;
    }

    public static String m_42848_(int id) {
        return "map_" + id;
    }
}
