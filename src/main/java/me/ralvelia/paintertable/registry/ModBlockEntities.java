/*
 * Registers the painter table's block entity type in the "paintertable" namespace and binds
 * PainterTableBlockEntity::new to the PAINTER_TABLE block. The builder runs inside a supplier, so
 * ModBlocks.PAINTER_TABLE.get() is called only when Forge runs the registration, once blocks
 * exist. BLOCK_ENTITIES must be attached to the mod event bus for this entry to register.
 */
package me.ralvelia.paintertable.registry;

import me.ralvelia.paintertable.block.entity.PainterTableBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "paintertable");

    public static final RegistryObject<BlockEntityType<PainterTableBlockEntity>> PAINTER_TABLE =
            BLOCK_ENTITIES.register(
                    "painter_table",
                    () -> BlockEntityType.Builder.m_155273_(
                            PainterTableBlockEntity::new,
                            ModBlocks.PAINTER_TABLE.get()
                    ).m_58966_(null)
            );

    private ModBlockEntities() {
    }
}
