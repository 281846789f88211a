/*
 * Reads one combine node of a region tree: two child nodes, each read through ImageTypeReader,
 * plus the operation code given to the constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.CombineRegion;
import com.belvovio.viewer.internal.brush.RegionNodeData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class IndexedDataReader extends RecordReader {
    /**
     * ImageTypeReader supplies this as the node type minus one, so it ranges from 0 to 4.
     */
    private final int type;

    public IndexedDataReader(int type) {
        this.type = type;
    }

    public SizedRecord parse(BinaryReader reader) {
		CombineRegion obj = new CombineRegion();
		// The left child is read first. A nested combine child recurses before the right child is
		// read.
		obj.setLeft((RegionNodeData) new ImageTypeReader().parse(reader));
        obj.setRight((RegionNodeData)(new ImageTypeReader()).parse(reader));
        obj.setOperation(type);
        return obj;
    }


}
