/*
 * Builds a GraphicsPath from a table record. Each row element becomes one point-type byte, the
 * style list supplies the points, and flag bit 0x0800 tells PointConverter whether the figure is
 * closed.
 */
package com.belvovio.viewer.internal.engine.core.render.gfx.emfplus;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Element3;
import com.belvovio.viewer.internal.c.a.s.c.drawing.IndexRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Nibbles;
import com.belvovio.viewer.internal.c.a.s.c.drawing.TableRecord;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.PointConverter;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.engine.core.render.runtime.helpers.ValueList;

public class ImageConverter {

    public static GraphicsPath createImage(TableRecord table) {
        byte[] types = toBytes(table.getRows());
        ValueList points = table.getStyle();

        // The mask is a single positive bit, so "> 0" is true exactly when that bit is set.
        boolean closed = (table.getFlags() & 0x0800) > 0;

        return new GraphicsPath(PointConverter.toPoints(points, closed, false), types);
    }

    /**
     * A Nibbles element contributes its packed value, and anything else is cast to IndexRecord for
     * its count. Only the low 8 bits are kept, so a value of 0x123 becomes 0x23.
     */
    private static byte[] toBytes(Element3[] elements) {
        byte[] bytes = new byte[elements.length];

        int index = 0;
        for (Element3 element : elements) {
            if (element instanceof Nibbles) {
                bytes[index] = (byte) (((Nibbles) elements[index]).getPacked() & 0xFF);
            } else {
                bytes[index] = (byte) (((IndexRecord) elements[index]).getCount() & 0xFF);
            }
            index++;
        }

        return bytes;
    }
}
