/*
 * Integer constants for transition directions, registered with EnumBase under display names so
 * that each value can be mapped to and from text. NONE takes 316, just above the largest other
 * value, so it does not clash with any of them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.transitions;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class TransitionDirection extends EnumBase {
    public static final int LEFT_TO_RIGHT = 0;
    public static final int BOTTOM_TO_TOP = 90;
    public static final int RIGHT_TO_LEFT = 180;
    public static final int TOP_TO_BOTTOM = 270;
    public static final int TOP_LEFT_TO_BOTTOM_RIGHT = 315;
    public static final int NONE = 316;

    static {
        // Each registered name must carry the same number as its matching field above.
        EnumBase.register(new EnumBuilder(TransitionDirection.class, Integer.class) {
            {
                addConstant("LeftToRight", 0L);
                addConstant("BottomToTop", 90L);
                addConstant("RightToLeft", 180L);
                addConstant("TopToBottom", 270L);
                addConstant("TopLeftToBottomRight", 315L);
                addConstant("None", 316L);
            }
        });
    }

    private TransitionDirection() {
    }
}
