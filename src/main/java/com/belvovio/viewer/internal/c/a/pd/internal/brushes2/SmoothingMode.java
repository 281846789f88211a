package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * This class specifies the type of smoothing (antialiasing) to apply to lines
 * and curves and the edges of filled areas.
 */
public final class SmoothingMode {
    /**
     * A <code>SmoothingMode</code> constant for the anti-aliasing smoothing mode.
     */
    public static final int ANTI_ALIAS = 4;
    /**
     * The default <code>SmoothingMode</code> constant.
     */
    public static final int DEFAULT = 0;
    /**
     * The values are not ordered by quality: ANTI_ALIAS is 4 and NONE is 3.
     */
    public static final int HIGH_QUALITY = 2;
    public static final int HIGH_SPEED = 1;
    /**
     * Indicates an invalid smoothing mode.
     */
    public static final int INVALID = -1;
    /**
     * A <code>SmoothingMode</code> constant for the non-anti-aliased smoothing
     * mode.
     */
    public static final int NONE = 3;

    static {
        // Each registered name must keep the same number as its constant above, including -1 for
        // Invalid.
        EnumBase.register(new EnumBase.EnumBuilder(SmoothingMode.class, Integer.class) {{
            addMember("AntiAlias", 4L);
            addMember("Default", 0L);
            addMember("HighQuality", 2L);
            addMember("HighSpeed", 1L);
            addMember("Invalid", -1L);
            addMember("None", 3L);
        }});
    }
}
