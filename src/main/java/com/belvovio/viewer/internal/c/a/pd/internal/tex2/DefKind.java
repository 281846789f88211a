package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Constants 0 to 6 follow the commented commands in order. Each constant needs a matching add call
 * in the static block to have a registered name.
 */
final class DefKind extends EnumBase {

    public static final int CHAR_DEF = 0;       // \chardef
    public static final int MATH_CHAR_DEF = 1;  // \mathchardef
    public static final int COUNT_DEF = 2;      // \countdef
    public static final int DIMEN_DEF = 3;      // \dimendef
    public static final int SKIP_DEF = 4;       // \skipdef
    public static final int MU_SKIP_DEF = 5;    // \muskipdef
    public static final int TOKS_DEF = 6;       // \toksdef

    static {
        EnumBase.register(new EnumBase.EnumBuilder(DefKind.class, Integer.class) {{
            add("CharDef", CHAR_DEF);
            add("MathCharDef", MATH_CHAR_DEF);
            add("CountDef", COUNT_DEF);
            add("DimenDef", DIMEN_DEF);
            add("SkipDef", SKIP_DEF);
            add("MuSkipDef", MU_SKIP_DEF);
            add("ToksDef", TOKS_DEF);
        }});
    }

    private DefKind() {
    }
}
