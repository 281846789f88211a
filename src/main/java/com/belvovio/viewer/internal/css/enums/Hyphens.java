/*
 * Registers None 0, Manual 1 and Auto 2 as integer codes with EnumHelper.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class Hyphens extends EnumHelper {
    static {
        // Executed once per class loader, during class initialization.
        register(new SimpleEnumInfo(Hyphens.class, Integer.class){
            {
                addValue("None", 0x000000L);
                addValue("Manual", 0x000001L);
                addValue("Auto", 0x000002L);
            }
        });
    };

    private Hyphens() {
    }
}
