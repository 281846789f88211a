/*
 * Pairs Iso2022KrEncoder with Iso2022KrDecoder under the identifier 50225 given to
 * FlushingEncoding, and gives size bounds. Each create call returns a new coder, so their mode
 * state is never shared.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding.codepage.Decoder;
import com.belvovio.viewer.internal.encoding.codepage.Encoder2;

public class Iso2022KrEncoding extends FlushingEncoding {
    public Iso2022KrEncoding() {
        super(50225);
    }

    @Override
    public int getMaxByteCount(final int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount");
        }
        // Allows 3 bytes per char plus 8, so 10 chars gives 38.
        return 8 + charCount * 3;
    }

    @Override
    public int getMaxCharCount(final int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        // For example, 5 bytes gives 8.
        return 3 + byteCount;
    }

    @Override
    public Encoder2 createEncoder() {
        return new Iso2022KrEncoder();
    }

    @Override
    public Decoder createDecoder() {
        return new Iso2022KrDecoder();
    }
}
