/*
 * Writes an anchored record's body to a RecordWriter over the stream. It writes an encoded
 * timestamp, then length and count, then the kind unless the size is mismatched, then piece
 * length, piece count, offset and flags. The same flag appends the anchor as a bitmap, so the body
 * carries either the kind or the bitmap, never both. writeBody always returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.bitmaps.Bitmap;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.BitmapWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.AnchoredRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.time.TimestampCodec;

public class AnchoredRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        AnchoredRecord record = (AnchoredRecord) formatRecord;
        RecordWriter writer = new RecordWriter(asyncStream);
        // Masking with a long literal widens the expression to long and keeps only the low 32
        // bits, so an encoded -1 is written as 4294967295.
        writer.writeUnsignedInt(TimestampCodec.encode(record.getTimestamp()) & 0xFFFFFFFFL);
        writer.writeInt(record.getLength());
        writer.writeInt(record.getCount());
        // the kind is only written when no anchor bitmap follows
        if (false == record.isSizeMismatched()) {
            writer.writeInt(record.getKind());
        }
        writer.writeInt(record.getPieceLength());
        writer.writeInt(record.getPieceCount());
        writer.writeInt(record.getOffset());
        writer.writeInt(record.getFlags());
        // The anchor is cast to Bitmap before it is written, so any other anchor type throws
        // ClassCastException.
        if (record.isSizeMismatched()) {
            new BitmapWriter().write(writer, (Bitmap) record.getAnchor());
        }
        return true;
    }
}
