/*
 * Draws one shape element from a built-in geometry. draw reads up to three adjust values from the
 * element's data links, builds a ChartDataModel from them plus a fixed table of guide formulas,
 * ranges, path commands and scaled paths, and asks that model for the paths that fit the element's
 * bounds at the current position. It then fills and strokes those paths on the canvas inside a
 * saved graphics state. Finally, it lets the base ElementRenderer draw the element's own content
 * on top.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.ported.system.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class ShapeGeometryRenderer extends ElementRenderer {
    /**
     * Hands all four arguments to ElementRenderer and keeps no state of its own.
     */
    ShapeGeometryRenderer(DrawingCanvas canvas, float horizontalOffset, float verticalOffset, ShapeElement element) throws Exception {
        super(canvas, horizontalOffset, verticalOffset, element);
    }

    /**
     * Works in a fixed order: resolve adjust values, build the geometry, save canvas state,
     * compute paths, paint them, draw content, restore state. A path is filled only when the
     * element's shape transform is non-empty and stroked only when its sizing is non-empty. An
     * element with both empty still runs the loop but paints no geometry.
     */
    @Override
    void draw() throws Exception {
        long initialAdj1 = 0L;
        long initialAdj2 = 0L;
        long initialAdj3 = 0L;
        long adj1;
        long adj2;
        long adj3;

        // Default adjust values apply when the shape defines none
        if (element.getDataLinks() != null) {
            // With a non-empty list, entries 0, 1 and 2 become adj1, adj2 and adj3 in that order;
            // an entry that is absent keeps its default.
            if (element.getDataLinks().els.size() > 0) {
                // Example: a list holding only 30000 gives adj1 = 30000, with adj2 = 50000 and
                // adj3 = 25000 from the defaults. A list of four or more uses the first three
                // entries and ignores the rest. Each entry passes through UnitConverter.toLong.
                adj1 = UnitConverter.toLong(element.getDataLinks().els.get(0));
                adj2 = element.getDataLinks().els.size() > 1 ? UnitConverter.toLong(element.getDataLinks().els.get(1)) : 50000L;
                adj3 = element.getDataLinks().els.size() > 2 ? UnitConverter.toLong(element.getDataLinks().els.get(2)) : 25000L;
            } else {
                // An empty list falls back to the same 25000, 50000, 25000 triple as a missing
                // one.
                adj1 = 25000L;
                adj2 = 50000L;
                adj3 = 25000L;
            }
        } else {
            adj1 = 25000L;
            adj2 = 50000L;
            adj3 = 25000L;
        }

        // Builds the geometry as data: the three adjust values by name, then 45 named guide
        // formulas, five PositionedRange entries, three PathCommand2 entries, three ScaledPath
        // outlines and two LongPair arguments. Only adj1, adj2 and adj3 vary between calls, so
        // every other value in this table is identical for all elements. The last four guides,
        // wd2, 3cd4, cd4 and cd2, are the only ones passing true as their final flag.
        ChartDataModel geometry = new ChartDataModel(new CacheEntry[]{
            new CacheEntry("adj1", adj1),
            new CacheEntry("adj2", adj2),
            new CacheEntry("adj3", adj3)
        }, new GuideFormula[]{
            new GuideFormula("maxAdj2", (byte) 0, 50000L, -27273042329602L, -27273042329604L, false),
            new GuideFormula("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false),
            new GuideFormula("a1", (byte) 11, 0L, 27273042316901L, 100000L, false),
            new GuideFormula("th", (byte) 0, -27273042329604L, -27273042329614L, 100000L, false),
            new GuideFormula("aw", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
            new GuideFormula("q1", (byte) 2, -27273042329615L, -27273042329616L, 4L, false),
            new GuideFormula("wR", (byte) 1, -27273042329653L, 0L, -27273042329617L, false),
            new GuideFormula("q7", (byte) 0, -27273042329618L, 2L, 1L, false),
            new GuideFormula("q8", (byte) 0, -27273042329619L, -27273042329619L, 1L, false),
            new GuideFormula("q9", (byte) 0, -27273042329615L, -27273042329615L, 1L, false),
            new GuideFormula("q10", (byte) 1, -27273042329620L, 0L, -27273042329621L, false),
            new GuideFormula("q11", (byte) 14, -27273042329622L, 0L, 0L, false),
            new GuideFormula("idy", (byte) 0, -27273042329623L, -27273042329603L, -27273042329619L, false),
            new GuideFormula("maxAdj3", (byte) 0, 100000L, -27273042329624L, -27273042329604L, false),
            new GuideFormula("a3", (byte) 11, 0L, 27273042316903L, -27273042329625L, false),
            new GuideFormula("ah", (byte) 0, -27273042329604L, 27273042316903L, 100000L, false),
            new GuideFormula("x3", (byte) 1, -27273042329618L, -27273042329615L, 0L, false),
            new GuideFormula("q2", (byte) 0, -27273042329603L, -27273042329603L, 1L, false),
            new GuideFormula("q3", (byte) 0, -27273042329627L, -27273042329627L, 1L, false),
            new GuideFormula("q4", (byte) 1, -27273042329629L, 0L, -27273042329630L, false),
            new GuideFormula("q5", (byte) 14, -27273042329631L, 0L, 0L, false),
            new GuideFormula("dx", (byte) 0, -27273042329632L, -27273042329618L, -27273042329603L, false),
            new GuideFormula("x5", (byte) 1, -27273042329618L, -27273042329633L, 0L, false),
            new GuideFormula("x7", (byte) 1, -27273042329628L, -27273042329633L, 0L, false),
            new GuideFormula("q6", (byte) 1, -27273042329616L, 0L, -27273042329615L, false),
            new GuideFormula("dh", (byte) 0, -27273042329636L, 1L, 2L, false),
            new GuideFormula("x4", (byte) 1, -27273042329634L, 0L, -27273042329637L, false),
            new GuideFormula("x8", (byte) 1, -27273042329635L, -27273042329637L, 0L, false),
            new GuideFormula("aw2", (byte) 0, -27273042329616L, 1L, 2L, false),
            new GuideFormula("x6", (byte) 1, -27273042329610L, 0L, -27273042329640L, false),
            new GuideFormula("y1", (byte) 1, -27273042329611L, 0L, -27273042329627L, false),
            new GuideFormula("swAng", (byte) 5, -27273042329627L, -27273042329633L, 0L, false),
            new GuideFormula("mswAng", (byte) 1, 0L, 0L, -27273042329643L, false),
            new GuideFormula("iy", (byte) 1, -27273042329611L, 0L, -27273042329624L, false),
            new GuideFormula("ix", (byte) 2, -27273042329618L, -27273042329628L, 2L, false),
            new GuideFormula("q12", (byte) 0, -27273042329615L, 1L, 2L, false),
            new GuideFormula("dang2", (byte) 5, -27273042329624L, -27273042329647L, 0L, false),
            new GuideFormula("stAng", (byte) 1, -27273042329654L, -27273042329643L, 0L, false),
            new GuideFormula("stAng2", (byte) 1, -27273042329654L, 0L, -27273042329648L, false),
            new GuideFormula("swAng2", (byte) 1, -27273042329648L, 0L, -27273042329655L, false),
            new GuideFormula("swAng3", (byte) 1, -27273042329655L, -27273042329648L, 0L, false),
            new GuideFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
            new GuideFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
            new GuideFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
            new GuideFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true)
        }, new PositionedRange[]{
            new PositionedRange(-27273042329646L, -27273042329609L, -27273042329654L),
            new PositionedRange(-27273042329647L, -27273042329611L, -27273042329655L),
            new PositionedRange(-27273042329638L, -27273042329642L, -27273042329655L),
            new PositionedRange(-27273042329641L, -27273042329611L, -27273042329655L),
            new PositionedRange(-27273042329639L, -27273042329642L, 0L)
        }, new PathCommand2[]{
            new PathCommand2(
                false,
                27273042316901L,
                0L,
                27273042316902L,
                Long.MAX_VALUE,
                Long.MAX_VALUE,
                Long.MAX_VALUE,
                -27273042329635L,
                -27273042329642L
            ),
            new PathCommand2(
                false,
                27273042316902L,
                0L,
                -27273042329612L,
                Long.MAX_VALUE,
                Long.MAX_VALUE,
                Long.MAX_VALUE,
                -27273042329638L,
                -27273042329611L
            ),
            new PathCommand2(
                false,
                Long.MAX_VALUE,
                Long.MAX_VALUE,
                Long.MAX_VALUE,
                27273042316903L,
                0L,
                -27273042329625L,
                -27273042329610L,
                -27273042329642L
            )
        }, new ScaledPath[]{
            new ScaledPath(
                new byte[]{1, 2, 2, 3, 2, 3, 2, 0},
                new long[]{
                    -27273042329641L,
                    -27273042329611L,
                    -27273042329638L,
                    -27273042329642L,
                    -27273042329634L,
                    -27273042329642L,
                    -27273042329618L,
                    -27273042329603L,
                    -27273042329649L,
                    -27273042329644L,
                    -27273042329628L,
                    -27273042329609L,
                    -27273042329618L,
                    -27273042329603L,
                    -27273042329654L,
                    -27273042329643L,
                    -27273042329639L,
                    -27273042329642L
                },
                0L,
                0L,
                (byte) 1,
                false,
                false
            ),
            new ScaledPath(
                new byte[]{1, 3, 2, 3, 0},
                new long[]{
                    -27273042329646L,
                    -27273042329645L,
                    -27273042329618L,
                    -27273042329603L,
                    -27273042329650L,
                    -27273042329651L,
                    -27273042329608L,
                    -27273042329611L,
                    -27273042329618L,
                    -27273042329603L,
                    -27273042329656L,
                    -27273042329652L
                },
                0L,
                0L,
                (byte) 5,
                false,
                false
            ),
            new ScaledPath(
                new byte[]{1, 3, 2, 3, 2, 3, 2, 2, 2, 2, 3},
                new long[]{
                    -27273042329646L,
                    -27273042329645L,
                    -27273042329618L,
                    -27273042329603L,
                    -27273042329650L,
                    -27273042329651L,
                    -27273042329608L,
                    -27273042329611L,
                    -27273042329618L,
                    -27273042329603L,
                    -27273042329656L,
                    -27273042329655L,
                    -27273042329628L,
                    -27273042329609L,
                    -27273042329618L,
                    -27273042329603L,
                    -27273042329654L,
                    -27273042329643L,
                    -27273042329639L,
                    -27273042329642L,
                    -27273042329641L,
                    -27273042329611L,
                    -27273042329638L,
                    -27273042329642L,
                    -27273042329634L,
                    -27273042329642L,
                    -27273042329618L,
                    -27273042329603L,
                    -27273042329649L,
                    -27273042329644L
                },
                0L,
                0L,
                (byte) 0,
                true,
                false
            )
        }, new LongPair(-27273042329608L, -27273042329609L), new LongPair(-27273042329610L, -27273042329611L));
        geometry.select(0);
        float x = currentX;
        float y = currentY;
        // The rectangle starts at the renderer's current position and takes its size from the
        // element's bounds. For example, bounds of 100 by 40 at (10, 20) give a rectangle spanning
        // (10, 20) to (110, 60).
        float width = element.getBounds().getWidth();
        float height = element.getBounds().getHeight();
        RectangleF2 rect = new RectangleF2(x, y, width, height);
        // State is saved before the flag change. Both normal exits, the early return for zero
        // paths and the end of the method, restore it, which returns the canvas to how it was
        // before draw.
        GraphicsState gs = canvas.saveState();
        canvas.setFlag(4, true);
        GraphicsState2 strokePen = null;
        // One stroke is built from the element's sizing before the loop and reused for every path.
        // It is built even when sizing is empty and nothing gets stroked.
        strokePen = ShapeGeometry4.createStroke(element.getSizing());
        PathBuilder[] paths = geometry.computeShapes(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        int pathCount = paths.length;
        // With no paths, the method restores state and returns without calling drawContent, so the
        // element's own content is not drawn either.
        if (pathCount == 0) {
            canvas.restoreState(gs);
            return;
        }
        // Paths are drawn from the second-to-last back to the first
        int index = pathCount - 2;
        // Example: with three paths the loop draws index 1 and then index 0, and index 2 is never
        // drawn. With one path, index starts at -1, the loop is skipped, and only drawContent
        // runs.
        while (index >= 0) {
            if (!element.getShapeTransform().isEmpty()) {
                // A brush is created for each path from the shape transform and that path, so no
                // brush is shared between paths.
                Brush2 brush = ShapeGeometry4.createFillFor(element.getShapeTransform(), paths[index]);
                // Every filled path except index 0 gets a new ShapeFilter on its brush. With three
                // paths, only index 1 is filtered, and index 0 is filled with the plain brush.
                if (index != 0) {
                    ShapeGeometry4.applyFilter(brush, new ShapeFilter());
                }
                canvas.fillPath(brush, paths[index]);
            }
            // Stroking follows filling for the same path, so the outline is painted over that
            // path's fill. Lower-index paths, drawn later, are painted over higher ones.
            if (!element.getSizing().isEmpty()) {
                canvas.drawPath(strokePen, paths[index]);
            }
            index--;
        }
        // Content is drawn after all paths and before the restore, so it lands above the geometry
        // under the same saved state.
        super.drawContent();
        canvas.restoreState(gs);
    }
}
