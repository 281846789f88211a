/*
 * Lists four exclusive lookup choices numbered 0 to 3, registered as a plain enum rather than
 * flags, so values are compared whole and never combined. The private constructor prevents
 * instances.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class LookupMode extends EnumBase {

    public static final int All = 0;
    public static final int CaseSensitive = 1;
    public static final int CaseInsensitive = 2;
    public static final int HandleToInfo = 3;

    static {
        register(new PlainEnumInfo(LookupMode.class, Integer.class) {
            {
                addConstant("All", 0);
                addConstant("CaseSensitive", 1);
                addConstant("CaseInsensitive", 2);
                addConstant("HandleToInfo", 3);
            }
        });
    }

    private LookupMode() {
    }
}
