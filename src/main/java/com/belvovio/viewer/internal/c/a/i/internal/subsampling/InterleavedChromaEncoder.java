/*
 * Packs a full-resolution buffer of 3 + extraSampleCount bytes per pixel into the block layout
 * that InterleavedChromaDecoder reads. Each block holds the luma bytes, one averaged Cb and one
 * Cr, then one run of luma-count bytes per extra sample. The encoder makes two passes over each
 * block's pixels: the first sums chroma to average it, and the second copies luma and extras into
 * place. outputBufferPosition acts as the block's luma cursor, and the chroma writes and the skip
 * at the end move it onto the next block.
 */
package com.belvovio.viewer.internal.c.a.i.internal.subsampling;

import com.belvovio.viewer.internal.shaded.graphics.imaging.core.errors.DecodeException;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

class InterleavedChromaEncoder
    extends SubsamplingBase
    implements RasterEncoder
{
    public InterleavedChromaEncoder( TiffImageOptions options )
    {
        super( options );
    }

    public InterleavedChromaEncoder( TiffImageOptions options, int width, int height )
    {
        super( options, width, height );
    }

    @Override
    public byte[] encode( byte[] input )
    {
        int samplesPerPixel = 3 + extraSampleCount;
        int inputBufferLen = imageWidth * imageHeight * samplesPerPixel;
        // ch is the number of luma bytes per block and also the length of each extra-sample run.
        int ch = horizontalSubsample * verticalSubsample;

        if ( input  == null )
            throw new ArgumentNullException( "data" );
        // The input must hold every pixel at samplesPerPixel bytes; with one extra sample, a 4×2
        // image needs 32 bytes.
        if ( input.length < inputBufferLen )
            throw new DecodeException( StringHelper.format( "Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{ input.length, inputBufferLen } ) );

        int chromaY;
        int chromaXPos;
        short cb;
        short cr;
        short subsamplesCount;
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
                    for (int chromaX = 0; chromaX < horizontalSubsample; chromaX++)
                    {
                        chromaXPos = chromaX + horizontalSubsample * chromaBlockX;
                        int chromaYPos = chromaY + verticalSubsample * chromaBlockY;
                        // Pixels past the image edge are left out of the average. For dimensions
                        // that pass the base checks, no block reaches past the edge.
                        if (chromaYPos >= imageHeight || chromaXPos >= imageWidth)
                            continue;

                        intputBufferPosition = samplesPerPixel * (chromaXPos + imageWidth * chromaYPos);
                        subsamplesCount ++;
                        cb += (short)(input[intputBufferPosition + 1] & 255);
                        cr += (short)(input[intputBufferPosition + 2] & 255);
                    }
                }

                // Forcing a count of 1 avoids division by zero; the sums are then zero, and so are
                // the stored chroma bytes.
                if ( subsamplesCount == 0 )
                    subsamplesCount ++;

                // Unsigned sums divided with truncation: chroma values 200, 201, 201 and 201 give
                // 803 / 4 = 200.
                cb /= subsamplesCount;
                cr /= subsamplesCount;

                for (chromaY = 0; chromaY < verticalSubsample; chromaY++)
                {
                    for (int chromaX = 0; chromaX < horizontalSubsample; chromaX++)
                    {
                        chromaXPos = chromaX + horizontalSubsample * chromaBlockX;
                        int chromaYPos = chromaY + verticalSubsample * chromaBlockY;
                        intputBufferPosition = samplesPerPixel * (chromaXPos + imageWidth * chromaYPos);

                        // The cursor equals block start + k for the block's k-th pixel, so luma
                        // bytes fill the first ch bytes of the block in order.
                        output[outputBufferPosition] = input[intputBufferPosition]; // Y

                        // Extra sample i goes to block start + k + 2 + (1 + i) × ch, the slot the
                        // decoder reads. For 2×2 with one extra sample, pixel 1's extra lands 7
                        // bytes into the block.
                        for (int i = 0; i < extraSampleCount; i++)
                            output[outputBufferPosition + (1 + i) * ch + 2] = input[intputBufferPosition + 3 + i];

                        outputBufferPosition++;
                    }
                }

                // After the second pass the cursor has moved by ch, so Cb and Cr land right after
                // the luma run.
                output[outputBufferPosition++] = (byte) cb;
                output[outputBufferPosition++] = (byte) cr;

                // Steps over the extra-sample runs already filled in the second pass, bringing the
                // cursor to the next block start.
                outputBufferPosition += (extraSampleCount * ch);
            }
        }

        return output;
    }

    @Override
    public int getBlockSize()
    {
        return horizontalSubsample * verticalSubsample * (1 + extraSampleCount) + 2;
    }

    @Override
    public long getEncodedLength()
    {
        return (long) blockColumns * blockRows * getBlockSize();
    }
}
