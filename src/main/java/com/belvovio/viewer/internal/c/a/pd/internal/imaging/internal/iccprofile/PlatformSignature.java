/*
 * Lists the platform signature codes as long constants and registers each one under a display name
 * with EnumBase when the class initializes, one registered name per field.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iccprofile;

final class PlatformSignature extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase
{
    /**
     * These long fields take the int literals without the 0xFFFFFFFFL mask used in
     * ColorDataSignature; every value here is below 0x80000000, so widening leaves it unchanged.
     */
    public final static long platformMacintosh = 0x4150504C;
    public final static long platformMicrosoft = 0x4D534654;
    public final static long platformSolaris = 0x53554E57;
    public final static long platformSgi = 0x53474920;
    public final static long platformTaligent = 0x54474E54;
    /**
     * Unknown is registered as 0, which is also the default value of a long field, so a field that
     * is never assigned reads back as this member.
     */
    public final static long platformUnknown = 0x00000000;

    /**
     * Registers the enum members.
     */
    static
    {
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new PlatformTable());
    }

    private PlatformSignature()
    {
    }

    /**
     * Provides a dynamic list of the enumerated type's members.
     */
    private static final class PlatformTable extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder
    {
        PlatformTable()
        {
            super(PlatformSignature.class, Long.class);
            addConstant("Macintosh", platformMacintosh); 
            addConstant("Microsoft", platformMicrosoft); 
            addConstant("Solaris", platformSolaris); 
            addConstant("SGI", platformSgi); 
            addConstant("Taligent", platformTaligent); 
            addConstant("Unknown", platformUnknown); 
        }
    }
}
