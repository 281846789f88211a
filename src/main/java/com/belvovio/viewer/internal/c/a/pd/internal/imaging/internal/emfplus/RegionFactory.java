/*
 * Builds a Region as the sum of the rectangles carried in a ClipPathInfo, mapping each one through
 * the transform when that transform is present and not identity. Before anything is built, the
 * rectangle count is checked against a count stored in the record's clip path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ClipPathInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GeometryConverter;

public final class RegionFactory
{
    private RegionFactory()
    {
    }

    public static Region createRegion(ClipPathInfo regionData, Matrix2 transform)
    {
        if (regionData == null)
        {
            // A null record is reported as ArgumentOutOfRangeException naming regionData.
            throw new ArgumentOutOfRangeException("regionData");
        }

        final Rectangle2[] rects = regionData.getPathSegments();
        // A mismatch between the array length and the stored count is treated as corrupted data.
        // The empty case is tested only after the counts agree, so 0 rectangles with a stored 0
        // return null.
        if (rects.length != regionData.getClipPath().getThirdRow())
        {
            throw new ArgumentException("Corrupted data.", "regionData");
        }
        else if (rects.length == 0)
        {
            return null;
        }

        final Region region = new Region();
        region.clear();

        // A null or identity transform skips the matrix and converts each rectangle directly.
        // Otherwise each rectangle goes through RectangleConverter.transformRectangle, which maps
        // two of its corners.
        if (transform == null || transform.isIdentity())
        {
            for (Rectangle2 rect : rects)
            {
                region.add(GeometryConverter.toFloatRectangle(rect));
            }
        }
        else
        {
            for (Rectangle2 rect : rects)
            {
                region.add(RectangleConverter.transformRectangle(rect, transform));
            }
        }

        return region;
    }
}
