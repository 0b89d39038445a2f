/*
 * Shows a sketch book as a single book page on the client: page buttons, two rename fields (book
 * title and current sketch title) and a map-grid preview of the sketch on that page. Every frame,
 * m_88315_ polls the preview state, pulls titles from the menu into unfocused boxes, then draws.
 * Titles flow the other way through onTitleChanged, onSketchTitleChanged and the flush methods,
 * which rename locally and send a payload, with lastSynced fields filtering repeats. The preview
 * is decoded off-thread and cached by request key. The texture is then uploaded on the render
 * thread and released when the image changes or the screen closes.
 */
package me.ralvelia.paintertable.menu;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import me.ralvelia.paintertable.image.MapArtImageService;
import me.ralvelia.paintertable.image.MapPaletteQuantizer;
import me.ralvelia.paintertable.network.ModNetwork;
import me.ralvelia.paintertable.network.RenameSketchBookPayload;
import me.ralvelia.paintertable.network.RenameSketchInBookPayload;
import me.ralvelia.paintertable.registry.ModDataComponents;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.PageButton;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

public class SketchBookScreen extends AbstractContainerScreen<SketchBookMenu> {
    private static final ResourceLocation BOOK_TEXTURE = new ResourceLocation("minecraft", "textures/gui/book.png");
    private static final int PAGE_TEXT_COLOR = 0x3F3F3F;
    private static final int TITLE_FIELD_X = 37;
    private static final int TITLE_FIELD_WIDTH = 108;
    private static final int PREVIEW_W = 90;
    private static final int PREVIEW_H = 90;
    private static final int PREVIEW_CACHE_LIMIT = 4;
    private static final int PREVIEW_PIXELS_PER_MAP = 128;
    private static final int PREVIEW_CANVAS_RES = 1024;
    private static final int PREVIEW_MAX_SIDE = 2048;
    private static final int PREVIEW_GRID_COLOR = 0xC0000000;
    /**
     * Static, so it is shared by every instance of this screen. The third constructor argument
     * makes iteration order follow access, so removeEldestEntry drops the least recently read or
     * written entry once a fifth key arrives. Only previews without an error are put here.
     */
    private static final Map<String, PreviewData> PREVIEW_CACHE = Collections.synchronizedMap(
            new LinkedHashMap<String, PreviewData>(16, 0.75F, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, PreviewData> eldest) {
                    return size() > PREVIEW_CACHE_LIMIT;
                }
            });

    private PageButton prevPageButton;
    private PageButton nextPageButton;
    private EditBox titleBox;
    private EditBox sketchTitleBox;
    /**
     * Pending off-thread preview load; polled and joined in updatePreviewState, cancelled when the
     * request key changes or the screen closes.
     */
    private CompletableFuture<PreviewData> previewFuture;
    /**
     * Identifies the image, map size and dither of the preview now wanted; setting it to "" forces
     * the next updatePreviewState to treat the page as new.
     */
    private String previewRequestKey = "";
    /**
     * Last normalized title this screen sent or accepted from the menu; used to skip sending an
     * unchanged title again.
     */
    private String lastSyncedTitle = "";
    private String lastSyncedSketchTitle = "";
    /**
     * Set only while the screen writes a value into the box itself, so the change responder does
     * not echo it back to the server.
     */
    private boolean suppressTitleSync;
    private boolean suppressSketchTitleSync;

    private ResourceLocation previewTextureId;
    private DynamicTexture previewTexture;
    private int previewWidth;
    private int previewHeight;
    /**
     * Source rectangle inside the uploaded canvas that holds the actual image, excluding the
     * letterbox fill; renderPreview draws only this region.
     */
    private int previewSrcX;
    private int previewSrcY;
    private int previewSrcW;
    private int previewSrcH;
    /**
     * Map counts of the current sketch, refreshed every frame and used to size the preview cell
     * grid; they start at 1 so the size division is valid before any sketch is read.
     */
    private int previewMapsX = 1;
    private int previewMapsY = 1;

    public SketchBookScreen(SketchBookMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The 192 by 192 values are reused in m_7286_ as the book texture region size and to
        // center the preview horizontally.
        this.f_97726_ = 192;
        this.f_97727_ = 192;
        this.f_97731_ = 10_000;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int x = this.f_97735_;
        int y = this.f_97736_;
        // Buttons are positioned relative to the screen origin f_97735_/f_97736_, so this must run
        // after super.m_7856_ sets those.
        this.prevPageButton = this.m_142416_(new PageButton(x + 43, y + 159, false, button -> sendMenuButton(SketchBookMenu.BUTTON_PREV_PAGE), true));
        this.nextPageButton = this.m_142416_(new PageButton(x + 116, y + 159, true, button -> sendMenuButton(SketchBookMenu.BUTTON_NEXT_PAGE), true));

        this.titleBox = new NoShadowEditBox(this.f_96547_, x + TITLE_FIELD_X, y + 13, TITLE_FIELD_WIDTH, 16,
                Component.m_237115_("ui.paintertable.sketch_book.rename"));
        // Both boxes take at most 64 characters, have their default frame disabled, and are drawn
        // by renderEditBoxNoShadow instead of their own render.
        this.titleBox.m_94199_(64);
        this.titleBox.m_94182_(false);
        this.titleBox.m_94202_(0);
        this.titleBox.m_94205_(0);
        this.titleBox.m_257771_(Component.m_237115_("ui.paintertable.sketch_book.rename")
                .m_130938_(style -> style.m_178520_(PAGE_TEXT_COLOR)));
        this.titleBox.m_94151_(this::onTitleChanged);
        this.m_142416_(this.titleBox);

        this.sketchTitleBox = new NoShadowEditBox(this.f_96547_, x + TITLE_FIELD_X, y + 142, TITLE_FIELD_WIDTH, 16,
                Component.m_237115_("ui.paintertable.sketch_book.rename_sketch"));
        this.sketchTitleBox.m_94199_(64);
        this.sketchTitleBox.m_94182_(false);
        this.sketchTitleBox.m_94202_(0);
        this.sketchTitleBox.m_94205_(0);
        this.sketchTitleBox.m_257771_(Component.m_237115_("ui.paintertable.sketch_book.rename_sketch")
                .m_130938_(style -> style.m_178520_(PAGE_TEXT_COLOR)));
        this.sketchTitleBox.m_94151_(this::onSketchTitleChanged);
        this.m_142416_(this.sketchTitleBox);

        // The initial value is written with the suppress flag up, so filling the box does not send
        // a rename, and lastSyncedTitle is set so the first real edit is compared against it.
        String initialTitle = this.f_97732_.getBookCustomTitle();
        this.suppressTitleSync = true;
        this.titleBox.m_94144_(initialTitle);
        this.suppressTitleSync = false;
        this.lastSyncedTitle = normalizeTitle(initialTitle);

        String initialSketchTitle = this.f_97732_.getCurrentSketchCustomTitle();
        this.suppressSketchTitleSync = true;
        this.sketchTitleBox.m_94144_(initialSketchTitle);
        this.suppressSketchTitleSync = false;
        this.lastSyncedSketchTitle = normalizeTitle(initialSketchTitle);

        updatePageButtons();
    }

    /**
     * Page changes are predicted locally so the preview and buttons react at once; the button id
     * is still sent to the server afterwards in every case. Example with three pages on page 0:
     * prev gives target 0, nothing changes locally; next gives target 1, the page is set and
     * previewRequestKey is cleared so the new page's sketch loads.
     */
    private void sendMenuButton(int id) {
        if (id == SketchBookMenu.BUTTON_PREV_PAGE || id == SketchBookMenu.BUTTON_NEXT_PAGE) {
            int page = this.f_97732_.getCurrentPage();
            int max = Math.max(0, this.f_97732_.getPageCount() - 1);
            int target = id == SketchBookMenu.BUTTON_PREV_PAGE ? Math.max(0, page - 1) : Math.min(max, page + 1);
            if (target != page) {
                this.f_97732_.setClientPage(target);
                updatePageButtons();
                previewRequestKey = "";
            }
        }
        // Sends the click to the server using the menu's f_38840_ id, skipped when the client or
        // its f_91072_ is absent.
        if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
            this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, id);
        }
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        // Centers the 90-pixel preview in the 192-wide book: (192 - 90) / 2 = 51 pixels from the
        // left edge.
        int previewX = x + (this.f_97726_ - PREVIEW_W) / 2;

        guiGraphics.m_280163_(BOOK_TEXTURE, x, y, 0, 0, this.f_97726_, this.f_97727_, 256, 256);
        // Dark backdrop under the preview, the same color as the canvas letterbox fill in
        // buildPreviewCanvas, so the letterbox bands blend with it.
        guiGraphics.m_280509_(previewX, y + 49, previewX + PREVIEW_W, y + 49 + PREVIEW_H, 0xFF161A20);
        renderPreview(guiGraphics, previewX, y + 49);
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // The page index is zero-based, so page 0 of 3 is shown with the arguments 1 and 3; the
        // text is centered using its measured width.
        String pageText = Component.m_237110_("ui.paintertable.sketch_book.page",
                this.f_97732_.getCurrentPage() + 1, this.f_97732_.getPageCount()).getString();
        int pageX = (this.f_97726_ - this.f_96547_.m_92895_(pageText)) / 2;
        guiGraphics.m_280056_(this.f_96547_, pageText, pageX, 32, PAGE_TEXT_COLOR, false);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The preview and title state is refreshed before drawing on every frame, which is also
        // how finished preview loads are picked up.
        updatePreviewState();
        syncTitleFromMenu();
        syncSketchTitleFromMenu();
        updatePageButtons();
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        // The boxes draw nothing themselves (NoShadowEditBox), so their text is drawn here after
        // super so it sits above the widgets.
        renderEditBoxNoShadow(guiGraphics, this.titleBox, Component.m_237115_("ui.paintertable.sketch_book.rename"));
        renderEditBoxNoShadow(guiGraphics, this.sketchTitleBox, Component.m_237115_("ui.paintertable.sketch_book.rename_sketch"));
        this.m_280072_(guiGraphics, mouseX, mouseY);
    }

    @Override
    public void m_7861_() {
        // Any unsent edits are flushed before teardown; the preview texture is released and a
        // still-running load is cancelled so its result is never applied.
        flushTitleToServer();
        flushSketchTitleToServer();
        super.m_7861_();
        releasePreviewTexture();
        if (this.previewFuture != null) {
            this.previewFuture.cancel(true);
            this.previewFuture = null;
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While either box has focus, a key matching the f_92092_ mapping is consumed here, so
        // typing that key does not trigger its usual action through super.
        if ((this.titleBox != null && this.titleBox.m_93696_())
                || (this.sketchTitleBox != null && this.sketchTitleBox.m_93696_())) {
            if (this.f_96541_ != null && this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) {
                return true;
            }
        }

        // Enter commits the focused box's title immediately instead of waiting for the screen to
        // close.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            if (this.titleBox != null && this.titleBox.m_93696_()) {
                flushTitleToServer();
                return true;
            }
            if (this.sketchTitleBox != null && this.sketchTitleBox.m_93696_()) {
                flushSketchTitleToServer();
                return true;
            }
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Typed characters go straight to the sketch title box while it has focus; the book title
        // box receives them through super.
        if (this.sketchTitleBox != null && this.sketchTitleBox.m_93696_()) {
            return this.sketchTitleBox.m_5534_(codePoint, modifiers);
        }
        return super.m_5534_(codePoint, modifiers);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // After super handles the click, at most one box keeps focus: if the sketch box gained
        // focus, the title box loses it, and the second check clears the sketch box when the title
        // box is focused.
        boolean clicked = super.m_6375_(mouseX, mouseY, button);
        if (this.sketchTitleBox != null && this.titleBox != null && this.sketchTitleBox.m_93696_()) {
            this.titleBox.m_93692_(false);
        }
        if (this.titleBox != null && this.sketchTitleBox != null && this.titleBox.m_93696_()) {
            this.sketchTitleBox.m_93692_(false);
        }
        return clicked;
    }

    /**
     * Runs on every edit of the sketch title box. The value is trimmed, so adding a trailing space
     * to "Tree" gives "Tree" again and sends nothing. A real change renames the sketch in the
     * local menu and sends the same name to the server.
     */
    private void onSketchTitleChanged(String value) {
        if (this.suppressSketchTitleSync) {
            return;
        }
        String normalized = normalizeTitle(value);
        if (normalized.equals(this.lastSyncedSketchTitle)) {
            return;
        }
        this.lastSyncedSketchTitle = normalized;
        this.f_97732_.renameCurrentSketch(normalized);
        ModNetwork.CHANNEL.sendToServer(new RenameSketchInBookPayload(this.f_97732_.f_38840_, normalized));
    }

    private void syncSketchTitleFromMenu() {
        // A focused box is left alone so menu updates never overwrite text the player is typing.
        if (this.sketchTitleBox == null || this.sketchTitleBox.m_93696_()) {
            return;
        }
        String menuTitle = normalizeTitle(this.f_97732_.getCurrentSketchCustomTitle());
        String boxTitle = normalizeTitle(this.sketchTitleBox.m_94155_());
        if (menuTitle.equals(boxTitle)) {
            return;
        }
        this.suppressSketchTitleSync = true;
        // The menu value is written with the suppress flag up, and lastSyncedSketchTitle is
        // updated so the next flush does not send it back.
        this.sketchTitleBox.m_94144_(menuTitle);
        this.suppressSketchTitleSync = false;
        this.lastSyncedSketchTitle = menuTitle;
    }

    /**
     * Commits whatever the box holds now, on Enter or screen close; the comparison with
     * lastSyncedSketchTitle avoids a second send of a name the responder already sent.
     */
    private void flushSketchTitleToServer() {
        if (this.sketchTitleBox == null) {
            return;
        }
        String normalized = normalizeTitle(this.sketchTitleBox.m_94155_());
        if (normalized.equals(this.lastSyncedSketchTitle)) {
            return;
        }
        this.lastSyncedSketchTitle = normalized;
        this.f_97732_.renameCurrentSketch(normalized);
        ModNetwork.CHANNEL.sendToServer(new RenameSketchInBookPayload(this.f_97732_.f_38840_, normalized));
    }

    private void updatePreviewState() {
        ItemStack sketch = this.f_97732_.getCurrentPageSketch();
        String imageId = PainterTableMenu.extractImageIdFromSketch(sketch);
        String url = PainterTableMenu.extractUrlFromSketch(sketch);
        int mapW = Math.max(1, ModDataComponents.getSketchWidth(sketch, 1));
        int mapH = Math.max(1, ModDataComponents.getSketchHeight(sketch, 1));
        boolean dither = ModDataComponents.getSketchDither(sketch, true);
        this.previewMapsX = mapW;
        this.previewMapsY = mapH;
        // The key combines the image source with map size and dither, so any of them changing
        // starts a new load. Example: image id "abc", 2 by 1 maps, dither on gives "id:abc|2|1|1".
        // With no id the URL text is used instead.
        String key = (imageId == null ? (url == null ? "" : url) : "id:" + imageId)
                + "|" + mapW + "|" + mapH + "|" + (dither ? "1" : "0");

        if (!key.equals(this.previewRequestKey)) {
            this.previewRequestKey = key;
            // A load for the previous key is cancelled; if it still completes, the key check below
            // discards its result.
            if (this.previewFuture != null) {
                this.previewFuture.cancel(true);
                this.previewFuture = null;
            }

            // A sketch with neither an image id nor a URL clears the preview and starts no load.
            if ((imageId == null || imageId.isBlank()) && (url == null || url.isBlank())) {
                releasePreviewTexture();
                return;
            }

            PreviewData cached = PREVIEW_CACHE.get(key);
            // A cached success is applied at once on the render thread and no load is started.
            if (cached != null && cached.error() == null && cached.width() > 0 && cached.height() > 0) {
                applyPreviewTexture(cached);
                return;
            }

            // The key is captured in a local so the background task tags its result with the key
            // it was started for.
            String requestKey = this.previewRequestKey;
            this.previewFuture = CompletableFuture.supplyAsync(() ->
                    loadPreview(requestKey, imageId, url, mapW, mapH, dither), Util.m_183991_());
        }

        // Polled each frame; join only runs once the future is done, so it does not block
        // rendering.
        if (this.previewFuture != null && this.previewFuture.isDone()) {
            PreviewData data;
            try {
                data = this.previewFuture.join();
            } catch (Exception e) {
                this.previewFuture = null;
                releasePreviewTexture();
                return;
            }
            this.previewFuture = null;

            // Results for a key that is no longer current are dropped; they are not cached either.
            if (!this.previewRequestKey.equals(data.key())) {
                return;
            }

            if (data.error() != null) {
                releasePreviewTexture();
                return;
            }

            applyPreviewTexture(data);
            PREVIEW_CACHE.put(data.key(), data);
        }
    }

    /**
     * Runs off the render thread and only builds plain pixel data; no texture is created here. The
     * load size is 128 pixels per map, clamped to 1..2048 per side: 3 maps wide gives 384, 20 maps
     * wide gives 2560, clamped to 2048. A non-blank image id reads the cached image, otherwise the
     * URL is fetched. A missing image becomes an error result rather than an exception.
     */
    private PreviewData loadPreview(String key, String imageId, String url, int mapW, int mapH, boolean dither) {
        int targetW = Math.max(1, Math.min(PREVIEW_MAX_SIDE, mapW * PREVIEW_PIXELS_PER_MAP));
        int targetH = Math.max(1, Math.min(PREVIEW_MAX_SIDE, mapH * PREVIEW_PIXELS_PER_MAP));
        BufferedImage source;
        if (imageId != null && !imageId.isBlank()) {
            source = MapArtImageService.loadScaledCachedImage(imageId, targetW, targetH);
            if (source == null) {
                return PreviewData.error(key, "cache_miss");
            }
        } else {
            MapArtImageService.UrlLoadResult remote = MapArtImageService.loadScaledImageFromUrlDetailed(url, targetW, targetH);
            source = remote.image();
            if (source == null) {
                return PreviewData.error(key, remote.error() == null ? "load_failed" : remote.error());
            }
        }

        // The image is reduced to the map palette with or without dither, turned to gray, then
        // letterboxed into a 1024 by 1024 canvas whose image rectangle is returned alongside the
        // pixels.
        BufferedImage quantized = MapPaletteQuantizer.quantizeForPreview(source, dither);
        BufferedImage grayscale = toGrayscale(quantized);
        CanvasBuild canvasBuild = buildPreviewCanvas(grayscale, PREVIEW_CANVAS_RES, PREVIEW_CANVAS_RES);
        BufferedImage canvas = canvasBuild.image();
        // Pixels are read row by row into one array of width times height ARGB values, the order
        // applyPreviewTexture walks.
        int[] argb = canvas.getRGB(0, 0, canvas.getWidth(), canvas.getHeight(), null, 0, canvas.getWidth());
        return PreviewData.ok(key, argb, canvas.getWidth(), canvas.getHeight(), canvasBuild.srcX(), canvasBuild.srcY(), canvasBuild.srcW(), canvasBuild.srcH());
    }

    /**
     * Must run on the render thread since it creates and registers a texture; any previous texture
     * is released first so only one is held. The NativeImage takes ABGR, so red and blue are
     * swapped: 0xFF112233 becomes 0xFF332211.
     */
    private void applyPreviewTexture(PreviewData data) {
        releasePreviewTexture();
        NativeImage image = new NativeImage(data.width(), data.height(), true);
        int idx = 0;
        for (int y = 0; y < data.height(); y++) {
            for (int x = 0; x < data.width(); x++) {
                int argb = data.argb()[idx++];
                int a = (argb >>> 24) & 0xFF;
                int r = (argb >>> 16) & 0xFF;
                int g = (argb >>> 8) & 0xFF;
                int b = argb & 0xFF;
                int abgr = (a << 24) | (b << 16) | (g << 8) | r;
                image.m_84988_(x, y, abgr);
            }
        }

        this.previewTexture = new DynamicTexture(image);
        this.previewTexture.m_117960_(false, false);
        // Registers the texture under a dynamic id built from "sketch_book_preview"; the returned
        // id is what renderPreview draws and releasePreviewTexture frees.
        this.previewTextureId = this.f_96541_.m_91097_().m_118490_("sketch_book_preview", this.previewTexture);
        this.previewWidth = data.width();
        this.previewHeight = data.height();
        this.previewSrcX = data.srcX();
        this.previewSrcY = data.srcY();
        this.previewSrcW = data.srcW();
        this.previewSrcH = data.srcH();
    }

    /**
     * Fits the map grid into the 90 by 90 area using a square cell per map. Example with 3 by 2
     * maps: cell = min(90/3, 90/2) = 30, so the draw area is 90 by 60, offset 15 pixels down. Only
     * the image rectangle of the canvas is drawn, scaled to exactly fill that area.
     */
    private void renderPreview(GuiGraphics guiGraphics, int x, int y) {
        if (this.previewTextureId == null || this.previewWidth <= 0 || this.previewHeight <= 0) {
            return;
        }
        int mapsX = Math.max(1, this.previewMapsX);
        int mapsY = Math.max(1, this.previewMapsY);
        int cell = Math.max(1, Math.min(PREVIEW_W / mapsX, PREVIEW_H / mapsY));
        int drawW = Math.max(1, cell * mapsX);
        int drawH = Math.max(1, cell * mapsY);
        int drawX = x + (PREVIEW_W - drawW) / 2;
        int drawY = y + (PREVIEW_H - drawH) / 2;

        // Clipping to the preview box keeps the scaled texture from spilling out; it is turned off
        // again at m_280618_ after the pose is popped.
        guiGraphics.m_280588_(x, y, x + PREVIEW_W, y + PREVIEW_H);
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(drawX, drawY, 0.0F);
        // Scale maps source pixels onto the draw area. For a 384 by 256 source the canvas image
        // rectangle is 1024 by 683, so the factors are 90/1024 and 60/683.
        guiGraphics.m_280168_().m_85841_((float) drawW / Math.max(1, this.previewSrcW), (float) drawH / Math.max(1, this.previewSrcH), 1.0F);
        guiGraphics.m_280163_(this.previewTextureId,
                0, 0,
                this.previewSrcX, this.previewSrcY,
                this.previewSrcW, this.previewSrcH,
                this.previewWidth, this.previewHeight);
        guiGraphics.m_280168_().m_85849_();
        guiGraphics.m_280618_();

        // Four one-pixel rectangles frame the drawn grid area in black with alpha 0xC0.
        guiGraphics.m_280509_(drawX, drawY, drawX + drawW, drawY + 1, PREVIEW_GRID_COLOR);
        guiGraphics.m_280509_(drawX, drawY + drawH - 1, drawX + drawW, drawY + drawH, PREVIEW_GRID_COLOR);
        guiGraphics.m_280509_(drawX, drawY, drawX + 1, drawY + drawH, PREVIEW_GRID_COLOR);
        guiGraphics.m_280509_(drawX + drawW - 1, drawY, drawX + drawW, drawY + drawH, PREVIEW_GRID_COLOR);
    }

    /**
     * Safe to call repeatedly: each part is freed only if present, and zeroing the sizes makes
     * renderPreview skip drawing until a new texture is applied.
     */
    private void releasePreviewTexture() {
        if (this.previewTextureId != null && this.f_96541_ != null) {
            this.f_96541_.m_91097_().m_118513_(this.previewTextureId);
            this.previewTextureId = null;
        }
        if (this.previewTexture != null) {
            this.previewTexture.close();
            this.previewTexture = null;
        }
        this.previewWidth = 0;
        this.previewHeight = 0;
        this.previewSrcX = 0;
        this.previewSrcY = 0;
        this.previewSrcW = 0;
        this.previewSrcH = 0;
    }

    /**
     * f_93624_ is true only when a page exists in that direction; with one page (or a count of 0)
     * both are false.
     */
    private void updatePageButtons() {
        if (this.prevPageButton == null || this.nextPageButton == null) {
            return;
        }
        int page = this.f_97732_.getCurrentPage();
        int pageCount = this.f_97732_.getPageCount();
        this.prevPageButton.f_93624_ = page > 0;
        this.nextPageButton.f_93624_ = page < pageCount - 1;
    }

    /**
     * Same flow as onSketchTitleChanged but renames the book and sends the book rename payload.
     */
    private void onTitleChanged(String value) {
        if (this.suppressTitleSync) {
            return;
        }
        String normalized = normalizeTitle(value);
        if (normalized.equals(this.lastSyncedTitle)) {
            return;
        }
        this.lastSyncedTitle = normalized;
        this.f_97732_.renameBook(normalized);
        ModNetwork.CHANNEL.sendToServer(new RenameSketchBookPayload(this.f_97732_.f_38840_, normalized));
    }

    private void syncTitleFromMenu() {
        if (this.titleBox == null || this.titleBox.m_93696_()) {
            return;
        }
        String menuTitle = normalizeTitle(this.f_97732_.getBookCustomTitle());
        String boxTitle = normalizeTitle(this.titleBox.m_94155_());
        if (menuTitle.equals(boxTitle)) {
            return;
        }
        this.suppressTitleSync = true;
        this.titleBox.m_94144_(menuTitle);
        this.suppressTitleSync = false;
        this.lastSyncedTitle = menuTitle;
    }

    private void flushTitleToServer() {
        if (this.titleBox == null) {
            return;
        }
        String normalized = normalizeTitle(this.titleBox.m_94155_());
        if (normalized.equals(this.lastSyncedTitle)) {
            return;
        }
        this.lastSyncedTitle = normalized;
        this.f_97732_.renameBook(normalized);
        ModNetwork.CHANNEL.sendToServer(new RenameSketchBookPayload(this.f_97732_.f_38840_, normalized));
    }

    private void renderEditBoxNoShadow(GuiGraphics guiGraphics, EditBox box, Component hint) {
        // Only m_94213_ boxes are drawn. The text is centered vertically for an 8-pixel line: a
        // 16-high box gives an offset of 4.
        if (box == null || !box.m_94213_()) {
            return;
        }
        int x = box.m_252754_();
        int y = box.m_252907_() + (box.m_93694_() - 8) / 2;
        String value = box.m_94155_();
        // Only the part of the value that fits the box's m_94210_ width is drawn; an empty,
        // unfocused box shows the gray hint instead.
        String shown = this.f_96547_.m_92834_(value, box.m_94210_());
        if (shown.isEmpty() && !box.m_93696_()) {
            guiGraphics.m_280614_(this.f_96547_, hint, x, y, PAGE_TEXT_COLOR, false);
        } else {
            guiGraphics.m_280056_(this.f_96547_, shown, x, y, PAGE_TEXT_COLOR, false);
        }

        // Blinking caret
        if (box.m_93696_() && (Util.m_137550_() / 300L) % 2L == 0L) {
            // The position is clamped to the shown text, which may be shorter than the full value,
            // so substring never goes out of range.
            int cursor = Math.max(0, Math.min(box.m_94207_(), shown.length()));
            int caretX = x + this.f_96547_.m_92895_(shown.substring(0, cursor));
            guiGraphics.m_280509_(caretX, y - 1, caretX + 1, y + 9, 0xFF3F3F3F);
        }
    }

    /**
     * Null becomes "" and surrounding whitespace is removed, so all title comparisons and sends
     * use the trimmed form.
     */
    private static String normalizeTitle(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Keeps focus and input handling of EditBox but draws nothing; renderEditBoxNoShadow supplies
     * the visible text and caret.
     */
    private static final class NoShadowEditBox extends EditBox {
        private NoShadowEditBox(Font font, int x, int y, int width, int height, Component message) {
            super(font, x, y, width, height, message);
        }

        @Override
        public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // The screen draws the text itself, without shadow.
        }
    }

    /**
     * Alpha is kept and each color becomes a weighted average with weights 299, 587 and 114 per
     * thousand; pure red (255, 0, 0) gives 255 * 299 / 1000 = 76.
     */
    private static BufferedImage toGrayscale(BufferedImage source) {
        int w = source.getWidth();
        int h = source.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = source.getRGB(x, y);
                int a = (argb >>> 24) & 0xFF;
                int r = (argb >>> 16) & 0xFF;
                int g = (argb >>> 8) & 0xFF;
                int b = argb & 0xFF;
                int luma = (r * 299 + g * 587 + b * 114) / 1000;
                out.setRGB(x, y, (a << 24) | (luma << 16) | (luma << 8) | luma);
            }
        }
        return out;
    }

    /**
     * Scales the source uniformly to fit the canvas and centers it over the dark fill. Example for
     * 384 by 256 into 1024 by 1024: scale = min(2.667, 4) = 2.667, giving 1024 by 683 at (0, 170).
     * Nearest-neighbor keeps palette colors as hard blocks. An empty source is returned unchanged
     * with a 1 by 1 minimum rectangle.
     */
    private static CanvasBuild buildPreviewCanvas(BufferedImage source, int canvasWidth, int canvasHeight) {
        int srcW = source.getWidth();
        int srcH = source.getHeight();
        if (srcW <= 0 || srcH <= 0) {
            return new CanvasBuild(source, 0, 0, Math.max(1, source.getWidth()), Math.max(1, source.getHeight()));
        }

        BufferedImage out = new BufferedImage(canvasWidth, canvasHeight,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.setColor(new Color(0x161A20));
        g.fillRect(0, 0, canvasWidth, canvasHeight);

        double scale = Math.min((double) canvasWidth / srcW, (double) canvasHeight / srcH);
        int dstW = Math.max(1, (int) Math.round(srcW * scale));
        int dstH = Math.max(1, (int) Math.round(srcH * scale));
        int dstX = (canvasWidth - dstW) / 2;
        int dstY = (canvasHeight - dstH) / 2;

        g.drawImage(source, dstX, dstY, dstW, dstH, null);
        g.dispose();
        return new CanvasBuild(out, dstX, dstY, dstW, dstH);
    }

    /**
     * Result of one preview load, tagged with its request key. A success has error null and width
     * times height pixels; an error has no pixels, zero sizes and a non-null error text, falling
     * back to "error".
     */
    private record PreviewData(String key, int[] argb, int width, int height, int srcX, int srcY, int srcW, int srcH, String error) {
        static PreviewData ok(String key, int[] argb, int width, int height,
                              int srcX, int srcY, int srcW, int srcH) {
            return new PreviewData(key, argb, width, height, srcX, srcY, srcW, srcH, null);
        }

        static PreviewData error(String key, String error) {
            return new PreviewData(key, new int[0], 0, 0, 0, 0, 0, 0, error == null ? "error" : error);
        }
    }

    /**
     * A letterboxed canvas plus the rectangle inside it where the scaled source was drawn.
     */
    private record CanvasBuild(BufferedImage image, int srcX, int srcY, int srcW, int srcH) {
    }
}
