/*
 * Defines int constants 0 to 2 and registers them with EnumBase as Integer when the class loads.
 * The private constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ImageQuality2 extends EnumBase {
    public static final int normal = 0;
    public static final int standard = 1;
    public static final int high = 2;

    static {
        EnumBase.register(new EnumBase.ConstantEnumBuilder(ImageQuality2.class, Integer.class) {
            {
                this.addConstant("Normal", Long.valueOf(0));
                this.addConstant("", Long.valueOf(1));
                this.addConstant("High", Long.valueOf(2));
            }
        });
    }

    private ImageQuality2() {
    }
}
