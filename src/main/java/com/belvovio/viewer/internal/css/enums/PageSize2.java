/*
 * Registers eight paper size names with EnumHelper as integer codes, A5 0 through Ledger 7.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class PageSize2 extends EnumHelper {
    static {
        register(new SimpleEnumInfo(PageSize2.class, Integer.class){
            {
                // Codes follow list order only: A5 0, A4 1, A3 2, then the B sizes at 3 and 4.
                addValue("A5", 0x000000L);
                addValue("A4", 0x000001L);
                addValue("A3", 0x000002L);
                addValue("B5", 0x000003L);
                addValue("B4", 0x000004L);
                addValue("Letter", 0x000005L);
                addValue("Legal", 0x000006L);
                addValue("Ledger", 0x000007L);
            }
        });
    };

    private PageSize2() {
    }
}
