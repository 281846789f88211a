/*
 * Builds one fixed preset geometry definition entirely from constant tables, with no input and no
 * shared state. The definition holds one adjust value named adj with a default of 18750, 37 named
 * formulas, eight guide entries, one shape path, one preset path and two ranges. All of them are
 * passed by position to the PresetGeometry2 constructor. Each formula has a name, a byte code,
 * three long operands and a flag. Only the last five formulas, wd2, hd2, cd2, 3cd4 and cd4, set
 * that flag to true.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Has no fields and only the static factory createDefinition, so each definition it returns comes
 * solely from the literals written in that method.
 */
class ShapeGeometryFactory10 {

    /**
     * Returns a fresh definition on every call. The constructor call and every array and element
     * inside it are newly allocated, so no two results share a ShapeFormula, GuideEntry or path
     * object. Editing a literal here changes every definition built afterwards, but never one that
     * was already returned.
     */
    public static PresetGeometry2 createDefinition() {
        // The value 27273042316901 appears in formula a alongside 0 and 50000, and again as the
        // first field of the single ShapePath, followed by the same 0 and 50000. The two Range
        // arguments reuse values that also occur as the first two fields of guide entries. The
        // large negative constants recur across formulas, guide entries, path operands and ranges.
        // The preset path pairs twelve command bytes with thirty long operands.
        return new PresetGeometry2(
                new AdjustValue2[]{
                        new AdjustValue2("adj", 18750L),
                },
                new ShapeFormula[]{
                        new ShapeFormula("a", (byte) 11, 0L, 27273042316901L, 50000L, false),
                        new ShapeFormula("dr", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                        new ShapeFormula("iwd2", (byte) 1, -27273042329644L, 0L, -27273042329613L, false),
                        new ShapeFormula("ihd2", (byte) 1, -27273042329645L, 0L, -27273042329613L, false),
                        new ShapeFormula("ang", (byte) 5, -27273042329602L, -27273042329603L, 0L, false),
                        new ShapeFormula("ct", (byte) 7, -27273042329615L, -27273042329616L, 0L, false),
                        new ShapeFormula("st", (byte) 13, -27273042329614L, -27273042329616L, 0L, false),
                        new ShapeFormula("m", (byte) 10, -27273042329617L, -27273042329618L, 0L, false),
                        new ShapeFormula("n", (byte) 0, -27273042329614L, -27273042329615L, -27273042329619L, false),
                        new ShapeFormula("drd2", (byte) 0, -27273042329613L, 1L, 2L, false),
                        new ShapeFormula("dang", (byte) 5, -27273042329620L, -27273042329621L, 0L, false),
                        new ShapeFormula("2dang", (byte) 0, -27273042329622L, 2L, 1L, false),
                        new ShapeFormula("swAng", (byte) 1, -10800000L, -27273042329623L, 0L, false),
                        new ShapeFormula("t3", (byte) 5, -27273042329602L, -27273042329603L, 0L, false),
                        new ShapeFormula("stAng1", (byte) 1, -27273042329625L, 0L, -27273042329622L, false),
                        new ShapeFormula("stAng2", (byte) 1, -27273042329626L, 0L, -27273042329646L, false),
                        new ShapeFormula("ct1", (byte) 7, -27273042329615L, -27273042329626L, 0L, false),
                        new ShapeFormula("st1", (byte) 13, -27273042329614L, -27273042329626L, 0L, false),
                        new ShapeFormula("m1", (byte) 10, -27273042329628L, -27273042329629L, 0L, false),
                        new ShapeFormula("n1", (byte) 0, -27273042329614L, -27273042329615L, -27273042329630L, false),
                        new ShapeFormula("dx1", (byte) 7, -27273042329631L, -27273042329626L, 0L, false),
                        new ShapeFormula("dy1", (byte) 13, -27273042329631L, -27273042329626L, 0L, false),
                        new ShapeFormula("x1", (byte) 1, -27273042329606L, -27273042329632L, 0L, false),
                        new ShapeFormula("y1", (byte) 1, -27273042329607L, -27273042329633L, 0L, false),
                        new ShapeFormula("x2", (byte) 1, -27273042329606L, 0L, -27273042329632L, false),
                        new ShapeFormula("y2", (byte) 1, -27273042329607L, 0L, -27273042329633L, false),
                        new ShapeFormula("idx", (byte) 7, -27273042329644L, 2700000L, 0L, false),
                        new ShapeFormula("idy", (byte) 13, -27273042329645L, 2700000L, 0L, false),
                        new ShapeFormula("il", (byte) 1, -27273042329606L, 0L, -27273042329638L, false),
                        new ShapeFormula("ir", (byte) 1, -27273042329606L, -27273042329638L, 0L, false),
                        new ShapeFormula("it", (byte) 1, -27273042329607L, 0L, -27273042329639L, false),
                        new ShapeFormula("ib", (byte) 1, -27273042329607L, -27273042329639L, 0L, false),
                        new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329647L),
                        new GuideEntry(-27273042329640L, -27273042329642L, -27273042329647L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329646L),
                        new GuideEntry(-27273042329640L, -27273042329643L, -27273042329648L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329648L),
                        new GuideEntry(-27273042329641L, -27273042329643L, -27273042329648L),
                        new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                        new GuideEntry(-27273042329641L, -27273042329642L, -27273042329647L)
                },
                new ShapePath[]{
                        new ShapePath(true, 27273042316901L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329613L, -27273042329607L)
                },
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{1, 3, 3, 3, 3, 0, 1, 3, 0, 1, 3, 0},
                                new long[]{-27273042329608L, -27273042329607L, -27273042329644L, -27273042329645L, -27273042329646L, -27273042329648L, -27273042329644L, -27273042329645L, -27273042329647L, -27273042329648L, -27273042329644L, -27273042329645L, 0L, -27273042329648L, -27273042329644L, -27273042329645L, -27273042329648L, -27273042329648L, -27273042329634L, -27273042329635L, -27273042329614L, -27273042329615L, -27273042329626L, -27273042329624L, -27273042329636L, -27273042329637L, -27273042329614L, -27273042329615L, -27273042329627L, -27273042329624L},
                                0L,
                                0L,
                                (byte) 1,
                                true,
                                true
                        )
                },
                new Range(-27273042329640L, -27273042329642L),
                new Range(-27273042329641L, -27273042329643L)
        );
    }
}
