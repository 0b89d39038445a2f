// Stand-in for the game's NativeImage: pixels as ABGR ints.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public void m_84988_(int x, int y, int abgr) {
        this.pixels[x + y * this.width] = abgr;
    }

    /** The host's part: the pixels as an ARGB picture, for drawing. */
    public BufferedImage toBufferedImage() {
        BufferedImage image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < this.pixels.length; i++) {
            int abgr = this.pixels[i];
            image.setRGB(i % this.width, i / this.width, abgr & 0xFF00FF00 | (abgr & 0xFF) << 16 | abgr >> 16 & 0xFF);
        }
        return image;
    }

    public void close() {
        this.pixels = new int[this.width * this.height];
    }
}
