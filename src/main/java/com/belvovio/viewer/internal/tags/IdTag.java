/*
 * Record type 22 carrying one int, which IntRecordParser reads into value and parseRecord passes
 * unchanged to the recorder as the line join.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.records3.IntRecordParser;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class IdTag extends IntRecordParser {
    public int getType() {
        return 22;
    }

    @Override
    protected void parseRecord(EmfGraphicsRecorder recorder, Metafile2 metafile, int recordNumber) throws StreamException {
        // There is no range check, so any int reaches setLineJoin.
        recorder.setLineJoin(this.value);
    }
}
