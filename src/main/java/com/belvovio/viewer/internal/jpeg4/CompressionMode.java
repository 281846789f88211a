/*
 * Defines the JPEG compression modes as int constants 0 to 3 and registers a display name for each
 * value with EnumBase.
 */
package com.belvovio.viewer.internal.jpeg4;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Specifies type of JPEG compression.
 */
public final class CompressionMode extends EnumBase {
    /**
     * Baseline sequential
     */
    public static final int baseline = 0;
    /**
     * Progressive
     */
    public static final int progressive = 1;
    /**
     * Lossless
     */
    public static final int lossless = 2;
    /**
     * JPEG-LS
     */
    public static final int jpegLs = 3;

    private CompressionMode() {
    }

    static {
        // Registration runs when the class is initialized; reading these constants alone does not
        // trigger it, because compile-time constant fields are inlined by the Java compiler.
        EnumBase.register(new CompressionModeInfo());
    }

    private static final class CompressionModeInfo extends PlainEnumInfo {
        CompressionModeInfo() {
            super(CompressionMode.class, Integer.class);
            // Each name is paired with the same number as its constant, given as a long.
            addConstant("Baseline", 0L);
            addConstant("Progressive", 1L);
            addConstant("Lossless", 2L);
            addConstant("JpegLs", 3L);
        }
    }
}
