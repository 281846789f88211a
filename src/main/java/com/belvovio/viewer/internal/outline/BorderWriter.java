/*
 * Encodes a LinePen as a bit-packed colour ramp: two fixed 2-bit fields, a 4-bit stop count, then
 * one offset byte and an RGBA colour per stop.
 */
package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.LinePen;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class BorderWriter extends WriterBase
{
    public BorderWriter(final ExportContext context) {
        super(context);
    }

    public final void writeBorder(final LinePen pen) {
        this.getWriter().writeBits(2, 2, false);
        this.getWriter().writeBits(0, 2, false);
        // With no gradient stops the pen becomes a two-stop ramp from the start brush at offset 0
        // to the end brush at offset byte -1, which writeColor masks to 255.
        if (pen.getGradientStops() == null) {
            this.getWriter().writeBits(2, 4, false);
            this.writeColor(pen.getStartBrush(), (byte)0);
            this.writeColor(pen.getEndBrush(), (byte)(-1));
        }
        else {
            // The stop count has only 4 bits in the stream.
            this.getWriter().writeBits(pen.getGradientStops().length, 4, false);
            for (int i = 0; i < pen.getGradientStops().length; ++i) {
                // Stop offsets are scaled by 255 before TypeUtil.toFixedByte, so an offset of 0.5
                // is passed as 127.5.
                this.writeColor(pen.getGradientStops()[i].getColor(), TypeUtil.toFixedByte(pen.getGradientStops()[i].getOffset() * 255.0f, 13));
            }
        }
    }

    private void writeColor(final Color2 color, final byte offset) {
        this.getWriter().writeByte(offset & 0xFF);
        this.getWriter().writeRgba(color);
    }
}
