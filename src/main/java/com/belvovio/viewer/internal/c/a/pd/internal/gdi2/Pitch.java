/*
 * Registers three byte pitch codes, 0, 1 and 2, with EnumBase when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class Pitch extends EnumBase {

    private Pitch() {
    }

    static {
        EnumBase.register(new PitchConstants());
    }

    public static final byte defaultPitch = 0;

    public static final byte fixedPitch = 1;

    public static final byte variablePitch = 2;

    private static final class PitchConstants extends ConstantEnumBuilder {

        PitchConstants() {
            super(Pitch.class, Byte.class);
            addConstant("DEFAULT_PITCH", 0L);
            addConstant("FIXED_PITCH", 1L);
            addConstant("VARIABLE_PITCH", 2L);
        }
    }

}
