/*
 * Writes an anchor record's body through a RecordWriter wrapped around the given stream. It
 * writes, in order, an encoded timestamp, then type, entry length, length and count, then the
 * entry count or nothing, then entry offset, entry flags, offset and flags. The size-mismatch flag
 * chooses between the entry count and a trailing bitmap, so exactly one of the two is written. The
 * write order is the layout, so moving any call changes the output. writeBody always returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.bitmaps.Bitmap;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.BitmapWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.AnchorRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.time.TimestampCodec;

public class AnchorRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        AnchorRecord anchorRecord = (AnchorRecord) formatRecord;
        RecordWriter recordWriter = new RecordWriter(asyncStream);
        // The mask keeps only the low 32 bits as a non-negative long, so an encoded value of -1 is
        // written as 4294967295.
        recordWriter.writeUnsignedInt(((long) TimestampCodec.encode(anchorRecord.getTimestamp())) & 4294967295L);
        recordWriter.writeInt(anchorRecord.getType());
        recordWriter.writeInt(anchorRecord.getEntryLength());
        recordWriter.writeInt(anchorRecord.getLength());
        recordWriter.writeInt(anchorRecord.getCount());
        // the entry count is only written when no anchor bitmap follows
        if (!anchorRecord.isSizeMismatched()) {
            recordWriter.writeInt(anchorRecord.getEntryCount());
        }
        recordWriter.writeInt(anchorRecord.getEntryOffset());
        recordWriter.writeInt(anchorRecord.getEntryFlags());
        recordWriter.writeInt(anchorRecord.getOffset());
        recordWriter.writeInt(anchorRecord.getFlags());
        // The bitmap goes last, after the flags field. The anchor is cast to Bitmap, so an anchor
        // of any other type throws ClassCastException here.
        if (anchorRecord.isSizeMismatched()) {
            new BitmapWriter().write(recordWriter, (Bitmap) anchorRecord.getAnchor());
        }
        return true;
    }
}
