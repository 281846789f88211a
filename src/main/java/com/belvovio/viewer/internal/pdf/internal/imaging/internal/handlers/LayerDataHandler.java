/*
 * Wraps node[0] in a RecordNode, reads a single 32-bit integer from the stream as its value, and
 * puts the new node back into node[0]; it always returns true.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.DataBlock2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.RecordNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class LayerDataHandler extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] node, Stream2 stream) {
        RecordNode g = new RecordNode(node[0]);
        // Exactly one int is consumed, so the stream ends up four bytes further on for the next
        // reader.
        g.setValue(new BinaryReader(stream).readInt32());
        node[0] = g;
        return true;
    }
}
