/*
 * Light source codes as int constants, with a nested builder that registers each one under a name
 * when LightSource initializes. The values skip 5 to 8, 16, and 25 to 254, so an int in those
 * ranges matches no field or registered constant. Several registered names differ in case from
 * their fields, such as Fineweather and ISOstudiotungsten.
 */
package com.belvovio.viewer.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class LightSource extends EnumBase
{
    public static final int unknown = 0;
    public static final int daylight = 1;
    public static final int fluorescent = 2;
    public static final int tungsten = 3;
    public static final int flash = 4;
    public static final int fineWeather = 9;
    public static final int cloudyWeather = 10;
    public static final int shade = 11;
    public static final int daylightFluorescent = 12;
    public static final int dayWhiteFluorescent = 13;
    public static final int coolWhiteFluorescent = 14;
    public static final int whiteFluorescent = 15;
    public static final int standardLightA = 17;
    public static final int standardLightB = 18;
    public static final int standardLightC = 19;
    public static final int d55 = 20;
    public static final int d65 = 21;
    public static final int d75 = 22;
    public static final int d50 = 23;
    public static final int isoStudioTungsten = 24;
    /**
     * 255 is above the signed byte maximum of 127, so Byte could not hold this set.
     */
    public static final int otherLightSource = 255;
    static
    {
        // Reading a field such as LightSource.d65 does not trigger this block, since javac inlines
        // constant int fields; registration waits until the class is initialized some other way.
        register(new LightSourceType());
    }
	
    private LightSource()
    {
    }
	
    private static final class LightSourceType extends ConstantEnumBuilder
    {
        LightSourceType()
        {
            super(LightSource.class, Integer.class);
            addConstant("Unknown", 0L);
            addConstant("Daylight", 1L);
            addConstant("Fluorescent", 2L);
            addConstant("Tungsten", 3L);
            addConstant("Flash", 4L);
            addConstant("Fineweather", 9L);
            addConstant("Cloudyweather", 10L);
            addConstant("Shade", 11L);
            addConstant("DaylightFluorescent", 12L);
            addConstant("DayWhiteFluorescent", 13L);
            addConstant("CoolWhiteFluorescent", 14L);
            addConstant("WhiteFluorescent", 15L);
            addConstant("StandardlightA", 17L);
            addConstant("StandardlightB", 18L);
            addConstant("StandardlightC", 19L);
            addConstant("D55", 20L);
            addConstant("D65", 21L);
            addConstant("D75", 22L);
            addConstant("D50", 23L);
            addConstant("ISOstudiotungsten", 24L);
            addConstant("Otherlightsource", 255L);
        }
    }
}
