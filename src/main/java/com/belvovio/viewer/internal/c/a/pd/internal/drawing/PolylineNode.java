/*
 * Draws a point-array command as separate two-point stroked paths, one path per consecutive pair
 * of points, each added to the drawing context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.PointArrayObject;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;

public class PolylineNode extends RenderCommand {
    public PolylineNode(PointArrayObject command) {
        super(command);
    }

    @Override
    protected void applyCommand() {
        PointArrayObject polylineCommand = TypeHelper.cast((Object) getCommand(), PointArrayObject.class);
        PointF2[] polylina = polylineCommand.getPoints();
        // Points are taken in disjoint pairs (0–1, 2–3, …), so 5 points give 2 segments and the
        // odd last point is not drawn. An empty array draws nothing.
        int count = polylina.length / 2;
        for (int index = 0; index < count; index++) {
            Path2 path = Path2.create(new PointF2[]{polylina[2 * index], polylina[2 * index + 1]}, false);
            // A new stroke style is created from the context for each segment.
            path.setStyle(getContext().createStrokeStyle());
            getContext().addNode((ApsNode) path);
        }
    }
}
