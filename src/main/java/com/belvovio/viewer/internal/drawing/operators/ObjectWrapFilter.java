/*
 * Replaces objects[0] with a ReservedRecord built from it and reads nothing from the stream, so
 * the stream position stays where the caller left it when true is returned.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.ReservedRecord;

public class ObjectWrapFilter extends RecordHandler {

    @Override
    public boolean handle(RecordBase[] objects, OutputSink stream) {
        objects[0] = new ReservedRecord(objects[0]);
        return true;
    }
}
