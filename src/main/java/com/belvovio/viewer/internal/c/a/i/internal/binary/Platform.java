/*
 * Declares integer platform codes and, when the class is first initialized, registers a
 * PlainEnumInfo that binds the names Windows, Unix and MacOS to 0, 1 and 2.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Operating system platform.
 */
public final class Platform extends EnumBase {
    static {
        EnumBase.register(new PlatformRegistrar());
    }

    /**
     * Windows platform.
     */
    public static final int WINDOWS = 0;

    /**
     * Unix platform.
     */
    public static final int UNIX = 1;

    /**
     * MacOS platform.
     */
    public static final int MAC_OS = 2;

    private Platform() {
    }

    /**
     * The values passed to addConstant must stay equal to the public constants above.
     */
    private static final class PlatformRegistrar extends PlainEnumInfo {
        PlatformRegistrar() {
            super(Platform.class, Integer.class);
            addConstant("Windows", 0);
            addConstant("Unix", 1);
            addConstant("MacOS", 2);
        }
    }
}
