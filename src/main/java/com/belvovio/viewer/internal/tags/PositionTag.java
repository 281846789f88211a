/*
 * Record type 18 carrying one int from IntRecordParser, which is passed unchanged to the
 * recorder's setEvenOddFill.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.records3.IntRecordParser;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class PositionTag extends IntRecordParser {
    public int getType() {
        return 18;
    }

    @Override
    protected void parseRecord(EmfGraphicsRecorder recorder, Metafile2 metafile, int recordNumber) throws StreamException {
        // The raw int goes through without being reduced to a boolean, so the recorder decides how
        // to read it.
        recorder.setEvenOddFill(this.value);
    }
}
