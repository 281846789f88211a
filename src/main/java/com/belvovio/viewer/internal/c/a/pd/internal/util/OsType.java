package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Operating system type.
 */
public final class OsType extends EnumBase{
    /**
     * Windows OS type.
     */
    public static final int WINDOWS = 0;
    /**
     * Unix(Linux etc.) OS type.
     */
    public static final int UNIX = 1;
    /**
     * MacOS type.
     */
    public static final int MAC_OS = 2;
    /*
     * IBM i (AS/400) type.
     */
    public static final int IBM_I = 3;
    /**
     * Z OS type.
     */
    public static final int Z_OS = 4;

    static {
        // Each registered number must equal the int constant above it. For example, IbmI is 3 to
        // match IBM_I.
        EnumBase.register(new EnumBase.EnumBuilder(OsType.class, Integer.class){
            {
                addConstant("Windows", 0L);
                addConstant("Unix", 1L);
                addConstant("MacOS", 2L);
                addConstant("IbmI", 3L);
                addConstant("Z_OS", 4L);
            }
        });
    }

    private OsType() {}
}
