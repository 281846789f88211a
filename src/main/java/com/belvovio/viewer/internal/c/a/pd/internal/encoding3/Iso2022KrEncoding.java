/*
 * Sets output size bounds and hands out a new Iso2022KrEncoder or Iso2022JpDecoder per request on
 * top of CodePageEncoding.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Decoder;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoder;

/**
 * ISO-2022-KR encoding.
 */
public class Iso2022KrEncoding extends CodePageEncoding {

    public Iso2022KrEncoding() {
        super(50225);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount");
        // Matches the scratch buffer size used by Iso2022KrEncoder for counting; 4 chars allow 20
        // bytes.
        return charCount * 3 + 8;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount");
        // Three spare chars above one per byte; 5 bytes allow 8 chars.
        return byteCount + 3;
    }

    @Override
    public Encoder createEncoder() {
        return new Iso2022KrEncoder();
    }

    @Override
    public Decoder createDecoder() {
        return new Iso2022JpDecoder();
    }
}
