/*
 * Wraps node[0] in a PairNode and reads two 32-bit integers from the stream into its first and
 * second fields, then stores it back into node[0]; it always returns true.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.DataBlock2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.PairNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class PairedPointHandler extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] node, Stream2 stream) {
        PairNode g = new PairNode(node[0]);
        BinaryReader binReader = new BinaryReader(stream);
        // First is read before second, 8 bytes in all, so swapping these lines would swap the two
        // values.
        g.setFirst(binReader.readInt32());
        g.setSecond(binReader.readInt32());
        node[0] = g;
        return true;
    }
}
