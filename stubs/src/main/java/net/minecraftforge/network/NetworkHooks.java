// Stand-in for Forge's NetworkHooks.openScreen: the server opens a menu, and the open-screen
// message (id, menu type, title and the mod's extra data) goes as bytes to the client, which makes
// its menu from the MenuType and its screen from MenuScreens.
package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.registries.ForgeRegistries;
import stubhost.Host;

public final class NetworkHooks {
    private NetworkHooks() {
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buffer -> buffer.m_130064_(pos));
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        Host host = Host.current();
        host.closeServerMenu();
        int containerId = player.m_9217_();
        AbstractContainerMenu menu = provider.m_7208_(containerId, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        FriendlyByteBuf extra = new FriendlyByteBuf();
        extraDataWriter.accept(extra);
        FriendlyByteBuf message = new FriendlyByteBuf();
        message.m_130130_(containerId);
        message.m_130072_(ForgeRegistries.MENU_TYPES.getKey(menu.m_6772_()).toString(), 256);
        message.m_130072_(Component.Serializer.toJson(provider.m_5446_()), 32767);
        // There is no size check here, while Forge throws IllegalArgumentException when the extra
        // data passes 32600 bytes.
        message.writeBytes(extra.toBytes());

        player.f_36096_ = menu;
        // The client menu and screen exist before this returns, not when a packet arrives, and no
        // PlayerContainerEvent.Open is posted as Forge does.
        menu.pairedClientMenu = openOnClient(new FriendlyByteBuf(message.toBytes()), host.clientPlayer);
        menu.m_38946_();
    }

    private static AbstractContainerMenu openOnClient(FriendlyByteBuf message, Player clientPlayer) {
        int containerId = message.m_130242_();
        MenuType<?> type = ForgeRegistries.MENU_TYPES.getValue(new ResourceLocation(message.m_130136_(256)));
        Component title = Component.Serializer.fromJson(message.m_130136_(32767));
        AbstractContainerMenu menu = type.create(containerId, clientPlayer.m_150109_(), new FriendlyByteBuf(message.readRemaining()));
        clientPlayer.f_36096_ = menu;
        Minecraft.m_91087_().m_91152_(MenuScreens.create(menu, clientPlayer.m_150109_(), title));
        return menu;
    }
}
