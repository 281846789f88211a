package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Vertical align of inline element compare to other in line box.
 */
public final class VerticalAlignment extends EnumHelper {

    static {
        // Values run 0 to 11. Auto holds 0 and takes the parent's computed vertical-align, so a
        // zero value inherits rather than sitting on the baseline; Baseline is 1. Names shared
        // with DominantBaseline2 do not always share numbers: Baseline is 1 here and 0 there,
        // Central is 4 and 6, Middle is 5 and 7, and AfterEdge is 6 and 4. BeforeEdge and
        // TextBeforeEdge, 2 and 3, and Ideographic through Mathematical, 8 to 11, match in both,
        // so values must be mapped by name between the two types.
        register(new SimpleEnumInfo(VerticalAlignment.class, Integer.class) {
            {
                /**
                 * Replaces the value by the value of the inherited vertical-align value of the element’s parent (override
                 * inheritance). The vertical-align of the child box is altered to the computed vertical-align value of its parent.
                 */
                addConstant("Auto", 0L);

                /**
                 * Aligns the baseline type with the baseline of the parent.
                 */
                addConstant("Baseline", 1L);

                /**
                 * Aligns the top of the box (content area and padding) with the top of the line box.
                 */
                addConstant("BeforeEdge", 2L);

                /**
                 * Aligns the top of the box’s content area with the top of the line box.
                 */
                addConstant("TextBeforeEdge", 3L);

                /**
                 * Aligns the middle of the box with the middle of the parent's baseline box.
                 */
                addConstant("Central", 4L);

                /**
                 * Aligns the vertical midpoint of the box with the baseline of the parent box plus half the x-height of the parent.
                 */
                addConstant("Middle", 5L);

                /**
                 * Aligns the bottom of the box (content area and padding) with the bottom of the line box.
                 */
                addConstant("AfterEdge", 6L);

                /**
                 * Aligns the bottom of the box's content area with the bottom of the line box.
                 */
                addConstant("TextAfterEdge", 7L);

                /**
                 * Aligns the ideographic character face over the box's height baseline with the ideographic character face under
                 * the baseline of the parent with the greatest text baseline table.
                 */
                addConstant("Ideographic", 8L);

                /**
                 * Aligns the alphabetic baseline of the box with the parent box’s greatest alphabetic text baseline table.
                 */
                addConstant("Alphabetic", 9L);

                /**
                 * Aligns the hanging baseline of the box with the greatest hanging text baseline table in the line.
                 */
                addConstant("Hanging", 10L);

                /**
                 * Aligns the mathematical baseline of the box with the parent line box's mathematical baseline table value from the
                 * Baseline Table in the OpenType MATH table. If there is no OpenType MATH table, use the average of the baselines
                 * of the parent box’s current fontface for Latin and Ideographic scripts. If there are multiple math font in the
                 * parent line box, find the first match value from top of parent line box. If no value contained in parent line box
                 * return to using the average of the baselines of the parent box’s current fontface.
                 */
                addConstant("Mathematical", 11L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link VerticalAlignment} class.
     */
    private VerticalAlignment() {
    }
}
