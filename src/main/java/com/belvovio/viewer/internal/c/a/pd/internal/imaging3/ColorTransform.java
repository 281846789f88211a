/*
 * Reduces a bitmap to one bit per pixel by summing each pixel's first three bytes and comparing
 * the sum with 500. extractPixels copies the pixels out in format 2498570, and packBits writes one
 * bit per pixel row by row, into tight rows for toBytes or into a new bitmap's stride for
 * applyInverted. The invert flag picks the comparison and stays set once applyInverted has run.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging3;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BitPacker;

public class ColorTransform {
    private static final int THRESHOLD = 500;
    private boolean invert;

    private static GradientStopComparator extractPixels(BitmapImage2 bitmap) {
        BitmapImage2 tempBitmap = null;
        try {
            // Only a bitmap in another format is redrawn into a temporary copy; one already in
            // format 2498570 is read directly.
            if (bitmap.getPixelFormat() != 2498570) {
                tempBitmap = new BitmapImage2(bitmap.getWidth(), bitmap.getHeight(), 2498570);
                tempBitmap.setResolution(bitmap.getHorizontalResolution(), bitmap.getVerticalResolution());
                Canvas2 context = ImageUtils.createRenderContext(tempBitmap);
                try {
                    context.draw(bitmap, 0, 0);
                } finally {
                    if (context != null) {
                        context.dispose();
                    }
                }
            } else {
                tempBitmap = bitmap;
            }
            BitmapData2 data2 = tempBitmap.lockRegion(new Rectangle3(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight()), 1, 2498570);
            // The pixel bytes are copied out here, which is why the region can be unlocked
            // straight after.
            GradientStopComparator gradientStopComparator = new GradientStopComparator(data2);
            tempBitmap.unlockRegion(data2);
            return gradientStopComparator;
        } finally {
            // Only the temporary copy is disposed; the caller's bitmap stays open.
            if (tempBitmap != bitmap && tempBitmap != null) {
                tempBitmap.dispose();
            }
        }
    }

    public byte[] toBytes(BitmapImage2 bitmap) {
        GradientStopComparator pixels = extractPixels(bitmap);
        // Rows are rounded up to whole bytes with no padding: width 10 gives 1 + 1 = 2 bytes.
        int byteWidth = (pixels.getWidth() / 8) + (pixels.getWidth() % 8 > 0 ? 1 : 0);
        return packBits(pixels, byteWidth);
    }

    public BitmapImage2 applyInverted(BitmapImage2 bitmap) {
        // This flag is never reset, so a later toBytes call on this instance also uses the
        // inverted test.
        this.invert = true;
        GradientStopComparator pixels = extractPixels(bitmap);
        BitmapImage2 result = new BitmapImage2(bitmap.getWidth(), bitmap.getHeight(), 196865);
        result.setResolution(bitmap.getHorizontalResolution(), bitmap.getVerticalResolution());
        BitmapData2 data = result.lockRegion(new Rectangle3(0, 0, result.getWidth(), result.getHeight()), 2, 196865);
        // Packing with the locked stride puts each row where the new bitmap expects it.
        byte[] bytes = packBits(pixels, data.getStride());
        Marshal.copyBytesToMemory(bytes, 0, data.getPixelData(), bytes.length);
        result.unlockRegion(data);
        return result;
    }

    private byte[] packBits(GradientStopComparator pixels, int stride) {
        byte[] bytes = new byte[pixels.getHeight() * stride];
        BitPacker bitWriter = new BitPacker(bytes);
        for (int y = 0; y < pixels.getHeight(); y++) {
            int position = y * pixels.getStride();
            // Each row starts at its own stride offset, so unused bits at a row's end stay zero;
            // the source row start uses the pixel copy's stride instead.
            bitWriter.seek(y * stride);
            packRow(pixels, bitWriter, position);
        }
        bitWriter.flush();
        return bytes;
    }

    private void packRow(GradientStopComparator pixels, BitPacker bitWriter, int position) {
        for (int x = 0; x < pixels.getWidth(); x++) {
            // Sums bytes 0..2 of each 4-byte pixel and skips byte 3, giving a range of 0..765.
            int brightness = (pixels.getPixels()[position] & 255) + (pixels.getPixels()[position + 1] & 255) + (pixels.getPixels()[position + 2] & 255);
            // A sum of exactly 500, for example 200 + 200 + 100, sets no bit in either mode.
            if (this.invert ? brightness > THRESHOLD : brightness < THRESHOLD) {
                bitWriter.addCurrentBit();
            }
            bitWriter.nextBit();
            position += 4;
        }
    }
}
