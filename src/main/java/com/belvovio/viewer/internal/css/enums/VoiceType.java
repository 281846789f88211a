package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Voice type: male, female or child.
 */
public final class VoiceType extends EnumHelper {

    static {
        // Male holds 0, so a zero value selects the male voice. Female is 1 and Child is 2, and no
        // neutral value is registered.
        register(new SimpleEnumInfo(VoiceType.class, Integer.class) {
            {
                /**
                 * Male speaking voice.
                 */
                addConstant("Male", 0L);

                /**
                 * Female speaking voice.
                 */
                addConstant("Female", 1L);

                /**
                 * Child speaking voice.
                 */
                addConstant("Child", 2L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link VoiceType} class.
     */
    private VoiceType() {
    }
}
