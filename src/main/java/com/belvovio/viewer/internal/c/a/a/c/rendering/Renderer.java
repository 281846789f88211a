/*
 * Implemented by every renderer; render fills context.shape using context.paint.
 */
package com.belvovio.viewer.internal.c.a.a.c.rendering;

/**
 * Brush renderer
 */
public interface Renderer {
    void render(RenderContext2 context);
}
