/*
 * Packs a full-resolution buffer of three bytes per pixel (Y, Cb, Cr) into subsampled blocks. For
 * each block, in row order, it copies every luma byte and then appends one Cb byte and one Cr byte
 * that hold the average of the block's chroma. The resulting layout is the one
 * GroupedChromaDecoder reads back, and its size equals getEncodedLength. Geometry and factors come
 * from SubsamplingBase.
 */
package com.belvovio.viewer.internal.c.a.i.internal.subsampling;

import com.belvovio.viewer.internal.shaded.graphics.imaging.core.errors.DecodeException;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

public class GroupedChromaEncoder
    extends SubsamplingBase
    implements RasterEncoder
{
    public GroupedChromaEncoder( TiffImageOptions options )
    {
        super( options );
    }

    public GroupedChromaEncoder( TiffImageOptions options, int width, int height )
    {
        super( options, width, height );
    }

    @Override
    public byte[] encode( byte[] input )
    {
        int inputBufferLen = imageWidth * imageHeight * 3;
        if ( input  == null )
            throw new ArgumentNullException( "data" );
        // Input must cover width × height pixels at 3 bytes each. Extra trailing bytes are
        // ignored, and a shorter array is rejected before anything is written.
        if ( input.length < inputBufferLen )
            throw new DecodeException( StringHelper.format( "Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{ input.length, inputBufferLen } ) );

        int chromaY;
        int chromaXPos;
        int cb;
        int cr;
        int subsamplesCount;
        byte[] output = new byte[getBlockSize() * blockColumns * blockRows];
        int outputBufferPosition = 0;
        int intputBufferPosition;

        for (int chromaBlockY = 0; chromaBlockY < blockRows; chromaBlockY ++)
        {
            for (int chromaBlockX = 0; chromaBlockX < blockColumns; chromaBlockX++)
            {
                cb = 0;
                cr = 0;
                subsamplesCount = 0;

                for (chromaY = 0; chromaY < verticalSubsample; chromaY++)
                {
                    int lumaY = chromaY + verticalSubsample * chromaBlockY;

                    // These breaks stop at the image edge. For dimensions that pass the base
                    // constructor's multiple checks, blocks end exactly at the edge, so the breaks
                    // do not cut a block short.
                    if (lumaY >= imageHeight)
                        break;

                    for (int chromaX = 0; chromaX < horizontalSubsample; chromaX++)
                    {
                        chromaXPos = chromaX + horizontalSubsample * chromaBlockX;
                        if (chromaXPos >= imageWidth)
                            break;

                        intputBufferPosition = 3 * (chromaXPos + imageWidth * lumaY);
                        output[outputBufferPosition++] = input[intputBufferPosition]; // Y value
                        // Masking with 255 reads each byte as unsigned 0..255 before summing, so
                        // stored values above 127 are not added as negatives.
                        cb += input[intputBufferPosition + 1] & 255;
                        cr += input[intputBufferPosition + 2] & 255;
                        subsamplesCount++;
                    }
                }

                if (subsamplesCount != 0)
                {
                    // Integer division truncates the average: Cb samples 10, 11, 12 and 12 sum to
                    // 45 and store 11.
                    cb /= subsamplesCount;
                    cr /= subsamplesCount;
                    output[outputBufferPosition++] = (byte) cb;
                    output[outputBufferPosition++] = (byte) cr;
                }
                else
                {
                    // The Cb and Cr slots are still written here (as zero), so every block keeps
                    // its fixed size of luma count + 2.
                    output[outputBufferPosition++] = (byte) cb;
                    output[outputBufferPosition++] = (byte) cr;
                }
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
