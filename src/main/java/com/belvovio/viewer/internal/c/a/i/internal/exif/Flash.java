/*
 * Defines the flash-status codes as int constants and, when the class is initialized, registers
 * the same codes under display names with the shared enum support. The private constructor means
 * callers only ever use the constants.
 */
package com.belvovio.viewer.internal.c.a.i.internal.exif;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class Flash extends EnumBase {
    /**
     * Every value whose name says the flash fired is odd and every 'no' value is even. A detected
     * return light adds 6 to a fired value and an undetected one adds 4, for example FIRED 1
     * becomes 7 or 5.
     */
    public final static int NO_FLASH = 0;
    public final static int FIRED = 1;
    public final static int FIRED_RETURN_LIGHT_NOT_DETECTED = 5;
    public final static int FIRED_RETURN_LIGHT_DETECTED = 7;
    public final static int YES_COMPULSORY = 9;
    public final static int YES_COMPULSORY_RETURN_LIGHT_NOT_DETECTED = 13;
    public final static int YES_COMPULSORY_RETURN_LIGHT_DETECTED = 15;
    public final static int NO_COMPULSORY = 16;
    public final static int NO_DID_NOT_FIRE_RETURN_LIGHT_NOT_DETECTED = 20;
    public final static int NO_AUTO = 24;
    public final static int YES_AUTO = 25;
    public final static int YES_AUTO_RETURN_LIGHT_NOT_DETECTED = 29;
    public final static int YES_AUTO_RETURN_LIGHT_DETECTED = 31;
    public final static int NO_FLASH_FUNCTION = 32;

    static {
        // These literals repeat the fields above one by one, so a changed value must be edited in
        // both places or name lookups and the fields disagree.
        register(new PlainEnumInfo(Flash.class, Integer.class) {{
            addConstant("Noflash", 0);
            addConstant("Fired", 1);
            addConstant("FiredReturnLightNotDetected", 5);
            addConstant("FiredReturnLightDetected", 7);
            addConstant("YesCompulsory", 9);
            addConstant("YesCompulsoryReturnLightNotDetected", 13);
            addConstant("YesCompulsoryReturnLightDetected", 15);
            addConstant("NoCompulsory", 16);
            addConstant("NoDidNotFireReturnLightNotDetected", 20);
            addConstant("NoAuto", 24);
            addConstant("YesAuto", 25);
            addConstant("YesAutoReturnLightNotDetected", 29);
            addConstant("YesAutoReturnLightDetected", 31);
            addConstant("NoFlashFunction", 32);
        }});
    }

    private Flash() {
    }
}
