/*
 * Reads a shape record and hands the resulting path or style state to the builder. The size comes
 * from an int32 near the start, then four bounds coordinates, a closed type, a point count and a
 * flag byte follow at fixed offsets. When the flag is not 1, no points are read: closed type 0x20
 * yields a StyleState for the bounds, and any other type yields a four-corner path. When the flag
 * is 1, the points are read, followed by an optional type byte per point that sets closed state,
 * segment count and flags.
 */
package com.belvovio.viewer.internal.c.a.i.internal.recordparsing;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing.model.PathGroup;
import com.belvovio.viewer.internal.drawing.model.PathSegment;
import com.belvovio.viewer.internal.drawing.model.StyleState;
import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.rendering.vector.drawing.internal.reading.RecordContext;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.rendering.vector.drawing.system.collections.generic.ItemList;

public class ShapeRecordHandler extends Record {
    @Override
    public void read(RecordContext context) {
        Stream2 stream = context.getStream();
        stream.seek(7L, 1);
        PrecisionReader reader = context.getReader();
        int shapeSize = reader.readInt32();

        // A stored 100 gives a size of 124. The sum is taken in long, so large values do not
        // overflow.
        setSize(shapeSize + 24L);

        stream.seek(50L, 1);
        PathGroup figure = new PathGroup();

        float left = reader.readCoordinate();
        float top = reader.readCoordinate();

        float right = reader.readCoordinate();
        float bottom = reader.readCoordinate();
        stream.seek(1L, 1);
        stream.seek(16L, 1);
        stream.seek(4L, 1);

        int closedType = reader.readInt32();
        int pointCount = reader.readInt32();
        byte fillMode = reader.readByte();

        // A flag byte of 1 means point data follows.
        if ((fillMode & 0xFF) != 1) {
            if (closedType == 0x20) {
                StyleState state = new StyleState();
                // The bounds become a rectangle of width right minus left, so left 10 and right 30
                // give width 20.
                state.copyTransformTo(new RectangleF2(left, top, right - left, bottom - top));
                context.getHeader().addState(state);
            } else {
                // no point data: the path runs along the four corners of the bounds
                PathSegment[] segments = new PathSegment[4];

                // The corners run top-left, bottom-left, bottom-right, top-right. The first
                // carries segment count 0, the rest count 1, and the first and last are marked
                // closed.
                segments[0] = new PathSegment();
                segments[0].setStartX(left);
                segments[0].setStartY(top);
                segments[0].setSegmentCount(0);
                segments[0].setClosed(true);

                segments[1] = new PathSegment();
                segments[1].setStartX(left);
                segments[1].setStartY(bottom);
                segments[1].setSegmentCount(1);
                segments[1].setClosed(false);

                segments[2] = new PathSegment();
                segments[2].setStartX(right);
                segments[2].setStartY(bottom);
                segments[2].setSegmentCount(1);
                segments[2].setClosed(false);

                segments[3] = new PathSegment();
                segments[3].setStartX(right);
                segments[3].setStartY(top);
                segments[3].setSegmentCount(1);
                segments[3].setClosed(true);

                figure.setItems(segments);
                context.getHeader().addPath(figure);
            }
            return;
        }

        // A negative count is rejected before any allocation, while a count of 0 yields an empty
        // path.
        if (pointCount < 0) {
            throw new IllegalStateException("Invalid point count: " + pointCount);
        }
        ItemList<PathSegment> pointList = new ItemList<PathSegment>();
        for (int i = 0; i < pointCount; i++) {
            PathSegment point = new PathSegment();
            point.setStartX(reader.readCoordinate());
            point.setStartY(reader.readCoordinate());
            pointList.addItem(point);
        }
        PathSegment[] segments = (PathSegment[]) pointList.toArray(new PathSegment[0]);
        figure.setItems(segments);

        byte pointParams = reader.readByte();
        // Type bytes follow only when this byte is 1. Otherwise the segments keep just their start
        // coordinates.
        if ((pointParams & 0xFF) != 1) {
            context.getHeader().addPath(figure);
            return;
        }

        // one type byte per point, packed into bit fields
        for (int i = 0; i < pointCount; i++) {
            byte pointType = reader.readByte();
            PathSegment segment = segments[i];
            // The masks also strip the sign extension of the byte, so 0xC8 gives closed set,
            // segment count 3 and flags 0. Count and flags each range from 0 to 3.
            segment.setClosed((pointType & 8) > 0);
            segment.setSegmentCount((pointType & 0xC0) >> 6);
            segment.setFlags((pointType & 0x30) >> 4);
        }

        context.getHeader().addPath(figure);
    }
}
