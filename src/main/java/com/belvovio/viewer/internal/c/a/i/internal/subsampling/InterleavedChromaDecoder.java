/*
 * Expands block-packed subsampled data that also carries extra samples into a full-resolution
 * buffer with 3 + extraSampleCount bytes per pixel. Each block stores n = horizontalSubsample ×
 * verticalSubsample luma bytes, then Cb and Cr, then one run of n bytes for each extra sample.
 * decode places each pixel's luma and extras and repeats the block's chroma for every pixel.
 */
package com.belvovio.viewer.internal.c.a.i.internal.subsampling;

import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.buffer.ByteBuffer;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

class InterleavedChromaDecoder
    extends SubsamplingBase
    implements PixelDecoder
{
   public InterleavedChromaDecoder( TiffImageOptions options )
   {
       super( options );
   }

    public InterleavedChromaDecoder( TiffImageOptions options, int width, int height )
    {
        super( options, width, height );
    }

    @Override
    public final ByteBuffer decode( byte[] input )
    {
        return decode( new ByteArray(input) );
    }

    @Override
    public final ByteBuffer decode( ByteBuffer input )
    {
        int samplesPerPixel = 3 + extraSampleCount;
        // blockRowStride is n, the luma count per block and also the length of each extra-sample
        // run.
        int blockRowStride = horizontalSubsample * verticalSubsample;
        int intputBufferPosition = 0;

        int outputBufferLen = samplesPerPixel * imageWidth * imageHeight;
        ByteBuffer output = getAllocator().allocate( outputBufferLen );

        // Cb and Cr follow the luma run, so for 2×2 subsampling they are bytes 4 and 5 of the
        // block.
        int crOffset = blockRowStride + 1;
        int cbOffset = blockRowStride;
        byte cb;
        byte cr;

        for ( int blockY = 0; blockY < blockRows; blockY++ )
        {
            for ( int blockX = 0; blockX < blockColumns; blockX++ )
            {
                cb = input.get( intputBufferPosition + cbOffset );
                cr = input.get( intputBufferPosition + crOffset );

                for ( int y = 0; y < verticalSubsample; y++ )
                {
                    for ( int x = 0; x < horizontalSubsample; x++ )
                    {
                        int chromaXPos = x + horizontalSubsample * blockX;
                        int chromaYPos = y + verticalSubsample * blockY;
                        int bufferPosition = samplesPerPixel * ( chromaXPos + imageWidth * chromaYPos );

                        output.set(bufferPosition, input.get(intputBufferPosition)); // Y
                        output.set(bufferPosition + 1, cb); //cb
                        output.set(bufferPosition + 2, cr); //cr

                        // Extra sample i of the block's k-th pixel sits at block start + k + n + 2
                        // + i × n, which is past the luma run, the two chroma bytes and i earlier
                        // runs. With 2×2 and one extra sample, a block is Y0..Y3 Cb Cr E0..E3, and
                        // pixel 1 reads its extra from byte 7.
                        for ( int i = 0; i < extraSampleCount; i++ )
                            output.set( bufferPosition + 3 + i,
                                    input.get( intputBufferPosition + ( 1 + i ) * blockRowStride + 2 ) );

                        intputBufferPosition++;
                    }
                }

                // After n luma steps this lands on the next block: for 2×2 with one extra sample
                // it adds 2 + 4 = 6 to the 4 already moved, giving the 10-byte block size.
                intputBufferPosition += 2 + extraSampleCount * blockRowStride;
            }
        }

        return output;
    }

    @Override
    public int getBlockSize()
    {
        // Matches the layout above: n luma bytes, n bytes per extra sample, plus Cb and Cr.
        return horizontalSubsample * verticalSubsample * (1 + extraSampleCount) + 2;
    }

    @Override
    public long getEncodedLength()
    {
        return (long) blockColumns * blockRows * getBlockSize();
    }
}
