/*
 * Reads a kind integer followed by a full graphics path, so the bytes consumed include that path's
 * trailing alignment padding.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.model.PayloadRecord;
import com.belvovio.viewer.internal.io7.RecordReader;

class BrushReader2 {
    public static PayloadRecord readBrush(RecordReader reader) {
        PayloadRecord result = new PayloadRecord();
        result.setKind(reader.readInt32());
        result.setPayload(GraphicsPathReader.readGraphicsPath(reader));
        return result;
    }
}
