package com.belvovio.viewer.internal.c.a.pd.internal.tiff5;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Values are the TIFF field type codes. Byte, Ascii, Sbyte and Undefined take 1 byte per value;
 * Short and Sshort take 2; Long, Slong and Float take 4; Rational, Srational and Double take 8.
 * For example, 3 Rationals occupy 24 bytes.
 */
public final class TiffFieldType extends EnumBase
{
    /**
     * 8-bit unsigned value.
     */
    public static final int Byte = 1;

    /**
     * Null-terminated (used to join).		
     */
    public static final int Ascii = 2;

    /**
     * 16-bit unsigned value.
     */
    public static final int Short = 3;

    /**
     * 32-bit unsigned value.
     */
    public static final int Long = 4;

    /**
     * Rational (32 + 32 bits).
     */
    public static final int Rational = 5;

    /**
     * 8-bit signed value.
     */
    public static final int Sbyte = 6;

    /**
     * Used for'undefined'.		
     */
    public static final int Undefined = 7;

    /**
     * 16-bit signed value.
     */
    public static final int Sshort = 8;

    /**
     * 32-bit signed value.
     */
    public static final int Slong = 9;

    /**
     * Signed rational (32 + 32 bits).
     */
    public static final int Srational = 10;

    /**
     * Float (32 bits).
     */
    public static final int Float = 11;

    /**
     * Double (64 bits).	
     */
    public static final int Double = 12;

    /**
     * Private constructor.
     */
    private TiffFieldType()
    {
    }

    static
    {
        // Each registered name and value must match the int field of the same name.
        EnumBase.register(new EnumBase.EnumBuilder(TiffFieldType.class, Integer.class) {{
            addConstant("Byte", 1l);
            addConstant("Ascii", 2l);
            addConstant("Short", 3l);
            addConstant("Long", 4l);
            addConstant("Rational", 5l);
            addConstant("Sbyte", 6l);
            addConstant("Undefined", 7l);
            addConstant("Sshort", 8l);
            addConstant("Slong", 9l);
            addConstant("Srational", 10l);
            addConstant("Float", 11l);
            addConstant("Double", 12l);
        }});
    }
}
