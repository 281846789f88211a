/*
 * Defines byte constants 0 and 1 and registers them with EnumBase as Byte, named AboveSeaLevel and
 * BelowSeaLevel, when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class GpsAltitudeRef extends EnumBase {
    public static final byte aboveSeaLevel = 0;
    public static final byte belowSeaLevel = 1;

    static {
        EnumBase.register(new EnumBase.ConstantEnumBuilder(GpsAltitudeRef.class, Byte.class) {
            {
                this.addConstant("AboveSeaLevel", Long.valueOf(0));
                this.addConstant("BelowSeaLevel", Long.valueOf(1));
            }
        });
    }

    private GpsAltitudeRef() {
    }
}
