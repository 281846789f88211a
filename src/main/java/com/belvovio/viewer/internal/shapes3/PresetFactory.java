/*
 * Builds one fixed PresetGeometry2 from literal tables each time it is called; nothing is read
 * from input. The constructor receives an empty adjust-value array, 25 named ShapeFormula entries,
 * four GuideEntry items, a null argument, five PresetPath outlines and two Range objects. Only the
 * last three formulas, cd4, cd2 and 3cd4, pass true as their final flag. Byte-0 formulas pass one
 * large negative constant and two small literals, such as 3 and 8 for dx2. Byte-1 formulas pass
 * two constants and a literal 0. The same large negative constants recur across the formulas,
 * guides, paths and ranges.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds only the static factory and no state, so callers need no instance.
 */
class PresetFactory {
    /**
     * Each call allocates new arrays and new formula, guide, path and range objects rather than
     * reusing shared static ones.
     */
    public static PresetGeometry2 createPresetData() {
        // Each path is a command byte array, a long array, two zeros, a byte and two flags. The
        // fifth path's five commands and eight values open the first path. The first path's other
        // three commands and six values open the second and fourth paths. The fourth path
        // continues with exactly the third path's commands and values. The second path's last 18
        // values are the third path's last 18, taken two at a time in reverse order. The byte is
        // 1, 4 and 2 for the first three paths and 0 for the last two.
        PresetGeometry2 preset = new PresetGeometry2(
                new AdjustValue2[0],
                new ShapeFormula[]{
                        new ShapeFormula("dx2", (byte) 0, -27273042329604L, 3L, 8L, false),
                        new ShapeFormula("g9", (byte) 1, -27273042329607L, 0L, -27273042329612L, false),
                        new ShapeFormula("g11", (byte) 1, -27273042329606L, 0L, -27273042329612L, false),
                        new ShapeFormula("g13", (byte) 0, -27273042329604L, 3L, 4L, false),
                        new ShapeFormula("g14", (byte) 0, -27273042329615L, 1L, 32L, false),
                        new ShapeFormula("g17", (byte) 0, -27273042329615L, 5L, 16L, false),
                        new ShapeFormula("g18", (byte) 0, -27273042329615L, 3L, 8L, false),
                        new ShapeFormula("g19", (byte) 0, -27273042329615L, 13L, 32L, false),
                        new ShapeFormula("g20", (byte) 0, -27273042329615L, 19L, 32L, false),
                        new ShapeFormula("g22", (byte) 0, -27273042329615L, 11L, 16L, false),
                        new ShapeFormula("g23", (byte) 0, -27273042329615L, 13L, 16L, false),
                        new ShapeFormula("g24", (byte) 0, -27273042329615L, 7L, 8L, false),
                        new ShapeFormula("g25", (byte) 1, -27273042329613L, -27273042329616L, 0L, false),
                        new ShapeFormula("g28", (byte) 1, -27273042329613L, -27273042329617L, 0L, false),
                        new ShapeFormula("g29", (byte) 1, -27273042329613L, -27273042329618L, 0L, false),
                        new ShapeFormula("g30", (byte) 1, -27273042329613L, -27273042329622L, 0L, false),
                        new ShapeFormula("g31", (byte) 1, -27273042329613L, -27273042329623L, 0L, false),
                        new ShapeFormula("g32", (byte) 1, -27273042329614L, -27273042329617L, 0L, false),
                        new ShapeFormula("g34", (byte) 1, -27273042329614L, -27273042329619L, 0L, false),
                        new ShapeFormula("g35", (byte) 1, -27273042329614L, -27273042329620L, 0L, false),
                        new ShapeFormula("g37", (byte) 1, -27273042329614L, -27273042329621L, 0L, false),
                        new ShapeFormula("g38", (byte) 0, -27273042329615L, 3L, 32L, false),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329634L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329635L),
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329636L)},
                null,
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{1, 2, 2, 2, 0, 1, 3, 0},
                                new long[]{
                                        -27273042329608L,
                                        -27273042329609L,
                                        -27273042329610L,
                                        -27273042329609L,
                                        -27273042329610L,
                                        -27273042329611L,
                                        -27273042329608L,
                                        -27273042329611L,
                                        -27273042329606L,
                                        -27273042329613L,
                                        -27273042329612L,
                                        -27273042329612L,
                                        -27273042329636L,
                                        21600000L
                                },
                                0L, 0L, (byte) 1, false, false),
                        new PresetPath(
                                new byte[]{1, 3, 0, 1, 3, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0},
                                new long[]{
                                        -27273042329606L,
                                        -27273042329613L,
                                        -27273042329612L,
                                        -27273042329612L,
                                        -27273042329636L,
                                        21600000L,
                                        -27273042329606L,
                                        -27273042329624L,
                                        -27273042329633L,
                                        -27273042329633L,
                                        -27273042329636L,
                                        21600000L,
                                        -27273042329629L,
                                        -27273042329625L,
                                        -27273042329629L,
                                        -27273042329626L,
                                        -27273042329630L,
                                        -27273042329626L,
                                        -27273042329630L,
                                        -27273042329627L,
                                        -27273042329629L,
                                        -27273042329627L,
                                        -27273042329629L,
                                        -27273042329628L,
                                        -27273042329632L,
                                        -27273042329628L,
                                        -27273042329632L,
                                        -27273042329627L,
                                        -27273042329631L,
                                        -27273042329627L,
                                        -27273042329631L,
                                        -27273042329625L
                                },
                                0L, 0L, (byte) 4, false, false),
                        new PresetPath(
                                new byte[]{1, 3, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0},
                                new long[]{
                                        -27273042329606L,
                                        -27273042329624L,
                                        -27273042329633L,
                                        -27273042329633L,
                                        -27273042329636L,
                                        21600000L,
                                        -27273042329629L,
                                        -27273042329625L,
                                        -27273042329631L,
                                        -27273042329625L,
                                        -27273042329631L,
                                        -27273042329627L,
                                        -27273042329632L,
                                        -27273042329627L,
                                        -27273042329632L,
                                        -27273042329628L,
                                        -27273042329629L,
                                        -27273042329628L,
                                        -27273042329629L,
                                        -27273042329627L,
                                        -27273042329630L,
                                        -27273042329627L,
                                        -27273042329630L,
                                        -27273042329626L,
                                        -27273042329629L,
                                        -27273042329626L
                                },
                                0L, 0L, (byte) 2, false, false),
                        new PresetPath(
                                new byte[]{1, 3, 0, 1, 3, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0},
                                new long[]{
                                        -27273042329606L,
                                        -27273042329613L,
                                        -27273042329612L,
                                        -27273042329612L,
                                        -27273042329636L,
                                        21600000L,
                                        -27273042329606L,
                                        -27273042329624L,
                                        -27273042329633L,
                                        -27273042329633L,
                                        -27273042329636L,
                                        21600000L,
                                        -27273042329629L,
                                        -27273042329625L,
                                        -27273042329631L,
                                        -27273042329625L,
                                        -27273042329631L,
                                        -27273042329627L,
                                        -27273042329632L,
                                        -27273042329627L,
                                        -27273042329632L,
                                        -27273042329628L,
                                        -27273042329629L,
                                        -27273042329628L,
                                        -27273042329629L,
                                        -27273042329627L,
                                        -27273042329630L,
                                        -27273042329627L,
                                        -27273042329630L,
                                        -27273042329626L,
                                        -27273042329629L,
                                        -27273042329626L
                                },
                                0L, 0L, (byte) 0, true, false),
                        new PresetPath(
                                new byte[]{1, 2, 2, 2, 0},
                                new long[]{
                                        -27273042329608L,
                                        -27273042329609L,
                                        -27273042329610L,
                                        -27273042329609L,
                                        -27273042329610L,
                                        -27273042329611L,
                                        -27273042329608L,
                                        -27273042329611L
                                },
                                0L, 0L, (byte) 0, true, true)
                },
                new Range(-27273042329608L, -27273042329609L),
                new Range(-27273042329610L, -27273042329611L));
        // The two Range objects use the four constants that make up the eight values opening the
        // first and fifth paths. The constant paired before 21600000 in the paths also appears as
        // the third value of the last GuideEntry.
        return preset;
    }
}
