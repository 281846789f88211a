/*
 * Encoder fallback buffer that turns every fallback request into an exception, so it never holds
 * pending replacement characters.
 */
package com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.text;

import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.encoding2.EncoderFallbackBuffer;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.encoding2.EncoderFallbackException;

public final class ThrowingDecoderFallbackBuffer extends EncoderFallbackBuffer
{
    @Override
    public int getRemaining()
    {
        return 0;
    }

    /**
     * Fallback the rune
     *
     * @param charUnknown the rune
     * @param index the index
     */
    @Override
    public boolean fallback(char charUnknown, int index)
    {
        // Never returns normally; the exception carries the unencodable character and its index.
        // Since nothing is ever queued, getRemaining and getNextChar report zero.
        throw new EncoderFallbackException(null, charUnknown, index);
    }

    @Override
    public char getNextChar()
    {
        return 0;
    }
}
