/*
 * Base class for handlers that read and write one Element2 record type; readHeader fills a
 * record's fixed header from a reader, and the default process writes nothing and only sets the
 * write context's status.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records5;

import com.belvovio.viewer.internal.engine.core.graphics.fileformats.metafiles.emf.records.Element2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.engine.core.graphics.internal.context.WriteContext;

public abstract class RecordHandler extends com.belvovio.viewer.internal.engine.core.graphics.internal.serialization.ObjectHandler<Element2> {

    /**
     * Consumes the 12 header bytes in the same order RecordWriter.writeFields emits them: int16
     * type, int16 flags, int32 size, int32 data size.
     */
    public static void readHeader(Element2 record, BinaryReader reader) {
        record.setType(reader.readInt16());
        record.setFlags(reader.readInt16());
        record.setSize(reader.readInt32());
        record.setDataSize(reader.readInt32());
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext context) {
        context.status = 2;
    }

}
