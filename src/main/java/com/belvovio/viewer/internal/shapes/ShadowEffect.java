/*
 * Renders a shape whose outline comes from a geometry model driven by one adjust value, optionally
 * under a mirror transform. The constructor picks the mirror from the element's zOrder and
 * installs it on the canvas. draw computes paths for the element's size at the current position,
 * fills and strokes them inside a saved canvas state, calls the base render and restores the
 * state. getRotatedBounds narrows a rectangle before the base class handles it.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.spreadsheet.shapes.platform.system.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class ShadowEffect extends ElementRenderer {
    ShadowEffect(DrawingCanvas drawingCanvas, float x, float y, ShapeElement shapeElement) throws Exception {
        super(drawingCanvas, x, y, shapeElement);
        Matrix2 flip;
        // resetTransform runs first so the mirror replaces any earlier transform instead of
        // compounding it; zOrder values other than 2, 3 and 4 leave the canvas transform as it is.
        switch (this.element.zOrder) {
            case 2:
                // Scale (1, -1) shifted by the layout height mirrors top to bottom within the
                // layout box.
                flip = new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.element.getLayoutBounds().getHeight());
                this.canvas.resetTransform();
                this.canvas.multiplyTransform(flip);
                break;
            case 3:
                // Both axes are mirrored and shifted by the layout width and height.
                flip = new Matrix2(-1.0F, 0.0F, 0.0F, -1.0F, this.element.getLayoutBounds().getWidth(), this.element.getLayoutBounds().getHeight());
                this.canvas.resetTransform();
                this.canvas.multiplyTransform(flip);
                break;
            case 4:
                // A left-right mirror shifted by the layout width.
                flip = new Matrix2(-1.0F, 0.0F, 0.0F, 1.0F, this.element.getLayoutBounds().getWidth(), 0.0F);
                this.canvas.resetTransform();
                this.canvas.multiplyTransform(flip);
        }

    }

    @Override
    void draw() throws Exception {
        // The adjust value is the first data-link value, or 100000 when there are no links or the
        // list is empty.
        long adjustValue = 0L;
        if (this.element.getDataLinks() != null) {
            if (this.element.getDataLinks().values.size() > 0) {
                adjustValue = UnitConverter.toLong(this.element.getDataLinks().values.get(0));
            } else {
                adjustValue = 100000L;
            }
        } else {
            adjustValue = 100000L;
        }

        // The model receives the adjust value under the name adj plus fixed lists of named guide
        // formulas, lines, a shape entry, one path description and two axes; computeShapes later
        // turns them into paths for a given rectangle.
        ChartDataModel model = new ChartDataModel(new CacheEntry[]{new CacheEntry("adj", adjustValue)}, new GuideFormula[]{new GuideFormula("a", (byte) 11, 0L, 27273042316901L, 200000L, false), new GuideFormula("r2", (byte) 14, 2L, 0L, 0L, false), new GuideFormula("tw", (byte) 0, -27273042329630L, -27273042329613L, 1L, false), new GuideFormula("th", (byte) 0, -27273042329631L, -27273042329613L, 1L, false), new GuideFormula("sw", (byte) 0, -27273042329614L, -27273042329612L, 100000L, false), new GuideFormula("sh", (byte) 0, -27273042329615L, -27273042329612L, 100000L, false), new GuideFormula("dx1", (byte) 7, -27273042329616L, 2700000L, 0L, false), new GuideFormula("dy1", (byte) 13, -27273042329617L, 2700000L, 0L, false), new GuideFormula("x1", (byte) 1, -27273042329606L, -27273042329618L, 0L, false), new GuideFormula("y1", (byte) 1, -27273042329607L, 0L, -27273042329619L, false), new GuideFormula("x2", (byte) 2, -27273042329606L, -27273042329620L, 2L, false), new GuideFormula("y2", (byte) 2, -27273042329607L, -27273042329621L, 2L, false), new GuideFormula("idx", (byte) 7, -27273042329630L, 2700000L, 0L, false), new GuideFormula("idy", (byte) 13, -27273042329631L, 2700000L, 0L, false), new GuideFormula("il", (byte) 1, -27273042329606L, 0L, -27273042329624L, false), new GuideFormula("ir", (byte) 1, -27273042329606L, -27273042329624L, 0L, false), new GuideFormula("it", (byte) 1, -27273042329607L, 0L, -27273042329625L, false), new GuideFormula("ib", (byte) 1, -27273042329607L, -27273042329625L, 0L, false), new GuideFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true), new GuideFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true), new GuideFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true), new GuideFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new GuideFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)}, new ChartLine[]{new ChartLine(-27273042329610L, -27273042329607L, 0L), new ChartLine(-27273042329627L, -27273042329629L, -27273042329632L), new ChartLine(-27273042329606L, -27273042329611L, -27273042329632L), new ChartLine(-27273042329626L, -27273042329629L, -27273042329632L), new ChartLine(-27273042329608L, -27273042329607L, -27273042329633L), new ChartLine(-27273042329626L, -27273042329628L, -27273042329634L), new ChartLine(-27273042329606L, -27273042329609L, -27273042329634L), new ChartLine(-27273042329620L, -27273042329621L, -27273042329634L)}, new ChartShape2[]{new ChartShape2(false, 27273042316901L, 0L, 200000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329620L, -27273042329609L)}, new ScaledPath[]{new ScaledPath(new byte[]{1, 3, 4, 4, 3, 3, 0}, new long[]{-27273042329608L, -27273042329607L, -27273042329630L, -27273042329631L, -27273042329633L, -27273042329632L, -27273042329622L, -27273042329609L, -27273042329620L, -27273042329621L, -27273042329610L, -27273042329623L, -27273042329610L, -27273042329607L, -27273042329630L, -27273042329631L, 0L, -27273042329632L, -27273042329630L, -27273042329631L, -27273042329632L, -27273042329632L}, 0L, 0L, (byte) 1, true, true)}, new ChartAxis(-27273042329626L, -27273042329628L), new ChartAxis(-27273042329627L, -27273042329629L));
        model.select(0);
        float x = this.currentX;
        float y = this.currentY;
        float width = this.element.getBounds().getWidth();
        float height = this.element.getBounds().getHeight();
        // The rectangle combines the current position with the element's own bounds size, not its
        // layout size.
        RectangleF2 bounds = new RectangleF2(x, y, width, height);
        // Everything changed from here on, including render mode 4, is undone by restoreState on
        // both exits.
        GraphicsState savedState = this.canvas.saveState();
        this.canvas.setRenderMode(4, true);
        GraphicsState2 pen = ShapeGeometry4.createPen(this.element.getSizing());
        PathBuilder[] paths = null;
        paths = model.computeShapes(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        int count = paths.length;
        // With no paths the state is still restored before returning, and the base render is
        // skipped.
        if (count == 0) {
            this.canvas.restoreState(savedState);
            return;
        } else {
            for (int i = 0; i < count; ++i) {
                Brush2 brush;
                // Each path gets its own brush built from the shape transform and that path, and
                // is filled only when the transform is non-empty; the stroke uses the single pen
                // made above and runs only when sizing is non-empty.
                if (!this.element.getShapeTransform().isEmpty()) {
                    brush = ShapeGeometry4.createBrush(this.element.getShapeTransform(), paths[i]);
                    this.canvas.fillPath(brush, paths[i]);
                }

                if (!this.element.getSizing().isEmpty()) {
                    this.canvas.drawPath(pen, paths[i]);
                }
            }

            // The base render runs after every path is drawn, while the saved state is still in
            // effect.
            super.render();
            this.canvas.restoreState(savedState);
        }
    }

    @Override
    RectangleF2 getRotatedBounds(RectangleF2 rect) {
        // An inset of 0.5 - √2/4 ≈ 0.146 per side leaves √2/2 ≈ 0.707 of each dimension, the box
        // whose corners touch the ellipse inscribed in the element at 45°; it uses the element's
        // size, not the rect's, so a width of 200 gives an inset of about 29.3.
        float inset = 0.5F - (float) Math.sqrt(2.0D) / 4.0F;
        float insetX = this.element.getBounds().getWidth() * inset;
        float insetY = this.element.getBounds().getHeight() * inset;
        rect.setX(rect.getX() + insetX);
        rect.setY(rect.getY() + insetY);
        rect.setWidth(rect.getWidth() - 2.0F * insetX);
        rect.setHeight(rect.getHeight() - 2.0F * insetY);
        return super.getRotatedBounds(rect);
    }
}
