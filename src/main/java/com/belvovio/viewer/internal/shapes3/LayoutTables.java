/*
 * Builds one fixed PresetGeometry2 entirely from literal tables. The tables are two named adjust
 * values, a list of named ShapeFormula entries, six GuideEntry rows, a null argument, a single
 * PresetPath and two Range values. Every call constructs fresh arrays and objects, so each caller
 * gets its own geometry instance. The same large negative long constants recur across the
 * formulas, guide entries, path values and ranges, so each table must be edited together with the
 * others that repeat a value.
 */
package com.belvovio.viewer.internal.shapes3;

class LayoutTables {
    public static PresetGeometry2 createTables() {
        // Arguments are passed in this order: adjust values, formulas, guide entries, null, paths,
        // then the two ranges. Each formula carries a name, a byte code, three long operands and a
        // boolean flag. Only the last five formulas set that flag to true, and those five use
        // small literal operand pairs. The single path has six command bytes and ten long values
        // arranged in five pairs.
        return new PresetGeometry2(
                new AdjustValue2[]{
                        new AdjustValue2("hf", 105146L),
                        new AdjustValue2("vf", 110557L),
                },
                new ShapeFormula[]{
                        new ShapeFormula("swd2", (byte) 0, -27273042329626L, 27273042316901L, 100000L, false),
                        new ShapeFormula("shd2", (byte) 0, -27273042329627L, 27273042316902L, 100000L, false),
                        new ShapeFormula("svc", (byte) 0, -27273042329607L, 27273042316902L, 100000L, false),
                        new ShapeFormula("dx1", (byte) 7, -27273042329612L, 1080000L, 0L, false),
                        new ShapeFormula("dx2", (byte) 7, -27273042329612L, 18360000L, 0L, false),
                        new ShapeFormula("dy1", (byte) 13, -27273042329613L, 1080000L, 0L, false),
                        new ShapeFormula("dy2", (byte) 13, -27273042329613L, 18360000L, 0L, false),
                        new ShapeFormula("x1", (byte) 1, -27273042329606L, 0L, -27273042329615L, false),
                        new ShapeFormula("x2", (byte) 1, -27273042329606L, 0L, -27273042329616L, false),
                        new ShapeFormula("x3", (byte) 1, -27273042329606L, -27273042329616L, 0L, false),
                        new ShapeFormula("x4", (byte) 1, -27273042329606L, -27273042329615L, 0L, false),
                        new ShapeFormula("y1", (byte) 1, -27273042329614L, 0L, -27273042329617L, false),
                        new ShapeFormula("y2", (byte) 1, -27273042329614L, 0L, -27273042329618L, false),
                        new ShapeFormula("it", (byte) 0, -27273042329623L, -27273042329616L, -27273042329615L, false),
                        new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329628L),
                        new GuideEntry(-27273042329619L, -27273042329623L, -27273042329629L),
                        new GuideEntry(-27273042329620L, -27273042329624L, -27273042329630L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329630L),
                        new GuideEntry(-27273042329621L, -27273042329624L, -27273042329630L),
                        new GuideEntry(-27273042329622L, -27273042329623L, 0L),
                },
                null,
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{0x01, 0x02, 0x02, 0x02, 0x02, (byte) 0x00},
                                new long[]{
                                        -27273042329619L, -27273042329623L,
                                        -27273042329606L, -27273042329609L,
                                        -27273042329622L, -27273042329623L,
                                        -27273042329621L, -27273042329624L,
                                        -27273042329620L, -27273042329624L,
                                },
                                0L, 0L, (byte) 0x01, true, true),
                },
                new Range(-27273042329620L, -27273042329625L),
                new Range(-27273042329621L, -27273042329624L));
    }
}
