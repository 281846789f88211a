/*
 * Serializes a linear gradient brush as bit fields followed by color stops, each stop being a
 * ratio byte plus an RGBA color. A brush without explicit stops becomes a two-stop gradient from
 * its start color to its end color.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.LinearGradientBrush2;

public class ColorWriter extends TagWriterBase {

    public ColorWriter(SwfDocument document) {
        super(document);
    }

    public void writeGradient(LinearGradientBrush2 brush) {
        getWriter().writeUnsignedBits(2, 2, false);
        getWriter().writeUnsignedBits(0, 2, false);
        if (brush.getStops() == null) {
            getWriter().writeUnsignedBits(2, 4, false);
            writeColorStop(brush.getStartColor(), (byte) 0);
            writeColorStop(brush.getEndColor(), (byte) 255);
        } else {
            getWriter().writeUnsignedBits(brush.getStops().length, 4, false);
            for (int j = 0; j < brush.getStops().length; j++) {
                // The stop position is scaled to 0..255 and truncated, so a position of 0.5 gives
                // 127.5 and then 127.
                writeColorStop(brush.getStops()[j].getColor(), (byte) (brush.getStops()[j].getPosition() * 255));
            }
        }
    }

    private void writeColorStop(DrColor color, byte ratio) {
        getWriter().writeByte(ratio & 255);
        getWriter().writeRgba(color);
    }
}
