/*
 * Replays geometry into a PathSink, either from the fill or stroke segment iterators of a segment
 * container or from a Java2D shape or path iterator. Each replay that runs ends with one call to
 * finish after the last segment, so a sink that buffers commands knows when the sequence is
 * complete.
 */
package com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline;

import com.belvovio.viewer.internal.c.a.s.c.pathstroke.PathSegment;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.SegmentContainer;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Iterator;

public class PathWalker {
    public static void emitFill(SegmentContainer content, PathSink sink) {
        emitSegments(content.getFillSegments(), sink);
    }

    public static void emitStroke(SegmentContainer content, PathSink sink) {
        emitSegments(content.getStrokeSegments(), sink);
    }

    private static void emitSegments(Iterator<PathSegment> segments, PathSink sink) {
        while (segments.hasNext()) {
            PathSegment segment = segments.next();
            // Each segment writes its own commands to the sink.
            segment.emitTo(sink);
        }
        sink.finish();
    }

    public static void emitShape(Shape shape, PathSink sink) {
        // A null shape sends nothing to the sink, not even finish.
        if (shape == null) return;
        emitPath(shape.getPathIterator(null), sink);
    }

    public static void emitPath(PathIterator iterator, PathSink sink) {
        // One buffer is reused for every segment. The segment type decides how many of its six
        // slots hold valid coordinates, and double-precision shapes are read as floats here.
        float[] coords = new float[6];
        while (!iterator.isDone()) {
            int segType = iterator.currentSegment(coords);
            switch (segType) {
                case PathIterator.SEG_MOVETO:
                    sink.moveTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    sink.lineTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    sink.quadTo(coords[0], coords[1], coords[2], coords[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    sink.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    break;
                // A close carries no coordinates, so the buffer is not read.
                case PathIterator.SEG_CLOSE:
                    sink.closePath();
                    break;
            }
            iterator.next();
        }
        sink.finish();
    }
}
