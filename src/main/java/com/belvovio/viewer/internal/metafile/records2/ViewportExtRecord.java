/*
 * Dimension record with type code 0x020E whose write hands the decoded width and height to the
 * painter's setOriginSize, then calls the base write.
 */
package com.belvovio.viewer.internal.metafile.records2;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class ViewportExtRecord extends DimensionBase {
    @Override
    public int getType() {
        return 0x020E;
    }

    @Override
    public void write(VectorGraphicsPainter painter, Metafile2 metafile, int stackDepth) throws StreamException {
        // Size is null unless read ran first, because DimensionBase has no constructor that sets
        // it.
        painter.setOriginSize(size);
        super.write(painter, metafile, stackDepth);
    }
}
