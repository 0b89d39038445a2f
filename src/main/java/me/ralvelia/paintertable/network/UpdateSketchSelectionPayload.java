/*
 * Sends a painter table's selection, held in the single string selectionCsv, from the client to
 * the server with the container id of the menu it belongs to. The string limit is 2048 on both
 * encode and decode, and fields are read in the order they are written.
 */
package me.ralvelia.paintertable.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record UpdateSketchSelectionPayload(int containerId, String selectionCsv) {
    public static void encode(UpdateSketchSelectionPayload msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.containerId);
        buf.m_130072_(msg.selectionCsv, 2048);
    }

    public static UpdateSketchSelectionPayload decode(FriendlyByteBuf buf) {
        return new UpdateSketchSelectionPayload(buf.m_130242_(), buf.m_130136_(2048));
    }

    public static void handle(UpdateSketchSelectionPayload msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer player = context.getSender();
        // Without a sending player there is no menu to update, so nothing is queued, but the
        // packet is still marked handled.
        if (player != null) {
            context.enqueueWork(() -> SketchSelectionPayloadHandler.handleUpdateSketchSelection(msg, player));
        }
        context.setPacketHandled(true);
    }
}
