/*
 * Defines the URI part codes 0 to 3 as int constants and registers each one with the EnumBase
 * machinery under a display name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder;

public final class UriComponent extends EnumBase {
    public static final int SCHEME = 0;
    public static final int AUTHORITY = 1;
    public static final int PATH = 2;
    public static final int QUERY = 3;

    static {
        // Each registered number matches the int constant of the same name above.
        register(new ConstantEnumBuilder(UriComponent.class, Integer.class) {
            {
                addConstant("Scheme", 0L);
                addConstant("Authority", 1L);
                addConstant("Path", 2L);
                addConstant("Query", 3L);
            }
        });
    }
}
