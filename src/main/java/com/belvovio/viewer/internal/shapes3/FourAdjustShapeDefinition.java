/*
 * Builds the preset geometry description for one shape as a single nested PresetGeometry2 value,
 * holding four adjust values, twenty-two named formulas, four guide entries, four label entries,
 * one path and two ranges. The class has no fields, and each call to its static builder creates
 * every array and entry anew. Formulas are listed in a fixed order, with each maxAdj entry
 * directly before its matching a entry, though not in numeric order, since maxAdj2 and a2 come
 * first.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Preset geometry definition with four adjust values.
 */
class FourAdjustShapeDefinition {

    /**
     * Builds four adjust shape definition.
     */
    public static PresetGeometry2 buildFourAdjustDefinition() {
        // The adjust defaults are 25000, 25000, 25000 and 64977. Of the twenty-two formulas, only
        // the last three (3cd4, cd2 and cd4) pass true as their final argument. Each of the four
        // label entries carries the same positive constant as one of formulas a1 to a4. The first
        // two entries put Long.MAX_VALUE in their second to fourth slots, and the last two put it
        // in their fifth to seventh slots. The single path pairs twelve codes with twenty-two
        // coordinate values, and the path's four trailing arguments match the other preset builder
        // here.
        return new PresetGeometry2(
                new AdjustValue2[]{
                        new AdjustValue2("adj1", 25000L),
                        new AdjustValue2("adj2", 25000L),
                        new AdjustValue2("adj3", 25000L),
                        new AdjustValue2("adj4", 64977L),
                },
                new ShapeFormula[]{
                        new ShapeFormula("maxAdj2", (byte) 0, 50000L, -27273042329603L, -27273042329604L, false),
                        new ShapeFormula("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false),
                        new ShapeFormula("maxAdj1", (byte) 0, -27273042329613L, 2L, 1L, false),
                        new ShapeFormula("a1", (byte) 11, 0L, 27273042316901L, -27273042329614L, false),
                        new ShapeFormula("maxAdj3", (byte) 0, 100000L, -27273042329602L, -27273042329604L, false),
                        new ShapeFormula("a3", (byte) 11, 0L, 27273042316903L, -27273042329616L, false),
                        new ShapeFormula("q2", (byte) 0, -27273042329617L, -27273042329604L, -27273042329602L, false),
                        new ShapeFormula("maxAdj4", (byte) 1, 100000L, 0L, -27273042329618L, false),
                        new ShapeFormula("a4", (byte) 11, 0L, 27273042316904L, -27273042329619L, false),
                        new ShapeFormula("dy1", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
                        new ShapeFormula("dy2", (byte) 0, -27273042329604L, -27273042329615L, 200000L, false),
                        new ShapeFormula("y1", (byte) 1, -27273042329607L, 0L, -27273042329621L, false),
                        new ShapeFormula("y2", (byte) 1, -27273042329607L, 0L, -27273042329622L, false),
                        new ShapeFormula("y3", (byte) 1, -27273042329607L, -27273042329622L, 0L, false),
                        new ShapeFormula("y4", (byte) 1, -27273042329607L, -27273042329621L, 0L, false),
                        new ShapeFormula("dx3", (byte) 0, -27273042329604L, -27273042329617L, 100000L, false),
                        new ShapeFormula("x3", (byte) 1, -27273042329610L, 0L, -27273042329627L, false),
                        new ShapeFormula("x2", (byte) 0, -27273042329602L, -27273042329620L, 100000L, false),
                        new ShapeFormula("x1", (byte) 0, -27273042329629L, 1L, 2L, false),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329630L, -27273042329609L, -27273042329631L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329632L),
                        new GuideEntry(-27273042329630L, -27273042329611L, -27273042329633L),
                        new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                },
                new LabelEntry[]{
                        new LabelEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, -27273042329614L, -27273042329628L, -27273042329624L),
                        new LabelEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 0L, -27273042329612L, -27273042329610L, -27273042329623L),
                        new LabelEntry(false, 27273042316903L, 0L, -27273042329616L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329628L, -27273042329609L),
                        new LabelEntry(false, 27273042316904L, 0L, -27273042329619L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329629L, -27273042329611L),
                },
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{0x01, 0x02, 0x02, 0x02, 0x02, 0x02, 0x02, 0x02, 0x02, 0x02, 0x02, 0x00},
                                new long[]{
                                        -27273042329608L, -27273042329609L,
                                        -27273042329629L, -27273042329609L,
                                        -27273042329629L, -27273042329624L,
                                        -27273042329628L, -27273042329624L,
                                        -27273042329628L, -27273042329623L,
                                        -27273042329610L, -27273042329607L,
                                        -27273042329628L, -27273042329626L,
                                        -27273042329628L, -27273042329625L,
                                        -27273042329629L, -27273042329625L,
                                        -27273042329629L, -27273042329611L,
                                        -27273042329608L, -27273042329611L
                                },
                                0L, 0L, (byte) 1, true, true
                        )
                },
                new Range(-27273042329608L, -27273042329609L),
                new Range(-27273042329629L, -27273042329611L));
    }
}
