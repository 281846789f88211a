/*
 * Writes a keyed-bitmap record's body in three parts: its header through a BitmapWriter, then an
 * 18-byte key field, then the value bytes as they are. The key field has a fixed width, so a
 * missing key or one of the wrong size is replaced by 18 zero bytes rather than changing the
 * layout. It always returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.BitmapWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.records.KeyedBitmapRecord;

public class KeyedBitmapRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        KeyedBitmapRecord record = (KeyedBitmapRecord) formatRecord;
        RecordWriter writer = new RecordWriter(asyncStream);
        // The header must be written first, since the key and value follow it directly.
        new BitmapWriter().write(writer, record.getHeader());
        // the key always takes 18 bytes; zeros are written when it is missing or of another size
        if (null != record.getKeyBytes() && 18 == record.getKeyBytes().length) {
            writer.writeBytes(record.getKeyBytes());
        } else {
            writer.writeBytes(new byte[18]);
        }
        // The value bytes are written with no length prefix from this method, so their extent is
        // not recorded here.
        writer.writeBytes(record.getValueBytes());
        return true;
    }
}
