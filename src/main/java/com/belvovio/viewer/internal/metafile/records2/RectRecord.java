/*
 * Rectangle record with type code 0x0410 that passes its four shorts in left, top, right, bottom
 * order to the painter's scalePosition, then calls the base write.
 */
package com.belvovio.viewer.internal.metafile.records2;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class RectRecord extends RectBase {
    @Override
    public int getType() {
        return 0x0410;
    }

    @Override
    public void write(VectorGraphicsPainter painter, Metafile2 metafile, int stackDepth) throws StreamException {
        painter.scalePosition(left, top, right, bottom);
        super.write(painter, metafile, stackDepth);
    }
}
