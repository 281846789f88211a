/*
 * Declares three int clip-mode codes, 0, 1 and 2, and registers each under its own name through
 * EnumBase on class initialization; the private constructor keeps the class from being
 * instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ClipMode extends EnumBase {

    private ClipMode() {
    }

    static {
        EnumBase.register(new ClipModeConstants());
    }

    public static final int save = 0;

    public static final int restore = 1;

    public static final int inclusive = 2;

    private static final class ClipModeConstants extends ConstantEnumBuilder {

        ClipModeConstants() {
            super(ClipMode.class, Integer.class);

            addConstant("CLIP_SAVE", 0L);
            addConstant("CLIP_RESTORE", 1L);
            addConstant("CLIP_INCLUSIVE", 2L);
        }
    }

}
