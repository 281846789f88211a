/*
 * Writes pixels as three components in reverse order. The encode step turns three values read from
 * a BitReader into six bytes, each value written low byte first, with the third value first.
 * writePixel instead takes the blue, green and red bytes of an int pixel, in that order, and
 * writes whatever the inherited expand method returns for each.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.imaging.core.pixels.internal.bitstream.BitReader;
import com.belvovio.viewer.internal.imaging.core.pixels.internal.bitstream.BitWriter;
import com.belvovio.viewer.internal.imaging.core.pixels.internal.bitstream.StreamCoder;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;

/**
 * Pixel-by-pixel converter writing three 16 bit components per pixel in
 * reverse order, low byte first.
 */
public class LittleEndianEncoder extends WideByteWriter {

    /**
     * Creates a new instance.
     *
     * @param bitmap The locked bitmap to convert.
     * @param parameters The parameters to read from.
     */
    public LittleEndianEncoder(Bitmap2 bitmap, LockParameters parameters) {
        super(bitmap, parameters);
    }

    /**
     * The returned step consumes exactly three reads and produces exactly six writes on each call,
     * so the reader must supply values in groups of three.
     */
    @Override
    protected StreamCoder.EncodeStep createPixelWriter() {
        return new StreamCoder.EncodeStep() {
            @Override
            public void encode(BitReader reader, BitWriter writer) {
                int first = reader.read();
                int second = reader.read();
                int third = reader.read();

                // Only the low 16 bits of each value reach the output. Example: a first value of
                // 0x1234 ends the group as 0x34 then 0x12.
                writer.write((byte) (third & 0xFF));
                writer.write((byte) ((third >> 8) & 0xFF));
                writer.write((byte) (second & 0xFF));
                writer.write((byte) ((second >> 8) & 0xFF));
                writer.write((byte) (first & 0xFF));
                writer.write((byte) ((first >> 8) & 0xFF));
            }
        };
    }

    /**
     * Alpha, in bits 24 to 31, is not written. The channel order here, blue then green then red,
     * matches the reversed order of the encode step.
     */
    @Override
    protected void writePixel(int pixel, BitWriter writer) {
        byte r = (byte) ((pixel >> 16) & 0xFF);
        byte g = (byte) ((pixel >> 8) & 0xFF);
        byte b = (byte) (pixel & 0xFF);

        for (byte expanded : expand(b)) {
            writer.write(expanded);
        }
        for (byte expanded : expand(g)) {
            writer.write(expanded);
        }
        for (byte expanded : expand(r)) {
            writer.write(expanded);
        }
    }
}
