/*
 * Reads a raster block that may arrive over several calls. Each call appends a chunk to a buffer
 * held by a BlobRecord. Once append reports true, the whole buffer is parsed as rows of pixel
 * data. Until then, the partly filled record is returned so the caller can pass it back as the
 * target for the next chunk.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.core.lib.shared.graphics.emfplus.MetafileFlags;
import com.belvovio.viewer.internal.vendor.lib.suite.render.drawing.BlobRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Section;
import com.belvovio.viewer.internal.core.libs.system.drawing.errors.RenderException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

class RasterBlockReader {
    private final Section imageInfo;
    private final BlobRecord target;
    private final int rowOffset;
    private final int bufferSize;

    public RasterBlockReader(Section imageInfo, BlobRecord target, int rowOffset, int bufferSize) {
        this.imageInfo = imageInfo;
        this.target = target;
        this.rowOffset = rowOffset;
        this.bufferSize = bufferSize;
    }

    public final BlobRecord readBlock(BinaryReader binaryReader) {
        // A null target starts a new record whose pool is sized to the full buffer size.
        BlobRecord result = target;
        if (result == null) {
            result = new BlobRecord();
            result.setPool(new ByteBuffer2(this.bufferSize));
        }

        // Each call appends the next rowOffset bytes. The rows are decoded only when the append
        // returns true.
        if (result.getPool().append(binaryReader.readBytes(this.rowOffset))) {
            BufferStream ms = new BufferStream(result.getPool().getBytes());
            try {
                return this.readRows(new BinaryReader(ms));
            } finally {
                ms.dispose();
            }
        }

        return result;
    }

    private BlobRecord readRows(BinaryReader binaryReader) {
        BlobRecord result = new BlobRecord();
        // Optional image attributes come before the rows when the extended flag is set in the
        // length value.
        if (MetafileFlags.hasExtendedFlag(this.imageInfo.getLength())) {
            result.setMeta(ImageAttributesReader.readImageAttributes(binaryReader));
        }

        // Row size is the flags byte times the limit, rounded up to whole bytes by adding 7 before
        // dividing by 8. For example, 24 and 10 give (240 + 7) / 8 = 30 bytes.
        long rowSizeValue = ((long) MetafileFlags.getFlagsByte(this.imageInfo.getLength()) * this.imageInfo.getLimit() + 7) / 8;
        int rowCount = this.imageInfo.getOffset();
        // Rejects negative values and any row size or total size that would overflow int before
        // the buffer is allocated. Too-large or negative dimensions therefore end in a
        // RenderException instead of a bad allocation.
        if (rowSizeValue < 0 || rowSizeValue > Integer.MAX_VALUE || rowCount < 0
                || rowSizeValue * rowCount > Integer.MAX_VALUE) {
            throw new RenderException("Invalid bitmap dimensions.");
        }

        int rowSize = (int) rowSizeValue;
        // The difference between stride and row size is skipped after each row. For example, a
        // stride of 32 and a row size of 30 skip 2 bytes.
        int lineDiff = this.imageInfo.getStride() - rowSize;
        byte[] pixelData = new byte[rowCount * rowSize];
        int pixelDataOffset = 0;
        // The loop count comes from getOffset, the same value used for rowCount, so exactly
        // rowCount rows fill pixelData.
        for (int i = 0; i < this.imageInfo.getOffset(); i++) {
            binaryReader.readInto(pixelData, pixelDataOffset, rowSize);
            pixelDataOffset += rowSize;
            binaryReader.getBaseStream().seek(lineDiff, 1);
        }

        result.setData(pixelData);
        return result;
    }
}
