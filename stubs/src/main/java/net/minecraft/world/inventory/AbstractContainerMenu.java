// Stand-in for the game's AbstractContainerMenu: slots, data values, clicks and the copy of
// changes from the server's menu to the client's.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int f_38840_;
    public final List<Slot> f_38839_ = new ArrayList<>();
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    /** The host's part: on the server, the client's copy of this menu, kept in step by m_38946_. */
    public AbstractContainerMenu pairedClientMenu;
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<Integer> lastData = new ArrayList<>();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        return this.menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = this.f_38839_.size();
        this.f_38839_.add(slot);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        this.dataSlots.add(data);
    }

    public Slot m_38853_(int index) {
        return this.f_38839_.get(index);
    }

    public ItemStack m_142621_() {
        return this.carried;
    }

    protected static void m_38869_(Container container, int size) {
        if (container.m_6643_() < size) {
            throw new IllegalArgumentException("Container size " + container.m_6643_() + " is smaller than expected " + size);
        }
    }

    protected static void m_38886_(ContainerData data, int count) {
        if (data.m_6499_() < count) {
            throw new IllegalArgumentException("Container data count " + data.m_6499_() + " is smaller than expected " + count);
        }
    }

    /** stillValid: the block is still there and the player within 8 blocks of it. */
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos) != null && level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }

    public abstract boolean m_6875_(Player player);

    public boolean m_6366_(Player player, int id) {
        return false;
    }

    public abstract ItemStack m_7648_(Player player, int index);

    /** clicked: PICKUP swaps the carried stack with the slot's, QUICK_MOVE is a shift-click. */
    public void m_150399_(int slotIndex, int button, ClickType clickType, Player player) {
        // Every out-of-range index is ignored here; the game treats -999, a click outside the
        // window, as dropping the carried stack.
        if (slotIndex < 0 || slotIndex >= this.f_38839_.size()) {
            return;
        }
        Slot slot = this.f_38839_.get(slotIndex);
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.m_8010_(player)) {
                return;
            }
            ItemStack moved = m_7648_(player, slotIndex);
            while (!moved.m_41619_() && slot.m_7993_().m_41720_() == moved.m_41720_()) {
                moved = m_7648_(player, slotIndex);
            }
            return;
        }
        ItemStack inSlot = slot.m_7993_();
        if (inSlot.m_41619_()) {
            if (!this.carried.m_41619_() && slot.m_5857_(this.carried)) {
                int amount = Math.min(button == 0 ? this.carried.m_41613_() : 1, slot.m_5866_(this.carried));
                slot.m_5852_(this.carried.m_41620_(amount));
            }
        } else if (slot.m_8010_(player)) {
            if (this.carried.m_41619_()) {
                this.carried = slot.m_6201_(button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2);
            } else if (slot.m_5857_(this.carried)) {
                if (ItemStack.isSameItemSameTags(inSlot, this.carried)) {
                    int amount = Math.min(button == 0 ? this.carried.m_41613_() : 1, slot.m_5866_(this.carried) - inSlot.m_41613_());
                    if (amount > 0) {
                        this.carried.m_41774_(amount);
                        inSlot.m_41764_(inSlot.m_41613_() + amount);
                        slot.m_6654_();
                    }
                } else if (this.carried.m_41613_() <= slot.m_5866_(this.carried)) {
                    slot.m_5852_(this.carried);
                    this.carried = inSlot;
                }
            }
        }
        if (this.carried.m_41619_()) {
            this.carried = ItemStack.f_41583_;
        }
    }

    /** moveItemStackTo: merges into equal stacks first, then fills the first empty slot. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41741_() > 1) {
            for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = this.f_38839_.get(i);
                ItemStack target = slot.m_7993_();
                if (!target.m_41619_() && ItemStack.isSameItemSameTags(stack, target)) {
                    int max = slot.m_5866_(stack);
                    int total = target.m_41613_() + stack.m_41613_();
                    if (total <= max) {
                        stack.m_41764_(0);
                        target.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (target.m_41613_() < max) {
                        stack.m_41774_(max - target.m_41613_());
                        target.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.m_41619_()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = this.f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    /** broadcastChanges: copies changed slot stacks and data values into the client's menu. */
    public void m_38946_() {
        if (this.pairedClientMenu == null) {
            return;
        }
        // Only slot stacks and data values are copied; the game's broadcast also sends the carried
        // stack to the client when it changes.
        for (int i = 0; i < this.f_38839_.size(); i++) {
            ItemStack current = this.f_38839_.get(i).m_7993_();
            if (i == this.lastSlots.size()) {
                this.lastSlots.add(null);
            }
            if (this.lastSlots.get(i) == null || !ItemStack.matches(this.lastSlots.get(i), current)) {
                this.lastSlots.set(i, current.m_41777_());
                this.pairedClientMenu.f_38839_.get(i).m_5852_(current.m_41777_());
            }
        }
        int index = 0;
        for (int d = 0; d < this.dataSlots.size(); d++) {
            ContainerData data = this.dataSlots.get(d);
            for (int i = 0; i < data.m_6499_(); i++, index++) {
                if (index == this.lastData.size()) {
                    this.lastData.add(null);
                }
                if (this.lastData.get(index) == null || this.lastData.get(index) != data.m_6413_(i)) {
                    this.lastData.set(index, data.m_6413_(i));
                    this.pairedClientMenu.dataSlots.get(d).m_8050_(i, data.m_6413_(i));
                }
            }
        }
    }

    /** removed: the carried stack goes back to the player. */
    public void m_6877_(Player player) {
        // Runs for any player here; the game does this only for a ServerPlayer, and drops the
        // stack outright when that player is dead or disconnected.
        if (!this.carried.m_41619_()) {
            if (!player.m_36356_(this.carried)) {
                player.m_36176_(this.carried, false);
            }
            this.carried = ItemStack.f_41583_;
        }
    }
}
