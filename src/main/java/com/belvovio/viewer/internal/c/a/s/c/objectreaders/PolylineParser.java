/*
 * Reads a graphics version, an unsigned count and a single region node from ImageTypeReader into a
 * PolylineData.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.components.imaging.core.metafiles.brush.PolylineData;
import com.belvovio.viewer.internal.brush.RegionNodeData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.ArrayReaders;

public class PolylineParser extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader reader) {
        PolylineData data = new PolylineData();
        data.setVersion(
                ArrayReaders.readGraphicsVersion(reader));
        data.setCount(reader.readUInt32());
        // The array always holds exactly one node; the stored count does not change how many nodes
        // are read here.
        data.setRegionNodes(
                new RegionNodeData[]{(RegionNodeData) new ImageTypeReader().parse(reader)});
        return data;
    }
}
