/*
 * Builds one fixed preset geometry entirely from literal tables: no adjust values, 24 named
 * formulas, four guide entries, a null fourth argument, four paths and two ranges. Each formula
 * takes a name, a byte that is 0 or 1, three long operands and a flag. Only cd4, cd2 and 3cd4 set
 * the flag, and those three share their byte and first operand and differ only in the other two
 * operands. Nothing is read from input or shared state, so every call describes the same geometry.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Builds a preset geometry definition.
 */
class TableFactory {
    /**
     * Every call allocates new arrays and new formula, guide, path and range objects, and no
     * instance is cached between calls.
     */
    public static PresetGeometry2 createTable() {
        // The four paths reuse each other's tables. The fourth path's five commands and eight
        // operands are exactly the start of the first path, and the rest of the first path repeats
        // the command and operand arrays of the second. The second and third paths have identical
        // arrays and differ only in their trailing byte (4 versus 0) and first flag, and the
        // fourth path alone sets both flags. The two ranges are built from the same four operand
        // values that make up the fourth path, and each of those values also appears in the guide
        // entries.
        return new PresetGeometry2(
                new AdjustValue2[0],
                new ShapeFormula[]{
                        new ShapeFormula("dx2", (byte) 0, -27273042329604L, 3L, 8L, false),
                        new ShapeFormula("g9", (byte) 1, -27273042329607L, 0L, -27273042329612L, false),
                        new ShapeFormula("g11", (byte) 1, -27273042329606L, 0L, -27273042329612L, false),
                        new ShapeFormula("g13", (byte) 0, -27273042329604L, 3L, 4L, false),
                        new ShapeFormula("g14", (byte) 0, -27273042329615L, 1L, 7L, false),
                        new ShapeFormula("g15", (byte) 0, -27273042329615L, 3L, 14L, false),
                        new ShapeFormula("g16", (byte) 0, -27273042329615L, 2L, 7L, false),
                        new ShapeFormula("g19", (byte) 0, -27273042329615L, 3L, 7L, false),
                        new ShapeFormula("g20", (byte) 0, -27273042329615L, 4L, 7L, false),
                        new ShapeFormula("g21", (byte) 0, -27273042329615L, 17L, 28L, false),
                        new ShapeFormula("g23", (byte) 0, -27273042329615L, 21L, 28L, false),
                        new ShapeFormula("g24", (byte) 0, -27273042329615L, 11L, 14L, false),
                        new ShapeFormula("g27", (byte) 1, -27273042329613L, -27273042329618L, 0L, false),
                        new ShapeFormula("g29", (byte) 1, -27273042329613L, -27273042329621L, 0L, false),
                        new ShapeFormula("g30", (byte) 1, -27273042329613L, -27273042329622L, 0L, false),
                        new ShapeFormula("g31", (byte) 1, -27273042329613L, -27273042329623L, 0L, false),
                        new ShapeFormula("g33", (byte) 1, -27273042329614L, -27273042329617L, 0L, false),
                        new ShapeFormula("g36", (byte) 1, -27273042329614L, -27273042329619L, 0L, false),
                        new ShapeFormula("g37", (byte) 1, -27273042329614L, -27273042329620L, 0L, false),
                        new ShapeFormula("g41", (byte) 0, -27273042329615L, 1L, 14L, false),
                        new ShapeFormula("g42", (byte) 0, -27273042329615L, 3L, 28L, false),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329633L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329634L),
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329635L)
                },
                null,
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{1, 2, 2, 2, 0, 1, 3, 3, 3, 2, 2, 2, 3, 3, 3, 0, 1, 3, 0},
                                new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L,
                                        -27273042329611L, -27273042329608L, -27273042329611L, -27273042329628L, -27273042329624L,
                                        -27273042329618L, -27273042329618L, -27273042329634L, -27273042329634L, -27273042329616L,
                                        -27273042329617L, 0L, -27273042329633L, -27273042329631L, -27273042329632L, -27273042329635L, -5400000L,
                                        -27273042329630L, -27273042329626L, -27273042329629L, -27273042329626L, -27273042329629L,
                                        -27273042329625L, -27273042329616L, -27273042329617L, -27273042329634L, -27273042329633L,
                                        -27273042329631L, -27273042329632L, -27273042329633L, -5400000L, -27273042329616L, -27273042329616L, 0L,
                                        -10800000L, -27273042329606L, -27273042329627L, -27273042329632L, -27273042329632L, -27273042329635L,
                                        21600000L},
                                0L,
                                0L,
                                (byte) 1,
                                false,
                                false),
                        new PresetPath(
                                new byte[]{1, 3, 3, 3, 2, 2, 2, 3, 3, 3, 0, 1, 3, 0},
                                new long[]{-27273042329628L, -27273042329624L, -27273042329618L, -27273042329618L, -27273042329634L,
                                        -27273042329634L, -27273042329616L, -27273042329617L, 0L, -27273042329633L, -27273042329631L,
                                        -27273042329632L, -27273042329635L, -5400000L, -27273042329630L, -27273042329626L, -27273042329629L,
                                        -27273042329626L, -27273042329629L, -27273042329625L, -27273042329616L, -27273042329617L,
                                        -27273042329634L, -27273042329633L, -27273042329631L, -27273042329632L, -27273042329633L, -5400000L,
                                        -27273042329616L, -27273042329616L, 0L, -10800000L, -27273042329606L, -27273042329627L,
                                        -27273042329632L, -27273042329632L, -27273042329635L, 21600000L},
                                0L,
                                0L,
                                (byte) 4,
                                false,
                                false),
                        new PresetPath(
                                new byte[]{1, 3, 3, 3, 2, 2, 2, 3, 3, 3, 0, 1, 3, 0},
                                new long[]{-27273042329628L, -27273042329624L, -27273042329618L, -27273042329618L, -27273042329634L,
                                        -27273042329634L, -27273042329616L, -27273042329617L, 0L, -27273042329633L, -27273042329631L,
                                        -27273042329632L, -27273042329635L, -5400000L, -27273042329630L, -27273042329626L, -27273042329629L,
                                        -27273042329626L, -27273042329629L, -27273042329625L, -27273042329616L, -27273042329617L,
                                        -27273042329634L, -27273042329633L, -27273042329631L, -27273042329632L, -27273042329633L, -5400000L,
                                        -27273042329616L, -27273042329616L, 0L, -10800000L, -27273042329606L, -27273042329627L,
                                        -27273042329632L, -27273042329632L, -27273042329635L, 21600000L},
                                0L,
                                0L,
                                (byte) 0,
                                true,
                                false),
                        new PresetPath(
                                new byte[]{1, 2, 2, 2, 0},
                                new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L,
                                        -27273042329611L, -27273042329608L, -27273042329611L},
                                0L,
                                0L,
                                (byte) 0,
                                true,
                                true)
                },
                new Range(-27273042329608L, -27273042329609L),
                new Range(-27273042329610L, -27273042329611L)
        );
    }
}
