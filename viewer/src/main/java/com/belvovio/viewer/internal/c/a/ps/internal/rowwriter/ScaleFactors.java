package com.belvovio.viewer.internal.c.a.ps.internal.rowwriter;

/**
 Represents scale factors to normalize data based on bitdepth
 */
public final class ScaleFactors {
    /**
     16 bit scale factor
     */
    public static final double scale16 = 257.0D;
    /**
     32 bit scale factor
     */
    public static final double scale32 = 16843009.0D;
}
