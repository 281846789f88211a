package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Constants 0 to 5 each have exactly one registered name. A new kind needs both a constant and an
 * add call.
 */
final class ListItemKind extends EnumBase {

    public static final int FIL = 0;
    public static final int FILL = 1;
    public static final int SS = 2;
    public static final int FIL_NEG = 3;
    public static final int SKIP = 4;
    public static final int M_SKIP = 5;

    static {
        EnumBase.register(new EnumBase.EnumBuilder(ListItemKind.class, Integer.class) {{
            add("Fil", FIL);
            add("Fill", FILL);
            add("Ss", SS);
            add("FilNeg", FIL_NEG);
            add("Skip", SKIP);
            add("MSkip", M_SKIP);
        }});
    }

    private ListItemKind() {
    }
}
