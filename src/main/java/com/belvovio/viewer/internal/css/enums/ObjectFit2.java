/*
 * Registers four fit modes with EnumHelper as integer codes: Fill 0, Hidden 1, Meet 2 and Slice 3.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class ObjectFit2 extends EnumHelper {
    static {
        register(new SimpleEnumInfo(ObjectFit2.class, Integer.class){
            {
                addValue("Fill", 0x000000L);
                addValue("Hidden", 0x000001L);
                addValue("Meet", 0x000002L);
                addValue("Slice", 0x000003L);
            }
        });
    };

    /**
     * Private constructor; the class is never instantiated.
     */
    private ObjectFit2() {
    }
}
