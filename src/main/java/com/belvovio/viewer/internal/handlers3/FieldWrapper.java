/*
 * Rewraps the record in data[0] as a ByteRecord and reports success, reading nothing from the
 * stream.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.render.metafile.engine.dispatch.RecordDataHandler;
import com.belvovio.viewer.internal.core.render.metafile.engine.io.Stream;
import com.belvovio.viewer.internal.c.a.t.b.records4.ByteRecord;
import com.belvovio.viewer.internal.core.render.metafile.engine.records.RecordBase;

public class FieldWrapper extends RecordDataHandler {

    @Override
    public boolean process(final RecordBase[] data, final Stream stream) {
        // data[0] serves as the output slot, so the caller receives the wrapper there.
        data[0] = new ByteRecord(data[0]);
        return true;
    }

}
