package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.Point3;

public final class PairRecordCodec {

    /**
     * Reads the Point object.
     *
     * @param reader The stream reader.
     */
    public static Point3 readPairRecord(InputStreamReader2 reader) {
        // X is read before Y, and writePairRecord uses the same order, so a point takes 8 bytes.
        Point3 pt = new Point3();
        pt.setX(reader.readInt());
        pt.setY(reader.readInt());
        return pt;
    }

    /**
     * Writes the Point object.
     *
     * @param pt     The point object.
     * @param writer The binary writer.
     */
    public static void writePairRecord(Point3 pt, BinaryWriter writer) {
        writer.writeInt(pt.getX());
        writer.writeInt(pt.getY());
    }
}
