/*
 * Handles using the pencil. It acts only when the opposite hand holds a DENSE_PAPER item; if so
 * and level.f_46443_ is set, it opens ClientSketchUi for the hand holding the pencil. Without
 * paper it returns the stack through m_19098_, and with paper but the flag unset through m_19096_,
 * without opening anything.
 */
package me.ralvelia.paintertable.item;

import me.ralvelia.paintertable.client.ClientSketchUi;
import me.ralvelia.paintertable.registry.ModBlocks;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class PencilItem extends Item {
    public PencilItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The opposite hand is found by flipping between the two hand values, so a pencil in the
        // off hand checks the main hand for paper, and the other way round.
        InteractionHand otherHand = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;

        if (!player.m_21120_(otherHand).m_150930_(ModBlocks.DENSE_PAPER.get())) {
            return InteractionResultHolder.m_19098_(stack);
        }

        if (level.f_46443_) {
            ClientSketchUi.open(hand);
            return InteractionResultHolder.m_19090_(stack);
        }
        return InteractionResultHolder.m_19096_(stack);
    }
}
