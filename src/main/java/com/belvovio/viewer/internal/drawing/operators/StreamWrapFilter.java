/*
 * Replaces objects[0] with an ExtRecord built from it without reading the stream, so the position
 * the caller handed in is unchanged when this returns true.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.drawing.records.ExtRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class StreamWrapFilter extends RecordHandler {

    @Override
    public boolean handle(RecordBase[] objects, OutputSink stream) {
        objects[0] = new ExtRecord(objects[0]);
        return true;
    }

}
