/*
 * Writes a custom end cap as its declared size followed by the base line cap. It then checks that
 * the line cap filled exactly that many bytes.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.writers;

import com.belvovio.viewer.internal.brush.CustomEndCap;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class CustomEndCapWriter extends NodeWriter {

    @Override
    public void write(SizedRecord obj, RecordWriter writer) {
        final CustomEndCap customEndCap = (CustomEndCap) obj;
        writer.writeInt(customEndCap.getCapSize());
        // The position is taken after the size field, so only the base cap's bytes are counted.
        long startPos = writer.getStream().getPosition();
        LineCapWriter baseCapWriter = new LineCapWriter();
        baseCapWriter.write(customEndCap.getBaseCap(), writer);
        int currentSize = (int) (writer.getStream().getPosition() - startPos);
        // The exception fires when the sizes differ in either direction, and by then the bytes are
        // already in the stream.
        if (customEndCap.getCapSize() != currentSize) {
            throw new MetafileStateException("Writeed more bytes than the object size.");
        }
    }
}
