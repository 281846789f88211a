/*
 * Builds one preset shape geometry as a PresetGeometry2 from literal tables: adjust values with
 * defaults, named formulas, guide entries, shape paths, one drawing path and two ranges, passed to
 * the constructor in that order. Nothing is computed here; the tables are only handed to
 * PresetGeometry2. Each call of create builds new arrays and objects, so two calls never return
 * the same instance.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Has only the static factory below and keeps no state of its own.
 */
class PresetGeometry3Adj {
    /**
     * The three adjust values all default to 25000. Of the 24 formulas, a2, a1 and a3 use byte
     * code 11 and the rest use 0 or 1, and only the last three, 3cd4, cd2 and cd4, set the final
     * flag to true. Four guide entries follow; only the last has 0 as its third value.
     */
    public static PresetGeometry2 create() {
        // Some formula operands are small literals such as 100000, 50000, 200000, 1, 2, 3 and 4,
        // while others are large long literals that recur across the formula, guide, path and
        // range tables. The first two shape paths fill their fourth to sixth values with
        // Long.MAX_VALUE and the third fills its second to fourth. The single drawing path pairs
        // an 18-entry byte array with a 34-entry long array, followed by two 0L values, a byte of
        // 1 and two true flags. Each of the two closing ranges is built from two of the large
        // literals.
        return new PresetGeometry2(
            new AdjustValue2[]
                {
                    new AdjustValue2("adj1", 25000L),
                    new AdjustValue2("adj2", 25000L),
                    new AdjustValue2("adj3", 25000L), },
            new ShapeFormula[]
                {
                    new ShapeFormula("a2", (byte) 11, 0L, 27273042316902L, 50000L, false),
                    new ShapeFormula("maxAdj1", (byte) 0, -27273042329612L, 2L, 1L, false),
                    new ShapeFormula("a1", (byte) 11, 0L, 27273042316901L, -27273042329613L,
                        false),
                    new ShapeFormula("q1", (byte) 1, 100000L, 0L, -27273042329613L, false),
                    new ShapeFormula("maxAdj3", (byte) 0, -27273042329615L, 1L, 2L,
                        false),
                    new ShapeFormula("a3", (byte) 11, 0L, 27273042316903L, -27273042329616L,
                        false),
                    new ShapeFormula("x1", (byte) 0, -27273042329604L, -27273042329617L,
                        100000L, false),
                    new ShapeFormula("dx2", (byte) 0, -27273042329604L, -27273042329612L,
                        100000L, false),
                    new ShapeFormula("x2", (byte) 1, -27273042329606L, 0L, -27273042329619L,
                        false),
                    new ShapeFormula("x5", (byte) 1, -27273042329606L, -27273042329619L,
                        0L, false),
                    new ShapeFormula("dx3", (byte) 0, -27273042329604L, -27273042329614L,
                        200000L, false),
                    new ShapeFormula("x3", (byte) 1, -27273042329606L, 0L, -27273042329622L,
                        false),
                    new ShapeFormula("x4", (byte) 1, -27273042329606L, -27273042329622L,
                        0L, false),
                    new ShapeFormula("x6", (byte) 1, -27273042329610L, 0L, -27273042329618L,
                        false),
                    new ShapeFormula("dy2", (byte) 0, -27273042329604L, -27273042329612L,
                        50000L, false),
                    new ShapeFormula("y2", (byte) 1, -27273042329611L, 0L, -27273042329626L,
                        false),
                    new ShapeFormula("y4", (byte) 1, -27273042329611L, 0L, -27273042329619L,
                        false),
                    new ShapeFormula("y3", (byte) 1, -27273042329628L, 0L, -27273042329622L,
                        false),
                    new ShapeFormula("y5", (byte) 1, -27273042329628L, -27273042329622L,
                        0L, false),
                    new ShapeFormula("il", (byte) 0, -27273042329622L, -27273042329618L,
                        -27273042329619L, false),
                    new ShapeFormula("ir", (byte) 1, -27273042329610L, 0L, -27273042329631L,
                        false),
                    new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                    new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                    new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true), },
            new GuideEntry[]
                {
                    new GuideEntry(-27273042329606L, -27273042329609L, -27273042329633L),
                    new GuideEntry(-27273042329608L, -27273042329628L, -27273042329634L),
                    new GuideEntry(-27273042329606L, -27273042329630L, -27273042329635L),
                    new GuideEntry(-27273042329610L, -27273042329628L, 0L), },
            new ShapePath[]
                {
                    new ShapePath(false, 27273042316901L, 0L, -27273042329613L,
                        Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                        -27273042329623L, -27273042329618L),
                    new ShapePath(false, 27273042316902L, 0L, 50000L, Long.MAX_VALUE,
                        Long.MAX_VALUE, Long.MAX_VALUE, -27273042329620L,
                        -27273042329609L),
                    new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                        27273042316903L, 0L, -27273042329616L, -27273042329610L,
                        -27273042329618L), },
            new PresetPath[]
                {
                    new PresetPath(new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
                        2, 2, 2, 0},
                        new long[]{-27273042329608L, -27273042329628L, -27273042329618L,
                            -27273042329627L, -27273042329618L, -27273042329629L,
                            -27273042329623L, -27273042329629L, -27273042329623L,
                            -27273042329618L, -27273042329620L, -27273042329618L,
                            -27273042329606L, -27273042329609L, -27273042329621L,
                            -27273042329618L, -27273042329624L, -27273042329618L,
                            -27273042329624L, -27273042329629L, -27273042329625L,
                            -27273042329629L, -27273042329625L, -27273042329627L,
                            -27273042329610L, -27273042329628L, -27273042329625L,
                            -27273042329611L, -27273042329625L, -27273042329630L,
                            -27273042329618L, -27273042329630L, -27273042329618L,
                            -27273042329611L},
                        0L, 0L, (byte) 1, true, true), },
            new Range(-27273042329631L, -27273042329629L),
            new Range(-27273042329632L, -27273042329630L));
    }
}
