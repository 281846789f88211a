/*
 * Point record with type code 0x020D whose write hands the whole inherited point object to
 * setOriginPoint, not its separate coordinates, then calls the base write.
 */
package com.belvovio.viewer.internal.metafile.records2;

import com.belvovio.viewer.internal.vector.graphics.export.common.records.PointRecord;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class ScaleRecord extends PointRecord {
    @Override
    public int getType() {
        return 0x020D;
    }

    @Override
    public void write(VectorGraphicsPainter painter, Metafile2 metafile, int stackDepth) throws StreamException {
        painter.setOriginPoint(submission);
        super.write(painter, metafile, stackDepth);
    }
}
