/*
 * Writes a bitmap as one bit per pixel, setting the bit when the mean of red, green and blue
 * exceeds 127. copyDirect copies whole bytes row by row when the region's left edge falls on a
 * byte boundary. Otherwise it visits each pixel, reads band 0 of the raster and writes it through
 * a bit-packing cursor. Both paths rely on the inherited left, top, width, height and padding
 * fields describing the locked region.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.pixels.BitPackedCursor;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.pixels.ByteCursor;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.pixels.visiting.PixelVisitor;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class ThresholdBitmapWriter extends AbstractPixelLocker
{
    private final double redWeight = 0.212655;
    private final double greenWeight = 0.715158;
    private final double blueWeight = 0.072187;

    public ThresholdBitmapWriter(Bitmap2 source, LockParameters parameters)
    {
        super(source, parameters);
    }

    @Override
    protected void copyDirect(byte[] dest)
    {
        // A left edge divisible by 8 starts on a byte boundary in the packed source, so rows can
        // be copied byte for byte without shifting bits.
        if (this.left % 8 == 0)
        {
            copyRows(dest, this.left, this.top, this.width, this.height);
        }
        else
        {
            final WritableRaster raster = getRaster6();
            createIterator(dest).forEachPixel(new PixelVisitor()
            {
                @Override
                public void visit(int sourceIndex, int targetIndex, int x, int y, ByteCursor writeBuffer)
                {
                    // The first band's sample is passed straight to writePixel, without going
                    // through convertPixel.
                    int index = raster.getSample(x, y, 0);
                    writePixel(index, writeBuffer);
                }
            });
        }
    }

    /**
     * Optimized row copy for byte-aligned bitmap data.
     */
    private void copyRows(byte[] dest, int left, int top, int width, int height)
    {
        byte[] sourceBytes = ((DataBufferByte) getDataBuffer6()).getData();
        // Source rows take ceil(imageWidth / 8) bytes and copied rows ceil(width / 8); for example
        // a width of 10 gives two bytes with 2 leftover bits.
        int srcStride = (int) Math.ceil(this.getImage().getWidth() / 8f);
        int destStride = (int) Math.ceil(width / 8f);
        int remainder = width % 8;
        // left / 8 skips whole bytes within a row, and top * srcStride skips whole rows, giving
        // the starting byte.
        int offset = (left / 8) + (top * srcStride);
        int destIndex = 0;
        for (int y = 0; y < height; y++)
        {
            if (remainder == 0)
            {
                // Byte-aligned: direct copy
                System.arraycopy(sourceBytes, offset, dest, destIndex, destStride);
            }
            else
            {
                // Mask partial last byte
                System.arraycopy(sourceBytes, offset, dest, destIndex, destStride - 1);
                // The mask keeps only the top remainder bits of the last byte; for remainder 2 it
                // is 255 << 6 & 255 = 0xC0, which clears the six bits past the region's edge.
                dest[destIndex + destStride - 1] = (byte)(sourceBytes[offset + destStride - 1] & (255 << (8 - remainder) & 255));
            }
            offset += srcStride;
            // Each destination row is followed by padding bytes, so the index skips them before
            // the next row starts.
            destIndex += padding + destStride;
        }
    }

    @Override
    protected ByteCursor createWriteBuffer(byte[] data)
    {
        // Pixels go through a bit-packing cursor that is given the region width and the row
        // padding.
        return new BitPackedCursor(width, padding, data);
    }

    @Override
    protected void writePixel(int value, ByteCursor buffer) {
        buffer.write((byte) value);
    }

    @Override
    protected int convertPixel(int sourcePixel)
    {
        float luminance = this.luminance(sourcePixel);
        // For example gray 0x808080 averages 128 and gives 1, while 0x7F7F7F averages 127 and
        // gives 0.
        return luminance > 127.0f ? 1 : 0;
    }

    private float luminance(int argb)
    {
        // Simple grayscale approximation: (R + G + B) / 3
        return (float) (((argb >> 16 & 255) + (argb >> 8 & 255) + (argb & 255)) / 3f);
    }
}
