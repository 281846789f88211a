package com.belvovio.viewer.internal.c.a.cd.g.shape;

import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsConverter;
import com.belvovio.viewer.internal.libs.core.drawing.graphics.raster2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Region;

/**
 * Builds a region from the visited contours: the first contour forms the region and each following one is
 * excluded from it.
 */
public class PathShapeBuilder extends PathBuilder {
    /**
     * Holds outer contours while a nested contour is built. Last in, first out restores the right
     * outer one after each inner one is processed.
     */
    private final Stack2<GraphicsPath> pendingFigures = new Stack2<>();
    private Region segmentBuffer;

    public Region getSegmentBuffer() {
        return segmentBuffer;
    }

    /**
     * Saves the current contour, if any, and begins a new one.
     */
    @Override
    public void visitContent(com.belvovio.viewer.internal.libs.core.drawing.graphics.path.GraphicsPath path) {
        // On the first visit there is no contour yet, so nothing is saved.
        if (getCurrentFigure() != null) {
            pendingFigures.push(getCurrentFigure());
        }

        super.visitContent(path);
    }

    /**
     * Applies the path's transform to the current contour, adds it to the region (or excludes it from the
     * region already built) and restores the previously saved contour.
     */
    @Override
    public void processElement(com.belvovio.viewer.internal.libs.core.drawing.graphics.path.GraphicsPath path) {
        if (path.getTransform() != null) {
            ColorValue matrix = GraphicsConverter.toTransform(path.getTransform());
            // The transform is applied before the contour joins the region, so the region holds
            // transformed geometry.
            getCurrentFigure().drawTo(matrix);
        }

        // The first processed contour becomes the region, and each later one is cut out of it.
        if (segmentBuffer == null) {
            segmentBuffer = new Region(getCurrentFigure());
        } else {
            segmentBuffer.exclude(getCurrentFigure());
        }

        // The stack is empty at the outermost contour, which then stays current.
        if (pendingFigures.size() != 0) {
            setCurrentFigure(pendingFigures.pop());
        }
    }
}
