/*
 * Packs pixels into 4 bytes each, in blue, green, red, alpha order. The converted path in
 * AbstractPixelLocker takes ARGB ints from the color model and passes them through the identity
 * convertPixel into writePixel. The pixel action created here routes each value into writePixel in
 * the same way.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.pixels.ByteSink;
import com.belvovio.viewer.internal.c.a.n.internal.pixels.PixelOps;
import com.belvovio.viewer.internal.c.a.n.internal.pixels.PixelValue;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;

/**
 * Implements logic of locking bitmap into Argb32bpp format.
 */
public class Argb32Locker extends PackedPixelsBase {
    /**
     * Initializes a new instance of the <see cref="Argb32Locker"/> class.
     *
     * @param bitmap     The locked bitmap.
     * @param parameters Lock parameters.
     */
    public Argb32Locker(Bitmap2 bitmap, LockParameters parameters) {
        super(bitmap, parameters);
    }

    @Override
    protected PixelOps.PixelAction createPixelAction() {
        return new PixelOps.PixelAction() {
            @Override
            public void apply(PixelValue value, ByteSink writer) {
                // The value is handed to writePixel unchanged, so the same byte order applies here
                // as on the converted path.
                int pixel = value.value();

                writePixel(pixel, writer);
            }
        };
    }

    @Override
    protected void writePixel(int pixel, ByteSink writer) {
        // Each channel is shifted down and masked to 8 bits before the byte cast, so sign
        // extension of the int never leaks into the stored value.
        byte a = (byte) ((pixel >> 24) & 0xff);
        byte r = (byte) ((pixel >> 16) & 0xff);
        byte g = (byte) ((pixel >> 8) & 0xff);
        byte b = (byte) (pixel & 0xff);

        // Writes the lowest byte first: 0x80FF4010 is stored as 0x10, 0x40, 0xFF, 0x80.
        writer.write(b);
        writer.write(g);
        writer.write(r);
        writer.write(a);
    }

    @Override
    protected int convertPixel(int pixel) {
        // Identity, because ColorModel.getRGB already gives copyConverted an ARGB int in the
        // layout writePixel unpacks.
        return pixel;
    }
}
