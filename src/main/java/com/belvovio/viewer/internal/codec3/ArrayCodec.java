/*
 * Converts a path's point list to and from a binary stream: a point count comes first, then the
 * points themselves, which are left to PointFCodec.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.PathPoints;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class ArrayCodec {

    private ArrayCodec() {
    }

    public static PathPoints read(BinaryReader binaryReader) {
        PathPoints pathPoints = new PathPoints();
        int dataSize = binaryReader.readInt();
        // A count of zero or less leaves the points unset, so a read followed by a write only
        // works if PathPoints supplies a default array.
        if (dataSize > 0) {
            pathPoints.setPoints(PointFCodec.readPointFArray(dataSize, binaryReader));
        }
        return pathPoints;
    }

    public static void write(PathPoints pathPoints, BinaryWriter binaryWriter) {
        // getPoints() must not be null here, because its length is written as the count that read
        // expects.
        binaryWriter.writeInt(pathPoints.getPoints().length);
        if (pathPoints.getPoints().length > 0) {
            PointFCodec.writePointFArray(pathPoints.getPoints(), binaryWriter);
        }
    }

}
