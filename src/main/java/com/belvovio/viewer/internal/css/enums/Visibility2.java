/*
 * Registers Show as 0 and Hide as 1 with EnumHelper when the class initializes.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class Visibility2 extends EnumHelper {
    static {
        register(new SimpleEnumInfo(Visibility2.class, Integer.class){
            {
                addValue("Show", 0x000000L);
                addValue("Hide", 0x000001L);
            }
        });
    };

    /**
     * Private, so callers cannot create instances.
     */
    private Visibility2() {
    }
}
