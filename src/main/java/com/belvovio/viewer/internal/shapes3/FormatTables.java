/*
 * Builds one preset shape geometry from fixed tables and passes 23 guide formulas, an empty
 * adjust-value list, four adjust handles, four paths and two ranges to the PresetGeometry2
 * constructor. The same large negative longs recur across formulas, handles, paths and ranges,
 * next to small literals such as 3, 8, 0 and -5400000. Every call builds new arrays and a new
 * geometry, and nothing is cached.
 */
package com.belvovio.viewer.internal.shapes3;

class FormatTables {
    /**
     * Each formula takes a name, a kind byte, three longs and a flag. Kind 0 entries take one code
     * followed by a literal pair such as 3 and 8. Kind 1 entries take two codes with a 0 in the
     * remaining slot. g9 to g12 use the same two codes in swapped order. Only cd4, cd2 and 3cd4
     * pass true as the last argument.
     */
    public static PresetGeometry2 buildTables() {
        // Guides table
        ShapeFormula[] formulas = {
                new ShapeFormula("dx2", (byte) 0, -27273042329604L, 3L, 8L, false)
                , new ShapeFormula("g9", (byte) 1, -27273042329607L, 0L, -27273042329612L, false)
                , new ShapeFormula("g10", (byte) 1, -27273042329607L, -27273042329612L, 0L, false)
                , new ShapeFormula("g11", (byte) 1, -27273042329606L, 0L, -27273042329612L, false)
                , new ShapeFormula("g12", (byte) 1, -27273042329606L, -27273042329612L, 0L, false)
                , new ShapeFormula("g13", (byte) 0, -27273042329604L, 3L, 4L, false)
                , new ShapeFormula("g14", (byte) 0, -27273042329617L, 7L, 8L, false)
                , new ShapeFormula("g15", (byte) 0, -27273042329617L, 3L, 4L, false)
                , new ShapeFormula("g16", (byte) 0, -27273042329617L, 5L, 8L, false)
                , new ShapeFormula("g17", (byte) 0, -27273042329617L, 3L, 8L, false)
                , new ShapeFormula("g18", (byte) 0, -27273042329617L, 1L, 4L, false)
                , new ShapeFormula("g19", (byte) 1, -27273042329613L, -27273042329619L, 0L, false)
                , new ShapeFormula("g20", (byte) 1, -27273042329613L, -27273042329620L, 0L, false)
                , new ShapeFormula("g21", (byte) 1, -27273042329613L, -27273042329622L, 0L, false)
                , new ShapeFormula("g22", (byte) 1, -27273042329615L, -27273042329618L, 0L, false)
                , new ShapeFormula("g23", (byte) 1, -27273042329615L, -27273042329619L, 0L, false)
                , new ShapeFormula("g24", (byte) 1, -27273042329615L, -27273042329620L, 0L, false)
                , new ShapeFormula("g25", (byte) 1, -27273042329615L, -27273042329621L, 0L, false)
                , new ShapeFormula("g26", (byte) 1, -27273042329615L, -27273042329622L, 0L, false)
                , new ShapeFormula("g27", (byte) 0, -27273042329617L, 1L, 8L, false)
                , new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
                , new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true)
                , new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)};


        // The array is left empty, so the geometry has no adjust values of its own.
        AdjustValue2[] adjustValues = {
        };
        // Each of the four handles is a triple of longs. The first handle ends in 0; the others
        // end in codes, and the first two of those codes also appear as path arguments.
        GuideEntry[] adjustHandles = {
                new GuideEntry(-27273042329610L, -27273042329607L, 0L)
                , new GuideEntry(-27273042329606L, -27273042329611L, -27273042329632L)
                , new GuideEntry(-27273042329608L, -27273042329607L, -27273042329633L)
                , new GuideEntry(-27273042329606L, -27273042329609L, -27273042329634L)
        };

        // Paths
        PresetPath[] paths = {
                new PresetPath(new byte[] {1, 2, 2, 2, 0,
                    1, 2, 2, 2, 2,
                    3, 2, 3, 2, 2,
                    2, 3, 2, 3, 2, 0},
                new long[] {-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L, -27273042329616L, -27273042329625L, -27273042329627L, -27273042329613L, -27273042329606L, -27273042329625L, -27273042329628L, -27273042329625L, -27273042329628L, -27273042329624L, -27273042329631L, -27273042329631L, 0L, -27273042329632L, -27273042329629L, -27273042329623L, -27273042329631L, -27273042329631L, -27273042329632L, -27273042329632L, -27273042329630L, -27273042329625L, -27273042329615L, -27273042329625L, -27273042329615L, -27273042329624L, -27273042329621L, -27273042329621L, -27273042329633L, -5400000L, -27273042329606L, -27273042329614L, -27273042329621L, -27273042329621L, -27273042329632L, -5400000L, -27273042329626L, -27273042329625L},
                0L, 0L, (byte)1, false, false),
                new PresetPath(new byte[] {1, 2, 2, 2, 2, 
                    3, 2, 3, 2, 2, 
                    2, 3, 2, 3, 2, 0},
                new long[] {-27273042329616L, -27273042329625L, -27273042329627L, -27273042329613L, -27273042329606L, -27273042329625L, -27273042329628L, -27273042329625L, -27273042329628L, -27273042329624L, -27273042329631L, -27273042329631L, 0L, -27273042329632L, -27273042329629L, -27273042329623L, -27273042329631L, -27273042329631L, -27273042329632L, -27273042329632L, -27273042329630L, -27273042329625L, -27273042329615L, -27273042329625L, -27273042329615L, -27273042329624L, -27273042329621L, -27273042329621L, -27273042329633L, -5400000L, -27273042329606L, -27273042329614L, -27273042329621L, -27273042329621L, -27273042329632L, -5400000L, -27273042329626L, -27273042329625L},
                0L, 0L, (byte)4, false, false),
                new PresetPath(new byte[] {1, 2, 2, 3, 2, 
                    3, 2, 2, 2, 3, 
                    2, 3, 2, 2, 2, 0},
                new long[] {-27273042329616L, -27273042329625L, -27273042329626L, -27273042329625L, -27273042329626L, -27273042329624L, -27273042329621L, -27273042329621L, 0L, -27273042329632L, -27273042329629L, -27273042329614L, -27273042329621L, -27273042329621L, -27273042329632L, -27273042329632L, -27273042329615L, -27273042329625L, -27273042329630L, -27273042329625L, -27273042329630L, -27273042329624L, -27273042329631L, -27273042329631L, -27273042329633L, -5400000L, -27273042329606L, -27273042329623L, -27273042329631L, -27273042329631L, -27273042329632L, -5400000L, -27273042329628L, -27273042329625L, -27273042329606L, -27273042329625L, -27273042329627L, -27273042329613L},
                0L, 0L, (byte)0, true, false),
                new PresetPath(new byte[] {1, 2, 2, 2, 
                    0},
                new long[] {-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L},
                0L, 0L, (byte)0, true, true),
        };
        // Path 1 is path 4 followed by path 2: its commands are path 4's five followed by path 2's
        // sixteen, and its arguments are path 4's eight followed by path 2's. Path 3 reuses path
        // 2's codes in a different order, and only path 4 sets both trailing booleans to true. The
        // two ranges are built from the four codes that make up path 4's arguments, and null is
        // passed in the fourth slot.
        PresetGeometry2 geometry = new PresetGeometry2(adjustValues, formulas, adjustHandles, null, paths, new Range(-27273042329608L, -27273042329609L), new Range(-27273042329610L, -27273042329611L));
        // Each call returns a separately built object, so a change to one result does not reach
        // another.
        return geometry;

    }
}
