/*
 * Reads and writes the weights and points of a curve, taking both counts from fields of the owning
 * Shape2 rather than from the stream. The writer emits no counts, so the arrays must match the
 * flags and alpha values that RecordIo writes earlier in the record.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.drawing.records3.ArrayIo;
import com.belvovio.viewer.internal.drawing.nodes.Curve2;
import com.belvovio.viewer.internal.drawing.nodes.Point3;
import com.belvovio.viewer.internal.drawing.nodes.Shape2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

import java.util.Arrays;

public final class OptionalArrayIo {
    /**
     * The shape must already have flags and alpha read, because they give the array sizes.
     */
    public static Curve2 readOptional(Shape2 num, InputStreamReader2 s) {
        Curve2 n = new Curve2();
        // The flags field is used as the weight count, and zero or a negative value skips the
        // weights.
        if (num.getFlags() > 0) {
            n.setWeights(ArrayIo.readFloatArray(num.getFlags(), s));
        }
        // The alpha field is used as the point count.
        if (num.getAlpha() > 0) {
            int count = num.getAlpha();
            // The point array grows like the one in IntArrayIo: it starts at no more than 1024
            // entries and doubles, capped at count.
            Point3[] points = new Point3[Math.min(count, 1024)];
            for (int i = 0; i < count; i++) {
                if (i == points.length) {
                    points = Arrays.copyOf(points, (int) Math.min((long) count, 2L * points.length));
                }
                points[i] = PairRecordCodec.readPairRecord(s);
            }
            n.setPoints(points);
        }
        return n;
    }

    /**
     * Nothing is written here when both counts are zero or negative, which mirrors the reader.
     */
    public static void writeOptional(Curve2 n, Shape2 num, BinaryWriter bw) {
        if (num.getFlags() > 0) {
            ArrayIo.writeFloatArray(n.getWeights(), bw);
        }
        if (num.getAlpha() > 0) {
            for (Point3 point : n.getPoints()) {
                PairRecordCodec.writePairRecord(point, bw);
            }
        }
    }
}
