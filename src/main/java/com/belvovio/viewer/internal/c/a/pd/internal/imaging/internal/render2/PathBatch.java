/*
 * Renders a PointsHolder record as a rectangle on the GraphicsCanvas when pathMode is set, taking
 * the corner from the record's location and the size from its width and height. With pathMode
 * clear, it only logs a warning and leaves the canvas unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PointsHolder;

public class PathBatch extends ObjectRenderer
{

    @Override
    public void render(Block data, boolean pathMode, GraphicsCanvas canvas)
    {
        PointsHolder points = TypeHelper.tryCast(data, PointsHolder.class);
        // A mismatched record type throws an ArgumentException naming this renderer and the
        // record's class.
        if (points == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName()," don't render object ", ObjectUtils.getType(data).getName()}));
        }	
        if (pathMode == true)
        {
            // The location's x and y are passed first, then width and height, so a location of
            // (10, 20) with width 30 and height 40 gives Rectangle2(10, 20, 30, 40).
            canvas.drawRectangle(new Rectangle2(points.getLocation().getX(), points.getLocation().getY(), points.getWidth(),points.getHeight()));
        }
        else
        {
            // Nothing is added to the path here, so records seen outside pathMode leave only this
            // log entry.
            Logger2.warn("render WmfPatBlt not implemented");
        }
    }

}
