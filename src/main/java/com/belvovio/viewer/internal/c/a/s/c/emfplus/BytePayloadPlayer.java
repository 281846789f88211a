/*
 * Casts the header to a ByteRecord, selects the image named by the low byte of its image id, then
 * passes the record and context to the subclass body.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ByteRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public abstract class BytePayloadPlayer extends RecordPlayer {
    @Override
    public void writeRecord(RecordHeader record, CopyContext context) {
        ByteRecord rec = (ByteRecord) record;
        context.selectImage(rec.getImageId() & 255);
        writeBody(rec, context);
    }

    protected abstract void writeBody(ByteRecord record, CopyContext context);
}
