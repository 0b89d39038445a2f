// Stand-in for the game's GuiGraphics: paints onto a java.awt BufferedImage, in GUI pixels,
// through the pose's translate and scale and the scissor rectangle.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private static final Map<ResourceLocation, BufferedImage> CLASSPATH_TEXTURES = new HashMap<>();

    private final BufferedImage image;
    private final Graphics2D graphics;
    private final PoseStack pose = new PoseStack();
    private Rectangle scissor;

    public GuiGraphics(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.graphics = this.image.createGraphics();
        this.graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        this.graphics.setComposite(AlphaComposite.SrcOver);
    }

    /** The host's part: what was painted. */
    public BufferedImage image() {
        return this.image;
    }

    public PoseStack m_280168_() {
        return this.pose;
    }

    private Graphics2D prepare() {
        this.graphics.setTransform(new AffineTransform());
        this.graphics.setClip(this.scissor);
        this.graphics.setTransform(this.pose.last());
        return this.graphics;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        Graphics2D g = prepare();
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        // Each call replaces the rectangle, whereas the game keeps a stack of scissors and clips
        // to the overlap of nested ones.
        this.scissor = new Rectangle(x1, y1, x2 - x1, y2 - y1);
    }

    public void m_280618_() {
        // This clears the clip entirely, whereas the game pops back to the enclosing scissor, if
        // there is one.
        this.scissor = null;
    }

    /** blit from a 256x256 texture. */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        m_280163_(texture, x, y, u, v, width, height, 256, 256);
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        BufferedImage source = texture(texture);
        // An image that cannot be found draws nothing here, whereas the game draws its
        // missing-texture pattern.
        if (source == null) {
            return;
        }
        double sx = (double) source.getWidth() / textureWidth;
        double sy = (double) source.getHeight() / textureHeight;
        prepare().drawImage(source, x, y, x + width, y + height, (int) Math.round(u * sx), (int) Math.round(v * sy),
                (int) Math.round((u + width) * sx), (int) Math.round((v + height) * sy), null);
    }

    /** A texture registered with the TextureManager, or assets/<namespace>/<path> on the classpath. */
    private static BufferedImage texture(ResourceLocation id) {
        DynamicTexture dynamic = Minecraft.m_91087_().m_91097_().m_118506_(id);
        if (dynamic != null) {
            return dynamic.picture();
        }
        return CLASSPATH_TEXTURES.computeIfAbsent(id, key -> {
            try (InputStream in = GuiGraphics.class.getClassLoader().getResourceAsStream("assets/" + key.m_135827_() + "/" + key.m_135815_())) {
                return in == null ? null : ImageIO.read(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        // Like the game, a colour without alpha bits is drawn opaque.
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        Graphics2D g = prepare();
        g.setFont(font.awtFont);
        if (shadow) {
            g.setColor(new Color((argb & 0xFCFCFC) >> 2 | argb & 0xFF000000, true));
            g.drawString(text, x + 1, y + 8);
        }
        g.setColor(new Color(argb, true));
        g.drawString(text, x, y + 7);
        return x + font.m_92895_(text);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        String string = text.getString();
        m_280056_(font, string, x - font.m_92895_(string) / 2, y, color, true);
    }
}
