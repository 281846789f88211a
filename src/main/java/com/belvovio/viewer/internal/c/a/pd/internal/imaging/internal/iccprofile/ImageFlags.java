/*
 * Declares four single-bit image flag values as long constants and registers them by name with the
 * EnumBase registry when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iccprofile;

@com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute()
final class ImageFlags extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase
{
    /**
     * Each value is one power-of-two bit, so values combine with bitwise OR: Transparency with
     * Matte gives 0x1 | 0x2 = 3, and (flags & flagMatte) != 0 tests one flag.
     */
    public final static long flagTransparency = 0x00000001;
    public final static long flagMatte = 0x00000002;
    public final static long flagMediaNegative = 0x00000004;
    public final static long flagMediaBlackAndWhite = 0x00000008;

    /**
     * Registers the enum members.
     */
    static
    {
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new FlagsTable());
    }

    private ImageFlags()
    {
    }

    /**
     * Provides a dynamic list of the enumerated type's members.
     */
    private static final class FlagsTable extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.EnumMember
    {
        FlagsTable()
        {
            super(ImageFlags.class, Long.class);
            addConstant("Transparency", flagTransparency); 
            addConstant("Matte", flagMatte); 
            addConstant("MediaNegative", flagMediaNegative); 
            addConstant("MediaBlackAndWhite", flagMediaBlackAndWhite); 
        }
    }
}
