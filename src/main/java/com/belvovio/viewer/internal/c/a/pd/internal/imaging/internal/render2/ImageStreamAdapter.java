/*
 * Renders a ByteArrayHolder's point list onto a GraphicsCanvas. With pathMode set, each point is
 * drawn on its own. Otherwise the whole list is converted by PointConverter and appended to the
 * canvas's current path in one call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.PointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ByteArrayHolder;

public class ImageStreamAdapter extends ObjectRenderer
{

    @Override
    public void render(Block data, boolean pathMode, GraphicsCanvas canvas)
    {
        ByteArrayHolder points = TypeHelper.tryCast(data, ByteArrayHolder.class);
        // A record of any other type is refused with an ArgumentException naming both this
        // renderer's class and the record's class.
        if (points == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName()," don't render object ", ObjectUtils.getType(data).getName()}));
        }	
        // The array is read once and shared by both branches, so an empty array draws no points
        // and hands an empty conversion to addPoints.
        Point2[] arr = points.getPoints();
        if (pathMode)
        {

            // Points are drawn in array order with one drawPoint call each, so three stored points
            // mean three calls.
            for (int i = 0; i < arr.length; i++)
            {
                canvas.drawPoint(arr[i]);
            }
        }
        else
        {
            canvas.getPath().addPoints(PointConverter.toPoints(arr));
        }
    }

}
