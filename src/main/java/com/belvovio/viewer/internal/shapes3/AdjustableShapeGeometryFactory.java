/*
 * Assembles one PresetGeometry2 from fixed tables: four named adjust values with defaults, seven
 * shape formulas, four guide entries, two ShapePath entries, three PresetPath outlines and two
 * Range values. Every call allocates new arrays and a new geometry, so callers never share an
 * instance. The large negative constants recur across the tables; for example, the first Range
 * repeats the first two values of the first outline's coordinates.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Builds a preset geometry definition with four adjust values.
 */
class AdjustableShapeGeometryFactory {
    public static PresetGeometry2 createAdjustableGeometry() {
        // Two of the four default adjustments are negative, so the adjust values here are signed.
        AdjustValue2[] defaultAdjustments = new AdjustValue2[]{
            new AdjustValue2("adj1", 18750L),
            new AdjustValue2("adj2", -8333L),
            new AdjustValue2("adj3", 112500L),
            new AdjustValue2("adj4", -38333L)
        };

        // The first four formulas share the 100000 denominator, and each fourth argument is a
        // positive constant that reappears in the ShapePath entries below. The last three set the
        // final flag and use the ratios 1/4, 1/2 and 3/4 against the same third argument.
        ShapeFormula[] formulas = new ShapeFormula[]{
            new ShapeFormula("y1", (byte) 0, -27_273_042_329_603L, 27_273_042_316_901L, 100_000L, false),
            new ShapeFormula("x1", (byte) 0, -27_273_042_329_602L, 27_273_042_316_902L, 100_000L, false),
            new ShapeFormula("y2", (byte) 0, -27_273_042_329_603L, 27_273_042_316_903L, 100_000L, false),
            new ShapeFormula("x2", (byte) 0, -27_273_042_329_602L, 27_273_042_316_904L, 100_000L, false),
            new ShapeFormula("cd4", (byte) 0, -27_273_042_329_601L, 1L, 4L, true),
            new ShapeFormula("cd2", (byte) 0, -27_273_042_329_601L, 1L, 2L, true),
            new ShapeFormula("3cd4", (byte) 0, -27_273_042_329_601L, 3L, 4L, true)
        };

        // Each guide takes three constants, and only the first guide has 0 as its third value.
        GuideEntry[] guides = new GuideEntry[]{
            new GuideEntry(-27_273_042_329_610L, -27_273_042_329_607L, 0L),
            new GuideEntry(-27_273_042_329_606L, -27_273_042_329_611L, -27_273_042_329_616L),
            new GuideEntry(-27_273_042_329_608L, -27_273_042_329_607L, -27_273_042_329_617L),
            new GuideEntry(-27_273_042_329_606L, -27_273_042_329_609L, -27_273_042_329_618L)
        };

        // Each ShapePath takes two of the positive formula constants above (x1 with y1, then x2
        // with y2), each bounded by plus and minus Integer.MAX_VALUE.
        ShapePath[] paths = new ShapePath[]{
            new ShapePath(false, 27_273_042_316_902L, -2_147_483_647L, 2_147_483_647L, 27_273_042_316_901L, -2_147_483_647L, 2_147_483_647L, -27_273_042_329_613L, -27_273_042_329_612L),
            new ShapePath(false, 27_273_042_316_904L, -2_147_483_647L, 2_147_483_647L, 27_273_042_316_903L, -2_147_483_647L, 2_147_483_647L, -27_273_042_329_615L, -27_273_042_329_614L)
        };

        // The three outlines have 5, 3 and 2 command bytes against 8, 4 and 4 coordinate values.
        // Only the first outline has its byte flag set to 1 and its first boolean false.
        PresetPath[] presetPaths = new PresetPath[]{
            new PresetPath(
                new byte[]{1, 2, 2, 2, 0},
                new long[]{
                    -27_273_042_329_608L, -27_273_042_329_609L,
                    -27_273_042_329_610L, -27_273_042_329_609L,
                    -27_273_042_329_610L, -27_273_042_329_611L,
                    -27_273_042_329_608L, -27_273_042_329_611L
                },
                0L, 0L, (byte) 1, false, false
            ),
            new PresetPath(
                new byte[]{1, 2, 0},
                new long[]{
                    -27_273_042_329_613L, -27_273_042_329_609L,
                    -27_273_042_329_613L, -27_273_042_329_611L
                },
                0L, 0L, (byte) 0, true, false
            ),
            new PresetPath(
                new byte[]{1, 2},
                new long[]{
                    -27_273_042_329_613L, -27_273_042_329_612L,
                    -27_273_042_329_615L, -27_273_042_329_614L
                },
                0L, 0L, (byte) 0, true, false
            )
        };

        // Both Range values reuse constants from the first outline's coordinates, so changing
        // those coordinates without the ranges breaks the match.
        return new PresetGeometry2(
            defaultAdjustments,
            formulas,
            guides,
            paths,
            presetPaths,
            new Range(-27_273_042_329_608L, -27_273_042_329_609L),
            new Range(-27_273_042_329_610L, -27_273_042_329_611L)
        );
    }
}
