/*
 * Holds three byte constants and, on class initialization, registers a name for each value with
 * EnumBase.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class FontPitch extends EnumBase
{
    private FontPitch()
    {
    }

    public static final byte DefaultPitch = 0;

    public static final byte FixedPitch = 1;

    public static final byte VariablePitch = 2;

    private static final class FontPitchEntries extends EnumBase.PlainEnumInfo
    {
        FontPitchEntries()
        {
            // Byte.class matches the byte fields; the int literals below must stay within byte
            // range and equal those fields.
            super(FontPitch.class, Byte.class);
            addConstant("DEFAULT_PITCH", 0);
            addConstant("FIXED_PITCH", 1);
            addConstant("VARIABLE_PITCH", 2);
        }
    }

    static
    {
        EnumBase.register(new FontPitchEntries());
    }
}
