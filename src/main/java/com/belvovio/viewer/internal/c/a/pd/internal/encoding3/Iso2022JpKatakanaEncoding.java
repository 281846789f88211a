package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Decoder;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoder;

/**
 * Represents the ISO-2022-JP encoding of characters that allows half-width katakana.
 */
public class Iso2022JpKatakanaEncoding extends CodePageEncoding {
    public Iso2022JpKatakanaEncoding() {
        super(50221);
    }

    /**
     * Calculates the maximum number of bytes produced by encoding the specified number of characters.
     *
     * @param charCount The number of characters to encode.
     */
    @Override
    public int getMaxByteCount(int charCount) {
        // Counts below zero fail here, before the bound is computed.
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount    ");
        }
        // Same bound as the plain variant: 4 chars give 4 * 5 + 8 = 28 bytes. The int product
        // overflows for counts above 429496727.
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
        // Example: 20 bytes give 23 chars.
        return byteCount + 3;
    }

    /**
     * Gets a decoder that converts bytes of the current encoding to Unicode characters.
     */
    @Override
    public Decoder getEncoder() {
        // A new object per call, so no instance is shared between callers.
        return new Iso2022JpKatakanaDecoder();
    }

    /**
     * Gets an encoder that converts Unicode characters to bytes of the current encoding.
     */
    @Override
    public Encoder getDecoder() {
        return new Iso2022JpKatakanaEncoder();
    }
}
