package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/** Print selector values: where output is sent. */
final class PrintMode extends EnumBase {
    /**
     * Values run from 16 to 21, not from 0. Each registered name must stay paired with its
     * constant.
     */
    static final int NO_PRINT = 16;
    static final int TERM_ONLY = 17;
    static final int LOG_ONLY = 18;
    static final int TERM_AND_LOG = 19;
    static final int PSEUDO = 20;
    static final int NEW_STRING = 21;

    static {
        EnumBase.register(new EnumBase.EnumBuilder(PrintMode.class, Integer.class) {{
            add("NoPrint", NO_PRINT);
            add("TermOnly", TERM_ONLY);
            add("LogOnly", LOG_ONLY);
            add("TermAndLog", TERM_AND_LOG);
            add("Pseudo", PSEUDO);
            add("NewString", NEW_STRING);
        }});
    }

    private PrintMode() {
    }
}
