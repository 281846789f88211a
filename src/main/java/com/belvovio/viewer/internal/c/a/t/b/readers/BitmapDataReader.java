/*
 * Collects bitmap bytes into a buffer and, once the buffer's write call reports true, decodes them
 * into row-packed pixel data. readBitmap takes a fixed count of bytes from the caller's reader and
 * adds them to a new or carried-over buffer. It then hands a stream over that buffer to
 * readPixels, which copies the used bytes of each row and seeks past the rest of the row.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.metafile2.RecordBits;
import com.belvovio.viewer.internal.external.imaging.graphics.core.errors.FormatException2;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.t.b.model.ImageContent;
import com.belvovio.viewer.internal.c.a.t.b.model.PathRecord;

class BitmapDataReader {
    private final PathRecord bitmapHeader;
    private final ImageContent palette;
    /**
     * Count of bytes readBitmap takes from the caller's reader on each call.
     */
    private final int headerIndex;

    /**
     * Capacity given to a new buffer, and the upper bound checked against the decoded size.
     */
    private final int paletteSize;

    public BitmapDataReader(PathRecord bitmapHeader, ImageContent palette,
                            int headerIndex, int paletteSize) {
        this.bitmapHeader = bitmapHeader;
        this.palette = palette;
        this.headerIndex = headerIndex;

        this.paletteSize = paletteSize;
    }

    public final ImageContent readBitmap(RecordReader reader) {
        ImageContent palette;

        if (this.palette == null) {
            palette = new ImageContent();
            palette.setBuffer(new ByteBuffer2(this.paletteSize));
        } else {
            palette = this.palette;
        }

        byte[] destination = reader.readBytes(this.headerIndex);
        // If write reports false, the content is returned undecoded, with its buffer as filled so
        // far.
        if (palette.getBuffer().write(destination)) {
            byte[] bufferData = palette.getBuffer().getData();
            MemoryStream2 stream = new MemoryStream2(bufferData);
            try {
                // Decoding reads a stream over the buffer, so the caller's reader only advances by
                // headerIndex bytes.
                return readPixels(new RecordReader(stream));
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }

        return palette;
    }

    private ImageContent readPixels(RecordReader reader) {
        ImageContent content = new ImageContent();

        if (RecordBits.hasExtendedFlag(bitmapHeader.getTop())) {
            content.setHeader(TextRecordReader.readTextRecord(reader));
        }

        // Bytes used per row, rounded up to whole bytes: a high byte of 3 and a mode of 10 give 30
        // bits, so (30 + 7) / 8 = 4.
        long pixelSizeValue = ((long) RecordBits.getHighByte(bitmapHeader.getTop()) *
                bitmapHeader.getMode() + 7) / 8;
        long rowCount = bitmapHeader.getLeft();
        // Long math keeps rowCount times the row size from overflowing before it is compared with
        // paletteSize.
        if (pixelSizeValue < 0 || rowCount < 0 || pixelSizeValue > this.paletteSize
                || rowCount * pixelSizeValue > this.paletteSize)
            throw new FormatException2("Bitmap dimensions are out of object bounds.");
        int pixelSize = (int) pixelSizeValue;
        int skipBytes = bitmapHeader.getRight() - pixelSize;
        byte[] destination = new byte[bitmapHeader.getLeft() * pixelSize];
        int destIndex = 0;

        for (int i = 0; i < bitmapHeader.getLeft(); i++) {
            reader.readInto(destination, destIndex, pixelSize);
            destIndex += pixelSize;
            // skip the rest of the row, relative to the current position
            reader.getStream().seek(skipBytes, 1);
        }
        content.setData(destination);

        return content;
    }
}
