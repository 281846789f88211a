/*
 * Builds one fixed preset shape geometry from constant tables and returns it as a new
 * PresetGeometry2 on each call. Three adjust values, a list of named formulas, guide entries,
 * three handle paths, one outline path and two text-rectangle corners are built locally and passed
 * to a single constructor. Nothing is cached or shared between calls. The large long constants
 * recur across the tables, for example the value given to formula a1 reappears in the first
 * ShapePath. Entries are matched by equal values, so changing one occurrence without the others
 * breaks that match.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeGeometryFactory11 {

    public static PresetGeometry2 buildShapeGeometry() {

        // All three adjust values start at 25000, and adj1 to adj3 are the only adjust names in
        // this geometry.
        AdjustValue2[] avLst = {
                new AdjustValue2("adj1", 25000),
                new AdjustValue2("adj2", 25000),
                new AdjustValue2("adj3", 25000)};

        // Formula order is kept as written. a1 to a3 each take one distinct constant, with 0 and
        // 50000 as their remaining numeric arguments. Only the last three entries pass true as the
        // final flag; they share one operand, with argument pairs 3 and 4, 1 and 2, and 1 and 4.
        ShapeFormula[] gdLst = {
                new ShapeFormula("a1", (byte) 11, 0, 27273042316901L, 50000, false),
                new ShapeFormula("a2", (byte) 11, 0, 27273042316902L, 50000, false),
                new ShapeFormula("a3", (byte) 11, 0, 27273042316903L, 50000, false),
                new ShapeFormula("y1", (byte) 0, -27273042329604L, -27273042329614L, 100000, false),
                new ShapeFormula("dx1", (byte) 0, -27273042329604L, -27273042329613L, 50000, false),
                new ShapeFormula("x1", (byte) 1, -27273042329610L, 0, -27273042329616L, false),
                new ShapeFormula("dx3", (byte) 0, -27273042329604L, -27273042329613L, 100000, false),
                new ShapeFormula("x3", (byte) 1, -27273042329610L, 0, -27273042329618L, false),
                new ShapeFormula("dx2", (byte) 0, -27273042329604L, -27273042329612L, 200000, false),
                new ShapeFormula("x2", (byte) 1, -27273042329619L, 0, -27273042329620L, false),
                new ShapeFormula("x4", (byte) 1, -27273042329619L, -27273042329620L, 0, false),
                new ShapeFormula("dy2", (byte) 0, -27273042329604L, -27273042329612L, 100000, false),
                new ShapeFormula("y2", (byte) 1, -27273042329611L, 0, -27273042329623L, false),
                new ShapeFormula("x0", (byte) 0, -27273042329622L, 1, 2, false),
                new ShapeFormula("y3", (byte) 2, -27273042329624L, -27273042329611L, 2, false),
                new ShapeFormula("y15", (byte) 2, -27273042329615L, -27273042329611L, 2, false),
                new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3, 4, true),
                new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1, 4, true),
        };

        GuideEntry[] guideEntries = {
                new GuideEntry(-27273042329619L, -27273042329609L, -27273042329628L),
                new GuideEntry(-27273042329617L, -27273042329615L, -27273042329629L),
                new GuideEntry(-27273042329608L, -27273042329626L, -27273042329629L),
                new GuideEntry(-27273042329625L, -27273042329611L, -27273042329630L),
                new GuideEntry(-27273042329622L, -27273042329627L, 0),
                new GuideEntry(-27273042329610L, -27273042329615L, 0)
        };

        // Each of the three paths carries one of the constants used by a1, a2 and a3, together
        // with 0 and 50000, and fills its other three slots with Long.MAX_VALUE. Here the last two
        // arguments equal the first coordinate pair of the outline.
        ShapePath shapePath = new ShapePath(
                false,
                Long.MAX_VALUE, Long.MAX_VALUE,
                Long.MAX_VALUE,
                27273042316901L,
                0,
                50000,
                -27273042329608L, -27273042329624L
        );

        // shapePath1 puts its a2 constant in the first three slots instead of the middle ones.
        ShapePath shapePath1 = new ShapePath(
                false,
                27273042316902L, 0, 50000,
                Long.MAX_VALUE, Long.MAX_VALUE,
                Long.MAX_VALUE,
                -27273042329617L, -27273042329609L
        );

        // shapePath2 ends with the same values as the third coordinate pair of the outline.
        ShapePath shapePath2 = new ShapePath(
                false,
                Long.MAX_VALUE,
                Long.MAX_VALUE, Long.MAX_VALUE,
                27273042316903L,
                0,
                50000,
                -27273042329621L, -27273042329615L
        );

        ShapePath[] pathLst = {shapePath, shapePath1, shapePath2};

        // One outline path with ten command bytes and eighteen coordinate values. Its last pair
        // repeats the first x value together with the y of textRect2.
        PresetPath[] presetPaths = {
                new PresetPath(
                        new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 2, 0},
                        new long[]{
                                -27273042329608L,
                                -27273042329624L,
                                -27273042329621L,
                                -27273042329624L,
                                -27273042329621L,
                                -27273042329615L,
                                -27273042329617L,
                                -27273042329615L,
                                -27273042329619L,
                                -27273042329609L,
                                -27273042329610L,
                                -27273042329615L,
                                -27273042329622L,
                                -27273042329615L,
                                -27273042329622L,
                                -27273042329611L,
                                -27273042329608L,
                                -27273042329611L},
                        0, 0, (byte) 1, true, true
                )
        };

        // Both text-rectangle corners reuse outline coordinates: textRect1 equals the first pair
        // and textRect2 the eighth.
        Range textRect1 = new Range(-27273042329608L, -27273042329624L);

        Range textRect2 = new Range(-27273042329622L, -27273042329611L);

        return new PresetGeometry2(avLst, gdLst, guideEntries, pathLst, presetPaths, textRect1, textRect2);
    }
}
