/*
 * Writes each pixel as a 16-bit little-endian value read from the int buffer, and leaves the
 * per-pixel colour conversion to subclasses through convertPixel.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.pixels.ByteCursor;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.pixels.IntCursor;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.pixels.PixelTransfer;

public abstract class ShortIndexWriter extends PackedPixelsBase
{
    protected ShortIndexWriter(Bitmap2 source, LockParameters parameters)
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
                // The short cast keeps only the low 16 bits; its sign extension does no harm,
                // because writePixel emits only bits 0 to 15.
                short index = (short) readBuffer.read();
                writePixel(index, pixels);
            }
        };
    }

    @Override
    protected void writePixel(int value, ByteCursor buffer)
    {
        // Low byte first: 0x1234 is written as 0x34 then 0x12, two bytes per pixel.
        buffer.write((byte) (value >> 0 & 0xFF));
        buffer.write((byte) (value >> 8 & 0xFF));
    }

    /**
     * Declared abstract again so that each concrete writer must supply its own mapping.
     */
    @Override
    protected abstract int convertPixel(int pixel);
}
