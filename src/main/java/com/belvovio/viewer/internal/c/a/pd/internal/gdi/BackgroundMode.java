/*
 * Declares two background mode codes as int constants and registers the same names and values with
 * EnumBase, with Integer.class as the value type, when the class is initialized; no instances can
 * be made.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

final public class BackgroundMode extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase { 
    public static final int TRANSPARENT = (int)0x01;

    public static final int OPAQUE = (int)0x0002;


    static {
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new BackgroundModeRegistrar());
    }

    private BackgroundMode() {
    }

    private static final class BackgroundModeRegistrar extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder {
        BackgroundModeRegistrar() {
            super(BackgroundMode.class, Integer.class);
            addConstant("TRANSPARENT", 0x01L);
            addConstant("OPAQUE", 0x0002L);
        }
    }
}
