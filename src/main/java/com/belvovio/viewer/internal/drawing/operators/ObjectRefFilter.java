/*
 * Rebuilds objects[0] as an ImageRecord whose image is whatever ColorReader.readColor parses from
 * the stream, then puts it back in the slot. How many bytes are consumed depends on ColorReader,
 * because this handler reads nothing itself.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.format.readers.ColorReader;
import com.belvovio.viewer.internal.drawing.records.ImageRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class ObjectRefFilter extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] objects, OutputSink stream) {
        ImageRecord record = new ImageRecord(objects[0]);
        InputStreamReader2 source = new InputStreamReader2(stream);
        record.setImage(ColorReader.readColor(source));
        objects[0] = record;
        return true;
    }
}
