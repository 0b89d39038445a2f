/*
 * Holds the painter table's seven-slot inventory: four dye slots, dense paper, a sketch or sketch
 * book, and one output. It also runs a timed job that turns an image into a grid of filled maps,
 * one tile at a time. startDrawing stores the image, the grid size and a cleaned tile order.
 * serverTick then calls tickDrawing each tick, which spends 40 ticks per tile, takes one paper and
 * one of each dye, renders the next tile into a new map and places it in the output slot; that
 * slot must be emptied before the next tile makes progress. Automation sees per-face item
 * handlers: the top and sides insert dyes and paper, and the bottom extracts output. Only the
 * items are saved, and loading resets every drawing field.
 */
package me.ralvelia.paintertable.block.entity;

import java.awt.image.BufferedImage;
import java.util.LinkedHashSet;
import java.util.UUID;

import javax.annotation.Nullable;

import me.ralvelia.paintertable.image.MapPaletteQuantizer;
import me.ralvelia.paintertable.item.SketchBookData;
import me.ralvelia.paintertable.menu.PainterTableMenu;
import me.ralvelia.paintertable.registry.ModBlockEntities;
import me.ralvelia.paintertable.registry.ModBlocks;
import me.ralvelia.paintertable.registry.ModDataComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.wrapper.SidedInvWrapper;

public class PainterTableBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {

    /**
     * Slot indices shared by the menu, the face rules and the drawing logic; CONTAINER_SIZE must
     * stay one more than the highest index.
     */
    public static final int CONTAINER_SIZE = 7;
    public static final int CYAN_SLOT = 0;
    public static final int MAGENTA_SLOT = 1;
    public static final int YELLOW_SLOT = 2;
    public static final int BLACK_SLOT = 3;
    public static final int DENSE_PAPER_SLOT = 4;
    public static final int URL_SLOT = 5;
    public static final int OUTPUT_SLOT = 6;

    /**
     * m_7071_ hands these arrays to automation: the input slots go to the top and horizontal
     * faces, the output slot to the bottom. The URL slot is in neither array, so automation cannot
     * reach it.
     */
    private static final int[] INPUT_SLOTS = {CYAN_SLOT, MAGENTA_SLOT, YELLOW_SLOT, BLACK_SLOT, DENSE_PAPER_SLOT};
    private static final int[] OUTPUT_SLOTS = {OUTPUT_SLOT};
    private static final int[] NO_SLOTS = new int[0];
    /**
     * 20 * 2 = 40 ticks per map tile. The counter restarts at 0 after each tile, so a 3-tile job
     * needs at least 120 ticks with paper, dyes and an empty output slot.
     */
    private static final int DRAW_TOTAL_TICKS = 20 * 2;

    private NonNullList<ItemStack> items = NonNullList.m_122780_(CONTAINER_SIZE, ItemStack.f_41583_);

    /**
     * Progress of the running job. resetDrawingState and loading zero every one of these fields,
     * and none of them is written to the save tag.
     */
    private boolean drawing;
    private int drawCurrentMapTicks;
    private int drawTotalMaps;
    private int drawCompletedMaps;
    private int drawWidth;
    private int drawHeight;
    private boolean drawDither;
    private String drawLinkHash = "";
    /**
     * Each entry is a tile index in 0..drawWidth*drawHeight-1 with no repeats, as produced by
     * sanitizeTileOrder; drawCompletedMaps is the position in this array.
     */
    private int[] drawTileOrder = new int[0];

    @Nullable
    private UUID drawingPlayer;
    @Nullable
    private transient BufferedImage drawImage;

    private LazyOptional<IItemHandler> topHandler = LazyOptional.empty();
    private LazyOptional<IItemHandler> bottomHandler = LazyOptional.empty();
    private LazyOptional<IItemHandler> sideHandler = LazyOptional.empty();

    public PainterTableBlockEntity(BlockPos blockPos, BlockState blockState) {
        super(ModBlockEntities.PAINTER_TABLE.get(), blockPos, blockState);
        this.initHandlers();
    }

    private void initHandlers() {
        // Each face wraps this container in a SidedInvWrapper, so slot access is filtered through
        // m_7071_, m_7155_ and m_7157_. All horizontal faces share the NORTH wrapper, since those
        // methods treat every horizontal face alike.
        this.topHandler = LazyOptional.of(() -> new SidedInvWrapper(this, Direction.UP));
        this.bottomHandler = LazyOptional.of(() -> new SidedInvWrapper(this, Direction.DOWN));
        this.sideHandler = LazyOptional.of(() -> new SidedInvWrapper(this, Direction.NORTH));
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating lets holders of the old handlers drop them; reviveCaps then builds new ones
        // through initHandlers instead of reusing these.
        this.topHandler.invalidate();
        this.bottomHandler.invalidate();
        this.sideHandler.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        this.initHandlers();
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // When f_58859_ is set, no item handler is offered and the request falls through to the
        // superclass. A null side gets the top handler.
        if (!this.f_58859_ && cap == ForgeCapabilities.ITEM_HANDLER) {
            if (side == null || side == Direction.UP) {
                return this.topHandler.cast();
            }
            if (side == Direction.DOWN) {
                return this.bottomHandler.cast();
            }
            return this.sideHandler.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    protected Component m_6820_() {
        return Component.m_237115_("container.paintertable.painter_table");
    }

    @Override
    public int m_6643_() {
        return CONTAINER_SIZE;
    }

    @Override
    public boolean m_6542_(Player player) {
        return Container.m_272074_(this, player);
    }

    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        // In the URL slot, a sketch or sketch book is accepted only while no drawing runs, so the
        // source cannot be inserted during a job. The output slot never accepts items, and each
        // dye slot accepts only its own dye.
        if (slot == DENSE_PAPER_SLOT) {
            return stack.m_150930_(ModBlocks.DENSE_PAPER.get());
        }
        if (slot == URL_SLOT) {
            return !this.drawing && (stack.m_150930_(ModBlocks.SKETCH.get()) || stack.m_150930_(ModBlocks.SKETCH_BOOK.get()));
        }
        if (slot == OUTPUT_SLOT) {
            return false;
        }
        return isAllowedDyeForSlot(slot, stack);
    }

    @Override
    public int[] m_7071_(Direction side) {
        if (side == Direction.DOWN) {
            return OUTPUT_SLOTS;
        }
        // The top face and the four horizontal faces share the five input slots; the bottom face
        // exposes only the output slot.
        if (side == Direction.UP || side.m_122434_().m_122479_()) {
            return INPUT_SLOTS;
        }
        return NO_SLOTS;
    }

    @Override
    public boolean m_7155_(int slot, ItemStack item, @Nullable Direction side) {
        // Nothing is inserted from below. Only dye and paper slots pass this check, so the output
        // and URL slots are never filled by automation.
        if (side == Direction.DOWN) {
            return false;
        }
        if (slot >= CYAN_SLOT && slot <= BLACK_SLOT) {
            return isAllowedDyeForSlot(slot, item);
        }
        return slot == DENSE_PAPER_SLOT && item.m_150930_(ModBlocks.DENSE_PAPER.get());
    }

    @Override
    public boolean m_7157_(int slot, ItemStack item, Direction side) {
        // Extraction is allowed only from the output slot, and only through the bottom face.
        return side == Direction.DOWN && slot == OUTPUT_SLOT;
    }

    protected NonNullList<ItemStack> getItems() {
        return this.items;
    }

    protected void setItems(NonNullList<ItemStack> stacks) {
        this.items = stacks;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return this.items.get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        return ContainerHelper.m_18969_(this.items, slot, count);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(this.items, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        this.items.set(slot, stack);
        // The stack is stored first and then trimmed in place to m_6893_; the slot holds the same
        // object, so the trim applies to the stored stack.
        if (stack.m_41613_() > this.m_6893_()) {
            stack.m_41764_(this.m_6893_());
        }
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : this.items) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void m_6211_() {
        this.items.clear();
    }

    @Override
    protected AbstractContainerMenu m_6555_(int containerId, Inventory inventory) {
        return new PainterTableMenu(containerId, inventory, this);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // The list is rebuilt before reading so that any slot missing from the tag ends up empty
        // instead of keeping old contents.
        this.items = NonNullList.m_122780_(CONTAINER_SIZE, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, this.items);
        // Drawing state is never saved, so after a load the table is always idle, and its image
        // and progress are gone.
        this.drawing = false;
        this.drawCurrentMapTicks = 0;
        this.drawTotalMaps = 0;
        this.drawCompletedMaps = 0;
        this.drawWidth = 0;
        this.drawHeight = 0;
        this.drawDither = false;
        this.drawLinkHash = "";
        this.drawTileOrder = new int[0];
        this.drawImage = null;
        this.drawingPlayer = null;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Only the inventory is written; an in-progress job is not persisted.
        ContainerHelper.m_18973_(tag, this.items);
    }

    public static boolean isAllowedDyeForSlot(int slot, ItemStack stack) {
        // Each dye slot accepts exactly one item type; any other slot index returns false.
        return switch (slot) {
            case CYAN_SLOT -> stack.m_150930_(Items.f_42492_);
            case MAGENTA_SLOT -> stack.m_150930_(Items.f_42537_);
            case YELLOW_SLOT -> stack.m_150930_(Items.f_42539_);
            case BLACK_SLOT -> stack.m_150930_(Items.f_42498_);
            default -> false;
        };
    }

    /**
     * The slot's count is returned only if it holds its allowed dye; for example, 5 of a wrong
     * item counts as 0.
     */
    public int getStoredDyeForSlot(int slot) {
        ItemStack stack = this.items.get(slot);
        if (!isAllowedDyeForSlot(slot, stack)) {
            return 0;
        }
        return stack.m_41613_();
    }

    public boolean hasRequiredDyes(int amount) {
        // All four colors must reach amount; cyan 3 and magenta 0 fail hasRequiredDyes(1).
        return this.getStoredDyeForSlot(CYAN_SLOT) >= amount
                && this.getStoredDyeForSlot(MAGENTA_SLOT) >= amount
                && this.getStoredDyeForSlot(YELLOW_SLOT) >= amount
                && this.getStoredDyeForSlot(BLACK_SLOT) >= amount;
    }

    public boolean consumeRequiredDyes(int amount) {
        // The check comes first so that all four slots are reduced together or none is. With
        // amount 1 and every slot at 1, all four slots end up empty.
        if (!this.hasRequiredDyes(amount)) {
            return false;
        }
        this.consumeDyeFromSlot(CYAN_SLOT, amount);
        this.consumeDyeFromSlot(MAGENTA_SLOT, amount);
        this.consumeDyeFromSlot(YELLOW_SLOT, amount);
        this.consumeDyeFromSlot(BLACK_SLOT, amount);
        this.m_6596_();
        return true;
    }

    public boolean isDrawing() {
        return this.drawing;
    }

    public int getDrawCompletedMaps() {
        return this.drawCompletedMaps;
    }

    public int getDrawTotalMaps() {
        return this.drawTotalMaps;
    }

    public int getDrawCurrentMapTicks() {
        return this.drawCurrentMapTicks;
    }

    public static int getDrawTotalTicks() {
        return DRAW_TOTAL_TICKS;
    }

    public int getDrawWidth() {
        return this.drawWidth;
    }

    public int getDrawHeight() {
        return this.drawHeight;
    }

    public boolean startDrawing(BufferedImage image, String imageLabel, String linkHash, int width, int height, int[] tileOrder, boolean dither, @Nullable UUID playerId) {
        // A start is refused while a job is running, with a null image, or with a non-positive
        // grid size.
        if (this.drawing || image == null || width <= 0 || height <= 0) {
            return false;
        }

        int expectedTiles = width * height;
        // For a 2x2 grid there are 4 tiles, and an order of {3, 3, 7, 0} becomes {3, 0}, so the
        // job draws 2 maps.
        int[] sanitizedOrder = sanitizeTileOrder(tileOrder, expectedTiles);
        // If every entry falls outside the grid, nothing is left to draw and the start is refused.
        if (sanitizedOrder.length <= 0) {
            return false;
        }

        this.drawing = true;
        this.drawCurrentMapTicks = 0;
        this.drawTotalMaps = sanitizedOrder.length;
        this.drawCompletedMaps = 0;
        this.drawWidth = width;
        this.drawHeight = height;
        this.drawDither = dither;
        this.drawLinkHash = linkHash == null ? "" : linkHash;
        this.drawTileOrder = sanitizedOrder;
        this.drawImage = image;
        this.drawingPlayer = playerId;
        this.m_6596_();
        return true;
    }

    public void cancelDrawing() {
        // Cancelling an idle table does nothing and does not mark it changed.
        if (!this.drawing) {
            return;
        }
        this.resetDrawingState();
        this.m_6596_();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, PainterTableBlockEntity blockEntity) {
        boolean changed = false;
        if (blockEntity.drawing) {
            // The level is cast to ServerLevel, so this ticker may only be used on the server
            // side.
            changed |= blockEntity.tickDrawing((ServerLevel) level);
        }
        if (changed) {
            blockEntity.m_6596_();
        }
    }

    private boolean tickDrawing(ServerLevel level) {
        // Without an image or tiles the job cannot continue; it is cleared, and the change is
        // reported.
        if (this.drawImage == null || this.drawTotalMaps <= 0) {
            this.resetDrawingState();
            return true;
        }
        // A full output slot pauses the job without touching the counter, so the partial tile
        // resumes once the output is taken.
        if (!this.items.get(OUTPUT_SLOT).m_41619_()) {
            return false;
        }
        // Missing dye or paper sets the partial tile back to 0, so a tile's 40 ticks must pass
        // with materials present the whole time.
        if (!this.hasRequiredDyes(1) || !this.hasPaperForCurrentMap()) {
            if (this.drawCurrentMapTicks > 0) {
                this.drawCurrentMapTicks = 0;
                return true;
            }
            return false;
        }

        this.drawCurrentMapTicks++;
        if (this.drawCurrentMapTicks < DRAW_TOTAL_TICKS) {
            return false;
        }

        this.drawCurrentMapTicks = 0;
        // Paper is taken before the map is made. Returning false leaves drawCompletedMaps
        // unchanged, so the same tile is tried again after another 40 ticks.
        if (!this.consumePaperForCurrentMap()) {
            return false;
        }

        int orderIndex = this.drawCompletedMaps;
        // drawCompletedMaps indexes drawTileOrder; a position outside it ends the job.
        if (orderIndex < 0 || orderIndex >= this.drawTileOrder.length) {
            this.resetDrawingState();
            return true;
        }
        int tileIndex = this.drawTileOrder[orderIndex];

        // Each map tile covers 128x128 pixels of the source image
        int tileX = tileIndex % this.drawWidth;
        // Tile indices are row-major: with drawWidth 3, tile 7 gives tileX 1 and tileY 2. The
        // pixel offsets are these values times TILE_SIZE.
        int tileY = tileIndex / this.drawWidth;
        // A new map item is created at the table's x and z position.
        ItemStack output = MapItem.m_42886_(level, this.f_58858_.m_123341_(), this.f_58858_.m_123343_(), (byte) 0, false, false);
        MapItemSavedData data = MapItem.m_42853_(output, level);
        if (data == null) {
            return false;
        }

        MapPaletteQuantizer.renderTile(this.drawImage, data, tileX * MapPaletteQuantizer.TILE_SIZE, tileY * MapPaletteQuantizer.TILE_SIZE, this.drawDither);

        int mapId = MapItem.m_151131_(output);
        // When the new map has a valid id, the rendered data is stored in the level under that
        // map's id.
        if (mapId >= 0) {
            level.m_142325_(MapItem.m_42848_(mapId), data.m_164775_());
        }
        // A single map is named with just the hash. A grid map gets its 1-based position out of
        // the whole grid: tile 4 of a 2x3 grid gives [5/6], even when the cleaned order draws
        // fewer maps.
        if (this.drawWidth == 1 && this.drawHeight == 1) {
            output.m_41714_(Component.m_237113_("Map Art: " + this.drawLinkHash));
        } else {
            int mapNumber = tileIndex + 1;
            int totalMaps = this.drawWidth * this.drawHeight;
            output.m_41714_(Component.m_237113_("Map Art: " + this.drawLinkHash + " [" + mapNumber + "/" + totalMaps + "]"));
        }
        // One of each dye is taken only after the map exists, so a failed tile costs no dye.
        this.consumeRequiredDyes(1);
        this.items.set(OUTPUT_SLOT, output);

        this.drawCompletedMaps++;
        // After the last tile, the sketch selection is cleared and then the state is reset.
        // Resetting first would empty the state before the finish step runs.
        if (this.drawCompletedMaps >= this.drawTotalMaps) {
            this.clearSketchSelectionOnFinish();
            this.resetDrawingState();
        }
        return true;
    }

    private void consumeDyeFromSlot(int slot, int amount) {
        ItemStack slotStack = this.items.get(slot);
        // Calls with a non-positive amount, an empty slot or the wrong item change nothing.
        if (slotStack.m_41619_() || !isAllowedDyeForSlot(slot, slotStack) || amount <= 0) {
            return;
        }
        slotStack.m_41774_(amount);
        if (slotStack.m_41619_()) {
            this.items.set(slot, ItemStack.f_41583_);
        }
    }

    private boolean consumePaperForCurrentMap() {
        ItemStack paperStack = this.items.get(DENSE_PAPER_SLOT);
        if (!paperStack.m_150930_(ModBlocks.DENSE_PAPER.get()) || paperStack.m_41613_() <= 0) {
            return false;
        }
        // An emptied paper stack is replaced with the shared empty stack.
        paperStack.m_41774_(1);
        if (paperStack.m_41619_()) {
            this.items.set(DENSE_PAPER_SLOT, ItemStack.f_41583_);
        }
        this.m_6596_();
        return true;
    }

    private boolean hasPaperForCurrentMap() {
        ItemStack paperStack = this.items.get(DENSE_PAPER_SLOT);
        return paperStack.m_150930_(ModBlocks.DENSE_PAPER.get()) && paperStack.m_41613_() > 0;
    }

    private void resetDrawingState() {
        this.drawing = false;
        this.drawCurrentMapTicks = 0;
        this.drawTotalMaps = 0;
        this.drawCompletedMaps = 0;
        this.drawWidth = 0;
        this.drawHeight = 0;
        this.drawDither = false;
        this.drawLinkHash = "";
        this.drawTileOrder = new int[0];
        this.drawImage = null;
        this.drawingPlayer = null;
    }

    /**
     * The tile selection is cleared from the sketch, or from the current page of a sketch book,
     * once a drawing finishes. Nothing changes if no non-blank selection is present.
     */
    private void clearSketchSelectionOnFinish() {
        ItemStack urlStack = this.items.get(URL_SLOT);
        if (urlStack.m_41619_()) {
            return;
        }

        ItemStack targetSketch;
        if (urlStack.m_150930_(ModBlocks.SKETCH.get())) {
            targetSketch = urlStack;
        } else if (urlStack.m_150930_(ModBlocks.SKETCH_BOOK.get())) {
            targetSketch = SketchBookData.getPage(urlStack, SketchBookData.getCurrentPage(urlStack));
        } else {
            return;
        }

        if (targetSketch.m_41619_()) {
            return;
        }

        String selection = ModDataComponents.getSketchSelection(targetSketch);
        if (selection == null || selection.isBlank()) {
            return;
        }

        ModDataComponents.clearSketchSelection(targetSketch);

        if (urlStack.m_150930_(ModBlocks.SKETCH_BOOK.get())) {
            // For a book, the page with the cleared selection is written back at the current page
            // index, so the book itself carries the change.
            SketchBookData.setPage(urlStack, SketchBookData.getCurrentPage(urlStack), targetSketch);
        }
        this.m_6596_();
    }

    private static int[] sanitizeTileOrder(@Nullable int[] rawOrder, int totalTiles) {
        if (totalTiles <= 0) {
            return new int[0];
        }
        // A null or empty order means drawing every tile in index order: 0, 1, ..., totalTiles-1.
        if (rawOrder == null || rawOrder.length == 0) {
            int[] ordered = new int[totalTiles];
            for (int i = 0; i < totalTiles; i++) {
                ordered[i] = i;
            }
            return ordered;
        }

        // The LinkedHashSet drops repeats but keeps first-seen order, and out-of-range indices are
        // skipped. With 4 tiles, {2, 5, 2, 0} becomes {2, 0}.
        LinkedHashSet<Integer> unique = new LinkedHashSet<>();
        for (int index : rawOrder) {
            if (index < 0 || index >= totalTiles) {
                continue;
            }
            unique.add(index);
        }

        int[] sanitized = new int[unique.size()];
        int cursor = 0;
        for (int index : unique) {
            sanitized[cursor++] = index;
        }
        return sanitized;
    }
}
