/*
 * Short-valued record with type code 0x0102 that passes its value to the painter's setEvenOddFill
 * on write; the value comes from read or from the one-argument constructor.
 */
package com.belvovio.viewer.internal.metafile.records2;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class IndexRecord extends ShortBase {
    public IndexRecord() {
    }

    public IndexRecord(short value) {
        this.value = value;
    }

    @Override
    public int getType() {
        return 0x0102;
    }

    @Override
    public void write(VectorGraphicsPainter painter, Metafile2 metafile, int stackDepth) throws StreamException {
        // The raw short is handed over unchanged, with no range check.
        painter.setEvenOddFill(value);
        super.write(painter, metafile, stackDepth);
    }
}
