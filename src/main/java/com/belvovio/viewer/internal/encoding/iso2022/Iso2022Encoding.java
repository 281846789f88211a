/*
 * Supplies code page 50227, buffer bounds, and a new Iso2022Encoder or Iso2022Decoder on each
 * request, leaving the conversion methods themselves to FlushingEncoding.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding.codepage.Decoder;
import com.belvovio.viewer.internal.encoding.codepage.Encoder2;

public class Iso2022Encoding extends FlushingEncoding {


    public Iso2022Encoding()
    {
        super(50227);
    }

    @Override
    public int getMaxByteCount(int charCount)
    {
        if (charCount < 0)
        {
            throw new ArgumentOutOfRangeException2("charCount");
        }
        // Two bytes per char plus two; for example, 3 chars give 8.
        return (charCount * 2) + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount)
    {
        if (byteCount < 0)
        {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        // One char per byte plus one for a flush char; for example, 4 bytes give 5.
        return byteCount + 1;
    }

    @Override
    public Encoder2 createEncoder()
    {
        // A new instance each time, so no state is shared between conversions.
        return new Iso2022Encoder();
    }

    @Override
    public Decoder createDecoder()
    {
        return new Iso2022Decoder();
    }
}
