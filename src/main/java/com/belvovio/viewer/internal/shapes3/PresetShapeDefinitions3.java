/*
 * Builds one preset geometry from fixed tables and returns it as a single PresetGeometry2. The
 * tables are adjust values, formulas, guide entries, label entries, paths and two ranges. Each
 * call creates new arrays and objects, so no state is shared between results.
 */
package com.belvovio.viewer.internal.shapes3;

class PresetShapeDefinitions3 {
    public static PresetGeometry2 createPresetDefinition() {
        // Four adjust values named adj1 to adj4; two of the defaults are negative, so code that
        // reads them must allow values below zero.
        AdjustValue2[] adjustValues = new AdjustValue2[]{new AdjustValue2("adj1", 18750L), new AdjustValue2("adj2", -8333L), new AdjustValue2("adj3", 112500L), new AdjustValue2("adj4", -38333L)};
        // The first four formulas use a divisor of 100000 and pass false as the last flag; the
        // last three use the fractions 1/4, 1/2 and 3/4 and pass true.
        ShapeFormula[] equations = new ShapeFormula[]{new ShapeFormula("y1", (byte) 0, -27273042329603L, 27273042316901L, 100000L, false), new ShapeFormula("x1", (byte) 0, -27273042329602L, 27273042316902L, 100000L, false), new ShapeFormula("y2", (byte) 0, -27273042329603L, 27273042316903L, 100000L, false), new ShapeFormula("x2", (byte) 0, -27273042329602L, 27273042316904L, 100000L, false), new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true), new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)};
        GuideEntry[] guideProperties = new GuideEntry[]{new GuideEntry(-27273042329610L, -27273042329607L, 0L), new GuideEntry(-27273042329606L, -27273042329611L, -27273042329616L), new GuideEntry(-27273042329608L, -27273042329607L, -27273042329617L), new GuideEntry(-27273042329606L, -27273042329609L, -27273042329618L)};
        LabelEntry[] labelProperties = new LabelEntry[]{new LabelEntry(false, 27273042316902L, -2147483647L, 2147483647L, 27273042316901L, -2147483647L, 2147483647L, -27273042329613L, -27273042329612L), new LabelEntry(false, 27273042316904L, -2147483647L, 2147483647L, 27273042316903L, -2147483647L, 2147483647L, -27273042329615L, -27273042329614L)};
        // The first path has five command bytes and eight coordinate values; the second has two
        // command bytes and four values and also differs in the byte and the two boolean flags.
        PresetPath[] paths = new PresetPath[]{new PresetPath(new byte[]{1, 2, 2, 2, 0}, new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L}, 0L, 0L, (byte) 1, false, false), new PresetPath(new byte[]{1, 2}, new long[]{-27273042329613L, -27273042329612L, -27273042329615L, -27273042329614L}, 0L, 0L, (byte) 0, true, false)};
        // Both Range arguments reuse codes that also appear as coordinates of the first path.
        return new PresetGeometry2(adjustValues, equations, guideProperties, labelProperties, paths, new Range(-27273042329608L, -27273042329609L), new Range(-27273042329610L, -27273042329611L));
    }

}
