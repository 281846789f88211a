/*
 * Replays path commands into a PathSink, either PathContext entries or outlines through each
 * command's apply, or Java2D shapes and iterators segment by segment. Each route calls sink.end()
 * once after the input is exhausted, except feedShape with a null shape, which does nothing.
 */
package com.belvovio.viewer.internal.rendering.paths2;

import com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems.PathCommand;
import com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems.PathContext;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Iterator;

public class PathFeeder {

    public static void feedGlyphs(PathContext data, PathSink sink) {
        feedEntries(data.getEntries(), sink);
    }

    public static void feedOutlines(PathContext data, PathSink sink) {
        feedEntries(data.getOutlines(), sink);
    }

    /**
     * Consumes the iterator fully, and each command writes itself to the sink.
     */
    private static void feedEntries(Iterator<PathCommand> entries, PathSink sink) {
        while (entries.hasNext()) {
            PathCommand entry = entries.next();
            entry.apply(sink);
        }
        sink.end();
    }

    public static void feedShape(Shape shape, PathSink sink) {
        // A null shape returns without touching the sink, so end is not called in that case.
        if (shape == null)
            return;
        feedPath(shape.getPathIterator(null), sink);
    }

    /**
     * Coordinates pass through unchanged: moves and lines read 2 values of the 6-slot buffer,
     * quads 4 and cubics 6.
     */
    public static void feedPath(PathIterator path, PathSink sink) {
        float[] coords = new float[6];
        while (!path.isDone()) {
            switch (path.currentSegment(coords)) {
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
                case PathIterator.SEG_CLOSE:
                    sink.closePath();
                    break;
            }
            path.next();
        }
        // end follows the last segment, even for an empty iterator.
        sink.end();
    }
}
