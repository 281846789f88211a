/*
 * Builds one fixed preset geometry as a PresetGeometry2 from literal tables: four named adjust
 * values with defaults, seven shape formulas, four guide entries, two shape paths, two preset
 * paths and two ranges. Every call creates new arrays and objects, so one caller's result is not
 * shared with later calls.
 */
package com.belvovio.viewer.internal.shapes3;

class PresetGeometry4 {
    public static PresetGeometry2 buildGeometry() {
        // The adjust values adj1 to adj4 default to 18750, -8333, 112500 and -38333. The long
        // constants in the formulas, guides, paths and ranges are passed to the constructors as
        // they stand. The formulas cd4, cd2 and 3cd4 take true as their last argument, and the
        // other four take false. The first preset path carries a five-entry byte array with eight
        // long values; the second carries two bytes with four long values.
        return new PresetGeometry2(
                new AdjustValue2[]{
                        new AdjustValue2("adj1", 18750),
                        new AdjustValue2("adj2", -8333),
                        new AdjustValue2("adj3", 112500),
                        new AdjustValue2("adj4", -38333)
                },
                new ShapeFormula[]{
                        new ShapeFormula("y1", (byte)0, -27273042329603L, 27273042316901L, 100000L, false),
                        new ShapeFormula("x1", (byte)0, -27273042329602L, 27273042316902L, 100000L, false),
                        new ShapeFormula("y2", (byte)0, -27273042329603L, 27273042316903L, 100000L, false),
                        new ShapeFormula("x2", (byte)0, -27273042329602L, 27273042316904L, 100000L, false),
                        new ShapeFormula("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
                        new ShapeFormula("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("3cd4", (byte)0, -27273042329601L, 3L, 4L, true)
                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329616L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329617L),
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329618L)
                },
                new ShapePath[]{
                        new ShapePath(false, 27273042316902L, -2147483647, 2147483647, 27273042316901L, -2147483647, 2147483647, -27273042329613L, -27273042329612L),
                        new ShapePath(false, 27273042316904L, -2147483647, 2147483647, 27273042316903L, -2147483647, 2147483647, -27273042329615L, -27273042329614L)
                },
                new PresetPath[]{
                        new PresetPath(new byte[]{ 1, 2, 2, 2, 0}, new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L}, 0L, 0L, (byte)1, true, false),
                        new PresetPath(new byte[]{ 1, 2}, new long[]{-27273042329613L, -27273042329612L, -27273042329615L, -27273042329614L}, 0L, 0L, (byte)0, true, false)
                },
                new Range(-27273042329608L, -27273042329609L),
                new Range(-27273042329610L, -27273042329611L));
    }
}
