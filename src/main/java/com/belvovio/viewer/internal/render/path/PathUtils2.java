/*
 * Feeds path segments into a PathSink from a GraphicsPath's items, via getItems or getAllItems, or
 * from any AWT Shape through its PathIterator. Each entry point finishes with one finish() call on
 * the sink, except that a null shape returns before touching the sink.
 */
package com.belvovio.viewer.internal.render.path;

import com.belvovio.viewer.internal.graphics.path.GraphicsPath;
import com.belvovio.viewer.internal.graphics.path.PathItem;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Iterator;

/**
 * Helpers that emit path instructions to a {@link PathSink}.
 */
public class PathUtils2 {
    public static void emitPath(GraphicsPath path, PathSink sink) {
        emitSegments(path.getItems(), sink);
    }

    public static void emitPaths(GraphicsPath path, PathSink sink) {
        emitSegments(path.getAllItems(), sink);
    }

    /**
     * Each item writes its own segments; if an item throws, finish is skipped.
     */
    private static void emitSegments(Iterator<PathItem> segments, PathSink sink) {
        while (segments.hasNext()) {
            segments.next().writeTo(sink);
        }
        sink.finish();
    }

    public static void emitShape(Shape shape, PathSink sink) {
        if (shape == null) {
            return;
        }
        emitPathIterator(shape.getPathIterator(null), sink);
    }

    public static void emitPathIterator(PathIterator iterator, PathSink sink) {
        // Six floats fit the largest segment, a cubic with three points; each case reads only the
        // slots its type fills.
        float[] coords = new float[6];

        while (!iterator.isDone()) {
            switch (iterator.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    sink.moveTo2(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    sink.lineTo2(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    sink.quadTo2(coords[0], coords[1], coords[2], coords[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    sink.curveTo2(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    break;
                case PathIterator.SEG_CLOSE:
                    sink.closePath2();
                    break;
                // Unknown segment types are skipped rather than rejected.
                default:
                    break;
            }
            iterator.next();
        }

        sink.finish();
    }
}
