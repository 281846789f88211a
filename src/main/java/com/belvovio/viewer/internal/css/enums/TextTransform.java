package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Transformation type.
 */
public final class TextTransform extends EnumHelper {

    static {
        // None is 3, not 0, so a zero value capitalizes the first character of each word.
        register(new SimpleEnumInfo(TextTransform.class, Integer.class) {
            {
                /**
                 * Puts the first character of each word in uppercase.
                 */
                addConstant("Capitalize", 0L);

                /**
                 * Puts all characters in uppercase.
                 */
                addConstant("Uppercase", 1L);

                /**
                 * Puts all characters in lowercase.
                 */
                addConstant("Lowercase", 2L);

                /**
                 * No transformation.
                 */
                addConstant("None", 3L);

                // FullWidth is registered after None and has no description; at 4 it is the
                // highest value.
                addConstant("FullWidth", 4L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link TextTransform} class.
     */
    private TextTransform() {
    }
}
