/*
 * Writes a region's pixel data back to the bitmap stream, packing pixels of fewer than 8 bits into
 * bytes. writeRows takes int pixels, which the subclass's decodeRow encodes into bytes;
 * writePacked takes bytes already packed. A region edge can fall inside a byte, so pendingByte
 * carries the partly filled byte from one call to the next, merged through the per-pixel masks
 * built in the constructor. Codec-compressed data is written in one block, and for RLE the bytes
 * come from setData.
 */
package com.belvovio.viewer.internal.bitmap3;

import com.belvovio.viewer.internal.shared.imaging.drawing.BitmapStream;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.bitmap2.BitmapCodec;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.ThreadCancellationToken;
import com.belvovio.viewer.internal.shared.imaging.drawing.errors.OperationInterruptedException;

/**
 * Writes DIB pixel data, packing pixels of fewer than 8 bits per pixel into bytes.
 */
public abstract class PackedDibDecoder extends ScanlineLocator {

    /**
     * Per-pixel bit masks within one byte, most significant pixel first; null at 8 bpp or more.
     */
    private int[] data;
    /**
     * Partly filled byte carried across calls when a region boundary splits a byte.
     */
    private byte pendingByte;
    /**
     * Bytes written instead of the row buffer when the header is RLE.
     */
    private byte[] encodedData;

    protected PackedDibDecoder(BitmapFile fileHeader, BitmapStream stream, Palette palette) {
        super(fileHeader, stream, palette);
        int bitsPerPixel = fileHeader.getBitsPerPixel();
        if ((bitsPerPixel & 65535) < 8) {
            // e.g. 4 bpp gives 2 masks, 0xF0 and 0x0F; 1 bpp gives 8 masks from 0x80 down to 0x01.
            int length = 8 / (bitsPerPixel & 65535);
            int m = (1 << (bitsPerPixel & 65535)) - 1;
            this.data = new int[length];
            for (int i = 0; i < length; ++i) {
                this.data[i] = m << ((bitsPerPixel & 65535) * (length - i - 1));
            }
        }
    }

    public byte[] getData() {
        return this.encodedData;
    }

    public void setData(byte[] value) {
        this.encodedData = value;
    }

    public final boolean isPacked() {
        // True when BitmapCodec does not support the header's compression.
        return !BitmapCodec.isSupportedCompression(this.getGeometry().getCompression());
    }

    public void writeRows(Rectangle2 normalizedRegion, int[] imageData) {
        // Codec-compressed output bypasses row packing and pendingByte.
        if (this.getGeometry().isCompressed()) {
            writeTrueColor(imageData, normalizedRegion);
            return;
        }
        ImageState2 decodingData = this.locateRegion(normalizedRegion);
        byte[] bytes = new byte[decodingData.width * normalizedRegion.getHeight()];
        // A non-zero height seeds the first byte with the byte left over from the previous call.
        if (decodingData.height != 0) {
            bytes[0] = this.pendingByte;
        }
        this.decodeRow(bytes, imageData, normalizedRegion, decodingData);
        boolean rle = this.getGeometry().isRle();
        if (rle) {
            bytes = this.getData();
        }
        // When not visible, the line width drops by one byte and the buffer's last byte is held
        // for the next call.
        if (!decodingData.visible) {
            --decodingData.width;
            this.pendingByte = bytes[bytes.length - 1];
        }
        if (rle) {
            // RLE data is written at the stream's current position, with no per-line seeking.
            this.getStream().write(bytes);
            return;
        }
        this.writeLines(bytes, decodingData.width, decodingData.depth, decodingData.xPos, decodingData.yPos, normalizedRegion.getHeight());
    }

    public void writePacked(Rectangle2 normalizedRegion, byte[] packed, int valueStart) {
        ImageState2 decodingData = this.locateRegion(normalizedRegion.copy()).copy();
        // When the region ends at the image's right edge, a partial byte is written at once
        // instead of being held.
        boolean writeFirstPartByte = normalizedRegion.getRight() == this.getGeometry().getWidth();
        boolean completed = false;
        if (decodingData.height != 0) {
            int bppCount = this.getGeometry().getBitsPerPixel() & 65535;
            int numBits = normalizedRegion.getWidth() * bppCount;
            // Here height acts as a bit offset into the first byte; e.g. 4 bpp and height 4 start
            // at mask 1 (0x0F).
            int maskIndex = decodingData.height / bppCount;
            this.packNibbles(bppCount, maskIndex, numBits, packed, valueStart, writeFirstPartByte);
            completed = true;
        }
        if (!decodingData.visible) {
            --decodingData.width;
            int bppCount = this.getGeometry().getBitsPerPixel() & 65535;
            int baseIndex = normalizedRegion.getLeft() * bppCount / 8;
            int extraBits = normalizedRegion.getRight() * bppCount;
            // pdx is the byte holding the region's last pixel; e.g. 4 bpp, left 0, right 3:
            // (12-1)/8 - 0 = 1 past valueStart, so the high nibble of that byte goes into
            // pendingByte and waits.
            int pdx = (extraBits - 1) / 8 - baseIndex + valueStart;
            // Skipped when the leading pass has already handled that same byte.
            if (!completed || pdx != valueStart) {
                extraBits %= 8;
                int maskIndex = extraBits - normalizedRegion.getWidth() * bppCount;
                if (maskIndex < 0) {
                    maskIndex = 0;
                }
                this.packNibbles(bppCount, maskIndex / bppCount, extraBits - maskIndex, packed, pdx, writeFirstPartByte);
            }
        }
        this.writeLines(packed, decodingData.width, decodingData.depth, decodingData.xPos, decodingData.yPos, normalizedRegion.getHeight());
    }

    protected abstract void decodeRow(byte[] target, int[] source, Rectangle2 region, ImageState2 decodingData);

    private void writeTrueColor(int[] imageData, Rectangle2 normalizedRegion) {
        byte[] destData = new byte[BitmapCodec.computeBufferSize(normalizedRegion.getWidth(), normalizedRegion.getHeight())];
        BitmapCodec.compress(this.getGeometry().getCompression(), imageData, destData, normalizedRegion);
        this.getStream().write(destData);
    }

    private void writeLines(byte[] data, int writeLineLength, int actualLineLength, long linePosition, long lineIncrement, int lines) {
        CancellationToken cancellationToken = ThreadCancellationToken.getCurrent();
        long yPos = linePosition;
        // If the buffer is not exactly lines rows of writeLineLength, the full line length is used
        // instead.
        if (data.length != writeLineLength * lines) {
            writeLineLength = actualLineLength;
        }
        BitmapStream stream = this.getStream();

        for (int i = 0; i < lines; ++i) {
            // Check for cancellation every 64 lines.
            if ((i & 63) == 0 && cancellationToken.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            // Each line is sought separately because lines lie lineIncrement apart in the stream.
            stream.setPosition(yPos);
            stream.write(data, i * writeLineLength, writeLineLength);
            yPos += lineIncrement;
        }

    }

    private void packNibbles(int bpp, int dataIndex, int numBits, byte[] destData, int valueLocation, boolean fillLastByte) {
        // ORs the bits of destData[valueLocation] under each mask from dataIndex on, one pixel per
        // mask, until numBits runs out or the masks end.
        for (; dataIndex < this.data.length && numBits > 0; numBits -= bpp) {
            this.pendingByte = (byte)(this.pendingByte & 255 | (byte)(destData[valueLocation] & 255 & this.data[dataIndex]) & 255);
            ++dataIndex;
        }

        // The byte is written back and pendingByte cleared only when all masks are used or
        // fillLastByte is set; e.g. 4 bpp from mask 1 with 4 bits completes the byte.
        if (dataIndex == this.data.length || fillLastByte) {
            destData[valueLocation] = this.pendingByte;
            this.pendingByte = 0;
        }

    }
}
