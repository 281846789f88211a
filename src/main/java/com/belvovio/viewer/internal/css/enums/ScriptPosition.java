package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Position of script relative to surrounding text.
 */
public final class ScriptPosition extends EnumHelper {

    static {
        // Normal holds 0, so a zero value means no super- or subscripting. Sub is 1 and Super is
        // 2, and a single value holds only one of them.
        register(new SimpleEnumInfo(ScriptPosition.class, Integer.class) {
            {
                /**
                 * No super- or subscripting.
                 */
                addConstant("Normal", 0L);

                /**
                 * Inferior script.
                 */
                addConstant("Sub", 1L);

                /**
                 * Superior script.
                 */
                addConstant("Super", 2L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link ScriptPosition} class.
     */
    private ScriptPosition() {
    }
}
