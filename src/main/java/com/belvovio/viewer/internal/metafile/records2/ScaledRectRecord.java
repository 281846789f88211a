/*
 * Rectangle record with type code 0x0412 whose write passes its four shorts to the painter's
 * scaleOrigin; the float constructor stores two scale factors as numerator and denominator pairs.
 */
package com.belvovio.viewer.internal.metafile.records2;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class ScaledRectRecord extends RectBase {
    public ScaledRectRecord() {
        super();
    }

    /**
     * Each factor is multiplied by 100 and cast to short, truncating toward zero, with 100 as its
     * denominator; xScale 1.5 and yScale 0.333 give left 150, top 100, right 33, bottom 100.
     */
    public ScaledRectRecord(float xScale, float yScale) {
        super((short) (xScale * 100), (short) 100, (short) (yScale * 100), (short) 100);

    }

    @Override
    public int getType() {
        return 0x0412;
    }

    @Override
    public void write(VectorGraphicsPainter painter, Metafile2 metafile, int stackDepth) throws StreamException {
        painter.scaleOrigin(left, top, right, bottom);
        super.write(painter, metafile, stackDepth);
    }
}
