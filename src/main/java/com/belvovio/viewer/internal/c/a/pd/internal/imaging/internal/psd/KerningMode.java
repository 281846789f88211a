/*
 * Defines three kerning modes as int constants: Optical as 0, MetricAuto as 1 and MetricManual as
 * 2. KerningCalculator.computeKerning switches on these values, and their names are registered
 * with the enum base when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class KerningMode extends EnumBase {
    public static final int OPTICAL = 0;

    public static final int METRIC_AUTO = 1;

    public static final int METRIC_MANUAL = 2;

    static {
        register(new KerningModeInfo());
    }

    private KerningMode() {
        super();
    }

    private static final class KerningModeInfo extends ConstantEnumBuilder {
        KerningModeInfo() {
            super(KerningMode.class, Integer.class);
            addConstant("Optical", Long.valueOf(OPTICAL));
            addConstant("MetricAuto", Long.valueOf(METRIC_AUTO));
            addConstant("MetricManual", Long.valueOf(METRIC_MANUAL));
        }
    }
}
