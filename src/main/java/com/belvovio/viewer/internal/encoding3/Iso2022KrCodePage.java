/*
 * Declares code page 50225, which pairs the ISO-2022-KR encoder and decoder and gives buffer-size
 * bounds for both directions.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.core.lib.system.runtime.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding4.Decoder;
import com.belvovio.viewer.internal.core.lib.system.text.encoding.Encoder;

public class Iso2022KrCodePage extends AbstractEncoding {
    public Iso2022KrCodePage() {
        super(50225);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount");
        }

        // Allows three bytes per character plus a fixed eight, so 10 characters give 38 bytes.
        return charCount * 3 + 8;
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
        return new Iso2022KrEncoder();
    }

    @Override
    public Decoder getDecoder() {
        return new Iso2022KrDecoder();
    }
}
