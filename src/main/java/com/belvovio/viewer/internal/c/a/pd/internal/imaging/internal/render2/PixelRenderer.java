/*
 * Renders a WmfBinaryObject record's single location on a GraphicsCanvas. With pathMode set, it
 * draws that point directly. Otherwise it extends the canvas's path with a move and then a line,
 * both aimed at that location.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.PathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfBinaryObject;

public class PixelRenderer extends ObjectRenderer
{

    @Override
    public void render(Block data, boolean pathMode, GraphicsCanvas canvas)
    {
        WmfBinaryObject points = TypeHelper.tryCast(data, WmfBinaryObject.class);
        if (points == null) {
            // Any other record type is refused with an ArgumentException naming this renderer's
            // class and the record's class.
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName()," don't render object ", ObjectUtils.getType(data).getName()}));
        }	
        if (pathMode)
        {
            canvas.drawPoint(points.getLocation());
        }
        else
        {
            // The location is converted with Point2.to_PointF separately for moveTo and lineTo, so
            // both calls receive the same target coordinates.
            Point2 point = points.getLocation();
            PathBuilder pathBuilder = canvas.getPath();
            // The builder's current position is read from its state and passed to moveTo together
            // with the target, so the state must be set before this record is rendered.
            pathBuilder.moveTo(pathBuilder.getState().getPosition(), Point2.to_PointF(point));
            pathBuilder.lineTo(Point2.to_PointF(point));
        }
    }

}
