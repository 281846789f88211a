package com.belvovio.viewer.internal.crypto.internal;

/**
 * MODELVIEW and MODELVIEW0_EXT carry the same value, so getValue cannot tell them apart.
 */
public enum MatrixMode {
    /**
     * Applied to the matrix stack that contains the model-view matrix.
     */
    MODELVIEW(0x1700),

    /**
     * EXT version.
     */
    MODELVIEW0_EXT(0x1700),

    /**
     * Applied to the matrix stack that contains the projection matrix.
     */
    PROJECTION(0x1701),

    /**
     * Applied to the matrix stack that contains the texture matrix.
     */
    TEXTURE(0x1702),

    /**
     * Applied to the matrix stack that contains the color matrix.
     */
    COLOR(0x1800);

    private int value;

    MatrixMode(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
