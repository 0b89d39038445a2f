/*
 * Shows the painter table container screen: a background, a draw-progress bar, five texture
 * buttons and a 96×96 panel that previews the sketch's image cut into a grid of map tiles. Each
 * m_88315_ call first runs updatePreviewState, which builds a key from the image source, map size
 * and dither flag. On a new key it serves the preview from a static two-entry cache or starts
 * loadPreview on a worker; later calls collect the finished future and turn its pixels into a
 * registered texture. renderPreviewTexture draws that texture with tile, progress and selection
 * overlays. Clicks on the grid toggle tile selection locally and send it to the server.
 */
package me.ralvelia.paintertable.menu;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import javax.annotation.Nullable;

import me.ralvelia.paintertable.PainterTable;
import me.ralvelia.paintertable.block.entity.PainterTableBlockEntity;
import me.ralvelia.paintertable.image.MapArtImageService;
import me.ralvelia.paintertable.image.MapPaletteQuantizer;
import me.ralvelia.paintertable.item.SketchBookData;
import me.ralvelia.paintertable.network.ModNetwork;
import me.ralvelia.paintertable.network.UpdateSketchSelectionPayload;
import me.ralvelia.paintertable.registry.ModBlocks;
import me.ralvelia.paintertable.registry.ModDataComponents;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class PainterTableScreen extends AbstractContainerScreen<PainterTableMenu> {
    private static final ResourceLocation CONTAINER_TEXTURE = new ResourceLocation("paintertable", "textures/gui/painter_table.png");
    private static final int PREVIEW_PANEL_W = 96;
    private static final int PREVIEW_PANEL_H = 96;
    private static final int PREVIEW_INNER_W = 96;
    private static final int PREVIEW_INNER_H = 96;
    /**
     * Source pixels per map tile side; loadPreview multiplies it by the map count, so 3 maps wide
     * asks for 384 pixels.
     */
    private static final int PREVIEW_PIXELS_PER_MAP = 128;
    /**
     * The quantized image is always redrawn onto a square canvas of this side, so every cached
     * preview holds 2048 × 2048 = 4,194,304 ints, about 16 MiB.
     */
    private static final int PREVIEW_CANVAS_RES = 2048;
    private static final int PREVIEW_MAX_SIDE = 2048;
    private static final int PREVIEW_GRID_COLOR = 0xC0000000;
    /**
     * Paired with the access-ordered map below, only the two most recently used previews survive,
     * which bounds the memory the 16 MiB arrays take.
     */
    private static final int PREVIEW_CACHE_LIMIT = 2;

    private static final int PROGRESS_U = 0;
    private static final int PROGRESS_V = 228;
    private static final int PROGRESS_W = 24;
    private static final int PROGRESS_H = 17;
    private static final int PROGRESS_X = 80;
    private static final int PROGRESS_Y = 40;

    private static final int GUI_BUTTON_TEX_Y = 206;
    private static final int GUI_BUTTON_U_NORMAL = 0;
    private static final int GUI_BUTTON_U_DISABLED = 44;
    private static final int GUI_BUTTON_U_HOVER = 66;
    private static final int GUI_ICON_U_HEIGHT = 88;
    private static final int GUI_ICON_U_WIDTH = 111;
    private static final int GUI_ICON_U_DRAW = 134;
    private static final int GUI_ICON_U_CANCEL = 157;
    private static final int GUI_ICON_U_DITHER = 180;
    private static final int GUI_BUTTON_SIZE = 22;

    /**
     * Static, so every instance of this screen shares it. Access order (the true argument) makes
     * get() count as a use, so removeEldestEntry drops the least recently used entry.
     */
    private static final Map<String, PreviewData> PREVIEW_CACHE = Collections.synchronizedMap(new LinkedHashMap<String, PreviewData>(32, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, PreviewData> eldest) {
            return size() > PREVIEW_CACHE_LIMIT;
        }
    });

    private Button heightButton;
    private Button widthButton;
    private Button drawButton;

    /**
     * Holds at most one in-flight load. updatePreviewState nulls it once its result is taken or
     * the key changes, so a late result from an abandoned request is never collected.
     */
    private CompletableFuture<PreviewData> previewFuture;
    /**
     * Starts empty so the first updatePreviewState call always differs from it and starts a
     * request.
     */
    private String previewRequestKey = "";
    private String previewAppliedKey = "";
    private String previewError;
    private ResourceLocation previewTextureId;
    private DynamicTexture previewTexture;
    private int previewWidth;
    private int previewHeight;
    private int previewSrcX;
    private int previewSrcY;
    private int previewSrcW;
    private int previewSrcH;

    public PainterTableScreen(PainterTableMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // f_97731_ is derived from the height just set, 206 - 94 = 112, so changing the height
        // moves it too.
        this.f_97726_ = 256;
        this.f_97727_ = 206;
        this.f_97731_ = this.f_97727_ - 94;
    }

    /**
     * The buttons sit in one row 84 below f_97736_, at 11, 41, 71 and 117 right of f_97735_, so
     * they must be rebuilt whenever those offsets change.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();

        int x = this.f_97735_;
        int y = this.f_97736_;

        // A left click sends the plus id and a right click the minus id, which
        // GuiTextureButton.m_6375_ routes to rightPress. The button is active only when no draw
        // runs and a sketch is in the slot.
        this.heightButton = this.m_142416_(new GuiTextureButton(
                x + 11,
                y + 84,
                GUI_ICON_U_HEIGHT,
                b -> this.sendMenuButton(PainterTableMenu.BUTTON_HEIGHT_PLUS),
                b -> this.sendMenuButton(PainterTableMenu.BUTTON_HEIGHT_MINUS),
                () -> !this.f_97732_.isDrawing() && this.f_97732_.hasSketchInSlot()
        ));

        this.widthButton = this.m_142416_(new GuiTextureButton(
                x + 41,
                y + 84,
                GUI_ICON_U_WIDTH,
                b -> this.sendMenuButton(PainterTableMenu.BUTTON_WIDTH_PLUS),
                b -> this.sendMenuButton(PainterTableMenu.BUTTON_WIDTH_MINUS),
                () -> !this.f_97732_.isDrawing() && this.f_97732_.hasSketchInSlot()
        ));

        // The menu handles the dither toggle, so the screen offers it beside the sizes.
        this.m_142416_(new GuiTextureButton(
                x + 71,
                y + 84,
                GUI_ICON_U_DITHER,
                b -> this.sendMenuButton(PainterTableMenu.BUTTON_DITHER_TOGGLE),
                null,
                () -> !this.f_97732_.isDrawing() && this.f_97732_.hasSketchInSlot()
        ));

        // This button is always active. It sends BUTTON_DRAW in both states, and only its icon
        // changes while drawing.
        this.drawButton = this.m_142416_(new GuiTextureButton(
                x + 117,
                y + 84,
                () -> this.f_97732_.isDrawing() ? GUI_ICON_U_CANCEL : GUI_ICON_U_DRAW,
                b -> this.sendMenuButton(PainterTableMenu.BUTTON_DRAW),
                null,
                () -> true
        ));
    }

    /**
     * Does nothing while f_96541_ or its f_91072_ is null. Otherwise it passes the menu's f_38840_
     * with the id, and the menu's button handling decides what the id changes.
     */
    private void sendMenuButton(int id) {
        if (this.f_96541_ == null || this.f_96541_.f_91072_ == null) {
            return;
        }
        this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, id);
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Centres the background from f_96543_ and f_96544_. The +149/+9 panel offset is repeated
        // in handlePreviewSelectionClick, so the two must change together.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        int previewPanelX = x + 149;
        int previewPanelY = y + 9;

        // Order matters: the background goes first so the progress bar and preview paint over it.
        guiGraphics.m_280218_(CONTAINER_TEXTURE, x, y, 0, 0, this.f_97726_, this.f_97727_);
        renderDrawProgress(guiGraphics, x + PROGRESS_X, y + PROGRESS_Y);
        renderPreviewTexture(guiGraphics, previewPanelX, previewPanelY);
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("container.paintertable.painter_table"), this.f_97728_, this.f_97729_, 0x404040, false);
        guiGraphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_ + 38, this.f_97731_, 0x404040, false);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Refreshing before drawing means a finished load or a changed key shows up in the same
        // call that draws the panel.
        updatePreviewState();
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        this.m_280072_(guiGraphics, mouseX, mouseY);
    }

    /**
     * Drops the texture registration and abandons any pending load, so closing the screen leaves
     * only the static cache behind.
     */
    @Override
    public void m_7861_() {
        super.m_7861_();
        releasePreviewTexture();
        if (this.previewFuture != null) {
            this.previewFuture.cancel(true);
            this.previewFuture = null;
        }
    }

    private void updatePreviewState() {
        if (this.f_96541_ == null) {
            return;
        }

        ItemStack urlStack = this.f_97732_.m_38853_(PainterTableBlockEntity.URL_SLOT).m_7993_();
        String imageId = PainterTableMenu.extractImageIdFromSketch(urlStack);
        String url = PainterTableMenu.extractUrlFromSketch(urlStack);
        // While drawing, the running job's size wins over the selected size, so the preview cannot
        // change under an active draw.
        int mapW = Math.max(1, this.f_97732_.isDrawing() ? this.f_97732_.getDrawWidth() : this.f_97732_.getSelectedWidth());
        int mapH = Math.max(1, this.f_97732_.isDrawing() ? this.f_97732_.getDrawHeight() : this.f_97732_.getSelectedHeight());
        boolean dither = this.f_97732_.isDitherEnabled();
        // An image id takes priority over the URL. With id "abc", 2×3 maps and dither on, the key
        // is "id:abc|2|3|1".
        String imageSourceKey = imageId == null ? (url == null ? "" : url) : ("id:" + imageId);
        String key = imageSourceKey + "|" + mapW + "|" + mapH + "|" + (dither ? "1" : "0");

        if (!key.equals(this.previewRequestKey)) {
            this.previewRequestKey = key;
            this.previewError = null;
            // cancel(true) on a CompletableFuture does not stop loadPreview once it runs. Nulling
            // the field is what makes its result go uncollected.
            if (this.previewFuture != null) {
                this.previewFuture.cancel(true);
                this.previewFuture = null;
            }

            // A missing or blank URL clears the preview, even when an image id is present.
            if (url == null || url.isBlank()) {
                this.previewAppliedKey = "";
                releasePreviewTexture();
                return;
            }

            // Only successful entries with a positive size are reused. Error results are never put
            // into the cache, so a failed key is retried when requested again.
            PreviewData cached = PREVIEW_CACHE.get(key);
            if (cached != null && cached.error() == null && cached.width() > 0 && cached.height() > 0) {
                applyPreviewTexture(cached);
                this.previewAppliedKey = key;
                return;
            }

            final String requestKey = this.previewRequestKey;
            // Captures the key and inputs as locals, so the worker never reads screen fields that
            // later calls overwrite.
            this.previewFuture = CompletableFuture.supplyAsync(() -> loadPreview(requestKey, imageId, url, mapW, mapH, dither), Util.m_183991_());
        }

        // Polled on every call rather than awaited, so the render thread never blocks. join() only
        // runs once isDone() is true.
        if (this.previewFuture != null && this.previewFuture.isDone()) {
            PreviewData data;
            try {
                data = this.previewFuture.join();
            } catch (Exception e) {
                PainterTable.LOGGER.warn("Preview generation failed", e);
                this.previewError = "preview_failed";
                this.previewFuture = null;
                return;
            }

            this.previewFuture = null;
            // Discards a result whose key no longer matches the current request.
            if (!this.previewRequestKey.equals(data.key())) {
                return;
            }

            if (data.error() != null) {
                this.previewError = data.error();
                this.previewAppliedKey = "";
                releasePreviewTexture();
                return;
            }

            applyPreviewTexture(data);
            // Cached only after the texture is built, with the same key the request used, so a
            // later cache hit rebuilds an identical texture.
            PREVIEW_CACHE.put(data.key(), data);
            this.previewAppliedKey = data.key();
            this.previewError = null;
        }
    }

    /**
     * Runs on the worker executor and touches only its arguments and static helpers. Failures
     * become PreviewData.error values rather than exceptions, except where the helpers themselves
     * throw.
     */
    private PreviewData loadPreview(String key, String imageId, String url, int mapsX, int mapsY, boolean dither) {
        // Clamps each side to 1..2048: 20 maps × 128 = 2560 becomes 2048, so very wide arts lose
        // detail rather than grow the image.
        int targetW = Math.max(1, Math.min(PREVIEW_MAX_SIDE, mapsX * PREVIEW_PIXELS_PER_MAP));
        int targetH = Math.max(1, Math.min(PREVIEW_MAX_SIDE, mapsY * PREVIEW_PIXELS_PER_MAP));

        BufferedImage loadedImage;
        if (imageId != null && !imageId.isBlank()) {
            loadedImage = MapArtImageService.loadScaledCachedImage(imageId, targetW, targetH);
            // With an image id, a null result is reported as "cache_miss" and the URL is not
            // tried.
            if (loadedImage == null) {
                return PreviewData.error(key, "cache_miss");
            }
        } else {
            MapArtImageService.UrlLoadResult loaded = MapArtImageService.loadScaledImageFromUrlDetailed(url, targetW, targetH);
            if (loaded.image() == null) {
                return PreviewData.error(key, loaded.error() == null ? "load_failed" : loaded.error());
            }
            loadedImage = loaded.image();
        }
        // Quantizes at the target resolution, before padding, so the transparent border added next
        // is not quantized.
        BufferedImage quantized = MapPaletteQuantizer.quantizeForPreview(loadedImage, dither);

        // Returns the padded canvas and the rectangle the image occupies. renderPreviewTexture
        // samples only that rectangle, so the padding never shows.
        CanvasBuild canvasBuild = buildPreviewCanvas(quantized, PREVIEW_CANVAS_RES, PREVIEW_CANVAS_RES);
        BufferedImage canvas = canvasBuild.image();
        int[] argb = canvas.getRGB(0, 0, canvas.getWidth(), canvas.getHeight(), null, 0, canvas.getWidth());
        return PreviewData.ok(key, argb, canvas.getWidth(), canvas.getHeight(), canvasBuild.srcX(), canvasBuild.srcY(), canvasBuild.srcW(), canvasBuild.srcH());
    }

    /**
     * Must run on the thread that calls m_88315_, since it uses f_96541_ without a null check. Its
     * only caller returns early when f_96541_ is null.
     */
    private void applyPreviewTexture(PreviewData data) {
        // Releasing first keeps at most one texture registered per screen.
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
                // Swaps the red and blue bytes: 0xFF112233 is written as 0xFF332211.
                int abgr = (a << 24) | (b << 16) | (g << 8) | r;
                image.m_84988_(x, y, abgr);
            }
        }

        this.previewTexture = new DynamicTexture(image);
        this.previewTexture.m_117960_(false, false);
        // m_118490_ receives the "paintertable_preview" prefix and returns the id used for drawing
        // and for m_118513_ in releasePreviewTexture.
        this.previewTextureId = this.f_96541_.m_91097_().m_118490_("paintertable_preview", this.previewTexture);
        this.previewWidth = data.width();
        this.previewHeight = data.height();
        this.previewSrcX = data.srcX();
        this.previewSrcY = data.srcY();
        this.previewSrcW = data.srcW();
        this.previewSrcH = data.srcH();
    }

    /**
     * Dimensions of zero, set by releasePreviewTexture, act as the "nothing to show" flag.
     */
    private void renderPreviewTexture(GuiGraphics graphics, int x, int y) {
        if (this.previewTextureId == null || this.previewWidth <= 0 || this.previewHeight <= 0) {
            return;
        }

        // Must match the sizes updatePreviewState used for the key, or the grid would not line up
        // with the image.
        int mapsX = Math.max(1, this.f_97732_.isDrawing() ? this.f_97732_.getDrawWidth() : this.f_97732_.getSelectedWidth());
        int mapsY = Math.max(1, this.f_97732_.isDrawing() ? this.f_97732_.getDrawHeight() : this.f_97732_.getSelectedHeight());

        PreviewGrid grid = buildPreviewGrid(x, y, mapsX, mapsY);
        int cell = grid.cell();
        int drawW = grid.drawW();
        int drawH = grid.drawH();
        int drawX = grid.drawX();
        int drawY = grid.drawY();
        ItemStack sketch = this.f_97732_.m_38853_(PainterTableBlockEntity.URL_SLOT).m_7993_();
        List<Integer> selectedTiles = PainterTableMenu.getSelectedTileIndexes(sketch, mapsX, mapsY);
        // The draw is assumed to proceed in selection order, or row-major over every tile when
        // nothing is selected, so the first "completed" entries mark the finished tiles.
        List<Integer> drawOrder = selectedTiles.isEmpty() ? buildFullOrder(mapsX, mapsY) : selectedTiles;

        // Every draw up to m_280618_ at the end falls inside this panel rectangle, including grids
        // wider than 96 when cell is clamped to 1.
        graphics.m_280588_(x, y, x + PREVIEW_PANEL_W, y + PREVIEW_PANEL_H);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(drawX, drawY, 0.0F);
        // Scales the texture's image rectangle onto the grid. For 3×2 maps the canvas region is
        // 2048×1365 at y 341, the grid is 96×64, and the scale is 96/2048 by 64/1365.
        graphics.m_280168_().m_85841_((float) drawW / Math.max(1, this.previewSrcW),
                (float) drawH / Math.max(1, this.previewSrcH), 1.0F);
        graphics.m_280163_(this.previewTextureId, 0, 0, this.previewSrcX, this.previewSrcY, this.previewSrcW, this.previewSrcH, this.previewWidth, this.previewHeight);
        graphics.m_280168_().m_85849_();

        if (this.f_97732_.isDrawing()) {
            // Clamped to 0..total so a stale or inconsistent count never indexes past the order
            // list.
            int completed = Math.max(0, Math.min(this.f_97732_.getDrawCompletedMaps(), this.f_97732_.getDrawTotalMaps()));
            for (int i = 0; i < completed && i < drawOrder.size(); i++) {
                int tileIndex = drawOrder.get(i);
                // Indexes are row-major: with 3 maps wide, index 4 is column 1, row 1.
                int tileX = tileIndex % mapsX;
                int tileY = tileIndex / mapsX;
                int x0 = drawX + tileX * cell;
                int y0 = drawY + tileY * cell;
                graphics.m_280509_(x0, y0, x0 + cell, y0 + cell, 0x6633FF66);
            }
        }

        // Because drawW is cell × mapsX, gx × drawW / mapsX is exactly gx × cell, so interior
        // lines fall on tile edges.
        for (int gx = 1; gx < mapsX; gx++) {
            int px = drawX + (gx * drawW / mapsX);
            graphics.m_280509_(px, drawY, px + 1, drawY + drawH, PREVIEW_GRID_COLOR);
        }
        for (int gy = 1; gy < mapsY; gy++) {
            int py = drawY + (gy * drawH / mapsY);
            graphics.m_280509_(drawX, py, drawX + drawW, py + 1, PREVIEW_GRID_COLOR);
        }
        // The four border strips are drawn 1 pixel inside the grid so they stay within drawW ×
        // drawH.
        graphics.m_280509_(drawX, drawY, drawX + drawW, drawY + 1, PREVIEW_GRID_COLOR);
        graphics.m_280509_(drawX, drawY + drawH - 1, drawX + drawW, drawY + drawH, PREVIEW_GRID_COLOR);
        graphics.m_280509_(drawX, drawY, drawX + 1, drawY + drawH, PREVIEW_GRID_COLOR);
        graphics.m_280509_(drawX + drawW - 1, drawY, drawX + drawW, drawY + drawH, PREVIEW_GRID_COLOR);

        // Selected tiles get an opaque 1-pixel outline drawn after the grid, so it covers the grid
        // lines on their edges.
        if (!selectedTiles.isEmpty()) {
            for (int tileIndex : selectedTiles) {
                int tileX = tileIndex % mapsX;
                int tileY = tileIndex / mapsX;
                int x0 = drawX + tileX * cell;
                int y0 = drawY + tileY * cell;
                graphics.m_280509_(x0, y0, x0 + cell, y0 + 1, 0xFF33CC66);
                graphics.m_280509_(x0, y0 + cell - 1, x0 + cell, y0 + cell, 0xFF33CC66);
                graphics.m_280509_(x0, y0, x0 + 1, y0 + cell, 0xFF33CC66);
                graphics.m_280509_(x0 + cell - 1, y0, x0 + cell, y0 + cell, 0xFF33CC66);
            }
        }

        graphics.m_280618_();
    }

    /**
     * Only a left click outside a draw can toggle tiles. Any click the grid does not take goes to
     * super.m_6375_, so the buttons and slots still work.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && !this.f_97732_.isDrawing() && handlePreviewSelectionClick(mouseX, mouseY)) {
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Toggles one tile in the sketch's selection and returns true when the click landed on the
     * grid.
     */
    private boolean handlePreviewSelectionClick(double mouseX, double mouseY) {
        ItemStack sketch = this.f_97732_.m_38853_(PainterTableBlockEntity.URL_SLOT).m_7993_();
        if (sketch.m_41619_()) {
            return false;
        }

        int x = this.f_97735_ + 149;
        int y = this.f_97736_ + 9;
        // Uses the selected size, not the draw size. That matches the preview because m_6375_
        // never calls this during a draw.
        int mapsX = Math.max(1, this.f_97732_.getSelectedWidth());
        int mapsY = Math.max(1, this.f_97732_.getSelectedHeight());

        PreviewGrid grid = buildPreviewGrid(x, y, mapsX, mapsY);
        // The bounds are half-open, so the pixel at drawX + drawW belongs to the next element, not
        // the last tile.
        if (mouseX < grid.drawX() || mouseX >= grid.drawX() + grid.drawW() || mouseY < grid.drawY() || mouseY >= grid.drawY() + grid.drawH()) {
            return false;
        }

        int localX = (int) (mouseX - grid.drawX());
        int localY = (int) (mouseY - grid.drawY());
        // Clamped to the grid, so rounding at the right or bottom edge cannot produce an index
        // past the last tile.
        int tileX = Math.min(mapsX - 1, Math.max(0, localX / Math.max(1, grid.cell())));
        int tileY = Math.min(mapsY - 1, Math.max(0, localY / Math.max(1, grid.cell())));
        int tileIndex = tileY * mapsX + tileX;

        Set<Integer> selected = new LinkedHashSet<>(PainterTableMenu.getSelectedTileIndexes(sketch, mapsX, mapsY));
        // LinkedHashSet.add returns false for a tile already present, and that tile is removed
        // instead, so one click toggles it.
        if (!selected.add(tileIndex)) {
            selected.remove(tileIndex);
        }

        String csv = PainterTableMenu.encodeSelectedTileIndexes(selected, mapsX, mapsY);
        // Editing the client-side stack lets the next renderPreviewTexture read the new selection
        // at once. An empty CSV clears the selection instead of storing "".
        if (sketch.m_150930_(ModBlocks.SKETCH.get())) {
            if (csv.isEmpty()) {
                ModDataComponents.clearSketchSelection(sketch);
            } else {
                ModDataComponents.setSketchSelection(sketch, csv);
            }
        } else if (sketch.m_150930_(ModBlocks.SKETCH_BOOK.get())) {
            // A sketch book keeps selections per page: the current page is read, edited and
            // written back with setPage.
            ItemStack page = SketchBookData.getPage(sketch, SketchBookData.getCurrentPage(sketch));
            if (!page.m_41619_()) {
                if (csv.isEmpty()) {
                    ModDataComponents.clearSketchSelection(page);
                } else {
                    ModDataComponents.setSketchSelection(page, csv);
                }
                SketchBookData.setPage(sketch, SketchBookData.getCurrentPage(sketch), page);
            }
        }
        // Sent whatever the item type, with the menu's f_38840_ and the CSV, even when neither
        // branch above edited anything.
        ModNetwork.CHANNEL.sendToServer(new UpdateSketchSelectionPayload(this.f_97732_.f_38840_, csv));
        return true;
    }

    /**
     * Picks the largest square cell that fits 96×96. For 5×2 maps, cell = min(19, 48) = 19, so the
     * grid is 95×38 and centred at offsets 0 and 29.
     */
    private static PreviewGrid buildPreviewGrid(int x, int y, int mapsX, int mapsY) {
        int cell = Math.max(1, Math.min(PREVIEW_INNER_W / mapsX, PREVIEW_INNER_H / mapsY));
        int drawW = Math.max(1, cell * mapsX);
        int drawH = Math.max(1, cell * mapsY);
        int drawX = x + (PREVIEW_PANEL_W - drawW) / 2;
        int drawY = y + (PREVIEW_PANEL_H - drawH) / 2;
        return new PreviewGrid(drawX, drawY, drawW, drawH, cell);
    }

    /**
     * Row-major indexes 0..total-1, with at least one entry even for a zero-size grid.
     */
    private static List<Integer> buildFullOrder(int mapsX, int mapsY) {
        int total = Math.max(1, mapsX * mapsY);
        List<Integer> out = new ArrayList<>(total);
        for (int i = 0; i < total; i++) {
            out.add(i);
        }
        return out;
    }

    private void releasePreviewTexture() {
        // The id is unregistered only when f_96541_ exists. The texture object is closed either
        // way.
        if (this.previewTextureId != null && this.f_96541_ != null) {
            this.f_96541_.m_91097_().m_118513_(this.previewTextureId);
            this.previewTextureId = null;
        }
        if (this.previewTexture != null) {
            this.previewTexture.close();
            this.previewTexture = null;
        }
        // Zeroing the sizes makes renderPreviewTexture skip drawing until applyPreviewTexture runs
        // again.
        this.previewWidth = 0;
        this.previewHeight = 0;
        this.previewSrcX = 0;
        this.previewSrcY = 0;
        this.previewSrcW = 0;
        this.previewSrcH = 0;
    }

    /**
     * Fills the arrow from the left in proportion to the current map's elapsed ticks, and only
     * while drawing.
     */
    private void renderDrawProgress(GuiGraphics graphics, int x, int y) {
        if (!this.f_97732_.isDrawing()) {
            return;
        }

        float progress = Math.max(0.0f, Math.min(1.0f, (float) this.f_97732_.getDrawCurrentMapTicks() / PainterTableBlockEntity.getDrawTotalTicks()));
        // Rounded up, so any started tile shows at least one pixel: 10 of 40 ticks gives 0.25 × 24
        // = 6 pixels.
        int fill = Math.max(0, Math.min(PROGRESS_W, (int) Math.ceil(progress * PROGRESS_W)));
        if (fill <= 0) {
            return;
        }

        graphics.m_280218_(CONTAINER_TEXTURE, x, y, PROGRESS_U, PROGRESS_V, fill, PROGRESS_H);
    }

    /**
     * Fits the source inside the canvas while keeping its aspect ratio, centres it, and returns
     * the occupied rectangle.
     */
    private static CanvasBuild buildPreviewCanvas(BufferedImage source, int canvasWidth, int canvasHeight) {
        int srcW = source.getWidth();
        int srcH = source.getHeight();
        if (srcW <= 0 || srcH <= 0) {
            return new CanvasBuild(source, 0, 0, Math.max(1, source.getWidth()), Math.max(1, source.getHeight()));
        }

        // Scale the source, keeping its aspect ratio, centered onto a padded canvas of the final size.
        BufferedImage out = new BufferedImage(canvasWidth, canvasHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        // Nearest-neighbour picks existing pixels, so scaling adds no colours outside the
        // quantized palette.
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

        // The smaller ratio fits both sides. For a 384×256 source that is 2048/384 ≈ 5.33, giving
        // 2048×1365 at y offset 341. The rest of the new ARGB canvas stays transparent.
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
     * One result type for both outcomes: a null error means success, and error results carry an
     * empty pixel array and zero sizes.
     */
    private record PreviewData(String key, int[] argb, int width, int height, int srcX, int srcY, int srcW, int srcH, String error) {
        static PreviewData ok(String key, int[] argb, int width, int height, int srcX, int srcY, int srcW, int srcH) {
            return new PreviewData(key, argb, width, height, srcX, srcY, srcW, srcH, null);
        }

        static PreviewData error(String key, String error) {
            // A null reason is replaced with "error", so error() is never null here and
            // updatePreviewState can use it to tell outcomes apart.
            return new PreviewData(key, new int[0], 0, 0, 0, 0, 0, 0, error == null ? "error" : error);
        }
    }

    /**
     * srcX..srcH give the rectangle inside the canvas that holds the image.
     */
    private record CanvasBuild(BufferedImage image, int srcX, int srcY, int srcW, int srcH) {
    }

    /**
     * Shared by drawing and click hit-testing, so both map pixels to tiles the same way.
     */
    private record PreviewGrid(int drawX, int drawY, int drawW, int drawH, int cell) {
    }

    /**
     * An inner class so m_6375_ can reach the outer f_96541_. It draws its background and icon
     * from the container texture and adds an optional right-click action.
     */
    private final class GuiTextureButton extends Button {
        private final IntSupplier iconUSupplier;
        @Nullable
        private final OnPress rightPress;
        private final BooleanSupplier activeSupplier;

        /**
         * Wraps a fixed icon U in a supplier, so only the draw button's icon varies.
         */
        private GuiTextureButton(int x, int y, int iconU, OnPress onPress, @Nullable OnPress rightPress, BooleanSupplier activeSupplier) {
            this(x, y, () -> iconU, onPress, rightPress, activeSupplier);
        }

        private GuiTextureButton(int x, int y, IntSupplier iconUSupplier, OnPress onPress, @Nullable OnPress rightPress, BooleanSupplier activeSupplier) {
            super(x, y, GUI_BUTTON_SIZE, GUI_BUTTON_SIZE, Component.m_237119_(), onPress, Button.f_252438_);
            this.iconUSupplier = iconUSupplier;
            this.rightPress = rightPress;
            this.activeSupplier = activeSupplier;
        }

        @Override
        protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // The active flag is re-read from the supplier on each draw, and m_6375_ tests the
            // value set by the latest draw.
            this.f_93623_ = this.activeSupplier.getAsBoolean();
            int buttonU = GUI_BUTTON_U_NORMAL;
            if (!this.f_93623_) {
                buttonU = GUI_BUTTON_U_DISABLED;
            } else if (this.f_93622_) {
                buttonU = GUI_BUTTON_U_HOVER;
            }

            guiGraphics.m_280218_(CONTAINER_TEXTURE, this.m_252754_(), this.m_252907_(), buttonU, GUI_BUTTON_TEX_Y, GUI_BUTTON_SIZE, GUI_BUTTON_SIZE);
            // The icon is drawn over the state background from the same texture row.
            guiGraphics.m_280218_(CONTAINER_TEXTURE, this.m_252754_(), this.m_252907_(), this.iconUSupplier.getAsInt(), GUI_BUTTON_TEX_Y, GUI_BUTTON_SIZE, GUI_BUTTON_SIZE);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // Rejects clicks when the button is not visible, not active or not under the pointer,
            // so a right click never reaches rightPress on a disabled button.
            if (!this.f_93624_ || !this.f_93623_ || !this.m_5953_(mouseX, mouseY)) {
                return false;
            }
            if (button == 0) {
                return super.m_6375_(mouseX, mouseY, button);
            }
            // Right clicks call m_7435_ with f_96541_.m_91106_() before rightPress. Buttons
            // without rightPress ignore them and return false.
            if (button == 1 && this.rightPress != null) {
                this.m_7435_(PainterTableScreen.this.f_96541_.m_91106_());
                this.rightPress.m_93750_(this);
                return true;
            }
            return false;
        }
    }
}
