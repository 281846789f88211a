/*
 * Replays path segments into a PathSink from either a SegmentList, in forward or reverse order, or
 * an AWT Shape or PathIterator. Each run finishes with a single end() call, so a sink can finalize
 * its state.
 */
package com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking;

import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.segments.PathSegment;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.segments.SegmentList;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Iterator;

/**
 * A helper class for enumerating a {@link SegmentList} to a path sink.
 */
public class PathEmitter {
    public static void emitForward(SegmentList path, PathSink sink) {
        emitItems(path.iterator(), sink);
    }

    public static void emitBackward(SegmentList path, PathSink sink) {
        // Segment order is reversed, but each segment is dispatched as it is stored.
        emitItems(path.descendingIterator(), sink);
    }

    private static void emitItems(Iterator<PathSegment> items, PathSink sink) {
        while (items.hasNext()) {
            PathSegment item = items.next();
            item.dispatchTo(sink);
        }

        // Called once after every segment, even when the list is empty.
        sink.end();
    }

    public static void emitShape(Shape shape, PathSink sink) {
        // A null shape returns before end(), so the sink is never finalized.
        if (shape == null)
            return;

        // A null transform means the shape's own coordinates are emitted unchanged.
        emitIterator(shape.getPathIterator(null), sink);
    }

    public static void emitIterator(PathIterator pathIterator, PathSink sink) {
        // The buffer is reused for each segment; six floats hold the three points of a cubic.
        float[] coords = new float[6];

        while (!pathIterator.isDone()) {
            // Covers all five PathIterator segment types.
            switch (pathIterator.currentSegment(coords)) {
                case PathIterator.SEG_CLOSE:
                    sink.close();
                    break;
                case PathIterator.SEG_CUBICTO:
                    sink.cubicTo(
                            coords[0], coords[1],
                            coords[2], coords[3],
                            coords[4], coords[5]
                    );
                    break;
                case PathIterator.SEG_MOVETO:
                    sink.moveTo(
                            coords[0], coords[1]
                    );
                    break;
                case PathIterator.SEG_LINETO:
                    sink.lineTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    sink.quadTo(
                            coords[0], coords[1],
                            coords[2], coords[3]
                    );
                    break;
            }

            pathIterator.next();
        }

        sink.end();
    }
}
