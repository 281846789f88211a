/*
 * Record whose play makes the painter select the resource identified by the operand value held in
 * BaseRecord, then continues with the base playback; the int constructor passes that value to
 * BaseRecord.
 */
package com.belvovio.viewer.internal.c.a.a.c.drawing;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.records.BaseRecord;

public final class ShortValueOp301 extends BaseRecord {
    public ShortValueOp301() {
    }

    public ShortValueOp301(int value) {
        super(value);
    }

    @Override
    public int getType() {
        return 0x012D;
    }

    @Override
    public void play(VectorGraphicsPainter painter, Metafile2 metafile, int pageNum) throws StreamException {
        painter.selectResource(value);
        super.play(painter, metafile, pageNum);
    }
}
