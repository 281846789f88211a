/*
 * Record whose play fetches what painter.getFontResource returns for the operand value held in
 * BaseRecord, adds that object as a resource, then runs the base playback.
 */
package com.belvovio.viewer.internal.c.a.a.c.drawing;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.records.BaseRecord;

public final class RefOp300 extends BaseRecord {
    @Override
    public int getType() {
        return 0x012c;
    }

    @Override
    public void play(VectorGraphicsPainter painter, Metafile2 metafile, int pageNum) throws StreamException {
        painter.addResource(painter.getFontResource(value));
        super.play(painter, metafile, pageNum);
    }
}
