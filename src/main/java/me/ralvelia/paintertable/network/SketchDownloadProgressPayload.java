/*
 * Tells the client how far a sketch download has got. It is keyed by the requestId the client
 * chose when it submitted the URL, and done marks the last message for that request.
 */
package me.ralvelia.paintertable.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SketchDownloadProgressPayload(String requestId, int progress, boolean done, boolean success, String message) {
    public static void encode(SketchDownloadProgressPayload msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.requestId, 64);
        buf.m_130130_(msg.progress);
        buf.writeBoolean(msg.done);
        buf.writeBoolean(msg.success);
        buf.m_130072_(msg.message, 256);
    }

    public static SketchDownloadProgressPayload decode(FriendlyByteBuf buf) {
        return new SketchDownloadProgressPayload(buf.m_130136_(64), buf.m_130242_(), buf.readBoolean(), buf.readBoolean(), buf.m_130136_(256));
    }

    public static void handle(SketchDownloadProgressPayload msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // This message travels to the client, so there is no sender check. The inner lambda runs
        // only on the client dist, so a dedicated server never reaches the client UI class.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> SketchDownloadProgressHandler.handleSketchDownloadProgress(msg)));
        context.setPacketHandled(true);
    }
}
