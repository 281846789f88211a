/*
 * Builds one preset geometry table entirely from literal data: two adjust values, twenty-four
 * named formulas, six guide entries, one label entry, one path and two ranges. All of these are
 * created anew on every call.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Factory for creating preset geometry specification tables.
 */
class SpecTableFactory {

    /**
     * Constructs a {@link PresetGeometry2} from predefined {@link AdjustValue2},
     * {@link ShapeFormula}, {@link GuideEntry}, {@link LabelEntry}, {@link PresetPath}
     * and {@link Range} objects.
     *
     * @return A new instance of {@link PresetGeometry2} populated with predefined values.
     */
    public static PresetGeometry2 createSpecTable() {
        // The adjust values adj and vf start at 25000 and 115470. Each formula passes a name, a
        // byte operation code, three long arguments and a flag, and only the last four, hd2, cd4,
        // cd2 and 3cd4, set the flag to true. The path's command bytes are 1, five 2s and a
        // trailing 0, paired with twelve longs, two for each nonzero command. Long.MAX_VALUE fills
        // three slots of the label entry. No arithmetic is done on any constant here.
        return new PresetGeometry2(
                new AdjustValue2[]{
                        new AdjustValue2("adj", 25000L),
                        new AdjustValue2("vf", 115470L)
                },
                new ShapeFormula[]{
                        new ShapeFormula("maxAdj", (byte) 0, 50000L, -27273042329602L, -27273042329604L, false),
                        new ShapeFormula("a", (byte) 11, 0L, 27273042316901L, -27273042329612L, false),
                        new ShapeFormula("shd2", (byte) 0, -27273042329632L, 27273042316902L, 100000L, false),
                        new ShapeFormula("x1", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
                        new ShapeFormula("x2", (byte) 1, -27273042329610L, 0L, -27273042329615L, false),
                        new ShapeFormula("dy1", (byte) 13, -27273042329614L, 3600000L, 0L, false),
                        new ShapeFormula("y1", (byte) 1, -27273042329607L, 0L, -27273042329617L, false),
                        new ShapeFormula("y2", (byte) 1, -27273042329607L, -27273042329617L, 0L, false),
                        new ShapeFormula("q1", (byte) 0, -27273042329612L, -1L, 2L, false),
                        new ShapeFormula("q2", (byte) 1, -27273042329613L, -27273042329620L, 0L, false),
                        new ShapeFormula("q3", (byte) 3, -27273042329621L, 4L, 2L, false),
                        new ShapeFormula("q4", (byte) 3, -27273042329621L, 3L, 2L, false),
                        new ShapeFormula("q5", (byte) 3, -27273042329621L, -27273042329620L, 0L, false),
                        new ShapeFormula("q6", (byte) 2, -27273042329613L, -27273042329624L, -27273042329620L, false),
                        new ShapeFormula("q7", (byte) 0, -27273042329625L, -27273042329623L, -1L, false),
                        new ShapeFormula("q8", (byte) 1, -27273042329622L, -27273042329626L, 0L, false),
                        new ShapeFormula("il", (byte) 0, -27273042329602L, -27273042329627L, 24L, false),
                        new ShapeFormula("it", (byte) 0, -27273042329603L, -27273042329627L, 24L, false),
                        new ShapeFormula("ir", (byte) 1, -27273042329610L, 0L, -27273042329628L, false),
                        new ShapeFormula("ib", (byte) 1, -27273042329611L, 0L, -27273042329629L, false),
                        new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                        new GuideEntry(-27273042329616L, -27273042329619L, -27273042329633L),
                        new GuideEntry(-27273042329615L, -27273042329619L, -27273042329633L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329634L),
                        new GuideEntry(-27273042329615L, -27273042329618L, -27273042329635L),
                        new GuideEntry(-27273042329616L, -27273042329618L, -27273042329635L)
                },
                new LabelEntry[]{
                        new LabelEntry(false, 27273042316901L, 0L, -27273042329612L,
                                Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                                -27273042329615L, -27273042329609L)
                },
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{1, 2, 2, 2, 2, 2, 0},
                                new long[]{
                                        -27273042329608L, -27273042329607L,
                                        -27273042329615L, -27273042329618L,
                                        -27273042329616L, -27273042329618L,
                                        -27273042329610L, -27273042329607L,
                                        -27273042329616L, -27273042329619L,
                                        -27273042329615L, -27273042329619L
                                },
                                0L, 0L, (byte) 1, true, true
                        )
                },
                new Range(-27273042329628L, -27273042329629L),
                new Range(-27273042329630L, -27273042329631L)
        );
    }
}
