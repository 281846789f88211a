package com.belvovio.viewer.internal.c.a.pd.internal.imagecodec;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Image compression method constants.
 */
public final class Compression extends EnumBase {

    ///<summary>Lempel-Ziv & Welch (LZW) compression.</summary>
    public static final int LZW = 2;

    ///<summary>Compression with CCITT Group 4 binary image encoding.</summary>
    public static final int CCITT4 = 4;

    ///<summary>Compression with CCITT Group 3 binary image encoding.</summary>
    public static final int CCITT3 = 3;

    ///<summary>Run-length encoding.</summary>
    public static final int RLE = 5;

    ///<summary>Raw data without compression.</summary>
    public static final int NONE = 6;

    private Compression() {
    }

    static {
        // Codes run from 2 to 6 and are not declared in numeric order. 0 and 1 have no name. LZW
        // is the default in ImageOptions.
        register(new EnumBuilder(Compression.class, Integer.class) {
            {
                addValue("LZW", LZW);
                addValue("CCITT4", CCITT4);
                addValue("CCITT3", CCITT3);
                addValue("RLE", RLE);
                // NONE is registered as "None", so string lookups must use that spelling.
                addValue("None", NONE);
            }
        });
    }
}
