/*
 * Turns a path record into a GraphicsPath. It takes one type byte per node from getItems and the
 * points from getExtension. Bit 0x800 of the flags is passed to the point conversion as isClosed.
 */
package com.belvovio.viewer.internal.converters;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.external.imaging.graphics.core.converters.PointConverter;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.a.t.b.model.AbstractNode;
import com.belvovio.viewer.internal.c.a.t.b.model.NibbleRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.NodeValue;
import com.belvovio.viewer.internal.c.a.t.b.model.Table;

public class PathConverter {
    public static GraphicsPath convertPath(Table record) {
        byte[] pathTypes = readPathTypes(record.getItems());

        BaseArray extensionData = record.getExtension();
        // For example, flags 0x0801 give true and 0x07FF give false.
        boolean isClosed = (record.getFlags() & 0x800) > 0;

        return new GraphicsPath(PointConverter.toPoints(extensionData, isClosed, false), pathTypes);
    }

    /**
     * The output has one byte per node, in input order. A node that is not a NibbleRecord is cast
     * to NodeValue, so any other type throws ClassCastException. Only the low 8 bits are kept, so
     * 0x1A3 becomes 0xA3.
     */
    private static byte[] readPathTypes(AbstractNode[] values) {
        byte[] array = new byte[values.length];
        int index = 0;
        for (AbstractNode value : values) {
            if (value instanceof NibbleRecord) {
                array[index] = (byte) (((NibbleRecord) value).getPacked() & 0xFF);
            } else {
                array[index] = (byte) (((NodeValue) value).getValue() & 0xFF);
            }
            index++;
        }
        return array;
    }
}
