/*
 * Converts ARGB pixels to 8-bit palette indices, one byte per pixel, with rows state.getWidth()
 * bytes apart. When the header's compression is 1, it builds a run-length stream instead and
 * passes it to setBuffer, leaving data unchanged.
 */
package com.belvovio.viewer.internal.imaging.codec.core.internal.decoders;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapDecoder;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapHeader;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapState;
import com.belvovio.viewer.internal.imaging.codec.core.internal.io.ByteWriter;

public class Bmp8BitDecoder extends BitmapDecoder {
    public Bmp8BitDecoder(BitmapHeader header, OffsetStream stream, Palette palette) {
        super(header, stream, palette);
    }

    @Override
    protected void decodeLine(byte[] data, int[] pixels, Rectangle2 area, BitmapState state) {
        int height = area.getHeight();
        int width = area.getWidth();
        int pixelIndex = 0;
        if ((int)this.getDescriptor().getCompression() == 1) {
            this.writeRle8(pixels, height, width);
        } else {
            for(int row = 0; row < height; ++row) {
                int offset = state.getWidth() * row;

                for(int column = 0; column < width; ++column) {
                    // Each pixel becomes the index of its nearest palette color, so colors missing
                    // from the palette are approximated.
                    data[offset++] = (byte)this.getPalette().getNearestColorIndex(pixels[pixelIndex++]);
                }
            }

        }
    }

    // Builds run-length encoded 8-bit rows, each ending with an end-of-line marker, followed by an end-of-bitmap marker.
    private void writeRle8(int[] pixels, int height, int width) {
        int pixelIndex = 0;
        ByteWriter output = new ByteWriter(width);

        for(int row = 0; row < height; ++row) {
            // The first pixel of each row seeds a run of length 1, so every row emits at least one
            // pair. pixelIndex carries over between rows because pixels are packed width per row.
            byte runValue = (byte)this.getPalette().getNearestColorIndex(pixels[pixelIndex++]);
            int runLength = 1;
            ByteWriter rowOutput = new ByteWriter(width);

            for(int column = 1; column < width; ++column) {
                byte value = (byte)this.getPalette().getNearestColorIndex(pixels[pixelIndex++]);
                // Runs are capped at 255 so a length fits in one unsigned byte. A row of indices
                // 5, 5, 5, 7 becomes 3, 5, 1, 7, 0, 0.
                if (value == runValue && runLength < 255) {
                    ++runLength;
                } else {
                    rowOutput.writeByte((byte)runLength);
                    rowOutput.writeByte(runValue);
                    runLength = 1;
                    runValue = value;
                }
            }

            rowOutput.writeByte((byte)runLength);
            rowOutput.writeByte(runValue);
            rowOutput.writeByte((byte)0);
            rowOutput.writeByte((byte)0);
            output.write(0, rowOutput.toArray());
        }

        output.write(new byte[]{0, 1});
        this.setBuffer(output.toArray());
    }
}
