/*
 * Builds a new PresetGeometry2 on each call from fixed tables: five named ShapeFormulas, four
 * GuideEntries, three PresetPaths and two Ranges, with no adjust values and a null fourth
 * argument. Unlike the fallback geometry, the guide slot and both range slots are filled. The same
 * large negative longs appear in several tables, and the ranges reuse guide values exactly, so an
 * edit to one entry has to be matched wherever that value recurs.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds no state; its only member is the static factory method.
 */
class StandardStyleFactory {
    /**
     * The formulas "x4" and "wd4" share one reference value, while "cd4", "cd2" and "3cd4" share
     * another. Their two small longs are, in order, 3 and 4, 1 and 4, 1 and 4, 1 and 2, and 3 and
     * 4, and only "x4" passes false as its last argument. The first guide entry ends in 0, and the
     * others end in further reference values.
     */
    public static PresetGeometry2 createStandard() {
        // The first and third paths share the same four commands and six coordinates with the
        // values 2, 2. They differ only in their byte (1 versus 0) and their flags (false, false
        // versus true, true). The middle path has two commands and four coordinates with the
        // values 5, 5. The first Range repeats the third guide's first value and the fourth
        // guide's second value, and the second Range repeats the first guide's first two values.
        return new PresetGeometry2(
                new AdjustValue2[0],
                new ShapeFormula[]{
                        new ShapeFormula(
                                "x4",
                                (byte) 0,
                                -27273042329602L,
                                3L,
                                4L,
                                false
                        ),
                        new ShapeFormula(
                                "cd4",
                                (byte) 0,
                                -27273042329601L,
                                1L,
                                4L,
                                true
                        ),
                        new ShapeFormula(
                                "wd4",
                                (byte) 0,
                                -27273042329602L,
                                1L,
                                4L,
                                true
                        ),
                        new ShapeFormula(
                                "cd2",
                                (byte) 0,
                                -27273042329601L,
                                1L,
                                2L,
                                true
                        ),
                        new ShapeFormula(
                                "3cd4",
                                (byte) 0,
                                -27273042329601L,
                                3L,
                                4L,
                                true
                        )
                },
                new GuideEntry[]{
                        new GuideEntry(
                                -27273042329612L,
                                -27273042329607L,
                                0L
                        ),
                        new GuideEntry(
                                -27273042329606L,
                                -27273042329611L,
                                -27273042329613L
                        ),
                        new GuideEntry(
                                -27273042329614L,
                                -27273042329607L,
                                -27273042329615L
                        ),
                        new GuideEntry(
                                -27273042329606L,
                                -27273042329609L,
                                -27273042329616L
                        )
                },
                null,
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{
                                        1,
                                        2,
                                        2,
                                        0
                                },
                                new long[]{
                                        0L,
                                        0L,
                                        2L,
                                        0L,
                                        1L,
                                        2L
                                },
                                2L,
                                2L,
                                (byte) 1,
                                false,
                                false
                        ),
                        new PresetPath(
                                new byte[]{
                                        1,
                                        2
                                },
                                new long[]{
                                        2L,
                                        4L,
                                        3L,
                                        4L
                                },
                                5L,
                                5L,
                                (byte) 0,
                                true,
                                false
                        ),
                        new PresetPath(
                                new byte[]{
                                        1,
                                        2,
                                        2,
                                        0
                                },
                                new long[]{
                                        0L,
                                        0L,
                                        2L,
                                        0L,
                                        1L,
                                        2L
                                },
                                2L,
                                2L,
                                (byte) 0,
                                true,
                                true
                        )
                },
                new Range(
                        -27273042329614L,
                        -27273042329609L
                ),
                new Range(
                        -27273042329612L,
                        -27273042329607L
                )
        );
    }
}
