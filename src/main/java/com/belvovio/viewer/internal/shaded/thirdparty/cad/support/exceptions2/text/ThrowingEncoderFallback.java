/*
 * Decoder fallback that never produces replacement characters: each buffer it creates throws on
 * the first byte sequence that cannot be decoded, so its maximum replacement length is zero.
 */
package com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.text;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.encoding2.DecoderFallback;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.encoding2.DecoderFallbackBuffer;

@MarkerAttribute
public final class ThrowingEncoderFallback extends DecoderFallback
{
    @Override
    public int getMaxCharCount()
    {
        return 0;
    }

    @Override
    public DecoderFallbackBuffer createFallbackBuffer()
    {
        return new ThrowingEncoderFallbackBuffer();
    }

    @Override
    public boolean equals(Object value)
    {
        // Instances carry no state, so any two are equal, and the constant hashCode stays
        // consistent with equals.
        return value instanceof ThrowingEncoderFallback;
    }

    @Override
    public int hashCode()
    {
        return 0;
    }
}
