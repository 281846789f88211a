/*
 * Metafile record carrying an opaque byte payload: read copies the record bytes into a private
 * array, and play registers that array with the painter as a resource before the base playback
 * runs.
 */
package com.belvovio.viewer.internal.c.a.a.c.drawing;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.records.MetafileRecord;

import java.io.IOException;

public final class BytesOp247 extends MetafileRecord {
    byte[] bytes;

    @Override
    public int getType() {
        return 0x00F7;
    }

    @Override
    public void read(byte[] rawData, int offset, int length) throws StreamException, IOException {
        bytes = new byte[length];
        // Copies from offset up to offset plus length minus one; with offset 6 and length 3 that
        // is rawData[6], [7] and [8].
        for (int i = 0; i < length; i++) {
            bytes[i] = rawData[offset + i];
        }
    }

    @Override
    public void play(VectorGraphicsPainter painter, Metafile2 metafile, int pageNum) throws StreamException {
        painter.addResource(bytes);
        super.play(painter, metafile, pageNum);
    }

}
