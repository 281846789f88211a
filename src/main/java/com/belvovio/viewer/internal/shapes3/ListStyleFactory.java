/*
 * Builds a fixed preset geometry with no adjust values or formulas and one path made from two
 * bytes and four long values.
 */
package com.belvovio.viewer.internal.shapes3;

class ListStyleFactory {
    public static PresetGeometry2 createDefault() {
        // The two ranges reuse the path's four long values, taken in pairs.
        return new PresetGeometry2(new AdjustValue2[0], new ShapeFormula[0], null, null,
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{1, 2},
                                new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329611L},
                                0L, 0L, (byte) 0, true, true
                        )
                },
                new Range(-27273042329608L, -27273042329609L),
                new Range(-27273042329610L, -27273042329611L));
    }
}
