package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Specifies constants defining transform mode.
 */

public final class WorldTransformMode extends EnumBase {

    /**
     * Resets current world-space to page-space transform to the identity matrix. The XForm parameter may be NULL.
     */
    public static final int IDENTITY = 1;

    /**
     * Multiplies the current world-space to page-space transform by the specified matrix in XForm. It follows the transformation specified by XForm.
     */
    public static final int LEFTMULTIPLY = 2;

    /**
     * Multiplies the current world-space to page-space transform by the specified matrix in XForm. It precedes the transformation specified by XForm.
     */
    public static final int RIGHTMULTIPLY = 3;

    /**
     * Sets the current world-space to page-space transform to the specified matrix in XForm.
     */
    public static final int SET = 4;

    /**
     * No instances are made; only the int codes are used.
     */
    private WorldTransformMode() {
    }

    static {
        EnumBase.register(new WorldTransformRegistry());
    }

    private static final class WorldTransformRegistry extends PlainEnumInfo {
        WorldTransformRegistry() {
            super(WorldTransformMode.class, Integer.class);
            // Codes 1 to 4 are registered with the MWT_ prefix and must stay equal to the fields
            // above. LEFTMULTIPLY and RIGHTMULTIPLY differ only in the order of the matrix
            // product.
            this.addConstant("MWT_IDENTITY", 1L);
            this.addConstant("MWT_LEFTMULTIPLY", 2L);
            this.addConstant("MWT_RIGHTMULTIPLY", 3L);
            this.addConstant("MWT_SET", 4L);
        }
    }
}
