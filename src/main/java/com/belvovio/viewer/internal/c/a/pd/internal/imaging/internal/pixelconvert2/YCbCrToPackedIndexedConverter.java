/*
 * Maps 3-byte Y, Cb, Cr pixels to palette indices and packs several indices into each output byte,
 * starting at the high bit positions. For each pixel, convertRowIndexed computes red, green and
 * blue with the floating-point helpers of YCbCrToRgba32Converter and builds an opaque ARGB int. It
 * asks the palette for the nearest entry and ORs that index into currentByte at bit offset bitPos.
 * The byte is written when bitPos goes negative or at the last pixel of a row, so no row shares an
 * output byte with the next. The palette, maxIndex, defaultIndex, initialShift and
 * destinationBitsPerPixel come from PackedIndexedConverter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.RangeLimitTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg7.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.BitUtils;

public class YCbCrToPackedIndexedConverter extends PackedIndexedConverter
{
    private int[] crToRed;
    private int[] cbToBlue;
    private int[] crToGreen;
    private int[] cbToGreen;

    /**
     * Collects indices between writes and is reset to 0 after each write. The last pixel of each
     * row always forces a write, so every row starts with it empty.
     */
    private byte currentByte;

    private static final int FIXED_POINT_SHIFT = 16;
    private static final int ROUND_HALF = 32768;
    private final RangeLimitTable sharedLookup;

    public YCbCrToPackedIndexedConverter(
            int xOffset,
            int yOffset,
            int sourceLineSize,
            PixelFormat2 destFormat,
            Rectangle2 destRect,
            PixelFormat2 srcFormat,
            int srcLineSize,
            ColorPalette2 palette,
            int defIndex) {

        super(xOffset, yOffset, sourceLineSize, destFormat, destRect.getStride(), srcFormat, srcLineSize, palette, defIndex);
        this.sharedLookup = ProgressiveJpegDecoder.getSharedLookup();
        this.initializeTables();
    }

    @Override
    protected void convertRowIndexed(
            byte[] src,
            int i,
            int width,
            int stride,
            int height,
            byte[] dst,
            int t,
            int resultRowSize,
            int bitsPerPixel) {
        byte yPixel;
        byte cbPixel;
        byte crPixel;

        for (int l = 0; l < height; l++) {
            int srcRowOffset = i + sourceLineSize * l;
            int dstRowOffset = t + l * resultRowSize;
            int dstPos = dstRowOffset;
            // The first byte of a row starts at the bitsPerPixel argument; later bytes restart at
            // initialShift.
            int bitPos = bitsPerPixel;
            this.sharedLookup.getBaseOffset();
            this.sharedLookup.getRangeTable();
            int srcPos = srcRowOffset;
            for (int j = 0; j < stride; j++) {
                yPixel = src[srcPos++];
                cbPixel = src[srcPos++];
                crPixel = src[srcPos++];
                // Uses float formulas that clamp and round each channel, not the fixed-point
                // tables.
                byte red = YCbCrToRgba32Converter.toRed(yPixel, cbPixel, crPixel);
                byte green = YCbCrToRgba32Converter.toGreen(yPixel, cbPixel, crPixel);
                byte blue = YCbCrToRgba32Converter.toBlue(yPixel, cbPixel, crPixel);
                // (byte) 0xFF is -1, so shifting it by 24 sets the top byte to 0xFF and gives an
                // opaque 0xAARRGGBB colour. For example, pure red becomes 0xFFFF0000.
                int color = ((byte) 0xFF << 24) |
                        ((0xFF & red) << 16) |
                        ((0xFF & green) << 8) |
                        ((0xFF & blue) << 0);

                int clrIndex = palette.getNearestColorIndex(color);
                // Indices above maxIndex are replaced by the default index passed in as defIndex.
                if (clrIndex > this.maxIndex) clrIndex = this.defaultIndex;
                // Bits shifted past 8 are lost in the byte cast. For example, with bitPos 4, index
                // 5 adds 0x50.
                currentByte |= (byte) ((byte) (clrIndex << bitPos) & 0xFF);
                bitPos -= destinationBitsPerPixel;
                // Trace with bitPos 4 and destinationBitsPerPixel 4: index 5 gives 0x50 and bitPos
                // 0, then index 3 gives 0x53 and bitPos -4, so 0x53 is written and the next byte
                // starts at initialShift. A short final byte is written with its low bits zero.
                if (bitPos < 0 || j + 1 == stride) {
                    bitPos = initialShift;
                    dst[dstPos++] = currentByte;
                    currentByte = 0;
                }
            }
        }
    }

    private static int toFixedPoint(double value) {
        return (int) (value * (1 << FIXED_POINT_SHIFT) + 0.5);
    }

    private void initializeTables() {
        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];

        int crOffset = -128;
        for (int i = 0; i < 256 - 1; i++, crOffset++) {
            crToRed[i] = BitUtils.shiftRight(toFixedPoint(1.40200) *
                    crOffset + (1 << (FIXED_POINT_SHIFT - 1)), FIXED_POINT_SHIFT);
            cbToBlue[i] = BitUtils.shiftRight(toFixedPoint(1.77200) *
                    crOffset + (1 << (FIXED_POINT_SHIFT - 1)), FIXED_POINT_SHIFT);
            crToGreen[i] = -toFixedPoint(0.71414) * crOffset;
            cbToGreen[i] = -toFixedPoint(0.34414) * crOffset + (1 << (FIXED_POINT_SHIFT - 1));
        }
    }
}
