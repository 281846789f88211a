package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Controls whether the flex container is single-line or multi-line.
 */
public final class FlexWrap extends EnumHelper {

    static {
        // Nowrap holds 0, so a zero value keeps the container single-line. WrapReverse, 2, wraps
        // like Wrap but swaps cross-start and cross-end.
        register(new SimpleEnumInfo(FlexWrap.class, Integer.class) {
            {
                /**
                 * The flex container is single-line.
                 */
                addConstant("Nowrap", 0L);

                /**
                 * The flex container is multi-line.
                 */
                addConstant("Wrap", 1L);

                /**
                 * Behaves the same as "wrap" but cross-start will be at cross-end of the container and vise versa.
                 */
                addConstant("WrapReverse", 2L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link FlexWrap} class.
     */
    private FlexWrap() {
    }
}
