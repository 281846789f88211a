/*
 * Record type 20 carrying one int, which IntRecordParser reads into value and parseRecord passes
 * unchanged to the recorder as the render mode.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.records3.IntRecordParser;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class CountTag extends IntRecordParser {
    public int getType() {
        return 20;
    }

    @Override
    protected void parseRecord(EmfGraphicsRecorder recorder, Metafile2 metafile, int recordNumber) throws StreamException {
        // There is no range check here, so any int reaches setRenderMode.
        recorder.setRenderMode(this.value);
    }
}
