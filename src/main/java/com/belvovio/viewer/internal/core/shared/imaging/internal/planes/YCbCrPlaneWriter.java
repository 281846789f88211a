/*
 * Converts three 8-bit Y, Cb and Cr planes into interleaved blue, green, red bytes. It uses the
 * fixed-point lookups of YCbCrTables, and a sample range table from EncoderTables turns each sum
 * into an output byte.
 */
package com.belvovio.viewer.internal.core.shared.imaging.internal.planes;

import com.belvovio.viewer.internal.core.shared.imaging.internal.encoder.EncoderTables;
import com.belvovio.viewer.internal.core.shared.imaging.internal.jpeg.SampleRangeTable;
import com.belvovio.viewer.internal.core.shared.imaging.internal.numerics.BitOperations;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YCbCrPlaneWriter extends  PlaneWriter{
    private final SampleRangeTable rangeTable;

    public YCbCrPlaneWriter(int width, int height, BufferedImage res) {
        super(width, height, res);
        this.rangeTable = EncoderTables.getSampleRangeTable();
    }

    @Override
    protected void copyPlanes(byte[][] resultLayers, int rwpadding) {
        int offset = this.rangeTable.getOffset();
        byte[] table = this.rangeTable.getTable();
        byte[] resultBuffer = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();
        int readerIndex = 0;
        int writerOff = 0;
        for (int h = 0; h < this.height; ++h) {
            for (int w = 0; w < this.width; ++w) {
                // Masking yields unsigned values 0..255, which index the 256-entry chroma tables
                // directly.
                short y = (short) (resultLayers[0][readerIndex] & 0xFF);
                short cb = (short) (resultLayers[1][readerIndex] & 0xFF);
                short cr = (short) (resultLayers[2][readerIndex] & 0xFF);
                // fixed-point YCbCr to blue, green, red, clamped through the range table
                resultBuffer[writerOff++] = table[offset + y + YCbCrTables.cbToBlue[cb]];
                // Green adds both chroma terms while they are still scaled by 2^13 and shifts
                // once; the blue and red entries are already shifted. The sum y + delta can leave
                // 0..255, e.g. y 250 with Cr 255 gives 250 + 178 = 428, and offset positions such
                // sums inside the table.
                resultBuffer[writerOff++] = table[offset + y + BitOperations.shiftRight(YCbCrTables.cbToGreen[cb] + YCbCrTables.crToGreen[cr], 13)];
                resultBuffer[writerOff++] = table[offset + y + YCbCrTables.crToRed[cr]];
                ++readerIndex;
            }
            readerIndex += rwpadding - this.width;
        }
    }
}
