/*
 * Holds one 12-byte index entry made of three 32-bit fields: id, size and offset. The fields are
 * read from a byte array and written back through BinaryStreamIO in the same field order.
 */
package com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.bitmap.header;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.bytestream.BinaryStreamIO;

public class RecordInfo {
    private long recordId;
    private long recordSize;
    private long recordOffset;
    
    /**
     * Reads bytes 0-3, 4-7 and 8-11, so data needs at least 12 bytes. The values are kept as long,
     * so an unsigned value such as 0xFFFFFFFF (4294967295) fits without turning negative.
     */
    public RecordInfo(byte[] data) {
        this.recordId = ByteConverter2.readUInt32(data, 0);
        this.recordSize = ByteConverter2.readUInt32(data, 4);
        this.recordOffset = ByteConverter2.readUInt32(data, 8);
    }
    public long getRecordId() {
        return recordId;
    }
    /**
     * The setters accept any long. writeTo emits each field as a 32-bit value, so callers should
     * keep values within 0..4294967295.
     */
    public void setRecordId(long value) {
        this.recordId = value;
    }
    public long getRecordSize() {
        return this.recordSize;
    }
    public void setRecordSize(long value) {
        this.recordSize = value;
    }
    public long getRecordOffset() {
        return this.recordOffset;
    }
    public void setRecordOffset(long value) {
        this.recordOffset = value;
    }
    
    /**
     * A new BinaryStreamIO wraps the stream on each call. The field order matches the
     * constructor's offsets 0, 4 and 8, so a parsed record is written back in the same layout.
     */
    public void writeTo(OffsetStream stream) {
        BinaryStreamIO io = new BinaryStreamIO(stream);
        io.writeUInt32(this.recordId);
        io.writeUInt32(this.recordSize);
        io.writeUInt32(this.recordOffset);
    }
}
