/*
 * Declares the integer codes for interpolation modes and, when the class is first initialized,
 * registers each code with EnumBase under a display name, pairing names and numbers for
 * EnumBase-based lookup.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class InterpolationMode {
    /**
     * The default <code>InterpolationMode</code> constant.
     */
    public static final int DEFAULT = 0;
    public static final int HALF = 4;
    public static final int HIGH_QUALITY = 2;
    public static final int HIGH_SPEED = 1;
    /**
     * Indicates an invalid interpolation mode.
     */
    public static final int INVALID = -1;
    public static final int NONE = 3;

    static {
        // Each registered value must match the constant of the same name above, for example
        // "HighSpeed" with 1 and "Half" with 4, or the names and codes disagree.
        EnumBase.register(new EnumBase.EnumBuilder(InterpolationMode.class, Integer.class) {{
            addMember("Default", 0L);
            addMember("Half", 4L);
            addMember("HighQuality", 2L);
            addMember("HighSpeed", 1L);
            addMember("Invalid", -1L);
            addMember("None", 3L);
        }});
    }
}
