/*
 * Registers four position names with EnumHelper, numbered 0 to 3: Over, Under, Right, Left.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class TextPosition extends EnumHelper {

    private TextPosition() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(TextPosition.class, Integer.class) {
            {
                this.addValue("Over", 0L);
                this.addValue("Under", 1L);
                // Right takes 2 and Left 3, the reverse of the left-before-right order in
                // TextAlignLast.
                this.addValue("Right", 2L);
                this.addValue("Left", 3L);
            }
        });
    }
}
