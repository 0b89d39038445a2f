// Stand-in for the game's RegistryAccess, handed to recipes when they assemble.
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
