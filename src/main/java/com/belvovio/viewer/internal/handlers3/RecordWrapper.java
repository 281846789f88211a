/*
 * Rewraps the record in data[0] as a Level and reports success, reading nothing from the stream.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.render.metafile.engine.dispatch.RecordDataHandler;
import com.belvovio.viewer.internal.core.render.metafile.engine.io.Stream;
import com.belvovio.viewer.internal.core.render.metafile.engine.records.Level;
import com.belvovio.viewer.internal.core.render.metafile.engine.records.RecordBase;

public class RecordWrapper extends RecordDataHandler {

    @Override
    public boolean process(final RecordBase[] data, final Stream stream) {
        // The replacement is built from the old record and returned to the caller through data[0].
        data[0] = new Level(data[0]);
        return true;
    }

}
