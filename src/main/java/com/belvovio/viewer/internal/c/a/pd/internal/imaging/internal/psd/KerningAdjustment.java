/*
 * Defines two kerning adjustment values as int constants, Auto as 0 and Manual as 1, on a class
 * that cannot be instantiated. Their names are registered with the enum base when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class KerningAdjustment extends EnumBase {
    public static final int AUTO = 0;

    public static final int MANUAL = 1;

    static {
        register(new KerningAdjustmentInfo());
    }

    private KerningAdjustment() {
        super();
    }

    private static final class KerningAdjustmentInfo extends ConstantEnumBuilder {
        KerningAdjustmentInfo() {
            super(KerningAdjustment.class, Integer.class);
            addConstant("Auto", Long.valueOf(AUTO));
            addConstant("Manual", Long.valueOf(MANUAL));
        }
    }
}
