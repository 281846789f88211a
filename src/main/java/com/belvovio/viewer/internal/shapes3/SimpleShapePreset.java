/*
 * Supplies another fixed PresetGeometry2 from literal tables passed in the same constructor order
 * as the adjusted preset. Those tables are one adjust value, 23 formulas, eight guide entries, one
 * ShapePath handle, one PresetPath and two Range values. Every value is written out as a literal,
 * and each call builds new arrays, so the results of separate calls are independent.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Builds a preset shape geometry.
 */
class SimpleShapePreset {
    /**
     * Takes no input and has no branches, so every call yields a geometry built from identical
     * values that no caller can alter for the next call.
     */
    public static PresetGeometry2 createPreset() {
        // Adjust value adj starts at 100000, and formula a carries 0, 27273042316901L and 200000.
        // The single handle uses those same three numbers for its left, top and right, with
        // Long.MAX_VALUE in its other three bound slots. Formulas dx1, dy1, idx and idy share the
        // operand 2700000, with dx1 and idx built with byte 7 and the other two with byte 13. The
        // last five formulas are the only ones with a true flag. The one path passes 7 command
        // bytes, 22 operands, 0, 0, byte 1 and two true flags.
        return new PresetGeometry2(new AdjustValue2[]{
                new AdjustValue2("adj", 100000),
            },
            new ShapeFormula[]{
                    new ShapeFormula("a", (byte) 11, 0, 27273042316901L, 200000, false),
                    new ShapeFormula("r2", (byte) 14, 2L, 0, 0, false),
                    new ShapeFormula("tw", (byte) 0, -27273042329630L, -27273042329613L, 1L, false),
                    new ShapeFormula("th", (byte) 0, -27273042329631L, -27273042329613L, 1L, false),
                    new ShapeFormula("sw", (byte) 0, -27273042329614L, -27273042329612L, 100000, false),
                    new ShapeFormula("sh", (byte) 0, -27273042329615L, -27273042329612L, 100000, false),
                    new ShapeFormula("dx1", (byte) 7, -27273042329616L, 2700000, 0, false),
                    new ShapeFormula("dy1", (byte) 13, -27273042329617L, 2700000, 0, false),
                    new ShapeFormula("x1", (byte) 1, -27273042329606L, -27273042329618L, 0, false),
                    new ShapeFormula("y1", (byte) 1, -27273042329607L, 0, -27273042329619L, false),
                    new ShapeFormula("x2", (byte) 2, -27273042329606L, -27273042329620L, 2, false),
                    new ShapeFormula("y2", (byte) 2, -27273042329607L, -27273042329621L, 2, false),
                    new ShapeFormula("idx", (byte) 7, -27273042329630L, 2700000, 0, false),
                    new ShapeFormula("idy", (byte) 13, -27273042329631L, 2700000, 0, false),
                    new ShapeFormula("il", (byte) 1, -27273042329606L, 0, -27273042329624L, false),
                    new ShapeFormula("ir", (byte) 1, -27273042329606L, -27273042329624L, 0, false),
                    new ShapeFormula("it", (byte) 1, -27273042329607L, 0, -27273042329625L, false),
                    new ShapeFormula("ib", (byte) 1, -27273042329607L, -27273042329625L, 0, false),
                    new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1L, 2, true),
                    new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1L, 2, true),
                    new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4, true),
                    new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2, true),
                    new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4, true)
            },
            new GuideEntry[] {
                    new GuideEntry(-27273042329610L, -27273042329607L, 0),
                    new GuideEntry(-27273042329627L, -27273042329629L, -27273042329632L),
                    new GuideEntry(-27273042329606L, -27273042329611L, -27273042329632L),
                    new GuideEntry(-27273042329626L, -27273042329629L, -27273042329632L),
                    new GuideEntry(-27273042329608L, -27273042329607L, -27273042329633L),
                    new GuideEntry(-27273042329626L, -27273042329628L, -27273042329634L),
                    new GuideEntry(-27273042329606L, -27273042329609L, -27273042329634L),
                    new GuideEntry(-27273042329620L, -27273042329621L, -27273042329634L),
            },
            new ShapePath[]{
                    new ShapePath(false, 27273042316901L, 0, 200000, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                            -27273042329620L, -27273042329609L),
            },
            new PresetPath[]{
                    new PresetPath(new byte[]{
                            1, 3, 4, 4, 3, 3, 0
                    }, new long[]{ //Coordinates
                            -27273042329608L, -27273042329607L,
                            -27273042329630L, -27273042329631L, -27273042329633L, -27273042329632L,
                            -27273042329622L, -27273042329609L, -27273042329620L, -27273042329621L,
                            -27273042329610L, -27273042329623L, -27273042329610L, -27273042329607L,
                            -27273042329630L, -27273042329631L, 0, -27273042329632L, -27273042329630L,
                            -27273042329631L, -27273042329632L, -27273042329632L
                    }, 0, 0, (byte) 1, true, true
                    )
            },
            new Range(-27273042329626L, -27273042329628L),
            new Range(-27273042329627L, -27273042329629L)
        );
    }
}
