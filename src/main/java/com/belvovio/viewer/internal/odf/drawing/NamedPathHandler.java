/*
 * Reads a named path node into a ShapeElement. The element gets its draw:name, and its segments
 * are parsed from svg:d with an empty origin and scale factors that map the view box onto
 * 11.820001 units on each axis.
 */
package com.belvovio.viewer.internal.odf.drawing;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.document.model.odg.shapes.ShapeElement;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.conversion.ConverterContext;
import com.belvovio.viewer.internal.c.a.i.internal.path.PathDataParser;
import com.belvovio.viewer.internal.c.a.i.internal.path.SvgParser;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;

public class NamedPathHandler extends ShapeConverter {
    @Override
    protected void convertContent(ConverterContext converter, TreeNode parentObject, ChildNode node) {
        ShapeElement path = TypeHelper.safeCast(parentObject, ShapeElement.class);
        if (path != null) {
            String data = SvgParser.getAttributeValue(node.getAttributes(), "svg:d");
            path.setName(SvgParser.getAttributeValue(node.getAttributes(), "draw:name"));

            Rectangle2 box = SvgParser.readViewBox(node.getAttributes());

            // Convert the view box to floating point
            RectangleF2 rect = RectangleF2.fromRectangle(box);

            // Example: a view box of width 100 and height 200 gives scale factors of 0.11820001
            // and 0.0591.
            float pathSize = 11.820001F;

            // set path parameters
            PointF2 origin = PointF2.getEmpty();
            path.setSegments(PathDataParser.parsePath(data, path, pathSize / rect.getWidth(), pathSize / rect.getHeight(), origin, true));
        }
    }
}
