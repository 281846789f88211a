/*
 * Declares integer codes for capture formats and registers them with EnumBase when the class
 * initializes; the private constructor blocks instances.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pict;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Frame capture formats.
 */
public final class SensorFormat extends EnumBase {

    /**
     * Aps-c format.
     */
    public static final int APSC = 1;

    /**
     * Full frame format.
     */
    public static final int FF = 2;

    /**
     * Medium format.
     */
    public static final int MF = 3;

    /**
     * Aps-h format.
     */
    public static final int APSH = 4;

    /**
     * Ft format.
     */
    public static final int FT = 8;

    static {
        EnumBase.register(new SensorFormatDescriptor());
    }

    private SensorFormat() {
    }

    /**
     * The registered names carry a Format prefix that the field names lack, e.g. the field FF is
     * registered as "FormatFf" with value 2; no name here maps to 0.
     */
    private static final class SensorFormatDescriptor extends EnumBase.PlainEnumInfo {
        SensorFormatDescriptor() {
            super(SensorFormat.class, Integer.class);
            addConstant("FormatApsc", APSC);
            addConstant("FormatFf", FF);
            addConstant("FormatMf", MF);
            addConstant("FormatApsh", APSH);
            addConstant("FormatFt", FT);
        }
    }
}
