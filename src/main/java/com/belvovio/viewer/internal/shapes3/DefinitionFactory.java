/*
 * Builds one fixed preset geometry description from literal tables: no adjust values, seven named
 * formulas, four guide entries, a null fourth argument, three paths and two ranges.
 */
package com.belvovio.viewer.internal.shapes3;

/// <summary>
/// Creates common definition of presets.
/// </summary>
class DefinitionFactory {
    /**
     * Each call builds new objects and arrays, so results from separate calls share no state. The
     * negative long arguments are literal constants passed unchanged to the constructors.
     */
    public static PresetGeometry2 createDefinitions() {
        // The first and third paths use equal command and value arrays, held as separate copies,
        // and differ only in the byte flag and the two booleans. The second path has two commands
        // and four values.
        return new PresetGeometry2(
                new AdjustValue2[0],
                new ShapeFormula[] {
                        new ShapeFormula("ir", (byte) 0, 0l - 27273042329602L, 3l, 4l, false),
                        new ShapeFormula("ib", (byte) 0, 0l - 27273042329603L, 3l, 4l, false),
                        new ShapeFormula("3cd4", (byte) 0, 0l - 27273042329601L, 3l, 4l, true),
                        new ShapeFormula("cd2", (byte) 0, 0l - 27273042329601L, 1l, 2l, true),
                        new ShapeFormula("cd4", (byte) 0, 0l - 27273042329601L, 1l, 4l, true),
                        new ShapeFormula("wd4", (byte) 0, 0l - 27273042329602L, 1l, 4l, true),
                        new ShapeFormula("hd4", (byte) 0, 0l - 27273042329603L, 1l, 4l, true)
                },
                new GuideEntry[] {
                        new GuideEntry(0l - 27273042329606L, 0l - 27273042329609L, 0l - 27273042329614L),
                        new GuideEntry(0l - 27273042329608L, 0l - 27273042329607L, 0l - 27273042329615L),
                        new GuideEntry(0l - 27273042329606L, 0l - 27273042329611L, 0l - 27273042329616L),
                        new GuideEntry(0l - 27273042329610L, 0l - 27273042329607L, 0l)
                }, null, new PresetPath[] {
                new PresetPath(new byte[] {
                        1, 2, 2, 2, 0
                }, new long[] {
                        0l, 1l, 1l, 0l, 2l, 1l, 1l, 2l
                }, 2l, 2l, (byte) 1, false, false),

                new PresetPath(new byte[] {
                        1, 2
                }, new long[] {
                        0l, 1l, 2l, 1l
                }, 2l, 2l, (byte) 0, true, false),

                new PresetPath(new byte[] {
                        1, 2, 2, 2, 0
                }, new long[] {
                        0l, 1l, 1l, 0l, 2l, 1l, 1l, 2l
                }, 2l, 2l, (byte) 0, true, true)
        },
                new Range(0l - 27273042329617L, 0l - 27273042329618L),
                new Range(0l - 27273042329612L, 0l - 27273042329613L));
    }
}
