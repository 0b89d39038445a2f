// Stand-in for the game's Level: one side's world of blocks, block entities and map data.
// The client's level has f_46443_ true; the server's is a ServerLevel.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class Level {
    public final boolean f_46443_;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<String, MapItemSavedData> maps = new HashMap<>();
    private int nextMapId;

    public Level(boolean isClientSide) {
        this.f_46443_ = isClientSide;
    }

    public boolean m_5776_() {
        return this.f_46443_;
    }

    /** getServer: none on the client. */
    public MinecraftServer m_7654_() {
        return null;
    }

    public BlockState m_8055_(BlockPos pos) {
        return this.blocks.get(pos);
    }

    /** setBlock: places the state and, for an entity block, its new block entity. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        this.blocks.put(pos, state);
        BlockEntity old = this.blockEntities.remove(pos);
        if (old != null) {
            old.m_7651_();
        }
        if (state.m_60734_() instanceof net.minecraft.world.level.block.EntityBlock entityBlock) {
            BlockEntity blockEntity = entityBlock.m_142194_(pos, state);
            if (blockEntity != null) {
                blockEntity.m_142339_(this);
                this.blockEntities.put(pos, blockEntity);
            }
        }
        return true;
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return this.blockEntities.get(pos);
    }

    /** The host's part: the block entities, for ticking. */
    public Iterable<BlockEntity> blockEntities() {
        return this.blockEntities.values();
    }

    public MapItemSavedData m_7489_(String key) {
        return this.maps.get(key);
    }

    public void m_142325_(String key, MapItemSavedData data) {
        this.maps.put(key, data);
    }

    public int m_7354_() {
        return this.nextMapId++;
    }
}
