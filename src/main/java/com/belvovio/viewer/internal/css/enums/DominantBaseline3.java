/*
 * Registers twelve baseline names with EnumHelper as consecutive integer codes, Auto 0 through
 * TextBeforeEdge 11, when the class initializes.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class DominantBaseline3 extends EnumHelper {
    static {
        register(new SimpleEnumInfo(DominantBaseline3.class, Integer.class){
            {
                addValue("Auto", 0x000000L);
                addValue("UseScript", 0x000001L);
                addValue("NoChange", 0x000002L);
                addValue("ResetSize", 0x000003L);
                // Alphabetic is 4 here while BaselineShift gives the same name 5, so codes for one
                // name differ between the two classes.
                addValue("Alphabetic", 0x000004L);
                addValue("Hanging", 0x000005L);
                addValue("Ideographic", 0x000006L);
                addValue("Mathematical", 0x000007L);
                addValue("Central", 0x000008L);
                addValue("Middle", 0x000009L);
                addValue("TextAfterEdge", 0x00000aL);
                // 0x00000bL is 11, the last code.
                addValue("TextBeforeEdge", 0x00000bL);
            }
        });
    };

    private DominantBaseline3() {
    }
}
