/*
 * Record type 13 whose point, read by PointRecordParser into origin, is passed to the recorder's
 * setDashOffset as two separate coordinates rather than as a Point.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.records3.PointRecordParser;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class PointTag extends PointRecordParser {
    public int getType() {
        return 13;
    }

    @Override
    protected void parseRecord(EmfGraphicsRecorder recorder, Metafile2 metafile, int recordNumber) throws StreamException {
        recorder.setDashOffset(this.origin.x, this.origin.y);
    }
}
