/*
 * Defines int constants 65 and 86, the character codes noted beside them, and registers them with
 * EnumBase as Integer when the class loads. The private constructor prevents instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class GpsMeasureMode extends EnumBase {
    public static final int measurementInProgress = 65; // '\u0041'
    public static final int measurementInteroperability = 86; // '\u0056'

    static {
        EnumBase.register(new EnumBase.ConstantEnumBuilder(GpsMeasureMode.class, Integer.class) {
            {
                this.addConstant("MeasurementInProgress", Long.valueOf(65));
                this.addConstant("MeasurementInteroperability", Long.valueOf(86));
            }
        });
    }

    private GpsMeasureMode() {
    }
}
