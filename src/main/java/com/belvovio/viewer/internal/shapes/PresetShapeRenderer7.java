/*
 * Draws one preset shape: it builds outline paths from a ChartDataModel sized to the element's
 * box, strokes each path, then lets the base renderer draw the element's content. The shape takes
 * one adjust value named adj1, read from the element's data links. Drawing happens between
 * saveState and restoreState, so the rendering flag set for it does not carry over to later
 * drawing.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.office.engine.shapes.system.lang.UnitConverter;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.office.engine.shapes.system.lang.drawing.graphics.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class PresetShapeRenderer7 extends ElementRenderer {

    PresetShapeRenderer7(DrawingCanvas ctx, float x, float y, ShapeElement shape) throws Exception {
        super(ctx, x, y, shape);
    }

    private static long getAdjValue(ShapeElement shape) {
        // Defaults to 50000 when there are no data links or the list is empty; otherwise the first
        // entry is converted with UnitConverter.toLong.
        long adj = 50000L;
        if (shape.getDataLinks() != null && shape.getDataLinks().els.size() > 0) {
            adj = UnitConverter.toLong(shape.getDataLinks().els.get(0));
        }

        return adj;
    }

    static PathBuilder[] buildPath(ShapeElement shape, RectangleF2 bounds) {
        long adj = getAdjValue(shape);
        ChartDataModel model = new ChartDataModel(
                new CacheEntry[]{new CacheEntry("adj1", adj)},
                new GuideFormula[]{new GuideFormula("x1", (byte)0, -27273042329602L, 27273042316901L, 100000, false)},
                null,
                new PathCommand2[]{new PathCommand2(false, 27273042316901L, -2147483647L, 2147483647L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329612L, -27273042329607L)},
                new ScaledPath[]{new ScaledPath(new byte[]{1, 2, 2, 2}, new long[]{-27273042329608L, -27273042329609L, -27273042329612L, -27273042329609L, -27273042329612L, -27273042329611L, -27273042329610L, -27273042329611L}, 0L, 0L, (byte)0, true, true)},
                new LongPair(-27273042329608L, -27273042329609L),
                new LongPair(-27273042329610L, -27273042329611L)
        );

        model.setMode(0);
        // Lays the model's paths over the box given by the position and size of bounds.
        PathBuilder[] paths = model.computeShapes(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        return paths;
    }

    @Override
    void draw() throws Exception {
        float offsetX = 0.0F;
        float offsetY = 0.0F;
        // An element with neither position nor anchor is shifted by its negative text-bounds
        // origin, so text bounds at (12, 8) put the drawing origin at (-12, -8); otherwise the
        // renderer's current point is the origin.
        if (!this.element.hasPosition && !this.element.hasAnchor) {
            offsetX = -this.element.getTextBounds().getX();
            offsetY = -this.element.getTextBounds().getY();
        } else {
            offsetX = this.currentX;
            offsetY = this.currentY;
        }

        float width = this.element.getBounds().getWidth();
        float height = this.element.getBounds().getHeight();
        // A zero width is replaced by one computed from the label rectangle of the inner element.
        if (width == 0.0F) {
            width = (float)ShapeGeometry4.computeLabelRect(this.element.element, true);
        }

        RectangleF2 bounds = new RectangleF2(offsetX, offsetY, width, height);
        PathBuilder[] paths = buildPath(this.element, bounds);
        int count = paths.length;
        // When no path is produced, neither the outline nor the content is drawn.
        if (count > 0) {
            GraphicsState savedState = this.canvas.saveState();
            this.canvas.setRenderingFlag(4, true);
            GraphicsState2 stroke = ShapeGeometry4.createStroke(this.element.getSizing());
            getAdjValue(this.element);

            for(int i = 0; i < count; ++i) {
                // Paths are stroked only when the element's sizing is not empty; the content is
                // drawn afterwards either way.
                if (!this.element.getSizing().isEmpty()) {
                    this.canvas.drawPath(stroke, paths[i]);
                }
            }
            super.drawContent();
            this.canvas.restoreState(savedState);
        }

    }
}
