/*
 * Registers the two polygon fill rules with EnumHelper as a simple mapping, ALTERNATE to 1 and
 * WINDING to 2, at class initialization.
 */
package com.belvovio.viewer.internal.c.a.s.c.colormanagement;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class PolyFillMode extends EnumHelper {

    static {
        EnumHelper.register(new SimpleEnumInfo(PolyFillMode.class, Long.class) {
            {
                addValue("ALTERNATE", 1L);
                addValue("WINDING", 2L);
            }
        });
    }

    private PolyFillMode() {
    }
}
