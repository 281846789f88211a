/*
 * Fills a byte buffer with a bitmap's data chunk and then unpacks its rows into a compact pixel
 * array. BitmapRecordReader builds it with the parsed header, any earlier data record, and the
 * chunk and buffer sizes. read appends the chunk to the buffer. Only when the buffer's write
 * reports true does it validate the row layout against the header and copy the rows out, skipping
 * each row's padding.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.engine.graphics.metafiles.emf.constants.BitUtils;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.errors.GeometryException;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.e.a.structures.DataRecord;
import com.belvovio.viewer.internal.c.a.e.a.structures.TransformRecord;
import com.belvovio.viewer.internal.graphics.engine.framework.system.io.MemoryStream2;

class BitmapDataReader {

    private final TransformRecord header;
    /**
     * Record returned by an earlier call, or null; when present its buffer is reused so new bytes
     * join what is already there.
     */
    private final DataRecord dataRecord;
    private final int dataSize;
    private final int bufferSize;

    public BitmapDataReader(TransformRecord header, DataRecord dataRecord, int dataSize, int bufferSize) {
        this.header = header;
        this.dataRecord = dataRecord;
        this.dataSize = dataSize;
        this.bufferSize = bufferSize;
    }

    public final DataRecord read(BinaryReader reader) {
        DataRecord imageData;
        // With no earlier record, a new buffer of bufferSize bytes is allocated to receive the
        // data.
        if (dataRecord == null) {
            imageData = new DataRecord();
            ByteBuffer2 buffer = new ByteBuffer2(this.bufferSize);
            imageData.setBuffer(buffer);
        } else {
            imageData = dataRecord;
        }

        // When write reports false, the record holding the buffer is returned unchanged.
        // BitmapRecordReader stores it and passes it back as dataRecord on its next call.
        boolean result = imageData.getBuffer().write(reader.readBytes(this.dataSize));

        if (result) {
            byte[] bufferData = imageData.getBuffer().getData();
            // Validation runs before any row is copied, so a header asking for more bytes than the
            // buffer holds throws instead of reading past it.
            checkScanSize(bufferData.length);
            MemoryStream2 memoryStream = new MemoryStream2(bufferData);
            try {
                // Returns a new record holding the unpacked rows, not imageData. The finally block
                // disposes the stream even if reading throws.
                return readStrided(new BinaryReader(memoryStream));
            } finally {
                memoryStream.dispose();
            }
        }

        return imageData;
    }

    private void checkScanSize(int available) {
        // The per-row byte count is rounded up to whole bytes. For example, 3 from getHighByte
        // with 8 bits gives (24 + 7) / 8 = 3, and 1 with 4 bits gives (4 + 7) / 8 = 1.
        long bytesPerPixel = ((long) BitUtils.getHighByte(this.header.getPixelFormat())
                * this.header.getBitsPerPixel() + 7) / 8;
        long rowCount = this.header.getRowCount();
        // Dividing instead of multiplying keeps rowCount * bytesPerPixel from overflowing. With 10
        // rows and 25 bytes, 25 / 10 = 2, and 3 bytes per row is greater than 2, so it throws.
        if (bytesPerPixel < 0 || rowCount < 0 || (rowCount > 0 && bytesPerPixel > available / rowCount)) {
            throw new GeometryException("Bitmap scan data exceeds the object size.");
        }
    }

    // Copies the pixel bytes of each row and skips the rest of the stride.
    private DataRecord readStrided(BinaryReader reader) {
        DataRecord data = new DataRecord();

        // When BitUtils.isBitSet16 holds for the pixel format, a text block precedes the rows and
        // must be read first.
        if (BitUtils.isBitSet16(this.header.getPixelFormat())) {
            data.setSource(TextRecordReader.readText(reader));
        }

        int bytesPerPixel = (int) (((long) BitUtils.getHighByte(this.header.getPixelFormat())
                * this.header.getBitsPerPixel() + 7) / 8);
        // Bytes skipped after each row. A stride of 12 with 9 copied bytes skips 3.
        int offset = this.header.getStride() - bytesPerPixel;
        // checkScanSize has already bounded this product by the buffer length, so it fits in an
        // int.
        byte[] scanData = new byte[this.header.getRowCount() * bytesPerPixel];
        int scanOffset = 0;

        for (int i = 0; i < this.header.getRowCount(); i++) {
            reader.read(scanData, scanOffset, bytesPerPixel);
            scanOffset += bytesPerPixel;
            // Seeks relative to the current position (origin 1), which moves to the start of the
            // next row.
            reader.getStream().seek(offset, 1);
        }

        data.setData(scanData);
        return data;
    }
}
