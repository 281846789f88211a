/*
 * Reads two ints as the top and bottom of a RectRecord, in that order, and stores the record in
 * descriptor[0] for the caller. No other fields are read, and the values are not checked.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.handlers;

import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.RectRecord;

public class RectHandler extends RecordHandler {
    @Override
    public boolean readBody(FormatBase[] descriptor, Stream2 stream) {
        RectRecord format = new RectRecord(descriptor[0]);
        StreamReader2 reader = new StreamReader2(stream);
        format.setTop(reader.readInt());
        format.setBottom(reader.readInt());
        descriptor[0] = format;
        return true;
    }
}
