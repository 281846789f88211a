/*
 * Record type 58 that reads one int itself into index and, when handled, asks the recorder to
 * select the object with that index.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.metafile.Metafile2;
import java.io.IOException;

public final class IndexTag extends RecordParser {
    int index;

    @Override
    public void readData(byte[] dataBuffer, int dataSize, int offset) throws StreamException, IOException {
        this.index = ByteReader.readInt(dataBuffer, dataSize);
    }

    public int getType() {
        return 58;
    }

    @Override
    protected void parseRecord(EmfGraphicsRecorder recorder, Metafile2 metafile, int recordNumber) throws StreamException {
        // The index goes over as read, and it is 0 if readData never ran; how an unknown index is
        // treated is decided inside selectObject.
        recorder.selectObject(this.index);
    }
}
