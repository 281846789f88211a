package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Openness state of a rectangle element.
 */
public final class OpenCloseState extends EnumHelper {

    static {
        // Open holds 0, so a zero value means the element is open; Closed is 1, and no other state
        // is registered.
        register(new SimpleEnumInfo(OpenCloseState.class, Integer.class) {
            {
                /**
                 * Open state.
                 */
                addConstant("Open", 0L);

                /**
                 * Closed state.
                 */
                addConstant("Closed", 1L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link OpenCloseState} class.
     */
    private OpenCloseState() {
    }
}
