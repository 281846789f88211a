/*
 * Converts a Path2 to and from a binary stream of moveTo, lineTo, curveTo and close codes with
 * integer coordinates. read replaces the held path with one rebuilt from a reader, tracking a
 * current point that each line or curve starts from. write walks the held path's figures and
 * tracks the same current point, so it writes a moveTo only where a figure starts somewhere else.
 * write reserves the segment count first and patches it once every segment has been written.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class PathSerializer {
    private int pathCount;
    private float lineWidth;
    private Path2 path;

    public PathSerializer(Path2 path) {
        this.path = path;
    }

    public int getPathCount() {
        return pathCount;
    }

    public void setPathCount(int value) {
        pathCount = value;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float value) {
        lineWidth = value;
    }

    public Path2 getPath() {
        return path;
    }

    /**
     * A fresh Path2 replaces the held path, so getPath afterwards returns the decoded one.
     */
    public void read(BinaryReader reader) {
        path = new Path2();

        PathFigure2 figure = null;
        // The current point starts at PointF2.Empty and is the implicit start of every lineTo and
        // curveTo.
        PointF2 point = PointF2.Empty.copy();
        int segmentCount = reader.readCount();

        for (int i = 0; i < segmentCount; i++) {
            switch (reader.readSegmentType()) {
                case PathSegmentType.moveTo:
                    int pointX = reader.readInt();
                    int pointY = reader.readInt();
                    point = new PointF2(pointX, pointY);
                    figure = createFigure();
                    break;
                case PathSegmentType.lineTo:
                    // A line or curve with no open figure, such as one at the very start of the
                    // stream, opens a figure implicitly.
                    figure = figure != null ? figure : createFigure();
                    pointX = reader.readInt();
                    pointY = reader.readInt();
                    PointF2 lineTo = new PointF2(pointX, pointY);
                    figure.addLine(point, lineTo);
                    point = lineTo.copy();
                    break;
                case PathSegmentType.curveTo:
                    figure = figure != null ? figure : createFigure();
                    pointX = reader.readInt();
                    pointY = reader.readInt();
                    PointF2 pointB = new PointF2(pointX, pointY);
                    pointX = reader.readInt();
                    pointY = reader.readInt();
                    PointF2 pointC = new PointF2(pointX, pointY);
                    pointX = reader.readInt();
                    pointY = reader.readInt();
                    PointF2 lastPoint = new PointF2(pointX, pointY);
                    // The current point becomes the first of the four Bezier points, and the three
                    // points just read follow it.
                    figure.addBezierSegments(new PointF2[]{point, pointB, pointC, lastPoint});
                    point = lastPoint.copy();
                    break;
                case PathSegmentType.close:
                    // Close only opens a new figure for the following segments and is ignored
                    // before any figure exists. The current point is kept, so the next line
                    // continues from where the closed figure ended.
                    if (figure != null)
                        figure = createFigure();
                    break;
                default:
                    break;
            }
        }

        // A trailing figure with no segments, such as the one opened by a final close, is removed;
        // empty figures earlier in the path stay. For example, moveTo, lineTo, close decodes to a
        // single figure.
        if (path.getFigureCount() > 0 && ((PathFigure2) path.getFigure(path.getFigureCount() - 1)).getSegmentCount() == 0) {
            path.removeFigure((PathFigure2) path.getFigure(path.getFigureCount() - 1));
        }
    }

    private PathFigure2 createFigure() {
        PathFigure2 figure = new PathFigure2();
        // Every decoded figure is marked closed, whether or not a close code followed it.
        figure.setClosed(true);
        path.addNode((ApsNode) figure);
        return figure;
    }

    public void write(BinaryWriter writer) {
        if (path.getFigureCount() == 0) {
            writer.writeCount(0);
            return;
        }

        // Position of the count field, remembered so the final count can overwrite this
        // placeholder.
        long seekPos = writer.getBaseStream().getPosition();
        short segmentCount = 0;
        PointF2 point = PointF2.Empty.copy();
        writer.writeCount(segmentCount);

        for (int figureIndex = 0; figureIndex < path.getFigureCount(); figureIndex++) {
            PathFigure2 figure = (PathFigure2) path.getFigure(figureIndex);

            if (figure.getSegmentCount() == 0)
                continue;

            for (int segmentIndex = 0; segmentIndex < figure.getSegmentCount(); segmentIndex++) {
                if (figure.getSegment(segmentIndex) instanceof PolyLineSegment2) {
                    PolyLineSegment2 polylineSegment = (PolyLineSegment2) figure.getSegment(segmentIndex);
                    // Only a figure's first segment may need a moveTo, and only when its start
                    // differs from the point where the previous figure ended.
                    if (segmentIndex == 0 && !PointF2.areEqual(point, polylineSegment.getPoints().get(0))) {
                        PointF2 startPoint = polylineSegment.getPoints().get(0).copy();
                        writer.writeSegmentType((byte) PathSegmentType.moveTo);
                        // Coordinates are truncated to int, so 3.7 is written as 3.
                        writer.writeCoordinate((int) startPoint.getX());
                        writer.writeCoordinate((int) startPoint.getY());
                        segmentCount++;
                    }

                    // Each polyline segment writes one lineTo, to its second point.
                    point = polylineSegment.getPoints().get(1).copy();
                    writer.writeSegmentType((byte) PathSegmentType.lineTo);
                    writer.writeCoordinate((int) point.getX());
                    writer.writeCoordinate((int) point.getY());
                    segmentCount++;
                } else if (figure.getSegment(segmentIndex) instanceof BezierSegment) {
                    BezierSegment bezierSegment = (BezierSegment) figure.getSegment(segmentIndex);

                    if (segmentIndex == 0 && !PointF2.areEqual(point, bezierSegment.getPoints().getFirst())) {
                        PointF2 startPoint = bezierSegment.getPoints().getFirst().copy();
                        writer.writeSegmentType((byte) PathSegmentType.moveTo);
                        writer.writeCoordinate((int) startPoint.getX());
                        writer.writeCoordinate((int) startPoint.getY());
                        segmentCount++;
                    }

                    PointF2 pnt1 = bezierSegment.getPoints().getSecond();
                    PointF2 pnt2 = bezierSegment.getPoints().getThird();
                    point = bezierSegment.getPoints().getFourth().copy();

                    writer.writeSegmentType((byte) PathSegmentType.curveTo);
                    writer.writeCoordinate((int) pnt1.getX());
                    writer.writeCoordinate((int) pnt1.getY());
                    writer.writeCoordinate((int) pnt2.getX());
                    writer.writeCoordinate((int) pnt2.getY());
                    writer.writeCoordinate((int) point.getX());
                    writer.writeCoordinate((int) point.getY());
                    segmentCount++;
                }
            }

            if (figure.getSegmentCount() > 0) {
                writer.writeSegmentType((byte) PathSegmentType.close);
                segmentCount++;
            }
        }

        // Overwrites the placeholder with the final count, then seeks to the stream end (origin 2)
        // so later writes append after the path.
        writer.getBaseStream().seek(seekPos, 0);
        writer.writeCount(segmentCount);
        writer.getBaseStream().seek(0, 2);
    }
}
