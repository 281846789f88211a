/*
 * Declares bit flags for a layer mask and registers their names with the enum base when the class
 * loads. Each flag is a separate power of two, so values can be combined with bitwise OR.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class LayerMaskFlags extends EnumBase {
    static {
        register(new FlagConstants());
    }

    public static final byte NONE = 0;

    public static final byte RELATIVE_TO_LAYER = 1;

    public static final byte DISABLED = 2;

    public static final byte INVERTED_WHEN_BLENDING = 4;

    public static final byte USER_MASK_FROM_RENDERING_OTHER_DATA = 8;


    /**
     * Private, so the class serves only as a holder of constants.
     */
    private LayerMaskFlags() {
    }

    /**
     * Pairs each display name with the same value as the matching byte constant, typed as Byte.
     */
    private static final class FlagConstants extends FlagsEnumInfo {
        FlagConstants() {
            super(LayerMaskFlags.class, Byte.class);
            addConstant("None", 0L);
            addConstant("RelativeToLayer", 1L);
            addConstant("Disabled", 2L);
            addConstant("InvertedWhenBlending", 4L);
            addConstant("UserMaskFromRenderingOtherData", 8L);
        }
    }
}
