/*
 * Registers seven justification names with EnumHelper as integer codes, Auto 0 through Kashida 6.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class TextJustify extends EnumHelper {
    static {
        register(new SimpleEnumInfo(TextJustify.class, Integer.class){
            {
                addValue("Auto", 0x000000L);
                // None is 1, not 0; Auto takes 0.
                addValue("None", 0x000001L);
                addValue("InterWord", 0x000002L);
                addValue("InterIdeograph", 0x000003L);
                addValue("InterCluster", 0x000004L);
                addValue("Distribute", 0x000005L);
                // Kashida 6 is the highest code.
                addValue("Kashida", 0x000006L);
            }
        });
    };

    private TextJustify() {
    }
}
