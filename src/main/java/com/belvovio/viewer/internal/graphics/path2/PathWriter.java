package com.belvovio.viewer.internal.graphics.path2;

import com.belvovio.viewer.internal.geometry6.FloatPoint;

/**
 * Collects all path information passing via this interface to the target {@code PathConsumer}
 * that is defined during implementation creating. Is also responsible for stroke caps rendering.
 * Most operations have a counterpart that is being called with <i>reversed</i> postfix.
 */
public interface PathWriter {
    /**
     * Move-to operation. Adds a moveTo item to the start of the primary items of the first segment.
     *
     * @param x x-coordinate of point to move to.
     * @param y y-coordinate of point to move to.
     */
    void moveTo(float x, float y);

    /**
     * MoveTo reversed operation. Adds a lineTo item to the start of the secondary items of the first segment.
     *
     * @param x x-coordinate of point to move to.
     * @param y y-coordinate of point to move to.
     */
    void moveToReversed(float x, float y);

    /**
     * LineTo operation. Adds a moveTo item to the primary items of the current segment.
     *
     * @param x x-coordinate of point to line to.
     * @param y y-coordinate of point to line to.
     */
    void lineTo(float x, float y);

    /**
     * LineTo reversed operation. Adds a lineTo item to the primary items of the current segment.
     *
     * @param x x-coordinate of point to line to.
     * @param y y-coordinate of point to line to.
     */
    void lineToReversed(float x, float y);

    /**
     * QuadTo operation. Adds a quadTo item to the primary items of the current segment.
     *
     * @param sprtX x-coordinate of current point.
     * @param stprY y-coordinate of current point.
     * @param q1X x-coordinate of first quadratic control point.
     * @param q1Y y-coordinate of first quadratic control point.
     * @param q2X x-coordinate of second quadratic control point.
     * @param q2Y y-coordinate of second quadratic control point.
     */
    void quadTo(float sprtX, float stprY, float q1X, float q1Y, float q2X, float q2Y);

    /**
     * CubicTo operation. Adds a cubicTo item to the primary items of the current segment.
     *
     * @param sprtX x-coordinate of current point.
     * @param stprY y-coordinate of current point.
     * @param c1X x-coordinate of first cubic control point.
     * @param c1Y y-coordinate of first cubic control point.
     * @param c2X x-coordinate of second cubic control point.
     * @param c2Y y-coordinate of second cubic control point.
     * @param c3X x-coordinate of third cubic control point.
     * @param c3Y y-coordinate of third cubic control point.
     */
    void cubicTo(float sprtX, float stprY, float c1X, float c1Y, float c2X, float c2Y, float c3X, float c3Y);

    /**
     * QuadToReversed.
     * Adds a quadTo item that leads back to the current point to the secondary items of the current segment.
     *
     * @param stprX x-coordinate of current point.
     * @param stprY y-coordinate of current point.
     * @param q1X x-coordinate of first quadratic control point.
     * @param q1Y y-coordinate of first quadratic control point.
     * @param q2X x-coordinate of second quadratic control point.
     * @param q2Y y-coordinate of second quadratic control point.
     */
    void quadToReversed(float stprX, float stprY, float q1X, float q1Y, float q2X, float q2Y);

    /**
     * CubicToReversed.
     * Adds a cubicTo item that leads back to the current point to the secondary items of the current segment.
     *
     * @param stprX x-coordinate of current point.
     * @param stprY y-coordinate of current point.
     * @param c1X x-coordinate of first cubic control point.
     * @param c1Y y-coordinate of first cubic control point.
     * @param c2X x-coordinate of second cubic control point.
     * @param c2Y y-coordinate of second cubic control point.
     * @param c3X x-coordinate of third cubic control point.
     * @param c3Y y-coordinate of third cubic control point.
     */
    void cubicToReversed(float stprX, float stprY, float c1X, float c1Y, float c2X, float c2Y, float c3X, float c3Y);

    /**
     * AppendPoint function.
     * Adds a lineTo item to the secondary items of the current segment.
     *
     * @param x x-coordinate of current point.
     * @param y y-coordinate of current point.
     */
    void appendPoint(float x, float y);

    /**
     * ClosePath function. Ends the current part of the path.
     */
    void closePath();

    /**
     * Method performed at the ending of each segment, after last point in segment is appended.
     * Creates the caps for the left side and right side, paints them and flushes the collected segments.
     */
    void strokeSegment(FloatPoint seg1from, FloatPoint seg1to, FloatPoint seg2from, FloatPoint seg2to, FloatPoint nextFrom, FloatPoint nextTo);

    /**
     * First stroke segment.
     *
     * @return first stroke segment.
     */
    StrokeSegment firstSegment();

    /**
     * Last stroke segment.
     *
     * @return last stroke segment.
     */
    StrokeSegment lastSegment();
}
