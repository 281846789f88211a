/*
 * Fills the shape straight onto the surface with the context paint, using no buffers.
 */
package com.belvovio.viewer.internal.c.a.a.c.rendering;

class ColorRenderer implements Renderer {
    @Override
    public void render(RenderContext2 context) {
        context.graphics.setPaint(context.paint);
        context.graphics.fill(context.shape);
    }
}
