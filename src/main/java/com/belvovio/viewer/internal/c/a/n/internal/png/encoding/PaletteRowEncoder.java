/*
 * Packs one-byte-per-pixel samples into bit-depth-sized fields, most significant bits first, and
 * pads each row to a whole byte. It then hands the packed rows to a PngFilterEncoder. Samples
 * outside colour type 3 are first rescaled from 0..255 to the range of the bit depth.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png.encoding;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.c.a.n.internal.png2.JpegFrameInfo;
import com.belvovio.viewer.internal.c.a.n.internal.pngfilter.PngFilterEncoder;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;

class PaletteRowEncoder implements RowRenderer {
    private final int maxValue;
    private final double scale;
    private final PngFilterEncoder chunkWriter;
    private final JpegFrameInfo header;
    private int bitBuffer;
    private int bitCount;
    private MemoryStream2 output;

    public PaletteRowEncoder(JpegFrameInfo header, PngFilterEncoder chunkWriter) {
        this.header = header;
        this.chunkWriter = chunkWriter;
        bitCount = 0;
        bitBuffer = 0;
        // scale is the largest value the bit depth can hold, for example 3 for 2-bit samples.
        scale = (1 << (header.getFlags() & 255)) - 1;

        // Colour type 3 keeps palette indexes unchanged (see quantize); others scale against
        // 255.
        if (this.header.getTransform() == 3) {
            maxValue = this.header.getTable().size() - 1;
        } else {
            maxValue = 255;
        }
    }

    public void writeByte(byte value) {
        output.writeByte(value);
    }

    @Override
    public void render(Rectangle2 payload, byte[] image, Point2 imgSize, Point2 start) {
        // The output and bit state are reset on every call, so each call encodes its payload as a
        // fresh set of rows.
        output = new MemoryStream2();
        bitCount = 0;
        bitBuffer = 0;

        // The rectangle passed on is given the packed byte width, computeBytes(width), in place of
        // the pixel width.
        chunkWriter.render(new Rectangle2(payload.getX(), payload.getY(), header.computeBytes(payload.getWidth()),
                payload.getHeight()), encodeRows(payload.duplicate(), image), imgSize.copy(), start.copy());
    }

    private int quantize(int value) {
        if (this.header.getTransform() == 3) {
            return value;
        }
        // Rounds to the nearest value: at depth 2, 200 * 3 / 255 = 2.35, and adding 0.5 then
        // flooring gives 2.
        return (int) MathUtils.floor(((double) value * scale / (double) maxValue) + 0.5);
    }

    private void writeBits(int value, int count) {
        // A header bit depth of 0 reaches here with count 0 and fails.
        if (count == 0) {
            throw new com.belvovio.viewer.internal.imaging.engine.port.system.exceptions.Exception(
                    "Attempt to write 0 bits");
        }

        // Pending bits sit at the top of a 24-bit window, from bit 23 downward; bits above 23 left
        // by earlier shifts are ignored by the & 255 when a byte is emitted.
        int pending = bitCount;

        value &= (1 << count) - 1;
        pending += count;
        // New bits go just below the pending ones, and each full byte leaves from bits 16-23. At
        // depth 2, the samples 3, 1, 0, 2 emit the byte 0xD2.
        value = (value << (24 - pending)) | bitBuffer;
        while (pending >= 8) {
            writeByte((byte) ((value >> 16) & 255));
            pending -= 8;
            value = value << 8;
        }

        bitBuffer = value;
        bitCount = pending;
    }

    private void padRow() {
        // Seven zero bits flush a partial byte of 1 to 7 pending bits with zero padding. With
        // nothing pending, no byte is written, and the reset discards the leftover zero bits.
        writeBits(0, 7);
        bitBuffer = 0;
        bitCount = 0;
    }

    private byte[] encodeRows(Rectangle2 payload, byte[] image) {
        for (int y = 0; y < payload.getHeight(); y++) {
            // The input holds one byte per pixel, with no row padding.
            int imagePos = y * payload.getWidth();
            for (int x = 0; x < payload.getWidth(); x++) {
                writeBits(quantize(image[imagePos + x] & 255), header.getFlags() & 255);
            }
            padRow();
        }
        return output.toArray();
    }
}
