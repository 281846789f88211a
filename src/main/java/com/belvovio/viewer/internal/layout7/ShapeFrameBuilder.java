/*
 * Builds a new drawing in which every shape the visitor reaches is followed by a frame copy of
 * itself. build runs the visitor over the source drawing and returns the collected shapes. applyTo
 * makes each frame from a copy of the shape, gives it the pageStyle content and no pen, and
 * stretches it over the bounds grown by the original pen width.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ItemVisitor;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

final class ShapeFrameBuilder extends ItemVisitor {
    private DrawingShape shapes;
    private Content2 pageStyle;
    private BoundsRect bounds;

    private ShapeFrameBuilder(Content2 pageStyle, BoundsRect bounds) {
        this.pageStyle = pageStyle;
        this.bounds = bounds;
        this.shapes = new DrawingShape();
    }

    static DrawingShape build(DrawingShape drawing, Content2 pageStyle, BoundsRect bounds)
        throws Exception {
        ShapeFrameBuilder builder = new ShapeFrameBuilder(pageStyle, bounds);
        drawing.accept(builder);
        return builder.shapes;
    }

    @Override
    public final void applyTo(DecorationRenderer shape) {
        DecorationRenderer frame = shape.copy();
        frame.setContent(this.pageStyle);
        frame.setPen(null);
        float lineWidth = 0;
        if (shape.getPen() != null) {
            lineWidth = shape.getPen().getWidth();
        }
        // Example: bounds of 100 by 50 with a pen of 2 give a target of 102 by 52, then a shift of
        // -1 on each axis.
        float top = this.bounds.getHeight() + lineWidth;
        float width = this.bounds.getWidth() + lineWidth;
        Matrix3 matrix = Matrix3.createTransform(bounds,
            new BoundsRect(bounds.getX(), bounds.getY(), width, top));

        float half = lineWidth / 2;
        matrix.translate(-half, -half, 0);
        frame.setTransform(matrix);

        // The original shape is added before its frame.
        shapes.add(shape);
        shapes.add(frame);
    }
}
