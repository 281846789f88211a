/*
 * Builds the fixed definition of one preset shape geometry as a single PresetGeometry2 put
 * together from literal tables: four named adjust values with defaults, a list of named formulas,
 * four guide entries, four shape path entries, one drawn path and two ranges. Several long operand
 * values recur across tables; for example, the first coordinate pair of the path reappears as the
 * first range. An edit to one table therefore has to be kept in step with the others.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds no state; its only member is the static factory below.
 */
class PresetGeometryDefinitions {
    /**
     * Each call allocates new arrays and a new PresetGeometry2, so two callers never share table
     * instances through this method.
     */
    public static PresetGeometry2 createDefinition() {
        // Adjust defaults are 25000 for adj1 to adj3 and 64977 for adj4. The 22 formulas come in a
        // fixed order, each with a name, a byte selector, three long operands and a flag that is
        // true only for the last three (3cd4, cd2, cd4, whose constant operands are 3 and 4, 1 and
        // 2, and 1 and 4). Each ShapePath fills either its first or its second operand triple and
        // puts Long.MAX_VALUE in the other three slots. The one PresetPath pairs 12 command bytes
        // with 22 long values, and the two ranges reuse the first and tenth coordinate pairs of
        // that list.
        return new PresetGeometry2(new AdjustValue2[]{
                new AdjustValue2("adj1", 25000L),
                new AdjustValue2("adj2", 25000L),
                new AdjustValue2("adj3", 25000L),
                new AdjustValue2("adj4", 64977L)
        }, new ShapeFormula[]{
                new ShapeFormula("maxAdj2", (byte) 0, 50000L, -27273042329602L, -27273042329604L, false),
                new ShapeFormula("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false),
                new ShapeFormula("maxAdj1", (byte) 0, -27273042329613L, 2L, 1L, false),
                new ShapeFormula("a1", (byte) 11, 0L, 27273042316901L, -27273042329614L, false),
                new ShapeFormula("maxAdj3", (byte) 0, 100000L, -27273042329603L, -27273042329604L, false),
                new ShapeFormula("a3", (byte) 11, 0L, 27273042316903L, -27273042329616L, false),
                new ShapeFormula("q2", (byte) 0, -27273042329617L, -27273042329604L, -27273042329603L, false),
                new ShapeFormula("maxAdj4", (byte) 1, 100000L, 0L, -27273042329618L, false),
                new ShapeFormula("a4", (byte) 11, 0L, 27273042316904L, -27273042329619L, false),
                new ShapeFormula("dx1", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
                new ShapeFormula("dx2", (byte) 0, -27273042329604L, -27273042329615L, 200000L, false),
                new ShapeFormula("x1", (byte) 1, -27273042329606L, 0L, -27273042329621L, false),
                new ShapeFormula("x2", (byte) 1, -27273042329606L, 0L, -27273042329622L, false),
                new ShapeFormula("x3", (byte) 1, -27273042329606L, -27273042329622L, 0L, false),
                new ShapeFormula("x4", (byte) 1, -27273042329606L, -27273042329621L, 0L, false),
                new ShapeFormula("y1", (byte) 0, -27273042329604L, -27273042329617L, 100000L, false),
                new ShapeFormula("dy2", (byte) 0, -27273042329603L, -27273042329620L, 100000L, false),
                new ShapeFormula("y2", (byte) 1, -27273042329611L, 0L, -27273042329628L, false),
                new ShapeFormula("y3", (byte) 2, -27273042329629L, -27273042329611L, 2L, false),
                new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
        }, new GuideEntry[]{
                new GuideEntry(-27273042329606L, -27273042329609L, -27273042329631L),
                new GuideEntry(-27273042329608L, -27273042329630L, -27273042329632L),
                new GuideEntry(-27273042329606L, -27273042329611L, -27273042329633L),
                new GuideEntry(-27273042329610L, -27273042329630L, 0L)
        }, new ShapePath[]{
                new ShapePath(false, 27273042316901L, 0L, -27273042329614L, Long.MAX_VALUE, Long.MAX_VALUE,
                        Long.MAX_VALUE, -27273042329624L, -27273042329627L),
                new ShapePath(false, 27273042316902L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE,
                        Long.MAX_VALUE, -27273042329623L, -27273042329609L),
                new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316903L, 0L,
                        -27273042329616L, -27273042329610L, -27273042329627L),
                new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316904L, 0L,
                        -27273042329619L, -27273042329608L, -27273042329629L)
        }, new PresetPath[]{
                new PresetPath(new byte[]{
                        1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0
                }, new long[]{
                        -27273042329608L, -27273042329629L, -27273042329624L, -27273042329629L, -27273042329624L,
                        -27273042329627L, -27273042329623L, -27273042329627L, -27273042329606L, -27273042329609L,
                        -27273042329626L, -27273042329627L, -27273042329625L, -27273042329627L, -27273042329625L,
                        -27273042329629L, -27273042329610L, -27273042329629L, -27273042329610L, -27273042329611L,
                        -27273042329608L, -27273042329611L
                }, 0L, 0L, (byte) 1, true, true)
        }, new Range(-27273042329608L, -27273042329629L), new Range(-27273042329610L, -27273042329611L));
    }
}
