/*
 * Inverts 16-bit samples in place, replacing each value v by 65535 - v in the byte order named by
 * the marker. Each pixel holds bytesPerPixel / 2 samples, where bytesPerPixel is samplesPerPixel /
 * 8. The width argument counts the pixels processed.
 */
package com.belvovio.viewer.internal.lib.core.imaging.common.rowconverters;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;

public class Short16InvertRowConverter extends PixelRowConverter {
    private final int bytesPerPixel;
    private final boolean littleEndian;
    private final int valuesPerPixel;

    public Short16InvertRowConverter(int samplesPerPixel, int bitsPerPixel, int width, Rectangle2 scanlineArea, int byteOrder) {
        super(samplesPerPixel, bitsPerPixel, width, scanlineArea.copy());
        this.bytesPerPixel = samplesPerPixel / 8;
        // 18761 is the "II" (little-endian) byte order marker
        this.littleEndian = byteOrder == 18761;
        // Integer division: an odd final byte in a pixel is not inverted but is still stepped over
        // by pos += bytesPerPixel.
        this.valuesPerPixel = this.bytesPerPixel / 2;
    }

    @Override
    protected void predictRow(int[] inputIndex, ByteBuffer2 buffer, int pos, int stride, int width) {
        int x;
        if (this.littleEndian) {
            for (int y = 0; y < width; y++) {
                for (x = 0; x < this.valuesPerPixel; x++) {
                    // Little-endian keeps the high byte at the odd offset.
                    int currentVal = buffer.get(pos + 2 * x + 1) & 255;
                    currentVal = currentVal << 8;
                    currentVal = currentVal | buffer.get(pos + 2 * x) & 255;
                    currentVal = currentVal & '\uffff';
                    currentVal = currentVal & '\uffff';
                    // 0x1234 becomes 0xEDCB; the value is already within 0..65535, so the masks
                    // leave it unchanged.
                    int invertedVal = 65535 - currentVal;
                    invertedVal = invertedVal & '\uffff';
                    buffer.set(pos + 2 * x + 1, (byte) ((invertedVal & '\uffff') >> 8));
                    buffer.set(pos + 2 * x, (byte) (invertedVal & '\uffff' & 255));
                }

                pos += this.bytesPerPixel;
            }
        } else {
            for (int y = 0; y < width; y++) {
                for (x = 0; x < this.valuesPerPixel; x++) {
                    int currentVal = buffer.get(pos + 2 * x) & 255;
                    currentVal = currentVal << 8;
                    currentVal = currentVal | buffer.get(pos + 2 * x + 1) & 255;
                    currentVal = currentVal & '\uffff';
                    currentVal = currentVal & '\uffff';
                    int invertedVal = 65535 - currentVal;
                    invertedVal = invertedVal & '\uffff';
                    buffer.set(pos + 2 * x, (byte) ((invertedVal & '\uffff') >> 8));
                    buffer.set(pos + 2 * x + 1, (byte) (invertedVal & '\uffff' & 255));
                }

                pos += this.bytesPerPixel;
            }
        }

        // Advances the caller's counter by the number of pixels processed.
        inputIndex[0] += width;
    }
}
