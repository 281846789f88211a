/*
 * Integer codes choosing how member names are matched. Unlike the flag classes, these are
 * exclusive values from 0 to 3, not bits, so they are compared by equality and not combined. The
 * static block registers each name through EnumBuilder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Способ сопоставления имен членов MemberInfo
 */
public final class NameMatchMode extends EnumBase {
    private NameMatchMode() {
    }

    /**
     * Все члены.
     */
    public static final int All = 0;
    /**
     * Сопоставление имен с учетом регистра.
     */
    public static final int CaseSensitive = 1;
    /**
     * Сопоставление имен без учета регистра.
     */
    public static final int CaseInsensitive = 2;
    /**
     * Сопоставление по описателю.
     */
    public static final int HandleToInfo = 3;

    static {
        // Each value is widened to long for addValue, and Integer.class records the underlying
        // type. Adding a mode means adding both a constant and an addValue line here.
        EnumBase.register(new EnumBuilder(NameMatchMode.class, Integer.class) {{
           addValue("All", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.NameMatchMode.All);
           addValue("CaseSensitive", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.NameMatchMode.CaseSensitive);
           addValue("CaseInsensitive", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.NameMatchMode.CaseInsensitive);
           addValue("HandleToInfo", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.NameMatchMode.HandleToInfo);
        }});
    }
}
