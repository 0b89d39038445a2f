// Stand-in for the game's DynamicTexture: a texture made from a NativeImage.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture implements AutoCloseable {
    private NativeImage pixels;
    private java.awt.image.BufferedImage picture;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    /** The host's part: the pixels as a picture to draw, made once as the game uploads once. */
    public java.awt.image.BufferedImage picture() {
        if (this.picture == null && this.pixels != null) {
            this.picture = this.pixels.toBufferedImage();
        }
        return this.picture;
    }

    /** setFilter: blur and mipmaps only change how the GPU samples it. */
    public void m_117960_(boolean blur, boolean mipmap) {
    }

    public void close() {
        if (this.pixels != null) {
            this.pixels.close();
            this.pixels = null;
            this.picture = null;
        }
    }
}
