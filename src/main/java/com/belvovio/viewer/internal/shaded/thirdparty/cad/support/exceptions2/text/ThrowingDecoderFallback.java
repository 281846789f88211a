/*
 * Encoder fallback that never substitutes characters: each buffer it creates throws on the first
 * character that cannot be encoded, so its maximum replacement length is zero.
 */
package com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.text;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.encoding2.EncoderFallback;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.encoding2.EncoderFallbackBuffer;

@MarkerAttribute
public final class ThrowingDecoderFallback extends EncoderFallback
{
    @Override
    public int getMaxCharCount()
    {
        return 0;
    }

    @Override
    public EncoderFallbackBuffer createFallbackBuffer()
    {
        return new ThrowingDecoderFallbackBuffer();
    }

    @Override
    public boolean equals(Object value)
    {
        // Instances carry no state, so any two compare equal, and the constant hashCode stays
        // consistent with that.
        return value instanceof ThrowingDecoderFallback;
    }

    @Override
    public int hashCode()
    {
        return 0;
    }
}
