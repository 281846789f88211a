/*
 * Wraps node[0] in a PairedRecordNode, reads two floats from the stream into its first and second
 * fields, and stores the node back into node[0]; it always returns true.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.DataBlock2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.PairedRecordNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class PairedValueHandler extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] node, Stream2 stream) {
        PairedRecordNode g = new PairedRecordNode(node[0]);
        BinaryReader binReader = new BinaryReader(stream);
        // The first float read becomes first and the next becomes second, so read order fixes
        // which value lands where.
        g.setFirst(binReader.readFloat());
        g.setSecond(binReader.readFloat());
        node[0] = g;
        return true;
    }
}
