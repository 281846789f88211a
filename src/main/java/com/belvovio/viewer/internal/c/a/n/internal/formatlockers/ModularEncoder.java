package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.imaging.core.pixels.internal.bitstream.BitWriter;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;

/**
 * Pixel-by-pixel converter writing the three low bytes of a pixel expanded,
 * lowest first, followed by the scaled top byte as two bytes.
 */
public class ModularEncoder extends ReorderingWriter {

    /**
     * Creates a new instance.
     *
     * @param bitmap The locked bitmap to convert.
     * @param parameters The parameters to read from.
     */
    public ModularEncoder(Bitmap2 bitmap, LockParameters parameters) {
        super(bitmap, parameters);
    }

    @Override
    protected void writePixel(int pixel, BitWriter writer) {
        // c4 is a signed byte, so the mask before the shift keeps top bytes above 127 from going
        // negative.
        byte c4 = (byte) ((pixel >> 24) & 0xFF);
        byte c3 = (byte) ((pixel >> 16) & 0xFF);
        byte c2 = (byte) ((pixel >> 8) & 0xFF);
        byte c1 = (byte) (pixel & 0xFF);

        // The three low bytes are written lowest first, each through expand.
        writeEncodedByte(writer, c1);
        writeEncodedByte(writer, c2);
        writeEncodedByte(writer, c3);
        
        // top byte scaled by 32, written as remainder and quotient of 255
        int alpha = (c4 & 0xff) << 5;
        // With c4 = 255, alpha is 8160, which is written as 0 then 32. With c4 = 1, it is written
        // as 32 then 0. The quotient never exceeds 32.
        writer.write((byte)(alpha % 255));
        writer.write((byte)((alpha / 255) & 0xff));
    }

    private void writeEncodedByte(BitWriter writer, byte b) {
        for (byte expanded : expand(b)) {
            writer.write(expanded);
        }
    }
}
