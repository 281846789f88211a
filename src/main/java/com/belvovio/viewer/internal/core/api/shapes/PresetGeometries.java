/*
 * Builds a preset geometry from fixed tables, and every call creates a fresh object.
 */
package com.belvovio.viewer.internal.core.api.shapes;

class PresetGeometries
{
    public static PresetGeometry2 createGeometry()
    {
        // The arguments, in order, are two adjust values, named formulas, guide entries, label
        // entries, one path, and two ranges. Both adjust values default to 33333. The three
        // formulas cd4, cd2 and 3cd4 share one first operand with the ratios 1/4, 1/2 and 3/4, and
        // only these carry the true flag. In the path, the command bytes 1, 2, 2, 2, 2, 2, 0 hold
        // six non-zero commands against twelve coordinates, so each non-zero command takes two
        // coordinates. In the label entries, Long.MAX_VALUE fills the slots that carry no value.
        return new PresetGeometry2(
                new AdjustValue2[] { new AdjustValue2("adj1", 33333L), new AdjustValue2("adj2", 33333L) },
                new ShapeFormula[] { new ShapeFormula("maxAdj2", (byte) 0, 100000L, -27273042329602L, -27273042329604L, false), new ShapeFormula("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false), new ShapeFormula("x1", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false), new ShapeFormula("g1", (byte) 0, -27273042329603L, -27273042329614L, -27273042329602L, false), new ShapeFormula("g2", (byte) 1, -27273042329603L, 0L, -27273042329615L, false), new ShapeFormula("maxAdj1", (byte) 0, 100000L, -27273042329616L, -27273042329604L, false), new ShapeFormula("a1", (byte) 11, 0L, 27273042316901L, -27273042329617L, false), new ShapeFormula("y1", (byte) 0, -27273042329604L, -27273042329618L, 100000L, false), new ShapeFormula("dx2", (byte) 0, -27273042329619L, -27273042329602L, -27273042329603L, false), new ShapeFormula("x2", (byte) 1, -27273042329610L, 0L, -27273042329620L, false), new ShapeFormula("dy2", (byte) 0, -27273042329614L, -27273042329603L, -27273042329602L, false), new ShapeFormula("y2", (byte) 1, -27273042329611L, 0L, -27273042329622L, false), new ShapeFormula("cx1", (byte) 0, -27273042329614L, 1L, 2L, false), new ShapeFormula("cy1", (byte) 2, -27273042329623L, -27273042329611L, 2L, false), new ShapeFormula("cx2", (byte) 2, -27273042329621L, -27273042329610L, 2L, false), new ShapeFormula("cy2", (byte) 0, -27273042329619L, 1L, 2L, false), new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true), new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true) },
                new GuideEntry[] { new GuideEntry(-27273042329626L, -27273042329627L, 0L), new GuideEntry(-27273042329624L, -27273042329625L, -27273042329628L), new GuideEntry(-27273042329608L, -27273042329607L, -27273042329629L), new GuideEntry(-27273042329606L, -27273042329609L, -27273042329630L) },
                new LabelEntry[] { new LabelEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, -27273042329617L, -27273042329608L, -27273042329619L), new LabelEntry(false, 27273042316902L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329614L, -27273042329609L) },
                new PresetPath[] { new PresetPath(new byte[] { 1, 2, 2, 2, 2, 2, 0 }, new long[] { -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329621L, -27273042329619L, -27273042329614L, -27273042329619L, -27273042329614L, -27273042329623L, -27273042329608L, -27273042329611L }, 0L, 0L, (byte) 1, true, true) },
                new Range(-27273042329608L, -27273042329609L),
                new Range(-27273042329610L, -27273042329611L)
        );
    }
}
