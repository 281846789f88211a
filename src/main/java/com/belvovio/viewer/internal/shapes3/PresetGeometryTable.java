/*
 * Builds one fixed preset geometry from literal tables only: one named adjust default, eight named
 * formulas, four guide entries, one label entry, one Ember and two ranges. All of them go to the
 * PresetGeometry2 constructor in that order. Nothing is computed or cached. Each call creates new
 * arrays, so results of separate calls share no array.
 */
package com.belvovio.viewer.internal.shapes3;

class PresetGeometryTable {
    public static PresetGeometry2 createGeometry() {
        // Holds a single adjust entry, named "adj", whose default is 16667.
        EmptyEntry[] avList = {
                new EmptyEntry("adj", 16667L)
        };
        // Eight formulas in a fixed order. The first five pass false as their last argument, and
        // the three named cd4, cd2 and 3cd4 pass true.
        ShapeFormula[] adjustValues = {
                new ShapeFormula("a", (byte) 11, 0L, 27273042316901L, 50000L, false),
                new ShapeFormula("dx1", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                new ShapeFormula("x1", (byte) 1, -27273042329610L, 0L, -27273042329613L, false),
                new ShapeFormula("it", (byte) 0, -27273042329613L, 1L, 2L, false),
                new ShapeFormula("ir", (byte) 2, -27273042329614L, -27273042329610L, 2L, false),
                new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
        };
        // Four guide entries of three longs each. Only the first entry has 0 as its third value.
        GuideEntry[] adjustHandles = {
                new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                new GuideEntry(-27273042329606L, -27273042329611L, -27273042329617L),
                new GuideEntry(-27273042329608L, -27273042329607L, -27273042329618L),
                new GuideEntry(-27273042329606L, -27273042329609L, -27273042329619L)
        };
        // A single label entry whose fourth to sixth arguments are all Long.MAX_VALUE.
        LabelEntry[] connectionSites = {
                new LabelEntry(false, 27273042316901L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                        -27273042329614L, -27273042329609L)
        };
        // One Ember built from six command bytes, ten long values, two zeros, a byte 1 and two
        // true flags.
        Ember[] textRect = {
                new Ember(new byte[] { 1, 2, 2, 2, 2, 0 },
                        new long[] {
                                -27273042329608L, -27273042329609L, -27273042329614L, -27273042329609L,
                                -27273042329610L, -27273042329613L, -27273042329610L, -27273042329611L,
                                -27273042329608L, -27273042329611L
                        },
                        0L, 0L, (byte) 1, true, true)
        };
        // The two Range objects are built inline and passed after the five arrays.
        return new PresetGeometry2(avList, adjustValues, adjustHandles, connectionSites, textRect,
                new Range(-27273042329608L, -27273042329615L),
                new Range(-27273042329616L, -27273042329611L));
    }
}
