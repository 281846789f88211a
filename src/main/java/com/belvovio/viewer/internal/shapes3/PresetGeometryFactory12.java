/*
 * Builds one preset geometry definition as a constant table passed to a single PresetGeometry2
 * constructor. The table holds two adjust values, a list of named formulas, three guide entries,
 * two shape paths, two drawn paths and two ranges. The same large long values recur across the
 * formula, guide, path and range tables, so they link the tables to one another.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds no state, and its only member is the static factory method.
 */
class PresetGeometryFactory12 {
    /**
     * No instance is cached here, so each call builds and returns its own definition object.
     */
    public static PresetGeometry2 createDefinition() {
        // Arguments follow the constructor's order: adjust values, formulas, guide entries, shape
        // paths, drawn paths, then two ranges. "adj1" defaults to 16200000 and "adj2" to 0. Each
        // formula takes a name, an operation code byte, three operands and a flag. Only the last
        // five (wd2, hd2, cd4, cd2, 3cd4) set the flag, pairing one large value with small
        // integers such as 1 and 2 or 3 and 4. The two shape paths pass Long.MAX_VALUE three times
        // and reuse the positive operands of stAng and enAng.
        return new PresetGeometry2(
                new AdjustValue2[] {
                        new AdjustValue2("adj1", 16200000), new AdjustValue2("adj2", 0)

                },

                new ShapeFormula[] {
                        new ShapeFormula("stAng", (byte) 11, 0, 27273042316901L, 21599999, false),
                        new ShapeFormula("enAng", (byte) 11, 0, 27273042316902L, 21599999, false),
                        new ShapeFormula("sw11", (byte) 1, -27273042329613L, 0, -27273042329612L, false),
                        new ShapeFormula("sw12", (byte) 1, -27273042329614L, 21600000, 0, false),
                        new ShapeFormula("swAng", (byte) 3, -27273042329614L, -27273042329614L, -27273042329615L,
                                false),
                        new ShapeFormula("wt1", (byte) 13, -27273042329654L, -27273042329612L, 0, false),
                        new ShapeFormula("ht1", (byte) 7, -27273042329655L, -27273042329612L, 0, false),
                        new ShapeFormula("dx1", (byte) 6, -27273042329654L, -27273042329618L, -27273042329617L, false),
                        new ShapeFormula("dy1", (byte) 12, -27273042329655L, -27273042329618L, -27273042329617L, false),
                        new ShapeFormula("wt2", (byte) 13, -27273042329654L, -27273042329613L, 0, false),
                        new ShapeFormula("ht2", (byte) 7, -27273042329655L, -27273042329613L, 0, false),
                        new ShapeFormula("dx2", (byte) 6, -27273042329654L, -27273042329622L, -27273042329621L, false),
                        new ShapeFormula("dy2", (byte) 12, -27273042329655L, -27273042329622L, -27273042329621L, false),
                        new ShapeFormula("x1", (byte) 1, -27273042329606L, -27273042329619L, 0, false),
                        new ShapeFormula("y1", (byte) 1, -27273042329607L, -27273042329620L, 0, false),
                        new ShapeFormula("x2", (byte) 1, -27273042329606L, -27273042329623L, 0, false),
                        new ShapeFormula("y2", (byte) 1, -27273042329607L, -27273042329624L, 0, false),
                        new ShapeFormula("sw0", (byte) 1, 21600000, 0, -27273042329612L, false),
                        new ShapeFormula("da1", (byte) 1, -27273042329616L, 0, -27273042329629L, false),
                        new ShapeFormula("g1", (byte) 8, -27273042329625L, -27273042329627L, 0, false),
                        new ShapeFormula("ir", (byte) 3, -27273042329630L, -27273042329610L, -27273042329631L, false),
                        new ShapeFormula("sw1", (byte) 1, -27273042329656L, 0, -27273042329612L, false),
                        new ShapeFormula("sw2", (byte) 1, 27000000, 0, -27273042329612L, false),
                        new ShapeFormula("sw3", (byte) 3, -27273042329633L, -27273042329633L, -27273042329634L, false),
                        new ShapeFormula("da2", (byte) 1, -27273042329616L, 0, -27273042329635L, false),
                        new ShapeFormula("g5", (byte) 8, -27273042329626L, -27273042329628L, 0, false),
                        new ShapeFormula("ib", (byte) 3, -27273042329636L, -27273042329611L, -27273042329637L, false),
                        new ShapeFormula("sw4", (byte) 1, -27273042329657L, 0, -27273042329612L, false),
                        new ShapeFormula("sw5", (byte) 1, 32400000, 0, -27273042329612L, false),
                        new ShapeFormula("sw6", (byte) 3, -27273042329639L, -27273042329639L, -27273042329640L, false),
                        new ShapeFormula("da3", (byte) 1, -27273042329616L, 0, -27273042329641L, false),
                        new ShapeFormula("g9", (byte) 9, -27273042329625L, -27273042329627L, 0, false),
                        new ShapeFormula("il", (byte) 3, -27273042329642L, -27273042329608L, -27273042329643L, false),
                        new ShapeFormula("sw7", (byte) 1, -27273042329658L, 0, -27273042329612L, false),
                        new ShapeFormula("sw8", (byte) 1, 37800000, 0, -27273042329612L, false),
                        new ShapeFormula("sw9", (byte) 3, -27273042329645L, -27273042329645L, -27273042329646L, false),
                        new ShapeFormula("da4", (byte) 1, -27273042329616L, 0, -27273042329647L, false),
                        new ShapeFormula("g13", (byte) 9, -27273042329626L, -27273042329628L, 0, false),
                        new ShapeFormula("it", (byte) 3, -27273042329648L, -27273042329609L, -27273042329649L, false),
                        new ShapeFormula("cang1", (byte) 1, -27273042329612L, 0, -27273042329656L, false),
                        new ShapeFormula("cang2", (byte) 1, -27273042329613L, -27273042329656L, 0, false),
                        new ShapeFormula("cang3", (byte) 2, -27273042329651L, -27273042329652L, 2, false),
                        new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1, 2, true),
                        new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1, 2, true),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1, 4, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3, 4, true)

                },

                new GuideEntry[] {
                        new GuideEntry(-27273042329625L, -27273042329626L, -27273042329651L),
                        new GuideEntry(-27273042329606L, -27273042329607L, -27273042329653L),
                        new GuideEntry(-27273042329627L, -27273042329628L, -27273042329652L)

                }, new ShapePath[] {
                new ShapePath(true, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0, 21599999,
                        -27273042329625L, -27273042329626L),
                new ShapePath(true, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 0, 21599999,
                        -27273042329627L, -27273042329628L)

        }, new PresetPath[] {
                new PresetPath(new byte[] {1, 3, 2, 0},
                        new long[] {
                                -27273042329625L, -27273042329626L, -27273042329654L, -27273042329655L, -27273042329612L,
                                -27273042329616L, -27273042329606L, -27273042329607L },
                        0, 0, (byte) 1, false, false),
                new PresetPath(new byte[] {1, 3},
                        new long[] { -27273042329625L, -27273042329626L, -27273042329654L, -27273042329655L,
                                -27273042329612L, -27273042329616L },
                        0, 0, (byte) 0, true, true)

        }, new Range(-27273042329644L, -27273042329650L), new Range(-27273042329632L, -27273042329638L));
    }
}
