package com.belvovio.viewer.internal.c.a.t.b.strokes;

import com.belvovio.viewer.internal.drawing10.FloatPoint;

/**
 * API for constructing a shape to be stroked. The segments
 * stay editable so that line endings can trim them.
 */
public interface PathBuilder {
    /**
     * Moves the pen to specified coordinates.
     */
    void moveTo(float x, float y);

    /**
     * Draw a line to specified endpoint
     */
    void lineTo(float x, float y);

    /**
     * Same as moveTo but appended to the end of the last segment
     */
    void moveToAppend(float x, float y);

    /**
     * Same as lineTo but appended to the end of the last segment
     */
    void lineToAppend(float x, float y);

    /**
     * Quadratic curve to endpoint
     */
    void quadTo(float x1, float y1, float cx, float cy, float x2, float y2);

    /**
     * Cubic curve to endpoint.
     */
    void cubicTo(float x1, float y1, float cx1, float cy1,
                 float cx2, float cy2, float x2, float y2);

    /**
     * As lineTo except added to the back of the segment that is
     * being built
     */
    void lineToBack(float x, float y);

    /**
     * As quadTo except added to the back of the segment that is
     * being built, ending at the first point
     */
    void quadToBack(float x1, float y1, float cx, float cy, float x2, float y2);

    /**
     * As cubicTo except added to the back of the segment that is
     * being built, ending at the first point
     */
    void cubicToBack(float x1, float y1, float cx1, float cy1, float cx2, float cy2,
                     float x2, float y2);

    /**
     * Closes the segment that is being built.
     */
    void close();

    /**
     * Draws the line endings and flushes the buffered
     * segments to the consumer.
     * <p/>
     * Since it flushes the data we need to pass the
     * information about controls needed to render the
     * line endings
     */
    void drawLineEndings(FloatPoint startPoint1, FloatPoint ctrlPoint1,
                         FloatPoint ctrlPoint2, FloatPoint endPoint1,
                         FloatPoint startPoint2, FloatPoint ctrlPoint3);

    /**
     * Returns the first segment so it can be modified to trim the
     * start line ending. Note that only the back stroke list should
     * be modified otherwise the line ending will not be added correctly
     */
    StrokeSegment firstSegment();

    /**
     * Returns the last segment so it can be modified to trim the end
     * line ending.
     */
    StrokeSegment lastSegment();

}
