/*
 * Registers TRANSPARENT as 1 and OPAQUE as 2 with EnumHelper in a static initializer, which runs
 * once when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.s.c.colormanagement;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class BackgroundMode extends EnumHelper {

    static {
        EnumHelper.register(new SimpleEnumInfo(BackgroundMode.class, Long.class) {
            {
                addValue("TRANSPARENT", 1L);
                addValue("OPAQUE", 2L);
            }
        });
    }

    /**
     * Private, so the class is never instantiated and exists only for its registration.
     */
    private BackgroundMode() {
    }
}
