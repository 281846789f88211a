package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Controls direction and order if the flex container's main axis.
 */
public final class FlexDirection extends EnumHelper {

    static {
        // Values run 0 to 3, and Row holds 0, so a zero value lays items along the inline axis.
        // Each reverse value is one above its base: Row is 0 and RowReverse 1, Column is 2 and
        // ColumnReverse 3. The low bit therefore marks reversal and the high bit the block axis.
        register(new SimpleEnumInfo(FlexDirection.class, Integer.class) {
            {
                /**
                 * The flex container’s main axis has the same orientation as the inline axis of the current writing mode. The
                 * main-start and main-end directions are equivalent to the inline-start and inline-end directions, respectively, of
                 * the current writing mode.
                 */
                addConstant("Row", 0L);

                /**
                 * Same as "row" except the main-start and main-end directions are swapped.
                 */
                addConstant("RowReverse", 1L);

                /**
                 * The flex container’s main axis has the same orientation as the block axis of the current writing mode. The
                 * main-start and main-end directions are equivalent to the block-start and block-end directions, respectively, of
                 * the current writing mode.
                 */
                addConstant("Column", 2L);

                /**
                 * Same as "column" except the main-start and main-end directions are swapped.
                 */
                addConstant("ColumnReverse", 3L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link FlexDirection} class.
     */
    private FlexDirection() {
    }
}
