/*
 * Defines fourteen int constants and registers each with EnumBase, as Integer, under a name when
 * the class loads. The private constructor prevents instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class FlashMode extends EnumBase {
    /**
     * The values are sparse: 1 jumps to 5, and 16 is followed by 20, 24 and 25. Code must treat
     * them as distinct values, never as indices or a range.
     */
    public static final int noFlash = 0;
    public static final int fired = 1;
    public static final int firedReturnLightNotDetected = 5;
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
        // The fourteen addConstant calls repeat the field values one to one. Adding or changing a
        // field without its matching call leaves the two lists out of step.
        EnumBase.register(new EnumBase.ConstantEnumBuilder(FlashMode.class, Integer.class) {
            {
                this.addConstant("Noflash", Long.valueOf(0));
                this.addConstant("Fired", Long.valueOf(1));
                this.addConstant("FiredReturnLightNotDetected", Long.valueOf(5));
                this.addConstant("FiredReturnLightDetected", Long.valueOf(7));
                this.addConstant("YesCompulsory", Long.valueOf(9));
                this.addConstant("YesCompulsoryReturnLightNotDetected", Long.valueOf(13));
                this.addConstant("YesCompulsoryReturnLightDetected", Long.valueOf(15));
                this.addConstant("NoCompulsory", Long.valueOf(16));
                this.addConstant("NoDidNotFireReturnLightNotDetected", Long.valueOf(20));
                this.addConstant("NoAuto", Long.valueOf(24));
                this.addConstant("YesAuto", Long.valueOf(25));
                this.addConstant("YesAutoReturnLightNotDetected", Long.valueOf(29));
                this.addConstant("YesAutoReturnLightDetected", Long.valueOf(31));
                this.addConstant("NoFlashFunction", Long.valueOf(32));
            }
        });
    }

    private FlashMode() {
    }
}
