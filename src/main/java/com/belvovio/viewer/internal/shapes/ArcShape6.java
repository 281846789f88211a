/*
 * Renders one preset shape by building a geometry model on each draw, evaluating it over the
 * shape's bounds, and painting the resulting paths on the canvas. The model's only adjust value
 * comes from the first element of the shape's data links, or 18750 when there are none. Canvas
 * state is saved before the render mode is changed and restored on both exits, so the mode and
 * stroke settings do not leak into later shapes. Each path is filled and then stroked, and the
 * shape's own content is drawn last, on top of the geometry.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.thirdparty.office.shapes.runtime.system.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ArcShape6 extends ElementRenderer {
    /**
     * Position and element go unchanged to ElementRenderer; draw reads them back through currentX,
     * currentY and shape.
     */
    ArcShape6(final DrawingCanvas canvas, final float x, final float y, final ShapeElement shapeElement) throws Exception {
        super(canvas, x, y, shapeElement);
    }

    @Override
    void draw() throws Exception {
        // Both the null-links branch and the empty-links branch fall back to the same 18750, so
        // only a non-empty link list changes the geometry.
        long adjustValue = 0L;
        if (this.shape.getDataLinks() != null) {
            if (this.shape.getDataLinks().els.size() > 0) {
                // Only the first link element is read; any further elements are ignored.
                adjustValue = UnitConverter.toLong(this.shape.getDataLinks().els.get(0));
            } else {
                adjustValue = 18750L;
            }
        } else {
            adjustValue = 18750L;
        }
        // The model is built again on every call, so the adjust value read above goes into its
        // single cache entry, named "adj". The arguments are, in order: the cache entries, the
        // guide formulas, the positioned ranges, one path command, one scaled path and two long
        // pairs. Only the last five guides carry a true final flag.
        final ChartDataModel downCast = new ChartDataModel(new CacheEntry[]{new CacheEntry("adj", adjustValue)}, new GuideFormula[]{new GuideFormula("a", (byte) 11, 0L, 27273042316901L, 50000L, false), new GuideFormula("dr", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false), new GuideFormula("iwd2", (byte) 1, -27273042329644L, 0L, -27273042329613L, false), new GuideFormula("ihd2", (byte) 1, -27273042329645L, 0L, -27273042329613L, false), new GuideFormula("ang", (byte) 5, -27273042329602L, -27273042329603L, 0L, false), new GuideFormula("ct", (byte) 7, -27273042329615L, -27273042329616L, 0L, false), new GuideFormula("st", (byte) 13, -27273042329614L, -27273042329616L, 0L, false), new GuideFormula("m", (byte) 10, -27273042329617L, -27273042329618L, 0L, false), new GuideFormula("n", (byte) 0, -27273042329614L, -27273042329615L, -27273042329619L, false), new GuideFormula("drd2", (byte) 0, -27273042329613L, 1L, 2L, false), new GuideFormula("dang", (byte) 5, -27273042329620L, -27273042329621L, 0L, false), new GuideFormula("2dang", (byte) 0, -27273042329622L, 2L, 1L, false), new GuideFormula("swAng", (byte) 1, -10800000L, -27273042329623L, 0L, false), new GuideFormula("t3", (byte) 5, -27273042329602L, -27273042329603L, 0L, false), new GuideFormula("stAng1", (byte) 1, -27273042329625L, 0L, -27273042329622L, false), new GuideFormula("stAng2", (byte) 1, -27273042329626L, 0L, -27273042329646L, false), new GuideFormula("ct1", (byte) 7, -27273042329615L, -27273042329626L, 0L, false), new GuideFormula("st1", (byte) 13, -27273042329614L, -27273042329626L, 0L, false), new GuideFormula("m1", (byte) 10, -27273042329628L, -27273042329629L, 0L, false), new GuideFormula("n1", (byte) 0, -27273042329614L, -27273042329615L, -27273042329630L, false), new GuideFormula("dx1", (byte) 7, -27273042329631L, -27273042329626L, 0L, false), new GuideFormula("dy1", (byte) 13, -27273042329631L, -27273042329626L, 0L, false), new GuideFormula("x1", (byte) 1, -27273042329606L, -27273042329632L, 0L, false), new GuideFormula("y1", (byte) 1, -27273042329607L, -27273042329633L, 0L, false), new GuideFormula("x2", (byte) 1, -27273042329606L, 0L, -27273042329632L, false), new GuideFormula("y2", (byte) 1, -27273042329607L, 0L, -27273042329633L, false), new GuideFormula("idx", (byte) 7, -27273042329644L, 2700000L, 0L, false), new GuideFormula("idy", (byte) 13, -27273042329645L, 2700000L, 0L, false), new GuideFormula("il", (byte) 1, -27273042329606L, 0L, -27273042329638L, false), new GuideFormula("ir", (byte) 1, -27273042329606L, -27273042329638L, 0L, false), new GuideFormula("it", (byte) 1, -27273042329607L, 0L, -27273042329639L, false), new GuideFormula("ib", (byte) 1, -27273042329607L, -27273042329639L, 0L, false), new GuideFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true), new GuideFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true), new GuideFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new GuideFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true), new GuideFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)}, new PositionedRange[]{new PositionedRange(-27273042329606L, -27273042329609L, -27273042329647L), new PositionedRange(-27273042329640L, -27273042329642L, -27273042329647L), new PositionedRange(-27273042329608L, -27273042329607L, -27273042329646L), new PositionedRange(-27273042329640L, -27273042329643L, -27273042329648L), new PositionedRange(-27273042329606L, -27273042329611L, -27273042329648L), new PositionedRange(-27273042329641L, -27273042329643L, -27273042329648L), new PositionedRange(-27273042329610L, -27273042329607L, 0L), new PositionedRange(-27273042329641L, -27273042329642L, -27273042329647L)}, new PathCommand2[]{new PathCommand2(true, 27273042316901L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329613L, -27273042329607L)}, new ScaledPath[]{new ScaledPath(new byte[]{1, 3, 3, 3, 3, 0, 1, 3, 0, 1, 3, 0}, new long[]{-27273042329608L, -27273042329607L, -27273042329644L, -27273042329645L, -27273042329646L, -27273042329648L, -27273042329644L, -27273042329645L, -27273042329647L, -27273042329648L, -27273042329644L, -27273042329645L, 0L, -27273042329648L, -27273042329644L, -27273042329645L, -27273042329648L, -27273042329648L, -27273042329634L, -27273042329635L, -27273042329614L, -27273042329615L, -27273042329626L, -27273042329624L, -27273042329636L, -27273042329637L, -27273042329614L, -27273042329615L, -27273042329627L, -27273042329624L}, 0L, 0L, (byte) 1, true, true)}, new LongPair(-27273042329640L, -27273042329642L), new LongPair(-27273042329641L, -27273042329643L));
        // Index 0 is selected before computeShapes reads the model; the model holds a single path,
        // so no other index applies.
        downCast.select(0);
        final float x = this.currentX;
        final float y = this.currentY;
        // The drawing box starts at the renderer's current position, not at the bounds' own
        // origin; only width and height come from the bounds.
        final float width = this.shape.getBounds().getWidth();
        final float height = this.shape.getBounds().getHeight();
        final RectangleF2 rectangleF2 = new RectangleF2(x, y, width, height);
        // The saved state must be restored on every path out of this method, which is why the
        // empty case below restores it before returning.
        final GraphicsState savedState = this.canvas.saveState();
        this.canvas.setRenderMode(4, true);
        // The stroke is built once from the sizing and reused for every path in the loop.
        final GraphicsState2 stroke = ShapeGeometry4.createStroke(this.shape.getSizing());
        Brush2 brush = null;
        final PathBuilder[] computeShapes = downCast.computeShapes(rectangleF2.getX(), rectangleF2.getY(), rectangleF2.getWidth(), rectangleF2.getHeight());
        final int length = computeShapes.length;
        // With no paths nothing is painted and drawContent is skipped, but the canvas state is
        // still restored.
        if (length == 0) {
            this.canvas.restoreState(savedState);
            return;
        }
        for (int i = 0; i < length; ++i) {
            // A fill is painted only when the shape transform is non-empty, and a fresh brush is
            // made for each path because createFillFor takes that path as input.
            if (!this.shape.getShapeTransform().isEmpty()) {
                brush = ShapeGeometry4.createFillFor(this.shape.getShapeTransform(), computeShapes[i]);
                this.canvas.fillPath(brush, computeShapes[i]);
            }
            // Stroking follows the fill, so the outline is drawn over the filled area; an empty
            // sizing leaves the path unstroked.
            if (!this.shape.getSizing().isEmpty()) {
                this.canvas.drawPath(stroke, computeShapes[i]);
            }
        }
        // Content is drawn after all paths and before the restore, so it uses the render mode set
        // above and sits on top of the geometry.
        super.drawContent();
        this.canvas.restoreState(savedState);
    }
}
