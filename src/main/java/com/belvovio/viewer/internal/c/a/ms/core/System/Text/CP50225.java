/*
 * Passes 50225 to the ISO2022Encoding base, rejects negative counts, and returns a new
 * CP50225Encoder or CP50225Decoder on each call.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Decoder;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Encoder;

public class CP50225 extends ISO2022Encoding {
    public CP50225() {
        super(50225);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount");
        }

        // Allows three bytes per char plus 8, so 10 chars gives 38, less than CP50222's 59 for the
        // same input.
        return charCount * 3 + 8;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount");
        }

        // Uses the same bound as CP50222, so 10 bytes allow 13 chars.
        return byteCount + 3;
    }

    @Override
    public Encoder getEncoder() {
        return new CP50225Encoder();
    }

    @Override
    public Decoder getDecoder() {
        return new CP50225Decoder();
    }
}
