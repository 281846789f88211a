/*
 * Builds preset shape geometries from fixed literal tables. The arc preset is assembled from
 * adjust values, named formulas, guide entries, shape paths, one drawing path and two ranges. All
 * of these are passed straight into the PresetGeometry2 constructor, and nothing is computed here.
 * Many of the long constants recur across the formula, guide, shape path, drawing path and range
 * arrays. A change to one occurrence should therefore be checked against the others.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Factory utility responsible for materializing predefined DrawingML preset geometries that require
 * embedded metadata (adjust values, inline formulas, guide sets, etc.).
 */
class PresetShapeFactory {
    /**
     * Returns a new geometry on every call, built from new arrays. It holds two adjust values
     * (adj1 at 2700000 and adj2 at 16200000), thirty formulas in their listed order, three guide
     * entries and two shape paths. It also holds one preset path with its own command and argument
     * arrays, and two ranges. Only the last three formulas, wd2, hd2 and cd2, have their final
     * flag set to true. The two shape paths share their leading flag and Long.MAX_VALUE fields and
     * differ in their remaining constants.
     */
    public static PresetGeometry2 createArcGeometry() {
        return new PresetGeometry2(
                new AdjustValue2[]{
                        new AdjustValue2("adj1", 2700000L),
                        new AdjustValue2("adj2", 16200000L)
                },
                new ShapeFormula[]{
                        new ShapeFormula("stAng", (byte) 11, 0L, 27273042316901L, 21599999L, false),
                        new ShapeFormula("enAng", (byte) 11, 0L, 27273042316902L, 21599999L, false),
                        new ShapeFormula("sw1", (byte) 1, -27273042329613L, 0L, -27273042329612L, false),
                        new ShapeFormula("sw2", (byte) 1, -27273042329614L, 21600000L, 0L, false),
                        new ShapeFormula("swAng", (byte) 3, -27273042329614L, -27273042329614L, -27273042329615L, false),
                        new ShapeFormula("wt1", (byte) 13, -27273042329639L, -27273042329612L, 0L, false),
                        new ShapeFormula("ht1", (byte) 7, -27273042329640L, -27273042329612L, 0L, false),
                        new ShapeFormula("dx1", (byte) 6, -27273042329639L, -27273042329618L, -27273042329617L, false),
                        new ShapeFormula("dy1", (byte) 12, -27273042329640L, -27273042329618L, -27273042329617L, false),
                        new ShapeFormula("wt2", (byte) 13, -27273042329639L, -27273042329613L, 0L, false),
                        new ShapeFormula("ht2", (byte) 7, -27273042329640L, -27273042329613L, 0L, false),
                        new ShapeFormula("dx2", (byte) 6, -27273042329639L, -27273042329622L, -27273042329621L, false),
                        new ShapeFormula("dy2", (byte) 12, -27273042329640L, -27273042329622L, -27273042329621L, false),
                        new ShapeFormula("x1", (byte) 1, -27273042329606L, -27273042329619L, 0L, false),
                        new ShapeFormula("y1", (byte) 1, -27273042329607L, -27273042329620L, 0L, false),
                        new ShapeFormula("x2", (byte) 1, -27273042329606L, -27273042329623L, 0L, false),
                        new ShapeFormula("y2", (byte) 1, -27273042329607L, -27273042329624L, 0L, false),
                        new ShapeFormula("x3", (byte) 2, -27273042329625L, -27273042329627L, 2L, false),
                        new ShapeFormula("y3", (byte) 2, -27273042329626L, -27273042329628L, 2L, false),
                        new ShapeFormula("midAng0", (byte) 0, -27273042329616L, 1L, 2L, false),
                        new ShapeFormula("midAng", (byte) 1, -27273042329612L, -27273042329631L, -27273042329641L, false),
                        new ShapeFormula("idx", (byte) 7, -27273042329639L, 2700000L, 0L, false),
                        new ShapeFormula("idy", (byte) 13, -27273042329640L, 2700000L, 0L, false),
                        new ShapeFormula("il", (byte) 1, -27273042329606L, 0L, -27273042329633L, false),
                        new ShapeFormula("ir", (byte) 1, -27273042329606L, -27273042329633L, 0L, false),
                        new ShapeFormula("it", (byte) 1, -27273042329607L, 0L, -27273042329634L, false),
                        new ShapeFormula("ib", (byte) 1, -27273042329607L, -27273042329634L, 0L, false),
                        new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true)
                },
                new GuideEntry[] {
                        new GuideEntry(-27273042329625L, -27273042329626L, -27273042329612L),
                        new GuideEntry(-27273042329627L, -27273042329628L, -27273042329613L),
                        new GuideEntry(-27273042329629L, -27273042329630L, -27273042329632L)
                },
                new ShapePath[]{
                        new ShapePath(
                                true,
                                Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                27273042316901L,
                                0L,
                                21599999L,
                                -27273042329625L,
                                -27273042329626L),
                        new ShapePath(
                                true,
                                Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                27273042316902L,
                                0L,
                                21599999L,
                                -27273042329627L,
                                -27273042329628L)
                },
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{1, 3, 0},
                                new long[]{-27273042329625L, -27273042329626L, -27273042329639L, -27273042329640L, -27273042329612L, -27273042329616L},
                                0L,
                                0L,
                                (byte) 1,
                                true,
                                true)
                },
                new Range(-27273042329635L, -27273042329637L),
                new Range(-27273042329636L, -27273042329638L)
        );
    }
}
