/*
 * Declares four int analysis-mode values, 0 to 3, and a nested registry that pairs each with a
 * name such as "TrellisAll". The static block hands that registry to register when the class is
 * first initialized, and the private constructor blocks instances.
 */
package com.belvovio.viewer.internal.vendor.graphics.imaging.internal.webpconstants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class AnalysisMode extends EnumBase {
    public static final int NONE = 0;
    public static final int BASIC = 1;
    public static final int TRELLIS = 2;
    public static final int TRELLIS_ALL = 3;

    static {
        register(new AnalysisModeRegistry());
    }

    private AnalysisMode() {
    }

    private final static class AnalysisModeRegistry extends PlainEnumInfo {
        AnalysisModeRegistry() {
            super(AnalysisMode.class, Integer.class);

            addConstant("None", NONE);
            addConstant("Basic", BASIC);
            addConstant("Trellis", TRELLIS);
            addConstant("TrellisAll", TRELLIS_ALL);
        }
    }
}
