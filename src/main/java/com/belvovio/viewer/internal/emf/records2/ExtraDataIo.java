/*
 * Reads optional bounds and optional image data within a byte budget, using flag bits to decide
 * which parts are present.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.drawing.nodes.Stroke2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class ExtraDataIo {
    public static Stroke2 readExtraData(int i, int i2, InputStreamReader2 s) {
        // The start position is used to measure how many bytes the bounds block consumed.
        long opt = s.getStream().getPosition();
        Stroke2 q = new Stroke2();
        // Bit value 2 of the flags gates the bounds block, and the writer tests the same bit.
        if ((i & 2) > 0) {
            q.setBrush(BoundsIo.readBounds(s));
        }
        // The remaining budget is i2 minus the bytes consumed so far; for example, i2 = 60 with 24
        // bytes consumed leaves 36.
        int comment = i2 - ((int) (s.getStream().getPosition() - opt));
        // Image data is read only when more than 24 bytes remain; otherwise the pen stays unset.
        if (comment > 24) {
            q.setPen(ImageDataCodec.readImageData(null, comment, comment, s, null));
        }
        return q;
    }

    public static void writeExtraData(Stroke2 q, int i, BinaryWriter bw, PageCursor h) {
        if ((i & 2) > 0) {
            BoundsIo.writeBounds(q.getBrush(), bw);
        }
        // The writer emits image data only when a pen is present.
        if (q.getPen() != null) {
            ImageDataCodec.writeImageData(q.getPen(), bw, h);
        }
    }
}
