/*
 * Defines two short background-mode codes, 1 and 2, and registers their names and values with
 * EnumBase when the class is initialized, so they can be looked up as a named set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class BackgroundMode extends EnumBase {

    private BackgroundMode() {
    }

    static {
        EnumBase.register(new BackgroundModeConstants());
    }

    public static final short transparent = 1;

    public static final short opaque = 2;

    private static final class BackgroundModeConstants extends ConstantEnumBuilder {

        BackgroundModeConstants() {
            super(BackgroundMode.class, Short.class);
            addConstant("Transparent", 1L);
            addConstant("Opaque", 2L);
        }
    }

}
