/*
 * Defines integer codes 0 through 8 for the compression choices: automatic selection, none, RLE,
 * Flate, two LZW predictor variants, JPEG, and CCITT Group 3 and Group 4. When the class loads, it
 * registers a name for each code with EnumBase so the codes can be handled as an enum.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class Compression extends EnumBase {
    /**
     * Auto detect compression type.
     **/
    public static final int auto = 0x0;

    /**
     * No compression.
     **/
    public static final int none = 0x1;

    /**
     * Rle compression.
     **/
    public static final int rle = 0x2;

    /**
     * Flate compression.
     **/
    public static final int flate = 0x3;

    /**
     * Lzw compression with baseline predictor.
     **/
    public static final int lzwBaselinePredictor = 0x4;

    /**
     * Lzw compression with optimized predictor.
     **/
    public static final int lzwOptimizedPredictor = 0x5;

    /**
     * Jpeg (Dct) compression.
     **/
    public static final int jpeg = 0x6;

    /**
     * CCITT Group 3 compression.
     **/
    public static final int ccitt3 = 0x7;

    /**
     * CCITT Group 4 compression.
     **/
    public static final int ccitt4 = 0x8;

    static {
        // Each addMember pairs a name with the same value as the matching constant above, so a new
        // constant needs a matching entry here.
        EnumBase.register(new EnumBase.EnumBuilder(Compression.class, Integer.class) {
            {
                addMember("Auto", 0x0L);
                addMember("None", 0x1L);
                addMember("Rle", 0x2L);
                addMember("Flate", 0x3L);
                addMember("LzwBaselinePredictor", 0x4L);
                addMember("LzwOptimizedPredictor", 0x5L);
                addMember("Jpeg", 0x6L);
                addMember("Ccitt3", 0x7L);
                addMember("Ccitt4", 0x8L);
            }
        });
    }

    private Compression() {
    }
}
