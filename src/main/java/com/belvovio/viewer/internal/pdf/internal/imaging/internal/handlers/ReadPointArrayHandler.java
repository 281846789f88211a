/*
 * Reads an array of rectangles into an ArrayNode built from node[0], with the element count taken
 * from that node. Each rectangle is read as left, top, right, bottom, either one byte per
 * coordinate when the node is compressed or one 16-bit integer per coordinate otherwise. The
 * filled array is set as the node's value and the node replaces node[0]; it always returns true.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.ArrayNode;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.DataBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class ReadPointArrayHandler extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] node, Stream2 stream) {
        ArrayNode g = new ArrayNode(node[0]);
        BinaryReader binReader = new BinaryReader(stream);
        // The array is created with its elements already in place.
        Rectangle2[] value = (Rectangle2[]) ArrayUtils.toArray(
                ArrayUtils.createInstance(Operators.typeOf(Rectangle2.class), g.getCount()));

        // The compressed flag decides the size on the stream: for a count of 3, compressed reads 3
        // × 4 = 12 bytes and uncompressed reads 3 × 8 = 24 bytes.
        if (g.isCompressed())
            for (int i = 0; i < value.length; i++) {
                // Each byte is widened to a 16-bit value through Operators.castToInt16, with the
                // same second argument for every coordinate.
                value[i].setLeft(Operators.castToInt16(binReader.readByte(), 6));
                value[i].setTop(Operators.castToInt16(binReader.readByte(), 6));
                value[i].setRight(Operators.castToInt16(binReader.readByte(), 6));
                value[i].setBottom(Operators.castToInt16(binReader.readByte(), 6));
            }
        else
            for (int i = 0; i < value.length; i++) {
                // Same coordinate order as the compressed branch, so both layouts fill left, top,
                // right, bottom alike.
                value[i].setLeft(binReader.readInt16());
                value[i].setTop(binReader.readInt16());
                value[i].setRight(binReader.readInt16());
                value[i].setBottom(binReader.readInt16());
            }

        g.setValue(value);
        node[0] = g;
        return true;
    }
}
