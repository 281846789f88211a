/*
 * Rewraps data[0] as a MaskRecord and always returns true, reading no field of the record from the
 * stream.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.render.metafile.engine.dispatch.RecordDataHandler;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.core.render.metafile.engine.io.Stream;
import com.belvovio.viewer.internal.c.a.t.b.records4.MaskRecord;
import com.belvovio.viewer.internal.core.render.metafile.engine.records.RecordBase;

public class ReferenceSkipper extends RecordDataHandler {

    @Override
    public boolean process(final RecordBase[] data, final Stream stream) {
        final MaskRecord record = new MaskRecord(data[0]);
        final RecordReader reader = new RecordReader(stream);

        // data[0] is the handler's output slot, so the caller receives the MaskRecord through it.
        data[0] = record;
        return true;
    }

}
