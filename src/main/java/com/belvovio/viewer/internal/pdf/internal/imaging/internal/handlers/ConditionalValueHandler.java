/*
 * Builds a FlagsNode from node[0] and, only when that node reports a positive count, reads one
 * float from the stream as its value; the new node replaces node[0] and the method always returns
 * true.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.DataBlock2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.FlagsNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class ConditionalValueHandler extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] node, Stream2 stream) {
        FlagsNode g = new FlagsNode(node[0]);
        BinaryReader binReader = new BinaryReader(stream);
        // With a count of zero or below nothing is read, so the stream does not advance and this
        // method sets no value.
        if (g.getCount() > 0)
            g.setValue(binReader.readFloat());
        node[0] = g;
        return true;
    }
}
