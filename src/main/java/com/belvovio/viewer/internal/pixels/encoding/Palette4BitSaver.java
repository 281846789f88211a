/*
 * Packs ARGB ints into 4-bit palette indices, two per byte with the high nibble first, or into an
 * RLE4 stream. Both paths map pixels with the cached palette's getNearestColorIndex, keep the
 * index's low four bits and OR them into the byte already in output. The RLE4 path then groups
 * identical packed bytes into runs and hands the encoded rows to setData.
 */
package com.belvovio.viewer.internal.pixels.encoding;

import com.belvovio.viewer.internal.core.imaging.graphics.DataStream;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.bitmap3.BitmapFile;
import com.belvovio.viewer.internal.bitmap3.ImageState2;
import com.belvovio.viewer.internal.bitmap3.PackedDibDecoder;
import com.belvovio.viewer.internal.core.imaging.graphics.support.collections.ByteCollector;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class Palette4BitSaver extends PackedDibDecoder {
    public Palette4BitSaver(BitmapFile file, DataStream stream, Palette pal) {
        super(file, stream, pal);
    }

    @Override
    protected void decodeRow(byte[] output, int[] input, Rectangle2 src, ImageState2 state) {
        int rowCount = src.getHeight();
        int colCount = src.getWidth();

        // compression 2 is RLE4
        if ((int) this.getGeometry().getCompression() == 2) {
            this.encodeRle4(output, input, state.copy(), rowCount, colCount);
        } else {
            for (int row = 0; row < rowCount; ++row) {
                int cbIndex = colCount * row;
                int dataCursor = state.width * row;
                // state.height is the bit offset of each row's first pixel, where 4 means a low
                // nibble; output rows start state.width bytes apart.
                int startIndex = state.height;
                int remainder = colCount;

                while (remainder > 0) {
                    // A byte takes (8 - startIndex) / 4 pixels: two from offset 0, one from offset
                    // 4. With offset 4 and 3 columns, the first byte gets one pixel and the next
                    // byte two.
                    int cols0 = MathOps.min(remainder, (8 - startIndex) / 4);
                    int val = output[dataCursor];

                    for (int i = 0; i < cols0; ++i) {
                        int index = this.getCachedSource().getNearestColorIndex(input[cbIndex]);
                        ++cbIndex;
                        byte index0 = (byte) index;
                        // Offset 0 shifts the index left by 4 into the high nibble; offset 4
                        // leaves it in the low nibble.
                        int val0 = (index0 & 15) << 4 - startIndex;
                        val = (byte) (val & 255 | (byte) val0 & 255);
                        startIndex += 4;
                    }

                    remainder -= cols0;
                    output[dataCursor] = (byte) val;
                    ++dataCursor;
                    startIndex = 0;
                }
            }
        }
    }

    /**
     * Packs each row's nibbles into output just as the plain path does, then groups equal packed
     * bytes into runs counted in pixels. Each finished run is emitted as a count byte and a value
     * byte.
     */
    private void encodeRle4(byte[] output, int[] input, ImageState2 state, int rowsCount, int colsCount) {
        int cbIndex = 0;
        ByteCollector rowsBuff = new ByteCollector();

        for (int row = 0; row < rowsCount; ++row) {
            int cbIndex0 = colsCount * row;
            int dataCursor = state.width * row;
            int startIndex = state.height;
            int remainder = colsCount;
            int stream = 0;
            ByteCollector colsBuff = new ByteCollector();
            int pos = 0;
            int total = 0;

            while (remainder > 0) {
                int cols0 = MathOps.min(remainder, (8 - startIndex) / 4);
                int val = output[dataCursor];

                for (int i = 0; i < cols0; ++i) {
                    int index = this.getCachedSource().getNearestColorIndex(input[cbIndex0]);
                    ++cbIndex0;
                    byte index0 = (byte) index;
                    int val0 = (index0 & 15) << 4 - startIndex;
                    val = (byte) (val & 255 | (byte) val0 & 255);
                    startIndex += 4;
                }

                // The row's first packed byte opens the run, so the first comparison never
                // flushes.
                if (remainder == colsCount) {
                    stream = val;
                }

                remainder -= cols0;
                // flush the run when the byte changes or the run is full
                if (val != stream || pos >= 127) {
                    colsBuff.addBytes(new byte[]{(byte) pos, (byte) stream});
                    total += pos;
                    pos = 0;
                    cbIndex += 2;
                    stream = val;
                }

                // Each packed byte adds its pixels (one for a lone first or last nibble).
                pos += cols0;
                startIndex = 0;
            }

            cbIndex += 4;
            // If the flushed runs did not cover every column, the pending run is written before
            // the 0, 0 row end. Packed bytes 0x11, 0x11 over 4 columns never flush and end as 4,
            // 0x11, 0, 0; bytes 0x11, 0x22 give 2, 0x11 then 2, 0x22, 0, 0.
            colsBuff.addBytes(total != colsCount ? new byte[]{(byte) pos, (byte) stream, 0, 0} : new byte[]{0, 0});
            rowsBuff.addChunk(0, colsBuff.toArray());
        }

        // end-of-bitmap marker
        rowsBuff.addBytes(new byte[]{0, 1});
        // The encoded rows, with the end marker, are handed to setData.
        this.setData(rowsBuff.toArray());
    }
}
