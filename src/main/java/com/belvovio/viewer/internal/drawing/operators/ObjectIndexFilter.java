package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.SizeRecord;

/**
 * Rebuilds objects[0] as a SizeRecord from two floats read in order, width then height, and puts
 * the new record back in the same slot. Swapping the two reads would swap the dimensions, since
 * nothing else tells them apart.
 */
public class ObjectIndexFilter extends RecordHandler {

    @Override
    public boolean handle(RecordBase[] objects, OutputSink stream) {
        SizeRecord record = new SizeRecord(objects[0]);
        InputStreamReader2 source = new InputStreamReader2(stream);
        record.setWidth(source.readFloat());
        record.setHeight(source.readFloat());
        objects[0] = record;
        return true;
    }
}
