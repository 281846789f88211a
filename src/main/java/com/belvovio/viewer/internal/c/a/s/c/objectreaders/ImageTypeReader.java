/*
 * Reads one region node. It reads a type, then the node body, and stores that body on a
 * RegionNodeData. Types 1 to 5 are combine nodes whose children are read by IndexedDataReader,
 * which calls back into this class. A region tree is therefore read depth-first, left child before
 * right. Two higher type values read a rectangle or a path as leaves.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.BrushBase;
import com.belvovio.viewer.internal.brush.CombineRegion;
import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.brush.RegionNodeData;
import com.belvovio.viewer.internal.brush.RegionNodePath;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ImageTypeReader extends RecordReader {

    public SizedRecord parse(BinaryReader reader) {
        RegionNodeData obj = new RegionNodeData();
        obj.setType(reader.readUInt32() & 0xFFFFFFFFL);
        BrushBase comp = null;
        // A type matching no case reads nothing more, and the stored node data is left null.
        switch ((int)obj.getType()) {
            case 1:
                // Each combine case passes the type minus one as the operation. For example, type
                // 3 stores operation 2.
                comp = (CombineRegion)(new IndexedDataReader(0)).parse(reader);
                break;
            case 2:
                comp = (CombineRegion)(new IndexedDataReader(1)).parse(reader);
                break;
            case 3:
                comp = (CombineRegion)(new IndexedDataReader(2)).parse(reader);
                break;
            case 4:
                comp = (CombineRegion)(new IndexedDataReader(3)).parse(reader);
                break;
            case 5:
                comp = (CombineRegion)(new IndexedDataReader(4)).parse(reader);
                break;
            case 268435456:
                comp = (FloatRectangle)(new ObjectTypeThirteenReader()).parse(reader);
                break;
            case 268435457:
                comp = (RegionNodePath)(new ViewportParser()).parse(reader);
        }

        obj.setRegionNodeData(comp);
        return obj;
    }

}
