/*
 * Registers three box-sizing names with EnumHelper, numbered 0 to 2: BorderBox, PaddingBox,
 * ContentBox.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class BoxSizing extends EnumHelper {

    /**
     * The private constructor keeps callers from creating instances; the class exists for its
     * static registration.
     */
    private BoxSizing() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(BoxSizing.class, Integer.class) {
            {
                this.addValue("BorderBox", 0L);
                this.addValue("PaddingBox", 1L);
                this.addValue("ContentBox", 2L);
            }
        });
    }
}
