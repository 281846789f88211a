/*
 * Unpacks 16-bit little-endian samples four at a time into an int buffer, reordering each group of
 * four, and offers a scaling helper for subclasses.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.pixels.ByteCursor;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.pixels.IntCursor;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.pixels.PixelTransfer;

public abstract class QuadReader extends GenericPixelsBase
{
    protected QuadReader(Bitmap2 source, LockParameters parameters, BitmapData2 data)
    {
        super(source, parameters, data);
    }

    @Override
    protected PixelTransfer.Handler createTransferHandler()
    {
        return new PixelTransfer.Handler()
        {
            @Override
            public void transfer(IntCursor writeBuffer, ByteCursor pixels)
            {
                // Each call consumes exactly eight bytes and writes four ints; the masks keep
                // every byte in 0..255, so each joined value stays in 0..65535.
                int low1 = pixels.read() & 255;
                int high1 = pixels.read() & 255;
                int low2 = pixels.read() & 255;
                int high2 = pixels.read() & 255;
                int low3 = pixels.read() & 255;
                int high3 = pixels.read() & 255;
                int low4 = pixels.read() & 255;
                int high4 = pixels.read() & 255;

                // Each value puts its high byte above its low byte; for example bytes 0x01 then
                // 0x02 give 0x0201.
                int pixel1 = high1 << 8 | low1;
                int pixel2 = high2 << 8 | low2;
                int pixel3 = high3 << 8 | low3;
                int pixel4 = high4 << 8 | low4;

                // Write in reverse: 3, 2, 1, 4
                writeBuffer.write(pixel3);
                writeBuffer.write(pixel2);
                writeBuffer.write(pixel1);
                writeBuffer.write(pixel4);
            }
        };
    }

    /**
     * Adds value to inputBits * 255 and returns bits 5 to 12 of the sum; for example inputBits 1
     * and value 1 give 256 >> 5 = 8. When that shifted result exceeds 255, the method instead
     * returns the low byte of SampleScaler.saturate applied to the sum.
     */
    protected int scale(int value, int inputBits)
    {
        int scaled = inputBits * 255 + value;
        if (scaled >> 5 > 255)
            return (int)(com.belvovio.viewer.internal.c.a.n.internal.stream.SampleScaler.saturate(scaled) & 255);
        return scaled >> 5 & 255;
    }
}
