/*
 * Record whose play asks the painter to clear the resource identified by the operand value held in
 * BaseRecord, then continues with the base playback; the int constructor passes that value to
 * BaseRecord.
 */
package com.belvovio.viewer.internal.c.a.a.c.drawing;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.records.BaseRecord;

public final class IntOperandOp496 extends BaseRecord {
    @Override
    public int getType() {
        return 0x01F0;
    }

    public IntOperandOp496() {
    }

    public IntOperandOp496(int value) {
        super(value);
    }

    @Override
    public void play(VectorGraphicsPainter painter, Metafile2 metafile, int pageNum) throws StreamException {
        painter.clearResource(value);
        super.play(painter, metafile, pageNum);
    }
}
