/*
 * Reads a signed 32-bit length followed by a path from ImageDataParser into a RegionNodePath.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.PathData;
import com.belvovio.viewer.internal.brush.RegionNodePath;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ViewportParser extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader reader) {
        RegionNodePath data = new RegionNodePath();
        // The length is stored but not used to bound or check the path read that follows.
        data.setLength(reader.readInt32());
        data.setRegionNodePath(
                (PathData) new ImageDataParser()
                        .parse(reader));
        return data;
    }
}
