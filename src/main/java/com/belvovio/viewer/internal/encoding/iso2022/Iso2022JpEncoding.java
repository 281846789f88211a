/*
 * Pairs HalfWidthKatakanaEncoder for output with Iso2022JpEscapeDetector for input, under the
 * identifier 50222 given to FlushingEncoding, and gives buffer size bounds. Each create call
 * returns a new object, so no two callers share one coder.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding.codepage.Decoder;
import com.belvovio.viewer.internal.encoding.codepage.Encoder2;

public class Iso2022JpEncoding extends FlushingEncoding {
    public Iso2022JpEncoding() {
        super(50222);
    }

    @Override
    public int getMaxByteCount(final int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount    ");
        }
        // Allows 5 bytes per char plus 9, so 4 chars gives 29.
        return 9 + charCount * 5;
    }

    @Override
    public int getMaxCharCount(final int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        // For example, 10 bytes gives 13.
        return 3 + byteCount;
    }

    @Override
    public Encoder2 createEncoder() {
        return new HalfWidthKatakanaEncoder();
    }

    @Override
    public Decoder createDecoder() {
        return new Iso2022JpEscapeDetector();
    }
}
