/*
 * Supplies two fixed preset geometry definitions, each made as a new PresetGeometry2 from literal
 * tables on every call. Neither method reads input or shared state, so each call returns a
 * separate object.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds one fixed preset geometry definition. Any edit must keep its formulas, guides and paths
 * consistent with each other.
 *
 * Preset geometry definition.
 */
class PresetGeometryDefaults {
    /**
     * Builds the larger definition. It has no adjust values, eleven formulas, four guide entries,
     * null in the fourth slot, two paths and two ranges. The first eight formulas all take 21600
     * as their fifth argument and false as their last. cd4, cd2 and 3cd4 take 1 and 4, 1 and 2,
     * and 3 and 4, with true as their last. Both paths pass 43200 twice but differ in their last
     * three arguments: (byte) 1, true, true for the first and (byte) 0, true, false for the
     * second.
     */
    public static PresetGeometry2 buildPresetGeometry() {
        return new PresetGeometry2(
            new AdjustValue2[0],
            new ShapeFormula[] {
                new ShapeFormula("il", (byte) 0, -27273042329602L, 2977L, 21600L, false),
                new ShapeFormula("it", (byte) 0, -27273042329603L, 3262L, 21600L, false),
                new ShapeFormula("ir", (byte) 0, -27273042329602L, 17087L, 21600L, false),
                new ShapeFormula("ib", (byte) 0, -27273042329603L, 17337L, 21600L, false),
                new ShapeFormula("g27", (byte) 0, -27273042329602L, 67L, 21600L, false),
                new ShapeFormula("g28", (byte) 0, -27273042329603L, 21577L, 21600L, false),
                new ShapeFormula("g29", (byte) 0, -27273042329602L, 21582L, 21600L, false),
                new ShapeFormula("g30", (byte) 0, -27273042329603L, 1235L, 21600L, false),
                new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
            },
            new GuideEntry[] {
                new GuideEntry(-27273042329618L, -27273042329607L, 0L),
                new GuideEntry(-27273042329606L, -27273042329617L, -27273042329620L),
                new GuideEntry(-27273042329616L, -27273042329607L, -27273042329621L),
                new GuideEntry(-27273042329606L, -27273042329619L, -27273042329622L)
            },
            null,
            new PresetPath[] {
                new PresetPath(
                    new byte[] { 1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 0 },
                    new long[] {
                        3900L, 14370L, 6753L, 9190L, -11429249L, 7426832L, 5333L, 7267L,
                        -8646143L, 5396714L, 4365L, 5945L, -8748475L, 5983381L, 4857L, 6595L,
                        -7859164L, 7034504L, 5333L, 7273L, -4722533L, 6541615L, 6775L, 9220L,
                        -2776035L, 7816140L, 5785L, 7867L, 37501L, 6842000L, 6752L, 9215L,
                        1347096L, 6910353L, 7720L, 10543L, 3974558L, 4542661L, 4360L, 5918L,
                        -16496525L, 8804134L, 4345L, 5945L, -14809710L, 9151131L
                    },
                    43200L, 43200L, (byte) 1, true, true),
                new PresetPath(
                    new byte[] { 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3 },
                    new long[] {
                        4693L, 26177L, 4345L, 5945L, 5204520L, 1585770L, 6928L, 34899L,
                        4360L, 5918L, 4416628L, 686848L, 16478L, 39090L, 6752L, 9215L,
                        8257449L, 844866L, 28827L, 34751L, 6752L, 9215L, 387196L, 959901L,
                        34129L, 22954L, 5785L, 7867L, -4217541L, 4255042L, 41798L, 15354L,
                        5333L, 7273L, 1819082L, 1665090L, 38324L, 5426L, 4857L, 6595L,
                        -824660L, 891534L, 29078L, 3952L, 4857L, 6595L, -8950887L, 1091722L,
                        22141L, 4720L, 4365L, 5945L, -9809656L, 1061181L, 14000L, 5192L,
                        6753L, 9190L, -4002417L, 739161L, 4127L, 15789L, 6753L, 9190L,
                        9459261L, 711490L
                    },
                    43200L, 43200L, (byte) 0, true, false)
            },
            new Range(-27273042329612L, -27273042329613L),
            new Range(-27273042329614L, -27273042329615L)
        );
    }

    /**
     * Builds the smaller definition: seven formulas, four guide entries, null in the fourth slot,
     * one path with a five-entry byte array and eight longs, and two ranges. Several formula names
     * match buildPresetGeometry (ir, ib, cd2, cd4, 3cd4) but with other arguments. For example, ir
     * here takes 3 and 4 where the larger one takes 17087 and 21600, so one table's entries can't
     * be copied into the other unchanged.
     */
    public static PresetGeometry2 create() {
        return new PresetGeometry2(
            new AdjustValue2[0],
            new ShapeFormula[]{
                new ShapeFormula("ir", (byte) 0, -27273042329602L, 3L, 4L, false),
                new ShapeFormula("ib", (byte) 0, -27273042329603L, 3L, 4L, false),
                new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                new ShapeFormula("wd4", (byte) 0, -27273042329602L, 1L, 4L, true),
                new ShapeFormula("hd4", (byte) 0, -27273042329603L, 1L, 4L, true)
            },
            new GuideEntry[]{
                new GuideEntry(-27273042329606L, -27273042329609L, -27273042329614L),
                new GuideEntry(-27273042329608L, -27273042329607L, -27273042329615L),
                new GuideEntry(-27273042329606L, -27273042329611L, -27273042329616L),
                new GuideEntry(-27273042329610L, -27273042329607L, 0L)
            },
            null,
            new PresetPath[]{
                new PresetPath(
                    new byte[]{1, 2, 2, 2, 0},
                    new long[]{-27273042329608L, -27273042329607L,
                               -27273042329606L, -27273042329609L,
                               -27273042329610L, -27273042329607L,
                               -27273042329606L, -27273042329611L},
                    0L, 0L, (byte) 1, true, true
                )
            },
            new Range(-27273042329617L, -27273042329618L),
            new Range(-27273042329612L, -27273042329613L)
        );
    }
}
