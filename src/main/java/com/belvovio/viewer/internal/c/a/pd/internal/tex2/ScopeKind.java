package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;

/** Definition prefix flags (\long, \outer, \global). */
@Flags
final class ScopeKind extends EnumBase {

    /**
     * Values are powers of two so they can be OR-ed; LONG|GLOBAL is 5. EXTRA has no registered
     * name.
     */
    public static final int NONE = 0;
    public static final int LONG = 1;
    public static final int OUTER = 2;
    public static final int GLOBAL = 4;
    public static final int EXTRA = 8;

    static {
        register(new ValueBuilder(ScopeKind.class, Integer.class) {{
            add("None", NONE);
            add("Long", LONG);
            add("Outer", OUTER);
            add("Global", GLOBAL);
        }});
    }

    private ScopeKind() {
    }
}
