/*
 * Handles PolyPolygonHolder blocks, whose points form an array of point arrays. In path mode every
 * point is fed into the canvas path in order. Otherwise the whole nested array is converted by
 * PointConverter and handed to the canvas state as a PointGrid.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.PointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.PointGrid;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PolyPolygonHolder;

/**
 * Renders a PolyPolygonHolder record.
 */
public class PathRenderer extends ObjectRenderer {

    /**
     * Render object onto the device context.
     *
     * @param block             The rendering operation block.
     * @param addToPath         Whether to add the geometry to the current path.
     * @param canvas            The rendering canvas.
     */
    @Override
    public void render(Block block, boolean addToPath, GraphicsCanvas canvas) {
        // castTo gives null for any block that is not a PolyPolygonHolder, and the check below
        // throws an ArgumentException naming both classes.
        PolyPolygonHolder holder = TypeHelper.castTo(block, PolyPolygonHolder.class);
        if (holder == null)
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));

        // Each inner array is one group of points, and groups may differ in length, which is why
        // the inner loop reads points[i].length for every i.
        Point2[][] points = holder.getPoints();
        // Groups are flattened with no separator: groups {a, b} and {c} give addPoint calls for a,
        // b, then c. An empty outer array or empty groups add nothing.
        if (addToPath) {
            for (int i = 0; i < points.length; i++) {
                for (int j = 0; j < points[i].length; j++)
                    canvas.addPoint(points[i][j]);
            }
        } else {
            // The nested structure is kept here, since the converter receives the full array of
            // groups rather than a flattened list.
            canvas.getState().setPointGrid(new PointGrid(PointConverter.toPointGrid(points)));
        }
    }
}
