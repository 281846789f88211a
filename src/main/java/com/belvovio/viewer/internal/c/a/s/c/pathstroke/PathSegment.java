/*
 * Stores one path command as an integer type code plus a flat float array whose layout depends on
 * the type: move and line hold [x, y], quadratic holds [control x, control y, end x, end y], cubic
 * holds [c1x, c1y, c2x, c2y, end x, end y], and close holds an empty array. Instances come only
 * from the static factories, because the constructor is private and checks the code. getEndPoint
 * and setEndPoint find the end coordinates by type, and emit replays the segment into any
 * PathSink. PathBuilder does the reverse, turning sink calls back into segments.
 */
package com.belvovio.viewer.internal.c.a.s.c.pathstroke;

import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PathSink;
import com.belvovio.viewer.internal.drawing8.FloatPoint;

public class PathSegment
{
    /**
     * Type of connector: 2 move, 4 line, 6 quadratic curve, 8 cubic curve, 10 close.
     */
    private int type;
    /**
     * Points.
     */
    private float[] values;

    /**
     * Each factory packs its arguments in call order, so the last pair is always the end point.
     */
    public static PathSegment moveTo(float x, float y)
    {
        return new PathSegment(2, new float[]{x, y});
    }

    public static PathSegment lineTo(float x, float y)
    {
        return new PathSegment(4, new float[]{x, y});
    }

    public static PathSegment quadTo(float x, float y, float x2, float y2)
    {
        return new PathSegment(6, new float[]{x, y, x2, y2});
    }

    public static PathSegment curveTo(float x, float y, float x2, float y2, float x3, float y3)
    {
        return new PathSegment(8, new float[]{x, y, x2, y2, x3, y3});
    }

    public static PathSegment close()
    {
        return new PathSegment(10, new float[]{});
    }

    /**
     * The values array is stored as given. Any later change to it, through getValues or the
     * setters, changes this segment.
     */
    private PathSegment(int value, float[] values)
    {
        if (value == 2
                || value == 4
                || value == 6
                || value == 8
                || value == 10)
        {
            this.type = value;
            this.values = values;
        }
        else
        {
            throw new IllegalArgumentException("Illegal type " + value + " for PathItem");
        }
    }

    public int getType()
    {
        return this.type;
    }

    /**
     * No check is made here. A code outside 2, 4, 6, 8 and 10 makes getEndPoint and setEndPoint
     * throw and makes emit do nothing. The caller must also keep the values array long enough for
     * the new type, for example at least two floats for 4, or later reads go out of bounds.
     */
    public void setType(int value)
    {
        this.type = value;
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public float[] getValues()
    {
        return this.values;
    }

    /**
     * Always writes indices 0 and 1. For move and line that is the end point; for quadratic and
     * cubic it is the first control point. For close the array is empty, so the write goes out of
     * bounds.
     */
    public void setPoint(FloatPoint fPoint)
    {
        this.values[0] = fPoint.getX();
        this.values[1] = fPoint.getY();
    }

    /**
     * Only the end pair is written, so control points are kept. Example: a cubic with values
     * [1,2,3,4,5,6] given (9,9) becomes [1,2,3,4,9,9].
     */
    public void setEndPoint(FloatPoint fPoint)
    {
        switch (this.type)
        {
            case 2:{
                this.values[0] = fPoint.getX();
                this.values[1] = fPoint.getY();
                break;
            }
            case 4:{
                this.values[0] = fPoint.getX();
                this.values[1] = fPoint.getY();
                break;
            }
            case 6:{
                this.values[2] = fPoint.getX();
                this.values[3] = fPoint.getY();
                break;
            }
            case 8:{
                this.values[4] = fPoint.getX();
                this.values[5] = fPoint.getY();
                break;
            }
            case 10:{
                break;
            }
            default:{
                throw new IllegalArgumentException("Illegal type " + this.type + " for PathItem ");
            }
        }
    }

    /**
     * A new FloatPoint is returned on each call, so changing it does not change the segment. Close
     * returns null because it carries no coordinates, so callers walking mixed segments must check
     * for null.
     */
    public FloatPoint getEndPoint()
    {
        switch (this.type)
        {
            case 2:{
                return new FloatPoint(values[0], values[1]);
            }
            case 4:{
                return new FloatPoint(this.values[0], this.values[1]);
            }
            case 6:{
                return new FloatPoint(this.values[2], this.values[3]);
            }
            case 8:{
                return new FloatPoint(this.values[4], this.values[5]);
            }
            case 10:{
                return null;
            }
            default:
            {
                throw new IllegalArgumentException("Illegal type " + this.type + " for PathItem ");
            }
        }
    }

    /**
     * An unknown type code is ignored and nothing is sent to the sink.
     */
    public void emit(PathSink sink)
    {
        switch (this.type)
        {
            case 2:{
                sink.moveTo(this.values[0], this.values[1]);
                break;
            }
            case 4:{
                sink.lineTo6(this.values[0], this.values[1]);
                break;
            }
            case 6:{
                sink.quadTo5(this.values[0], this.values[1], this.values[2], this.values[3]);
                break;
            }
            case 8:{
                sink.curveTo5(this.values[0], this.values[1], this.values[2], this.values[3], this.values[4], this.values[5]);
                break;
            }
            case 10:{
                sink.closePath5();
                break;
            }
            default:{

            }
        }
    }
}
