package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Defines whether lines of text are laid out horizontally or vertically and the direction in which blocks progress.
 */
public final class WritingMode extends EnumHelper {

    static {
        // Values run 0 to 5 in declaration order, and MixedRight holds 0, so a zero value selects
        // the mixed mode. Upright, 1, is documented as establishing horizontal typographic mode,
        // while SidewaysRight, 2, and SidewaysLeft, 3, establish vertical typographic mode.
        // UseGlyphOrientation, 5, is documented as legal only on inline-level elements and
        // otherwise behaves as SidewaysLeft.
        register(new SimpleEnumInfo(WritingMode.class, Integer.class) {
            {
                /**
                 * For portions of text that are rotated 90° clockwise for vertical writing modes, it is as if the mixed writing
                 * mode collapses to horizontal. For text which is not rotated, both horizontal -tb and vertical-* glyphs appear as
                 * they are normally drawn.
                 */
                addConstant("MixedRight", 0L);

                /**
                 * Lines flow vertically. Horizontal typographic mode is established.
                 */
                addConstant("Upright", 1L);

                /**
                 * Lines flow vertically. The writing mode is rotated with a top-left orientation. Vertical typographic mode is
                 * established.
                 */
                addConstant("SidewaysRight", 2L);

                /**
                 * Lines flow vertically. The writing mode is rotated with a bottom-right orientation. Vertical typographic mode is
                 * established.
                 */
                addConstant("SidewaysLeft", 3L);

                /**
                 * On elements with a writing mode of horizontal -tb, behaves as horizontal. On elements with a vertical writing
                 * mode, behaves as sideways-rl for characters that are intended to be set sideways, and as horizontal for
                 * characters that are intended to be set upright.
                 */
                addConstant("Sideways", 4L);

                /**
                 * Only legal on inline-level elements, 'sideways-left'. Elements fallback to sideways-left and the element boxes
                 * are kept sideways-left. Behaves as sideways-left.
                 */
                addConstant("UseGlyphOrientation", 5L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link WritingMode} class.
     */
    private WritingMode() {
    }
}
