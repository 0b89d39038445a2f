// Stand-in for Forge's SidedInvWrapper: the slots a WorldlyContainer shows on one face, with its
// insert and extract rules.
package net.minecraftforge.items.wrapper;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class SidedInvWrapper implements IItemHandler {
    private final WorldlyContainer inv;
    private final Direction side;

    public SidedInvWrapper(WorldlyContainer inv, Direction side) {
        this.inv = inv;
        this.side = side;
    }

    private int slot(int index) {
        // An index past this face's slots throws here, while Forge's wrapper maps it to -1 and
        // answers with an empty stack or refuses the insert.
        return this.inv.m_7071_(this.side)[index];
    }

    public int getSlots() {
        return this.inv.m_7071_(this.side).length;
    }

    public ItemStack getStackInSlot(int index) {
        return this.inv.m_8020_(slot(index));
    }

    public ItemStack insertItem(int index, ItemStack stack, boolean simulate) {
        int slot = slot(index);
        if (stack.m_41619_() || !this.inv.m_7155_(slot, stack, this.side) || !this.inv.m_7013_(slot, stack)) {
            return stack;
        }
        ItemStack current = this.inv.m_8020_(slot);
        if (!current.m_41619_() && !ItemStack.isSameItemSameTags(current, stack)) {
            return stack;
        }
        int limit = Math.min(stack.m_41741_(), getSlotLimit(index));
        int moved = Math.min(stack.m_41613_(), limit - current.m_41613_());
        if (moved <= 0) {
            return stack;
        }
        if (!simulate) {
            ItemStack placed = stack.m_41777_();
            placed.m_41764_(current.m_41613_() + moved);
            this.inv.m_6836_(slot, placed);
            this.inv.m_6596_();
        }
        ItemStack rest = stack.m_41777_();
        rest.m_41774_(moved);
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }

    public ItemStack extractItem(int index, int amount, boolean simulate) {
        int slot = slot(index);
        ItemStack current = this.inv.m_8020_(slot);
        if (amount <= 0 || current.m_41619_() || !this.inv.m_7157_(slot, current, this.side)) {
            return ItemStack.f_41583_;
        }
        if (simulate) {
            ItemStack copy = current.m_41777_();
            copy.m_41764_(Math.min(amount, current.m_41613_()));
            return copy;
        }
        ItemStack taken = this.inv.m_7407_(slot, Math.min(amount, current.m_41613_()));
        this.inv.m_6596_();
        return taken;
    }

    public int getSlotLimit(int index) {
        return this.inv.m_6893_();
    }

    public boolean isItemValid(int index, ItemStack stack) {
        return this.inv.m_7013_(slot(index), stack);
    }
}
