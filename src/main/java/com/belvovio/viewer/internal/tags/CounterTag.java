/*
 * Record type 57 that reads its own int instead of using IntRecordParser, keeps it in count, and
 * later hands it to the recorder as the line cap.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.metafile.Metafile2;
import java.io.IOException;

public final class CounterTag extends RecordParser {
    int count;

    @Override
    public void readData(byte[] dataBuffer, int dataSize, int offset) throws StreamException, IOException {
        this.count = ByteReader.readInt(dataBuffer, dataSize);
    }

    public int getType() {
        return 57;
    }

    @Override
    protected void parseRecord(EmfGraphicsRecorder recorder, Metafile2 metafile, int recordNumber) throws StreamException {
        // Relies on readData having run first; otherwise count still holds its default of 0.
        recorder.setLineCap(this.count);
    }
}
