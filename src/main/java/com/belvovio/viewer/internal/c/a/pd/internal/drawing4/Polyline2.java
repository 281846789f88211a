/*
 * An ordered list of points with a color, built from flat x,y pairs or from point objects, and
 * dispatched to a visitor's visitPolygon.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing4;

import com.belvovio.viewer.internal.pdf.internal.converter.AnnotationVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

import java.util.LinkedList;
import java.util.List;

public class Polyline2 extends Node2
{
    private List<PointF2> points = new LinkedList<PointF2>();

    private Color2 color;

    public Polyline2(float[] values, Color2 color)
    {
    	super();
        // Values are read as x,y pairs, so an odd count drops the last value. For example, length
        // 5 gives two points: (v0, v1) and (v2, v3).
        int height = values.length / 2;
        for (int y = 0; y < height; y++)
        {
            this.points.add(new PointF2(values[(y * 2)], values[y * 2 + 1]));
        }
        this.color = color;
    }

    public Polyline2(PointF2[] values, Color2 color)
    {
    	super();
        for (int i = 0; i < values.length; i++)
        {
            // The caller's PointF2 objects are stored as they are, not copied.
            this.points.add(values[i]);
        }
        this.color = color;
    }

    /**
     * Returns the live list, so changes made through it alter this polyline.
     */
    public List<PointF2> getPoints()
    {
        return this.points;
    }

    public Color2 getColor()
    {
        return this.color;
    }

	@Override
	public void accept(AnnotationVisitor visitor)
	{
		visitor.visitPolygon(this);
    }

	@Override
	public Node2 deepClone(RuntimeType evaluationContext)
	{
		return this;
	}
}
