// Stand-in for the game's ContainerLevelAccess: the level and position a menu belongs to.
package net.minecraft.world.inventory;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ContainerLevelAccess {
    ContainerLevelAccess f_39287_ = new ContainerLevelAccess() {
        public <T> T m_39299_(BiFunction<Level, BlockPos, T> function, T fallback) {
            return fallback;
        }
    };

    static ContainerLevelAccess m_39289_(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            public <T> T m_39299_(BiFunction<Level, BlockPos, T> function, T fallback) {
                T result = function.apply(level, pos);
                return result == null ? fallback : result;
            }
        };
    }

    /** evaluate */
    <T> T m_39299_(BiFunction<Level, BlockPos, T> function, T fallback);
}
