/*
 * Writes pixel regions of an image described by a BmpHeader into a stream container. When the
 * header reports a DXT compression, writePixels compresses the whole region with DxtCodec.
 * Otherwise readRowRange gives the target layout, a subclass fills the bytes through
 * decodeScanline, and writeRows puts them at per-row stream offsets; writeScanline writes bytes
 * that are already encoded in the same way. At under 8 bits per pixel, pendingByte carries a
 * partly filled byte from one call to the next, and packBits merges pixel bits into it using the
 * per-slot masks.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bitmap2;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DxtCodec;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationToken;

public abstract class BitmapDecoder extends ImageStreamReader {

    /**
     * Shared by every instance. Zero turns the check off; otherwise a region whose row width times
     * height in bytes exceeds it is refused with OutOfMemoryError before the buffer is allocated.
     */
    private static int sizeLimit;
    private byte[] dirtyPixels;
    private int[] bitMasks;
    /**
     * A partial byte kept between calls: packBits ORs pixel bits into it and flushes it, and
     * writePixels seeds the first buffer byte from it and refills it from the last byte.
     */
    private byte pendingByte;

    protected BitmapDecoder(BmpHeader imageHeader, StreamContainer2 streamContainer, ColorPalette2 colorPalette) {
        super(imageHeader, streamContainer, colorPalette);
        // Sub-byte formats: one mask per pixel slot, most significant slot first
        if ((imageHeader.getBitsPerPixel() & 0xffff) < 8) {
            // For 4 bits per pixel this gives 2 slots with base mask 0x0F, so the masks are 0xF0
            // and 0x0F; for 1 bit there are 8 masks, from 0x80 down to 0x01. At 8 bits or more,
            // bitMasks stays null.
            int i = 8 / (imageHeader.getBitsPerPixel() & 0xffff);
            int j = (1 << (imageHeader.getBitsPerPixel() & 0xffff)) - 1;
            this.bitMasks = new int[i];
            for (int k = 0; k < i; ++k) {
                this.bitMasks[k] = j << (imageHeader.getBitsPerPixel() & 0xffff) * (i - k - 1);
            }
        }
    }

    public static int getSizeLimit() {
        return sizeLimit;
    }

    public static void setSizeLimit(int value) {
        sizeLimit = value;
    }

    public byte[] getImageData() {
        return dirtyPixels;
    }

    public void setImageData(byte[] value) {
        dirtyPixels = value;
    }

    public final boolean isSupported() {
        // True when the header's compression is not one that DxtCodec handles.
        return !DxtCodec.isSupportedCompression(getHeader().getCompression());
    }

    public void writePixels(Rectangle2 rect, int[] pixels) {
        if (getHeader().isCompressionSupported()) {
            writeCompressed(pixels, rect);
            return;
        }
        ImageSize readRowRangeResult = readRowRange(rect);
        if (sizeLimit != 0 && readRowRangeResult.width * rect.getHeight() > sizeLimit) {
            throw new OutOfMemoryError();
        }
        byte[] pixelArray = new byte[readRowRangeResult.width * rect.getHeight()];
        if (readRowRangeResult.height != 0) {
            pixelArray[0] = pendingByte;
        }
        decodeScanline(pixelArray, pixels, rect, readRowRangeResult);
        boolean isCurrentCompression = getHeader().isRunLengthEncoded();
        if (isCurrentCompression) {
            // For run-length data, the bytes come from getImageData rather than the decoded
            // buffer, and they go out in a single write at the container's current position.
            pixelArray = getImageData();
        }
        // When rows are not top-down, the width drops by one and the last buffer byte becomes
        // pendingByte. The buffer length then no longer equals width times rows, so writeRows uses
        // the flags stride.
        if (!readRowRangeResult.topDown) {
            readRowRangeResult.width--;
            pendingByte = pixelArray[pixelArray.length - 1];
        }
        if (isCurrentCompression) {
            getStreamContainer().write(pixelArray);
        } else {
            writeRows(pixelArray, readRowRangeResult.width, readRowRangeResult.flags, readRowRangeResult.offset, readRowRangeResult.length, rect.getHeight());
        }
    }

    protected abstract void decodeScanline(byte[] stream, int[] pixels, Rectangle2 rect, ImageSize readRowRangeResult);

    public void writeScanline(Rectangle2 rect, byte[] scanLine, int stride) {
        ImageSize readRowRangeResult = readRowRange(rect.deepClone()).copy();
        if (sizeLimit != 0 && readRowRangeResult.width * rect.getHeight() > sizeLimit) {
            throw new OutOfMemoryError();
        }
        boolean isLastScanLine = rect.getRight() == getHeader().getWidth();
        boolean doNotBitsAdded = true;
        if (readRowRangeResult.height != 0) {
            int bitsPerPixel = getHeader().getBitsPerPixel() & 0xffff;
            // The leading byte starts at slot height / bitsPerPixel and takes width * bitsPerPixel
            // bits, merged at index stride.
            packBits(bitsPerPixel, readRowRangeResult.height / bitsPerPixel, rect.getWidth() * bitsPerPixel, scanLine, stride, isLastScanLine);
            doNotBitsAdded = false;
        }
        if (!readRowRangeResult.topDown) {
            readRowRangeResult.width--;
            int bitsPerPixel = getHeader().getBitsPerPixel() & 0xffff;
            int _width = rect.getRight() * bitsPerPixel;
            int headingBits = rect.getLeft() * bitsPerPixel / 8;
            int strideLast = (_width - 1) / 8;
            // Example at 4 bits with left 3 and right 7: that is 28 bits, the first byte is 1 and
            // the last byte is 27/8 = 3, so the trailing byte sits 2 bytes after stride. 28 % 8
            // leaves 4 bits, so only the high nibble is packed.
            int _stride = strideLast - headingBits + stride;
            // The trailing byte is only packed when it differs from the leading one already handled
            if (doNotBitsAdded || _stride != stride) {
                _width %= 8;
                int delta = _width - rect.getWidth() * bitsPerPixel;
                delta = delta < 0 ? 0 : delta;
                packBits(bitsPerPixel, delta / bitsPerPixel, _width - delta, scanLine, _stride, isLastScanLine);
            }
        }
        writeRows(scanLine, readRowRangeResult.width, readRowRangeResult.flags, readRowRangeResult.offset, readRowRangeResult.length, rect.getHeight());
    }

    private void writeCompressed(int[] pixels, Rectangle2 rect) {
        byte[] bytes = new byte[DxtCodec.getDataSize(rect.getWidth(), rect.getHeight())];
        DxtCodec.compress(getHeader().getCompression(), pixels, bytes, rect);
        getStreamContainer().write(bytes);
    }

    private void writeRows(byte[] pixelArray, int resultedWidth, int originalWidth, long offset, long length, int height) {
        CancellationToken token = CancellationSource.getCurrent();
        // The resulted width is the per-row count only when the buffer holds exactly that many
        // bytes per row. For example, 30 bytes, 3 rows and width 9 give 27, so the flags value is
        // used.
        int pixelIndex = resultedWidth;
        if (pixelArray.length != resultedWidth * height) {
            pixelIndex = originalWidth;
        }
        StreamContainer2 strContainer = getStreamContainer();

        for (int y = 0; y < height; y++) {
            // Check for cancellation every 64 rows
            if ((y & 0x3f) == 0 && token.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            strContainer.setPosition(offset);
            strContainer.write(pixelArray, y * pixelIndex, pixelIndex);
            offset += length;
        }
    }

    // Merges the masked pixel bits of dst[dstIndex] into the pending byte and flushes it once full or at row end
    private void packBits(int bitsPerPixel, int firstPixel, int leftMostIndex, byte[] dst, int dstIndex, boolean isLastScanline) {
        // Example at 4 bits: with firstPixel 1 and 4 bits, dst & 0x0F is ORed in and i reaches 2,
        // so the byte is flushed. With firstPixel 0, only the high nibble merges and the byte
        // stays pending unless this is the last scanline.
        int pixelsPerByte = bitMasks.length;
        int i = firstPixel;
        for (; i < pixelsPerByte && leftMostIndex > 0; ++i, leftMostIndex -= bitsPerPixel) {
            pendingByte |= (byte) ((dst[dstIndex] & 0xff) & bitMasks[i]);
        }
        if (i == pixelsPerByte || isLastScanline) {
            dst[dstIndex] = pendingByte;
            pendingByte = 0;
        }
    }
}
