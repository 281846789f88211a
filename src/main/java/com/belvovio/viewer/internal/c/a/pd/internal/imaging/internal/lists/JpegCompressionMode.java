/*
 * Defines integer codes for the JPEG compression modes: baseline (0), progressive (1), lossless
 * (2) and JPEG-LS (3). It registers a name for each with EnumBase in the static initializer, and
 * its private constructor keeps it a holder of constants only.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class JpegCompressionMode extends EnumBase {
    public static final int BASELINE = 0;
    
    public static final int PROGRESSIVE = 1;
    
    public static final int LOSSLESS = 2;
    
    public static final int JPEG_LS = 3;
    
    private JpegCompressionMode() { }
    
    static {
        EnumBase.register(new JpegCompressionModeInfo());
    }
    
    private static final class JpegCompressionModeInfo extends EnumBase.ConstantEnumBuilder {
        JpegCompressionModeInfo() {
            super(JpegCompressionMode.class, Integer.class);
            addConstant("Baseline", JpegCompressionMode.BASELINE);
            addConstant("Progressive", JpegCompressionMode.PROGRESSIVE);
            addConstant("Lossless", JpegCompressionMode.LOSSLESS);
            addConstant("JpegLs", JpegCompressionMode.JPEG_LS);
        }
    }
}
