/*
 * Lists the plot quality levels as short codes from 0 to 5 and registers each one with EnumBase
 * under a mixed-case name, once, at class initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PlotQuality extends EnumBase {
    /**
     * The codes are consecutive ordinals with no gaps, not bits, so the values cannot be combined.
     */
    public static final short DRAFT = 0;
    public static final short PREVIEW = 1;
    public static final short NORMAL = 2;
    public static final short PRESENTATION = 3;
    public static final short MAXIMUM = 4;
    public static final short CUSTOM = 5;

    private PlotQuality() {
    }

    static {
        register(new PlotQualityRegistry());
    }

    private static final class PlotQualityRegistry extends ConstantEnumBuilder {
        public PlotQualityRegistry() {
            // Short.class matches the short type of the fields here. DxfSectionType passes
            // Integer.class for its int fields.
            super(PlotQuality.class, Short.class);
            addConstant("Draft", DRAFT);
            addConstant("Preview", PREVIEW);
            addConstant("Normal", NORMAL);
            addConstant("Presentation", PRESENTATION);
            addConstant("Maximum", MAXIMUM);
            addConstant("Custom", CUSTOM);
        }
    }
}
