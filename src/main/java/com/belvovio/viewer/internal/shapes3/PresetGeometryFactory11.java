/*
 * Builds one fixed preset geometry out of constant tables. The single static method passes, in
 * order, an empty adjust-value list, eleven guide formulas, four guide entries, a null, one path
 * and two ranges to the PresetGeometry2 constructor, and it reads nothing from outside. Each call
 * builds new arrays and a new geometry object, so callers never share one instance. The numbers
 * carry no explanation here and are used as they stand; the notes below only relate them to one
 * another.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Has no fields or declared constructor; its only member is the static factory below.
 */
class PresetGeometryFactory11 {
    /**
     * Takes no input, so the result depends only on the literals below, and changing any of them
     * changes every geometry built here. The first eight guide formulas pass false as their flag
     * and 21600 as their last number, the same value given as both size arguments of the path. The
     * last three pass true, and their two numbers, 3 and 4, 1 and 2, 1 and 4, match the digits in
     * their names. The four guide entries take three constants each, the last entry with 0 as its
     * third.
     */
    public static PresetGeometry2 createPresetGeometry() {
        // Each of the eight x and y guides uses a numerator that also occurs in the path's
        // coordinate list: x24's 14522 is the x of the second pair, and y18's 13290 is the y of
        // the eighth. The x guides share one negative constant, the y guides another, and the last
        // three formulas a third. The path has 25 command bytes and 48 coordinates, which make 24
        // pairs. Every coordinate lies between 0 and 21600, and both bounds occur. The two ranges
        // each take two negative constants close to those used by the guides.
        return new PresetGeometry2(

                // Adjust Values
                new AdjustValue2[]
                        {
                        },

                // Guide List
                new ShapeFormula[]
                        {
                                new ShapeFormula("x5", (byte) 0, -27273042329602L, 4627L, 21600L, false),
                                new ShapeFormula("x12", (byte) 0, -27273042329602L, 8485L, 21600L, false),
                                new ShapeFormula("x21", (byte) 0, -27273042329602L, 16702L, 21600L, false),
                                new ShapeFormula("x24", (byte) 0, -27273042329602L, 14522L, 21600L, false),
                                new ShapeFormula("y3", (byte) 0, -27273042329603L, 6320L, 21600L, false),
                                new ShapeFormula("y6", (byte) 0, -27273042329603L, 8615L, 21600L, false),
                                new ShapeFormula("y9", (byte) 0, -27273042329603L, 13937L, 21600L, false),
                                new ShapeFormula("y18", (byte) 0, -27273042329603L, 13290L, 21600L, false),

                                new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                                new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                                new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        },

                new GuideEntry[]
                        {
                                new GuideEntry(-27273042329615L, -27273042329609L, -27273042329620L),
                                new GuideEntry(-27273042329608L, -27273042329617L, -27273042329621L),
                                new GuideEntry(-27273042329613L, -27273042329611L, -27273042329622L),
                                new GuideEntry(-27273042329610L, -27273042329619L, 0L),
                        },

                null,

                new PresetPath[]
                        {
                                new PresetPath
                                        (
                                                new byte[]
                                                        {
                                                                1,
                                                                2,
                                                                2,
                                                                2,
                                                                2,
                                                                2,
                                                                2,
                                                                2,
                                                                2,
                                                                2,
                                                                2,
                                                                2,
                                                                2,
                                                                2,
                                                                2,
                                                                2,
                                                                2,
                                                                2,
                                                                2,
                                                                2,
                                                                2,
                                                                2,
                                                                2,
                                                                2,
                                                                0,
                                                        },
                                                // x and y coordinates in pairs
                                                new long[]
                                                        {
                                                                10800,
                                                                5800,
                                                                14522,
                                                                0,
                                                                14155,
                                                                5325,
                                                                18380,
                                                                4457,
                                                                16702,
                                                                7315,
                                                                21097,
                                                                8137,
                                                                17607,
                                                                10475,
                                                                21600,
                                                                13290,
                                                                16837,
                                                                12942,
                                                                18145,
                                                                18095,
                                                                14020,
                                                                14457,
                                                                13247,
                                                                19737,
                                                                10532,
                                                                14935,
                                                                8485,
                                                                21600,
                                                                7715,
                                                                15627,
                                                                4762,
                                                                17617,
                                                                5667,
                                                                13937,
                                                                135,
                                                                14587,
                                                                3722,
                                                                11775,
                                                                0,
                                                                8615,
                                                                4627,
                                                                7617,
                                                                370,
                                                                2295,
                                                                7312,
                                                                6320,
                                                                8352,
                                                                2295,
                                                        },
                                                21600L,
                                                21600L,
                                                (byte) 1,
                                                true,
                                                true
                                        )
                        },

                new Range(-27273042329612L, -27273042329616L),

                new Range(-27273042329614L, -27273042329618L)
        );
    }
}
