/*
 * Checks the table's sided item-handler capability the way hoppers and pipes use it. From UP,
 * NORTH and EAST the handler shows five slots, each taking only its own supply and giving nothing
 * back. From DOWN it shows one slot that takes nothing in and yields the map held in OUTPUT_SLOT.
 * The test ends by replacing the block and checking that both a held LazyOptional and a fresh
 * query come back empty.
 */
package me.ralvelia.paintertable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.ralvelia.paintertable.block.entity.PainterTableBlockEntity;
import me.ralvelia.paintertable.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

import stubhost.Host;

/**
 * Hoppers and pipes reach the table through its item-handler capability.
 */
class AutomationTest {
    @Test
    void suppliesGoInFromAboveAndTheSidesAndOnlyTheMapComesOutBelow() {
        Host host = TestGame.start();
        BlockPos pos = new BlockPos(0, 64, 0);
        host.placeBlock(pos, ModBlocks.PAINTER_TABLE.get());
        PainterTableBlockEntity table = (PainterTableBlockEntity) host.serverLevel.m_7702_(pos);
        ItemStack map = new ItemStack(Items.f_42573_);
        // A copy goes in, so map stays unchanged as the reference for the ItemStack.matches check
        // further down.
        table.m_6836_(PainterTableBlockEntity.OUTPUT_SLOT, map.m_41777_());
        // supplies[i] belongs in slot i. There are two of each, so an accepted insert leaves a
        // remainder of 0 and a refused one leaves all 2.
        ItemStack[] supplies = {new ItemStack(Items.f_42492_, 2), new ItemStack(Items.f_42537_, 2), new ItemStack(Items.f_42539_, 2),
                new ItemStack(Items.f_42498_, 2), new ItemStack(ModBlocks.DENSE_PAPER.get(), 2)};

        // Each of the three faces adds 2 to every slot, so slots 0 to 4 end at 3 × 2 = 6.
        for (Direction side : new Direction[]{Direction.UP, Direction.NORTH, Direction.EAST}) {
            IItemHandler handler = table.getCapability(ForgeCapabilities.ITEM_HANDLER, side).resolve().orElseThrow();
            assertEquals(5, handler.getSlots());
            for (int slot = 0; slot < 5; slot++) {
                // Each supply fits its own slot only; the sketch fits none.
                for (int other = 0; other < 5; other++) {
                    ItemStack rest = handler.insertItem(slot, supplies[other].m_41777_(), false);
                    assertEquals(slot == other ? 0 : 2, rest.m_41613_(), side + " slot " + slot + " item " + other);
                }
                assertEquals(2, handler.insertItem(slot, new ItemStack(ModBlocks.SKETCH.get(), 2), false).m_41613_());
                // Extracting through a side handler returns empty, so nothing leaves the supply
                // slots this way and the counts keep growing from face to face.
                assertTrue(handler.extractItem(slot, 1, false).m_41619_());
            }
        }
        for (int slot = 0; slot < 5; slot++) {
            assertEquals(6, table.m_8020_(slot).m_41613_());
        }

        IItemHandler below = table.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.DOWN).resolve().orElseThrow();
        assertEquals(1, below.getSlots());
        // The single downward slot is output only, so the dye comes back whole, with a remainder
        // of 2.
        assertEquals(2, below.insertItem(0, supplies[0].m_41777_(), false).m_41613_());
        assertTrue(ItemStack.matches(map, below.extractItem(0, 64, false)));
        assertTrue(table.m_8020_(PainterTableBlockEntity.OUTPUT_SLOT).m_41619_());

        // A table that is broken or replaced no longer hands out a handler, and a held one is dead.
        LazyOptional<IItemHandler> held = table.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP);
        host.placeBlock(pos, ModBlocks.PAINTER_TABLE.get());
        assertFalse(held.isPresent());
        assertFalse(table.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.DOWN).isPresent());
    }
}
