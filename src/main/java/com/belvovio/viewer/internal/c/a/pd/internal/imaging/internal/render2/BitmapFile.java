/*
 * Renders a PolyPointsHolder record onto a GraphicsCanvas. With pathMode set, it draws a single
 * point at the record's location. Otherwise it appends an arc, built from that location and the
 * record's width and height, to the canvas's current path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PolyPointsHolder;

public class BitmapFile extends ObjectRenderer
{

    @Override
    public void render(Block data, boolean pathMode, GraphicsCanvas canvas)
    {
        PolyPointsHolder points = TypeHelper.tryCast(data, PolyPointsHolder.class);
        // Any record that is not a PolyPointsHolder is refused with an ArgumentException naming
        // this renderer's class and the record's class.
        if (points == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName()," don't render object ", ObjectUtils.getType(data).getName()}));
        }	
        if (pathMode)
        {
            canvas.drawPoint(points.getLocation());
        }
        else
        {
            // Nothing is drawn directly in this branch; the arc only becomes part of the path held
            // by the canvas.
            canvas.getPath().addArc(points.getLocation(), points.getWidth(), points.getHeight());
        }
    }

}
