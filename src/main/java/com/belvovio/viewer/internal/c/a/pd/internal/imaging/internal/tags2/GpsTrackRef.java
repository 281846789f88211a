/*
 * Defines the character-code constants 84 and 77 plus unknown at 0, and registers all three with
 * EnumBase as Integer when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class GpsTrackRef extends EnumBase {
    public static final int trueTrack = 84; // '\u0054'
    public static final int magneticTrack = 77; // '\u004d'
    public static final int unknown = 0;

    static {
        EnumBase.register(new EnumBase.ConstantEnumBuilder(GpsTrackRef.class, Integer.class) {
            {
                this.addConstant("", Long.valueOf(84));
                this.addConstant("", Long.valueOf(77));
                this.addConstant("Unknown", Long.valueOf(0));
            }
        });
    }

    private GpsTrackRef() {
    }
}
