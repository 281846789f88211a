/*
 * Draws one preset shape element by building a fixed set of geometry tables on each call: three
 * adjust values, guide formulas, point and path-command tables, and three path descriptions. A
 * ChartDataModel turns these tables into paths fitted to the element's box. The element's own
 * adjust values replace the defaults only when its data-links list is non-empty. The paths are
 * then filled and stroked back to front inside a saved canvas state. The inherited content drawing
 * runs last, before that state is restored.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.drawing.shapes.render.core.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

/**
 * Renderer for a single ShapeElement; all of its work happens in draw, using the canvas, position
 * and element held by ElementRenderer.
 */
class PresetGeometryDrawer extends ElementRenderer {
    /**
     * Passes everything to the superclass unchanged; no geometry is built until draw is called.
     */
    PresetGeometryDrawer(DrawingCanvas canvas, float currentX, float currentY, ShapeElement pe) throws Exception {
        super(canvas, currentX, currentY, pe);
    }

    /**
     * Builds the model, computes paths for the current position and the element's size, and paints
     * them with an optional fill and stroke; it always leaves the canvas state as it found it.
     */
    @Override
    void draw() throws Exception {

        // default adjust values, used when the element supplies none
        long v1 = 25000L;
        long v2 = 50000L;
        long v3 = 25000L;
        // A null list and an empty list both keep the defaults 25000, 50000 and 25000. A non-empty
        // list must hold at least three entries, because indexes 0, 1 and 2 are all read.
        if (element.getDataLinks() != null) {
            if (element.getDataLinks().els.size() > 0) {
                v1 = UnitConverter.convert(element.getDataLinks().els.get(0));
                v2 = UnitConverter.convert(element.getDataLinks().els.get(1));
                v3 = UnitConverter.convert(element.getDataLinks().els.get(2));
            }
        }
        // Pairs the names adj1, adj2 and adj3 with v1, v2 and v3 in that order, so the element's
        // first three data links land under those names.
        CacheEntry[] cacheEntries = {
            new CacheEntry("adj1", v1),
            new CacheEntry("adj2", v2),
            new CacheEntry("adj3", v3)
        };
        // Each formula holds a name, a one-byte operation code, three long operands and a flag.
        // Operands are either small literals or large constants that recur across the other
        // tables. Only the last four entries set the flag to true.
        GuideFormula[] guideFormulae = {
            new GuideFormula("maxAdj2", (byte)0, 50000L,-27273042329602L,-27273042329604L, false), 
            new GuideFormula("a2", (byte)11, 0L, 27273042316902L,-27273042329612L, false), 
            new GuideFormula("a1", (byte)11, 0L, 27273042316901L, 100000L, false), 
            new GuideFormula("th", (byte)0,-27273042329604L,-27273042329614L, 100000L, false), 
            new GuideFormula("aw", (byte)0,-27273042329604L,-27273042329613L, 100000L, false), 
            new GuideFormula("q1", (byte)2,-27273042329615L,-27273042329616L, 4L, false), 
            new GuideFormula("wR", (byte)1,-27273042329654L, 0L,-27273042329617L, false), 
            new GuideFormula("q7", (byte)0,-27273042329618L, 2L, 1L, false), 
            new GuideFormula("q8", (byte)0,-27273042329619L,-27273042329619L, 1L, false), 
            new GuideFormula("q9", (byte)0,-27273042329615L,-27273042329615L, 1L, false), 
            new GuideFormula("q10", (byte)1,-27273042329620L, 0L,-27273042329621L, false), 
            new GuideFormula("q11", (byte)14,-27273042329622L, 0L, 0L, false), 
            new GuideFormula("idy", (byte)0,-27273042329623L,-27273042329603L,-27273042329619L, false), 
            new GuideFormula("maxAdj3", (byte)0, 100000L,-27273042329624L,-27273042329604L, false), 
            new GuideFormula("a3", (byte)11, 0L,  27273042316903L,-27273042329625L, false), 
            new GuideFormula("ah", (byte)0,-27273042329604L,  27273042316903L, 100000L, false), 
            new GuideFormula("x3", (byte)1,-27273042329618L,-27273042329615L, 0L, false), 
            new GuideFormula("q2", (byte)0,-27273042329603L,-27273042329603L, 1L, false), 
            new GuideFormula("q3", (byte)0,-27273042329627L,-27273042329627L, 1L, false), 
            new GuideFormula("q4", (byte)1,-27273042329629L, 0L,-27273042329630L, false), 
            new GuideFormula("q5", (byte)14,-27273042329631L, 0L, 0L, false), 
            new GuideFormula("dx", (byte)0,-27273042329632L,-27273042329618L,-27273042329603L, false), 
            new GuideFormula("x5", (byte)1,-27273042329618L,-27273042329633L, 0L, false), 
            new GuideFormula("x7", (byte)1,-27273042329628L,-27273042329633L, 0L, false), 
            new GuideFormula("q6", (byte)1,-27273042329616L, 0L,-27273042329615L, false), 
            new GuideFormula("dh", (byte)0,-27273042329636L, 1L, 2L, false), 
            new GuideFormula("x4", (byte)1,-27273042329634L, 0L,-27273042329637L, false), 
            new GuideFormula("x8", (byte)1,-27273042329635L,-27273042329637L, 0L, false), 
            new GuideFormula("aw2", (byte)0,-27273042329616L, 1L, 2L, false), 
            new GuideFormula("x6", (byte)1,-27273042329610L, 0L,-27273042329640L, false), 
            new GuideFormula("y1", (byte)1,-27273042329609L,-27273042329627L, 0L, false), 
            new GuideFormula("swAng", (byte)5,-27273042329627L,-27273042329633L, 0L, false), 
            new GuideFormula("mswAng", (byte)1, 0L, 0L,-27273042329643L, false), 
            new GuideFormula("iy", (byte)1,-27273042329609L,-27273042329624L, 0L, false), 
            new GuideFormula("ix", (byte)2,-27273042329618L,-27273042329628L, 2L, false), 
            new GuideFormula("q12", (byte)0,-27273042329615L, 1L, 2L, false), 
            new GuideFormula("dang2", (byte)5,-27273042329624L,-27273042329647L, 0L, false), 
            new GuideFormula("swAng2", (byte)1,-27273042329648L, 0L,-27273042329643L, false), 
            new GuideFormula("mswAng2", (byte)1, 0L, 0L,-27273042329649L, false), 
            new GuideFormula("stAng3", (byte)1,-27273042329655L, 0L,-27273042329643L, false), 
            new GuideFormula("swAng3", (byte)1,-27273042329643L,-27273042329648L, 0L, false), 
            new GuideFormula("stAng2", (byte)1,-27273042329655L, 0L,-27273042329648L, false), 
            new GuideFormula("wd2", (byte)0,-27273042329602L, 1L, 2L, true), 
            new GuideFormula("cd4", (byte)0,-27273042329601L, 1L, 4L, true), 
            new GuideFormula("3cd4", (byte)0,-27273042329601L, 3L, 4L, true), 
            new GuideFormula("cd2", (byte)0,-27273042329601L, 1L, 2L, true)        
        };
        // Five entries of three values each. The first three share the same third value, and the
        // last has 0 as its third value.
        PositionedRange[] pointCombinations = {
            new PositionedRange(-27273042329641L,-27273042329609L,-27273042329656L),
            new PositionedRange(-27273042329638L,-27273042329642L,-27273042329656L),
            new PositionedRange(-27273042329647L,-27273042329609L,-27273042329656L),
            new PositionedRange(-27273042329646L,-27273042329611L,-27273042329655L),
            new PositionedRange(-27273042329639L,-27273042329642L,0L) 
        };

        // In each of the three commands, one of the two operand triples is filled with
        // Long.MAX_VALUE. The first two commands fill their fourth to sixth operands with it, and
        // the third fills its first three.
        PathCommand2[] pathCommands = {
            new PathCommand2(false,  27273042316901L, 0L,-27273042329613L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,-27273042329635L,-27273042329642L),
            new PathCommand2(false,  27273042316902L, 0L,-27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,-27273042329638L,-27273042329609L),
            new PathCommand2(false,  Long.MAX_VALUE,  Long.MAX_VALUE,  Long.MAX_VALUE, 27273042316903L, 0L,-27273042329625L,-27273042329610L,-27273042329642L),
        };
        
        // Three descriptions, each pairing a byte list with a long list of 16, 12 and 30 values
        // respectively, followed by two zero longs, a byte and two booleans. Only the third sets
        // the first boolean to true.
        ScaledPath[] pathsDescriptions = {
            new ScaledPath(
                new byte[] {1, 2, 2, 3, 3, 2, 0}, 
                new long[] { -27273042329641L,
                    -27273042329609L,
                    -27273042329639L,
                    -27273042329642L,
                    -27273042329635L,
                    -27273042329642L,
                    -27273042329618L,
                    -27273042329603L,
                    -27273042329651L,
                    -27273042329652L,
                    -27273042329618L,
                    -27273042329603L,
                    -27273042329653L,
                    -27273042329649L,
                    -27273042329638L,
                    -27273042329642L },
                0L, 
                0L, 
                (byte)1, 
                false, 
                false),
            new ScaledPath(
                new byte[] {1,   3,   2,   3,   0}, 
                new long[] {-27273042329618L, 
                    -27273042329611L, 
                    -27273042329618L, 
                    -27273042329603L, 
                    -27273042329655L, 
                    -27273042329655L, 
                    -27273042329615L, 
                    -27273042329609L, 
                    -27273042329618L, 
                    -27273042329603L, 
                    -27273042329657L, 
                    -5400000L},
                0L, 
                0L, 
                (byte)5, 
                false, 
                false
            ),
            new ScaledPath(
                new byte[] {1,   3, 2,   2,   2,   2, 3,   2,   3,   2, 3},  
                new long[] {-27273042329646L, 
                    -27273042329645L, 
                    -27273042329618L, 
                    -27273042329603L, 
                    -27273042329653L, 
                    -27273042329649L, 
                    -27273042329638L, 
                    -27273042329642L, 
                    -27273042329641L, 
                    -27273042329609L,
                    -27273042329639L, 
                    -27273042329642L, 
                    -27273042329635L, 
                    -27273042329642L, 
                    -27273042329618L, 
                    -27273042329603L, 
                    -27273042329651L, 
                    -27273042329643L, 
                    -27273042329618L, 
                    -27273042329611L, 
                    -27273042329618L, 
                    -27273042329603L, 
                    -27273042329655L, 
                    -27273042329655L, 
                    -27273042329615L,
                    -27273042329609L, 
                    -27273042329618L, 
                    -27273042329603L, 
                    -27273042329657L, 
                    -5400000L},
                0L,  
                0L, 
                (byte)0,  
                true, 
                false
            ),
        };

        // All tables go into one model, together with two extra pairs of the same large constants.
        var m = new ChartDataModel(cacheEntries, guideFormulae, pointCombinations, pathCommands, 
            pathsDescriptions, 
            new LongPair(-27273042329608L, -27273042329609L), 
            new LongPair(-27273042329610L, -27273042329611L)
            );
        // Index 0 is selected on the model before computeShapes is called; the method keeps this
        // order.
        m.select(0);
        float x = this.currentX, y = this.currentY;
        // The box starts at the renderer's current position rather than at the element bounds' own
        // origin; only width and height come from the element.
        var bounds = new RectangleF2(x, y, element.getBounds().getWidth(), element.getBounds().getHeight());
        // The state is saved before flag 4 is set and is restored after the content has been
        // drawn, or at once when there are no paths.
        GraphicsState s = canvas.saveState();
        canvas.setFlag(4, true);        
        // The stroke is created once, from the element's sizing, and reused for every path. It is
        // created even when no path ends up stroked.
        GraphicsState2 gss = ShapeGeometry4.createStroke(element.getSizing());
        
        Brush2 b = null;
        // The order of the returned array sets the paint order in the loop below.
        var pathsToFill = m.computeShapes(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        var cnt = pathsToFill.length;
        // The early return also restores the state, so flag 4 stays set only while this shape is
        // being drawn.
        if (cnt == 0) {
            canvas.restoreState(s);
            return;
        }

        // paths are drawn back to front; the last one is not painted here
        for (var i = cnt-2; i >= 0; i--) {
            // Index cnt-1 is never painted. With cnt = 3, the loop paints index 1 and then index
            // 0. With cnt = 1, it paints nothing, but drawContent still runs.
            if (!element.getShapeTransform().isEmpty()) {
                // A new brush is built for each path from the shape transform. Every path except
                // index 0 then gets a BrushFilter, so with three paths index 1 is filtered and
                // index 0 is not.
                b = ShapeGeometry4.createFillFor(element.getShapeTransform(), pathsToFill[i]);
                if (i != 0)
                    ShapeGeometry4.applyFilter(b, new BrushFilter());
                canvas.fill(b, pathsToFill[i]);
            }
            // The stroke for a path follows its fill, so the outline is drawn over that path's
            // fill. It also runs when there is no fill.
            if (!element.getSizing().isEmpty()) {
                canvas.stroke(gss, pathsToFill[i]);
            }
        }
        // Inherited content is drawn after all the paths, while flag 4 is still set.
        super.drawContent();
        // Restores the state saved before flag 4 was set.
        canvas.restoreState(s);
    }
}
