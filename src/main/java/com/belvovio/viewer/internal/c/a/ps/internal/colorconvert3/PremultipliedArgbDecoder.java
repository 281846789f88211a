/*
 * Converts pixels that a BitmapCodec yields as four bytes, with alpha last, into packed ARGB ints,
 * dividing each color channel by alpha to undo premultiplication. The codec owns the read position
 * and any per-row state. convertPixels passes it the offset through a one-element array and takes
 * back the advanced offset, beginRow resets it, and writeSpan asks it to skip pixels.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.BitmapCodec;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class PremultipliedArgbDecoder extends PackedPixelWriter
{
    /**
     * Supplies each pixel's bytes and keeps its own per-row state.
     */
    private final BitmapCodec codec;

    public PremultipliedArgbDecoder( int pixelFormat, int width, int height, Rectangle2 bounds, BitmapCodec decoder )
    {
        super( pixelFormat, width, height, bounds.copy() );
        codec = decoder;
    }

    @Override
    protected void convertPixels( Object targetBuffer, int[] bufferCurrentPos, ByteSource input, int k, int reserved, int pixel )
    {
        int[] buffer = TypeHelper.cast( targetBuffer, int[].class );

        for ( int i = 0; i < pixel; i++ )
        {
            // The one-element array lets readPixel hand back the offset after the bytes it
            // consumed.
            int [] obj = {k};
            byte[] p = codec.readPixel( input, obj );
            k = obj[0];
            byte alpha = p[3];
            int red;
            int green;
            int blue;

            // Zero alpha is handled here because the scale below divides by alpha.
            if ( ( alpha & 0xFF ) == 0 )
            {
                // for a=0, the r=0,g=0,b=0
                red = green = blue = 0;
            }
            else
            {
                // For alpha 128 the factor is about 1.992, so premultiplied red 64 gives
                // 64*1.992+0.5 = 128.0 and red becomes 128.
                float mul = 255.0f / ( alpha & 0xFF );

                red = TypeHelper.toInt( ( ( p[0] & 0xFF ) * mul + 0.5f ) );
                green = TypeHelper.toInt( ( ( p[1] & 0xFF ) * mul + 0.5f ) );
                blue = TypeHelper.toInt( ( ( p[2] & 0xFF ) * mul + 0.5f ) );

                // A color larger than alpha scales past 255, e.g. red 200 with alpha 100 gives
                // 510.5, which is clamped to 255.
                if ( red > 255 )
                {
                    red = 255;
                }

                if ( green > 255 )
                {
                    green = 255;
                }

                if ( blue > 255 )
                {
                    blue = 255;
                }
            }

            // Alpha is masked unsigned before shifting so it fills the top byte without sign
            // extension.
            buffer[bufferCurrentPos[0]++] = ( alpha & 0xFF ) << 24 | ( red << 16 )
                                            | ( green << 8 ) | blue;
        }
    }

    @Override
    protected void beginRow()
    {
        // Clears the codec's state at the start of each row.
        codec.reset();
    }

    @Override
    protected void writeSpan( ByteSource dstBuffer, int dstOffset, int resetPElBits, int numPixels )
    {
        // Moves the codec past numPixels pixels without converting them.
        codec.skipPixels( dstBuffer, dstOffset, resetPElBits, numPixels );
    }
}
