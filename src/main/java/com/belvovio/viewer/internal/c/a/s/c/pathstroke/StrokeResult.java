/*
 * Holds the output of a stroke step: a segment container, start and end caps, and four points. It
 * has no logic and checks nothing, so every field stays null until its setter is called.
 */
package com.belvovio.viewer.internal.c.a.s.c.pathstroke;

import com.belvovio.viewer.internal.c.a.s.c.path.StrokeCap;
import com.belvovio.viewer.internal.drawing8.FloatPoint;

public class StrokeResult
{
    /**
     * setSegments stores the container reference itself, so later changes to that container show
     * through getSegments.
     */
    private SegmentContainer segments;
    /**
     * The start and end caps are separate fields, so each end of the result can carry its own
     * StrokeCap or null.
     */
    private StrokeCap startCap;
    private StrokeCap endCap;
    private FloatPoint firstPoint;
    private FloatPoint secondPoint;
    private FloatPoint thirdPoint;
    private FloatPoint fourthPoint;

    public SegmentContainer getSegments()
    {
        return this.segments;
    }

    public void setSegments(SegmentContainer segments)
    {
        this.segments = segments;
    }

    public FloatPoint getFirstPoint()
    {
        return this.firstPoint;
    }

    public void setFirstPoint(FloatPoint firstPoint)
    {
        this.firstPoint = firstPoint;
    }

    public FloatPoint getSecondPoint()
    {
        return this.secondPoint;
    }

    public void setSecondPoint(FloatPoint secondPoint)
    {
        this.secondPoint = secondPoint;
    }

    public FloatPoint getThirdPoint()
    {
        return this.thirdPoint;
    }

    public void setThirdPoint(FloatPoint thirdPoint)
    {
        this.thirdPoint = thirdPoint;
    }

    public FloatPoint getFourthPoint()
    {
        return this.fourthPoint;
    }

    public void setFourthPoint(FloatPoint fourthPoint)
    {
        this.fourthPoint = fourthPoint;
    }

    public StrokeCap getStartCap()
    {
        return this.startCap;
    }

    public void setStartCap(StrokeCap value)
    {
        this.startCap = value;
    }

    public StrokeCap getEndCap()
    {
        return this.endCap;
    }

    public void setEndCap(StrokeCap endCap)
    {
        this.endCap = endCap;
    }
}
