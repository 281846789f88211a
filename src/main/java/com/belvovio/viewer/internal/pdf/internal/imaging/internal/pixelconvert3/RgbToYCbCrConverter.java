/*
 * Converts rows of 3-byte red, green, blue pixels into 3-byte Y, Cb, Cr pixels, using JPEG-style
 * weights in 16.16 fixed point. onInitialize fills a 2048-entry table of eight 256-entry segments,
 * each holding one weight times every channel value with rounding offsets folded in. convertRow
 * then needs only three lookups, two additions and a shift per output byte. convertRow relies on
 * lookupTable being filled first, since it is null until onInitialize runs.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixelconvert3;

@SuppressWarnings("NumericOverflow")
class RgbToYCbCrConverter extends PixelConverterBase {
    private static final int ROUNDING_BIAS = 0x800000;
    private static final int FIXED_POINT_SHIFT = 16;
    private static final int HALF_SCALE = 1 << (FIXED_POINT_SHIFT - 1);
    private static final int OFFSET_0 = 0;
    private static final int OFFSET_256 = 256;
    private static final int OFFSET_512 = 512;
    private static final int OFFSET_768 = 768;
    private static final int OFFSET_1536 = 1536;
    private static final int OFFSET_1024 = 1024;
    private static final int OFFSET_1792 = 1792;
    private static final int CHROMA_OFFSET = 1280;
    private static final int OFFSET_1280 = CHROMA_OFFSET;
    private static final int TABLE_SIZE = 2048;
    private int[] lookupTable;

    @Override
    protected void onInitialize() {
        this.lookupTable = new int[TABLE_SIZE];

        for (int i = 0; i <= 255; i++) {
            this.lookupTable[i + OFFSET_0] = toFixed(0.299) * i;
            this.lookupTable[i + OFFSET_256] = toFixed(0.587) * i;
            this.lookupTable[i + OFFSET_512] = toFixed(0.114) * i + HALF_SCALE;
            this.lookupTable[i + OFFSET_768] = -toFixed(0.16874) * i;
            this.lookupTable[i + OFFSET_1024] = -toFixed(0.33126) * i;
            // This segment is shared by blue for Cb and by red for Cr: 0.5 times the value, plus
            // ROUNDING_BIAS (128 in 16.16), plus just under one half. Gray 255 therefore gives Cb
            // and Cr of 8421375 >> 16 = 128, and each chroma stays within 0..255.
            this.lookupTable[i + OFFSET_1280] = toFixed(0.5) * i + ROUNDING_BIAS + HALF_SCALE - 1;
            this.lookupTable[i + OFFSET_1536] = -toFixed(0.41869) * i;
            this.lookupTable[i + OFFSET_1792] = -toFixed(0.08131) * i;
        }
    }

    @Override
    protected void convertRow(byte[] pixels, int offsetY, int offsetX, int width, int height, byte[] bytes, int strideOffset, int totalStride) {
        int stride;
        for (int y = 0; y < height; y++) {
            int index0 = offsetY + y * srcLineSize;
            stride = y * totalStride + strideOffset;

            int srcIndex0 = index0;
            for (int x = 0; x < width; x++) {
                int red = pixels[srcIndex0++] & 0xFF;
                int green = pixels[srcIndex0++] & 0xFF;
                int blue = pixels[srcIndex0++] & 0xFF;

                // Y rounds through the HALF_SCALE held in the blue segment. The three weights add
                // to exactly 65536, so white gives 16744448 >> 16 = 255.
                bytes[stride++] = (byte) ((this.lookupTable[red + OFFSET_0] + this.lookupTable[green + OFFSET_256] + this.lookupTable[blue + OFFSET_512]) >> FIXED_POINT_SHIFT);
                bytes[stride++] = (byte) ((this.lookupTable[red + OFFSET_768] + this.lookupTable[green + OFFSET_1024] + this.lookupTable[blue + OFFSET_1280]) >> FIXED_POINT_SHIFT);
                bytes[stride++] = (byte) ((this.lookupTable[red + OFFSET_1280] + this.lookupTable[green + OFFSET_1536] + this.lookupTable[blue + OFFSET_1792]) >> FIXED_POINT_SHIFT);
            }
        }
    }

    private static int toFixed(double value) {
        // Rounds to nearest for the positive weights used here; for example, 0.299 becomes 19595.
        return (int) (value * (1 << FIXED_POINT_SHIFT) + 0.5);
    }
}
