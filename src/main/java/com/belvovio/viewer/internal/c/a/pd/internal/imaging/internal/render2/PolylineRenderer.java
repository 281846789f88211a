/*
 * Handles PathRecord blocks, which carry a single array of points. In path mode each point is
 * appended to the canvas path in array order; otherwise the points are converted with
 * PointConverter.toPoints and passed to the canvas state as one polyline.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.PointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PathRecord;

/**
 * Renders a PathRecord.
 */
public class PolylineRenderer extends ObjectRenderer {

    /**
     * Render object onto the device context.
     *
     * @param block             The rendering operation block.
     * @param addToPath         Whether to add the geometry to the current path.
     * @param canvas            The rendering canvas.
     */
    @Override
    public void render(Block block, boolean addToPath, GraphicsCanvas canvas) {
        // A null from castTo means block is not a PathRecord, and the check below throws an
        // ArgumentException naming both classes.
        PathRecord pathRecord = TypeHelper.castTo(block, PathRecord.class);
        if (pathRecord == null)
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));

        // The points are read once and used by whichever branch runs.
        Point2[] points = pathRecord.getPoints();
        // Points are added one by one, so three points p0, p1, p2 give three addPoint calls in
        // that order; an empty array adds nothing.
        if (addToPath) {
            for (int i = 0; i < points.length; i++) {
                canvas.addPoint(points[i]);
            }
        } else {
            // Unlike the loop above, this branch hands the whole converted point list to the state
            // in a single addPolyline call.
            canvas.getState().addPolyline(PointConverter.toPoints(points));
        }
    }
}
