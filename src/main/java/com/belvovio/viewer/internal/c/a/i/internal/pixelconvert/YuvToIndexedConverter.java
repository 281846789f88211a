/*
 * Converts Y,Cb,Cr pixels, either interleaved at three bytes per pixel or held in three separate
 * planes, to palette indices packed several to a destination byte. Each pixel becomes an opaque
 * ARGB value through the inherited chroma tables and the state's byte table. An IndexedPalette
 * then finds the nearest color, and its index is ORed into a pending byte at a shift that steps
 * down by the destination bit depth. afterInitialize must run before either conversion path
 * because it builds the indexer, the index mask and the reset shift.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.drawing3.Rectangle;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.IntMath;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IndexedPalette;

public class YuvToIndexedConverter extends YuvToRgbConverterBase {

    private byte pendingByte;
    private IndexedPalette indexer;
    private int indexMask;
    private int initialShift;

    @Override
    protected void convertRow(byte[] source, int srcOffset, int startX, int srcLeft,
            int lineCount, byte[] dst, int dstOffset, int dstStride) {

        // With 2 pixels per byte, 4 destination bits and startX 0, this gives (2 − 0 − 1) × 4 = 4,
        // so the first pixel lands in the high nibble.
        int startShift = (pixelsPerByte - (startX / sourceBitsPerPixel) % pixelsPerByte - 1) * destinationBitsPerPixel;

        convertPackedRow(source, srcOffset, startX, srcLeft, lineCount, dst, dstOffset, dstStride, startShift);
    }

    @Override
    protected void afterInitialize() {
        // The base call runs first, so state is replaced with the default byte state before any
        // conversion reads its table.
        super.afterInitialize();
        
        if (destinationBitsPerPixel <= 8 && destinationPalette == null) {
            throw new ArgumentNullException("DestinationColorPalette");
        }
        
        indexer = new IndexedPalette(destinationPalette);
        // For 4 bits per pixel indexMask is 15 and initialShift is 4; initialShift is the shift
        // used for the first pixel of each byte after the row's first byte.
        indexMask = ((1 << destinationBitsPerPixel) - 1);
        initialShift = 8 - destinationBitsPerPixel;
    }

    private void convertPackedRow(byte[] src, int srcOffset, int startX, int srcLeft, int lineCount,
            byte[] dst, int dstOffset, int dstStride, int startShift) {
        int y, yy, xx;
        int shift;
        int srcIdx;
        int dstIdx;
        int ind, cr, cb;

        for (y = 0; y < lineCount; y++) {
            srcIdx = srcOffset + sourceLineSize * y;
            dstIdx = y * dstStride + dstOffset;
            shift = startShift;

            int index = state.getIndex();
            byte[] table = state.getByteTable();
            for (int x = 0; x < srcLeft; x++) {
                yy = src[srcIdx++] & 0xff;
                cb = src[srcIdx++] & 0xff;
                cr = src[srcIdx++] & 0xff;

                // Alpha is forced to 0xFF. Each channel is the table byte at yy + index plus that
                // channel's chroma offset, and green's offset is the fixed-point sum of both
                // chroma terms brought back to whole units.
                xx = 0xff << 24;
                xx |= ((table[yy + index + crToRed[cr]] & 0xff) << 16);
                xx |= ((table[yy + index + IntMath.shiftRight(
                            cbToGreen[cb] + crToGreen[cr], FIXED_SHIFT)] & 0xff) << 8);
                xx |= (table[yy + index + cbToBlue[cb]] & 0xff);

                ind = indexer.getNearestColorIndex(xx);

                // Indices wider than the destination depth are replaced by converterFlags, so they
                // cannot spill into the bits of neighboring pixels.
                if (ind > indexMask) {
                    ind = converterFlags;
                }

                pendingByte = (byte) (pendingByte & 0xff | ((byte) (ind << shift) & 0xff));

                shift -= destinationBitsPerPixel;
                // Flushing on the row's last pixel writes out a partly filled byte and clears
                // pendingByte, so each row starts with an empty byte.
                if ((shift < 0) || (x + 1 == srcLeft)) {
                    shift = initialShift;
                    dst[dstIdx++] = pendingByte;
                    pendingByte = 0;
                }
            }
        }
    }

    @Override
    protected void gatherPlanarRows(Rectangle region, byte[][] src, int srcOffset, int startX, int srcLeft,
            int lineCount, byte[] dst, int dstOffset, int dstLeft, int srcStride) {
        int y, yy, xx;
        int shift;
        // All three planes are addressed with the same index. After a row of region.getWidth()
        // pixels, adding srcStride − width moves it to the region's left column on the next line;
        // for example, stride 100 and width 20 add 80.
        int rowStride = srcStride - region.getWidth();
        int srcIdx = srcOffset + region.getLeft() + region.getTop() * srcStride;
        int dstIdx;
        int ind, cr, cb;
        int index = state.getIndex();
        byte[] table = state.getByteTable();

        byte[] Y = src[0];
        byte[] Cb = src[1];
        byte[] Cr = src[2];

        dstIdx = dstOffset;

        int startShift = (pixelsPerByte - (startX / sourceBitsPerPixel) % pixelsPerByte - 1) * this.destinationBitsPerPixel;

        int mask = indexMask;
        int conv = converterFlags;
        int destBpp = this.destinationBitsPerPixel;
        // The pending byte and several fields are copied into locals for the loop; this path works
        // only on tmp and never assigns the pendingByte field.
        byte tmp = pendingByte;
        int initShift = initialShift;
        int srcH = region.getHeight();
        int srcW = region.getRight();

        // Rows are counted by the region's height rather than lineCount, and each destination row
        // starts dstLeft bytes after the previous one.
        for (y = 0; y < srcH; y++) {
            shift = startShift;
            dstIdx = dstOffset + y * dstLeft;
            for (int x = region.getLeft(); x < srcW; x++) {
                yy = Y[srcIdx] & 0xff;
                cb = Cb[srcIdx] & 0xff;
                cr = Cr[srcIdx] & 0xff;

                xx = 0xff << 24;
                xx |= ((table[index + (yy & 0xff) + crToRed[cr]] & 0xff) << 16);
                xx |= ((table[index + (yy & 0xff) + ((cbToGreen[cb] + crToGreen[cr]) >> FIXED_SHIFT)] & 0xff) << 8);
                xx |= (table[index + (yy & 0xff) + cbToBlue[cb]] & 0xff);

                ind = indexer.getNearestColorIndex(xx);

                if (ind > mask) {
                    ind = conv;
                }

                tmp = (byte) (tmp & 0xff | (byte) ((ind << shift) & 0xff));

                shift -= destBpp;
                // x runs from the region's left edge, so comparing x + 1 with getRight catches the
                // last column of each row.
                if ((shift < 0) || (x + 1 == srcW)) {
                    shift = initShift;
                    dst[dstIdx++] = tmp;
                    tmp = 0;
                }

                srcIdx++;
            }
            srcIdx += rowStride;
        }
    }
}
