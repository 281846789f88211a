/*
 * Int constants 0..4 for five priority levels, registered with EnumBase under display names; the
 * private constructor prevents instances. ManagedThread.setPriority maps them to Java priorities
 * as value*2+2, giving 2, 4, 6, 8 and 10.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public final class ThreadPriority extends EnumBase {
    public static final int LOWEST = 0;

    public static final int BELOW_NORMAL = 1;

    public static final int NORMAL = 2;

    public static final int ABOVE_NORMAL = 3;

    public static final int HIGHEST = 4;

    private ThreadPriority() {
    }

    static {
        register(new ConstantEnumBuilder(ThreadPriority.class, Integer.class) {
            {
                addConstant("Lowest", 0L);
                addConstant("BelowNormal", 1L);
                addConstant("Normal", 2L);
                addConstant("AboveNormal", 3L);
                addConstant("Highest", 4L);
            }
        });
    }
}
