/*
 * Holds one path command as a type code and its coordinates, built through the static factories,
 * and replays it onto a DateTime target with draw. getPoint reports where the command ends. The
 * type can change after construction, which AbstractPathBuilder uses to redraw an item as a move.
 */
package com.belvovio.viewer.internal.render.strokes;

import com.belvovio.viewer.internal.imaging.core.api.render.paths.DateTime;
import com.belvovio.viewer.internal.drawing.PointF2;

import java.util.Arrays;

public class StrokeItem
{
    // item types: 2 move, 4 line, 6 quadratic curve, 8 cubic curve, 10 close
    private int type;
    /**
     * Coordinates in draw order: two for move and line, four for a quadratic curve (control, then
     * end), six for a cubic (two controls, then end).
     */
    private float[] values;

    public static StrokeItem moveItem(float x, float y)
    {
        return new StrokeItem(2, new float[]{x, y});
    }

    public static StrokeItem lineItem(float x, float y)
    {
        return new StrokeItem(4, new float[]{x, y});
    }

    public static StrokeItem quadItem(float x0, float y0, float x1, float y1)
    {
        return new StrokeItem(6, new float[]{x0, y0, x1, y1});
    }

    public static StrokeItem cubicItem(float x0, float y0, float x1, float y1, float x2, float y2)
    {
        return new StrokeItem(8, new float[]{x0, y0, x1, y1, x2, y2});
    }

    /**
     * Copies the values array, so the copy and the source never share coordinates.
     */
    public StrokeItem(StrokeItem source)
    {
        this(source.getType(), Arrays.copyOf(source.values, source.values.length));
    }

    /**
     * The type check runs only here; setType accepts any value.
     */
    private StrokeItem(int type, float[] values)
    {
        if (type != 2 &&  type != 4 &&
            type != 6 && type != 8 &&
            type != 10)
        {
            throw new IllegalArgumentException("Illegal type " + type + " for StrokeItem");
        }
        this.type = type;
        this.values = values;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int value)
    {
        type = value;
    }

    /**
     * Returns the end point, values[2] and [3] for a quad and values[4] and [5] for a cubic; a
     * close item has none, so it gives null.
     */
    public PointF2 getPoint()
    {
        switch (type)
        {
            case 2:
                return new PointF2(values[0], values[1]);

            case 4:
                return new PointF2(values[0], values[1]);

            case 6:
                return new PointF2(values[2], values[3]);

            case 8:
                return new PointF2(values[4], values[5]);

            case 10:
                return null;

            default:
                throw new IllegalArgumentException("Illegal type " + type + " for StrokeItem ");
        }
    }

    /**
     * A type outside the five codes, set through setType, draws nothing here, whereas getPoint
     * throws for it.
     */
    public void draw(DateTime target)
    {
        switch (type)
        {
            case 2:
                target.moveTo(values[0], values[1]);
                break;

            case 4:
                target.lineTo(values[0], values[1]);
                break;

            case 6:
                target.quadTo(values[0], values[1], values[2], values[3]);
                break;

            case 8:
                target.curveTo(values[0], values[1], values[2], values[3], values[4], values[5]);
                break;

            case 10:
                target.closePath();
                break;
        }
    }
}
