/*
 * Rebuilds a full-resolution buffer of Y, Cb and Cr bytes from block-packed subsampled data that
 * has no extra samples. Each block holds horizontalSubsample × verticalSubsample luma bytes,
 * followed by one Cb byte and one Cr byte. decode walks the blocks in row order and reads each
 * block's chroma first. It then copies every luma byte to its pixel and repeats the shared chroma
 * beside it. Block geometry comes from SubsamplingBase and the output buffer from its allocator.
 */
package com.belvovio.viewer.internal.c.a.i.internal.subsampling;

import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.buffer.ByteBuffer;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

class GroupedChromaDecoder
    extends SubsamplingBase
    implements PixelDecoder
{
    public GroupedChromaDecoder( TiffImageOptions options )
    {
        super( options );
    }

    public GroupedChromaDecoder( TiffImageOptions options, int width, int height )
    {
        super( options, width, height );
    }

    /**
     * Wraps the array in a ByteArray so that both overloads share one decoding path.
     */
    @Override
    public final ByteBuffer decode( byte[] input )
    {
        return decode( new ByteArray(input) );
    }

    @Override
    public final ByteBuffer decode( ByteBuffer input )
    {
        // With 2×2 subsampling a block is 6 bytes, Y0 Y1 Y2 Y3 Cb Cr, so Cb sits at offset 4 and
        // Cr at offset 5 from the block start.
        int blockStride = horizontalSubsample * verticalSubsample + 2;
        int outputBufferLen = 3 * imageWidth * imageHeight;
        int intputBufferPosition = 0;
        int crOffset = blockStride - 1;
        int cbOffset = blockStride - 2;

        ByteBuffer output = getAllocator().allocate(outputBufferLen);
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
                        // Each output pixel takes three bytes at 3 × (x + width × y). For width 4,
                        // block (1,0) with x=1 and y=1 is pixel (3,1), which starts at byte 21.
                        int bufferPosition = 3 * ( chromaXPos + imageWidth * chromaYPos );

                        output.set(bufferPosition, input.get(intputBufferPosition++)); // Y
                        output.set(bufferPosition + 1, cb); //cb
                        output.set(bufferPosition + 2, cr); //cr
                    }
                }

                // The post-increment above has already moved past the block's luma bytes, and
                // adding 2 skips Cb and Cr to reach the next block.
                intputBufferPosition += 2;
            }
        }

        return output;
    }

    @Override
    public int getBlockSize()
    {
        return horizontalSubsample * verticalSubsample + 2;
    }

    @Override
    public long getEncodedLength()
    {
        return (long) blockColumns * blockRows * getBlockSize();
    }
}
