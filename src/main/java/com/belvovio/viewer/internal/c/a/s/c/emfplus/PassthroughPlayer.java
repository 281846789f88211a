/*
 * Selects nothing on the context: writeRecord only casts the header to a ColorRecord, which throws
 * ClassCastException for any other record type, and forwards it to the subclass body.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ColorRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public abstract class PassthroughPlayer extends RecordPlayer {
    @Override
    public void writeRecord(RecordHeader record, CopyContext context) {
        ColorRecord cr = (ColorRecord) record;

        writeBody(cr, context);
    }

    protected abstract void writeBody(ColorRecord record, CopyContext context);
}
