/*
 * Registers one creative tab, "main", in the "paintertable" namespace. Its builder receives the
 * translation key itemGroup.paintertable.main, a supplier that makes an ItemStack of
 * PAINTER_TABLE_ITEM, and a callback that adds items to the output.
 */
package me.ralvelia.paintertable.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "paintertable");

    public static final RegistryObject<CreativeModeTab> MAIN = CREATIVE_MODE_TABS.register(
            "main",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.paintertable.main"))
                    .m_257737_(() -> new ItemStack(ModBlocks.PAINTER_TABLE_ITEM.get()))
                    .m_257501_((parameters, output) -> {
                        // Adds all five ModBlocks items in this order; a new item appears in the
                        // tab only if it is added here by hand.
                        output.m_246326_(ModBlocks.PAINTER_TABLE_ITEM.get());
                        output.m_246326_(ModBlocks.PENCIL.get());
                        output.m_246326_(ModBlocks.SKETCH.get());
                        output.m_246326_(ModBlocks.SKETCH_BOOK.get());
                        output.m_246326_(ModBlocks.DENSE_PAPER.get());
                    })
                    .m_257652_()
    );

    private ModCreativeTabs() {
    }
}
