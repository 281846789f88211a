/*
 * Carries one object index. read loads it, setIndices remaps it through the inherited lookup, and
 * processRecord passes it to the renderer as the object to select. When indices are renumbered,
 * setIndices must run before processRecord, or the renderer gets the old index.
 */
package com.belvovio.viewer.internal.imaging.graphics.metafile.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.errors.FormatException2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;

import java.io.IOException;

/**
 * Represents EMR_SELECTOBJECT binary record, holding a single object index.
 */
public final class SingleValueRecord extends Record {
    int value;

    public SingleValueRecord() {}

    /**
     * Lets code build the record directly from an index instead of parsing bytes.
     */
    public SingleValueRecord(int value) {
        this.value = value;
    }

    @Override
    public void read(byte[] data, int startOffset, int size) throws FormatException2, IOException {
        value = BinaryIo.readInt(data, startOffset);
    }

    @Override
    public void setIndices(int[] indices) {
        // Replaces value with what lookup returns for it in the supplied table.
        value = lookup(indices, value);
    }

    @Override
    public int getType() {
        return 37;
    }

    @Override
    public int getBodySize() {
        return 4;
    }

    @Override
    public int write(byte[] data, int startOffset) {
        BinaryIo.writeInt(data, startOffset, value);
        startOffset += 4;

        return startOffset;
    }

    @Override
    protected void processRecord(GraphicsRenderer renderer, Metafile2 image, int frameOffset) throws FormatException2 {
        // Selection uses whatever value holds at this point, remapped or not.
        renderer.selectObject(value);
    }
}
