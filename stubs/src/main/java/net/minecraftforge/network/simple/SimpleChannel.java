// Stand-in for Forge's SimpleChannel: each message is encoded to bytes, decoded and handled on the
// other side of the stand-in host.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import stubhost.Host;

public class SimpleChannel {
    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Message<M> message = new Message<>(id, encoder, decoder, handler);
        if (this.byId.putIfAbsent(id, message) != null) {
            throw new IllegalArgumentException("Duplicate message id " + id + " on " + this.name);
        }
        this.byType.put(type, message);
    }

    public <M> void sendToServer(M message) {
        Host host = Host.current();
        // The message is decoded and handled at once on the calling thread, with the server player
        // as sender, instead of travelling over the network as in Forge.
        deliver(encode(message), host.serverPlayer);
        host.afterServerStep();
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // The target is ignored, so the message always reaches this host's one client, while Forge
        // sends it only to the target.
        deliver(encode(message), null);
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message) {
        Message<M> type = (Message<M>) this.byType.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + this.name);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.m_130130_(type.id());
        type.encoder().accept(message, buffer);
        return buffer.toBytes();
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(byte[] bytes, ServerPlayer sender) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(bytes);
        Message<M> type = (Message<M>) this.byId.get(buffer.m_130242_());
        M message = type.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        type.handler().accept(message, () -> context);
    }
}
