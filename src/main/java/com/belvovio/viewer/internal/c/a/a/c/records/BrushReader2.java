/*
 * Builds or refreshes a reference record from a block of stream bytes. It reuses the record given
 * at construction or makes a new one, offers the next bytes to that record's reference target, and
 * runs a byte-array stream task over the target's data only when the target accepts the update.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.c.a.a.c.ba.RefRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.objects.ReferenceTarget;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.io.StreamReader2;

class BrushReader2 {
    private final RefRecord brush;
    /**
     * Number of bytes taken from the stream on each read.
     */
    private final int index;
    /**
     * Passed to the new ReferenceTarget only when no brush record was supplied.
     */
    private final int value;

    public BrushReader2(RefRecord brush, int index, int value) {
        this.brush = brush;
        this.index = index;
        this.value = value;
    }

    public final RefRecord readBrush(StreamReader2 reader) {
        RefRecord record;
        if (this.brush == null) {
            record = new RefRecord();
            record.setReference(new ReferenceTarget(this.value));
        } else {
            record = this.brush;
        }
        if (record.getReference().tryUpdate(reader.readBytes(this.index))) {
            Task task;
            ReferenceTarget target = record.getReference();
            if ((task = new ByteArrayStream(target.getData())) != null) {
                task.run2();
            }
        }
        return record;
    }
}
