/*
 * Defines the rendering intent codes as int constants, 0 through 3 plus one value far outside that
 * range, and registers them by name with EnumBase when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iccprofile;

public final class RenderingIntent extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase
{
    public final static int perceptual = 0;
    public final static int relativeColorimetric = 1;
    public final static int saturation = 2;
    public final static int absoluteColorimetric = 3;
    /**
     * undefinedIntent lies well outside 0 to 3, so it cannot collide with any of the four real
     * intents.
     */
    public final static int undefinedIntent = 0x3F3F3F3F;

    /**
     * Registers the enum members.
     */
    static
    {
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new RenderingIntentTable());
    }

    private RenderingIntent()
    {
    }

    /**
     * Provides a dynamic list of the enumerated type's members.
     */
    private static final class RenderingIntentTable extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder
    {
        RenderingIntentTable()
        {
            // Integer.class matches the int fields, unlike the Long tables of the other signature
            // types.
            super(RenderingIntent.class, Integer.class);
            addConstant("Perceptual", perceptual); 
            addConstant("RelativeColorimetric", relativeColorimetric); 
            addConstant("Saturation", saturation); 
            addConstant("AbsoluteColorimetric", absoluteColorimetric); 
            addConstant("Undefined", undefinedIntent); 
        }
    }
}
