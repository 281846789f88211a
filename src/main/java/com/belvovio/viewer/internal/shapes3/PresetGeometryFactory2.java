/*
 * Builds a new preset geometry on each call from fixed tables. These are two adjust values, ten
 * shape formulas, two ShapePaths, one PresetPath, and x and y ranges.
 */
package com.belvovio.viewer.internal.shapes3;

class PresetGeometryFactory2 {
    public static PresetGeometry2 createPresetGeometry() {
        // Both adjust values start at 50000.
        AdjustValue2 adj1 = new AdjustValue2("adj1", 50000);
        AdjustValue2 adj2 = new AdjustValue2("adj2", 50000);

        // Shape effective geometry
        ShapeFormula x2 = new ShapeFormula("x2", (byte) 0, -27273042329602L, 27273042316901L, 100000, false);
        // The same long operands recur below. For example, -27273042329612L appears in x1, x3 and
        // x4, in the first ShapePath and in the PresetPath.
        ShapeFormula x1 = new ShapeFormula("x1", (byte) 2, -27273042329608L, -27273042329612L, 2, false);
        ShapeFormula x3 = new ShapeFormula("x3", (byte) 2, -27273042329610L, -27273042329612L, 2, false);
        ShapeFormula x4 = new ShapeFormula("x4", (byte) 2, -27273042329612L, -27273042329614L, 2, false);
        ShapeFormula x5 = new ShapeFormula("x5", (byte) 2, -27273042329614L, -27273042329610L, 2, false);
        ShapeFormula y4 = new ShapeFormula("y4", (byte) 0, -27273042329603L, 27273042316902L, 100000, false);
        ShapeFormula y1 = new ShapeFormula("y1", (byte) 2, -27273042329609L, -27273042329617L, 2, false);
        ShapeFormula y2 = new ShapeFormula("y2", (byte) 2, -27273042329609L, -27273042329618L, 2, false);
        ShapeFormula y3 = new ShapeFormula("y3", (byte) 2, -27273042329618L, -27273042329617L, 2, false);
        ShapeFormula y5 = new ShapeFormula("y5", (byte) 2, -27273042329611L, -27273042329617L, 2, false);
        // The array follows the order of the declarations above, not name order, so x2 comes first
        // and y4 sits between x5 and y1.
        final ShapeFormula[] formulaList = {x2, x1, x3, x4, x5, y4, y1, y2, y3, y5};

        // sizepath fills the first three numeric slots and leaves the next three at
        // Long.MAX_VALUE. sizepath2 does the reverse. Each then ends with its own pair of
        // operands.
        ShapePath sizepath = new ShapePath(false, 27273042316901L, -2147483647L, 2147483647L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329612L, -27273042329618L);
        ShapePath sizepath2 = new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, -2147483647L, 2147483647L, -27273042329614L, -27273042329617L);
        final ShapePath[] pathList = {sizepath, sizepath2};

        // Shape visual geometry
        PresetPath shapePath = new PresetPath(new byte[]{1, 5, 5, 5}, new long[]{
                -27273042329608L, -27273042329609L,
                -27273042329613L, -27273042329609L,
                -27273042329612L, -27273042329619L,
                -27273042329612L, -27273042329618L,
                -27273042329612L, -27273042329620L,
                -27273042329615L, -27273042329617L,
                -27273042329614L, -27273042329617L,
                -27273042329616L, -27273042329617L,
                -27273042329610L, -27273042329621L,
                -27273042329610L, -27273042329611L
        }, 0, 0,
                (byte) 0, true, true);
        // The PresetPath holds four command bytes and twenty long values.
        final PresetPath[] pathList2 = {shapePath};

        // The range operands reuse constants from x1 and x3 and from the first and last values of
        // the PresetPath array.
        Range x = new Range(-27273042329608L, -27273042329609L);
        Range y = new Range(-27273042329610L, -27273042329611L);

        // The slot between the formulas and the ShapePaths is passed as null.
        return new PresetGeometry2(new AdjustValue2[]{adj1, adj2}, formulaList, null, pathList, pathList2, x, y);
    }
}
