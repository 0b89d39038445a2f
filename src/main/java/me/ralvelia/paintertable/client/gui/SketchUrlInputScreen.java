/*
 * Screen that asks for a sketch name and an image URL, then sends both to the server as a
 * SubmitSketchUrlPayload tagged with a fresh request id. While the server downloads, the screen
 * locks its widgets, swallows Escape and Enter, and shows a percentage. handleDownloadProgress,
 * reached through ClientSketchUi, accepts only payloads carrying the current request id. It closes
 * the screen on success, or shows an error and unlocks the widgets so the user can retry. The
 * downloading flag is the shared state that submit, key handling, close handling and
 * updateButtonsState all read.
 */
package me.ralvelia.paintertable.client.gui;

import java.util.UUID;

import me.ralvelia.paintertable.network.ModNetwork;
import me.ralvelia.paintertable.network.SketchDownloadProgressPayload;
import me.ralvelia.paintertable.network.SubmitSketchUrlPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;

import org.lwjgl.glfw.GLFW;

public class SketchUrlInputScreen extends Screen {

    private final InteractionHand hand;
    private EditBox nameBox;
    private EditBox urlBox;
    private Button createButton;
    private Button cancelButton;

    /**
     * True from submit until a done payload for the current request arrives; every input path
     * checks it.
     */
    private boolean downloading;
    private int downloadProgress;
    /**
     * Regenerated on each submit, so payloads from an earlier request no longer match.
     */
    private String requestId = "";
    /**
     * Null until the first submit, so no status line is drawn before then.
     */
    private Component statusText;

    public SketchUrlInputScreen(InteractionHand hand) {
        super(Component.m_237115_("ui.paintertable.sketch_url.title"));
        this.hand = hand;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;

        // Widgets are laid out around the screen centre in a 240-pixel column: name box 24 px
        // above centre, URL box 16 px below, buttons at +46 and the status line at +72.
        this.nameBox = new EditBox(
                this.f_96547_,
                centerX - 120,
                centerY - 24,
                240,
                20,
                Component.m_237115_("ui.paintertable.sketch_url.name_input")
        );
        this.nameBox.m_94199_(128);
        this.m_142416_(this.nameBox);

        this.urlBox = new EditBox(
                this.f_96547_,
                centerX - 120,
                centerY + 16,
                240,
                20,
                Component.m_237115_("ui.paintertable.sketch_url.input")
        );
        this.urlBox.m_94199_(1024);
        this.urlBox.m_93692_(true);
        this.m_142416_(this.urlBox);
        // The URL box gets focus first because it is the only required field; the name may be left
        // empty.
        this.m_264313_(this.urlBox);

        this.createButton = this.m_142416_(Button.m_253074_(
                        Component.m_237115_("ui.paintertable.sketch_url.create"),
                        b -> submit()
                )
                .m_252987_(centerX - 120, centerY + 46, 116, 20)
                .m_253136_());
        this.cancelButton = this.m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.cancel"),
                        b -> this.m_7379_()
                )
                .m_252987_(centerX + 4, centerY + 46, 116, 20)
                .m_253136_());
        updateButtonsState();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // During a download, Escape and both Enter keys are consumed so the dialog can neither
        // close nor resubmit.
        if (this.downloading && (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            return true;
        }

        // Enter submits from whichever widget has focus, including the name box.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            submit();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private void submit() {
        if (this.downloading) {
            return;
        }
        // The null checks cover a call made before the boxes are created; input is trimmed, so a
        // URL of only spaces counts as empty.
        String url = this.urlBox == null ? "" : this.urlBox.m_94155_().trim();
        String name = this.nameBox == null ? "" : this.nameBox.m_94155_().trim();
        if (url.isEmpty()) {
            return;
        }

        // Setting the id and the flag before sending means any progress reply finds the screen
        // already waiting for this exact request.
        this.requestId = UUID.randomUUID().toString();
        this.downloading = true;
        this.downloadProgress = 0;
        // The bar starts at 0% right away instead of waiting for the first server payload.
        this.statusText = Component.m_237110_("ui.paintertable.sketch_url.downloading", this.downloadProgress);
        updateButtonsState();

        ModNetwork.CHANNEL.sendToServer(new SubmitSketchUrlPayload(this.hand, url, name, this.requestId));
    }

    public void handleDownloadProgress(SketchDownloadProgressPayload payload) {
        // Ignores stray payloads, for example those of an earlier request whose id was replaced by
        // a newer submit.
        if (payload == null || !payload.requestId().equals(this.requestId)) {
            return;
        }

        // Clamped to 0–100: a reported 150 shows as 100, and -5 shows as 0.
        this.downloadProgress = Math.max(0, Math.min(100, payload.progress()));
        if (payload.done()) {
            this.downloading = false;
            // Only success closes the screen; on failure it stays open with the input kept, so the
            // URL can be corrected.
            if (payload.success()) {
                this.m_7379_();
            } else {
                // A blank server message falls back to the translated generic failure text;
                // otherwise the message is shown literally, not as a translation key.
                if (payload.message() == null || payload.message().isBlank()) {
                    this.statusText = Component.m_237115_("ui.paintertable.sketch_url.download_failed");
                } else {
                    this.statusText = Component.m_237113_(payload.message());
                }
                // Unlocks the buttons and boxes again now that downloading is false.
                updateButtonsState();
            }
        } else {
            this.statusText = Component.m_237110_("ui.paintertable.sketch_url.downloading", this.downloadProgress);
        }
    }

    private void updateButtonsState() {
        if (this.createButton != null) {
            // Both buttons and both boxes follow the downloading flag; the null checks let submit
            // call this safely even if init has not run.
            this.createButton.f_93623_ = !this.downloading;
        }
        if (this.cancelButton != null) {
            this.cancelButton.f_93623_ = !this.downloading;
        }
        if (this.urlBox != null) {
            this.urlBox.m_94186_(!this.downloading);
        }
        if (this.nameBox != null) {
            this.nameBox.m_94186_(!this.downloading);
        }
    }

    @Override
    public boolean m_6913_() {
        // Closing with Escape is refused while a download is pending, matching the key handling in
        // m_7933_.
        return !this.downloading;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;
        // Title is centred above the name box; the captions sit 10 px above their boxes, aligned
        // to the column's left edge.
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, centerX, centerY - 54, 0xFFFFFF);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("ui.paintertable.sketch_url.name_caption"), centerX - 120, centerY - 34, 0xFFFFFF, true);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("ui.paintertable.sketch_url.url_caption"), centerX - 120, centerY + 6, 0xFFFFFF, true);

        if (this.statusText != null) {
            // The status line is drawn in grey, centred below the buttons.
            guiGraphics.m_280653_(this.f_96547_, this.statusText, centerX, centerY + 72, 0xA0A0A0);
        }
    }
}
