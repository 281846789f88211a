package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Decoder;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoder;

/**
 * Represents an ISO-2022-JP encoding of characters.
 */
public class Iso2022JpEncoding extends CodePageEncoding {
    public Iso2022JpEncoding() {
        super(50220);
    }

    /**
     * Calculates the maximum number of bytes produced by encoding the specified number of characters.
     *
     * @param charCount The number of characters to encode.
     */
    @Override
    public int getMaxByteCount(int charCount) {
        // Negative counts are rejected before any arithmetic.
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount    ");
        }
        // Example: 10 chars give 10 * 5 + 8 = 58 bytes. This is plain int arithmetic, so counts
        // above 429496727 overflow.
        return charCount * 5 + 8;
    }

    /**
     * Calculates the maximum number of characters produced by decoding the specified number of bytes.
     *
     * @param byteCount The number of bytes to decode.
     */
    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        // Example: 100 bytes give 103 chars.
        return byteCount + 3;
    }

    /**
     * Gets a decoder that converts bytes of the current encoding to Unicode characters.
     */
    @Override
    public Decoder getEncoder() {
        // Each call builds a new object, so separate callers never share one instance.
        return new Iso2022JpDecoder();
    }

    /**
     * Gets an encoder that converts Unicode characters to bytes of the current encoding.
     */
    @Override
    public Encoder getDecoder() {
        return new Iso2022JpEncoder();
    }
}
