/*
 * Asks the server to make a sketch from an image URL, using the pencil in the given hand and paper
 * in the other. Strings are written with limits of 1024, 128 and 64, and decode must read them in
 * that order with those limits. The requestId ties the server's later progress messages to this
 * request.
 */
package me.ralvelia.paintertable.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.network.NetworkEvent;

public record SubmitSketchUrlPayload(InteractionHand hand, String url, String name, String requestId) {
    public static void encode(SubmitSketchUrlPayload msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.hand);
        buf.m_130072_(msg.url, 1024);
        buf.m_130072_(msg.name, 128);
        buf.m_130072_(msg.requestId, 64);
    }

    public static SubmitSketchUrlPayload decode(FriendlyByteBuf buf) {
        return new SubmitSketchUrlPayload(buf.m_130066_(InteractionHand.class), buf.m_130136_(1024), buf.m_130136_(128), buf.m_130136_(64));
    }

    public static void handle(SubmitSketchUrlPayload msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer player = context.getSender();
        if (player != null) {
            context.enqueueWork(() -> SketchPayloadHandler.handleSubmitSketchUrl(msg, player));
        }
        context.setPacketHandled(true);
    }
}
