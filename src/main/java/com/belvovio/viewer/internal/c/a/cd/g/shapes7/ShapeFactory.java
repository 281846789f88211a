/*
 * Chooses one of eight page transforms from an integer index and uses it either to map a point or
 * to build its matrix. Indices 0 to 15 pair up, two indices per transform. Every other index,
 * negative ones included, falls back to FlipYTransform, the same as 0 and 14. Each call builds a
 * new transform object, so the class keeps no state and its methods may be called in any order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes7;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.transforms.FlipXTransform;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.transforms.FlipXYTransform;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.transforms.FlipYTransform;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.transforms.IdentityTransform;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.transforms.SwappedFlipXTransform;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.transforms.SwappedFlipXYTransform;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.transforms.SwappedFlipYTransform;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.transforms.SwappedTransform;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.transform.IndexedTransform;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.transform.PageTransform;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;

public class ShapeFactory implements IndexedTransform
{
	public ShapeFactory()
	{
	}

	@Override
	public PageSize2 mapPoint(int index, float x, float y)
	{
		PageSize2 result;
		PageTransform transform;
		// Cases are paired: index 9 takes the same SwappedTransform as 7, and 12 the same
		// FlipXTransform as 2. In every pair the even indices sum to 14 and the odd ones to 16.
		switch (index)
		{
			case 0:
			case 14:
				transform = new FlipYTransform();
				break;
			case 1:
			case 15:
				transform = new SwappedFlipYTransform();
				break;
			case 2:
			case 12:
				transform = new FlipXTransform();
				break;
			case 3:
			case 13:
				transform = new SwappedFlipXTransform();
				break;
			case 4:
			case 10:
				transform = new FlipXYTransform();
				break;
			case 5:
			case 11:
				transform = new SwappedFlipXYTransform();
				break;
			case 6:
			case 8:
				transform = new IdentityTransform();
				break;
			case 7:
			case 9:
				transform = new SwappedTransform();
				break;
			// Values outside 0 to 15, such as 16 or -1, land here instead of failing.
			default:
				transform = new FlipYTransform();
				break;
		}
		result = transform.mapPoint(x, y);
		return result;
	}

	@Override
	public Matrix2 getPageMatrix(int index)
	{
		Matrix2 result;
		PageTransform transform;
		// This table must match the one in mapPoint case for case, or a point and the matrix for
		// the same index would come from different transforms.
		switch (index)
		{
			case 0:
			case 14:
				transform = new FlipYTransform();
				break;
			case 1:
			case 15:
				transform = new SwappedFlipYTransform();
				break;
			case 2:
			case 12:
				transform = new FlipXTransform();
				break;
			case 3:
			case 13:
				transform = new SwappedFlipXTransform();
				break;
			case 4:
			case 10:
				transform = new FlipXYTransform();
				break;
			case 5:
			case 11:
				transform = new SwappedFlipXYTransform();
				break;
			case 6:
			case 8:
				transform = new IdentityTransform();
				break;
			case 7:
			case 9:
				transform = new SwappedTransform();
				break;
			default:
				transform = new FlipYTransform();
				break;
		}
		result = transform.getMatrix();
		return result;
	}
}
