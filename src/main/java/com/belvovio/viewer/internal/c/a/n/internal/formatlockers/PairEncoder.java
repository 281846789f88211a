package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.imaging.core.pixels.internal.bitstream.BitWriter;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.c.a.n.internal.stream.SampleScaler;

/**
 * Pixel-by-pixel converter writing each of the three low bytes of a pixel,
 * lowest first, as a 16 bit value looked up together with the top byte,
 * followed by the scaled top byte as two bytes.
 */
public class PairEncoder extends ReorderingWriter {

    /**
     * Creates a new instance.
     *
     * @param bitmap The locked bitmap to convert.
     * @param parameters The parameters to read from.
     */
    public PairEncoder(Bitmap2 bitmap, LockParameters parameters) {
        super(bitmap, parameters);
    }

    @Override
    protected void writePixel(int pixel, BitWriter writer) {
        int c4 = (pixel >> 24) & 0xFF;
        int c3 = (pixel >> 16) & 0xFF;
        int c2 = (pixel >> 8) & 0xFF;
        int c1 = pixel & 0xFF;

        // Each component is paired with the top byte, so the same component value can give
        // different codes at different top-byte values.
        writeEncodedPair(writer, c1, c4);
        writeEncodedPair(writer, c2, c4);
        writeEncodedPair(writer, c3, c4);

        // top byte scaled by 32, written as remainder and quotient of 255
        int alpha = (c4 & 0xff) << 5;
        // With top byte 255, alpha is 8160, which is written as 0 then 32. With top byte 1, it is
        // written as 32 then 0.
        writer.write((byte)(alpha % 255));
        writer.write((byte)((alpha / 255) & 0xff));
    }

    private void writeEncodedPair(BitWriter writer, int c1, int c2) {
        // For example, c1 = 0x12 with top byte 0x80 gives index 0x1280. The index is always in the
        // range 0 to 0xFFFF.
        int val = c1 << 8 | c2;
        // The scale table must have at least 65536 entries.
        int code = SampleScaler.getScaleTable()[val & 0xFFFF];
        // The code is written high byte first, and any bits above 16 are dropped.
        writer.write((byte) ((code >> 8) & 0xFF));
        writer.write((byte) (code & 0xFF));
    }
}
