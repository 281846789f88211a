/*
 * Short-valued record with type code 0x0108; on write its value goes unchanged to the painter's
 * setMiterLimit, then the base write runs.
 */
package com.belvovio.viewer.internal.metafile.records2;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class ShortValueRecord extends ShortBase {
    @Override
    public int getType() {
        return 0x0108;
    }

    @Override
    public void write(VectorGraphicsPainter painter, Metafile2 metafile, int stackDepth) throws StreamException {
        // No constructor sets value, so it is 0 unless read was called first.
        painter.setMiterLimit(value);
        super.write(painter, metafile, stackDepth);
    }
}
