/*
 * Applies a selection string to the player's open PainterTableMenu, skipping the request when no
 * such menu is open or its f_38840_ differs from the payload's container id.
 */
package me.ralvelia.paintertable.network;

import me.ralvelia.paintertable.menu.PainterTableMenu;

import net.minecraft.server.level.ServerPlayer;

public final class SketchSelectionPayloadHandler {
    private SketchSelectionPayloadHandler() {}

    public static void handleUpdateSketchSelection(UpdateSketchSelectionPayload payload, ServerPlayer player) {
        if (!(player.f_36096_ instanceof PainterTableMenu menu)) {
            return;
        }
        if (menu.f_38840_ != payload.containerId()) {
            return;
        }
        menu.applySketchSelectionCsv(payload.selectionCsv());
    }
}
