/*
 * Builds one fixed preset shape geometry from literal tables, with no input. The PresetGeometry2
 * constructor receives, in order, three adjust values, 59 named formulas, six guide entries, three
 * ShapePath entries, one PresetPath and two Range values. Each call allocates every object and
 * array anew, so nothing is cached or shared between calls. Many operands are large long constants
 * that recur across the tables, so an entry is best edited together with every other place that
 * holds the same constant.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Declares no fields, only the static factory below.
 */
class ShapeGeometryDefinitions {
    /**
     * Adjust values adj1, adj2 and adj3 default to 23520, 6600000 and 11760. Each formula has a
     * name, a byte code, three long operands and a flag. Its operands are either small literals
     * such as 1, 2, 4, 73490, 100000 or 200000, or large constants. Only the last four formulas,
     * cd4, hd2, cd2 and 3cd4, set the flag to true. The a1, crAng and a3 formulas each carry one
     * of three consecutive large positive constants, ending in 01, 02 and 03.
     */
    public static PresetGeometry2 createGeometryDefinition() {
        // Each ShapePath entry starts with three Long.MAX_VALUE slots, then repeats the positive
        // constant and the two bounds of a1, crAng and a3: 0 to 50000, 4200000 to 6600000, and 0
        // to the same constant a3 uses. Only the second entry has true first. adj1's default of
        // 23520 lies within 0..50000, and adj2's default of 6600000 equals crAng's upper operand.
        // The PresetPath has 21 command bytes (a 1, nineteen 2s and a closing 0) and 40 longs, two
        // for each nonzero byte. Both Range values reuse constants found in that path data.
        return new PresetGeometry2(
            new AdjustValue2[] { new AdjustValue2("adj1", 23520L), new AdjustValue2("adj2", 6600000L), new AdjustValue2("adj3", 11760L) },
            new ShapeFormula[] {
                new ShapeFormula("a1", (byte) 11, 0L, 27273042316901L, 50000L, false),
                new ShapeFormula("crAng", (byte) 11, 4200000L, 27273042316902L, 6600000L, false),
                new ShapeFormula("2a1", (byte) 0, -27273042329612L, 2L, 1L, false),
                new ShapeFormula("maxAdj3", (byte) 1, 100000L, 0L, -27273042329614L, false),
                new ShapeFormula("a3", (byte) 11, 0L, 27273042316903L, -27273042329615L, false),
                new ShapeFormula("dy1", (byte) 0, -27273042329603L, -27273042329612L, 100000L, false),
                new ShapeFormula("dy2", (byte) 0, -27273042329603L, -27273042329616L, 200000L, false),
                new ShapeFormula("dx1", (byte) 0, -27273042329602L, 73490L, 200000L, false),
                new ShapeFormula("x1", (byte) 1, -27273042329606L, 0L, -27273042329619L, false),
                new ShapeFormula("x8", (byte) 1, -27273042329606L, -27273042329619L, 0L, false),
                new ShapeFormula("y2", (byte) 1, -27273042329607L, 0L, -27273042329618L, false),
                new ShapeFormula("y3", (byte) 1, -27273042329607L, -27273042329618L, 0L, false),
                new ShapeFormula("y1", (byte) 1, -27273042329622L, 0L, -27273042329617L, false),
                new ShapeFormula("y4", (byte) 1, -27273042329623L, -27273042329617L, 0L, false),
                new ShapeFormula("cadj2", (byte) 1, -27273042329613L, 0L, -27273042329667L, false),
                new ShapeFormula("xadj2", (byte) 15, -27273042329668L, -27273042329626L, 0L, false),
                new ShapeFormula("len", (byte) 10, -27273042329627L, -27273042329668L, 0L, false),
                new ShapeFormula("bhw", (byte) 0, -27273042329628L, -27273042329617L, -27273042329668L, false),
                new ShapeFormula("bhw2", (byte) 0, -27273042329629L, 1L, 2L, false),
                new ShapeFormula("x7", (byte) 1, -27273042329606L, -27273042329627L, -27273042329630L, false),
                new ShapeFormula("dx67", (byte) 0, -27273042329627L, -27273042329624L, -27273042329668L, false),
                new ShapeFormula("x6", (byte) 1, -27273042329631L, 0L, -27273042329632L, false),
                new ShapeFormula("dx57", (byte) 0, -27273042329627L, -27273042329622L, -27273042329668L, false),
                new ShapeFormula("x5", (byte) 1, -27273042329631L, 0L, -27273042329634L, false),
                new ShapeFormula("dx47", (byte) 0, -27273042329627L, -27273042329623L, -27273042329668L, false),
                new ShapeFormula("x4", (byte) 1, -27273042329631L, 0L, -27273042329636L, false),
                new ShapeFormula("dx37", (byte) 0, -27273042329627L, -27273042329625L, -27273042329668L, false),
                new ShapeFormula("x3", (byte) 1, -27273042329631L, 0L, -27273042329638L, false),
                new ShapeFormula("dx27", (byte) 0, -27273042329627L, 2L, 1L, false),
                new ShapeFormula("x2", (byte) 1, -27273042329631L, 0L, -27273042329640L, false),
                new ShapeFormula("rx7", (byte) 1, -27273042329631L, -27273042329629L, 0L, false),
                new ShapeFormula("rx6", (byte) 1, -27273042329633L, -27273042329629L, 0L, false),
                new ShapeFormula("rx5", (byte) 1, -27273042329635L, -27273042329629L, 0L, false),
                new ShapeFormula("rx4", (byte) 1, -27273042329637L, -27273042329629L, 0L, false),
                new ShapeFormula("rx3", (byte) 1, -27273042329639L, -27273042329629L, 0L, false),
                new ShapeFormula("rx2", (byte) 1, -27273042329641L, -27273042329629L, 0L, false),
                new ShapeFormula("dx7", (byte) 0, -27273042329617L, -27273042329668L, -27273042329628L, false),
                new ShapeFormula("rxt", (byte) 1, -27273042329631L, -27273042329648L, 0L, false),
                new ShapeFormula("lxt", (byte) 1, -27273042329642L, 0L, -27273042329648L, false),
                new ShapeFormula("rx", (byte) 3, -27273042329626L, -27273042329649L, -27273042329642L, false),
                new ShapeFormula("lx", (byte) 3, -27273042329626L, -27273042329631L, -27273042329650L, false),
                new ShapeFormula("dy3", (byte) 0, -27273042329617L, -27273042329627L, -27273042329628L, false),
                new ShapeFormula("dy4", (byte) 1, 0L, 0L, -27273042329653L, false),
                new ShapeFormula("ry", (byte) 3, -27273042329626L, -27273042329653L, -27273042329609L, false),
                new ShapeFormula("ly", (byte) 3, -27273042329626L, -27273042329609L, -27273042329654L, false),
                new ShapeFormula("dlx", (byte) 1, -27273042329602L, 0L, -27273042329651L, false),
                new ShapeFormula("drx", (byte) 1, -27273042329602L, 0L, -27273042329652L, false),
                new ShapeFormula("dly", (byte) 1, -27273042329603L, 0L, -27273042329655L, false),
                new ShapeFormula("dry", (byte) 1, -27273042329603L, 0L, -27273042329656L, false),
                new ShapeFormula("xC1", (byte) 2, -27273042329651L, -27273042329652L, 2L, false),
                new ShapeFormula("xC2", (byte) 2, -27273042329658L, -27273042329657L, 2L, false),
                new ShapeFormula("yC1", (byte) 2, -27273042329655L, -27273042329656L, 2L, false),
                new ShapeFormula("yC2", (byte) 2, -27273042329624L, -27273042329622L, 2L, false),
                new ShapeFormula("yC3", (byte) 2, -27273042329623L, -27273042329625L, 2L, false),
                new ShapeFormula("yC4", (byte) 2, -27273042329660L, -27273042329659L, 2L, false),
                new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
            },
            new GuideEntry[] {
                new GuideEntry(-27273042329621L, -27273042329664L, 0L),
                new GuideEntry(-27273042329621L, -27273042329665L, 0L),
                new GuideEntry(-27273042329662L, -27273042329666L, -27273042329667L),
                new GuideEntry(-27273042329620L, -27273042329664L, -27273042329669L),
                new GuideEntry(-27273042329620L, -27273042329665L, -27273042329669L),
                new GuideEntry(-27273042329661L, -27273042329663L, -27273042329670L)
            },
            new ShapePath[] {
                new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 50000L, -27273042329608L, -27273042329624L),
                new ShapePath(true, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 4200000L, 6600000L, -27273042329652L, -27273042329609L),
                new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316903L, 0L, -27273042329615L, -27273042329610L, -27273042329622L)
            },
            new PresetPath[]{
                new PresetPath(new byte[] { 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0 },
                    new long[] {
                        -27273042329620L,
                        -27273042329624L,
                        -27273042329633L,
                        -27273042329624L,
                        -27273042329652L,
                        -27273042329656L,
                        -27273042329651L,
                        -27273042329655L,
                        -27273042329643L,
                        -27273042329624L,
                        -27273042329621L,
                        -27273042329624L,
                        -27273042329621L,
                        -27273042329622L,
                        -27273042329644L,
                        -27273042329622L,
                        -27273042329645L,
                        -27273042329623L,
                        -27273042329621L,
                        -27273042329623L,
                        -27273042329621L,
                        -27273042329625L,
                        -27273042329646L,
                        -27273042329625L,
                        -27273042329658L,
                        -27273042329660L,
                        -27273042329657L,
                        -27273042329659L,
                        -27273042329639L,
                        -27273042329625L,
                        -27273042329620L,
                        -27273042329625L,
                        -27273042329620L,
                        -27273042329623L,
                        -27273042329637L,
                        -27273042329623L,
                        -27273042329635L,
                        -27273042329622L,
                        -27273042329620L,
                        -27273042329622L
                    }, 0L, 0L, (byte) 1, true, true)
            }, new Range(-27273042329620L, -27273042329624L), new Range(-27273042329621L, -27273042329625L)
        );
    }
}
