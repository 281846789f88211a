/*
 * Converts pixel data between interleaved form and one buffer per component for a JPEG-LS coder.
 * extractComponents copies each component of a region into a single scratch plane and pads it out
 * to the aligned size. It narrows samples below 8 bits and hands the plane to resampleComponent,
 * which copies it or averages it down by blocks to the component's sampling. combineComponents
 * goes the other way, repeating each subsampled value over its block to rebuild interleaved
 * pixels. Both draw buffers from the inherited memory scope, and the caller owns the buffers they
 * return.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg.IntMath;

/**
 * 
 * Splits interleaved pixel data into subsampled component planes and joins them back.
 */
public final class AbstractTextWalker extends com.belvovio.viewer.internal.memory.allocation.AbstractImageLoader
{
    /**
     * Returns one new buffer per component. The source holds interleaved samples starting at
     * offset, for an image whose row length is the parameters' width.
     */
    public final com.belvovio.viewer.internal.buffer.BytePixelBuffer[] extractComponents(final com.belvovio.viewer.internal.buffer.ByteSource source, final int offset, final CodingParameters parameters, final Rectangle2 region)
    {
        final int componentCount = parameters.getComponentCount();
        // w and h are the region size aligned by the largest sampling factors. The padding below
        // fills the columns and rows that lie between the region size and these.
        final int w = IntMath.alignUp(region.getWidth(), parameters.getMaxHorizontalSampling() & 0xFF);
        final int h = IntMath.alignUp(region.getHeight(), parameters.getMaxVerticalSampling() & 0xFF);
        // One scratch plane of w*h bytes is reused for every component and disposed in finally.
        // resampleComponent copies out of it, so the returned buffers do not share it.
        final com.belvovio.viewer.internal.buffer.BytePixelBuffer row = this.getMemoryScope().allocate((long)w * h);
        try
        {
            final int rowLength = row.getLength();
            final com.belvovio.viewer.internal.buffer.BytePixelBuffer[] component = new com.belvovio.viewer.internal.buffer.BytePixelBuffer[componentCount];
            // Byte index of the region's top-left pixel: rows above span the full image width, and
            // each pixel holds componentCount bytes. For example, width 100, 3 components, top 2
            // and left 5 give (200 + 5) * 3 = 615 past offset.
            final int start = offset + (region.getTop() * parameters.getWidth() + region.getLeft()) * componentCount;
            // After a region row, i has passed the region's pixels only, so this skips the rest of
            // the image row to reach the next region row.
            final int skipTo = (parameters.getWidth() - region.getWidth()) * componentCount;
            for (int iComp = 0; iComp < componentCount; ++iComp)
            {
                // Starting at iComp and stepping by componentCount picks this component's byte out
                // of each pixel.
                int i = start + iComp;
                int j = 0;
                for (int y = 0; y < region.getHeight(); ++y)
                {
                    for (int x = 0; x < region.getWidth(); ++x)
                    {
                        row.setByte(j++, source.getByte(i));
                        i += componentCount;
                    }

                    // pad each row up to the aligned width with its last sample
                    final byte padValue = row.getByte(j - 1);
                    for (int x2 = region.getWidth(); x2 < w; ++x2)
                    {
                        row.setByte(j++, padValue);
                    }

                    i += skipTo;
                }

                // repeat the last row up to the aligned height
                final int lastRowIndex = (region.getHeight() - 1) * w;
                int outIndex = lastRowIndex + w;
                int j2 = region.getHeight();
                while (j2 < h)
                {
                    com.belvovio.viewer.internal.buffer.BytePixelBuffer.copy(row, lastRowIndex, row, outIndex, w);
                    outIndex += w;
                    ++j2;
                }

                // Samples under 8 bits are narrowed in place before resampling. With 4 bits, 0xAB
                // becomes 0x0A under alignment 0, which keeps the top bits, and 0x0B under
                // alignment 1, which keeps the low bits. Any other alignment throws.
                if (parameters.getBitsPerSample() < 8)
                {
                    switch (parameters.getSampleAlignment())
                    {
                        case 0:
                        {
                            final int rshift = 8 - parameters.getBitsPerSample();
                            for (int k = 0; k < rowLength; ++k)
                            {
                                row.setByte(k, (byte)((row.getByte(k) & 0xFF) >> rshift));
                            }

                            break;
                        }
                        case 1:
                        {
                            final int mask = (1 << parameters.getBitsPerSample()) - 1;
                            for (int k = 0; k < rowLength; ++k)
                            {
                                row.setByte(k, (byte)((row.getByte(k) & 0xFF) & mask));
                            }

                            break;
                        }
                        default:
                        {
                            throw new ArgumentOutOfRangeException();
                        }
                    }
                }

                // The resampled copy is stored before the next pass overwrites the scratch plane.
                component[iComp] = this.resampleComponent(row, w, h, iComp, parameters);
            }

            return component;
        }
        finally
        {
            if (row != null)
            {
                row.dispose();
            }
        }
    }

    /**
     * Builds an interleaved buffer of region width by height pixels, each value taken from the
     * component sample that covers that pixel. Components must be laid out with the line lengths
     * computed below.
     */
    public final com.belvovio.viewer.internal.buffer.BytePixelBuffer combineComponents(final com.belvovio.viewer.internal.buffer.BytePixelBuffer[] components, final CodingParameters parameters, final Rectangle2 region)
    {
        final int componentCount = parameters.getComponentCount();
        final int height = region.getHeight();
        final int width = region.getWidth();
        final com.belvovio.viewer.internal.buffer.BytePixelBuffer row = this.getMemoryScope().allocateFilledBytesAt(new Rectangle2(Point2.getEmpty(), new Size2(width * componentCount, height)));
        final int[] widthRatios = new int[componentCount];
        final int[] heightRatios = new int[componentCount];
        final int[] lineLengths = new int[componentCount];
        final byte[] horizontalSamplings = parameters.getHorizontalSampling();
        for (int iComp = 0; iComp < componentCount; ++iComp)
        {
            // Each ratio gives how many output pixels one component sample covers. For example, a
            // maximum horizontal sampling of 2 and a component sampling of 1 give 2. Factors are
            // read as unsigned bytes.
            widthRatios[iComp] = (parameters.getMaxHorizontalSampling() & 0xFF) / (horizontalSamplings[iComp] & 0xFF);
            heightRatios[iComp] = (parameters.getMaxVerticalSampling() & 0xFF) / (parameters.getVerticalSampling()[iComp] & 0xFF);
            // Line length of a component: the region width scaled by the component's share of the
            // maximum sampling, the same formula ConnectionState uses when it allocates decoded
            // buffers.
            lineLengths[iComp] = IntMath.divideRoundUp(width * (horizontalSamplings[iComp] & 0xFF), parameters.getMaxHorizontalSampling() & 0xFF);
        }

        for (int y = 0; y < height; ++y)
        {
            final int baseIndex = y * width;
            for (int x = 0; x < width; ++x)
            {
                final int outIndex = (baseIndex + x) * componentCount;
                for (int k = 0; k < componentCount; ++k)
                {
                    // Integer division replicates each sample over its block: with a width ratio
                    // of 2, x = 4 and x = 5 both read column 2.
                    final int i = y / heightRatios[k];
                    final int j = x / widthRatios[k];
                    final byte value = components[k].getChunkSize().getByte(i * lineLengths[k] + j);
                    row.setByte(outIndex + k, value);
                }
            }
        }

        return row;
    }

    /**
     * Returns a new buffer for component i of a padded width-by-height plane. It is a plain copy
     * when the component has the maximum sampling on both axes, otherwise one averaged sample per
     * block.
     */
    private com.belvovio.viewer.internal.buffer.BytePixelBuffer resampleComponent(final com.belvovio.viewer.internal.buffer.ByteSource source, final int width, final int height, final int i, final CodingParameters parameters)
    {
        com.belvovio.viewer.internal.buffer.BytePixelBuffer result;
        if (parameters.getHorizontalSampling()[i] == parameters.getMaxHorizontalSampling() && parameters.getVerticalSampling()[i] == parameters.getMaxVerticalSampling())
        {
            result = this.getMemoryScope().allocate((long)source.getLength());
            com.belvovio.viewer.internal.buffer.BytePixelBuffer.copy(source, result, source.getLongLength());
        }
        else
        {
            // Size of the reduced plane, rounded down: width 6 with component sampling 1 of
            // maximum 2 gives 3.
            final int lineLength = width * (parameters.getHorizontalSampling()[i] & 0xFF) / (parameters.getMaxHorizontalSampling() & 0xFF);
            final int lineCount = height * (parameters.getVerticalSampling()[i] & 0xFF) / (parameters.getMaxVerticalSampling() & 0xFF);
            result = this.getMemoryScope().allocate((long)lineLength * lineCount);
            // Block size in source samples, wUp columns by hUp rows.
            final int wUp = (parameters.getMaxHorizontalSampling() & 0xFF) / (parameters.getHorizontalSampling()[i] & 0xFF);
            final int hUp = (parameters.getMaxVerticalSampling() & 0xFF) / (parameters.getVerticalSampling()[i] & 0xFF);
            final int size = wUp * hUp;
            int eIndex = 0;
            final int[] vr = parameters.getComponentHeights();
            final int[] hr = parameters.getComponentWidths();
            // each output sample is the average of a wUp x hUp block
            for (int iy = 0; iy < vr[i]; ++iy)
            {
                // Index of the first source row of block row iy.
                final int sy = iy * hUp * width;
                for (int x = 0; x < hr[i]; ++x)
                {
                    int sum = 0;
                    // First sample of block x. The inner loops walk hUp rows of wUp samples each,
                    // adding width to move down one row.
                    int k2 = sy + x * wUp;
                    for (int sx = 0; sx < hUp; ++sx)
                    {
                        for (int sy2 = 0; sy2 < wUp; ++sy2)
                        {
                            sum += (source.getByte(k2 + sy2) & 0xFF);
                        }

                        k2 += width;
                    }

                    // Truncating average: a 2x2 block of 10, 11, 12 and 13 sums to 46 and gives
                    // 11.
                    final int avg = sum / size;
                    result.setByte(eIndex++, (byte)avg);
                }
            }
        }

        return result;
    }
}
