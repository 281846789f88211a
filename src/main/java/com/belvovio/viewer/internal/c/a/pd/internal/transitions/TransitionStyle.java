package com.belvovio.viewer.internal.c.a.pd.internal.transitions;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Integer constants for the twelve transition styles, numbered 0 to 11 and registered with
 * EnumBase under display names. PdfTransition converts these values to and from names and uses
 * RANDOM (6) as its default style.
 */
public final class TransitionStyle extends EnumBase {
    public static final int SPLIT = 0;
    public static final int BLINDS = 1;
    public static final int BOX = 2;
    public static final int WIPE = 3;
    public static final int DISSOLVE = 4;
    public static final int GLITTER = 5;
    public static final int RANDOM = 6;
    public static final int FLY = 7;
    public static final int PUSH = 8;
    public static final int COVER = 9;
    public static final int UNCOVER = 10;
    public static final int FADE = 11;

    static {
        EnumBase.register(new EnumBuilder(TransitionStyle.class, Integer.class) {
            {
                addConstant("Split", 0L);
                addConstant("Blinds", 1L);
                addConstant("Box", 2L);
                addConstant("Wipe", 3L);
                addConstant("Dissolve", 4L);
                addConstant("Glitter", 5L);
                // RANDOM is registered under the name R rather than a spelled-out name like the
                // others, so any lookup by display name must use R.
                addConstant("R", 6L);
                addConstant("Fly", 7L);
                addConstant("Push", 8L);
                addConstant("Cover", 9L);
                addConstant("Uncover", 10L);
                addConstant("Fade", 11L);
            }
        });
    }

    private TransitionStyle() {
    }
}
