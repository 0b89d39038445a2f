// Stand-in for the game's Inventory: 36 main slots (0-8 the hotbar), 4 armour slots (36-39) and
// the off hand (40).
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int OFFHAND_SLOT = 40;

    public final Player f_35978_;
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(this.f_35974_, this.f_35975_, this.f_35976_);
    public int f_35977_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() {
        // No hotbar check here; the game gives the empty stack when the selected index is outside
        // 0-8.
        return this.f_35974_.get(this.f_35977_);
    }

    /** add: merges into equal stacks, then empty main slots; false when some is left over. */
    public boolean m_36054_(ItemStack stack) {
        // Main slots only; the game first tops up the selected slot and the off hand.
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < this.f_35974_.size() && !stack.m_41619_(); i++) {
                ItemStack slot = this.f_35974_.get(i);
                if (pass == 0 && !slot.m_41619_() && ItemStack.isSameItemSameTags(slot, stack)) {
                    int moved = Math.min(stack.m_41613_(), Math.min(slot.m_41741_(), m_6893_()) - slot.m_41613_());
                    if (moved > 0) {
                        slot.m_41764_(slot.m_41613_() + moved);
                        stack.m_41774_(moved);
                    }
                } else if (pass == 1 && slot.m_41619_()) {
                    // Puts the whole remainder in one slot; the game caps each slot at the stack's
                    // maximum size.
                    this.f_35974_.set(i, stack.m_41620_(stack.m_41613_()));
                }
            }
        }
        return stack.m_41619_();
    }

    /** The main slots, the armour or the off hand, for a slot number 0-40 (null past that). */
    private NonNullList<ItemStack> compartment(int slot) {
        return slot < 0 || slot > OFFHAND_SLOT ? null : slot < 36 ? this.f_35974_ : slot < OFFHAND_SLOT ? this.f_35975_ : this.f_35976_;
    }

    private static int index(int slot) {
        return slot < 36 ? slot : slot < OFFHAND_SLOT ? slot - 36 : 0;
    }

    public int m_6643_() {
        return 41;
    }

    public boolean m_7983_() {
        return this.compartments.stream().allMatch(list -> list.stream().allMatch(ItemStack::m_41619_));
    }

    public ItemStack m_8020_(int slot) {
        NonNullList<ItemStack> list = compartment(slot);
        return list == null ? ItemStack.f_41583_ : list.get(index(slot));
    }

    public ItemStack m_7407_(int slot, int count) {
        NonNullList<ItemStack> list = compartment(slot);
        return list == null ? ItemStack.f_41583_ : ContainerHelper.m_18969_(list, index(slot), count);
    }

    public ItemStack m_8016_(int slot) {
        NonNullList<ItemStack> list = compartment(slot);
        return list == null ? ItemStack.f_41583_ : ContainerHelper.m_18966_(list, index(slot));
    }

    public void m_6836_(int slot, ItemStack stack) {
        NonNullList<ItemStack> list = compartment(slot);
        if (list != null) {
            list.set(index(slot), stack);
        }
    }

    /** setChanged: the game counts changes to know when to resend; this host copies every step. */
    public void m_6596_() {
    }

    public boolean m_6542_(Player player) {
        // Identity check here; the game accepts any player within 8 blocks of the owner who has
        // not been removed.
        return player == this.f_35978_;
    }

    public void m_6211_() {
        this.compartments.forEach(NonNullList::clear);
    }

    public Component m_5446_() {
        return Component.m_237115_("container.inventory");
    }
}
