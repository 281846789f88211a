/*
 * Holds sixteen int constants for font serif styles, 0 to 15, and registers each name and value
 * with EnumBase when the class is initialized. PAN_ANY and PAN_NO_FIT take 0 and 1, the named
 * serif styles follow from 2, and the last, PAN_SERIF_ROUNDED, is 15.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder;

/**
 * <p>Font serif styles.</p>
 **/
public final class PanoseSerifs extends EnumBase
{

    private static final class PanoseSerifConstants extends ConstantEnumBuilder
    {
        PanoseSerifConstants()
        {
            // Unlike the other Panose classes here, which use byte fields and Byte, this one
            // declares int fields and passes Integer, keeping the registered type the same as the
            // field type.
            super(PanoseSerifs.class, Integer.class);
            // The name strings are written out separately from the fields they describe, so
            // renaming or adding a constant means editing both places.
            addConstant("PAN_ANY", PAN_ANY);
            addConstant("PAN_NO_FIT", PAN_NO_FIT);
            addConstant("PAN_SERIF_COVE", PAN_SERIF_COVE);
            addConstant("PAN_SERIF_OBTUSE_COVE", PAN_SERIF_OBTUSE_COVE);
            addConstant("PAN_SERIF_SQUARE_COVE", PAN_SERIF_SQUARE_COVE);
            addConstant("PAN_SERIF_OBTUSE_SQUARE_COVE", PAN_SERIF_OBTUSE_SQUARE_COVE);
            addConstant("PAN_SERIF_SQUARE", PAN_SERIF_SQUARE);
            addConstant("PAN_SERIF_THIN", PAN_SERIF_THIN);
            addConstant("PAN_SERIF_BONE", PAN_SERIF_BONE);
            addConstant("PAN_SERIF_EXAGGERATED", PAN_SERIF_EXAGGERATED);
            addConstant("PAN_SERIF_TRIANGLE", PAN_SERIF_TRIANGLE);
            addConstant("PAN_SERIF_NORMAL_SANS", PAN_SERIF_NORMAL_SANS);
            addConstant("PAN_SERIF_OBTUSE_SANS", PAN_SERIF_OBTUSE_SANS);
            addConstant("PAN_SERIF_PERP_SANS", PAN_SERIF_PERP_SANS);
            addConstant("PAN_SERIF_FLARED", PAN_SERIF_FLARED);
            addConstant("PAN_SERIF_ROUNDED", PAN_SERIF_ROUNDED);
        }
    }

    static
    {
        // Runs once when the class is initialized; merely reading one of the constants does not
        // trigger it, since compile-time constants are inlined by the compiler.
        EnumBase.register(new PanoseSerifConstants());
    }

    private PanoseSerifs() { }

    public static final int PAN_ANY = 0;

    public static final int PAN_NO_FIT = 1;

    public static final int PAN_SERIF_COVE = 2;

    public static final int PAN_SERIF_OBTUSE_COVE = 3;

    public static final int PAN_SERIF_SQUARE_COVE = 4;

    public static final int PAN_SERIF_OBTUSE_SQUARE_COVE = 5;

    public static final int PAN_SERIF_SQUARE = 6;

    public static final int PAN_SERIF_THIN = 7;

    public static final int PAN_SERIF_BONE = 8;

    public static final int PAN_SERIF_EXAGGERATED = 9;

    public static final int PAN_SERIF_TRIANGLE = 10;

    public static final int PAN_SERIF_NORMAL_SANS = 11;

    public static final int PAN_SERIF_OBTUSE_SANS = 12;

    public static final int PAN_SERIF_PERP_SANS = 13;

    public static final int PAN_SERIF_FLARED = 14;

    public static final int PAN_SERIF_ROUNDED = 15;
}
