/*
 * Creates a new PresetGeometry2 from fixed tables on each call, so callers never share the arrays
 * it holds. The tables hold four adjust values, seven formulas, four guide entries, two shape
 * paths, three preset paths and two ranges, all passed straight to the constructor.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeGeometryFactory8 {

    /**
     * Returns the definition of a preset shape geometry.
     */
    public static PresetGeometry2 createGeometryDefinition() {
        // Adjust values adj1 to adj4 default to 18750, -8333, 112500 and -38333. The formulas y1,
        // x1, y2 and x2 share the literal 100000, while cd4, cd2 and 3cd4 set the last flag and
        // share one first operand with the pairs 1 and 4, 1 and 2, and 3 and 4. The preset paths
        // have 5, 3 and 2 command bytes, and their long arrays hold two entries for each nonzero
        // command byte.
        return new PresetGeometry2(
                new AdjustValue2[] {
                        new AdjustValue2("adj1", 18750L),
                        new AdjustValue2("adj2", -8333L),
                        new AdjustValue2("adj3", 112500L),
                        new AdjustValue2("adj4", -38333L)
                },
                new ShapeFormula[] {
                        new ShapeFormula("y1", (byte) 0, -27273042329603L, 27273042316901L, 100000L, false),
                        new ShapeFormula("x1", (byte) 0, -27273042329602L, 27273042316902L, 100000L, false),
                        new ShapeFormula("y2", (byte) 0, -27273042329603L, 27273042316903L, 100000L, false),
                        new ShapeFormula("x2", (byte) 0, -27273042329602L, 27273042316904L, 100000L, false),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
                new GuideEntry[] {
                        new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329616L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329617L),
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329618L)
                },
                new ShapePath[] {
                        new ShapePath(false, 27273042316902L, -2147483647L, 2147483647L, 27273042316901L, -2147483647L, 2147483647L, -27273042329613L, -27273042329612L),
                        new ShapePath(false, 27273042316904L, -2147483647L, 2147483647L, 27273042316903L, -2147483647L, 2147483647L, -27273042329615L, -27273042329614L)
                },
                new PresetPath[] {
                        new PresetPath(new byte[]{1, 2, 2, 2, 0}, new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L}, 0L, 0L, (byte) 1, true, false),
                        new PresetPath(new byte[]{1, 2, 0}, new long[]{-27273042329613L, -27273042329609L, -27273042329613L, -27273042329611L}, 0L, 0L, (byte) 0, true, false),
                        new PresetPath(new byte[]{1, 2}, new long[]{-27273042329613L, -27273042329612L, -27273042329615L, -27273042329614L}, 0L, 0L, (byte) 0, true, false)
                },
                new Range(-27273042329608L, -27273042329609L),
                new Range(-27273042329610L, -27273042329611L));
    }
}
