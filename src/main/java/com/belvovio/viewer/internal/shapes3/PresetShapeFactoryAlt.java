/*
 * Builds another fixed preset shape geometry as constant data, in the same constructor layout as
 * PresetShapeFactory3 but with no adjust values, seven formulas, twelve guide entries, no shape
 * path array, four preset paths and two ranges. Each call constructs fresh objects and nothing is
 * evaluated here.
 */
package com.belvovio.viewer.internal.shapes3;

class PresetShapeFactoryAlt {
    /**
     * The shape-path argument is null where PresetShapeFactory3 passes a one-element array; only
     * the last three formulas, cd2, 3cd4 and cd4, carry true in their final argument.
     */
    public static PresetGeometry2 buildPresetGeometry() {
        // Each of the four preset paths has four command bytes, alternating between {1, 2, 3, 0}
        // and {1, 3, 2, 0}, with eight long values, and all four share the same trailing
        // arguments.
        return new PresetGeometry2(
            new AdjustValue2[0],
            new ShapeFormula[] {new ShapeFormula("md", (byte) 10, -27273042329602L, -27273042329603L, 0L, false), new ShapeFormula("dx", (byte) 0, 1L, -27273042329612L, 20L, false), new ShapeFormula("y1", (byte) 1, 0L, -27273042329611L, -27273042329613L, false), new ShapeFormula("x1", (byte) 1, 0L, -27273042329610L, -27273042329613L, false), new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true), new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)},
            new GuideEntry[] {new GuideEntry(-27273042329608L, -27273042329609L, -27273042329616L), new GuideEntry(-27273042329608L, -27273042329613L, -27273042329616L), new GuideEntry(-27273042329608L, -27273042329614L, -27273042329616L), new GuideEntry(-27273042329608L, -27273042329611L, -27273042329616L), new GuideEntry(-27273042329613L, -27273042329609L, -27273042329617L), new GuideEntry(-27273042329615L, -27273042329609L, -27273042329617L), new GuideEntry(-27273042329613L, -27273042329611L, -27273042329618L), new GuideEntry(-27273042329615L, -27273042329611L, -27273042329618L), new GuideEntry(-27273042329610L, -27273042329609L, 0L), new GuideEntry(-27273042329610L, -27273042329613L, 0L), new GuideEntry(-27273042329610L, -27273042329614L, 0L), new GuideEntry(-27273042329610L, -27273042329611L, 0L)},
            null,
            new PresetPath[] {new PresetPath(new byte[] {1, 2, 3, 0}, new long[] {-27273042329608L, -27273042329609L, -27273042329613L, -27273042329609L, -27273042329613L, -27273042329613L, 0L, -27273042329618L}, 0L, 0L, (byte) 1, true, true), new PresetPath(new byte[] {1, 3, 2, 0}, new long[] {-27273042329608L, -27273042329614L, -27273042329613L, -27273042329613L, -27273042329617L, -27273042329618L, -27273042329608L, -27273042329611L}, 0L, 0L, (byte) 1, true, true), new PresetPath(new byte[] {1, 2, 3, 0}, new long[] {-27273042329610L, -27273042329609L, -27273042329610L, -27273042329613L, -27273042329613L, -27273042329613L, -27273042329618L, -27273042329618L}, 0L, 0L, (byte) 1, true, true), new PresetPath(new byte[] {1, 3, 2, 0}, new long[] {-27273042329615L, -27273042329611L, -27273042329613L, -27273042329613L, -27273042329616L, -27273042329618L, -27273042329610L, -27273042329611L}, 0L, 0L, (byte) 1, true, true)},
            new Range(-27273042329613L, -27273042329613L),
            new Range(-27273042329615L, -27273042329614L));
    }
}
