/*
 * Declares integer constants for two encryption modes and registers their names and values with
 * EnumBase from a static initializer, using a builder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Represents encryption modes.
 */
public final class EncryptionMode extends EnumBase {

    private EncryptionMode() {
    }

    public static final int RC4_40 = 0;

    public static final int RC4_128 = 1;

    /**
     * Registered names and numbers mirror the int fields, so a new mode needs both.
     */
    private static final class ModeRegistrar extends ConstantEnumBuilder {
        ModeRegistrar() {
            super(EncryptionMode.class, Integer.class);
            addConstant("RC4_40", 0L);
            addConstant("RC4_128", 1L);
        }
    }

    static {
        EnumBase.register(new ModeRegistrar());
    }
}
