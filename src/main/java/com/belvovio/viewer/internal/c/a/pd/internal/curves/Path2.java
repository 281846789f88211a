/*
 * Models a polyline as an ordered list of points plus a Color2 stored as fillMode, black by
 * default. The constructors build the list from two points, a flat coordinate array, a point array
 * or an existing list. transform passes all points through a Matrix2 in one call and writes the
 * results back. copy returns a new path with the same color and new PointF2 objects.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class Path2 extends Element2 implements Transformable, ScalingVisitor
{
	private Color2 fillMode = Color2.Black;
	private GenericList<PointF2> points = new GenericList<PointF2>();

    public Path2(Color2 fillMode)
    {
        this.fillMode = fillMode;
    }

    public Path2()
    {
    }

    public Path2(PointF2 p1, PointF2 p2)
    {
        points.addItem(p1.copy());
        points.addItem(p2.copy());
    }

    public Path2(PointF2 p1, PointF2 p2, Color2 fillMode)
    {
        this(p1.copy(), p2.copy());
        this.fillMode = fillMode;
    }

    public Path2(float[] coords)
    {
        // Coordinates are read as x,y pairs, and with an odd length the last value is dropped: a
        // length of 5 gives a count of 2, and coords[4] is ignored.
        int count = coords.length / 2;
        for (int index = 0; index < count; index++)
        {
            points.addItem(new PointF2(coords[index * 2], coords[index * 2 + 1]));
        }
    }

    public Path2(float[] coords, Color2 fillMode)
    {
        this(coords);
        this.fillMode = fillMode;
    }

    public Path2(PointF2[] pointArray)
    {
        for (PointF2 p : pointArray)
        {
            points.addItem(p.copy());
        }
    }

    public Path2(GenericList<PointF2> points)
    {
        // Stores the caller's list object itself, so later changes to that list change this path's
        // points, and the reverse also holds.
        this.points = points;
    }

    public Path2(PointF2[] pointArray, Color2 fillMode)
    {
        this(pointArray);
        this.fillMode = fillMode;
    }

    public GenericList<PointF2> getPoints()
    {
        return points;
    }

    @Override
    public void accept(ElementVisitor visitor)
    {
        visitor.visit(this);
    }

    @Override
    public void transform(Matrix2 matrix)
	{
        // Builds an array the same size as the list so that the matrix can transform every point
        // in a single call.
        PointF2[] tempArray = (PointF2[])ArrayUtil.toArray(ArrayUtil.createArray(TypeHelper.arrayTypeOf(PointF2.class), points.size()));
        for (int i = 0; i < points.size(); i++)
        {
            ((PointF2) points.get_Item(i)).copyTo(tempArray[i]);
        }

		matrix.transform(tempArray);

        for (int i = 0; i < tempArray.length; i++)
		{
			// Writes the transformed values back by index, leaving the number of points unchanged.
			points.set_Item(i,(PointF2) tempArray[i].copy());
		}
	}

	@Override
	public Element2 copy()
	{
        com.belvovio.viewer.internal.c.a.pd.internal.curves.Path2 result = new com.belvovio.viewer.internal.c.a.pd.internal.curves.Path2(fillMode);
        for (int i = 0; i < points.size(); i++)
        {
            PointF2 p = points.get_Item(i).copy();
            result.points.addItem(new PointF2(p.getX(), p.getY()));
        }
        return result;
	}

	public Color2 getFillMode()
	{
		return fillMode;
	}
}
