/*
 * Client-side entry points for the sketch URL flow: one opens a SketchUrlInputScreen for the given
 * hand, the other passes server download-progress payloads to that screen while it is still
 * displayed.
 */
package me.ralvelia.paintertable.client;

import me.ralvelia.paintertable.client.gui.SketchUrlInputScreen;
import me.ralvelia.paintertable.network.SketchDownloadProgressPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;

public final class ClientSketchUi {

    private ClientSketchUi() {
    }

    public static void open(InteractionHand hand) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null) {
            return;
        }
        minecraft.m_91152_(new SketchUrlInputScreen(hand));
    }

    public static void handleDownloadProgress(SketchDownloadProgressPayload payload) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null) {
            return;
        }
        // Progress is dropped when any other screen, or none, is showing, so a closed input screen
        // never receives late updates.
        if (minecraft.f_91080_ instanceof SketchUrlInputScreen screen) {
            screen.handleDownloadProgress(payload);
        }
    }
}
