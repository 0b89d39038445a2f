/*
 * Asks the server to retitle the sketch currently shown in an open sketch book, naming the menu by
 * its container id. The int and the string are read back in the order encode writes them, each
 * string side using the limit 128. Work is queued to the main thread, and SketchBookPayloadHandler
 * applies it.
 */
package me.ralvelia.paintertable.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record RenameSketchInBookPayload(int containerId, String title) {
    public static void encode(RenameSketchInBookPayload msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.containerId);
        buf.m_130072_(msg.title, 128);
    }

    public static RenameSketchInBookPayload decode(FriendlyByteBuf buf) {
        return new RenameSketchInBookPayload(buf.m_130242_(), buf.m_130136_(128));
    }

    public static void handle(RenameSketchInBookPayload msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer player = context.getSender();
        // With no sending player there is no menu to act on, so nothing is queued, yet the packet
        // is still marked handled.
        if (player != null) {
            context.enqueueWork(() -> SketchBookPayloadHandler.handleRenameSketchInBook(msg, player));
        }
        context.setPacketHandled(true);
    }
}
