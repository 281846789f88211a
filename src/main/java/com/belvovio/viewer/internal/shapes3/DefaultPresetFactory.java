/*
 * Builds one fixed preset geometry description from literal formulas, guide entries, one path and
 * two ranges. Nothing is read from input and no state is kept between calls.
 */
package com.belvovio.viewer.internal.shapes3;

/*package*/ class DefaultPresetFactory {
    /**
     * Each call constructs new arrays and new objects, so a caller may change the returned
     * geometry without affecting later results.
     */
    public static PresetGeometry2 createDefaultPreset() {
        // The constructor is positional, so the arguments must keep this order. They are an empty
        // AdjustValue2 array, so the geometry has no adjust values; six ShapeFormula entries named
        // "ir", "ib", "3cd4", "cd4", "wd4" and "hd4", each with byte 0, one of three long
        // operands, the pair 3 and 4 or 1 and 4, and false for the first two but true for the last
        // four; and three GuideEntry triples that all share their first operand, with the first
        // two also sharing the last. Then come null in the fourth slot, one PresetPath of seven
        // command bytes ending in 0 with twelve long values, two counts of 2, byte 1 and two true
        // flags, and two Range pairs. "3cd4" and "cd4" share an operand and differ only in the
        // pair, while "ir" and "wd4", and "ib" and "hd4", share an operand but differ in both the
        // pair and the flag.
        return new PresetGeometry2(
                new AdjustValue2[]{},
                new ShapeFormula[]{new ShapeFormula("ir", (byte) 0,
                                                    -27273042329602L,
                                                    3,
                                                    4,
                                                    false),
                        new ShapeFormula("ib",
                                                     (byte) 0,
                                                            -27273042329603L, 3,
                                                                                      4,
                                                                                      false),
                        new ShapeFormula("3cd4",
                                                         (byte) 0,
                                                                -27273042329601L,
                                                                                         3,
                                                                                                 4,
                                                                                                           true),
                        new ShapeFormula("cd4",
                                                        (byte) 0,
                                                               -27273042329601L,
                                                                                        1,
                                                                                                4,
                                                                                                  true),
                        new ShapeFormula("wd4",
                                                        (byte) 0,
                                                               -27273042329602L,
                                                                                        1,
                                                                                                4,
                                                                                                  true),
                        new ShapeFormula("hd4",
                                                        (byte) 0,
                                                               -27273042329603L,
                                                                                        1,
                                                                                                4,
                                                                                                  true)},
                new GuideEntry[]{
                        new GuideEntry(-27273042329606L,
                                                            -27273042329609L,
                                                                   -27273042329614L),
                        new GuideEntry(-27273042329606L,
                                                            -27273042329607L,
                                                                   -27273042329614L),
                        new GuideEntry(-27273042329606L,
                                                            -27273042329611L,
                                                                   -27273042329615L)},
                null,
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{(byte) 1, (byte) 2, (byte) 2,
                                        (byte) 2, (byte) 2, (byte) 2, (byte) 0},
                                new long[]{0, 0, 2, 0,
                                                              1, 1, 2, 2, 0,
                                                                                         2,
                                                                                                   1,
                                                                                                             1},
                                2,
                                                  2,
                                                              (byte) 1,
                                                                         true, true)},
                new Range(-27273042329616L, -27273042329617L),
                new Range(-27273042329612L, -27273042329613L));
    }

}
