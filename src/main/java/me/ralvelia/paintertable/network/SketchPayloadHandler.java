/*
 * Turns a submitted image URL into a sketch item on the server. It checks the hands and the URL,
 * then has MapArtImageService cache the image while forwarding its progress. On success it spends
 * paper and pencil and gives a sketch that records the URL and image id. Rejections and results
 * reach the client as progress messages with done set.
 */
package me.ralvelia.paintertable.network;

import java.util.concurrent.CompletableFuture;

import me.ralvelia.paintertable.image.MapArtImageService;
import me.ralvelia.paintertable.registry.ModBlocks;
import me.ralvelia.paintertable.registry.ModDataComponents;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

public final class SketchPayloadHandler {
    private SketchPayloadHandler() {}

    public static void handleSubmitSketchUrl(SubmitSketchUrlPayload payload, ServerPlayer player) {
        InteractionHand hand = payload.hand();
        // The pencil must be in the hand the client named and the paper in the other. With
        // OFF_HAND, the pencil is read from the off hand and the paper from the main hand.
        InteractionHand other = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        ItemStack pencilStack = player.m_21120_(hand);
        ItemStack paperStack = player.m_21120_(other);

        if (!pencilStack.m_150930_(ModBlocks.PENCIL.get()) || !paperStack.m_150930_(ModBlocks.DENSE_PAPER.get())) {
            sendProgress(player, payload.requestId(), 0, true, false, "Need pencil in one hand and dense paper in the other");
            return;
        }
        // A null URL counts as empty, and trimming means a URL of only spaces is rejected too.
        String normalizedUrl = payload.url() == null ? "" : payload.url().trim();
        if (normalizedUrl.isEmpty()) {
            sendProgress(player, payload.requestId(), 0, true, false, "Empty URL");
            return;
        }
        String sketchName = payload.name() == null ? "" : payload.name().trim();

        // Sends 1 rather than 0, so the client sees the request start before the service reports
        // anything.
        sendProgress(player, payload.requestId(), 1, false, false, "");
        // The download runs on a background worker so a slow host cannot stall the server; the
        // paper, pencil and sketch change hands back on the server thread, if both items are left.
        CompletableFuture.supplyAsync(() -> MapArtImageService.cacheImageFromUrl(normalizedUrl,
                progress -> sendProgress(player, payload.requestId(), progress, false, false, "")), Util.m_183991_()).thenAcceptAsync(stored -> {
            // A missing or blank image id means failure; the service's error text is shown when it
            // gave one.
            if (stored.imageId() == null || stored.imageId().isBlank()) {
                sendProgress(player, payload.requestId(), 100, true, false, stored.error() == null ? "Download failed" : stored.error());
                return;
            }
            // This re-tests the same ItemStack objects captured before the download, not whatever
            // the hands hold now.
            if (!pencilStack.m_150930_(ModBlocks.PENCIL.get()) || !paperStack.m_150930_(ModBlocks.DENSE_PAPER.get())) {
                sendProgress(player, payload.requestId(), 100, true, false, "Need pencil in one hand and dense paper in the other");
                return;
            }
            // Prefers the URL form the service stored, falling back to the trimmed URL the player
            // sent.
            String sketchUrl = stored.normalizedUrl() == null ? normalizedUrl : stored.normalizedUrl();

            // Creative-mode players keep their paper and pencil durability
            if (!player.m_150110_().f_35937_) {
                paperStack.m_41774_(1);
                pencilStack.m_41622_(1, player, p -> p.m_21190_(hand));
            }

            ItemStack sketch = new ItemStack(ModBlocks.SKETCH.get());
            if (!sketchName.isEmpty()) {
                sketch.m_41714_(Component.m_237113_(sketchName));
            }
            ModDataComponents.setSketchUrl(sketch, sketchUrl);
            ModDataComponents.setSketchImageId(sketch, stored.imageId());
            ModDataComponents.setSketchWidth(sketch, 1);
            ModDataComponents.setSketchHeight(sketch, 1);
            ModDataComponents.setSketchDither(sketch, true);
            // When m_36356_ returns false, the sketch goes to m_36176_ instead.
            if (!player.m_36356_(sketch)) {
                player.m_36176_(sketch, false);
            }
            sendProgress(player, payload.requestId(), 100, true, true, "");
        }, player.m_20194_());
    }

    private static void sendProgress(ServerPlayer player, String requestId, int progress, boolean done, boolean success, String message) {
        // Null ids and messages become empty strings because the payload encodes both as strings;
        // the message goes only to this player.
        if (player == null) return;
        String safeId = requestId == null ? "" : requestId;
        String safeMsg = message == null ? "" : message;
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SketchDownloadProgressPayload(safeId, progress, done, success, safeMsg));
    }
}
