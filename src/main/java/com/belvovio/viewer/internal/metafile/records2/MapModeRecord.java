/*
 * Short-valued record with type code 0x0106; the value read from data goes unchanged to the
 * painter's setStrokeMode before the base write runs.
 */
package com.belvovio.viewer.internal.metafile.records2;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class MapModeRecord extends ShortBase {
    @Override
    public int getType() {
        return 0x0106;
    }

    @Override
    public void write(VectorGraphicsPainter painter, Metafile2 metafile, int stackDepth) throws StreamException {
        // No constructor sets value, so it stays 0 unless read was called first.
        painter.setStrokeMode(value);
        super.write(painter, metafile, stackDepth);
    }
}
