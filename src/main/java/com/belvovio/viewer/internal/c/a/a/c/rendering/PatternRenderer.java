/*
 * Fills the shape directly with the Java paint held in a SolidBrush2's brush data; the cast needs
 * exactly that paint type.
 */
package com.belvovio.viewer.internal.c.a.a.c.rendering;

import com.belvovio.viewer.internal.drawing.SolidBrush2;

class PatternRenderer implements Renderer {
    @Override
    public void render(RenderContext2 context) {
        context.graphics.setPaint(((SolidBrush2) context.paint).getBrushData().getPaint());
        context.graphics.fill(context.shape);
    }
}
