/*
 * Registers sixteen anchor names with EnumHelper as consecutive integer codes 0 to 15, grouped as
 * five top, five bottom, three left and three right positions.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class PlacementAnchor extends EnumHelper {
    static {
        register(new SimpleEnumInfo(PlacementAnchor.class, Integer.class){
            {
                // Top names hold 0 to 4 and bottom names 5 to 9, each run going corner, side,
                // center, side, corner.
                addValue("TopLeftCorner", 0x000000L);
                addValue("TopLeft", 0x000001L);
                addValue("TopCenter", 0x000002L);
                addValue("TopRight", 0x000003L);
                addValue("TopRightCorner", 0x000004L);
                addValue("BottomLeftCorner", 0x000005L);
                addValue("BottomLeft", 0x000006L);
                addValue("BottomCenter", 0x000007L);
                addValue("BottomRight", 0x000008L);
                addValue("BottomRightCorner", 0x000009L);
                // The left and right runs start at 0x00000aL, which is 10, and end with
                // RightBottom at 15.
                addValue("LeftTop", 0x00000aL);
                addValue("LeftMiddle", 0x00000bL);
                addValue("LeftBottom", 0x00000cL);
                addValue("RightTop", 0x00000dL);
                addValue("RightMiddle", 0x00000eL);
                addValue("RightBottom", 0x00000fL);
            }
        });
    };

    private PlacementAnchor() {
    }
}
