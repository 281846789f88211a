/*
 * Draws a preset-geometry shape for a ShapeElement. Up to three adjustment values are read from
 * the element's data links. Those values, a table of named guide formulas, position ranges, path
 * commands, scaled paths and two long pairs go into a ChartDataModel, which turns them into
 * PathBuilder paths for the element's bounds. The paths are filled and stroked on the canvas
 * inside a saved graphics state, and the base class then draws its content before that state is
 * restored.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.office.shapes.base.system.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class ArcShapeRenderer extends ElementRenderer {
    ArcShapeRenderer(DrawingCanvas canvas, float currentX, float currentY, ShapeElement chartElement)
            throws Exception {
        super(canvas, currentX, currentY, chartElement);
    }

    @Override
    void draw() throws Exception {
        // These zeros are never used, because every branch below assigns all three values before
        // the CacheEntry array is built.
        long adj1 = 0;
        long adj2 = 0;
        long adj3 = 0;
        // With no data links at all, the defaults 25000, 50000 and 25000 are used, the same as for
        // an empty list.
        if (chartElement.getDataLinks() != null) {
            // A non-empty list is read at indices 0 to 2; a missing second or third entry takes its default.
            // Any entries beyond the third are ignored.
            if (chartElement.getDataLinks().entries.size() > 0) {
                adj1 = UnitConverter.toLong(chartElement.getDataLinks().entries.get(0));
                // Example: a list holding one entry that converts to 30000 gives adj1 30000, adj2
                // 50000 and adj3 25000. With two entries only adj3 falls back to 25000.
                adj2 = chartElement.getDataLinks().entries.size() > 1
                        ? UnitConverter.toLong(chartElement.getDataLinks().entries.get(1)) : 50000;
                adj3 = chartElement.getDataLinks().entries.size() > 2
                        ? UnitConverter.toLong(chartElement.getDataLinks().entries.get(2)) : 25000;
            } else {
                adj1 = 25000;
                adj2 = 50000;
                adj3 = 25000;
            }
        } else {
            adj1 = 25000;
            adj2 = 50000;
            adj3 = 25000;
        }
        // The values reach the model under the names adj1, adj2 and adj3, in that order.
        CacheEntry[] adj = new CacheEntry[] {
                new CacheEntry("adj1", adj1),
                new CacheEntry("adj2", adj2),
                new CacheEntry("adj3", adj3)
        };
        // Each guide pairs a name with a byte code, three long operands and a boolean. Only the
        // last five, hd2 through 3cd4, have that boolean set to true. Many of the same large
        // negative constants recur in the ranges, commands and paths below.
        GuideFormula[] guides = new GuideFormula[] {

                new GuideFormula("maxAdj2", (byte) 0, 50000, -27273042329603L, -27273042329604L, false),
                new GuideFormula("a2", (byte) 11, 0, 27273042316902L, -27273042329612L, false),
                new GuideFormula("a1", (byte) 11, 0, 27273042316901L, -27273042329613L, false),
                new GuideFormula("th", (byte) 0, -27273042329604L, -27273042329614L, 100000, false),
                new GuideFormula("aw", (byte) 0, -27273042329604L, -27273042329613L, 100000, false),
                new GuideFormula("q1", (byte) 2, -27273042329615L, -27273042329616L, 4, false),
                new GuideFormula("hR", (byte) 1, -27273042329652L, 0, -27273042329617L, false),
                new GuideFormula("q7", (byte) 0, -27273042329618L, 2, 1, false),
                new GuideFormula("q8", (byte) 0, -27273042329619L, -27273042329619L, 1, false),
                new GuideFormula("q9", (byte) 0, -27273042329615L, -27273042329615L, 1, false),
                new GuideFormula("q10", (byte) 1, -27273042329620L, 0, -27273042329621L, false),
                new GuideFormula("q11", (byte) 14, -27273042329622L, 0, 0, false),
                new GuideFormula("idx", (byte) 0, -27273042329623L, -27273042329602L, -27273042329619L, false),
                new GuideFormula("maxAdj3", (byte) 0, 100000, -27273042329624L, -27273042329604L, false),
                new GuideFormula("a3", (byte) 11, 0, 27273042316903L, -27273042329625L, false),
                new GuideFormula("ah", (byte) 0, -27273042329604L, -27273042329626L, 100000, false),
                new GuideFormula("y3", (byte) 1, -27273042329618L, -27273042329615L, 0, false),
                new GuideFormula("q2", (byte) 0, -27273042329602L, -27273042329602L, 1, false),
                new GuideFormula("q3", (byte) 0, -27273042329627L, -27273042329627L, 1, false),
                new GuideFormula("q4", (byte) 1, -27273042329629L, 0, -27273042329630L, false),
                new GuideFormula("q5", (byte) 14, -27273042329631L, 0, 0, false),
                new GuideFormula("dy", (byte) 0, -27273042329632L, -27273042329618L, -27273042329602L, false),
                new GuideFormula("y5", (byte) 1, -27273042329618L, -27273042329633L, 0, false),
                new GuideFormula("y7", (byte) 1, -27273042329628L, -27273042329633L, 0, false),
                new GuideFormula("q6", (byte) 1, -27273042329616L, 0, -27273042329615L, false),
                new GuideFormula("dh", (byte) 0, -27273042329636L, 1, 2, false),
                new GuideFormula("y4", (byte) 1, -27273042329634L, 0, -27273042329637L, false),
                new GuideFormula("y8", (byte) 1, -27273042329635L, -27273042329637L, 0, false),
                new GuideFormula("aw2", (byte) 0, -27273042329616L, 1, 2, false),
                new GuideFormula("y6", (byte) 1, -27273042329611L, 0, -27273042329640L, false),
                new GuideFormula("x1", (byte) 1, -27273042329608L, -27273042329627L, 0, false),
                new GuideFormula("swAng", (byte) 5, -27273042329627L, -27273042329633L, 0, false),
                new GuideFormula("mswAng", (byte) 1, 0, 0, -27273042329643L, false),
                new GuideFormula("ix", (byte) 1, -27273042329608L, -27273042329624L, 0, false),
                new GuideFormula("iy", (byte) 2, -27273042329618L, -27273042329628L, 2, false),
                new GuideFormula("q12", (byte) 0, -27273042329615L, 1, 2, false),
                new GuideFormula("dang2", (byte) 5, -27273042329624L, -27273042329647L, 0, false),
                new GuideFormula("swAng2", (byte) 1, -27273042329648L, 0, -27273042329643L, false),
                new GuideFormula("swAng3", (byte) 1, -27273042329643L, -27273042329648L, 0, false),
                new GuideFormula("stAng3", (byte) 1, 0, 0, -27273042329648L, false),
                new GuideFormula("hd2", (byte) 0, -27273042329603L, 1, 2, true),
                new GuideFormula("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                new GuideFormula("cd3", (byte) 0, -27273042329601L, 1, 3, true),
                new GuideFormula("cd4", (byte) 0, -27273042329601L, 1, 4, true),
                new GuideFormula("3cd4", (byte) 0, -27273042329601L, 3, 4, true)
        };
        // There are five ranges of three longs each, and the last is the only one whose third
        // value is zero.
        PositionedRange[] ranges = new PositionedRange[] {
                new PositionedRange(-27273042329608L, -27273042329647L, -27273042329653L),
                new PositionedRange(-27273042329642L, -27273042329638L, -27273042329653L),
                new PositionedRange(-27273042329608L, -27273042329641L, -27273042329654L),
                new PositionedRange(-27273042329642L, -27273042329639L, -27273042329655L),
                new PositionedRange(-27273042329610L, -27273042329646L, 0L)
        };
        // There are three commands. The first two carry Long.MAX_VALUE in their second to fourth
        // longs, and the third carries it in its fifth to seventh, with the other slots taken from
        // the constants.
        PathCommand2[] commands = new PathCommand2[] {
                new PathCommand2(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0, -27273042329613L, -27273042329642L, -27273042329634L),
                new PathCommand2(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 0, -27273042329612L, -27273042329610L, -27273042329638L),
                new PathCommand2(false, 27273042316903L, 0, -27273042329625L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329642L, -27273042329611L)
        };
        // There are three paths, each made of a byte array of segment codes, a long array, two
        // zeros, a byte and two booleans. The third path's long array begins with the second
        // path's twelve values and continues further. It is the only path built with byte 0 and
        // its first boolean true.
        ScaledPath[] paths = new ScaledPath[] { new ScaledPath(new byte[] { 1, 2, 2, 3, 3, 2, 0 }, new long[] {-27273042329608L, -27273042329641L, -27273042329642L, -27273042329638L, -27273042329642L, -27273042329634L, -27273042329602L, -27273042329618L, -27273042329643L, -27273042329649L, -27273042329602L, -27273042329618L, -27273042329651L, -27273042329650L, -27273042329642L, -27273042329639L }, 0, 0, (byte) 1, false, false),

                new ScaledPath(new byte[] { 1, 3, 2, 3, 0 }, new long[] { -27273042329610L, -27273042329628L, -27273042329602L, -27273042329618L, 0, -5400000L, -27273042329608L, -27273042329609L, -27273042329602L, -27273042329618L, -27273042329656L, -27273042329655L }, 0, 0, (byte) 5, false, false),

                new ScaledPath(new byte[] { 1, 3, 2, 3, 2, 3, 2, 2, 2, 2, 3 }, new long[] { -27273042329610L, -27273042329628L, -27273042329602L, -27273042329618L, 0, -5400000L, -27273042329608L, -27273042329609L, -27273042329602L, -27273042329618L, -27273042329656L, -27273042329655L, -27273042329610L, -27273042329628L, -27273042329602L, -27273042329618L, 0, -27273042329643L, -27273042329642L, -27273042329639L, -27273042329608L, -27273042329641L, -27273042329642L, -27273042329638L, -27273042329642L, -27273042329634L, -27273042329602L, -27273042329618L, -27273042329643L, -27273042329649L }, 0, 0, (byte) 0, true, false) };
        // The model takes the five tables plus two LongPair values built from the same constants.
        // select(0) is called on it before any shapes are computed.
        ChartDataModel model = new ChartDataModel(adj, guides, ranges, commands, paths, new LongPair(-27273042329608L, -27273042329609L), new LongPair(-27273042329610L, -27273042329611L));
        model.select(0);
        float currentX = this.currentX;
        float currentY = this.currentY;
        float width = this.chartElement.getBounds().getWidth();
        float height = this.chartElement.getBounds().getHeight();
        // Bounds start at the renderer's current position and take the element's own width and
        // height. For example, an element 120 by 80 at (10, 20) gives computeShapes the arguments
        // 10, 20, 120 and 80.
        RectangleF2 bounds = new RectangleF2(currentX, currentY, width, height);
        // The state is saved before the render hint changes and is put back after the content
        // below is drawn, or at once when the model gives no paths.
        GraphicsState savedState = this.canvas.saveState();
        this.canvas.setRenderHint(4, true);
        GraphicsState2 pen = null;
        // The pen is built from the element's sizing before the paths exist. It is used only for
        // stroking, which the loop skips when that sizing is empty.
        pen = ShapeGeometry4.createFill(this.chartElement.getSizing());
        PathBuilder[] shapes =

                model.computeShapes(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        int count = shapes.length;
        // With no paths, the state is restored at once and drawContent is skipped, so the base
        // class content is not drawn either.
        if (count == 0) {
            this.canvas.restoreState(savedState);
            return;
        }
        // The last path is skipped; paths other than the first are filled with a color transform
        for (int i = count - 2; i >= 0; i--) {
            // Example: with three paths, i runs 1 then 0, so path 1 is filled and stroked before
            // path 0 and path 2 is never touched. With a single path the loop body does not run at
            // all. Filling needs a non-empty shape transform, since the brush for the current path
            // is built from it.
            if (!this.chartElement.getShapeTransform().isEmpty()) {
                Brush2 fill = ShapeGeometry4.createFillFor(this.chartElement.getShapeTransform(), shapes[i]);
                if (i != 0) {
                    ShapeGeometry4.applyFilter(fill, new DefaultColorTransform());
                }
                this.canvas.fillPath(fill, shapes[i]);
            }
            // Stroking is independent of filling, so a path can be stroked without a fill when the
            // transform is empty, or filled without a stroke when the sizing is empty.
            if (!this.chartElement.getSizing().isEmpty()) {
                this.canvas.strokePath(pen, shapes[i]);
            }
        }
        // Content is drawn only after every path, still under the render hint set above.
        super.drawContent();
        this.canvas.restoreState(savedState);
    }
}
