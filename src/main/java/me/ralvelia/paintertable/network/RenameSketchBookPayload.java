/*
 * Carries a new book title from the client to the server, along with the container id of the menu
 * it was typed into. decode must read the int, then the string, in the order encode writes them,
 * with the same limit of 128. The rename itself is queued onto the main thread and done by
 * SketchBookPayloadHandler.
 */
package me.ralvelia.paintertable.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record RenameSketchBookPayload(int containerId, String title) {
    public static void encode(RenameSketchBookPayload msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.containerId);
        buf.m_130072_(msg.title, 128);
    }

    public static RenameSketchBookPayload decode(FriendlyByteBuf buf) {
        return new RenameSketchBookPayload(buf.m_130242_(), buf.m_130136_(128));
    }

    public static void handle(RenameSketchBookPayload msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer player = context.getSender();
        if (player != null) {
            context.enqueueWork(() -> SketchBookPayloadHandler.handleRenameSketchBook(msg, player));
        }
        context.setPacketHandled(true);
    }
}
