package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.metafile.records8.BitmapRecord;
import com.belvovio.viewer.internal.metafile.records8.CommentRecord2;

/// 
/// Writes a bitmap record to the binary stream.
/// 
public class DeviceContextHandler
{
    public DeviceContextHandler()
    {
    }

    /// <summary>
    /// Writes a bitmap record to the binary stream.
    /// </summary>
    /// <param name="rec">The bitmap record to write.</param>
    /// <param name="writer">The target where the record data is written.</param>
    /// <returns><c>true</c> if the record has been successfully written; otherwise, <c>false</c>.</returns>
    public final boolean read(CommentRecord2 rec, RecordWriter writer)
    {
        boolean retval = false;
        // rec must be a BitmapRecord, or the cast throws before anything is written.
        BitmapRecord bitmapRecord = (BitmapRecord) rec;

        QuadWriter quadWriter = new QuadWriter();
        quadWriter.write(writer, bitmapRecord.getBounds());
        // The stored length is written as is and is not derived from the encoded text. The encoded
        // bytes that follow carry no prefix of their own.
        writer.writeUInt32(bitmapRecord.getLength() & 0xFFFFFFFFL);
        byte[] lengthBuffer = Encoding3.getInstance().encode(bitmapRecord.getText());
        writer.writeBytes(lengthBuffer);
        
        retval = true;
        return retval;
    }
}
