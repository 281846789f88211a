/*
 * Builds one fixed preset geometry description from constant tables: a single adjust value, a list
 * of named formulas, guide entries, one path specification, two drawing paths and two ranges.
 * Operands mix plain literals with large negative long codes, which are handed to the constructors
 * as they stand.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeGeometryPresets3
{
    /**
     * Returns a new object graph on each call, since every array and entry is created inline, so a
     * caller may change the result without affecting later calls.
     */
    public static PresetGeometry2 createPresetGeometry()
    {
        // The only adjust value, adj, defaults to 8333; each of the twelve formulas carries a
        // name, a one-byte operation code and three operands, and only the last three, which share
        // operation 0 and a first operand with operand pairs 1 and 4, 3 and 4, and 1 and 2, set
        // the final flag. The two drawing paths share the same twelve point operands: the first
        // has five command bytes ending in 0, flag byte 1 and both booleans false, the second
        // drops the trailing 0 and uses flag byte 0 with both booleans true.
        return new PresetGeometry2(new AdjustValue2[]
                {new AdjustValue2("adj", 8333)},
                new ShapeFormula[]
                        {new ShapeFormula("maxAdj", (byte) 0, 50000, -27273042329603L, -27273042329604L, false),
                                new ShapeFormula("a", (byte) 11, 0, 27273042316901L, -27273042329612L, false),
                                new ShapeFormula("y1", (byte) 0, -27273042329604L, -27273042329613L, 100000, false),
                                new ShapeFormula("y2", (byte) 1, -27273042329611L, 0, -27273042329614L, false),
                                new ShapeFormula("dx1", (byte) 7, -27273042329602L, 2700000, 0, false),
                                new ShapeFormula("dy1", (byte) 13, -27273042329614L, 2700000, 0, false),
                                new ShapeFormula("ir", (byte) 1, -27273042329608L, -27273042329616L, 0, false),
                                new ShapeFormula("it", (byte) 1, -27273042329614L, 0, -27273042329617L, false),
                                new ShapeFormula("ib", (byte) 1, -27273042329611L, -27273042329617L, -27273042329614L, false),
                                new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1, 4, true),
                                new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3, 4, true),
                                new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1, 2, true)},
                new GuideEntry[]
                        {new GuideEntry(-27273042329608L, -27273042329609L, -27273042329621L),
                                new GuideEntry(-27273042329608L, -27273042329611L, -27273042329622L),
                                new GuideEntry(-27273042329610L, -27273042329607L, -27273042329623L)},
                new ShapePath[]
                        {new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0, -27273042329612L, -27273042329610L, -27273042329614L)},
                new PresetPath[]
                        {new PresetPath(new byte[]{1, 3, 2, 3, 0},
                                new long[]{-27273042329608L, -27273042329609L,
                                        -27273042329602L, -27273042329614L, -27273042329622L, -27273042329621L,
                                        -27273042329610L, -27273042329615L, -27273042329602L, -27273042329614L, 0,
                                        -27273042329621L}, 0, 0, (byte) 1, false, false),
                                new PresetPath(new byte[]{1, 3, 2, 3},
                                        new long[]{-27273042329608L, -27273042329609L,
                                                -27273042329602L, -27273042329614L, -27273042329622L, -27273042329621L,
                                                -27273042329610L, -27273042329615L, -27273042329602L, -27273042329614L,
                                                0, -27273042329621L}, 0, 0, (byte) 0, true, true)},
                new Range(-27273042329608L, -27273042329619L),
                new Range(-27273042329618L, -27273042329620L));
    }


}
