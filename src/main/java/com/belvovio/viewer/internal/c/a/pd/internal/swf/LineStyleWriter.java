/*
 * Writes one line style record for a pen. The record holds the width in units, start cap, join and
 * end cap as two-bit fields, and a set fill flag. The pen's brush then follows as a fill style
 * body through FillStyleWriter. writeEndRecord emits the terminating zero byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

/**
 * This class is responsible for writing LINESTYLE structure of SWF document.
 */
public class LineStyleWriter extends TagWriterBase {
    public LineStyleWriter(SwfDocument context) {
        super(context);
    }

    public void writePen(Pen pen) {
        this.writer().writeByte(1);
        this.writer().writeShort((short) TextUtils.toUnits(pen.getWidth()));
        // toJoinStyle holds the cap mapping (1 and 17 give square) and toCapStyle the join mapping
        // (0 and 3 give miter), so caps go through toJoinStyle and the join through toCapStyle.
        this.writer().writeUnsignedBits(LineStyleWriter.toJoinStyle(pen.getStartCap()), 2, false);
        int joinStyle = LineStyleWriter.toCapStyle(pen.getLineJoin());
        this.writer().writeUnsignedBits(joinStyle, 2, false);
        // The first of these flags is set because a fill body is always written at the end; the
        // other three stay false.
        this.writer().writeFlag(true, false);
        this.writer().writeFlag(false, false);
        this.writer().writeFlag(false, false);
        this.writer().writeFlag(false, false);
        // The two two-bit fields, the four flags, these five reserved bits, one flag and the
        // two-bit end cap fill exactly two bytes, so the optional short that follows starts on a
        // byte boundary.
        this.writer().writeUnsignedBits(0, 5, false); //reserved
        this.writer().writeFlag(false, false);
        this.writer().writeUnsignedBits(LineStyleWriter.toJoinStyle(pen.getEndCap()), 2, false);
        // The miter limit is present only when the mapped join is 2; e.g. a pen join of 0 or 3
        // maps to 2 and adds the short, while a join of 1 or 2 does not.
        if (joinStyle == 2) {
            this.writer().writeShort((short) TextUtils.toUnits(pen.getMiterLimit()));
        }

        new FillStyleWriter(this.context()).writeFillStyleBody(pen.getBrush());
    }

    public void writeEndRecord() {
        this.writer().writeByte(0);
    }

    private static int toJoinStyle(int joinStyle) {
        switch (joinStyle) {
            case 1:
            case 17:
                return 2;
            case 2:
            case 18:
                return 0;
        }

        return 1;
    }

    private static int toCapStyle(int capStyle) {
        switch (capStyle) {
            case 0:
            case 3:
                return 2;
            case 1:
                return 1;
            case 2:
                return 0;
        }

        // Any unlisted input, in either mapping, falls back to 1 rather than failing.
        return 1;
    }
}
