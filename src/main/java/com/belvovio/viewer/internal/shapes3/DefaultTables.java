/*
 * Builds a new preset geometry description on every call from fixed tables: five named formulas,
 * four guide entries, one path and an x and a y range, with no adjust values. Nothing is cached,
 * so each caller gets its own arrays.
 */
package com.belvovio.viewer.internal.shapes3;

class DefaultTables {
    public static PresetGeometry2 createTables() {
        AdjustValue2[] defaultAdjustValues = new AdjustValue2[0];
        ShapeFormula[] formulas = new ShapeFormula[]{
                new ShapeFormula("x2", (byte) 0, -27273042329602L, 4L, 5L, false),
                new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                new ShapeFormula("wd5", (byte) 0, -27273042329602L, 1L, 5L, true)
        };
        GuideEntry[] guideEntries = new GuideEntry[]{
                new GuideEntry(-27273042329606L, -27273042329609L, -27273042329613L),
                new GuideEntry(-27273042329608L, -27273042329607L, -27273042329614L),
                new GuideEntry(-27273042329606L, -27273042329611L, -27273042329615L),
                new GuideEntry(-27273042329610L, -27273042329607L, 0L)
        };
        // The single path holds twelve coordinates, read as six x,y pairs inside a grid 10 wide
        // and 10 high, together with seven command bytes.
        PresetPath[] paths = new PresetPath[]{
                new PresetPath(
                        new byte[]{1, 2, 2, 2, 2, 2, 0},
                        new long[]{0L, 5L, 2L, 0L, 8L, 0L, 10L, 5L, 8L, 10L, 2L, 10L},
                        10L,
                        10L,
                        (byte) 1,
                        true,
                        true
                )
        };
        Range rangeX = new Range(-27273042329616L, -27273042329609L);
        Range rangeY = new Range(-27273042329612L, -27273042329611L);
        return new PresetGeometry2(defaultAdjustValues, formulas, guideEntries, null, paths, rangeX, rangeY);
    }
}
