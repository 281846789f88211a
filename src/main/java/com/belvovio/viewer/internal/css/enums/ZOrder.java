/*
 * Registers the stacking names Above, Behind, Front and Back with EnumHelper as values 0 to 3 when
 * the class initializes.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class ZOrder extends EnumHelper {

    private ZOrder() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(ZOrder.class, Integer.class) {{
            addValue("Above", 0L);
            addValue("Behind", 1L);
            addValue("Front", 2L);
            addValue("Back", 3L);
        }});
    }
}
