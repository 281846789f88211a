/*
 * Registers eighteen cursor names with EnumHelper as consecutive integer codes from Auto 0 to Url
 * 17; the register call runs once, when the class initializes.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class Cursor extends EnumHelper {
    static {
        register(new SimpleEnumInfo(Cursor.class, Integer.class){
            {
                addValue("Auto", 0x000000L);
                addValue("Crosshair", 0x000001L);
                addValue("Default", 0x000002L);
                addValue("Pointer", 0x000003L);
                addValue("Move", 0x000004L);
                addValue("EResize", 0x000005L);
                addValue("NEResize", 0x000006L);
                addValue("NWResize", 0x000007L);
                addValue("NResize", 0x000008L);
                addValue("SEResize", 0x000009L);
                // From here the hex digits pass 9: 0x00000aL is 10, so SWResize is 10 and WResize
                // is 12.
                addValue("SWResize", 0x00000aL);
                addValue("SResize", 0x00000bL);
                addValue("WResize", 0x00000cL);
                addValue("Text", 0x00000dL);
                addValue("Wait", 0x00000eL);
                addValue("Progress", 0x00000fL);
                addValue("Help", 0x000010L);
                // Url ends the list at 0x000011L, which is 17.
                addValue("Url", 0x000011L);
            }
        });
    };

    private Cursor() {
    }
}
