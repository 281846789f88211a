/*
 * Builds one fixed PresetGeometry2 entirely from literal data: named adjust values, an ordered
 * list of named formulas, guide entries, a single shape path, one preset path of command bytes
 * with argument values, and two ranges. Nothing is read from outside, so each call constructs a
 * new object with identical content. Many arguments are large negative long literals that are
 * passed through unchanged for PresetGeometry2 and its parts to interpret.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds no state; its single static method is the only member.
 */
class ShapeGeometryFactory6 {
    /**
     * Every array is created inside the call, so changes a caller makes to one returned geometry's
     * data cannot reach the result of a later call. There are two adjust values, thirty-six
     * formulas, ten guide entries, one shape path and one preset path.
     */
    public static PresetGeometry2 createShapeGeometry() {
        // The adjust values adj and hf carry 42533 and 105146. Each formula takes a name, an
        // operation byte (0, 1 or 11 here), three long operands and a flag. Every byte-1 formula
        // has 0 as its second or third operand. Only wd2, hd2, cd4, cd2 and 3cd4 set the flag,
        // using the literal pairs 1 and 2, 1 and 4, or 3 and 4. The preset path has 21 command
        // bytes (a 1, nineteen 2s, a closing 0) and 40 values, two per nonzero byte. Both ranges
        // repeat value pairs found in those 40 values.
        return new PresetGeometry2(new AdjustValue2[] {
                new AdjustValue2("adj", 42533L),
                new AdjustValue2("hf", 105146L)
        }, new ShapeFormula[] {
                new ShapeFormula("a", (byte) 11, 0L, 27273042316901L, 50000L, false),
                new ShapeFormula("swd2", (byte) 0, -27273042329643L, 27273042316902L, 100000L, false),
                new ShapeFormula("dx1", (byte) 0, -27273042329613L, 95106L, 100000L, false),
                new ShapeFormula("dx2", (byte) 0, -27273042329613L, 58779L, 100000L, false),
                new ShapeFormula("x1", (byte) 1, -27273042329606L, 0L, -27273042329614L, false),
                new ShapeFormula("x2", (byte) 1, -27273042329606L, 0L, -27273042329615L, false),
                new ShapeFormula("x3", (byte) 1, -27273042329606L, -27273042329615L, 0L, false),
                new ShapeFormula("x4", (byte) 1, -27273042329606L, -27273042329614L, 0L, false),
                new ShapeFormula("dy1", (byte) 0, -27273042329644L, 80902L, 100000L, false),
                new ShapeFormula("dy2", (byte) 0, -27273042329644L, 30902L, 100000L, false),
                new ShapeFormula("y1", (byte) 1, -27273042329607L, 0L, -27273042329620L, false),
                new ShapeFormula("y2", (byte) 1, -27273042329607L, 0L, -27273042329621L, false),
                new ShapeFormula("y3", (byte) 1, -27273042329607L, -27273042329621L, 0L, false),
                new ShapeFormula("y4", (byte) 1, -27273042329607L, -27273042329620L, 0L, false),
                new ShapeFormula("iwd2", (byte) 0, -27273042329613L, -27273042329612L, 50000L, false),
                new ShapeFormula("ihd2", (byte) 0, -27273042329644L, -27273042329612L, 50000L, false),
                new ShapeFormula("sdx1", (byte) 0, -27273042329626L, 80902L, 100000L, false),
                new ShapeFormula("sdx2", (byte) 0, -27273042329626L, 30902L, 100000L, false),
                new ShapeFormula("sdy1", (byte) 0, -27273042329627L, 95106L, 100000L, false),
                new ShapeFormula("sdy2", (byte) 0, -27273042329627L, 58779L, 100000L, false),
                new ShapeFormula("sx1", (byte) 1, -27273042329606L, 0L, -27273042329626L, false),
                new ShapeFormula("sx2", (byte) 1, -27273042329606L, 0L, -27273042329628L, false),
                new ShapeFormula("sx3", (byte) 1, -27273042329606L, 0L, -27273042329629L, false),
                new ShapeFormula("sx4", (byte) 1, -27273042329606L, -27273042329629L, 0L, false),
                new ShapeFormula("sx5", (byte) 1, -27273042329606L, -27273042329628L, 0L, false),
                new ShapeFormula("sx6", (byte) 1, -27273042329606L, -27273042329626L, 0L, false),
                new ShapeFormula("sy1", (byte) 1, -27273042329607L, 0L, -27273042329630L, false),
                new ShapeFormula("sy2", (byte) 1, -27273042329607L, 0L, -27273042329631L, false),
                new ShapeFormula("sy3", (byte) 1, -27273042329607L, -27273042329631L, 0L, false),
                new ShapeFormula("sy4", (byte) 1, -27273042329607L, -27273042329630L, 0L, false),
                new ShapeFormula("yAdj", (byte) 1, -27273042329607L, 0L, -27273042329627L, false),
                new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
        }, new GuideEntry[] {
                new GuideEntry(-27273042329619L, -27273042329623L, 0L),
                new GuideEntry(-27273042329619L, -27273042329624L, 0L),
                new GuideEntry(-27273042329618L, -27273042329625L, -27273042329645L),
                new GuideEntry(-27273042329606L, -27273042329611L, -27273042329645L),
                new GuideEntry(-27273042329617L, -27273042329625L, -27273042329645L),
                new GuideEntry(-27273042329616L, -27273042329624L, -27273042329646L),
                new GuideEntry(-27273042329616L, -27273042329623L, -27273042329646L),
                new GuideEntry(-27273042329617L, -27273042329622L, -27273042329647L),
                new GuideEntry(-27273042329606L, -27273042329609L, -27273042329647L),
                new GuideEntry(-27273042329618L, -27273042329622L, -27273042329647L)
        }, new ShapePath[] {
                new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 50000L, -27273042329606L, -27273042329642L)
        }, new PresetPath[] {
                new PresetPath(new byte[] {
                        1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
                        2, 2, 2, 2, 2, 2, 2, 2, 0
                }, new long[] {
                        -27273042329616L, -27273042329623L, -27273042329633L, -27273042329639L, -27273042329617L,
                        -27273042329622L, -27273042329634L, -27273042329638L, -27273042329606L, -27273042329609L,
                        -27273042329635L, -27273042329638L, -27273042329618L, -27273042329622L, -27273042329636L,
                        -27273042329639L, -27273042329619L, -27273042329623L, -27273042329637L, -27273042329607L,
                        -27273042329619L, -27273042329624L, -27273042329636L, -27273042329640L, -27273042329618L,
                        -27273042329625L, -27273042329635L, -27273042329641L, -27273042329606L, -27273042329611L,
                        -27273042329634L, -27273042329641L, -27273042329617L, -27273042329625L, -27273042329633L,
                        -27273042329640L, -27273042329616L, -27273042329624L, -27273042329632L, -27273042329607L
                }, 0L, 0L, (byte) 1, true, true)
        }, new Range(-27273042329633L, -27273042329639L), new Range(-27273042329636L, -27273042329640L));
    }
}
