/*
 * Holds the seven profile class signature codes as long constants and registers each one under a
 * display name with EnumBase when the class initializes; callers compare a value against the
 * static fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iccprofile;

public final class ProfileClassSignature extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase
{
    public final static long inputClass = 0x73636E72;
    public final static long displayClass = 0x6D6E7472;
    public final static long outputClass = 0x70727472;
    public final static long linkClass = 0x6C696E6B;
    public final static long abstractClass = 0x61627374;
    public final static long colorSpaceClass = 0x73706163;
    /**
     * namedColorClass equals ColorDataSignature.namedData, so the same number appears in two
     * registries and the declared type decides which name applies.
     */
    public final static long namedColorClass = 0x6E6D636C;

    /**
     * Registers the enum members.
     */
    static
    {
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new ProfileClassTable());
    }

    private ProfileClassSignature()
    {
    }

    /**
     * Provides a dynamic list of the enumerated type's members.
     */
    private static final class ProfileClassTable extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder
    {
        ProfileClassTable()
        {
            // Long.class tells the builder the value type, matching the long fields above.
            super(ProfileClassSignature.class, Long.class);
            addConstant("InputClass", inputClass); 
            addConstant("DisplayClass", displayClass); 
            addConstant("OutputClass", outputClass); 
            addConstant("LinkClass", linkClass); 
            addConstant("AbstractClass", abstractClass); 
            addConstant("ColorSpaceClass", colorSpaceClass); 
            addConstant("NamedColorClass", namedColorClass); 
        }
    }
}
