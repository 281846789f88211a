/*
 * Describes how to stroke lines: a brush cloned from the caller's for paint, a width, and dash,
 * cap, join and miter settings that createStroke turns into a java.awt.BasicStroke. Dash style
 * codes 0 to 4 select fixed patterns and 5 marks a caller-supplied array. setDashArray and
 * setDashStyle each set both the code and the array, so the two stay in step. createStroke reads
 * only width, dashStyle, dashArray, capStyle, joinStyle and miterLimit; the other settings are
 * only stored for callers.
 */
package com.belvovio.viewer.internal.drawing.style;

import com.belvovio.viewer.internal.visio.Color;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.HatchBrush2;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.LinearGradientBrush2;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.TransformMatrix;
import com.belvovio.viewer.internal.core.graphics.visio.system.exceptions.NotImplementedException2;

/**
 * Defines an object used to draw lines and curves.
 **/
public class Pen
{

    private static float[] EMPTY_DASH = new float[0];
    /**
     * The fixed patterns go to BasicStroke unscaled, so their lengths are in user-space units and
     * do not grow with width; every pen shares these arrays.
     */
    private static float[] DASH = new float[]
    {3, 1};
    private static float[] DOT = new float[]
    {1, 1};
    private static float[] DASH_DOT = new float[]
    {3, 1, 1, 1};
    private static float[] DASH_DOT_DOT = new float[]
    {3, 1, 1, 1, 1, 1};

    private Brush2 brush;
    private float width;

    private int dashStyle;
    private float[] dashArray;
    private float dashPhase;
    private int compoundStyle;
    private int capStyle;
    private int joinStyle;
    private float miterLimit;
    private TransformMatrix strokeAttributes;
    private int brushType;
    private int lineAlignment;

    public Pen(Brush2 brush)
    {
        this(brush, 1.0F);
    }

    public Pen(Color color)
    {
        this(color, 1.0F);
    }

    /**
     * Initialises a new instance of the Pen class with the specified Color and
     * Width properties.
     *
     * @param color The Color of the Pen.
     * @param width The width of the Pen.
     */
    public Pen(Color color, float width)
    {
        this(new SolidBrush2(color), width);
    }

    /**
     * Initializes a new instance of the Pen class with the specified Brush and
     * Width properties.
     *
     * @param brush The Brush that determines attributes of the Pen.
     * @param width The width of the Pen.
     */
    public Pen(Brush2 brush, float width)
    {
        // The pen keeps the result of brush.clone() rather than the caller's object, and a null
        // brush throws NullPointerException here.
        this.brush = (Brush2) brush.clone();
        this.width = width;
        dashStyle = 0;
        compoundStyle = 0;
        lineAlignment = 0;
        capStyle = 0;
        brushType = 0;
        joinStyle = 0;
        miterLimit = 10;

        strokeAttributes = new TransformMatrix();
        dashArray = EMPTY_DASH;
    }

    public int getBrushType()
    {
        return brushType;
    }

    public void setBrushType(int value)
    {
        brushType = value;
    }

    public Brush2 getBrush()
    {
        return brush;
    }

    /**
     * Gives the start color for a linear gradient and Color.getEmpty() for any brush that is
     * neither solid nor linear gradient.
     */
    public Color getColor()
    {
        if (brush instanceof SolidBrush2)
        {
            return ((SolidBrush2) brush).getColor();
        }
        if (brush instanceof LinearGradientBrush2)
        {
            return ((LinearGradientBrush2) brush).getStartColor();
        }
        return Color.getEmpty();
    }

    public int getLineAlignment()
    {
        return lineAlignment;
    }

    public void setLineAlignment(int value)
    {
        lineAlignment = value;
    }

    public float getDashPhase()
    {
        return dashPhase;
    }

    public void setDashPhase(float value)
    {
        dashPhase = value;
    }

    /**
     * Returns the stored array itself; after setDashStyle this is one of the static patterns
     * shared by all pens, so writing into it changes them all.
     */
    public float[] getDashArray()
    {
        return dashArray;
    }

    public void setDashArray(float[] value)
    {
        // A null array switches the pen to solid; any other array selects style 5, which
        // createStroke scales by width, and an empty array still draws solid.
        this.dashArray = value;
        // 0 is solid, 5 is a custom dash array
        this.dashStyle = (this.dashArray == null) ? 0 : 5;
    }

    public void setDashStyle(int value)
    {
        // Any code other than 0 to 4, including 5, leaves an empty array, so setDashStyle(5) with
        // no later setDashArray draws a solid line.
        this.dashStyle = value;
        // 0 solid, 1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot
        switch (value)
        {
            case 0:
                dashArray = EMPTY_DASH;
                break;
            case 1:
                dashArray = DASH;
                break;
            case 2:
                dashArray = DOT;
                break;
            case 3:
                dashArray = DASH_DOT;
                break;
            case 4:
                dashArray = DASH_DOT_DOT;
                break;
            default:
                dashArray = EMPTY_DASH;
                break;
        }
    }

    public int getCompoundStyle()
    {
        return compoundStyle;
    }

    public void setCompoundStyle(int value)
    {
        compoundStyle = value;
    }

    public int getCapStyle()
    {
        return capStyle;
    }

    public void setCapStyle(int value)
    {
        capStyle = value;
    }

    public int getJoinStyle()
    {
        return joinStyle;
    }

    public void setJoinStyle(int value)
    {
        joinStyle = value;
    }

    public float getMiterLimit()
    {
        return miterLimit;
    }

    public void setMiterLimit(float value)
    {
        miterLimit = value;
    }

    public void setDashArrayNoOp(float[] value)
    {
    }

    public float[] getDashArrayNotSupported()
    {
        throw new NotImplementedException2("");
    }

    /**
     * Gets the kind of brush associated with this pen.
     */
    public int getBrushKind()
    {
        // The checks run in this order, so a subclass of SolidBrush2 reports 0; an unlisted brush
        // type throws IllegalArgumentException.
        if (brush instanceof SolidBrush2)
        {
            return 0;
        }
        if (brush instanceof LinearGradientBrush2)
        {
            return 4;
        }
        if (brush instanceof TextureBrush)
        {
            return 2;
        }
        if (brush instanceof HatchBrush2)
        {
            return 1;
        }
        throw new IllegalArgumentException("invalid brush");
    }

    public float getWidth()
    {
        return width;
    }

    public void setWidth(float value)
    {
        width = value;
    }

    /**
     * Builds a BasicStroke from width, dash style, join and cap. A dash pattern is passed only
     * when dashStyle is not 0 and the pattern is not empty, always with phase 0.
     */
    public java.awt.Stroke createStroke()
    {
        float[] dash = null;
        switch (dashStyle)
        {
            case 0:
                dash = EMPTY_DASH;
                break;
            case 1:
                dash = DASH;
                break;
            case 2:
                dash = DOT;
                break;
            case 3:
                dash = DASH_DOT;
                break;
            case 4:
                dash = DASH_DOT_DOT;
                break;
            case 5:
                if (dashArray != null)
                {
                    dash = new float[dashArray.length];
                    for (int i = 0; i < dashArray.length; i++)
                    {
                        // With butt caps (capStyle 0) each entry is scaled by width, e.g. {3, 1}
                        // at width 2 gives {6, 2}.
                        if (capStyle == 0)
                        {
                            dash[i] = dashArray[i] * width;
                        }
                        else
                        {
                            // Every other capStyle maps below to a round or square cap, which
                            // BasicStroke extends by half the width at each end of a dash. So
                            // dashes (even indexes) lose one width and gaps (odd indexes) gain
                            // one, e.g. {3, 1} at width 2 gives {4, 4}.
                            if ((i & 1) == 0)
                            {
                                // At width 0 the entries are divided by 100 instead, e.g. 3
                                // becomes 0.03.
                                if (width == 0)
                                    dash[i] = dashArray[i] / 100;
                                else
                                    dash[i] = dashArray[i] * width - width;
                                if (dashArray[i] < 0)
                                    dash[i] = 0;
                            }
                            else
                            {
                                if (width == 0)
                                    dash[i] = dashArray[i] / 100;
                                else
                                    dash[i] = dashArray[i] * width + width;
                            }
                        }
                    }
                }
                break;
            default:
                dash = EMPTY_DASH;
                break;
        }
        ;
        int join = java.awt.BasicStroke.JOIN_MITER;
        // Code 1 is bevel, 2 is round, and 0, 3 and any unlisted code keep miter.
        switch (joinStyle)
        {
            case 1:
                join = java.awt.BasicStroke.JOIN_BEVEL;
                break;

            case 0:
            case 3:
                join = java.awt.BasicStroke.JOIN_MITER;
                break;
            case 2:
                join = java.awt.BasicStroke.JOIN_ROUND;
                break;
        }
        int cap = java.awt.BasicStroke.CAP_ROUND;
        // 0 gives butt, 1 and 20 square, 2 and 18 round; any other code keeps the round default.
        switch (capStyle)
        {
            case 2:
            case 18:
                cap = java.awt.BasicStroke.CAP_ROUND;
                break;
            case 1:
            case 20:
                cap = java.awt.BasicStroke.CAP_SQUARE;
                break;
            case 0:
                cap = java.awt.BasicStroke.CAP_BUTT;
                break;
            default:
                break;
        }

        // Without a dash array the four-argument constructor draws solid. BasicStroke throws
        // IllegalArgumentException for a negative width, a miter limit below 1 with a miter join,
        // or dash entries that are negative or all zero.
        if (dashStyle != 0 && dash != null && dash.length > 0)
            return new java.awt.BasicStroke(width, cap, join, miterLimit, dash, 0);
        else
            return new java.awt.BasicStroke(width, cap, join, miterLimit);
    }
}
