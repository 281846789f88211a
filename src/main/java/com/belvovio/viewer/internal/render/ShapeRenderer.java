/*
 * Base for drawing a Java2D Shape with a brush onto a Java2DGraphics surface. Two factories choose
 * a direct outline or a masked composite. The native graphics is captured once at construction and
 * used for every later draw.
 */
package com.belvovio.viewer.internal.render;

import com.belvovio.viewer.internal.drawing.PaintBase;
import com.belvovio.viewer.internal.c.a.a.c.graphics.Java2DGraphics;

import java.awt.Graphics2D;
import java.awt.Shape;

public abstract class ShapeRenderer {
    protected final Java2DGraphics surface;
    protected final Graphics2D graphics;
    protected final PaintBase brush;

    public static ShapeRenderer createOutline(Java2DGraphics surface, PaintBase brush) {
        return new OutlineRenderer(surface, brush);
    }

    public static ShapeRenderer createMask(Java2DGraphics surface, PaintBase brush) {
        return new MaskRenderer(surface, brush);
    }

    protected ShapeRenderer(Java2DGraphics surface, PaintBase brush) {
        this.surface = surface;
        this.graphics = surface.getNativeGraphics();
        this.brush = brush;
    }

    public abstract void drawShape(Shape shape);
}
