package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Baseline on which text characters will be sit with this type.
 */
public final class DominantBaseline2 extends EnumHelper {

    static {
        // Values run 0 to 11 in declaration order. Several names also appear in VerticalAlignment
        // with other numbers, e.g. Central is 6 here but 4 there, so convert between the two by
        // name, not by value.
        register(new SimpleEnumInfo(DominantBaseline2.class, Integer.class) {
            {
                /**
                 * The alignment-baseline is in effect.
                 */
                addConstant("Baseline", 0L);

                /**
                 * Use the script identified by the single-glyph scaling method to calculate the range of the dominant
                 * baselines.
                 */
                addConstant("UseScript", 1L);

                /**
                 * The box's top edge.
                 */
                addConstant("BeforeEdge", 2L);

                /**
                 * Same as "before-edge".
                 */
                addConstant("TextBeforeEdge", 3L);

                /**
                 * The box's bottom edge.
                 */
                addConstant("AfterEdge", 4L);

                /**
                 * Same as "after-edge".
                 */
                addConstant("TextAfterEdge", 5L);

                /**
                 * The middle of the box — midway between the top and bottom edges.
                 */
                addConstant("Central", 6L);

                addConstant("Middle", 7L);

                // BeforeEdge, TextBeforeEdge and Ideographic through Mathematical, 8 to 11, keep
                // the same numbers as in VerticalAlignment.
                addConstant("Ideographic", 8L);

                addConstant("Alphabetic", 9L);

                addConstant("Hanging", 10L);

                addConstant("Mathematical", 11L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link DominantBaseline2} class.
     */
    private DominantBaseline2() {
    }
}
