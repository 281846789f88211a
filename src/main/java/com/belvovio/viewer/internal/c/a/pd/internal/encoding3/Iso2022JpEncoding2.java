/*
 * Pairs a JisX0201Encoder with a ShiftJisDecoder on top of CodePageEncoding, creating a new one of
 * each per request, and sets the output size bounds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Decoder;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoder;

public class Iso2022JpEncoding2 extends CodePageEncoding {

    public Iso2022JpEncoding2() {
        super(50227);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount");
        // Two bytes per char plus two spare; 3 chars allow 8 bytes.
        return charCount * 2 + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount");
        // One char per byte plus one spare; 4 bytes allow 5 chars.
        return byteCount + 1;
    }

    @Override
    public Encoder createEncoder() {
        return new JisX0201Encoder();
    }

    @Override
    public Decoder createDecoder() {
        return new ShiftJisDecoder();
    }
}
