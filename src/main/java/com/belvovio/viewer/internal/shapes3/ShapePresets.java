/*
 * Assembles one preset shape geometry from literal tables. It passes in two adjust values, adj1
 * and adj2, each defaulting to 50000, a list of named formulas and four guide entries. It also
 * passes two ShapePath entries, one PresetPath with its command bytes and value list, and two
 * Range values. Nothing here computes with the numbers; they go unchanged to the constructors.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapePresets {
    /**
     * Each call builds new arrays and a new PresetGeometry2, so callers never share an instance
     * through this method. The last three formulas are the only ones passing true as their final
     * argument.
     */
    public static PresetGeometry2 createPresets() {
        return new PresetGeometry2(new AdjustValue2[] {
        new AdjustValue2("adj1", 50000L),
        new AdjustValue2("adj2", 50000L),
    },
    new ShapeFormula[] {
        new ShapeFormula("maxAdj1", (byte)0, 100000L, -27273042329603L, -27273042329604L, false),
        new ShapeFormula("maxAdj2", (byte)0, 100000L, -27273042329602L, -27273042329604L, false),
        new ShapeFormula("a1", (byte)11, 0L, 27273042316901L, -27273042329612L, false),
        new ShapeFormula("a2", (byte)11, 0L, 27273042316902L, -27273042329613L, false),
        new ShapeFormula("x1", (byte)0, -27273042329604L, -27273042329615L, 100000L, false),
        new ShapeFormula("dy1", (byte)0, -27273042329604L, -27273042329614L, 100000L, false),
        new ShapeFormula("y1", (byte)1, -27273042329611L, 0L, -27273042329617L, false),
        new ShapeFormula("cx1", (byte)0, -27273042329616L, 1L, 2L, false),
        new ShapeFormula("cy1", (byte)2, -27273042329618L, -27273042329611L, 2L, false),
        new ShapeFormula("d", (byte)1, -27273042329602L, 0L, -27273042329603L, false),
        new ShapeFormula("it", (byte)3, -27273042329621L, -27273042329618L, -27273042329609L, false),
        new ShapeFormula("ir", (byte)3, -27273042329621L, -27273042329610L, -27273042329616L, false),
        new ShapeFormula("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
        new ShapeFormula("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
        new ShapeFormula("3cd4", (byte)0, -27273042329601L, 3L, 4L, true),
    },
    new GuideEntry[] {
        new GuideEntry(-27273042329610L, -27273042329620L, 0L),
        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329624L),
        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329625L),
        new GuideEntry(-27273042329619L, -27273042329609L, -27273042329626L),
    },
    new ShapePath[] {
        new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, -27273042329612L, -27273042329608L, -27273042329618L),
        new ShapePath(false, 27273042316902L, 0L, -27273042329613L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329616L, -27273042329609L),
    },
    new PresetPath[] {
        new PresetPath(new byte[] { 1, 2, 2, 2, 2, 2, 0 }, new long[] {
        -27273042329608L,
        -27273042329609L,
        -27273042329616L,
        -27273042329609L,
        -27273042329616L,
        -27273042329618L,
        -27273042329610L,
        -27273042329618L,
        -27273042329610L,
        -27273042329611L,
        -27273042329608L,
        -27273042329611L,
    }, 0L, 0L, (byte)1, true, true),
    }, new Range(-27273042329608L, -27273042329622L), new Range(-27273042329623L, -27273042329611L));
    }
}
