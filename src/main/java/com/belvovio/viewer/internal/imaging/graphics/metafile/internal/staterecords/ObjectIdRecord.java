/*
 * Holds one integer that read loads and processRecord passes to renderer.restoreState. This class
 * does not override setIndices, so it does not remap the value.
 */
package com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords;

import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.errors.FormatException2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;

import java.io.IOException;

/**
 * Represents EMR_RESTOREDC binary record.
 */
public final class ObjectIdRecord extends Record {
    int objectId;

    @Override
    public void read(byte[] data, int startOffset, int size) throws FormatException2, IOException {
        // size is ignored; the value is the first 4 bytes of the body.
        objectId = BinaryIo.readInt(data, startOffset);
    }

    @Override
    public int getType() {
        return 34;
    }

    @Override
    public int getBodySize() {
        return 4;
    }

    @Override
    public int write(byte[] data, int startOffset) {
        BinaryIo.writeInt(data, startOffset, objectId);
        startOffset += 4;

        return startOffset;
    }

    @Override
    protected void processRecord(GraphicsRenderer renderer, Metafile2 image, int offset) throws FormatException2 {
        // The value reaches the renderer unchanged, negative values included.
        renderer.restoreState(objectId);
    }
}
