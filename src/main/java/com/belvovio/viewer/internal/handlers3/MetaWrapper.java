/*
 * Rewraps the record in data[0] as a PackedByteFieldB and reports success, reading nothing from
 * the stream.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.render.metafile.engine.dispatch.RecordDataHandler;
import com.belvovio.viewer.internal.core.render.metafile.engine.io.Stream;
import com.belvovio.viewer.internal.c.a.t.b.records4.PackedByteFieldB;
import com.belvovio.viewer.internal.core.render.metafile.engine.records.RecordBase;

public class MetaWrapper extends RecordDataHandler {

    @Override
    public boolean process(final RecordBase[] data, final Stream stream) {
        // The wrapper is built from the old record and written back to data[0] for the caller.
        data[0] = new PackedByteFieldB(data[0]);
        return true;
    }

}
