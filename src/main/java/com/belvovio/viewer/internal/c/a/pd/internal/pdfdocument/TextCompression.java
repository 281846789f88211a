package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Represents a list of supported PDF text compression algorithms
 */
public final class TextCompression extends EnumBase {
    /**
     * No compression.
     */
    public static final int NONE = 0;

    /**
     * Run Length Encoding (RLE) algorithm. Designed to reduce the physical size of a repeating string of characters.
     * This repeating string is called a run, typically run through lossless data compression. RLE compresses data by
     * reducing the physical size of a repeating string of characters. This repeating string is called a run. Typically,
     * RLE encodes a run of symbols into two bytes, a count and a symbol.
     */
    public static final int RLE = 1;

    /**
     * Lempel-Ziv-Welch (LZW) algorithm. A universal lossless data compression algorithm.
     */
    public static final int LZW = 2;

    /**
     * Deflate algorithm. A combination of the LZ77 algorithm and Huffman coding.
     */
    public static final int FLATE = 3;

    static {
        // Registers each constant under its name. A constant added here also needs a case in
        // ContentStream.createFilter, or writing throws InvalidOperationException2.
        EnumBase.register(new EnumBase.EnumBuilder(TextCompression.class, Integer.class) {{
            addValue("None", NONE);
            addValue("Rle", RLE);
            addValue("Lzw", LZW);
            addValue("Flate", FLATE);
        }});
    }

    /**
     * Only a holder of int constants; never instantiated.
     */
    private TextCompression() {
    }

}
