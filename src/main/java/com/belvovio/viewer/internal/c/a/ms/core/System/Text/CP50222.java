/*
 * Passes 50222 to the ISO2022Encoding base, rejects negative counts, computes size bounds, and
 * hands out a new CP50222Encoder or CP50222Decoder on each request.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Decoder;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Encoder;

public class CP50222 extends ISO2022Encoding {
    public CP50222() {
        super(50222);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount    ");
        }

        // Allows 5 bytes per char plus 9, so 10 chars gives 59. Above 429496727 chars the int
        // product wraps to a negative value.
        return charCount * 5 + 9;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount");
        }

        // Adds 3 to byteCount, so 10 bytes gives 13.
        return byteCount + 3;
    }

    @Override
    public Encoder getEncoder() {
        return new CP50222Encoder();
    }

    @Override
    public Decoder getDecoder() {
        return new CP50222Decoder();
    }
}
