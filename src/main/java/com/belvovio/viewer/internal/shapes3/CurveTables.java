/*
 * Builds one fixed preset shape geometry out of literal data: two named adjust values, a list of
 * named formulas, guide entries, two shape paths, one preset path and two ranges. All of it goes
 * to a single PresetGeometry2 constructor call. The meaning of each numeric slot is set by the
 * constructors of those classes. Each call of the factory method builds new arrays and a new
 * geometry.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds a single static factory and no state, so repeated calls share nothing.
 */
class CurveTables {
    /**
     * The result is not cached; every call builds the whole literal table again.
     */
    public static PresetGeometry2 createCurveTables() {
        // The adjust values are adj1 with default 12500 and adj2 with default 0. They are followed
        // by 33 formulas, each with a name, an operation byte, three long operands and a boolean.
        // Only cd4, cd2 and 3cd4 set the boolean to true. The two ShapePath entries repeat formula
        // operands: the first carries 27273042316901L with 0 and 20000, like a1, and the second
        // carries 27273042316902L with -10000 and 10000, like a2. The single PresetPath takes the
        // command bytes 1, 5, 2, 5, 0 and sixteen long values, then two zero longs, byte 1 and two
        // true flags.
        PresetGeometry2 g = new PresetGeometry2(
                new AdjustValue2[]{
                        new AdjustValue2("adj1", 12500),
                        new AdjustValue2("adj2", 0)
                },
                new ShapeFormula[]{
                        new ShapeFormula("a1", (byte) 11, 0, 27273042316901L, 20000, false),
                        new ShapeFormula("a2", (byte) 11, -10000, 27273042316902L, 10000, false),
                        new ShapeFormula("y1", (byte) 0, -27273042329603L, -27273042329612L, 100000, false),
                        new ShapeFormula("dy2", (byte) 0, -27273042329614L, 10, 3, false),
                        new ShapeFormula("y2", (byte) 1, -27273042329614L, 0, -27273042329615L, false),
                        new ShapeFormula("y3", (byte) 1, -27273042329614L, -27273042329615L, 0, false),
                        new ShapeFormula("y4", (byte) 1, -27273042329611L, 0, -27273042329614L, false),
                        new ShapeFormula("y5", (byte) 1, -27273042329618L, 0, -27273042329615L, false),
                        new ShapeFormula("y6", (byte) 1, -27273042329618L, -27273042329615L, 0, false),
                        new ShapeFormula("dx1", (byte) 0, -27273042329602L, -27273042329613L, 100000, false),
                        new ShapeFormula("of2", (byte) 0, -27273042329602L, -27273042329613L, 50000, false),
                        new ShapeFormula("x1", (byte) 4, -27273042329621L, 0, 0, false),
                        new ShapeFormula("dx2", (byte) 3, -27273042329622L, 0, -27273042329622L, false),
                        new ShapeFormula("x2", (byte) 1, -27273042329608L, 0, -27273042329624L, false),
                        new ShapeFormula("dx5", (byte) 3, -27273042329622L, -27273042329622L, 0, false),
                        new ShapeFormula("x5", (byte) 1, -27273042329610L, 0, -27273042329626L, false),
                        new ShapeFormula("dx3", (byte) 2, -27273042329624L, -27273042329627L, 3, false),
                        new ShapeFormula("x3", (byte) 1, -27273042329625L, -27273042329628L, 0, false),
                        new ShapeFormula("x4", (byte) 2, -27273042329629L, -27273042329627L, 2, false),
                        new ShapeFormula("x6", (byte) 1, -27273042329608L, -27273042329626L, 0, false),
                        new ShapeFormula("x10", (byte) 1, -27273042329610L, -27273042329624L, 0, false),
                        new ShapeFormula("x7", (byte) 1, -27273042329631L, -27273042329628L, 0, false),
                        new ShapeFormula("x8", (byte) 2, -27273042329633L, -27273042329632L, 2, false),
                        new ShapeFormula("x9", (byte) 1, -27273042329610L, 0, -27273042329623L, false),
                        new ShapeFormula("xAdj", (byte) 1, -27273042329606L, -27273042329621L, 0, false),
                        new ShapeFormula("xAdj2", (byte) 1, -27273042329606L, 0, -27273042329621L, false),
                        new ShapeFormula("il", (byte) 8, -27273042329625L, -27273042329631L, 0, false),
                        new ShapeFormula("ir", (byte) 9, -27273042329627L, -27273042329632L, 0, false),
                        new ShapeFormula("it", (byte) 0, -27273042329603L, -27273042329612L, 50000, false),
                        new ShapeFormula("ib", (byte) 1, -27273042329611L, 0, -27273042329640L, false),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1, 4, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3, 4, true),
                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329637L, -27273042329614L, -27273042329642L),
                        new GuideEntry(-27273042329623L, -27273042329607L, -27273042329643L),
                        new GuideEntry(-27273042329636L, -27273042329618L, -27273042329644L),
                        new GuideEntry(-27273042329635L, -27273042329607L, 0),
                },
                new ShapePath[]{
                        new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 20000, -27273042329608L, -27273042329614L),
                        new ShapePath(false, 27273042316902L, -10000, 10000, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329636L, -27273042329611L),
                },
                new PresetPath[] {
                        new PresetPath(
                                new byte[] { 1, 5, 2, 5, 0 },
                                new long[]{ -27273042329625L, -27273042329614L, -27273042329629L, -27273042329616L, -27273042329630L, -27273042329617L, -27273042329627L, -27273042329614L, -27273042329632L, -27273042329618L, -27273042329634L, -27273042329620L, -27273042329633L, -27273042329619L, -27273042329631L, -27273042329618L },
                                0L, 0L, (byte) 1, true, true
                        ),
                },
                new Range(-27273042329638L, -27273042329640L),
                new Range(-27273042329639L, -27273042329641L)
        );
        // The geometry is returned as built; callers get their own instance to change.
        return g;
    }
}
