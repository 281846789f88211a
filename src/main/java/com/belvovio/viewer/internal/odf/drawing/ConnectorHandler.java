/*
 * Reads the two end points of a connector node and sets the Connector's start point, end point and
 * bounds from them.
 */
package com.belvovio.viewer.internal.odf.drawing;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.document.model.odg.shapes.Connector;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.conversion.ConverterContext;
import com.belvovio.viewer.internal.c.a.i.internal.path.SvgParser;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;

/**
 * A connector shape
 */
public class ConnectorHandler extends ElementConverter {
    @Override
    protected void convertShape(ConverterContext converter, TreeNode parentObject, ChildNode node) {

        Connector rect = TypeHelper.safeCast(parentObject, Connector.class);
        if (rect != null)
        {
            if (node == null) {
                return;
            }

            // Read attributes

            PointF2 viewBox1 = new PointF2();
            PointF2 viewBox2 = new PointF2();
            // readPoints returns its results through one-element arrays; the values are copied
            // back into the locals and then copied again, so the shape gets its own point objects.
            PointF2[] viewRef1 = new PointF2[]{viewBox1};
            PointF2[] viewRef2 = new PointF2[]{viewBox2};
            SvgParser.readPoints(node.getAttributes(), viewRef1, viewRef2);
            viewRef1[0].copyTo(viewBox1);
            viewRef2[0].copyTo(viewBox2);
            rect.setStartPoint(viewBox1.copy());
            rect.setEndPoint(viewBox2.copy());
            // Bounds span from the start point to the end point, so width or height is negative
            // when the end lies left of or above the start; for example, start (10,20) and end
            // (4,30) give x 10, y 20, width -6 and height 10.
            rect.setBounds(new RectangleF2(rect.getStartPoint().getX(), rect.getStartPoint().getY(), rect.getEndPoint().getX() - rect.getStartPoint().getX(), rect.getEndPoint().getY() - rect.getStartPoint().getY()));
        }
    }
}
