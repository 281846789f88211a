/*
 * Holds fourteen byte constants for font midlines, 0 to 13, and registers each name and value
 * under this class with EnumBase once the class is initialized. After PAN_ANY and PAN_NO_FIT at 0
 * and 1 come four groups of three: standard, high, constant and low, each ordered trimmed,
 * pointed, serifed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder;

/**
 * <p>Font midlines.</p>
 **/
public final class PanoseMidlines extends EnumBase
{

    private static final class PanoseMidlineConstants extends ConstantEnumBuilder
    {
        PanoseMidlineConstants()
        {
            // Byte matches the byte fields below; the constants are added in ascending value
            // order.
            super(PanoseMidlines.class, Byte.class);
            addConstant("PAN_ANY", PAN_ANY);
            addConstant("PAN_NO_FIT", PAN_NO_FIT);
            // Within the groups the value is 2 + 3 × group index + style index; for example low is
            // group 3 and serifed is style 2, giving 2 + 9 + 2 = 13, which is
            // PAN_MIDLINE_LOW_SERIFED.
            addConstant("PAN_MIDLINE_STANDARD_TRIMMED", PAN_MIDLINE_STANDARD_TRIMMED);
            addConstant("PAN_MIDLINE_STANDARD_POINTED", PAN_MIDLINE_STANDARD_POINTED);
            addConstant("PAN_MIDLINE_STANDARD_SERIFED", PAN_MIDLINE_STANDARD_SERIFED);
            addConstant("PAN_MIDLINE_HIGH_TRIMMED", PAN_MIDLINE_HIGH_TRIMMED);
            addConstant("PAN_MIDLINE_HIGH_POINTED", PAN_MIDLINE_HIGH_POINTED);
            addConstant("PAN_MIDLINE_HIGH_SERIFED", PAN_MIDLINE_HIGH_SERIFED);
            addConstant("PAN_MIDLINE_CONSTANT_TRIMMED", PAN_MIDLINE_CONSTANT_TRIMMED);
            addConstant("PAN_MIDLINE_CONSTANT_POINTED", PAN_MIDLINE_CONSTANT_POINTED);
            addConstant("PAN_MIDLINE_CONSTANT_SERIFED", PAN_MIDLINE_CONSTANT_SERIFED);
            addConstant("PAN_MIDLINE_LOW_TRIMMED", PAN_MIDLINE_LOW_TRIMMED);
            addConstant("PAN_MIDLINE_LOW_POINTED", PAN_MIDLINE_LOW_POINTED);
            addConstant("PAN_MIDLINE_LOW_SERIFED", PAN_MIDLINE_LOW_SERIFED);
        }
    }

    static
    {
        EnumBase.register(new PanoseMidlineConstants());
    }

    /**
     * Private constructor: the class is never instantiated; only its constants and their
     * registration are used.
     */
    private PanoseMidlines() { }

    public static final byte PAN_ANY = 0;

    public static final byte PAN_NO_FIT = 1;

    public static final byte PAN_MIDLINE_STANDARD_TRIMMED = 2;

    public static final byte PAN_MIDLINE_STANDARD_POINTED = 3;

    public static final byte PAN_MIDLINE_STANDARD_SERIFED = 4;

    public static final byte PAN_MIDLINE_HIGH_TRIMMED = 5;

    public static final byte PAN_MIDLINE_HIGH_POINTED = 6;

    public static final byte PAN_MIDLINE_HIGH_SERIFED = 7;

    public static final byte PAN_MIDLINE_CONSTANT_TRIMMED = 8;

    public static final byte PAN_MIDLINE_CONSTANT_POINTED = 9;

    public static final byte PAN_MIDLINE_CONSTANT_SERIFED = 10;

    public static final byte PAN_MIDLINE_LOW_TRIMMED = 11;

    public static final byte PAN_MIDLINE_LOW_POINTED = 12;

    public static final byte PAN_MIDLINE_LOW_SERIFED = 13;
}
