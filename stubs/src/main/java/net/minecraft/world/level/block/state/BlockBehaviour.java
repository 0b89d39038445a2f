// Stand-in for the game's BlockBehaviour with its Properties.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected BlockBehaviour(Properties properties) {
    }

    public static class Properties {
        /** copy: the same properties as the given block's. */
        public static Properties m_60926_(BlockBehaviour block) {
            return new Properties();
        }
    }
}
