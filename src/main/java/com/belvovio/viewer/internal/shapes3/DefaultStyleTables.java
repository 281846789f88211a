/*
 * Builds one fixed PresetGeometry2 from literal tables: no adjust values, thirteen named formulas,
 * four guide entries, a null slot, four paths and two ranges. The large negative constants recur
 * across the formulas, guide entries, path points and ranges, which ties these tables to one
 * another. Changing one constant in one place therefore means matching it everywhere it appears.
 * Each call returns a new instance built from the same literals.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds only a static factory and keeps no state, so create() can be called any number of times.
 */
class DefaultStyleTables {
    /**
     * In every path, the long array holds two values for each non-zero command byte and none for
     * each 0. The first path has eleven non-zero bytes and twenty-two values, the second and third
     * have seven and fourteen, and the last has four and eight. Adding or removing a command means
     * adding or removing its pair of values at the same position.
     */
    public static PresetGeometry2 create() {
        // In each formula whose kind byte is 1, one of the last two operands is 0 and the other is
        // a shared constant. Kind-0 formulas instead pair one constant with two small literals,
        // such as 3 and 8 or 1 and 4. The fourth path repeats the first path's opening bytes 1, 2,
        // 2, 2, 0 and their eight values, and the two ranges reuse the same four constants.
        return new PresetGeometry2(new AdjustValue2[0],
            new ShapeFormula[] { new ShapeFormula("dx2", (byte)0, -27273042329604L, 3L, 8L, false),
                new ShapeFormula("g9", (byte)1, -27273042329607L, 0L, -27273042329612L, false),
                new ShapeFormula("g10", (byte)1, -27273042329607L, -27273042329612L, 0L, false),
                new ShapeFormula("g11", (byte)1, -27273042329606L, 0L, -27273042329612L, false),
                new ShapeFormula("g12", (byte)1, -27273042329606L, -27273042329612L, 0L, false),
                new ShapeFormula("g13", (byte)0, -27273042329604L, 3L, 4L, false),
                new ShapeFormula("g14", (byte)0, -27273042329617L, 1L, 8L, false),
                new ShapeFormula("g15", (byte)0, -27273042329617L, 1L, 4L, false),
                new ShapeFormula("g16", (byte)1, -27273042329615L, -27273042329618L, 0L, false),
                new ShapeFormula("g17", (byte)1, -27273042329615L, -27273042329619L, 0L, false),
                new ShapeFormula("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
                new ShapeFormula("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
                new ShapeFormula("3cd4", (byte)0, -27273042329601L, 3L, 4L, true) },
            new GuideEntry[] { new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                new GuideEntry(-27273042329606L, -27273042329611L, -27273042329622L),
                new GuideEntry(-27273042329608L, -27273042329607L, -27273042329623L),
                new GuideEntry(-27273042329606L, -27273042329609L, -27273042329624L) },
            null,
            new PresetPath[] {
                new PresetPath(
                    new byte[] { 1, 2, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 2, 0 },
                    new long[] { -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L,
                        -27273042329611L, -27273042329608L, -27273042329611L, -27273042329621L, -27273042329607L,
                        -27273042329616L, -27273042329613L, -27273042329616L, -27273042329614L, -27273042329620L,
                        -27273042329613L, -27273042329615L, -27273042329613L, -27273042329615L, -27273042329614L,
                        -27273042329620L, -27273042329614L },
                    0L,
                    0L,
                    (byte)1,
                    false,
                    false),
                new PresetPath(
                    new byte[] { 1, 2, 2, 0, 1, 2, 2, 2, 0 },
                    new long[] { -27273042329621L, -27273042329607L, -27273042329616L, -27273042329613L, -27273042329616L,
                        -27273042329614L, -27273042329620L, -27273042329613L, -27273042329615L, -27273042329613L,
                        -27273042329615L, -27273042329614L, -27273042329620L, -27273042329614L },
                    0L,
                    0L,
                    (byte)4,
                    false,
                    false),
                new PresetPath(
                    new byte[] { 1, 2, 2, 0, 1, 2, 2, 2, 0 },
                    new long[] { -27273042329621L, -27273042329607L, -27273042329616L, -27273042329613L, -27273042329616L,
                        -27273042329614L, -27273042329620L, -27273042329613L, -27273042329620L, -27273042329614L,
                        -27273042329615L, -27273042329614L, -27273042329615L, -27273042329613L },
                    0L,
                    0L,
                    (byte)0,
                    true,
                    false),
                new PresetPath(
                    new byte[] { 1, 2, 2, 2, 0 },
                    new long[] { -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L,
                        -27273042329611L, -27273042329608L, -27273042329611L },
                    0L,
                    0L,
                    (byte)0,
                    true,
                    true) },
            new Range(-27273042329608L, -27273042329609L),
            new Range(-27273042329610L, -27273042329611L));
    }
}
