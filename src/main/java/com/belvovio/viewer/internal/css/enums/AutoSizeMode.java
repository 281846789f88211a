package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Controls the way the element's font (mostly) should be auto-fitted to be placed in the constrained container.
 */
public final class AutoSizeMode extends EnumHelper {

    static {
        // Values run 0 to 3. Auto holds 0, so a zero value uses the given float value unchanged.
        // MaxSize, 3, is the only mode documented to break multi-line text into lines to fit the
        // container width, leaving its height as is.
        register(new SimpleEnumInfo(AutoSizeMode.class, Integer.class) {
            {
                /**
                 * The adjustment value will be the exact given float value (no auto adjustment).
                 */
                addConstant("Auto", 0L);

                /**
                 * The adjustment value will be the size of the user agent device font (or equivalent font-size).
                 */
                addConstant("FontSize", 1L);

                /**
                 * The adjustment value will be the height of a lowercase ‘x’ rendered in the font available to the user agent (or
                 * equivalent font-size).
                 */
                addConstant("TextSize", 2L);

                /**
                 * In case of multi-line text the text should fit in it's container width, the text will be broken to a few lines to
                 * fit all it's content inside (The height of the container won't be affected).
                 */
                addConstant("MaxSize", 3L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link AutoSizeMode} class.
     */
    private AutoSizeMode() {
    }
}
