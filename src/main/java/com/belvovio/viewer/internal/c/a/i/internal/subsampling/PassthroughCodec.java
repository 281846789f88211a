/*
 * Decoder used when no chroma subsampling is undone. decode returns the given buffer itself,
 * wrapping a byte array first, and the size methods count full samples per pixel.
 */
package com.belvovio.viewer.internal.c.a.i.internal.subsampling;

import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.buffer.ByteBuffer;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

class PassthroughCodec
    extends SubsamplingBase
    implements PixelDecoder
{
    public PassthroughCodec( TiffImageOptions options )
    {
        super( options );
    }

    @Override
    public final ByteBuffer decode( byte[] input )
    {
        return decode( new ByteArray( input ) );
    }

    @Override
    public final ByteBuffer decode( ByteBuffer input )
    {
        return input;
    }

    @Override
    public int getBlockSize()
    {
        // Per pixel this counts luma, each extra sample and the two chroma bytes, so one extra
        // sample gives 4 bytes per pixel.
        return 1 + extraSampleCount + 2;
    }

    @Override
    public long getEncodedLength()
    {
        return (long) imageWidth * imageHeight * getBlockSize();
    }
}
