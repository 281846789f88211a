/*
 * A leaf render node that draws one image, given as bytes, into a destination rectangle that is
 * held in pixels and converted to points at draw time, optionally under a stored matrix.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render4;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.RenderContext;

public class ImageNode extends RenderNode {
    private byte[] imageData;
    private Rectangle2 bounds = new Rectangle2();
    private Matrix2 transform;

    public ImageNode(byte[] byteArray, Rectangle2 destRect, Matrix2 matrix) {
        this.imageData = byteArray;
        destRect.mergeInto(this.bounds);
        this.transform = matrix;
    }

    /**
     * <param name="context">The context for rendering.</param>
     */
    @Override
    public void render(RenderContext context) {
        // When isValid returns false, the stored matrix is applied inside save and restore; the
        // same test guards the restore below, so the two calls always pair up.
        if (!this.transform.isValid()) {
            context.getGraphics().save();
            context.getGraphics().getMatrix().transform(this.transform);
        }

        context.getGraphics().drawImage(this.imageData, 6, UnitConverter.pixelsToPointsRect(this.bounds.copy()).copy());

        if (!this.transform.isValid()) {
            context.getGraphics().restore();
        }
    }

    @Override
    public Rectangle2 getBounds() {
        return this.bounds;
    }
}
