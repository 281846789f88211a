/*
 * Handles a record with no payload. read consumes no bytes and only replaces the Box in
 * properties[0] with a Wrapper built from it. write emits nothing, so the two stay symmetric.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.c.a.i.graphics.vector.model.records.Box;
import com.belvovio.viewer.internal.c.a.i.graphics.vector.model.records.Wrapper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.recordio.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.WriteContext;

public class WrapperShapeSerializer extends RecordReaderBase {
    /**
     * properties[0] is the caller's in/out slot, and the new Wrapper takes the place of the Box
     * passed in.
     */
    @Override
    public boolean read(Box[] properties, BinaryReader reader, ReadContext context) {
        properties[0] = new Wrapper(properties[0]);
        return true;
    }

    @Override
    public void write(Box properties, BinaryWriter writer, WriteContext context) {
        // do nothing
    }
}
