/*
 * Before opening, the book's current page is written back through SketchBookData, which clamps the
 * index and refreshes the name suffix. Then, only when level.f_46443_ is false and the player is a
 * ServerPlayer, a SketchBookMenu is opened for the hand holding the book. The hand is written into
 * the open-screen buffer, so the SketchBookMenu constructor that reads a FriendlyByteBuf can
 * rebuild the same menu for that hand.
 */
package me.ralvelia.paintertable.item;

import me.ralvelia.paintertable.menu.SketchBookMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class SketchBookItem extends Item {
    public SketchBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Runs on both sides and also repairs a stored page index that points past the last page.
        SketchBookData.setCurrentPage(stack, SketchBookData.getCurrentPage(stack));

        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            NetworkHooks.openScreen(
                    serverPlayer,
                    new SimpleMenuProvider(
                            (syncId, inventory, openedPlayer) -> new SketchBookMenu(syncId, inventory, hand),
                            Component.m_237115_("container.paintertable.sketch_book")
                    ),
                    buffer -> buffer.m_130068_(hand)
            );
        }

        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
