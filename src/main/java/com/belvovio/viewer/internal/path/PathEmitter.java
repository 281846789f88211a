/*
 * Feeds path geometry into a PathSink. The SegmentList entry points let each Segment emit itself,
 * while emitShape and emitPathIterator translate an AWT PathIterator into moveTo, lineTo3,
 * quadTo3, curveTo3 and closePath3 calls. Each walk ends with one finish call.
 */
package com.belvovio.viewer.internal.path;

import com.belvovio.viewer.internal.rendering.imaging.vector.support.segment.Segment;
import com.belvovio.viewer.internal.rendering.imaging.vector.support.segment.SegmentList;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Iterator;

public class PathEmitter {
    public static void emitOutline(SegmentList path, PathSink sink) {
        emitIterator(path.getPrimary(), sink);
    }

    public static void emitSecondaryPath(SegmentList path, PathSink sink) {
        emitIterator(path.getSecondary(), sink);
    }

    /**
     * finish still runs when the iterator yields no segments.
     */
    private static void emitIterator(Iterator<Segment> iterator, PathSink sink) {
        while (iterator.hasNext()) {
            iterator.next().emit(sink);
        }
        sink.finish();
    }

    public static void emitShape(Shape shape, PathSink sink) {
        // A null shape returns early, so the sink gets no calls at all, not even finish.
        if (shape == null) {
            return;
        }
        emitPathIterator(shape.getPathIterator(null), sink);
    }

    public static void emitPathIterator(PathIterator iterator, PathSink sink) {
        // One buffer of three points is reused for every segment; only the leading entries filled
        // for that segment type are read.
        float[] coords = new float[6];
        while (!iterator.isDone()) {
            switch (iterator.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    sink.moveTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    sink.lineTo3(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    sink.quadTo3(coords[0], coords[1], coords[2], coords[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    sink.curveTo3(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    break;
                // A close carries no coordinates.
                case PathIterator.SEG_CLOSE:
                    sink.closePath3();
                    break;
            }

            iterator.next();
        }
        sink.finish();
    }
}
