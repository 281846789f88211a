/*
 * Casts the header to an ImageObject, selects the image given by the low byte of its getType8
 * value, then passes the record to the subclass body.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ImageObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public abstract class ShortBytePlayer extends RecordPlayer {
    @Override
    public void writeRecord(RecordHeader record, CopyContext context) {
        ImageObject rec = (ImageObject) record;
        context.selectImage(rec.getType8() & 255);

        writeBody(rec, context);
    }

    protected abstract void writeBody(ImageObject record, CopyContext context);
}
