/*
 * Reads and writes a point as two ints, X first and then Y.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.PointPair;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class PointPairCodec {

    private PointPairCodec() {
    }

    public static PointPair read(BinaryReader binaryReader) {
        PointPair pointPair = new PointPair();
        pointPair.setX(binaryReader.readInt());
        pointPair.setY(binaryReader.readInt());
        return pointPair;
    }

    public static void write(PointPair pointPair, BinaryWriter binaryWriter) {
        binaryWriter.writeInt(pointPair.getX());
        binaryWriter.writeInt(pointPair.getY());
    }

}
