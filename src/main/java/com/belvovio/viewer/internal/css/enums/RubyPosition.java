/*
 * Registers four ruby positions, Before, After, InterCharacter and Inline, with EnumHelper as
 * values 0 to 3 at class initialization.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class RubyPosition extends EnumHelper {

    private RubyPosition() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(RubyPosition.class, Integer.class) {{
            addValue("Before", 0L);
            addValue("After", 1L);
            addValue("InterCharacter", 2L);
            addValue("Inline", 3L);
        }});
    }
}
