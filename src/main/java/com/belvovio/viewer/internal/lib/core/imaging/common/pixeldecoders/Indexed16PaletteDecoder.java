/*
 * Maps 16-bit palette indices to colors, one index per two input bytes, with the byte order taken
 * from the marker. Each index selects palette[index][0], a 32-bit color. In 32-bit mode that color
 * is written unchanged. With use64BitOutput it is widened to a 64-bit value holding 16 bits per
 * component.
 */
package com.belvovio.viewer.internal.lib.core.imaging.common.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;

public class Indexed16PaletteDecoder extends ScanlineConverterBase {
    private final int[][] palette;
    private final boolean littleEndian;
    private final boolean use64BitOutput;

    public Indexed16PaletteDecoder(int samplesPerPixel, int bitsPerPixel, int scanlineSize, int[][] palette, Rectangle2 scanlineArea, int byteOrder, boolean use64BitOutput) {
        super(samplesPerPixel, bitsPerPixel, scanlineSize, scanlineArea.copy());
        this.palette = palette;
        // 18761 is the "II" (little-endian) byte order marker
        this.littleEndian = byteOrder == 18761;
        this.use64BitOutput = use64BitOutput;
    }

    @Override
    protected void convertRow(Object outputBuffer, int[] currentIndex, ByteBuffer2 buffer, int inputPos, int stride, int samplesPerPixel) {
        int[][] palette = this.palette;
        boolean isLittleEndian = this.littleEndian;
        if (this.use64BitOutput) {
            long[] output = TypeHelper.cast(outputBuffer, long[].class);
            for (int n = 0; n < samplesPerPixel; n++) {
                int sampleIndex;
                if (isLittleEndian) {
                    // Little-endian reads the low byte first, so bytes 0x34 0x12 give index
                    // 0x1234; the else branch reads the high byte first.
                    sampleIndex = buffer.get(inputPos) & 255;
                    sampleIndex |= (buffer.get(inputPos + 1) & 255) << 8;
                } else {
                    sampleIndex = (buffer.get(inputPos) & 255) << 8;
                    sampleIndex |= buffer.get(inputPos + 1) & 255;
                }

                // The index lies in 0..65535, so the palette needs an entry for every index that
                // occurs in the data.
                sampleIndex = sampleIndex & '\uffff';

                int[] signedSampleValue = palette[sampleIndex & '\uffff'];
                // Split the palette color into its four bytes, highest first.
                int sampleByte1 = signedSampleValue[0] >> 24 & 255;
                int sampleByte2 = (signedSampleValue[0] >> 16) & 255;
                int sampleByte3 = (signedSampleValue[0] >> 8) & 255;
                int sampleByte4 = (signedSampleValue[0] >> 0) & 255;
                // Cast int to long to avoid overflows
                final long[] signedSampleValue2 = {(long) (sampleByte1 << 8 | sampleByte1) << 48 | (long) (sampleByte2 << 8 | sampleByte2) << 32 | (long) (sampleByte3 << 8 | sampleByte3) << 16 | (sampleByte4 << 8 | sampleByte4)};

                // Each byte b became (b << 8 | b), so 0xAB widens to 0xABAB and 0xFF to 0xFFFF;
                // the four 16-bit components keep the 32-bit byte order, with the top byte in bits
                // 48-63.
                output[currentIndex[0]++] = signedSampleValue2[0];
                // Each index occupies two bytes.
                inputPos += 2;
            }
        } else {
            int[] output = TypeHelper.cast(outputBuffer, int[].class);
            for (int n = 0; n < samplesPerPixel; n++) {
                int sampleIndex;
                if (isLittleEndian) {
                    sampleIndex = buffer.get(inputPos) & 255;
                    sampleIndex |= (buffer.get(inputPos + 1) & 255) << 8;
                } else {
                    sampleIndex = (buffer.get(inputPos) & 255) << 8;
                    sampleIndex |= buffer.get(inputPos + 1) & 255;
                }

                sampleIndex = sampleIndex & '\uffff';

                int[] unsignedSampleValue = palette[sampleIndex & '\uffff'];
                // 32-bit mode copies the palette color unchanged.
                output[currentIndex[0]++] = unsignedSampleValue[0];
                inputPos += 2;
            }
        }

    }
}
