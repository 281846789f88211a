/*
 * Reads and writes a comment record as a 16-bit size followed by raw bytes, and serves as the
 * fallback handler that subclasses override for known comment kinds.
 */
package com.belvovio.viewer.internal.components.graphics.imaging.internal.wmfrecords;

import com.belvovio.viewer.internal.components.graphics.imaging.fileformats.wmf.objects.RecordContext;
import com.belvovio.viewer.internal.components.graphics.imaging.fileformats.wmf.objects.comments.CommentRecord;
import com.belvovio.viewer.internal.binarywriter.RecordWriter;
import com.belvovio.viewer.internal.binarywriter.WmfBinaryReader;

public class CommentDataHandler
{
    /**
     * Reads the record from WMF file
     */ 
    public CommentRecord read(WmfBinaryReader reader, RecordContext recordContext)
    {
        CommentRecord record = new CommentRecord();
        record.setRecordSize(reader.readUInt16());
        // The size is set on the record before getDataLength is asked for the number of bytes to
        // read.
        record.setData(reader.readBytes(record.getDataLength()));
        return record;
    }

    /**
     * writes details to WMF file
     */
    public void write(CommentRecord record, RecordWriter writer)
    {
        byte[] data = record.getData();

        // Writes the data's byte count as the size, so 12 bytes of data give a size of 12, and
        // then writes the bytes themselves.
        writer.writeInt16(data.length);
        writer.writeBytes(data);
    }
}
