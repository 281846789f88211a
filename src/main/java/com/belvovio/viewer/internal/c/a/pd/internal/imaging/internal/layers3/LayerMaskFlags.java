package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Contains a list of bit flags. Used by the class to store the specific parameters of layer's mask.
 */
@ConstantsAttribute
public final class LayerMaskFlags extends EnumBase {
    /**
     * Names here must match the byte constants below one for one. Byte.class is the stored type,
     * so every value must fit in a byte.
     */
    private static final class FlagsRegistry extends EnumMember {
        FlagsRegistry() {
            super(LayerMaskFlags.class, Byte.class);
            addConstant("None", 0L);
            addConstant("RelativeToLayer", 1L);
            addConstant("Disabled", 2L);
            addConstant("InvertedWhenBlending", 4L);
            addConstant("UserMaskFromRenderingOtherData", 8L);
        }
    }

    /**
     * Each flag is one bit, so flags combine with OR, and NONE means no bit is set.
     */
    public static final byte NONE = 0;
    /**
     * Position relative to the layer.
     */
    public static final byte RELATIVE_TO_LAYER = 1;
    /**
     * Layer mask is disabled.
     */
    public static final byte DISABLED = 2;
    /**
     * Invert layer mask when blending.
     */
    public static final byte INVERTED_WHEN_BLENDING = 4;
    /**
     * User Mask actually came from rendering other data.
     */
    public static final byte USER_MASK_FROM_RENDERING_OTHER_DATA = 8;

    static {
        // Runs when the class loads, before any name lookup for these constants.
        register(new FlagsRegistry());
    }

    /**
     * Only the constants are used; no instance is ever made.
     */
    private LayerMaskFlags() {
    }
}
