/*
 * Declares code page 50222, which pairs the half-width kana shift encoder with the ISO-2022-JP
 * escape-sequence decoder and gives buffer-size bounds for both directions.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.core.lib.system.runtime.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding4.Decoder;
import com.belvovio.viewer.internal.core.lib.system.text.encoding.Encoder;

public class Iso2022JpCodePage extends AbstractEncoding {
    public Iso2022JpCodePage() {
        super(50222);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount    ");
        }

        // Allows five bytes per character plus a fixed nine, so 10 characters give 59 bytes.
        return charCount * 5 + 9;
    }

    @Override
    public int getMaxCharCount2(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount");
        }

        // Allows one char per byte plus three, so 8 bytes give 11 chars.
        return byteCount + 3;
    }

    @Override
    public Encoder getEncoder() {
        return new HalfWidthKanaShiftEncoder();
    }

    @Override
    public Decoder getDecoder() {
        return new Iso2022JpEscapeDecoder();
    }
}
