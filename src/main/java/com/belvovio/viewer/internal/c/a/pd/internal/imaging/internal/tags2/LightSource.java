/*
 * Defines twenty-one integer light source codes and, during class initialization, registers each
 * with EnumBase under a display name. Codes run 0 to 4, then 9 to 0xf, then 0x11 to 0x18, with
 * 0xff as the last. Codes 5 to 8 and 0x10 are not defined, so a value in those gaps matches no
 * constant here. The registered names, not the field names, are what EnumBase receives, and
 * several differ in capitalization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class LightSource extends EnumBase {
    /**
     * Unknown.
     */
    public static final int unknown = 0x0;
    /**
     * Daylight.
     */
    public static final int daylight = 0x1;
    /**
     * Fluorescent.
     */
    public static final int fluorescent = 0x2;
    /**
     * Tungsten.
     */
    public static final int tungsten = 0x3;
    /**
     * Flash.
     */
    public static final int flash = 0x4;
    /**
     * Fine weather.
     */
    public static final int fineWeather = 0x9;
    /**
     * Cloudy weather.
     */
    public static final int cloudyWeather = 0xa;
    /**
     * Shade.
     */
    public static final int shade = 0xb;
    /**
     * Daylight fluorescent.
     */
    public static final int daylightFluorescent = 0xc;
    /**
     * Day white fluorescent.
     */
    public static final int dayWhiteFluorescent = 0xd;
    /**
     * Cool white fluorescent.
     */
    public static final int coolWhiteFluorescent = 0xe;
    /**
     * White fluorescent.
     */
    public static final int whiteFluorescent = 0xf;
    /**
     * Standard light A.
     */
    public static final int standardlightA = 0x11;
    /**
     * Standard light B.
     */
    public static final int standardlightB = 0x12;
    /**
     * Standard light C.
     */
    public static final int standardlightC = 0x13;
    /**
     * D55.
     */
    public static final int d55 = 0x14;
    /**
     * D65.
     */
    public static final int d65 = 0x15;
    /**
     * D75.
     */
    public static final int d75 = 0x16;
    /**
     * D50.
     */
    public static final int d50 = 0x17;
    /**
     * ISO studio tungsten.
     */
    public static final int isoStudioTungsten = 0x18;
    /**
     * Other light source.
     */
    public static final int otherLightSource = 0xff;

    static {
        // Every field below is registered exactly once, in declaration order, each value widened
        // to long by its cast.
        register(new ConstantEnumBuilder(LightSource.class, Integer.class) {
            {
                addConstant("Unknown", (long) unknown);
                addConstant("Daylight", (long) daylight);
                addConstant("Fluorescent", (long) fluorescent);
                addConstant("Tungsten", (long) tungsten);
                addConstant("Flash", (long) flash);
                // The names are not the field names: fineWeather becomes "Fineweather" and
                // cloudyWeather becomes "Cloudyweather", with the inner capital dropped.
                addConstant("Fineweather", (long) fineWeather);
                addConstant("Cloudyweather", (long) cloudyWeather);
                addConstant("Shade", (long) shade);
                addConstant("DaylightFluorescent", (long) daylightFluorescent);
                addConstant("DayWhiteFluorescent", (long) dayWhiteFluorescent);
                addConstant("CoolWhiteFluorescent", (long) coolWhiteFluorescent);
                addConstant("WhiteFluorescent", (long) whiteFluorescent);
                // The three standard light constants are registered with a lowercase "light", as
                // in "StandardlightA", not "StandardLightA".
                addConstant("StandardlightA", (long) standardlightA);
                addConstant("StandardlightB", (long) standardlightB);
                addConstant("StandardlightC", (long) standardlightC);
                addConstant("D55", (long) d55);
                addConstant("D65", (long) d65);
                addConstant("D75", (long) d75);
                addConstant("D50", (long) d50);
                // The registered name is "ISOstudiotungsten", while the field is
                // isoStudioTungsten.
                addConstant("ISOstudiotungsten", (long) isoStudioTungsten);
                // This code is 0xff, which is 255. It sits well above 0x18, which is 24, so the
                // registered codes are not a dense range.
                addConstant("Otherlightsource", (long) otherLightSource);
            }
        });
    }

    /**
     * The private constructor means the class is used only through its static constants and its
     * registration.
     */
    private LightSource() {
    }
}
