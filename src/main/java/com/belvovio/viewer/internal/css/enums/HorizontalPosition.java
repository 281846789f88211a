/*
 * Registers eleven position names with EnumHelper as integer codes 0 through 10, LeftSide first
 * and Rightwards last.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class HorizontalPosition extends EnumHelper {
    static {
        register(new SimpleEnumInfo(HorizontalPosition.class, Integer.class){
            {
                // LeftSide and RightSide bound the positional run at 0 and 8.
                addValue("LeftSide", 0x000000L);
                addValue("FarLeft", 0x000001L);
                addValue("Left", 0x000002L);
                addValue("CenterLeft", 0x000003L);
                addValue("Center", 0x000004L);
                addValue("CenterRight", 0x000005L);
                addValue("Right", 0x000006L);
                addValue("FarRight", 0x000007L);
                addValue("RightSide", 0x000008L);
                // Leftwards 9 and Rightwards 10, written 0x00000aL, follow the nine fixed
                // positions LeftSide 0 to RightSide 8.
                addValue("Leftwards", 0x000009L);
                addValue("Rightwards", 0x00000aL);
            }
        });
    };

    private HorizontalPosition() {
    }
}
