/*
 * Positions rendered image content within the current context bounds. render sets the content's
 * wrap mode and normalizes a copy of the context bounds. It maps them through this pattern's
 * matrix and builds a drawing matrix from the content's current bounds to that target rectangle.
 * It then multiplies that matrix onto the content's transform; ImageBrush calls it after setting
 * the content bounds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles;

import com.belvovio.viewer.internal.foundation.drawing.DrawingMatrix;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.ImageBounds;

public class ShapePattern implements FillPattern {
    private Matrix2 transform;

    @Override
    public FillPattern copy() {
        ShapePattern pattern = new ShapePattern();
        // getTransform creates a default matrix when none is set, so the copy always holds one;
        // Matrix2.copy shares its Distance values.
        pattern.setTransform(this.getTransform().copy());
        return pattern;
    }

    @Override
    public void render(RenderedContent content, RenderContext2 context, ImageBounds bounds) {
        content.setWrapMode(4);
        // Normalizes a copy, so the bounds object held by the context is not handed to AngleMath.
        Rectangle2 activeBounds = AngleMath.normalize(context.getBounds().copy()).copy();
        Rectangle2 fillBounds = getTransform().transformRectangle(activeBounds.copy()).copy();

        // The content's bounds are the source rectangle and must already be set, as
        // ImageBrush.drawBitmap does before calling render.
        DrawingMatrix transform = DrawingMatrix.fromRectangles(content.getBounds().copy(),
                fillBounds.copy());
        content.getTransform().multiply(transform, 1);
    }

    public Matrix2 getTransform() {
        if (transform == null) {
            transform = new Matrix2();
        }

        return transform;
    }

    public void setTransform(Matrix2 transform) {
        this.transform = transform;
    }
}
