/*
 * Builds a fixed preset geometry from constant formulas, guide entries, paths and ranges. Each
 * call returns a new PresetGeometry2 built entirely from literals.
 */
package com.belvovio.viewer.internal.shapes3;

class DefaultTableFactory {
    /**
     * Passes no adjust values, five named formulas, five guide entries, a null fourth argument,
     * three paths each sized 6 by 6, and two ranges.
     */
    public static PresetGeometry2 createDefaultTable() {
        // The first and third paths share the same command bytes and coordinates; they differ only
        // in the byte and two boolean flags that follow the size, (1, false, false) versus (0,
        // true, true).
        return new PresetGeometry2(new AdjustValue2[0],
                new ShapeFormula[]{
                        new ShapeFormula("x2", (byte) 0, -27273042329602L, 2L, 3L, (boolean) false),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, (boolean) true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, (boolean) true),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, (boolean) true),
                        new ShapeFormula("wd6", (byte) 0, -27273042329602L, 1L, 6L, (boolean) true)},
                new GuideEntry[]{
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329613L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329614L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329615L),
                        new GuideEntry(-27273042329612L, -27273042329607L, 0L),
                        new GuideEntry(-27273042329610L, -27273042329607L, 0L)},
                null,
                new PresetPath[]{
                        new PresetPath(new byte[]{1, 2, 3, 2, 3, 0}, new long[]{1L, 0L, 5L, 0L, 1L, 3L, -27273042329613L, -27273042329614L, 1L, 6L, 1L, 3L, -27273042329615L, -27273042329614L}, 6L, 6L, (byte) 1, (boolean) false, (boolean) false),
                        new PresetPath(new byte[]{1, 3}, new long[]{5L, 6L, 1L, 3L, -27273042329615L, -27273042329614L}, 6L, 6L, (byte) 0, (boolean) true, (boolean) false),
                        new PresetPath(new byte[]{1, 2, 3, 2, 3, 0}, new long[]{1L, 0L, 5L, 0L, 1L, 3L, -27273042329613L, -27273042329614L, 1L, 6L, 1L, 3L, -27273042329615L, -27273042329614L}, 6L, 6L, (byte) 0, (boolean) true, (boolean) true)
                },
                new Range(-27273042329616L, -27273042329609L),
                new Range(-27273042329612L, -27273042329611L));
    }
}
