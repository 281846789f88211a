/*
 * Reads a Path2 whose optional transform and segments are chosen by a flag mask.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Path2;
import com.belvovio.viewer.internal.c.a.i.internal.records10.PathSegment;

class PathSegmentsReader {
    private final int flags;

    public PathSegmentsReader(int flags) {
        this.flags = flags;
    }

    public final Path2 read(BinaryReader reader) {
        Path2 path = new Path2();
        // Bit 2 adds a transform, which is read before any segment.
        if ((this.flags & 2) > 0) {
            path.setTransform(ExtraParser.read(reader));
        }

        // Bits 4, 8 and 16 fill the two slots: 8 without 4 and without 16 puts a line in slot 1, 8
        // and 16 without 4 put lines in both slots, 4 alone puts a curve in slot 0, and 4 with 16
        // but without 8 puts a line in slot 0; every other combination leaves both slots null.
        PathSegment[] segments = new PathSegment[2];
        if ((this.flags & 4) == 0) {
            if ((this.flags & 8) == 0) {
                if ((this.flags & 16) == 0) {
                }
            } else if ((this.flags & 16) == 0) {
                segments[1] = LineSegmentReader.read(reader);
            } else {
                segments[0] = LineSegmentReader.read(reader);
                segments[1] = LineSegmentReader.read(reader);
            }
        } else if ((this.flags & 8) == 0) {
            if ((this.flags & 16) == 0) {
                segments[0] = CurveSegmentReader.read(reader);
            } else {
                segments[0] = LineSegmentReader.read(reader);
            }
        }

        path.setSegments(segments);
        return path;
    }
}
