/*
 * Names the nine token-list parameters, from output to errhelp, with codes 1 to 9, and maps codes
 * back to them through a static catalog. The catalog is filled lazily by nameOf or getAll,
 * whichever runs first, and after that both read the same map.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

final class TokenListParam {
    /**
     * Codes 1 to 9 are the only ones registered in the catalog; the CODE_ constants below are not
     * added to it.
     */
    static final TokenListParam OUTPUT = new TokenListParam(1, "output");
    static final TokenListParam EVERYPAR = new TokenListParam(2, "everypar");
    static final TokenListParam EVERYMATH = new TokenListParam(3, "everymath");
    static final TokenListParam EVERYDISPLAY = new TokenListParam(4, "everydisplay");
    static final TokenListParam EVERYHBOX = new TokenListParam(5, "everyhbox");
    static final TokenListParam EVERYVBOX = new TokenListParam(6, "everyvbox");
    static final TokenListParam EVERYJOB = new TokenListParam(7, "everyjob");
    static final TokenListParam EVERYCR = new TokenListParam(8, "everycr");
    static final TokenListParam ERRHELP = new TokenListParam(9, "errhelp");
    static final int CODE_10A = 10;
    static final int CODE_10B = 10;
    static final int CODE_10C = 10;
    static final int CODE_11A = 11;
    static final int CODE_11B = 11;
    static final int CODE_11C = 11;
    static final int CODE_12 = 12;
    static final int CODE_13 = 13;
    static final int CODE_14 = 14;
    static final int CODE_15 = 15;
    /**
     * Stays empty until registerAll runs, and its emptiness is the signal that registration has
     * not happened yet.
     */
    private static final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3<Integer, TokenListParam> catalogByCode = new Dictionary3<Integer, TokenListParam>();
    private final int code;
    private final String name;

    TokenListParam(int code, String name) {
        this.code = code;
        this.name = name;
    }

    int getCode() {
        return this.code;
    }

    String getName() {
        return this.name;
    }

    static String nameOf(int code) {
        // Fills the catalog on first use, as getAll does, before reading it.
        if (catalogByCode.size() == 0)
            registerAll();
        // For example, nameOf(4) returns "everydisplay".
        return catalogByCode.get_Item(code).name;
    }

    private static void register(TokenListParam param) {
        catalogByCode.addItem(param.code, param);
    }

    /**
     * Each constant is added once under its own code, so the catalog ends with nine entries.
     */
    private static void registerAll() {
        register(OUTPUT);
        register(EVERYPAR);
        register(EVERYMATH);
        register(EVERYDISPLAY);
        register(EVERYHBOX);
        register(EVERYVBOX);
        register(EVERYJOB);
        register(EVERYCR);
        register(ERRHELP);
    }

    static com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator<TokenListParam> getAll() {
        // Same size check as in nameOf, so whichever of the two methods runs first fills the
        // catalog and the other reuses it.
        if (catalogByCode.size() == 0)
            registerAll();
        return catalogByCode.getValues().iterator();
    }
}
