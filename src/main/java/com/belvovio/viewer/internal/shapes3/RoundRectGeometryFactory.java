/*
 * Builds a fixed preset geometry from constants. It has no adjust values and two formulas, wd2 and
 * hd2. It has no guide entries or shape paths. It has one preset path with two command bytes and
 * eight operands, plus two ranges.
 */
package com.belvovio.viewer.internal.shapes3;

class RoundRectGeometryFactory {

    public static PresetGeometry2 createDefinition() {
        // Each call allocates a new PresetGeometry2 and new arrays, so two callers never share one
        // definition.
        return new PresetGeometry2(
                new AdjustValue2[]{},
                new ShapeFormula[]{
                        new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true)
                },
                null,
                null,
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{1, 5},
                                new long[]{-27273042329608L, -27273042329609L, -27273042329612L, -27273042329609L, -27273042329610L, -27273042329613L, -27273042329610L, -27273042329611L},
                                0L,
                                0L,
                                (byte) 0,
                                true,
                                true
                        )
                },
                new Range(-27273042329608L, -27273042329609L),
                new Range(-27273042329610L, -27273042329611L)
        );
    }
}
