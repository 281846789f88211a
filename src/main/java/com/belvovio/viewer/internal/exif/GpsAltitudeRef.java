/*
 * Altitude reference codes 0 and 1 as byte constants, registered with Byte as their value type
 * when the class initializes.
 */
package com.belvovio.viewer.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class GpsAltitudeRef extends EnumBase
{
    public static final byte aboveSeaLevel = 0;
    public static final byte belowSeaLevel = 1;
    static
    {
        register(new GpsAltitudeRefType());
    }
	
    /**
     * Private, so the class cannot be instantiated from outside.
     */
    private GpsAltitudeRef()
    {
    }
	
    private static final class GpsAltitudeRefType extends ConstantEnumBuilder
    {
        GpsAltitudeRefType()
        {
            super(GpsAltitudeRef.class, Byte.class);
            addConstant("AboveSeaLevel", 0L);
            addConstant("BelowSeaLevel", 1L);
        }
    }
}
