package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Represents a list of filter identifiers from the PDF standard.
 */
public final class FilterType extends EnumBase {
    /**
     * No filter
     */
    public static final int NONE = 0;
    /**
     * These codes are switched on in ContentStream.createCompressionFilter.
     */
    public static final int RLE = 1;
    public static final int LZW = 2;
    /**
     * Based on the ZIP compression algorithm
     */
    public static final int FLATE = 3;

    static {
        // A value added here without a matching case there makes that method throw.
        EnumBase.register(new EnumBase.Logic(FilterType.class, Integer.class) {
            {
                addValue("None", 0L);
                addValue("Rle", 1L);
                addValue("Lzw", 2L);
                addValue("Flate", 3L);
            }
        });
    }

    private FilterType() {
    }
}
