/*
 * Converts a path node into a PathElement. Bounds come from the node's start and end points, and
 * svg:d is parsed with scale factors that map the view box onto those bounds. The first parsed
 * segment is then hidden.
 */
package com.belvovio.viewer.internal.odf.drawing;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.document.model.odg.shapes.PathElement;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.conversion.ConverterContext;
import com.belvovio.viewer.internal.c.a.i.internal.path.PathDataParser;
import com.belvovio.viewer.internal.c.a.i.internal.path.SvgParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;

/**
 * The path element, which has a geometric representation of a path.
 */
public class PathElementHandler extends ElementConverter {
    @Override
    protected void convertShape(ConverterContext converter, TreeNode parentObject, ChildNode node) {
        PathElement path = TypeHelper.safeCast(parentObject, PathElement.class);
        if (path != null)
        {
            if (node == null) {
                return;
            }

            String data = SvgParser.getAttributeValue(node.getAttributes(), "svg:d");

            // Read the start and end points
            PointF2 viewBox1 = new PointF2();
            PointF2 viewBox2 = new PointF2();
            PointF2[] viewRef1 = new PointF2[]{viewBox1};
            // readPoints returns its results through one-element arrays; the values are copied
            // back and then copied again into the shape.
            PointF2[] viewRef2 = new PointF2[]{viewBox2};

            SvgParser.readPoints(node.getAttributes(), viewRef1, viewRef2);
            viewRef1[0].copyTo(viewBox1);
            viewRef2[0].copyTo(viewBox2);
            path.setStartPoint(viewBox1.copy());
            path.setEndPoint(viewBox2.copy());
            // Bounds run from the start point to the end point, so width or height is negative
            // when the end lies before the start.
            path.setBounds(new RectangleF2(path.getStartPoint().getX(), path.getStartPoint().getY(), path.getEndPoint().getX() - path.getStartPoint().getX(), path.getEndPoint().getY() - path.getStartPoint().getY()));

            Rectangle2 box = SvgParser.readViewBox(node.getAttributes());
            // Each factor is the bounds size divided by the view box size and rounded by
            // MathHelper; an axis whose view box size is not positive keeps 1. For example, a
            // bounds width of 300 over a view box width of 100 gives scaleX 3.
            double scaleX = 1, scaleY = 1;
            if (box.getWidth() > 0) {
                scaleX = MathHelper.round(path.getBounds().getWidth() / box.getWidth());
            }
            if (box.getHeight() > 0) {
                scaleY = MathHelper.round(path.getBounds().getHeight() / box.getHeight());
            }
            path.setSegments(PathDataParser.parsePath(data, path, scaleX, scaleY, PointF2.getEmpty(), true));

            // Hide the initial segment

            if (path.getSegments().length > 0) {
                // Skipped when parsing produced no segments, so an empty path is left unchanged.
                path.getSegments()[0].setHidden(true);
            }
        }
    }
}
