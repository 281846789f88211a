/*
 * Base for record decoders: process limits the reader to a segment of dataSize bytes, runs the
 * subclass's decode, then restores the previous segment length.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.Record;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;

public abstract class RecordHandler {
    protected abstract void decode(BinaryReader reader, CdrParser parser, Record unknownRecord, int dataSize);

    /**
     * Final, so every decoder runs inside this wrapper; if decode throws, the old segment length
     * is not put back.
     */
    public final void process(BinaryReader reader, CdrParser parser, Record unknownRecord, int dataSize) {
        int oldSize = reader.getSegmentLength();
        reader.beginSegment(dataSize);
        decode(reader, parser, unknownRecord, dataSize);
        reader.beginSegment(oldSize);
    }
}
