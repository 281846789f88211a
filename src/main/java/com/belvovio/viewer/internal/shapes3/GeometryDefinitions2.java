/*
 * Builds one preset shape geometry from fixed tables: two named adjust values, fourteen named
 * formulas, four guide entries, two shape paths, one preset path and two ranges, passed to the
 * PresetGeometry2 constructor in that order. The same long constants recur across the formula,
 * guide, path and range tables, so changing a value in one table can leave it out of step with the
 * others. No state is kept between calls.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds no fields; the static factory is its only member.
 */
class GeometryDefinitions2 {
    /**
     * Allocates new arrays and a new geometry on every call, so no two callers share a result.
     */
    static public PresetGeometry2 createGeometry() {
        // Each formula carries a name, a byte, three long values and a flag that is true only for
        // the last four. Each guide entry holds three longs, and each shape path a boolean and
        // eight longs. The single preset path pairs eight bytes with fourteen longs, followed by
        // two longs, a byte and two booleans.
        PresetGeometry2 geometry1 = new PresetGeometry2(
                new AdjustValue2[]{
                        new AdjustValue2("adj1", 0xc350L),
                        new AdjustValue2("adj2", 0xc350L)

                },
                new ShapeFormula[]{
                        new ShapeFormula("maxAdj2", (byte) 0, 0x186a0L, -27273042329603L, -27273042329604L, false),
                        new ShapeFormula("a1", (byte) 11, 0L, 27273042316901L, 0x186a0L, false),
                        new ShapeFormula("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false),
                        new ShapeFormula("dy2", (byte) 0, -27273042329604L, -27273042329614L, 0x186a0L, false),
                        new ShapeFormula("y2", (byte) 1, -27273042329609L, -27273042329615L, 0L, false),
                        new ShapeFormula("dx1", (byte) 0, -27273042329602L, -27273042329613L, 0x30d40L, false),
                        new ShapeFormula("x1", (byte) 1, -27273042329606L, 0L, -27273042329617L, false),
                        new ShapeFormula("x2", (byte) 1, -27273042329606L, -27273042329617L, 0L, false),
                        new ShapeFormula("dy1", (byte) 0, -27273042329618L, -27273042329615L, -27273042329622L, false),
                        new ShapeFormula("y1", (byte) 1, -27273042329616L, 0L, -27273042329620L, false),
                        new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)

                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329623L),
                        new GuideEntry(-27273042329608L, -27273042329616L, -27273042329624L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329625L),
                        new GuideEntry(-27273042329610L, -27273042329616L, 0L)

                },
                new ShapePath[]{
                        new ShapePath(false, 27273042316901L, 0L, 0x186a0L, 0x7fffffffffffffffL, 0x7fffffffffffffffL, 0x7fffffffffffffffL, -27273042329618L, -27273042329611L),
                        new ShapePath(false, 0x7fffffffffffffffL, 0x7fffffffffffffffL, 0x7fffffffffffffffL, 27273042316902L, 0L, -27273042329612L, -27273042329608L, -27273042329616L)

                },
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{
                                        1,
                                        2,
                                        2,
                                        2,
                                        2,
                                        2,
                                        2,
                                        0

                                },
                                new long[]{
                                        -27273042329608L,
                                        -27273042329616L,
                                        -27273042329606L,
                                        -27273042329609L,
                                        -27273042329610L,
                                        -27273042329616L,
                                        -27273042329619L,
                                        -27273042329616L,
                                        -27273042329619L,
                                        -27273042329611L,
                                        -27273042329618L,
                                        -27273042329611L,
                                        -27273042329618L,
                                        -27273042329616L

                                },
                                0L,
                                0L,
                                (byte) 1,
                                true,
                                true

                        )

                },
                new Range(-27273042329618L, -27273042329621L),
                new Range(-27273042329619L, -27273042329611L)

        );
        // The geometry is returned as built; nothing is evaluated in this method.
        return geometry1;
    }
}
