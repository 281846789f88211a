/*
 * Registers six link targets with EnumHelper as integer codes, Current 0 through String 5.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class LinkTarget extends EnumHelper {
    static {
        register(new SimpleEnumInfo(LinkTarget.class, Integer.class){
            {
                addValue("Current", 0x000000L);
                addValue("Root", 0x000001L);
                addValue("Parent", 0x000002L);
                addValue("New", 0x000003L);
                addValue("Modal", 0x000004L);
                // "String" is only the name of code 5; it has no tie to java.lang.String.
                addValue("String", 0x000005L);
            }
        });
    };

    private LinkTarget() {
    }
}
