package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Type of border-collapse property: collapse borders or separate them.
 */
public final class BorderCollapseMode extends EnumHelper {

    static {
        // Collapse holds 0, so a zero value collapses adjacent borders; Separate, 1, keeps the
        // borders apart.
        register(new SimpleEnumInfo(BorderCollapseMode.class, Integer.class) {
            {
                /**
                 * Collapse borders.
                 */
                addConstant("Collapse", 0L);

                /**
                 * Not stacked separated borders.
                 */
                addConstant("Separate", 1L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link BorderCollapseMode} class.
     */
    private BorderCollapseMode() {
    }
}
