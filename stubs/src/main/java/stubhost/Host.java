// The stand-in host's part: what the game and Forge do around the mod. It loads the mod once as
// Forge would (constructs the @Mod class, fires the registry events in order, loads the configs
// from the game folder's config/<mod id>-<type>.toml, runs client setup), and each start makes a new game: a client and an
// integrated server in this process, each with its own level, player and stacks. The server is
// the authority; after each server step the client gets a copy of the server player's inventory
// and of the open menu's changes. Both sides' main threads are the thread that starts the game;
// work handed to them from other threads runs at the next tick.
package stubhost;

import java.awt.image.BufferedImage;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class Host {
    private static Class<?> loadedMod;
    private static Host current;

    public final Level clientLevel = new Level(true);
    public final ServerLevel serverLevel = new ServerLevel();
    public final Player clientPlayer = new Player(this.clientLevel);
    public final ServerPlayer serverPlayer = new ServerPlayer(this.serverLevel);
    public final Minecraft minecraft = new Minecraft(this.clientPlayer);

    private Host() {
    }

    /** Loads the mod (once per process) and starts a new game whose game folder is gameDir. */
    public static synchronized Host start(Class<?> modClass, Path gameDir) {
        FMLPaths.GAMEDIR.set(gameDir);
        if (loadedMod == null) {
            load(modClass);
            loadedMod = modClass;
        } else if (loadedMod != modClass) {
            throw new IllegalStateException("This process already runs " + loadedMod.getName());
        }
        loadConfigs(modClass.getAnnotation(Mod.class));
        net.minecraft.client.gui.screens.Screen.setShiftDown(false);
        current = new Host();
        return current;
    }

    public static Host current() {
        return current;
    }

    private static void load(Class<?> modClass) {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) {
            throw new IllegalArgumentException(modClass.getName() + " is not a @Mod class");
        }
        try {
            modClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + mod.value(), e);
        }
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (IForgeRegistry<?> registry : ForgeRegistries.ORDER) {
            modBus.post(new RegisterEvent(registry));
        }
        FMLClientSetupEvent clientSetup = new FMLClientSetupEvent();
        modBus.post(clientSetup);
        clientSetup.runQueuedWork();
    }

    /** Loads each registered config from the file Forge uses for it; a new start reads it again. */
    private static void loadConfigs(Mod mod) {
        ModLoadingContext.get().configs.forEach((spec, type) -> spec.load(FMLPaths.GAMEDIR.get().resolve("config")
                .resolve(mod.value() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml")));
    }

    /** Places the block, with its block entity, in both levels; the player stands beside it. */
    public void placeBlock(BlockPos pos, Block block) {
        this.serverLevel.m_7731_(pos, block.m_49966_(), 3);
        this.clientLevel.m_7731_(pos, block.m_49966_(), 3);
        this.serverPlayer.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 1.5);
        this.clientPlayer.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 1.5);
    }

    /** The player right-clicks the block: the client's use, then the server's. */
    public InteractionResult useBlock(BlockPos pos, InteractionHand hand) {
        BlockHitResult hit = new BlockHitResult(pos, Direction.UP);
        BlockState clientState = this.clientLevel.m_8055_(pos);
        clientState.m_60734_().m_6227_(clientState, this.clientLevel, pos, this.clientPlayer, hand, hit);
        BlockState serverState = this.serverLevel.m_8055_(pos);
        InteractionResult result = serverState.m_60734_().m_6227_(serverState, this.serverLevel, pos, this.serverPlayer, hand, hit);
        afterServerStep();
        return result;
    }

    /** The player uses the item in the hand: the client's use, then the server's. */
    public InteractionResult useItem(InteractionHand hand) {
        ItemStack held = this.clientPlayer.m_21120_(hand);
        if (!held.m_41619_()) {
            held.m_41720_().m_7203_(this.clientLevel, this.clientPlayer, hand);
        }
        ItemStack stack = this.serverPlayer.m_21120_(hand);
        InteractionResult result = stack.m_41619_() ? InteractionResult.PASS
                : stack.m_41720_().m_7203_(this.serverLevel, this.serverPlayer, hand).m_19089_();
        afterServerStep();
        return result;
    }

    /** Gives the server player a stack in the hand (the client sees it after the step). */
    public void give(InteractionHand hand, ItemStack stack) {
        this.serverPlayer.m_21008_(hand, stack);
        afterServerStep();
    }

    /**
     * One tick: the server runs the work handed to it, then every block entity's ticker from its
     * block's getTicker; then the client runs the work handed to it.
     */
    @SuppressWarnings("unchecked")
    public void tick() {
        this.serverLevel.m_7654_().runAllTasks();
        List<BlockEntity> blockEntities = new ArrayList<>();
        this.serverLevel.blockEntities().forEach(blockEntities::add);
        for (BlockEntity blockEntity : blockEntities) {
            BlockState state = blockEntity.m_58900_();
            BlockEntityTicker<BlockEntity> ticker = ((EntityBlock) state.m_60734_())
                    .m_142354_(this.serverLevel, state, (BlockEntityType<BlockEntity>) blockEntity.m_58903_());
            if (ticker != null) {
                ticker.m_155252_(this.serverLevel, blockEntity.m_58899_(), state, blockEntity);
            }
        }
        afterServerStep();
        this.minecraft.runAllTasks();
    }

    /**
     * Waits until the background workers are done, then each side runs the work they handed it
     * (no block entity ticks).
     */
    public void awaitBackgroundWork() throws InterruptedException {
        Util.awaitBackgroundIdle();
        this.serverLevel.m_7654_().runAllTasks();
        afterServerStep();
        this.minecraft.runAllTasks();
    }

    /** After a server step the client sees the open menu's changes and the server's inventory. */
    public void afterServerStep() {
        if (this.serverPlayer.f_36096_ != null) {
            this.serverPlayer.f_36096_.m_38946_();
        }
        for (int slot = 0; slot < this.serverPlayer.m_150109_().m_6643_(); slot++) {
            this.clientPlayer.m_150109_().m_6836_(slot, this.serverPlayer.m_150109_().m_8020_(slot).m_41777_());
        }
        this.clientPlayer.m_150109_().f_35977_ = this.serverPlayer.m_150109_().f_35977_;
    }

    /** Closes the server's open menu (before another opens). */
    public void closeServerMenu() {
        AbstractContainerMenu menu = this.serverPlayer.f_36096_;
        if (menu != null) {
            this.serverPlayer.f_36096_ = null;
            menu.m_6877_(this.serverPlayer);
        }
    }

    /** A container screen was left: its client menu closes, and the server's menu paired with it. */
    public void closeMenu(AbstractContainerMenu clientMenu) {
        if (this.serverPlayer.f_36096_ != null && this.serverPlayer.f_36096_.pairedClientMenu == clientMenu) {
            closeServerMenu();
            afterServerStep();
        }
        clientMenu.m_6877_(this.clientPlayer);
        if (this.clientPlayer.f_36096_ == clientMenu) {
            this.clientPlayer.f_36096_ = null;
        }
    }

    /** Renders the open screen into a picture the size of the GUI. */
    public BufferedImage render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        this.minecraft.f_91080_.m_88315_(graphics, mouseX, mouseY, 0.0F);
        return graphics.image();
    }

    /** The tooltip lines of a stack on the client: its name, then what listeners add. */
    public List<Component> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        lines.add(stack.m_41786_());
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, this.clientPlayer, lines));
        return lines;
    }

    /** A recipe from data/<namespace>/recipes/<path>.json through the serializer its type names. */
    public static CustomRecipe loadRecipe(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/recipes/" + id.m_135815_() + ".json";
        try (InputStreamReader reader = new InputStreamReader(Host.class.getClassLoader().getResourceAsStream(path), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
            return ForgeRegistries.RECIPE_SERIALIZERS.getValue(type).fromJson(id, json);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
