/*
 * Turns YCbCr pixels into RGB through the inherited chroma tables and colorLookup bytes, reading
 * interleaved triples in convertLine or three planes in convertPlanarLine. Each color is then
 * mapped to its nearest palette index, and the indices are packed destBitsPerPixel bits at a time
 * into output bytes, highest bits first. initialize must run before either conversion, since it
 * builds the palette matcher and sets maxIndex and shiftReset. The interleaved path keeps the
 * partly filled byte in the pendingByte field between pixels.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.IntMath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.NearestColorPalette;

public class PaletteDitherConverter extends YccConverterBase {
    @Override
    protected void convertLine(byte[] srcData, final int xOff, final int yOff, final int width, final int height, final byte[] destData, final int destOffset, final int destLen) {
        // Bit position for the first pixel of the first output byte; for example pixelsPerSrcByte
        // 2, srcBitsPerPixel 4, destBitsPerPixel 4 and yOff 0 give (2 - 0 - 1) * 4 = 4, the high
        // nibble.
        final int shift = (this.pixelsPerSrcByte - yOff / this.srcBitsPerPixel % this.pixelsPerSrcByte - 1) * this.destBitsPerPixel;
        this.convertLineWithShift(srcData, xOff, yOff, width, height, destData, destOffset, destLen, shift);
    }

    private void convertLineWithShift(final byte[] srcData, final int xOff, final int yOff, final int width, final int height, final byte[] destData, final int destOffset, final int destLen, final int shift) {
        for (int i = 0; i < height; ++i) {
            int rowStart = xOff + this.srcLineSize * i;
            int destStart = destOffset + i * destLen;
            int bitShift = shift;
            final int count = this.colorLookup.getCount();
            final byte[] data = this.colorLookup.getData();
            int srcIndex = rowStart;
            int destIndex = destStart;
            for (int j = 0; j < width; ++j) {
                final int luma;
                // Red is luma plus the Cr term, and the sum may fall outside 0..255; reading data
                // at count plus the sum stays inside the array only while the sum is at least
                // minus count.
                final int redIndex = (luma = (srcData[srcIndex] & 0xFF)) + PaletteDitherConverter.crToRed[srcData[srcIndex + 2] & 0xFF];
                final int greenIndex = luma + IntMath.shiftRight(PaletteDitherConverter.cbToGreen[srcData[srcIndex + 1] & 0xFF] + PaletteDitherConverter.crToGreen[srcData[srcIndex + 2] & 0xFF], 16);
                final int blueIndex = luma + PaletteDitherConverter.cbToBlue[srcData[srcIndex + 1] & 0xFF];
                srcIndex += 3;
                final int argb = -16777216 | (data[count + redIndex] & 0xFF) << 16 | (data[count + greenIndex] & 0xFF) << 8 | (data[count + blueIndex] & 0xFF);
                int colorIndex = this.paletteMatcher.getNearestColorIndex(argb);
                // An index wider than destBitsPerPixel bits would spill into neighboring pixels,
                // so any index above maxIndex is replaced by transparentIndex; with 4 bits, index
                // 20 becomes transparentIndex.
                colorIndex = ((colorIndex <= this.maxIndex) ? colorIndex : this.transparentIndex);
                this.pendingByte |= (byte)(colorIndex << bitShift & 0xFF);
                // A byte is written when no room is left or the row ends; with 4 bits per pixel
                // and shiftReset 4, pixels go to shifts 4 and 0, and a row of 3 pixels writes its
                // last byte with the low nibble left zero.
                if ((bitShift -= this.destBitsPerPixel) < 0 || j + 1 == width) {
                    bitShift = this.shiftReset;
                    destData[destIndex++] = this.pendingByte;
                    this.pendingByte = 0;
                }
            }
        }
    }
    
    @Override
    protected void convertPlanarLine(final Rectangle2 rect, final byte[][] planes, final int xOff, final int yOff, final int width, final int height, final byte[] destData, final int destOffset, final int destLen, final int planeStride) {
        final int startShift = (this.pixelsPerSrcByte - yOff / this.srcBitsPerPixel % this.pixelsPerSrcByte - 1) * this.destBitsPerPixel;
        // Planes are planeStride bytes wide, so after the rectangle's columns the source index
        // jumps over the rest of the plane row.
        final int rowSkip = planeStride - rect.getWidth();
        final int left = rect.getLeft();
        int srcIndex = xOff + left + rect.getTop() * planeStride;
        final int count = this.colorLookup.getCount();
        final byte[] data = this.colorLookup.getData();
        final byte[] lumaPlane = planes[0];
        final byte[] cbPlane = planes[1];
        final byte[] crPlane = planes[2];
        int destIndex = destOffset;
        final int maxIndex = this.maxIndex;
        final int transparentIndex = this.transparentIndex;
        final int destBitsPerPixel = this.destBitsPerPixel;
        byte pendingByte = this.pendingByte;
        final int shiftReset = this.shiftReset;
        final int rectHeight = rect.getHeight();
        final int right = rect.getRight();
        for (int i = 0; i < rectHeight; ++i) {
            int shift = startShift;
            // Each rectangle row starts a new output row destLen bytes after the previous one, and
            // shift restarts at startShift.
            destIndex = destOffset + i * destLen;
            for (int j = left; j < right; ++j) {
                final int luma;
                final int redIndex = (luma = (lumaPlane[srcIndex] & 0xFF)) + PaletteDitherConverter.crToRed[crPlane[srcIndex] & 0xFF];
                // The two green chroma terms are added in 16.16 fixed point before one shift right
                // by 16, so the half stored in cbToGreen rounds their sum.
                final int greenIndex = luma + (PaletteDitherConverter.cbToGreen[cbPlane[srcIndex] & 0xFF] + PaletteDitherConverter.crToGreen[crPlane[srcIndex] & 0xFF] >> 16);
                final int blueIndex = luma + PaletteDitherConverter.cbToBlue[cbPlane[srcIndex] & 0xFF];
                final int argb = -16777216 | (data[count + redIndex] & 0xFF) << 16 | (data[count + greenIndex] & 0xFF) << 8 | (data[count + blueIndex] & 0xFF);
                int colorIndex = this.paletteMatcher.getNearestColorIndex(argb);
                colorIndex = ((colorIndex <= maxIndex) ? colorIndex : transparentIndex);
                pendingByte |= (byte)(colorIndex << shift & 0xFF);
                if ((shift -= destBitsPerPixel) < 0 || j + 1 == right) {
                    shift = shiftReset;
                    destData[destIndex++] = pendingByte;
                    pendingByte = 0;
                }
                ++srcIndex;
            }
            srcIndex += rowSkip;
        }
    }
    private NearestColorPalette paletteMatcher;
    private int maxIndex;
    private byte pendingByte;
    private int shiftReset;
    
    @Override
    protected void initialize() {
        super.initialize();
        if (this.destBitsPerPixel <= 8 && this.srcPalette == null) {
            throw new ArgumentNullException2("DestinationColorPalette");
        }
        this.paletteMatcher = new NearestColorPalette(this.srcPalette);
        // For destBitsPerPixel 2, maxIndex is 3 and shiftReset is 6, so one byte holds four pixels
        // at shifts 6, 4, 2 and 0.
        this.maxIndex = (1 << this.destBitsPerPixel) - 1;
        this.shiftReset = 8 - this.destBitsPerPixel;
    }
}
