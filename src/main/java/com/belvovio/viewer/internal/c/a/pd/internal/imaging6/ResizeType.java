/*
 * Integer constants for the resize modes that Resizer.create dispatches on. They are also
 * registered by name with the EnumBase registry in the static block. Values 1 to 5 select
 * TileResizer, 6 and 7 select the two resamplers, and 0 makes create throw an out-of-range
 * exception.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ResizeType extends EnumBase {
    public static final int none = 0;
    public static final int leftTopToLeftTop = 1;
    public static final int rightTopToRightTop = 2;
    public static final int rightBottomToRightBottom = 3;
    public static final int leftBottomToLeftBottom = 4;
    public static final int centerToCenter = 5;
    public static final int lanczosResample = 6;
    public static final int nearestNeighbourResample = 7;

    // #region Constructors
    private ResizeType() {
    } // ResizeType()
    // #endregion Constructors

    // #region Enum Registration
    static {
        // The names and numbers here are declared separately from the int constants above and must
        // be kept matched with them by hand.
        register(new EnumBuilder(ResizeType.class, Integer.class) {
            {
                add("None", 0L);
                add("LeftTopToLeftTop", 1L);
                add("RightTopToRightTop", 2L);
                add("RightBottomToRightBottom", 3L);
                add("LeftBottomToLeftBottom", 4L);
                add("CenterToCenter", 5L);
                add("LanczosResample", 6L);
                add("NearestNeighbourResample", 7L);
            }
        });
    } // <clinit>
    // #endregion Enum Registration

} // end ResizeType
