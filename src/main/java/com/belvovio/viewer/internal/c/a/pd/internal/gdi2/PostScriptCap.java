/*
 * Declares four int cap codes, -2, 0, 1 and 2, and registers their names with EnumBase; -1 is left
 * unused.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PostScriptCap extends EnumBase {

    private PostScriptCap() {
    }

    static {
        EnumBase.register(new PostScriptCapConstants());
    }

    /**
     * notSet is -2, set apart from the non-negative cap values so it cannot be confused with any
     * of them.
     */
    public static final int notSet = -2;

    public static final int flatCap = 0;

    public static final int roundCap = 1;

    public static final int squareCap = 2;

    private static final class PostScriptCapConstants extends ConstantEnumBuilder {

        PostScriptCapConstants() {
            super(PostScriptCap.class, Integer.class);
            addConstant("PostScriptNotSet", -2L);
            addConstant("PostScriptFlatCap", 0L);
            addConstant("PostScriptRoundCap", 1L);
            addConstant("PostScriptSquareCap", 2L);
        }
    }

}
