/*
 * Computes a 2D bounding box for a CF2Image. The constructor gathers the points of every drawn
 * element, seeds the box from the image's stored extents or from extreme sentinels, and then
 * widens the box to take in each point. Callers read the result through getMin and getMax. The
 * setters are private and only the constructor uses them.
 */
package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Image;
import com.belvovio.viewer.internal.c.a.cd.core.cf2rendering.DrawnElementsLayout;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;
import com.belvovio.viewer.internal.c.a.cd.internal.runtime.TypeUtils;
import com.belvovio.viewer.internal.c.a.cd.g.textdrawing.DrawnElementShape;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class ImageBounds
{
	private Cad3DPoint min;
	public final Cad3DPoint getMin()
	{
		return min;
	}
	private void setMin(Cad3DPoint value)
	{
		min = value;
	}


	private Cad3DPoint max;
	public final Cad3DPoint getMax()
	{
		return max;
	}
	private void setMax(Cad3DPoint value)
	{
		max = value;
	}

		/// <summary>
	/// Constructor for ImageBounds
	/// </summary>
	public ImageBounds(CF2Image image)
	{
		ItemList<DrawnElementShape> elements = DrawnElementsLayout.collectElements(image);
		ItemList<Vector3> points = new ItemList<Vector3>();
        Iterator<DrawnElementShape> elementIterator = elements.iterator();
        // The element iterator is disposed in finally when it is Disposable, so it is released
        // even if getPoints throws.
        try {
            while (elementIterator.hasNext())
            {
                points.addRange(elementIterator.next().getPoints(image));
            }
        } finally {
            if(TypeUtils.isInstance(elementIterator, Disposable.class)) {
                ((Disposable) elementIterator).dispose();
            }
        }

		// With no drawn points, both corners become (0,0) and the stored extents are ignored
		// entirely.
		if (points.size() == 0)
		{
			setMin( new Cad3DPoint(0, 0) );
			setMax( new Cad3DPoint(0, 0) );
			return;
		}

        // A missing minimum extent is seeded with Float.MAX_VALUE, so the first point's
        // coordinates replace it.
        Nullable<PointF2> coordinates = image.extents.min;
		if (!coordinates.hasValue()){
            coordinates = new Nullable<PointF2>(new PointF2(Float.MAX_VALUE, Float.MAX_VALUE));
        }
		PointF2 minVector = coordinates.getValue().copy();



		// A missing maximum is seeded with -Float.MAX_VALUE, the most negative finite float, so
		// any point exceeds it.
		coordinates = image.extents.max.copy();
        if (!coordinates.hasValue()){
            coordinates = new Nullable<PointF2>(new PointF2(-Float.MAX_VALUE, -Float.MAX_VALUE));
        }
		PointF2 maxVector = coordinates.getValue().copy();

		setMin( new Cad3DPoint(minVector.getX(),minVector.getY()) );
		setMax( new Cad3DPoint(maxVector.getX(),maxVector.getY()) );

		Iterator<Vector3> pointIterator = points.iterator();
		try {
			while (pointIterator.hasNext())
			{
				Vector3 point = pointIterator.next();
				// The loop mutates the Cad3DPoint objects returned by getMin and getMax in place.
				// The box is the union of the extents and the points: extents min (0,0) and point
				// (-2,5) give min (-2,0).
				getMin().setX(MathOps.min(getMin().getX(),point.getX()));
				getMin().setY(MathOps.min(getMin().getY(),point.getY()));
				getMax().setX(MathOps.max(getMax().getX(),point.getX()));
				getMax().setY(MathOps.max(getMax().getY(),point.getY()));
			}
		} finally {
			if(TypeUtils.isInstance(pointIterator, Disposable.class)) {
				((Disposable) pointIterator).dispose();
			}
		}
	}
}
