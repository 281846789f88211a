/*
 * Record with type code 0x0415 built on ValueRecord; its write passes the inherited value to the
 * painter's setCurrentPosition with the constant 0x04, then calls the base write.
 */
package com.belvovio.viewer.internal.metafile.records2;

import com.belvovio.viewer.internal.vector.graphics.export.common.records.ValueRecord;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class FrameRecord extends ValueRecord {
    @Override
    public int getType() {
        return 0x0415;
    }

    @Override
    public void write(VectorGraphicsPainter painter, Metafile2 metafile, int stackDepth) throws StreamException {
        // StretchRecord makes the same call with 0x01, so the second argument is the only
        // difference between the two records at the painter.
        painter.setCurrentPosition(value, 0x04);
        super.write(painter, metafile, stackDepth);
    }
}
