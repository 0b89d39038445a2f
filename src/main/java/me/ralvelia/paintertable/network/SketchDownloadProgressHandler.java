/*
 * Passes a download progress update received on the client straight to ClientSketchUi, with no
 * checks.
 */
package me.ralvelia.paintertable.network;

import me.ralvelia.paintertable.client.ClientSketchUi;

public final class SketchDownloadProgressHandler {
    private SketchDownloadProgressHandler() {}

    public static void handleSketchDownloadProgress(SketchDownloadProgressPayload payload) {
        ClientSketchUi.handleDownloadProgress(payload);
    }
}
