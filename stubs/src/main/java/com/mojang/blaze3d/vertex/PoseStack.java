// Stand-in for the game's PoseStack: a stack of 2D transforms (translate and scale; z ignored).
package com.mojang.blaze3d.vertex;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<AffineTransform> stack = new ArrayDeque<>();

    public PoseStack() {
        this.stack.push(new AffineTransform());
    }

    public void m_85836_() {
        this.stack.push(new AffineTransform(this.stack.peek()));
    }

    public void m_85849_() {
        this.stack.pop();
    }

    public void m_252880_(float x, float y, float z) {
        this.stack.peek().translate(x, y);
    }

    public void m_85841_(float x, float y, float z) {
        this.stack.peek().scale(x, y);
    }

    /** The host's part: the current transform. */
    public AffineTransform last() {
        return this.stack.peek();
    }
}
