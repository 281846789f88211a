/*
 * Reads pixel indices stored as two little-endian bytes, both in the per-pixel transfer handler
 * and in readIndex.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.pixels.ByteCursor;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.pixels.IntCursor;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.pixels.PixelTransfer;

abstract class Int16Reader extends GenericPixelsBase
{
    protected Int16Reader(Bitmap2 source, LockParameters parameters, BitmapData2 data)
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
                // Each transfer consumes two bytes from the byte cursor and writes one int to the
                // int buffer.
                int value = readIndex(pixels);
                writeBuffer.write(value);
            }
        };
    }

    @Override
    protected int readIndex(ByteCursor readBuffer)
    {
        // Masking each byte with 255 stops a negative byte from sign-extending; for example bytes
        // 0x34 then 0x12 give 0x1234, and 0xFF then 0xFF give 65535 rather than -1.
        int low = (int)readBuffer.read();
        int high = (int)readBuffer.read();
        return ((high & 255) << 8 | low & 255);
    }
}
