/*
 * Registers five named long values, 0 through 4, for RefreshPolicy with EnumHelper when the class
 * is loaded. The class itself holds no state and cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class RefreshPolicy extends EnumHelper {
    static {
        // The values are registered with Integer as the value type alongside RefreshPolicy.class.
        register(new SimpleEnumInfo(RefreshPolicy.class, Integer.class) {
            {
                addValue("NotDefined", 0L);
                addValue("rNever", 1L);
                addValue("rAlways", 2L);
                addValue("rWhenNotActive", 3L);
                addValue("rDefault", 4L);
            }
        });
    }

    private RefreshPolicy() {
    }
}
