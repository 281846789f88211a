/*
 * Groups three integer limits, 64, 67 and 2047, as constants and hands register a registry naming
 * them MaxLfLevels, MaxVariableLevel and MaxLevel. The private constructor prevents instances.
 */
package com.belvovio.viewer.internal.vendor.graphics.imaging.internal.webpconstants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class WebPLimits extends EnumBase {
    public final static int MAX_LF_LEVELS = 64;
    public final static int MAX_VARIABLE_LEVEL = 67;
    public final static int MAX_LEVEL = 2047;

    static {
        register(new WebPLimitsRegistry());
    }

    private WebPLimits() {
    }

    private final static class WebPLimitsRegistry extends PlainEnumInfo {
        WebPLimitsRegistry() {
            super(WebPLimits.class, Integer.class);

            addConstant("MaxLfLevels", MAX_LF_LEVELS);
            addConstant("MaxVariableLevel", MAX_VARIABLE_LEVEL);
            addConstant("MaxLevel", MAX_LEVEL);
        }
    }
}
