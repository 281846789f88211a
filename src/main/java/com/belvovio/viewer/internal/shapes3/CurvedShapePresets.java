/*
 * Builds one preset shape geometry in a single call: one adjust value named "adj" with a default
 * of 25000, eleven named formulas, six guide entries, one ShapePath, four PresetPath outlines and
 * two Range values, all passed to the PresetGeometry2 constructor. The same large negative
 * constants recur across formulas, guides, paths and ranges, so the parts are tied together by
 * those shared values rather than by method calls. Each call constructs a new PresetGeometry2.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds a preset shape geometry definition.
 */
class CurvedShapePresets
{
    /**
     * Takes no arguments and reads no state, so every call builds its definition from the same
     * literals.
     */
    public static PresetGeometry2 buildDefinition()
    {
        // Each coordinate array holds two values for every non-zero command byte and none for a 0
        // byte: the first three paths have four non-zero commands and eight values, and the last
        // has eleven non-zero commands among its twelve bytes and twenty-two values. Only the last
        // three formulas pass true as their final flag, and only the last path passes true as its
        // first boolean.
        return new PresetGeometry2(new AdjustValue2[] { new AdjustValue2("adj", 25000L) }, new ShapeFormula[] { new ShapeFormula("a", (byte) 11, 0L, 27273042316901L, 100000L, false), new ShapeFormula("y1", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false), new ShapeFormula("y4", (byte) 1, -27273042329611L, 0L, -27273042329613L, false), new ShapeFormula("y2", (byte) 0, -27273042329614L, 1L, 2L, false), new ShapeFormula("y3", (byte) 2, -27273042329613L, -27273042329611L, 2L, false), new ShapeFormula("x4", (byte) 1, -27273042329610L, 0L, -27273042329613L, false), new ShapeFormula("x2", (byte) 0, -27273042329617L, 1L, 2L, false), new ShapeFormula("x3", (byte) 2, -27273042329613L, -27273042329610L, 2L, false), new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true), new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true) }, new GuideEntry[] { new GuideEntry(-27273042329619L, -27273042329609L, -27273042329620L), new GuideEntry(-27273042329618L, -27273042329613L, -27273042329620L), new GuideEntry(-27273042329608L, -27273042329616L, -27273042329621L), new GuideEntry(-27273042329618L, -27273042329611L, -27273042329622L), new GuideEntry(-27273042329617L, -27273042329616L, 0L), new GuideEntry(-27273042329610L, -27273042329615L, 0L) }, new ShapePath[] { new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 100000L, -27273042329608L, -27273042329613L) }, new PresetPath[] { new PresetPath(new byte[] { 1, 2, 2, 2, 0 }, new long[] { -27273042329608L, -27273042329613L, -27273042329617L, -27273042329613L, -27273042329617L, -27273042329611L, -27273042329608L, -27273042329611L }, 0L, 0L, (byte) 1, false, false), new PresetPath(new byte[] { 1, 2, 2, 2, 0 }, new long[] { -27273042329617L, -27273042329613L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329614L, -27273042329617L, -27273042329611L }, 0L, 0L, (byte) 5, false, false), new PresetPath(new byte[] { 1, 2, 2, 2, 0 }, new long[] { -27273042329608L, -27273042329613L, -27273042329613L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329617L, -27273042329613L }, 0L, 0L, (byte) 3, false, false), new PresetPath(new byte[] { 1, 2, 2, 2, 2, 2, 0, 1, 2, 2, 1, 2 }, new long[] { -27273042329608L, -27273042329613L, -27273042329613L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329614L, -27273042329617L, -27273042329611L, -27273042329608L, -27273042329611L, -27273042329608L, -27273042329613L, -27273042329617L, -27273042329613L, -27273042329610L, -27273042329609L, -27273042329617L, -27273042329613L, -27273042329617L, -27273042329611L }, 0L, 0L, (byte) 0, true, false) }, new Range(-27273042329608L, -27273042329613L), new Range(-27273042329617L, -27273042329611L));
    }
}
