// Stand-in for Forge's FMLPaths: the folders of the running game. The host sets the game folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private Path path = Path.of(".");

    public Path get() {
        return this.path;
    }

    /** The host's part: where the game runs (a folder under target/ in tests and the example). */
    public void set(Path path) {
        this.path = path;
    }
}
