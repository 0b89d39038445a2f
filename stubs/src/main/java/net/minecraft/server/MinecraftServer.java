// Stand-in for the game's MinecraftServer: here only the server's main thread.
package net.minecraft.server;

import net.minecraft.util.thread.BlockableEventLoop;

public class MinecraftServer extends BlockableEventLoop {
}
