/*
 * Writes a combined region as two nodes, the region node and then the left node, each through
 * ItemCollection3.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.CombineRegion;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class PairWriter extends NodeWriter {
    private final int count;

    public PairWriter(int count) {
        super();
        this.count = count;
    }

    public void write(SizedRecord source, RecordWriter writer) {
        CombineRegion entity = (CombineRegion) source;
        // The order of the two nodes is fixed, and a reader parses them in this order.
        new ItemCollection3().write(entity.getRegionNode(), writer);
        new ItemCollection3().write(entity.getLeftNode(), writer);
    }

}
