package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * TeX show modes (\show, \showthe, etc.). Identifies which diagnostic form is
 * being requested.
 */
final class ShowMode extends EnumBase {

    public static final int SHOW = 0;
    public static final int SHOW_BOX = 1;
    public static final int SHOW_THE = 2;
    public static final int SHOW_LISTS = 3;
    /**
     * RESERVED_4 and RESERVED_6 have no registered names, so only five of the seven values can be
     * looked up by name.
     */
    public static final int RESERVED_4 = 4;
    public static final int SHOW_TOKENS = 5;
    public static final int RESERVED_6 = 6;

    static {
        EnumBase.register(new EnumBase.EnumBuilder(ShowMode.class, Integer.class) {{
            add("Show", SHOW);
            add("ShowBox", SHOW_BOX);
            add("ShowThe", SHOW_THE);
            add("ShowLists", SHOW_LISTS);
            add("ShowTokens", SHOW_TOKENS);
        }});
    }

    private ShowMode() {
    }
}
