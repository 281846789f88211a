/*
 * Parses a fixed block of three 12-byte RecordInfo entries from a header byte array and writes
 * them back to an OffsetStream in the same order.
 */
package com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.bitmap.header;

import com.belvovio.viewer.internal.drawing3.OffsetStream;

public class CdrIndexTable {
    private final RecordInfo firstRecord;
    private final RecordInfo secondRecord;
    private final RecordInfo thirdRecord;
    
    public CdrIndexTable(byte[] bytes) {
        // Three 12-byte records stored at offset 60
        byte[] recordData = new byte[36];
        // The input must hold at least 96 bytes (60 + 36). A shorter array makes arraycopy throw
        // IndexOutOfBoundsException.
        System.arraycopy(bytes, 60, recordData, 0, 36);
        
        // One scratch buffer is reused for all three records. This works because RecordInfo copies
        // the values into its own fields before the next arraycopy overwrites the buffer.
        byte[] data = new byte[12];
        System.arraycopy(recordData, 0, data, 0, 12);
        this.firstRecord = new RecordInfo(data);
        System.arraycopy(recordData, 12, data, 0, 12);
        this.secondRecord = new RecordInfo(data);
        System.arraycopy(recordData, 24, data, 0, 12);
        this.thirdRecord = new RecordInfo(data);
    }
    
    public RecordInfo getFirstRecord() {
        return this.firstRecord;
    }
    public RecordInfo getSecondRecord() {
        return this.secondRecord;
    }
    public RecordInfo getThirdRecord() {
        return this.thirdRecord;
    }
    
    /**
     * Writes 12 bytes per record, 36 in all, in the same order the constructor read them.
     */
    public void writeTo(OffsetStream stream) {
        this.firstRecord.writeTo(stream);
        this.secondRecord.writeTo(stream);
        this.thirdRecord.writeTo(stream);
    }
}
