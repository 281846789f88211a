/*
 * Record type 10 whose point, read by PointRecordParser into origin, becomes the recorder's
 * current position.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.records3.PointRecordParser;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class PairTag extends PointRecordParser {
    public int getType() {
        return 10;
    }

    @Override
    protected void parseRecord(EmfGraphicsRecorder recorder, Metafile2 metafile, int recordNumber) throws StreamException {
        // The Point object is handed over whole, not split into coordinates as PointTag does.
        recorder.setPosition(this.origin);
    }
}
