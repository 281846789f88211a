/*
 * Decoder fallback buffer whose fallback always throws InvalidByteSequenceException, carrying the
 * unknown bytes and their index; with nothing ever queued, getRemaining and getNextChar return
 * zero.
 */
package com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.text;

import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.encoding2.DecoderFallbackBuffer;

public final class ThrowingEncoderFallbackBuffer extends DecoderFallbackBuffer
{
    @Override
    public int getRemaining()
    {
        return 0;
    }

    @Override
    public boolean fallback(byte[] bytesUnknown, int index)
    {
        throw new InvalidByteSequenceException(null, bytesUnknown, index);
    }

    @Override
    public char getNextChar()
    {
        return 0;
    }
}
