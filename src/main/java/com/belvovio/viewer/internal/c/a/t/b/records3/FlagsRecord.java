package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.drawing10.StringFormat2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

/**
 * WMF record whose flags are built from the alignments of a string format.
 */
public final class FlagsRecord extends ShortValueRecord2 {

    public FlagsRecord() {
        super();
    }

    /**
     * Flags start at zero and a null format leaves them zero. Alignment 0 gives 0, 1 gives
     * 6|2 = 6, 2 gives 2.
     */
    public FlagsRecord(StringFormat2 fontInfo) {
        if (fontInfo != null) {
            switch (fontInfo.getAlignment()) {
            case 0:
                value |= 0;
                break;

            case 1:
                value |= 6;

            case 2:
                value |= 2;

                break;

            default:
                break;
            }

            // Line alignment 1 adds 6 and 0 or 2 adds nothing; any other value returns before bit
            // 8 is set. Alignment 2 with line alignment 2 gives 2|8 = 10.
            switch (fontInfo.getLineAlignment()) {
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
    public int getRecordCount() {
        return 302;
    }

    @Override
    public void playRecord(GraphicsRenderer r, Metafile2 container, int parameterCount)
            throws ImageException2 {
        r.setLineJoin(value);
        super.playRecord(r, container, parameterCount);
    }
}
