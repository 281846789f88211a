/*
 * Defines code page 50227 as an ISO2022Encoding that supplies CP50227Encoder and CP50227Decoder
 * and gives worst-case buffer sizes for them.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Decoder;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Encoder;

/**
 * ISO-2022 encoding for code page 50227.
 */
public class CP50227 extends ISO2022Encoding {
    /**
     * Initializes a new instance of the CP50227 class.
     */
    public CP50227() {
        super(50227);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        // Two bytes per char, the most CP50227Encoder emits for one char, plus 2; for example 5
        // chars give 12.
        return (charCount * 2) + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        // One char per byte, plus one for the '?' that a flush adds for a held lead byte.
        return byteCount + 1;
    }

    @Override
    public Encoder getEncoder() {
        return new CP50227Encoder();
    }

    @Override
    public Decoder getDecoder() {
        return new CP50227Decoder();
    }
}
