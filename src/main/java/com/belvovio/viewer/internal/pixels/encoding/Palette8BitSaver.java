/*
 * Converts ARGB ints to 8-bit palette indices with the cached palette's getNearestColorIndex, as
 * plain bytes or, when the geometry's compression is 1, as an RLE8 stream. The plain path writes
 * rows state.width bytes apart. The RLE8 path builds count and index pairs per row and passes
 * them, with an end marker, to setData.
 */
package com.belvovio.viewer.internal.pixels.encoding;

import com.belvovio.viewer.internal.core.imaging.graphics.DataStream;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.bitmap3.BitmapFile;
import com.belvovio.viewer.internal.bitmap3.ImageState2;
import com.belvovio.viewer.internal.bitmap3.PackedDibDecoder;
import com.belvovio.viewer.internal.core.imaging.graphics.support.collections.ByteCollector;

public class Palette8BitSaver extends PackedDibDecoder {
    public Palette8BitSaver(BitmapFile file, DataStream stream, Palette pal) {
        super(file, stream, pal);
    }

    @Override
    protected void decodeRow(byte[] output, int[] input, Rectangle2 src, ImageState2 state) {
        int rows = src.getHeight();
        int cols = src.getWidth();
        int cbIndex = 0;

        // compression 1 is RLE8
        if ((int) this.getGeometry().getCompression() == 1) {
            this.encodeRle8(input, rows, cols);
        } else {
            for (int row = 0; row < rows; ++row) {
                int index = state.width * row;

                for (int col = 0; col < cols; ++col) {
                    // Only the low eight bits of the nearest index are stored.
                    byte index0 = (byte) this.getCachedSource().getNearestColorIndex(input[cbIndex]);
                    ++cbIndex;
                    output[index] = index0;
                    ++index;
                }
            }

        }
    }

    private void encodeRle8(int[] input, int rows, int cols) {
        int cbIndex = 0;
        int pixelIndex = 0;
        ByteCollector rowsBuff = new ByteCollector(cols);

        for (int row = 0; row < rows; ++row) {
            // Each row's first pixel opens the run before the loop, so every row emits at least
            // one pair.
            byte val = (byte) this.getCachedSource().getNearestColorIndex(input[pixelIndex]);
            ++pixelIndex;
            int pos = 1;
            ByteCollector colsBuff = new ByteCollector(cols);

            for (int col = 1; col < cols; ++col) {
                byte index = (byte) this.getCachedSource().getNearestColorIndex(input[pixelIndex]);
                ++pixelIndex;
                // A run grows while the index repeats, up to 255 so the count fits one unsigned
                // byte; the 256th equal pixel starts a new run.
                if (index == val && pos < 255) {
                    ++pos;
                } else {
                    colsBuff.addByte((byte) pos);
                    colsBuff.addByte(val);
                    cbIndex += 2;
                    pos = 1;
                    val = index;
                }
            }

            // The pending run is written unconditionally, then 0, 0 ends the row: indices 5, 5, 5,
            // 7 give 3, 5, 1, 7, 0, 0.
            cbIndex += 4;
            colsBuff.addByte((byte) pos);
            colsBuff.addByte(val);
            colsBuff.addByte((byte) 0);
            colsBuff.addByte((byte) 0);
            rowsBuff.addChunk(0, colsBuff.toArray());
        }

        // end-of-bitmap marker
        rowsBuff.addBytes(new byte[]{0, 1});
        this.setData(rowsBuff.toArray());
    }
}
