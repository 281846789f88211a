/*
 * Draws a reflection of a graphics path, but only when a nonzero draw mode or a visible pen asks
 * for it. A rectangle from the bounds, with each value rounded up, produces an offset matrix
 * through buildOffsetTransform. That matrix moves both the rectangle and a deep clone of the path,
 * and the clone first gets the light transform from the graphics. drawReflection then receives the
 * moved path, the rectangle's bounds and the matrix.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.core.api.shapes.common.path.GraphicsMatrix;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class PathEffectRenderer extends ReflectionEffectRenderer {
    public PathEffectRenderer(NumericStyleEditorReadOnly style) {
        super(style);
    }

    @Override
    public void applyReflection(BaseTextRenderer graphics, GraphicsPath path, DrawState drawMode, LineFormat2 pen, Rectangle2 bounds) {
        if (path == null) {
            throw new ArgumentNullException3("path is null.");
        } else if (path.getPointCount() == 0) {
            return;
        } else if (drawMode != null && drawMode.getMode() != 0 || pen != null && pen.isVisible()) {
            GraphicsPath invertRegion = new GraphicsPath();
            // Region covering the bounds, rounded up to whole units
            invertRegion.addRectangle((new RectangleF2((float) MathUtils.ceiling(bounds.getRectangle().getX()), (float) MathUtils.ceiling(bounds.getRectangle().getY()), (float) MathUtils.ceiling(bounds.getRectangle().getWidth()), (float) MathUtils.ceiling(bounds.getRectangle().getHeight()))).copy());
            GraphicsMatrix offsetMatrix = this.buildOffsetTransform(invertRegion, pen);
            invertRegion.transform(offsetMatrix);
            // The clone keeps the caller's path free of both transforms.
            GraphicsPath sourcePath = (GraphicsPath) path.deepClone();

            try {
                // The light transform is applied before the offset, so the offset moves the
                // already lit path into the region's space.
                sourcePath.transform(this.buildLightTransform(graphics));
                sourcePath.transform(offsetMatrix);
                this.drawReflection(sourcePath, invertRegion.getBounds().copy().copy(), offsetMatrix, pen, drawMode, graphics);
            } finally {
                if (sourcePath != null) {
                    sourcePath.dispose();
                }
            }
            return;
        }
    }
}
