/*
 * Builds a PresetGeometry2 with no adjust values and a null ShapePath array. Its shape is a single
 * outline through 28 fixed points, all lying between 0 and 21600 on both axes, which matches the
 * 21600 by 21600 size given to the outline. Eleven of the fourteen formulas take a coordinate from
 * the point table over 21600, and the other three take the ratios 3/4, 1/2 and 1/4. Each call
 * builds fresh arrays.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Builds a preset geometry definition made of a single closed polyline path.
 */
class PathShapeGeometryFactory {
    public static PresetGeometry2 createPathGeometry() {
        AdjustValue2[] defaultAdjustments = new AdjustValue2[0];

        // Each numerator over 21600 is a value from the point table. For example, x2 = 9722 and y2
        // = 1887 are the last pair, y14 = 19712 is the second value of the sixteenth pair, and x19
        // = 14640 is the first value of the eleventh.
        ShapeFormula[] formulas = new ShapeFormula[]{
            new ShapeFormula("x2", (byte) 0, -27_273_042_329_602L, 9_722L, 21_600L, false),
            new ShapeFormula("x5", (byte) 0, -27_273_042_329_602L, 5_372L, 21_600L, false),
            new ShapeFormula("x16", (byte) 0, -27_273_042_329_602L, 11_612L, 21_600L, false),
            new ShapeFormula("x19", (byte) 0, -27_273_042_329_602L, 14_640L, 21_600L, false),
            new ShapeFormula("y2", (byte) 0, -27_273_042_329_603L, 1_887L, 21_600L, false),
            new ShapeFormula("y3", (byte) 0, -27_273_042_329_603L, 6_382L, 21_600L, false),
            new ShapeFormula("y8", (byte) 0, -27_273_042_329_603L, 12_877L, 21_600L, false),
            new ShapeFormula("y14", (byte) 0, -27_273_042_329_603L, 19_712L, 21_600L, false),
            new ShapeFormula("y16", (byte) 0, -27_273_042_329_603L, 18_842L, 21_600L, false),
            new ShapeFormula("y17", (byte) 0, -27_273_042_329_603L, 15_935L, 21_600L, false),
            new ShapeFormula("y24", (byte) 0, -27_273_042_329_603L, 6_645L, 21_600L, false),
            new ShapeFormula("3cd4", (byte) 0, -27_273_042_329_601L, 3L, 4L, true),
            new ShapeFormula("cd2", (byte) 0, -27_273_042_329_601L, 1L, 2L, true),
            new ShapeFormula("cd4", (byte) 0, -27_273_042_329_601L, 1L, 4L, true)
        };

        GuideEntry[] guides = new GuideEntry[]{
            new GuideEntry(-27_273_042_329_612L, -27_273_042_329_616L, -27_273_042_329_623L),
            new GuideEntry(-27_273_042_329_608L, -27_273_042_329_618L, -27_273_042_329_624L),
            new GuideEntry(-27_273_042_329_614L, -27_273_042_329_620L, -27_273_042_329_625L),
            new GuideEntry(-27_273_042_329_610L, -27_273_042_329_622L, 0L)
        };

        // The outline comes solely from presetPaths below.
        ShapePath[] paths = null;

        // Twenty-eight pairs. The smallest and largest values are 0 and 21600 in both the first
        // and second position, so the points span the whole 21600 box.
        long[] xy = new long[]{
            11_462L, 4_342L,
            14_790L, 0L,
            14_525L, 5_777L,
            18_007L, 3_172L,
            16_380L, 6_532L,
            21_600L, 6_645L,
            16_985L, 9_402L,
            18_270L, 11_290L,
            16_380L, 12_310L,
            18_877L, 15_632L,
            14_640L, 14_350L,
            14_942L, 17_370L,
            12_180L, 15_935L,
            11_612L, 18_842L,
            9_872L, 17_370L,
            8_700L, 19_712L,
            7_527L, 18_125L,
            4_917L, 21_600L,
            4_805L, 18_240L,
            1_285L, 17_825L,
            3_330L, 15_370L,
            0L, 12_877L,
            3_935L, 11_592L,
            1_172L, 8_270L,
            5_372L, 7_817L,
            4_502L, 3_625L,
            8_550L, 6_382L,
            9_722L, 1_887L
        };

        // Twenty-nine command bytes against 28 pairs, so the byte count is one more than the pair
        // count; the first and last bytes differ from the 27 between them.
        PresetPath[] presetPaths = new PresetPath[] {
            new PresetPath(
                new byte[]{1,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,0},
                xy,
                21_600L, 21_600L, (byte)1, true, true
            )
        };

        return new PresetGeometry2(
            defaultAdjustments,
            formulas,
            guides,
            paths,
            presetPaths,
            new Range(-27_273_042_329_613L, -27_273_042_329_617L),
            new Range(-27_273_042_329_615L, -27_273_042_329_621L)
        );
    }
}
