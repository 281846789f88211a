/*
 * Builds the preset geometry description for one shape as a single nested PresetGeometry2 value,
 * with two adjust values, a list of named formulas, guide entries, label entries, one path and two
 * ranges. The class holds no state, and the static builder is its only entry point. Each call
 * constructs every array and entry afresh, so callers get independent objects and may change the
 * result without affecting later calls.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Preset geometry definition with two adjust values.
 */
class CurveShapeDefinition {

    /**
     * Builds curve shape definition.
     */
    public static PresetGeometry2 buildCurveDefinition() {
        // Both adjust values default to 50000. There are fourteen formulas, four guide entries,
        // two label entries and one path whose code array has eight entries alongside fourteen
        // coordinate values. The last four formulas differ from the others in passing true as the
        // final argument and small integer pairs (1,2), (3,4), (1,2) and (1,4). The first label
        // entry fills its second to fourth slots with Long.MAX_VALUE and the second entry fills
        // its fifth to seventh slots. The positive constant in formula a1 also appears in the
        // first label entry, and the one in a2 appears in the second.
        return new PresetGeometry2(
                new AdjustValue2[]{
                        new AdjustValue2("adj1", 50000L),
                        new AdjustValue2("adj2", 50000L),
                },
                new ShapeFormula[]{
                        new ShapeFormula("maxAdj2", (byte) 0, 100000L, -27273042329602L, -27273042329604L, false),
                        new ShapeFormula("a1", (byte) 11, 0L, 27273042316901L, 100000L, false),
                        new ShapeFormula("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false),
                        new ShapeFormula("dx1", (byte) 0, -27273042329604L, -27273042329614L, 100000L, false),
                        new ShapeFormula("x1", (byte) 1, -27273042329610L, 0L, -27273042329615L, false),
                        new ShapeFormula("dy1", (byte) 0, -27273042329603L, -27273042329613L, 200000L, false),
                        new ShapeFormula("y1", (byte) 1, -27273042329607L, 0L, -27273042329617L, false),
                        new ShapeFormula("y2", (byte) 1, -27273042329607L, -27273042329617L, 0L, false),
                        new ShapeFormula("dx2", (byte) 0, -27273042329618L, -27273042329615L, -27273042329622L, false),
                        new ShapeFormula("x2", (byte) 1, -27273042329616L, -27273042329620L, 0L, false),
                        new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329616L, -27273042329609L, -27273042329623L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329624L),
                        new GuideEntry(-27273042329616L, -27273042329611L, -27273042329625L),
                        new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                },
                new LabelEntry[]{
                        new LabelEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 100000L, -27273042329608L, -27273042329618L),
                        new LabelEntry(false, 27273042316902L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329616L, -27273042329609L),
                },
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{0x01, 0x02, 0x02, 0x02, 0x02, 0x02, 0x02, 0x00},
                                new long[]{
                                        -27273042329608L, -27273042329618L,
                                        -27273042329616L, -27273042329618L,
                                        -27273042329616L, -27273042329609L,
                                        -27273042329610L, -27273042329607L,
                                        -27273042329616L, -27273042329611L,
                                        -27273042329616L, -27273042329619L,
                                        -27273042329608L, -27273042329619L
                                },
                                0L, 0L, (byte) 1, true, true
                        )
                },
                new Range(-27273042329608L, -27273042329618L),
                new Range(-27273042329621L, -27273042329619L));
    }
}
