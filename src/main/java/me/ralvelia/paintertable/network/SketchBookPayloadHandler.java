/*
 * Applies rename requests on the server thread, but only to a SketchBookMenu the player has open.
 */
package me.ralvelia.paintertable.network;

import me.ralvelia.paintertable.menu.SketchBookMenu;

import net.minecraft.server.level.ServerPlayer;

public final class SketchBookPayloadHandler {
    private SketchBookPayloadHandler() {}

    public static void handleRenameSketchBook(RenameSketchBookPayload payload, ServerPlayer player) {
        if (!(player.f_36096_ instanceof SketchBookMenu menu)) {
            return;
        }
        // A request whose container id no longer equals the open menu's f_38840_ is dropped rather
        // than applied to a different menu.
        if (menu.f_38840_ != payload.containerId()) {
            return;
        }
        menu.renameBook(payload.title());
    }

    public static void handleRenameSketchInBook(RenameSketchInBookPayload payload, ServerPlayer player) {
        if (!(player.f_36096_ instanceof SketchBookMenu menu)) {
            return;
        }
        if (menu.f_38840_ != payload.containerId()) {
            return;
        }
        menu.renameCurrentSketch(payload.title());
    }
}
