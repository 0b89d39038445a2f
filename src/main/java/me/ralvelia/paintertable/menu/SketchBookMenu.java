/*
 * Menu for a sketch book held in a given hand. It stores no items of its own and reads and writes
 * the book in the owner's hand through SketchBookData on every access. The current page is kept in
 * a one-entry ContainerData registered with the menu, and persistCurrentPage copies each change
 * back into the book. One hidden slot exposes the current page's sketch through a container whose
 * get, remove and set calls go straight to the book; players cannot place items in it or take them
 * out. Two button ids turn pages.
 */
package me.ralvelia.paintertable.menu;

import me.ralvelia.paintertable.item.SketchBookData;
import me.ralvelia.paintertable.registry.ModBlocks;
import me.ralvelia.paintertable.registry.ModMenus;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SketchBookMenu extends AbstractContainerMenu {
    public static final int BUTTON_PREV_PAGE = 0;
    public static final int BUTTON_NEXT_PAGE = 1;

    private static final int BOOK_SLOT = 0;
    private static final int BOOK_SLOT_COUNT = 1;

    private static final int DATA_PAGE = 0;

    /**
     * owner and hand together locate the book. The hand is re-read on every call, so if the book
     * leaves that hand it reads as empty and the menu stops being valid.
     */
    private final Player owner;
    private final InteractionHand hand;
    private final ContainerData data;
    private final Container pageContainer;

    /**
     * Used when the menu is built from the open-screen buffer, which carries only the hand.
     */
    public SketchBookMenu(int syncId, Inventory playerInventory, FriendlyByteBuf buffer) {
        this(syncId, playerInventory, buffer.m_130066_(InteractionHand.class));
    }

    public SketchBookMenu(int syncId, Inventory playerInventory, InteractionHand hand) {
        this(syncId, playerInventory, hand, new SimpleContainerData(1));
    }

    private SketchBookMenu(int syncId, Inventory playerInventory, InteractionHand hand, ContainerData data) {
        super(ModMenus.SKETCH_BOOK.get(), syncId);
        this.owner = playerInventory.f_35978_;
        this.hand = hand;
        this.data = data;

        this.m_38884_(this.data);
        // Seeds the data entry from the book's stored page, so the menu opens on the page where
        // the book was last left.
        this.data.m_8050_(DATA_PAGE, SketchBookData.getCurrentPage(this.getBookStack()));

        // Single-slot view onto the book's current page; writes go straight back into the book.
        this.pageContainer = new SimpleContainer(BOOK_SLOT_COUNT) {
            @Override
            public ItemStack m_8020_(int index) {
                return index == BOOK_SLOT ? getCurrentPageStack() : ItemStack.f_41583_;
            }

            @Override
            public ItemStack m_7407_(int index, int count) {
                if (index != BOOK_SLOT) {
                    return ItemStack.f_41583_;
                }
                ItemStack current = getCurrentPageStack();
                if (current.m_41619_()) {
                    return ItemStack.f_41583_;
                }
                // Splits a decoded page, then writes back the remainder. If the split took
                // everything it writes the empty stack instead, which deletes that page from the
                // book.
                ItemStack result = current.m_41620_(count);
                setCurrentPageStack(current.m_41619_() ? ItemStack.f_41583_ : current);
                return result;
            }

            @Override
            public ItemStack m_8016_(int index) {
                if (index != BOOK_SLOT) {
                    return ItemStack.f_41583_;
                }
                ItemStack current = getCurrentPageStack();
                // Taking the slot's whole content deletes the page from the book, so later pages
                // move up one index.
                setCurrentPageStack(ItemStack.f_41583_);
                return current;
            }

            @Override
            public void m_6836_(int index, ItemStack stack) {
                if (index == BOOK_SLOT) {
                    setCurrentPageStack(stack);
                }
            }

            // Left empty because every write already goes into the book and marks the owner's
            // inventory as changed.
            @Override
            public void m_6596_() {
            }

            @Override
            public boolean m_6542_(Player player) {
                return SketchBookMenu.this.m_6875_(player);
            }
        };

        // Off-screen slot that cannot be inserted into or taken from
        this.m_38897_(new Slot(this.pageContainer, BOOK_SLOT, -1000, -1000) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public boolean m_8010_(Player player) {
                return false;
            }
        });
    }

    /**
     * Id 0 turns back and id 1 turns forward; any other id is rejected. A turn past either end
     * returns false and changes nothing. On page 0 of 3, the next button sets page 1 and saves it
     * to the book.
     */
    @Override
    public boolean m_6366_(Player player, int id) {
        int pageCount = Math.max(1, this.getPageCount());
        int maxPage = pageCount - 1;
        int page = Math.max(0, Math.min(maxPage, this.getCurrentPage()));
        int targetPage;

        if (id == BUTTON_PREV_PAGE) {
            if (page <= 0) {
                return false;
            }
            targetPage = page - 1;
        } else if (id == BUTTON_NEXT_PAGE) {
            if (page >= maxPage) {
                return false;
            }
            targetPage = page + 1;
        } else {
            return false;
        }

        if (targetPage == page) {
            return false;
        }

        this.data.m_8050_(DATA_PAGE, targetPage);
        this.persistCurrentPage();
        return true;
    }

    /**
     * Quick-move always returns empty, so shift-clicking never moves anything into or out of the
     * hidden slot.
     */
    @Override
    public ItemStack m_7648_(Player player, int slotIndex) {
        return ItemStack.f_41583_;
    }

    /**
     * Valid only while the same hand still holds a sketch book; a different sketch book swapped
     * into that hand also passes.
     */
    @Override
    public boolean m_6875_(Player player) {
        ItemStack stack = player.m_21120_(this.hand);
        return !stack.m_41619_() && stack.m_150930_(ModBlocks.SKETCH_BOOK.get());
    }

    /**
     * Clamps the synced index against the live page count and, when a correction is needed, saves
     * the corrected page to the book at once. If the last of 3 pages was removed while on page 2,
     * this returns 1 and saves 1.
     */
    public int getCurrentPage() {
        int page = this.data.m_6413_(DATA_PAGE);
        int max = this.getPageCount() - 1;
        if (page > max) {
            this.data.m_8050_(DATA_PAGE, max);
            this.persistCurrentPage();
            return max;
        }
        if (page < 0) {
            this.data.m_8050_(DATA_PAGE, 0);
            this.persistCurrentPage();
            return 0;
        }
        return page;
    }

    /**
     * Changes only the local data entry and does not save anything to the book.
     */
    public void setClientPage(int page) {
        int max = Math.max(0, this.getPageCount() - 1);
        this.data.m_8050_(DATA_PAGE, Math.max(0, Math.min(max, page)));
    }

    public int getPageCount() {
        return SketchBookData.getVisiblePageCount(this.getBookStack());
    }

    public ItemStack getCurrentPageSketch() {
        return this.getCurrentPageStack();
    }

    public String getBookCustomTitle() {
        return SketchBookData.getCustomTitle(this.getBookStack());
    }

    /**
     * Marks the owner's inventory as changed after renaming so the new book name is synced.
     */
    public void renameBook(String title) {
        ItemStack book = this.getBookStack();
        if (book.m_41619_()) {
            return;
        }
        SketchBookData.setCustomTitle(book, title);
        this.owner.m_150109_().m_6596_();
    }

    public String getCurrentSketchCustomTitle() {
        ItemStack sketch = this.getCurrentPageStack();
        if (sketch.m_41619_()) {
            return "";
        }
        // Returns the trimmed name only when m_41788_ reports one; otherwise it returns an empty
        // string.
        return sketch.m_41788_() ? sketch.m_41786_().getString().trim() : "";
    }

    /**
     * A blank title clears the sketch's custom name. The edited stack was decoded from the book,
     * so it must be written back over the same page.
     */
    public void renameCurrentSketch(String title) {
        ItemStack sketch = this.getCurrentPageStack();
        if (sketch.m_41619_()) {
            return;
        }
        String normalized = title == null ? "" : title.trim();
        if (normalized.isEmpty()) {
            sketch.m_41787_();
        } else {
            sketch.m_41714_(Component.m_237113_(normalized));
        }
        this.setCurrentPageStack(sketch);
    }

    private ItemStack getCurrentPageStack() {
        ItemStack book = this.getBookStack();
        if (book.m_41619_()) {
            return ItemStack.f_41583_;
        }
        return SketchBookData.getPage(book, this.getCurrentPage());
    }

    /**
     * setPage may delete a page, so the index is pulled back to the new last page before it is
     * saved; otherwise the menu would point past the end.
     */
    private void setCurrentPageStack(ItemStack stack) {
        ItemStack book = this.getBookStack();
        if (book.m_41619_()) {
            return;
        }

        SketchBookData.setPage(book, this.getCurrentPage(), stack);
        int max = this.getPageCount() - 1;
        if (this.data.m_6413_(DATA_PAGE) > max) {
            this.data.m_8050_(DATA_PAGE, max);
        }
        this.persistCurrentPage();
        this.owner.m_150109_().m_6596_();
    }

    /**
     * Passes the held stack on without copying it, so SketchBookData writes apply to the book in
     * the player's hand.
     */
    private ItemStack getBookStack() {
        ItemStack inHand = this.owner.m_21120_(this.hand);
        return inHand.m_150930_(ModBlocks.SKETCH_BOOK.get()) ? inHand : ItemStack.f_41583_;
    }

    private void persistCurrentPage() {
        ItemStack book = this.getBookStack();
        if (book.m_41619_()) {
            return;
        }
        SketchBookData.setCurrentPage(book, this.data.m_6413_(DATA_PAGE));
    }

    /**
     * Saves the page index into the book on close, so reopening resumes on the same page.
     */
    @Override
    public void m_6877_(Player player) {
        this.persistCurrentPage();
        super.m_6877_(player);
    }
}
