/*
 * Draws a shape whose outline comes from a parametric geometry model that is driven by one adjust
 * value. The constructor can mirror the canvas horizontally. draw() builds the model, picks the
 * adjust value, computes paths inside the element's bounds, then fills and strokes the second
 * path. It then draws the element's own content on top and restores the canvas state it saved.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.cells.core.shapes.system.runtime.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.cells.core.shapes.system.runtime.drawing.drawing2d.GraphicsState;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class AdjustableShape extends ElementRenderer
{
    AdjustableShape(final DrawingCanvas drawingCanvas, final float x, final float y, final ShapeElement shapeElement) throws Exception {
        super(drawingCanvas, x, y, shapeElement);
        // Only zOrder 4 changes the canvas. Every other value leaves the coordinate system as the
        // base renderer set it up.
        switch (this.element.zOrder) {
            case 4: {
                // mirror horizontally across the element's width
                final Matrix2 mirror = new Matrix2(-1.0f, 0.0f, 0.0f, 1.0f, this.element.getLayoutBounds().getWidth(), 0.0f);
                // The canvas is saved before the mirror is concatenated, so popping that save
                // removes the flip again.
                this.canvas.save();
                this.canvas.concatenate(mirror);
                break;
            }
            default: {
                break;
            }
        }
    }
    
    @Override
    void draw() throws Exception {
        // The adjust value is the first data link converted with UnitConverter. If the element has
        // no data links, or the list is empty, the fixed default 8333 is used.
        long adjustValue = 0L;
        if (this.element.getDataLinks() != null) {
            if (this.element.getDataLinks().els.size() > 0) {
                adjustValue = UnitConverter.toUnits(this.element.getDataLinks().els.get(0));
            }
            else {
                adjustValue = 8333L;
            }
        }
        else {
            adjustValue = 8333L;
        }
        // The model receives one cache entry named "adj" that carries the value chosen above. It
        // also gets the guide formulas, ranges, a path command and two scaled paths. Their
        // constants are passed as given and are resolved by ChartDataModel.
        final ChartDataModel chartDataModel = new ChartDataModel(new CacheEntry[] { new CacheEntry("adj", adjustValue) }, new GuideFormula[] { new GuideFormula("maxAdj", (byte)0, 50000L, -27273042329603L, -27273042329604L, false), new GuideFormula("a", (byte)11, 0L, 27273042316901L, -27273042329612L, false), new GuideFormula("y1", (byte)0, -27273042329604L, -27273042329613L, 100000L, false), new GuideFormula("y2", (byte)1, -27273042329611L, 0L, -27273042329614L, false), new GuideFormula("dx1", (byte)7, -27273042329602L, 2700000L, 0L, false), new GuideFormula("dy1", (byte)13, -27273042329614L, 2700000L, 0L, false), new GuideFormula("il", (byte)1, -27273042329610L, 0L, -27273042329616L, false), new GuideFormula("it", (byte)1, -27273042329614L, 0L, -27273042329617L, false), new GuideFormula("ib", (byte)1, -27273042329611L, -27273042329617L, -27273042329614L, false), new GuideFormula("cd4", (byte)0, -27273042329601L, 1L, 4L, true), new GuideFormula("cd2", (byte)0, -27273042329601L, 1L, 2L, true), new GuideFormula("3cd4", (byte)0, -27273042329601L, 3L, 4L, true) }, new PositionedRange[] { new PositionedRange(-27273042329610L, -27273042329609L, -27273042329621L), new PositionedRange(-27273042329608L, -27273042329607L, -27273042329622L), new PositionedRange(-27273042329610L, -27273042329611L, -27273042329623L) }, new PathCommand2[] { new PathCommand2(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, -27273042329612L, -27273042329608L, -27273042329614L) }, new ScaledPath[] { new ScaledPath(new byte[] { 1, 3, 2, 3, 0 }, new long[] { -27273042329610L, -27273042329611L, -27273042329602L, -27273042329614L, -27273042329621L, -27273042329621L, -27273042329608L, -27273042329614L, -27273042329602L, -27273042329614L, -27273042329622L, -27273042329621L }, 0L, 0L, (byte)1, false, false), new ScaledPath(new byte[] { 1, 3, 2, 3 }, new long[] { -27273042329610L, -27273042329611L, -27273042329602L, -27273042329614L, -27273042329621L, -27273042329621L, -27273042329608L, -27273042329614L, -27273042329602L, -27273042329614L, -27273042329622L, -27273042329621L }, 0L, 0L, (byte)0, true, true) }, new LongPair(-27273042329618L, -27273042329619L), new LongPair(-27273042329610L, -27273042329620L));
        // Selects entry 0 of the model before any shapes are computed from it.
        chartDataModel.select(0);
        final float currentX = this.currentX;
        final float currentY = this.currentY;
        final float width = this.element.getBounds().getWidth();
        final float height = this.element.getBounds().getHeight();
        final RectangleF2 bounds = new RectangleF2(currentX, currentY, width, height);
        // The state is captured before the flag change and before path computation. The same saved
        // state is restored on both the early return and the normal exit.
        final GraphicsState savedState = this.canvas.saveState();
        this.canvas.setFlag(4, true);
        final GraphicsState2 stroke = ShapeGeometry4.createStroke(this.element.getSizing());
        Object element = null;
        // The paths are computed in the element's current position and size. For example, an
        // element at (10, 20) of size 100 by 50 gives paths inside that 100 by 50 box.
        final PathBuilder[] paths = chartDataModel.computeShapes(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        // If the model yields no paths, nothing is painted and the element's content is not drawn
        // either.
        if (paths.length == 0) {
            this.canvas.restoreState(savedState);
            return;
        }
        final Brush2 fill = ShapeGeometry4.createFillFor(this.element.getShapeTransform(), paths[1]);
        // The fill is painted only when the shape transform is non-empty, and the stroke only when
        // the sizing is non-empty. Both use paths[1], so the outline is drawn over the fill.
        if (!this.element.getShapeTransform().isEmpty()) {
            this.canvas.fill(fill, paths[1]);
        }
        if (!this.element.getSizing().isEmpty()) {
            this.canvas.stroke(stroke, paths[1]);
        }
        // Content is drawn after the geometry, so it appears on top of the filled and stroked
        // shape.
        super.drawContent();
        this.canvas.restoreState(savedState);
    }
}
