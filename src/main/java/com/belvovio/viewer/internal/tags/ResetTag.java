/*
 * Record type 33 that has no payload handling beyond PassiveRecordParser; when handled, it calls
 * reset on the recorder.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.records3.PassiveRecordParser;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class ResetTag extends PassiveRecordParser {
    public int getType() {
        return 33;
    }

    @Override
    protected void parseRecord(EmfGraphicsRecorder recorder, Metafile2 metafile, int recordNumber) throws StreamException {
        // The metafile and the record number are ignored.
        recorder.reset();
    }
}
