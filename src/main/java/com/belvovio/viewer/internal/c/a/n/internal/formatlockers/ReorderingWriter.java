/*
 * Packs ints back into 16-bit little-endian byte pairs, four pixels per call, in the same 3, 2, 1,
 * 4 order that QuadReader uses when reading. That order only swaps the first and third values, so
 * applying it twice restores the original sequence, and a read followed by a write keeps pixel
 * order intact.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.pixels.ByteCursor;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.pixels.IntCursor;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.pixels.PixelTransfer;

public abstract class ReorderingWriter extends WideByteWriter
{
    protected ReorderingWriter(Bitmap2 source, LockParameters parameters)
    {
        super(source, parameters);
    }

    @Override
    protected PixelTransfer.Handler createTransferHandler()
    {
        return new PixelTransfer.Handler()
        {
            @Override
            public void transfer(IntCursor readBuffer, ByteCursor pixels)
            {
                // Each call consumes four ints and emits eight bytes, so the buffers advance in
                // fixed groups of four pixels.
                int pixel1 = readBuffer.read();
                int pixel2 = readBuffer.read();
                int pixel3 = readBuffer.read();
                int pixel4 = readBuffer.read();

                // Write in reverse order (3, 2, 1, 4)
                pixels.write((byte)(pixel3 & 255));
                pixels.write((byte)(pixel3 >> 8 & 255));
                pixels.write((byte)(pixel2 & 255));
                pixels.write((byte)(pixel2 >> 8 & 255));
                pixels.write((byte)(pixel1 & 255));
                pixels.write((byte)(pixel1 >> 8 & 255));
                pixels.write((byte)(pixel4 & 255));
                pixels.write((byte)(pixel4 >> 8 & 255));
            }
        };
    }
}
