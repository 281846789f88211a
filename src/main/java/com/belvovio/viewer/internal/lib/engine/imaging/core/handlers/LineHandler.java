/*
 * Reads two ints into startX and endX, then reads endX items as either points or entries depending
 * on isSolid. The endX value is passed directly to the chosen reader as its count. The record then
 * replaces descriptor[0].
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.handlers;

import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.records.EntryReader;
import com.belvovio.viewer.internal.c.a.a.c.records.PointArrayReader;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.LineRecord;

public class LineHandler extends RecordHandler {
    @Override
    public boolean readBody(FormatBase[] descriptor, Stream2 stream) {
        LineRecord format = new LineRecord(descriptor[0]);
        StreamReader2 reader = new StreamReader2(stream);

        format.setStartX(reader.readInt());
        format.setEndX(reader.readInt());
        // endX is the element count here, so it must be read before this branch. isSolid selects
        // point arrays; otherwise entries are read.
        if (format.isSolid())
            format.setPen(SystemArray.wrapVector(PointArrayReader.readPointArray(format.getEndX(), reader)));
        else
            format.setPen(SystemArray.wrapVector(EntryReader.readEntries(format.getEndX(), reader)));

        descriptor[0] = format;
        return true;
    }
}
