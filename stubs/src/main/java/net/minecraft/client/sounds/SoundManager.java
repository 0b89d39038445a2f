// Stand-in for the game's SoundManager: this host plays no sound.
package net.minecraft.client.sounds;

public class SoundManager {
}
