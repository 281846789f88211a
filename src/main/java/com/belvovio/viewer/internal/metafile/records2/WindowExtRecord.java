/*
 * Dimension record with type code 0x020C whose write passes the decoded size to the painter's
 * setPositionSize, and which also exposes that size to callers.
 */
package com.belvovio.viewer.internal.metafile.records2;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;
import java.awt.Dimension;

public final class WindowExtRecord extends DimensionBase {
    @Override
    public int getType() {
        return 0x020C;
    }

    @Override
    public void write(VectorGraphicsPainter painter, Metafile2 metafile, int stackDepth) throws StreamException {
        painter.setPositionSize(size);
        super.write(painter, metafile, stackDepth);
    }

    /**
     * Returns the stored Dimension itself, so a caller that changes it changes the record's size
     * too; it is null before read.
     */
    public Dimension getSize() {
        return size;
    }
}
