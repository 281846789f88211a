/*
 * Lists twenty-one light-source codes as int constants and registers each under a display name
 * when the class is initialized. The numbering is sparse: 0 to 4, 9 to 15, 17 to 24, and 255 for
 * any other source. The values therefore cannot serve as a dense index, and a range check such as
 * value <= 24 would reject OTHER.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class LightSource extends EnumBase {
    public static final int UNKNOWN = 0;
    public static final int DAYLIGHT = 1;
    public static final int FLUORESCENT = 2;
    public static final int TUNGSTEN = 3;
    public static final int FLASH = 4;
    public static final int FINE_WEATHER = 9;
    public static final int CLOUDY_WEATHER = 10;
    public static final int SHADE = 11;
    public static final int DAYLIGHT_FLUORESCENT = 12;
    public static final int DAY_WHITE_FLUORESCENT = 13;
    public static final int COOL_WHITE_FLUORESCENT = 14;
    public static final int WHITE_FLUORESCENT = 15;
    public static final int STANDARD_LIGHT_A = 17;
    public static final int STANDARD_LIGHT_B = 18;
    public static final int STANDARD_LIGHT_C = 19;
    public static final int D55 = 20;
    public static final int D65 = 21;
    public static final int D75 = 22;
    public static final int D50 = 23;
    public static final int ISO_STUDIO_TUNGSTEN = 24;
    /**
     * OTHER sits at 255, far past the rest; it still fits in an unsigned byte but is the only
     * value above 24.
     */
    public static final int OTHER = 255;

    static {
        // Registration runs only inside this static initializer; reading a constant such as
        // LightSource.D65 from elsewhere is inlined by the compiler and does not trigger it.
        register(new EnumBuilder(LightSource.class, Integer.class) {
            {
                addConstant("Unknown", LightSource.UNKNOWN);
                addConstant("Daylight", LightSource.DAYLIGHT);
                addConstant("Fluorescent", LightSource.FLUORESCENT);
                addConstant("Tungsten", LightSource.TUNGSTEN);
                addConstant("Flash", LightSource.FLASH);
                addConstant("Fineweather", LightSource.FINE_WEATHER);
                addConstant("Cloudyweather", LightSource.CLOUDY_WEATHER);
                addConstant("Shade", LightSource.SHADE);
                addConstant("DaylightFluorescent", LightSource.DAYLIGHT_FLUORESCENT);
                addConstant("DayWhiteFluorescent", LightSource.DAY_WHITE_FLUORESCENT);
                addConstant("CoolWhiteFluorescent", LightSource.COOL_WHITE_FLUORESCENT);
                addConstant("WhiteFluorescent", LightSource.WHITE_FLUORESCENT);
                addConstant("StandardlightA", LightSource.STANDARD_LIGHT_A);
                addConstant("StandardlightB", LightSource.STANDARD_LIGHT_B);
                addConstant("StandardlightC", LightSource.STANDARD_LIGHT_C);
                addConstant("D55", LightSource.D55);
                addConstant("D65", LightSource.D65);
                addConstant("D75", LightSource.D75);
                addConstant("D50", LightSource.D50);
                addConstant("ISOstudiotungsten", LightSource.ISO_STUDIO_TUNGSTEN);
                // The registered name "Otherlightsource" is longer than the field name OTHER, so
                // field names and registered names do not match one to one in spelling.
                addConstant("Otherlightsource", LightSource.OTHER);
            }
        });
    }

    private LightSource() {
    }

}
