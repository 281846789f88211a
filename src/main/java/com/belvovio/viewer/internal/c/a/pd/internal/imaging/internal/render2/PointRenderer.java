package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.FloatProperty;

/**
 * Renders a FloatProperty record.
 */
public class PointRenderer extends ObjectRenderer {

    /**
     * Render object onto the device context.
     *
     * @param block             The rendering operation block.
     * @param addToPath         Whether to add the geometry to the current path.
     * @param canvas            The rendering canvas.
     */
    @Override
    public void render(Block block, boolean addToPath, GraphicsCanvas canvas) {
        // A block of any other type makes the cast come back null, and the check below turns that
        // into an ArgumentException naming both this renderer and the block's class.
        FloatProperty point = TypeHelper.castTo(block, FloatProperty.class);
        if (point == null)
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));

        // In path mode the point is only appended to the current path, and the device context is
        // not touched.
        if (addToPath)
            canvas.addPoint(point.getValue());
        else {
            // Direct mode draws at once, converting the Point2 to the PointF form that drawPoint
            // takes.
            canvas.getState().getDeviceContext().drawPoint(Point2.to_PointF(point.getValue()));
        }
    }
}
