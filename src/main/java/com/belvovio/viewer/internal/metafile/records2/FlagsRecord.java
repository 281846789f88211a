/*
 * Short-valued record with type code 0x012E whose value is either read from data or built as a set
 * of bits from a StringFormat2's two alignments, and is given to the painter's setLineJoin on
 * write.
 */
package com.belvovio.viewer.internal.metafile.records2;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.drawing.StringFormat2;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class FlagsRecord extends ShortBase {
    public FlagsRecord() {
    }

    /**
     * A null format leaves value at 0, and an alignment outside 0 to 2 adds no bits. A line
     * alignment outside 0 to 2 returns before bit 8 is added. For example, alignment 2 with line
     * alignment 1 gives 2, then 2|6 = 6, then 6|8 = 14, while alignment 2 with line alignment 3
     * stops at 2.
     */
    public FlagsRecord(StringFormat2 format) {
        if (format != null) {
            switch (format.getAlignment()) {
                case 0:
                    value |= 0;
                    break;
                case 1:
                    value |= 6;
                case 2:
                    value |= 2;
                    break;
            }
            switch (format.getLineAlignment()) {
                case 0:
                    value |= 0;
                    break;
                case 1:
                    value |= 6;
                    break;
                case 2:
                    break;
                default:
                    return;
            }
            value |= 8;

        }
    }

    @Override
    public int getType() {
        return 0x012E;
    }

    @Override
    public void write(VectorGraphicsPainter painter, Metafile2 metafile, int stackDepth) throws StreamException {
        painter.setLineJoin(value);
        super.write(painter, metafile, stackDepth);
    }
}
