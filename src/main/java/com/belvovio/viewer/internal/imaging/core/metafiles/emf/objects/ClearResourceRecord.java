/*
 * Carries one int, an index, as a record of type 0x28: readData fills it from the buffer, writeTo
 * writes it back in the same 4-byte slot, and rendering hands it to the context's clearResource.
 */
package com.belvovio.viewer.internal.imaging.core.metafiles.emf.objects;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

import java.io.IOException;

import static com.belvovio.viewer.internal.imaging.core.metafiles.emf.util.BinaryUtils.readInt;
import static com.belvovio.viewer.internal.imaging.core.metafiles.emf.util.BinaryUtils.writeInt;

public class ClearResourceRecord extends Record {

    /**
     * This is the only field, read and written as a single 4-byte int, which is why getDataSize
     * returns 4.
     */
    int index;

    @Override
    public void readData(byte[] data, int offset, int size)
            throws GraphicsException, IOException {
        // The size argument is not checked; exactly four bytes at offset are read.
        index = readInt(data, offset);
    }

    @Override
    public int getType() {
        return 0x28;
    }

    @Override
    public int getDataSize() {
        return 4;
    }

    @Override
    public int writeTo(byte[] data, int offset) {
        writeInt(data, offset, index);
        offset += 4;
        return offset;
    }

    @Override
    public void renderCore(MetafileContext context, Metafile2 metafile, int flags)
            throws GraphicsException {
        context.clearResource(index);
    }
}
