/*
 * Replaces the generic record in slot 0 with a ConnectionState record built from it, consuming no
 * bytes from the reader. It returns true, and process writes no payload.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.records.ByteRecord;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.records.ConnectionState;
import com.belvovio.viewer.internal.core.engine.drawing.internal.context.ReadContext;
import com.belvovio.viewer.internal.core.engine.drawing.internal.context.WriteContext;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class SimpleWrapHandler extends RecordHandler {
    @Override
    public boolean read(ByteRecord[] records, BinaryReader reader, ReadContext context) {
        records[0] = new ConnectionState(records[0]);
        return true;
    }

    /**
     * Writes nothing, so reading and writing this record both leave the payload at zero bytes.
     */
    @Override
    public void process(ByteRecord record, BinaryWriter writer, WriteContext context) {
    }
}
