/*
 * Supplies one fixed preset geometry as literal data: a single adjust value named adj with 25000,
 * fifteen named formulas, eight guide entries, one adjust handle, one path and two range points.
 * All of these are handed unchanged to the PresetGeometry2 constructor. Nothing is computed here;
 * resolving the formulas and references is left to whatever consumes the PresetGeometry2. The
 * class has no state and the factory takes no input, so every call describes the same geometry.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Only a holder for the static factory below; it declares no fields or constructor.
 */
class LayoutDataFactory2 {

    /**
     * Each call builds new arrays and a new PresetGeometry2, so changes a caller makes to one
     * result do not reach the next.
     */
    public static PresetGeometry2 createDefaults() {
        // Formula a and the adjust handle both use the positive constant 27273042316901L, and both
        // pass 0 and 50000, so an edit to these values must be made in both places to keep them
        // matching. Only wd2, hd2, 3cd4, cd2 and cd4 pass true as their final flag. The path has
        // 12 command bytes and 36 coordinate longs. The two range points repeat the first two
        // references of guide entries 1 and 5.
        return new PresetGeometry2(
                // avLst
                new AdjustValue2[]{
                        new AdjustValue2("adj", 25000)
                },
                // gdLst
                new ShapeFormula[]{
                        //0
                        new ShapeFormula("a", (byte) 11, 0, 27273042316901L, 50000, false),
                        //1
                        new ShapeFormula("dr", (byte) 0, -27273042329604L, -27273042329612L, 100000, false),
                        //2
                        new ShapeFormula("iwd2", (byte) 1, -27273042329622L, 0, -27273042329613L, false),
                        //3
                        new ShapeFormula("ihd2", (byte) 1, -27273042329623L, 0, -27273042329613L, false),
                        //4
                        new ShapeFormula("idx", (byte) 7, -27273042329622L, 2700000, 0, false),
                        //5
                        new ShapeFormula("idy", (byte) 13, -27273042329623L, 2700000, 0, false),
                        //6
                        new ShapeFormula("il", (byte) 1, -27273042329606L, 0, -27273042329616L, false),
                        //7
                        new ShapeFormula("ir", (byte) 1, -27273042329606L, -27273042329616L, 0, false),
                        //8
                        new ShapeFormula("it", (byte) 1, -27273042329607L, 0, -27273042329617L, false),
                        //9
                        new ShapeFormula("ib", (byte) 1, -27273042329607L, -27273042329617L, 0, false),
                        //10
                        new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1, 2, true),
                        //11
                        new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1, 2, true),
                        //12
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3, 4, true),
                        //13
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                        //14
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1, 4, true)
                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329624L),
                        new GuideEntry(-27273042329618L, -27273042329620L, -27273042329624L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329625L),
                        new GuideEntry(-27273042329618L, -27273042329621L, -27273042329626L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329626L),
                        new GuideEntry(-27273042329619L, -27273042329621L, -27273042329626L),
                        new GuideEntry(-27273042329610L, -27273042329607L, 0),
                        new GuideEntry(-27273042329619L, -27273042329620L, -27273042329624L),
                },
                new AdjustHandle[]{
                        new AdjustHandle(true, 27273042316901L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                                -27273042329613L, -27273042329607L)
                },
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{(byte) 1, 3, 3, 3, 3, 0, 1, 3, 3, 3, 3, 0},
                                new long[]{
                                        -27273042329608L, -27273042329607L, -27273042329622L, -27273042329623L, -27273042329625L, -27273042329626L, -27273042329622L, -27273042329623L, -27273042329624L, -27273042329626L, -27273042329622L, -27273042329623L, 0, -27273042329626L, -27273042329622L, -27273042329623L, -27273042329626L, -27273042329626L,
                                        -27273042329613L, -27273042329607L, -27273042329614L, -27273042329615L, -27273042329625L, -5400000, -27273042329614L, -27273042329615L, -27273042329626L, -5400000, -27273042329614L, -27273042329615L, 0, -5400000, -27273042329614L, -27273042329615L, -27273042329624L, -5400000
                                },
                                0,
                                0,
                                (byte) 1,
                                true,
                                true)
                },
                new LayoutRangePoint(-27273042329618L, -27273042329620L),
                new LayoutRangePoint(-27273042329619L, -27273042329621L)
        );
    }

}
