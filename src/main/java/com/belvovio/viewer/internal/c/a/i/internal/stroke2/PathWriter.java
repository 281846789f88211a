/*
 * Replays path geometry into a PathSink, either from a PathItemList or from an AWT PathIterator.
 * The two cap writers share writeSegments and differ only in direction: forward for the start,
 * backward for the end, with each PathItem emitting itself into the sink. writePath maps the
 * standard PathIterator segment codes onto the matching sink calls. Every writer calls finish on
 * the sink exactly once, after the last segment, so a sink can treat finish as the end of its
 * input.
 */
package com.belvovio.viewer.internal.c.a.i.internal.stroke2;

import com.belvovio.viewer.internal.c.a.i.internal.path2.PathItem;
import com.belvovio.viewer.internal.c.a.i.internal.path2.PathItemList;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Iterator;

public class PathWriter {

    public static void writeStartCaps(PathItemList paths, PathSink output) {
        writeSegments(paths.iterator(), output);
    }

    public static void writeEndCaps(PathItemList paths, PathSink output) {
        writeSegments(paths.descendingIterator(), output);
    }

    /**
     * Shared by both cap writers; calls finish even when the iterator is empty, so the sink is
     * still closed out.
     */
    private static void writeSegments(Iterator<PathItem> iter, PathSink output) {
        while (iter.hasNext()) {
            iter.next().emit(output);
        }
        output.finish();
    }

    public static void writeShape(Shape shape, PathSink output) {
        // A null shape is skipped without calling finish on the sink.
        if (shape == null) return;
        writePath(shape.getPathIterator(null), output);
    }

    public static void writePath(PathIterator iter, PathSink output) {
        // Six floats is the most any PathIterator segment fills, which is the three coordinate
        // pairs of a cubic.
        float[] args = new float[6];
        while (!iter.isDone()) {
            // The codes are PathIterator's SEG_MOVETO, SEG_LINETO, SEG_QUADTO, SEG_CUBICTO and
            // SEG_CLOSE; any other value emits nothing.
            switch (iter.currentSegment(args)) {
                case 0:
                    output.moveTo(args[0], args[1]);
                    break;
                case 1:
                    output.lineTo(args[0], args[1]);
                    break;
                case 2:
                    output.quadTo(args[0], args[1], args[2], args[3]);
                    break;
                case 3:
                    output.cubicTo(args[0], args[1], args[2], args[3], args[4], args[5]);
                    break;
                case 4:
                    output.closePath();
                    break;
            }
            iter.next();
        }
        output.finish();
    }
}
