/*
 * Lists the flash-status codes as int constants and registers all fourteen under display names
 * when the class is first initialized. The values are sparse, running from 0 to 32 with many gaps,
 * so code must not use them as array indices or treat consecutive numbers as valid.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class Flash extends EnumBase {
    public static final int NO_FLASH = 0;
    public static final int FIRED = 1;
    public static final int FIRED_RETURN_LIGHT_NOT_DETECTED = 5;
    public static final int FIRED_RETURN_LIGHT_DETECTED = 7;
    public static final int YES_COMPULSORY = 9;
    public static final int YES_COMPULSORY_RETURN_LIGHT_NOT_DETECTED = 13;
    public static final int YES_COMPULSORY_RETURN_LIGHT_DETECTED = 15;
    public static final int NO_COMPULSORY = 16;
    public static final int NO_DID_NOT_FIRE_RETURN_LIGHT_NOT_DETECTED = 20;
    public static final int NO_AUTO = 24;
    public static final int YES_AUTO = 25;
    public static final int YES_AUTO_RETURN_LIGHT_NOT_DETECTED = 29;
    public static final int YES_AUTO_RETURN_LIGHT_DETECTED = 31;
    public static final int NO_FLASH_FUNCTION = 32;

    static {
        // Reading a Flash constant from another class does not run this block, because static
        // final int fields with constant initializers are inlined at compile time; registration
        // happens only when Flash itself is initialized.
        register(new EnumBuilder(Flash.class, Integer.class) {
            {
                // The registered strings differ in spelling and case from the field names, for
                // example "Noflash" for NO_FLASH, so one cannot be derived mechanically from the
                // other.
                addConstant("Noflash", Flash.NO_FLASH);
                addConstant("Fired", Flash.FIRED);
                addConstant("FiredReturnLightNotDetected", Flash.FIRED_RETURN_LIGHT_NOT_DETECTED);
                addConstant("FiredReturnLightDetected", Flash.FIRED_RETURN_LIGHT_DETECTED);
                addConstant("YesCompulsory", Flash.YES_COMPULSORY);
                addConstant("YesCompulsoryReturnLightNotDetected", Flash.YES_COMPULSORY_RETURN_LIGHT_NOT_DETECTED);
                addConstant("YesCompulsoryReturnLightDetected", Flash.YES_COMPULSORY_RETURN_LIGHT_DETECTED);
                addConstant("NoCompulsory", Flash.NO_COMPULSORY);
                addConstant("NoDidNotFireReturnLightNotDetected", Flash.NO_DID_NOT_FIRE_RETURN_LIGHT_NOT_DETECTED);
                addConstant("NoAuto", Flash.NO_AUTO);
                addConstant("YesAuto", Flash.YES_AUTO);
                addConstant("YesAutoReturnLightNotDetected", Flash.YES_AUTO_RETURN_LIGHT_NOT_DETECTED);
                addConstant("YesAutoReturnLightDetected", Flash.YES_AUTO_RETURN_LIGHT_DETECTED);
                addConstant("NoFlashFunction", Flash.NO_FLASH_FUNCTION);
            }
        });
    }

    private Flash() {
    }
}
