package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Controls the way various items (such as names, text, tokens etc.) will be treated (compressed or obfuscated).
 */
public final class IdentifierKind extends EnumHelper {

    static {
        // Code holds 0, so a zero value means the identifier is renamed; None, 1, keeps the string
        // literal.
        register(new SimpleEnumInfo(IdentifierKind.class, Integer.class) {
            {
                /**
                 * The identifier will be renamed.
                 */
                addConstant("Code", 0L);

                /**
                 * The string just will be processed literally.
                 */
                addConstant("None", 1L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link IdentifierKind} class.
     */
    private IdentifierKind() {
    }
}
