/*
 * Builds a preset geometry description as plain data and hands it to the PresetGeometry2
 * constructor. In order, it passes one adjust value named "adj" with default 25000, twenty-two
 * named formulas, six guide entries, a single ShapePath, one PresetPath and two Ranges. Nothing is
 * evaluated here; the long operands are passed through unchanged for PresetGeometry2 and the
 * formula objects to interpret. The class has no fields, so nothing is shared between calls.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds a single static factory method and no state.
 */
class PresetShapeDefinitions4 {
    /**
     * Allocates new arrays and objects on every call. A caller that changes the returned
     * geometry's adjust values, for example through AdjustValue2.setValue, does not affect
     * geometries built by other calls.
     */
    public static PresetGeometry2 createPresetGeometry() {
        // The PresetPath pairs five command bytes with eight long values and passes 0, 0, 1, true,
        // true as its remaining settings. The last four formulas are the only ones whose final
        // flag is true. The ShapePath has Long.MAX_VALUE in its second group of three operands.
        return new PresetGeometry2(
            // adjust values
            new AdjustValue2[] { new AdjustValue2("adj", 25000) },
            // formulas
            new ShapeFormula[] {
                new ShapeFormula("maxAdj", (byte)0, 100000, -27273042329602L, -27273042329604L, false),
                new ShapeFormula("a", (byte)11, 0, 27273042316901L, -27273042329612L, false),
                new ShapeFormula("x1", (byte)0, -27273042329604L, -27273042329613L, 200000, false),
                new ShapeFormula("x2", (byte)0, -27273042329604L, -27273042329613L, 100000, false),
                new ShapeFormula("x6", (byte)1, -27273042329610L, 0, -27273042329614L, false),
                new ShapeFormula("x5", (byte)1, -27273042329610L, 0, -27273042329615L, false),
                new ShapeFormula("x3", (byte)0, -27273042329617L, 1, 2, false),
                new ShapeFormula("x4", (byte)1, -27273042329610L, 0, -27273042329618L, false),
                new ShapeFormula("il", (byte)0, -27273042329630L, -27273042329613L, -27273042329612L, false),
                new ShapeFormula("q1", (byte)0, 5, -27273042329613L, -27273042329612L, false),
                new ShapeFormula("q2", (byte)2, 1, -27273042329621L, 12, false),
                new ShapeFormula("ildup0", (byte)0, -27273042329622L, -27273042329602L, 1, false),
                new ShapeFormula("it", (byte)0, -27273042329622L, -27273042329603L, 1, false),
                new ShapeFormula("ir", (byte)1, -27273042329610L, 0, -27273042329623L, false),
                new ShapeFormula("ib", (byte)1, -27273042329611L, 0, -27273042329624L, false),
                new ShapeFormula("q3", (byte)0, -27273042329603L, -27273042329606L, -27273042329615L, false),
                new ShapeFormula("y1", (byte)11, 0, -27273042329627L, -27273042329603L, false),
                new ShapeFormula("y2", (byte)1, -27273042329611L, 0, -27273042329628L, false),
                new ShapeFormula("wd2", (byte)0, -27273042329602L, 1, 2, true),
                new ShapeFormula("3cd4", (byte)0, -27273042329601L, 3, 4, true),
                new ShapeFormula("cd4", (byte)0, -27273042329601L, 1, 4, true),
                new ShapeFormula("cd2", (byte)0, -27273042329601L, 1, 2, true)
            },
            new GuideEntry[] {
                new GuideEntry(-27273042329606L, -27273042329629L, -27273042329631L),
                new GuideEntry(-27273042329619L, -27273042329609L, -27273042329631L),
                new GuideEntry(-27273042329616L, -27273042329607L, 0),
                new GuideEntry(-27273042329618L, -27273042329611L, -27273042329632L),
                new GuideEntry(-27273042329606L, -27273042329628L, -27273042329632L),
                new GuideEntry(-27273042329614L, -27273042329607L, -27273042329633L)
            },
            new ShapePath[] {
                new ShapePath(false, 27273042316901L, 0, -27273042329612L,
                    Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                    -27273042329615L, -27273042329609L)
            },
            // paths
            new PresetPath[] {
                new PresetPath(
                    new byte[]{1, 2, 2, 2, 0},
                    new long[]{
                        -27273042329608L, -27273042329611L,
                        -27273042329615L, -27273042329609L,
                        -27273042329610L, -27273042329609L,
                        -27273042329617L, -27273042329611L
                    },
                    0, 0, (byte)1, true, true
                )
            },
            new Range(-27273042329623L, -27273042329624L),
            new Range(-27273042329625L, -27273042329626L)
        );
    }
}
