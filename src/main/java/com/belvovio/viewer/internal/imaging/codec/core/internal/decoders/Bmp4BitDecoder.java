/*
 * Packs ARGB pixels into 4-bit palette indices. When the header's compression is 2, it builds a
 * run-length stream instead of plain packed rows. Plain rows hold two pixels per byte, high nibble
 * first; each row starts state.getWidth() bytes into data and at the bit given by
 * state.getHeight(). The run-length path collects its stream in a ByteWriter and passes it to
 * setBuffer rather than writing packed bytes back into data.
 */
package com.belvovio.viewer.internal.imaging.codec.core.internal.decoders;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapDecoder;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapHeader;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapState;
import com.belvovio.viewer.internal.imaging.codec.core.internal.io.ByteWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class Bmp4BitDecoder extends BitmapDecoder {
    public Bmp4BitDecoder(BitmapHeader header, OffsetStream stream, Palette palette) {
        super(header, stream, palette);
    }

    @Override
    protected void decodeLine(byte[] data, int[] pixels, Rectangle2 area, BitmapState state) {
        int height = area.getHeight();
        int width = area.getWidth();
        if (this.getDescriptor().getCompression() == 2L) {
            this.writeRle4(data, pixels, state, height, width);
        } else {
            Palette palette = this.getPalette();

            for(int row = 0; row < height; ++row) {
                int pixelIndex = width * row;
                int byteIndex = state.getWidth() * row;
                int bit = state.getHeight();

                int count;
                for(int remaining = width; remaining > 0; remaining -= count) {
                    // Starting at bit 0 packs two pixels per byte, and starting at bit 4 packs one
                    // pixel into the low nibble; a width of 5 from bit 0 uses bytes holding 2, 2
                    // and 1 pixels.
                    count = MathHelper.Min(remaining, (8 - bit) / 4);
                    byte value = data[byteIndex];

                    for(int i = 0; i < count; ++i) {
                        int shift = 4 - bit;
                        // The low four bits of the nearest palette index are ORed into the
                        // existing byte, at shift 4 for bit 0 and shift 0 for bit 4.
                        value = (byte)(value & 255 | (palette.getNearestColorIndex(pixels[pixelIndex++]) & 15) << shift);
                        bit += 4;
                    }

                    data[byteIndex++] = value;
                    bit = 0;
                }
            }

        }
    }

    // Builds run-length encoded 4-bit rows, each ending with an end-of-line marker, followed by an end-of-bitmap marker.
    private void writeRle4(byte[] data, int[] pixels, BitmapState state, int height, int width) {
        int encodedSize = 0;
        ByteWriter output = new ByteWriter();

        for(int row = 0; row < height; ++row) {
            int pixelIndex = width * row;
            int byteIndex = state.getWidth() * row;
            int bit = state.getHeight();
            int remaining = width;
            byte runValue = 0;
            int runLength = 0;
            ByteWriter rowOutput = new ByteWriter();
            int written = 0;

            while (remaining > 0) {
                // Pixels are packed exactly as in the plain path before runs are formed, so a
                // run's length counts pixels while its value is a whole packed byte.
                int count = MathHelper.Min(remaining, (8 - bit) / 4);
                byte value = data[byteIndex];

                for(int i = 0; i < count; ++i) {
                    value = (byte)(value & 255 | (this.getPalette().getNearestColorIndex(pixels[pixelIndex++]) & 15) << 4 - bit & 255);
                    bit += 4;
                }

                // The first packed byte of each row seeds the run value, so the first step always
                // extends the run rather than emitting an empty pair.
                if (remaining == width) {
                    runValue = value;
                }

                remaining -= count;
                // Each packed byte adds its pixels to the current run. A differing byte, or a run
                // that reached 127, emits a (length, byte) pair and starts a new run. For four
                // equal indices the row ends as 4, value, 0, 0.
                if (value == runValue && runLength < 127) {
                    runLength += count;
                } else {
                    rowOutput.write(new byte[]{(byte)runLength, runValue});
                    written += runLength;
                    encodedSize += 2;
                    runLength = count;
                    runValue = value;
                }

                bit = 0;
            }

            // written counts only flushed runs, and the last run is still pending at this point.
            // When every step packs at least one pixel, a row of positive width falls short, so
            // its pending run is emitted before the 0, 0 end-of-line pair; a zero-width row gets
            // only 0, 0.
            encodedSize += 4;
            if (written != width) {
                rowOutput.write(new byte[]{(byte)runLength, runValue, 0, 0});
            } else {
                rowOutput.write(new byte[]{0, 0});
            }

            output.write(0, rowOutput.toArray());
        }

        output.write(new byte[]{0, 1});
        this.setBuffer(output.toArray());
    }
}
