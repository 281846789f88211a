/*
 * Integer codes 0 to 7 for the eight destination kinds, registered with an EnumBuilder in the
 * static block. DestinationArray switches on these codes, and ByteStringConverter maps them to and
 * from names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.destinations;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class DestinationType extends EnumBase {
    public static final int XYZ = 0x0;
    public static final int FIT = 0x1;
    public static final int FIT_H = 0x2;
    public static final int FIT_V = 0x3;
    public static final int FIT_R = 0x4;
    public static final int FIT_B = 0x5;
    public static final int FIT_B_H = 0x6;
    public static final int FIT_B_V = 0x7;

    /**
     * A private constructor, so the class only supplies constants.
     */
    private DestinationType() {
    }

    static {
        register(new EnumBuilder(DestinationType.class, Integer.class) {
            {
                this.addMember("", XYZ);
                this.addMember("", FIT);
                this.addMember("", FIT_H);
                this.addMember("", FIT_V);
                this.addMember("", FIT_R);
                this.addMember("", FIT_B);
                this.addMember("", FIT_B_H);
                this.addMember("", FIT_B_V);
            }
        });
    }
}
