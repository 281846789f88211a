/*
 * Registers the resize modes None, Both, Horizontal and Vertical with EnumHelper as values 0 to 3
 * when the class initializes.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class ResizeMode extends EnumHelper {

    private ResizeMode() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(ResizeMode.class, Integer.class) {{
            addValue("None", 0L);
            addValue("Both", 1L);
            addValue("Horizontal", 2L);
            addValue("Vertical", 3L);
        }});
    }
}
