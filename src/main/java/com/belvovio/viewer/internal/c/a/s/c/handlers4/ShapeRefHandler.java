/*
 * Reads a colour value with RectangleParser into a ColorRecord, and hands the record back through
 * the header array.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.brush.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ColorRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.RectangleParser;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ShapeRefHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] recordHeader, AsyncStream stream) {
        ColorRecord colorRef = new ColorRecord(recordHeader[0]);
        BinaryReader reader = new BinaryReader(stream);

        // The reader's result is cast to ArgbColor, so it must return that type or the cast throws
        // ClassCastException.
        colorRef.setColor((ArgbColor) new RectangleParser().parse(reader));

        recordHeader[0] = colorRef;
        return true;
    }
}
