/*
 * Stand-alone record with type code 0x0127 that reads one short at the given offset and, on write,
 * passes it to the painter's restoreState before calling the base write.
 */
package com.belvovio.viewer.internal.metafile.records2;

import com.belvovio.viewer.internal.vector.graphics.export.common.records.MetafileRecord;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;
import java.io.IOException;

/**
 * Keeps its own value field and read method instead of extending ShortBase, though both behave the
 * same as ShortBase's.
 */
public final class ShortRecord extends MetafileRecord {
    short value;


    @Override
    public void read(byte[] data, int type, int size) throws StreamException, IOException {
        this.value = ByteReader.readShort(data, type);
    }

    @Override
    public int getType() {
        return 0x0127;
    }

    @Override
    public void write(VectorGraphicsPainter painter, Metafile2 metafile, int stackDepth) throws StreamException {
        // EndPathRecord is the shown record that calls saveState; here the short read from data is
        // passed to restoreState unchanged.
        painter.restoreState(value);
        super.write(painter, metafile, stackDepth);
    }
}
