/*
 * Flash status codes as int constants, each also registered under a name by a nested builder when
 * Flash initializes; the values are sparse, running from 0 to 32 with gaps.
 */
package com.belvovio.viewer.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class Flash extends EnumBase {
    public static final int noFlash = 0;
    /**
     * In this list every fired or yes value is odd and every no value is even, for example noAuto
     * 24 and yesAuto 25, so bit 0 separates them for these codes.
     */
    public static final int fired = 1;
    public static final int firedReturnLightNotDetected = 5;
    /**
     * Each return light detected value is its not detected partner plus 2: 5 and 7, 13 and 15, 29
     * and 31.
     */
    public static final int firedReturnLightDetected = 7;
    public static final int yesCompulsory = 9;
    public static final int yesCompulsoryReturnLightNotDetected = 13;
    public static final int yesCompulsoryReturnLightDetected = 15;
    public static final int noCompulsory = 16;
    public static final int noDidNotFireReturnLightNotDetected = 20;
    public static final int noAuto = 24;
    public static final int yesAuto = 25;
    public static final int yesAutoReturnLightNotDetected = 29;
    public static final int yesAutoReturnLightDetected = 31;
    public static final int noFlashFunction = 32;
    static {
        register(new FlashType());
    }

    private Flash() {
    }

    private static final class FlashType extends ConstantEnumBuilder {
        FlashType() {
            super(Flash.class, Integer.class);
            addConstant("Noflash", 0L);
            addConstant("Fired", 1L);
            addConstant("FiredReturnLightNotDetected", 5L);
            addConstant("FiredReturnLightDetected", 7L);
            addConstant("YesCompulsory", 9L);
            addConstant("YesCompulsoryReturnLightNotDetected", 13L);
            addConstant("YesCompulsoryReturnLightDetected", 15L);
            addConstant("NoCompulsory", 16L);
            addConstant("NoDidNotFireReturnLightNotDetected", 20L);
            addConstant("NoAuto", 24L);
            addConstant("YesAuto", 25L);
            addConstant("YesAutoReturnLightNotDetected", 29L);
            addConstant("YesAutoReturnLightDetected", 31L);
            addConstant("NoFlashFunction", 32L);
        }
    }
}
