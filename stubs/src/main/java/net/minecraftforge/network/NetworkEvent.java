// Stand-in for Forge's NetworkEvent: the context a message handler runs in.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    private NetworkEvent() {
    }

    public static class Context {
        private final ServerPlayer sender;

        /** The host's part: sender is the player on the server, null on the client. */
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() {
            return this.sender;
        }

        /** Runs the work on the receiving side's main thread: at once there, else at its next step. */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            Executor loop = this.sender != null ? this.sender.m_20194_() : Minecraft.m_91087_();
            loop.execute(() -> {
                runnable.run();
                done.complete(null);
            });
            return done;
        }

        /** Forge warns of messages no handler marked; every handler here runs to its end. */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
