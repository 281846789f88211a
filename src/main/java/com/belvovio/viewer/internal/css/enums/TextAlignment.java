package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Text alignment in a text block.
 */
public final class TextAlignment extends EnumHelper {

    static {
        // Values run 0 to 3. Left and Right name the starting and ending edges, which are left and
        // right only for left-to-right text. A zero value aligns text to the starting edge.
        register(new SimpleEnumInfo(TextAlignment.class, Integer.class) {
            {
                /**
                 * Text is aligned to the starting edge of the block, which is on the left for left-to-right text.
                 */
                addConstant("Left", 0L);

                /**
                 * Text is aligned to the ending edge of the block, which is on the right for left-to-right text.
                 */
                addConstant("Right", 1L);

                /**
                 * Text is centered within the block by adding equal amount of free space to the starting and ending edges of the
                 * line.
                 */
                addConstant("Center", 2L);

                /**
                 * Justifies the text, adjusting the space between words or characters (for scripts without word separators, such as
                 * Chinese) to make both edges line up at the block's edges.
                 */
                addConstant("Justify", 3L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link TextAlignment} class.
     */
    private TextAlignment() {
    }
}
