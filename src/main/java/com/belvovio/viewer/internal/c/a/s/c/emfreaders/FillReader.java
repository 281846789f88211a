/*
 * Reads a NodeRecord as a 32-bit count and then a nested path. The stored count does not limit
 * what PathReader reads.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.NodeRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class FillReader {

    public static NodeRecord readFill(BinaryReader reader) {
        NodeRecord model = new NodeRecord();
        model.setCount(reader.readInt32());
        model.setNode(PathReader.readPath(reader));
        return model;
    }
}
