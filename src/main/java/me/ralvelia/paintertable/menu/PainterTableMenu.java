package me.ralvelia.paintertable.menu;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.ralvelia.paintertable.block.entity.PainterTableBlockEntity;
import me.ralvelia.paintertable.config.PainterTableConfig;
import me.ralvelia.paintertable.image.MapArtImageService;
import me.ralvelia.paintertable.image.MapPaletteQuantizer;
import me.ralvelia.paintertable.item.SketchBookData;
import me.ralvelia.paintertable.registry.ModBlocks;
import me.ralvelia.paintertable.registry.ModDataComponents;
import me.ralvelia.paintertable.registry.ModMenus;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class PainterTableMenu extends AbstractContainerMenu {
    /**
     * Button ids handled by m_6366_; any other id is rejected there with false.
     */
    public static final int BUTTON_WIDTH_MINUS = 0;
    public static final int BUTTON_WIDTH_PLUS = 1;
    public static final int BUTTON_HEIGHT_MINUS = 2;
    public static final int BUTTON_HEIGHT_PLUS = 3;
    public static final int BUTTON_DITHER_TOGGLE = 4;
    public static final int BUTTON_DRAW = 5;

    /**
     * The seven table slots occupy menu indices 0 to 6 and the 36 player slots follow at 7 to 42,
     * which is the split m_7648_ relies on.
     */
    private static final int TABLE_SLOT_COUNT = 7;
    private static final int PLAYER_INV_SLOT_COUNT = 27;
    private static final int HOTBAR_SLOT_COUNT = 9;
    private static final int PLAYER_SLOT_COUNT = PLAYER_INV_SLOT_COUNT + HOTBAR_SLOT_COUNT;

    private static final int TABLE_FIRST_SLOT = 0;
    private static final int PLAYER_FIRST_SLOT = TABLE_SLOT_COUNT;
    /**
     * Lower bound for the map grid in each dimension; the upper bound comes from
     * PainterTableConfig.getMaxPictureSize in clampSize.
     */
    private static final int MIN_MAP_SIZE = 1;
    /**
     * Matches http or https followed by any run of non-whitespace; findFirstUrl trims trailing
     * sentence punctuation afterwards.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("(https?://\\S+)");

    /**
     * Indices into the 13-entry data array: 0 to 2 hold the sketch options, 3 to 6 the stored dye
     * per colour, and 7 to 12 the drawing state copied from the block entity.
     */
    private static final int DATA_WIDTH = 0;
    private static final int DATA_HEIGHT = 1;
    private static final int DATA_DITHER = 2;
    private static final int DATA_CYAN_STORED = 3;
    private static final int DATA_MAGENTA_STORED = 4;
    private static final int DATA_YELLOW_STORED = 5;
    private static final int DATA_BLACK_STORED = 6;
    private static final int DATA_DRAWING = 7;
    private static final int DATA_DRAW_COMPLETED = 8;
    private static final int DATA_DRAW_TOTAL = 9;
    private static final int DATA_DRAW_WIDTH = 10;
    private static final int DATA_DRAW_HEIGHT = 11;
    private static final int DATA_DRAW_TICKS = 12;

    /**
     * Either the PainterTableBlockEntity or, when none is found at the position, a bare seven-slot
     * SimpleContainer; most table features test for the block entity and do nothing otherwise.
     */
    private final Container container;
    private final ContainerLevelAccess access;
    private final ContainerData data;

    /**
     * Construction from a buffer: the buffer yields the table's BlockPos, from which the container
     * and the access are looked up in the player's level.
     */
    public PainterTableMenu(int syncId, Inventory playerInventory, FriendlyByteBuf buffer) {
        this(syncId, playerInventory, buffer.m_130135_());
    }

    private PainterTableMenu(int syncId, Inventory playerInventory, BlockPos pos) {
        this(syncId, playerInventory, resolveContainer(playerInventory, pos), resolveAccess(playerInventory, pos), new SimpleContainerData(13));
    }

    /**
     * Construction from a container in hand; the access is bound to a position only when the
     * container is a PainterTableBlockEntity.
     */
    public PainterTableMenu(int syncId, Inventory playerInventory, Container container) {
        this(syncId, playerInventory, container, resolveAccess(playerInventory, container), new SimpleContainerData(13));
    }

    /**
     * Registers the data array and seeds width, height and dither with 1, so a menu without a
     * sketch shows a 1 by 1 dithered grid, then lets updateStoredDyeData overwrite them from the
     * table when it has a level.
     */
    private PainterTableMenu(int syncId, Inventory playerInventory, Container container, ContainerLevelAccess access, ContainerData data) {
        super(ModMenus.PAINTER_TABLE.get(), syncId);
        m_38869_(container, TABLE_SLOT_COUNT);
        m_38886_(data, 13);

        this.container = container;
        this.access = access;
        this.data = data;
        this.m_38884_(this.data);
        this.data.m_8050_(DATA_WIDTH, 1);
        this.data.m_8050_(DATA_HEIGHT, 1);
        this.data.m_8050_(DATA_DITHER, 1);
        updateStoredDyeData();

        container.m_5856_(playerInventory.f_35978_);

        // Each dye slot accepts only what isAllowedDyeForSlot allows for its own colour, so a dye
        // cannot be placed in another colour's slot.
        this.m_38897_(new Slot(container, PainterTableBlockEntity.CYAN_SLOT, 13, 20) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return PainterTableBlockEntity.isAllowedDyeForSlot(PainterTableBlockEntity.CYAN_SLOT, stack);
            }
        });
        this.m_38897_(new Slot(container, PainterTableBlockEntity.MAGENTA_SLOT, 13, 60) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return PainterTableBlockEntity.isAllowedDyeForSlot(PainterTableBlockEntity.MAGENTA_SLOT, stack);
            }
        });
        this.m_38897_(new Slot(container, PainterTableBlockEntity.YELLOW_SLOT, 53, 20) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return PainterTableBlockEntity.isAllowedDyeForSlot(PainterTableBlockEntity.YELLOW_SLOT, stack);
            }
        });
        this.m_38897_(new Slot(container, PainterTableBlockEntity.BLACK_SLOT, 53, 60) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return PainterTableBlockEntity.isAllowedDyeForSlot(PainterTableBlockEntity.BLACK_SLOT, stack);
            }
        });
        this.m_38897_(new Slot(container, PainterTableBlockEntity.DENSE_PAPER_SLOT, 33, 40) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_150930_(ModBlocks.DENSE_PAPER.get());
            }
        });
        // The sketch input is locked while drawing: placement is refused and the second override
        // returns false for any player, so the sketch being drawn stays put during the job.
        this.m_38897_(new Slot(container, PainterTableBlockEntity.URL_SLOT, 84, 60) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return !isDrawing() && isUrlInputItem(stack);
            }

            @Override
            public boolean m_8010_(Player player) {
                return !isDrawing();
            }
        });
        // The output slot rejects every stack offered for placement.
        this.m_38897_(new Slot(container, PainterTableBlockEntity.OUTPUT_SLOT, 120, 40) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });

        // Main inventory uses inventory indices 9 to 35 in three rows of nine at 18-pixel spacing;
        // for example row 1, column 2 is index 20 at x 84, y 142.
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 48 + col * 18, 124 + row * 18));
            }
        }

        // Hotbar indices 0 to 8 sit in their own row at y 182, below the third inventory row at y
        // 160.
        for (int col = 0; col < 9; ++col) {
            this.m_38897_(new Slot(playerInventory, col, 48 + col * 18, 182));
        }
    }

    /**
     * While drawing, only the draw button passes, so size and dither cannot change under a running
     * job; the same button also cancels the job.
     */
    @Override
    public boolean m_6366_(Player player, int id) {
        if (id != BUTTON_DRAW && isDrawing()) {
            return false;
        }

        switch (id) {
            // Width and height steps go through clampSize, so minus at 1 stays at 1; with no
            // sketch present nothing is stored, yet the method still broadcasts and returns true.
            case BUTTON_WIDTH_MINUS -> setSelectedWidth(this.data.m_6413_(DATA_WIDTH) - 1);
            case BUTTON_WIDTH_PLUS -> setSelectedWidth(this.data.m_6413_(DATA_WIDTH) + 1);
            case BUTTON_HEIGHT_MINUS -> setSelectedHeight(this.data.m_6413_(DATA_HEIGHT) - 1);
            case BUTTON_HEIGHT_PLUS -> setSelectedHeight(this.data.m_6413_(DATA_HEIGHT) + 1);
            // The data flag flips only when a sketch took the new value, keeping the display in
            // step with the item.
            case BUTTON_DITHER_TOGGLE -> {
                int next = this.data.m_6413_(DATA_DITHER) == 0 ? 1 : 0;
                if (setSelectedDither(next != 0)) {
                    this.data.m_8050_(DATA_DITHER, next);
                }
            }
            case BUTTON_DRAW -> handleDrawButton(player);
            default -> {
                return false;
            }
        }

        // Runs the overridden m_38946_, which refreshes the data from the table before the base
        // call, so values rewritten on the sketch are included.
        this.m_38946_();
        return true;
    }

    /**
     * Moves the stack in the given slot: table stacks go toward the 36 player slots, player stacks
     * to the one table slot picked by getMatchingInputMenuSlot. Returns a copy of the stack as it
     * was before the move, or the empty stack when nothing moved.
     */
    @Override
    public ItemStack m_7648_(Player player, int slotIndex) {
        // Index URL_SLOT is refused while drawing, matching the lock on that slot.
        if (isDrawing() && slotIndex == PainterTableBlockEntity.URL_SLOT) {
            return ItemStack.f_41583_;
        }
        Slot slot = this.f_38839_.get(slotIndex);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack origin = slot.m_7993_();
        ItemStack original = origin.m_41777_();
        if (slotIndex < TABLE_SLOT_COUNT) {
            boolean fromPainterStorage =
                    slotIndex >= TABLE_FIRST_SLOT
                            && slotIndex <= PainterTableBlockEntity.OUTPUT_SLOT;
            if (!fromPainterStorage) {
                return ItemStack.f_41583_;
            }
            // The player range is passed with true as the last argument of m_38903_; a false
            // result means nothing moved and the empty stack is returned.
            if (!this.m_38903_(origin, PLAYER_FIRST_SLOT, PLAYER_FIRST_SLOT + PLAYER_SLOT_COUNT, true)) {
                return ItemStack.f_41583_;
            }
        } else {
            // Player stacks have a single candidate; -1 marks an item no table slot accepts, and
            // the move is refused.
            int targetSlot = getMatchingInputMenuSlot(origin);
            if (targetSlot == -1 || !this.m_38903_(origin, targetSlot, targetSlot + 1, false)) {
                return ItemStack.f_41583_;
            }
        }

        // A stack drained to nothing is replaced by the empty stack in the slot; a partly moved
        // stack keeps its remainder there.
        if (origin.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(this.access, player, ModBlocks.PAINTER_TABLE.get());
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        this.container.m_5785_(player);
    }

    /**
     * Every broadcast first copies the current table state into the data, so callers only need
     * this call after changing the table or the sketch.
     */
    @Override
    public void m_38946_() {
        updateStoredDyeData();
        super.m_38946_();
    }

    public int getSelectedWidth() {
        return this.data.m_6413_(DATA_WIDTH);
    }

    public int getSelectedHeight() {
        return this.data.m_6413_(DATA_HEIGHT);
    }

    public boolean isDitherEnabled() {
        return this.data.m_6413_(DATA_DITHER) != 0;
    }

    public boolean isDrawing() {
        return this.data.m_6413_(DATA_DRAWING) != 0;
    }

    /**
     * True when the input slot holds a sketch, or a sketch book whose current page is not empty.
     */
    public boolean hasSketchInSlot() {
        return !getActiveSketch(container.m_8020_(PainterTableBlockEntity.URL_SLOT)).m_41619_();
    }

    /**
     * Replaces the active sketch's tile selection with the given comma list, normalized against
     * the sketch's clamped size; ignored with no sketch or while drawing, and an empty result
     * removes the selection instead of storing an empty string.
     */
    public void applySketchSelectionCsv(String selectionCsv) {
        ItemStack input = container.m_8020_(PainterTableBlockEntity.URL_SLOT);
        ItemStack sketch = getActiveSketch(input);
        if (sketch.m_41619_() || isDrawing()) {
            return;
        }

        int width = clampSize(ModDataComponents.getSketchWidth(sketch, 1));
        int height = clampSize(ModDataComponents.getSketchHeight(sketch, 1));
        String normalized = normalizeSelectionCsv(selectionCsv, width, height);
        if (normalized.isEmpty()) {
            ModDataComponents.clearSketchSelection(sketch);
        } else {
            ModDataComponents.setSketchSelection(sketch, normalized);
        }
        // Writes a sketch book's page back; a plain sketch was already edited in place.
        setActiveSketch(input, sketch);
        container.m_6596_();
        m_38946_();
    }

    public int getDrawCompletedMaps() {
        return this.data.m_6413_(DATA_DRAW_COMPLETED);
    }

    public int getDrawTotalMaps() {
        return this.data.m_6413_(DATA_DRAW_TOTAL);
    }

    public int getDrawWidth() {
        // A stored value of 0 or less falls back to the selected width, never below 1; e.g. 0 with
        // a selected width of 3 gives 3.
        int v = this.data.m_6413_(DATA_DRAW_WIDTH);
        return v <= 0 ? Math.max(1, this.getSelectedWidth()) : v;
    }

    public int getDrawHeight() {
        int v = this.data.m_6413_(DATA_DRAW_HEIGHT);
        return v <= 0 ? Math.max(1, this.getSelectedHeight()) : v;
    }

    public int getDrawCurrentMapTicks() {
        return this.data.m_6413_(DATA_DRAW_TICKS);
    }

    public int getStoredCyan() {
        return this.data.m_6413_(DATA_CYAN_STORED);
    }

    public int getStoredMagenta() {
        return this.data.m_6413_(DATA_MAGENTA_STORED);
    }

    public int getStoredYellow() {
        return this.data.m_6413_(DATA_YELLOW_STORED);
    }

    public int getStoredBlack() {
        return this.data.m_6413_(DATA_BLACK_STORED);
    }

    /**
     * Clamps the value, stores it both in the data and on the active sketch, and marks the
     * container changed; with no sketch nothing is stored and the data keeps its last width.
     */
    private void setSelectedWidth(int width) {
        ItemStack input = container.m_8020_(PainterTableBlockEntity.URL_SLOT);
        ItemStack sketch = getActiveSketch(input);
        if (sketch.m_41619_()) {
            return;
        }
        int clamped = clampSize(width);
        this.data.m_8050_(DATA_WIDTH, clamped);
        ModDataComponents.setSketchWidth(sketch, clamped);
        setActiveSketch(input, sketch);
        container.m_6596_();
    }

    private void setSelectedHeight(int height) {
        ItemStack input = container.m_8020_(PainterTableBlockEntity.URL_SLOT);
        ItemStack sketch = getActiveSketch(input);
        if (sketch.m_41619_()) {
            return;
        }
        int clamped = clampSize(height);
        this.data.m_8050_(DATA_HEIGHT, clamped);
        ModDataComponents.setSketchHeight(sketch, clamped);
        setActiveSketch(input, sketch);
        container.m_6596_();
    }

    /**
     * Returns whether a sketch took the value, so the caller knows whether the data flag may flip.
     */
    private boolean setSelectedDither(boolean enabled) {
        ItemStack input = container.m_8020_(PainterTableBlockEntity.URL_SLOT);
        ItemStack sketch = getActiveSketch(input);
        if (sketch.m_41619_()) {
            return false;
        }
        ModDataComponents.setSketchDither(sketch, enabled);
        setActiveSketch(input, sketch);
        container.m_6596_();
        return true;
    }

    /**
     * Bounds a size to MIN_MAP_SIZE and the configured maximum; with a maximum of 4, 0 becomes 1,
     * 3 stays 3 and 9 becomes 4. A maximum below 1 still yields 1, since the lower bound is
     * applied last.
     */
    private static int clampSize(int value) {
        return Math.max(MIN_MAP_SIZE,
                Math.min(PainterTableConfig.getMaxPictureSize(),
                        value));
    }

    /**
     * A running job on the table is cancelled and broadcast; otherwise a new job is attempted. A
     * container that is not the table block entity ignores the button.
     */
    private void handleDrawButton(Player player) {
        if (!(container instanceof PainterTableBlockEntity tableEntity)) {
            return;
        }

        if (tableEntity.isDrawing()) {
            tableEntity.cancelDrawing();
            this.m_38946_();
            return;
        }

        startDrawing(player, tableEntity);
    }

    /**
     * The checks run in a fixed order and each failure returns silently: server level, one of each
     * stored dye, at least one dense paper across the table slot and adjacent containers, and an
     * empty output slot. Only then is the image resolved.
     */
    private void startDrawing(Player player, PainterTableBlockEntity tableEntity) {
        if (!(player.m_9236_() instanceof ServerLevel)) {
            return;
        }

        ItemStack output = this.container.m_8020_(PainterTableBlockEntity.OUTPUT_SLOT);
        ItemStack urlInput = container.m_8020_(PainterTableBlockEntity.URL_SLOT);
        ItemStack urlSketch = getActiveSketch(urlInput);
        int width = this.getSelectedWidth();
        int height = this.getSelectedHeight();

        List<Container> nearbyContainers = getNeighborContainers(tableEntity);
        // Paper is only counted here; this method removes nothing from any container.
        int availablePaper = countItemInSources(ModBlocks.DENSE_PAPER.get(), PainterTableBlockEntity.DENSE_PAPER_SLOT, nearbyContainers);

        if (!hasRequiredStoredDyes(1) || availablePaper < 1) {
            return;
        }

        if (!output.m_41619_()) {
            return;
        }

        String url = extractUrlFromSketch(urlSketch);
        String imageId = extractImageIdFromSketch(urlSketch);
        // An empty selection means every tile in row order; otherwise only the chosen indexes are
        // drawn, in the order stored, e.g. a 3 by 2 grid with selection "4,1" draws tile 4 and
        // then tile 1.
        List<Integer> selectedTiles = getSelectedTileIndexes(urlSketch, width, height);
        int[] drawOrder = selectedTiles.isEmpty() ? buildFullTileOrder(width, height) : toIntArray(selectedTiles);
        if ((imageId == null || imageId.isBlank()) && url != null) {
            // Downloaded on a background worker so a slow host cannot stall the server; back on
            // the server thread the image id is stored and drawing starts anew, if the same
            // sketch is still in the table.
            CompletableFuture.supplyAsync(() -> MapArtImageService.cacheImageFromUrl(url), Util.m_183991_()).thenAcceptAsync(cached -> {
                // The slot is compared by reference, so even an equal copy put back in the slot
                // fails; a blank id also stops here, which keeps the nested startDrawing call from
                // starting yet another download.
                if (cached.imageId() != null && !cached.imageId().isBlank() && container.m_8020_(PainterTableBlockEntity.URL_SLOT) == urlInput) {
                    String normalized = cached.normalizedUrl() == null ? url : cached.normalizedUrl();
                    ModDataComponents.setSketchImageId(urlSketch, cached.imageId());
                    ModDataComponents.setSketchUrl(urlSketch, normalized);
                    setActiveSketch(urlInput, urlSketch);
                    container.m_6596_();
                    startDrawing(player, tableEntity);
                }
            }, player.m_20194_());
            return;
        }

        BufferedImage image;
        String imageLabel;
        if (imageId != null && !imageId.isBlank()) {
            // Cached images are scaled to TILE_SIZE pixels per map tile, e.g. a 2 by 3 grid
            // becomes 2 times TILE_SIZE wide and 3 times TILE_SIZE high; a missing cache entry
            // aborts without trying the URL.
            image = MapArtImageService.loadScaledCachedImage(imageId, MapPaletteQuantizer.TILE_SIZE * width, MapPaletteQuantizer.TILE_SIZE * height);
            // The label prefers the URL and falls back to the id.
            imageLabel = url == null ? imageId : url;
            if (image == null) {
                return;
            }
        } else if (url == null) {
            return;
        } else {
            MapArtImageService.UrlLoadResult remoteResult =
                    MapArtImageService.loadScaledImageFromUrlDetailed(url, MapPaletteQuantizer.TILE_SIZE * width, MapPaletteQuantizer.TILE_SIZE * height);
            imageLabel = remoteResult.normalizedUrl() == null ? url : remoteResult.normalizedUrl();
            image = remoteResult.image();
            if (image == null) {
                return;
            }
            imageId = hashLegacyId(imageLabel);
        }

        // The block entity may still refuse the job; the new state is broadcast only when it
        // accepts.
        if (!tableEntity.startDrawing(
                image,
                imageLabel,
                imageId,
                width,
                height,
                drawOrder,
                isDitherEnabled(),
                player.m_20148_())) {
            return;
        }

        this.m_38946_();
    }

    /**
     * Delegates to the table; any other container reports false, which blocks drawing.
     */
    private boolean hasRequiredStoredDyes(int amountPerColor) {
        if (container instanceof PainterTableBlockEntity tableEntity) {
            return tableEntity.hasRequiredDyes(amountPerColor);
        }
        return false;
    }

    /**
     * Mirrors the table into the data only when the block entity has a level and m_5776_ is false;
     * otherwise the data keeps its previous values. Sketch options are refreshed in the same pass.
     */
    private void updateStoredDyeData() {
        if (container instanceof PainterTableBlockEntity tableEntity) {
            if (tableEntity.m_58904_() == null || tableEntity.m_58904_().m_5776_()) {
                return;
            }
            this.data.m_8050_(DATA_CYAN_STORED, tableEntity.getStoredDyeForSlot(PainterTableBlockEntity.CYAN_SLOT));
            this.data.m_8050_(DATA_MAGENTA_STORED, tableEntity.getStoredDyeForSlot(PainterTableBlockEntity.MAGENTA_SLOT));
            this.data.m_8050_(DATA_YELLOW_STORED, tableEntity.getStoredDyeForSlot(PainterTableBlockEntity.YELLOW_SLOT));
            this.data.m_8050_(DATA_BLACK_STORED, tableEntity.getStoredDyeForSlot(PainterTableBlockEntity.BLACK_SLOT));
            updateSketchOptionsData();
            this.data.m_8050_(DATA_DRAWING, tableEntity.isDrawing() ? 1 : 0);
            this.data.m_8050_(DATA_DRAW_COMPLETED, tableEntity.getDrawCompletedMaps());
            this.data.m_8050_(DATA_DRAW_TOTAL, tableEntity.getDrawTotalMaps());
            this.data.m_8050_(DATA_DRAW_WIDTH, tableEntity.getDrawWidth());
            this.data.m_8050_(DATA_DRAW_HEIGHT, tableEntity.getDrawHeight());
            this.data.m_8050_(DATA_DRAW_TICKS, tableEntity.getDrawCurrentMapTicks());
        }
    }

    /**
     * Normalizes the active sketch on each refresh: size is clamped, dither defaults to on, and
     * the selection is trimmed to the current grid, then all of it is written back and the
     * container marked changed. Lowering the configured maximum therefore shrinks stored sizes and
     * drops tile indexes outside the new grid at the next broadcast.
     */
    private void updateSketchOptionsData() {
        ItemStack input = container.m_8020_(PainterTableBlockEntity.URL_SLOT);
        ItemStack sketch = getActiveSketch(input);
        // No sketch resets the options to a 1 by 1 dithered grid.
        if (sketch.m_41619_()) {
            this.data.m_8050_(DATA_WIDTH, 1);
            this.data.m_8050_(DATA_HEIGHT, 1);
            this.data.m_8050_(DATA_DITHER, 1);
            return;
        }

        int width = clampSize(ModDataComponents.getSketchWidth(sketch, 1));
        int height = clampSize(ModDataComponents.getSketchHeight(sketch, 1));
        boolean dither = ModDataComponents.getSketchDither(sketch, true);
        String normalizedSelection = normalizeSelectionCsv(
                ModDataComponents.getSketchSelection(sketch),
                width,
                height);

        this.data.m_8050_(DATA_WIDTH, width);
        this.data.m_8050_(DATA_HEIGHT, height);
        this.data.m_8050_(DATA_DITHER, dither ? 1 : 0);

        ModDataComponents.setSketchWidth(sketch, width);
        ModDataComponents.setSketchHeight(sketch, height);
        ModDataComponents.setSketchDither(sketch, dither);
        if (normalizedSelection.isEmpty()) {
            ModDataComponents.clearSketchSelection(sketch);
        } else {
            ModDataComponents.setSketchSelection(sketch, normalizedSelection);
        }
        setActiveSketch(input, sketch);
        container.m_6596_();
    }

    /**
     * Short id from String.hashCode in hex, e.g. a hash of 255 gives "ff" and negative hashes give
     * eight hex digits; null or blank text gives the fixed "legacy".
     */
    private static String hashLegacyId(String text) {
        if (text == null || text.isBlank()) {
            return "legacy";
        }
        return Integer.toHexString(text.hashCode());
    }

    /**
     * Collects containers from block entities on all six sides of the table, skipping the table's
     * own container; the list is empty when the table has no level.
     */
    private List<Container> getNeighborContainers(PainterTableBlockEntity tableEntity) {
        List<Container> containers = new ArrayList<>();
        Level level = tableEntity.m_58904_();
        if (level == null) {
            return containers;
        }

        for (Direction direction : Direction.values()) {
            BlockEntity blockEntity = level.m_7702_(tableEntity.m_58899_().m_121945_(direction));
            if (blockEntity instanceof Container neighbor && neighbor != this.container) {
                containers.add(neighbor);
            }
        }

        return containers;
    }

    /**
     * Sums the counts of the item in the table's given slot and in every slot of each neighbor,
     * e.g. 3 in the table plus 64 and 10 in an adjacent chest gives 77.
     */
    private int countItemInSources(Item item, int tableSlot, List<Container> neighbors) {
        int total = 0;
        ItemStack own = this.container.m_8020_(tableSlot);
        if (own.m_150930_(item)) {
            total += own.m_41613_();
        }

        for (Container neighbor : neighbors) {
            for (int i = 0; i < neighbor.m_6643_(); ++i) {
                ItemStack stack = neighbor.m_8020_(i);
                if (stack.m_150930_(item)) {
                    total += stack.m_41613_();
                }
            }
        }

        return total;
    }

    private boolean consumeItemFromSources(Item item, int amount, int tableSlot, List<Container> neighbors) {
        int left = amount;

        ItemStack own = this.container.m_8020_(tableSlot);
        if (own.m_150930_(item) && left > 0) {
            int take = Math.min(left, own.m_41613_());
            own.m_41774_(take);
            left -= take;
        }

        for (Container neighbor : neighbors) {
            if (left <= 0) {
                break;
            }

            for (int i = 0; i < neighbor.m_6643_() && left > 0; ++i) {
                ItemStack stack = neighbor.m_8020_(i);
                if (stack.m_150930_(item)) {
                    int take = Math.min(left, stack.m_41613_());
                    stack.m_41774_(take);
                    left -= take;
                    neighbor.m_6596_();
                }
            }
        }

        return left <= 0;
    }

    /**
     * Picks the table slot for a stack moved in from the player: the dye checks run cyan, magenta,
     * yellow, black and the first that accepts wins, then dense paper, then sketch or sketch book;
     * -1 when none matches. The output slot is never chosen.
     */
    private static int getMatchingInputMenuSlot(ItemStack stack) {
        if (PainterTableBlockEntity.isAllowedDyeForSlot(PainterTableBlockEntity.CYAN_SLOT, stack)) {
            return PainterTableBlockEntity.CYAN_SLOT;
        }
        if (PainterTableBlockEntity.isAllowedDyeForSlot(PainterTableBlockEntity.MAGENTA_SLOT, stack)) {
            return PainterTableBlockEntity.MAGENTA_SLOT;
        }
        if (PainterTableBlockEntity.isAllowedDyeForSlot(PainterTableBlockEntity.YELLOW_SLOT, stack)) {
            return PainterTableBlockEntity.YELLOW_SLOT;
        }
        if (PainterTableBlockEntity.isAllowedDyeForSlot(PainterTableBlockEntity.BLACK_SLOT, stack)) {
            return PainterTableBlockEntity.BLACK_SLOT;
        }
        if (stack.m_150930_(ModBlocks.DENSE_PAPER.get())) {
            return PainterTableBlockEntity.DENSE_PAPER_SLOT;
        }
        if (stack.m_150930_(ModBlocks.SKETCH.get()) || stack.m_150930_(ModBlocks.SKETCH_BOOK.get())) {
            return PainterTableBlockEntity.URL_SLOT;
        }
        return -1;
    }

    /**
     * Prefers the URL stored on the sketch; otherwise, when m_41788_ is true, the first URL in the
     * text of m_41786_, and null when neither yields one.
     */
    public static String extractUrlFromSketch(ItemStack item) {
        ItemStack sketch = getActiveSketch(item);
        if (sketch.m_41619_()) {
            return null;
        }
        String sketchUrl = ModDataComponents.getSketchUrl(sketch);
        if (sketchUrl != null && !sketchUrl.isBlank()) {
            return sketchUrl;
        }

        if (!sketch.m_41788_()) {
            return null;
        }
        return findFirstUrl(sketch.m_41786_().getString());
    }

    /**
     * Blank ids are reported as null, the same as missing ones.
     */
    public static String extractImageIdFromSketch(ItemStack item) {
        ItemStack sketch = getActiveSketch(item);
        if (sketch.m_41619_()) {
            return null;
        }
        String id = ModDataComponents.getSketchImageId(sketch);
        if (id == null || id.isBlank()) {
            return null;
        }
        return id;
    }

    /**
     * Tile indexes in stored order, limited to the given grid; an empty list means no selection.
     */
    public static List<Integer> getSelectedTileIndexes(ItemStack item, int width, int height) {
        ItemStack sketch = getActiveSketch(item);
        if (sketch.m_41619_()) {
            return List.of();
        }
        String csv = ModDataComponents.getSketchSelection(sketch);
        return parseSelectionCsv(csv, width, height);
    }

    /**
     * Drops null and out-of-range indexes, keeps the first occurrence of each and joins them with
     * commas; e.g. 5, 2, 5, 9 on a 3 by 2 grid gives "5,2", as 9 is not below 6. A width or height
     * of 0 still admits index 0, because the bound is at least 1.
     */
    public static String encodeSelectedTileIndexes(Iterable<Integer> indexes, int width, int height) {
        if (indexes == null) {
            return "";
        }
        int max = Math.max(1, width * height);
        Set<Integer> unique = new LinkedHashSet<>();
        for (Integer index : indexes) {
            if (index == null) {
                continue;
            }
            if (index < 0 || index >= max) {
                continue;
            }
            unique.add(index);
        }
        if (unique.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int index : unique) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(index);
        }
        return builder.toString();
    }

    /**
     * Round trip through parse and encode, giving the canonical form stored on sketches.
     */
    private static String normalizeSelectionCsv(String selectionCsv, int width, int height) {
        List<Integer> parsed = parseSelectionCsv(selectionCsv, width, height);
        return encodeSelectedTileIndexes(parsed, width, height);
    }

    /**
     * Splits on commas, trims each token and keeps integers from 0 up to width times height in
     * first-seen order; malformed tokens are skipped instead of failing. For a 2 by 2 grid, " 3,
     * x,1,3,7" gives 3 and 1.
     */
    private static List<Integer> parseSelectionCsv(String selectionCsv, int width, int height) {
        if (selectionCsv == null || selectionCsv.isBlank()) {
            return List.of();
        }
        int max = Math.max(1, width * height);
        LinkedHashSet<Integer> unique = new LinkedHashSet<>();
        String[] parts = selectionCsv.split(",");
        for (String part : parts) {
            if (part == null) {
                continue;
            }
            String token = part.trim();
            if (token.isEmpty()) {
                continue;
            }
            try {
                int value = Integer.parseInt(token);
                if (value < 0 || value >= max) {
                    continue;
                }
                unique.add(value);
            } catch (NumberFormatException ignored) {
            }
        }
        return unique.isEmpty() ? List.of() : List.copyOf(unique);
    }

    /**
     * Every tile in row order with at least one entry, so a 3 by 2 grid gives 0 to 5 and a grid of
     * size 0 gives just 0.
     */
    private static int[] buildFullTileOrder(int width, int height) {
        int total = Math.max(1, width * height);
        int[] order = new int[total];
        for (int i = 0; i < total; ++i) {
            order[i] = i;
        }
        return order;
    }

    private static int[] toIntArray(List<Integer> values) {
        int[] out = new int[values.size()];
        for (int i = 0; i < values.size(); ++i) {
            out[i] = values.get(i);
        }
        return out;
    }

    /**
     * Returns the first http or https token with trailing . , ; : ! ? ) ] } and quote characters
     * removed, e.g. a match ending in ")." loses both characters; null when the text has no match.
     */
    private static String findFirstUrl(String text) {
        Matcher matcher = URL_PATTERN.matcher(text == null ? "" : text.trim());
        if (!matcher.find()) {
            return null;
        }

        // Strip trailing punctuation that usually ends a sentence rather than the URL.
        String url = matcher.group(1);
        while (!url.isEmpty() && ".,;:!?)]}\"'".indexOf(url.charAt(url.length() - 1)) >= 0) {
            url = url.substring(0, url.length() - 1);
        }

        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }

        return url;
    }

    /**
     * Only sketch and sketch book items qualify for the input slot.
     */
    private static boolean isUrlInputItem(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        return stack.m_150930_(ModBlocks.SKETCH.get()) || stack.m_150930_(ModBlocks.SKETCH_BOOK.get());
    }

    /**
     * A plain sketch is its own active sketch; for a sketch book it is the page at the book's
     * current page index; any other item gives the empty stack.
     */
    private static ItemStack getActiveSketch(ItemStack input) {
        if (input.m_41619_()) {
            return ItemStack.f_41583_;
        }
        if (input.m_150930_(ModBlocks.SKETCH.get())) {
            return input;
        }
        if (input.m_150930_(ModBlocks.SKETCH_BOOK.get())) {
            return SketchBookData.getPage(input,
                    SketchBookData.getCurrentPage(input));
        }
        return ItemStack.f_41583_;
    }

    /**
     * Counterpart of getActiveSketch: a plain sketch needs no write-back, a sketch book gets the
     * edited page stored at its current page, and other items are left alone.
     */
    private static void setActiveSketch(ItemStack input, ItemStack sketch) {
        if (input.m_150930_(ModBlocks.SKETCH.get())) {
            return;
        }
        if (input.m_150930_(ModBlocks.SKETCH_BOOK.get())) {
            SketchBookData.setPage(input,
                    SketchBookData.getCurrentPage(input),
                    sketch);
        }
    }

    /**
     * Falls back to an empty seven-slot SimpleContainer when no Container block entity is at the
     * position, so the slot layout can still be built.
     */
    private static Container resolveContainer(Inventory playerInventory, BlockPos pos) {
        return playerInventory.f_35978_.m_9236_().m_7702_(pos) instanceof Container container
                ? container
                : new SimpleContainer(TABLE_SLOT_COUNT);
    }

    private static ContainerLevelAccess resolveAccess(Inventory playerInventory, BlockPos pos) {
        return ContainerLevelAccess.m_39289_(playerInventory.f_35978_.m_9236_(), pos);
    }

    /**
     * Only a table block entity gives an access bound to its position; any other container gets
     * the f_39287_ constant.
     */
    private static ContainerLevelAccess resolveAccess(Inventory playerInventory, Container container) {
        if (container instanceof PainterTableBlockEntity tableBlockEntity) {
            return ContainerLevelAccess.m_39289_(playerInventory.f_35978_.m_9236_(), tableBlockEntity.m_58899_());
        }
        return ContainerLevelAccess.f_39287_;
    }
}
