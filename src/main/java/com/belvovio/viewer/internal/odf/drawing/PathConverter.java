/*
 * Fills a path shape from its element. The raw svg:d data and several names are stored, then the
 * data is parsed into computed data, scaled from the view box into the bounds ElementConverter set
 * earlier.
 */
package com.belvovio.viewer.internal.odf.drawing;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.api.graphics.document.pages.nodes.shapes.PathShape;
import com.belvovio.viewer.internal.c.a.i.internal.path.PathDataParser;
import com.belvovio.viewer.internal.c.a.i.internal.path.SvgParser;
import com.belvovio.viewer.internal.core.api.graphics.internal.rendering.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;

public class PathConverter extends ElementConverter {
    @Override
    protected void convertShape(AntiDiagonalPaintContext context, TreeNode node, ChildNode childNode)
	{
        PathShape pathNode = TypeHelper.tryCast(node, PathShape.class);
        if (pathNode == null)
            return;

        if (childNode == null)
            return;

        pathNode.setData(SvgParser.getAttributeValue(childNode.getElement(), "svg:d"));
        pathNode.setStyleName(SvgParser.getAttributeValue(childNode.getElement(), "draw:style-name"));
        pathNode.setLayer(SvgParser.getAttributeValue(childNode.getElement(), "draw:layer"));
        // Only draw:text-style-name is read here, without the text:style-name fallback that
        // ElementConverter uses when applying styles.
        pathNode.setTextStyleName(SvgParser.getAttributeValue(childNode.getElement(), "draw:text-style-name"));

        // The coordinate system for the path.
        Rectangle2 viewBox = SvgParser.readViewBox(childNode.getElement());

        double scaleX = 1.0;

        // Unlike FrameConverter, the ratio is not made absolute, so a negative bounds size gives a
        // negative scale. A view box dimension of zero or less keeps 1, and bounds 50 wide over a
        // view box 100 wide gives 0.5.
        if (viewBox.getWidth() > 0)
            scaleX = (double)pathNode.getBounds().getWidth() / viewBox.getWidth();

        double scaleY = 1.0;

        if (viewBox.getHeight() > 0)
            scaleY = (double)pathNode.getBounds().getHeight() / viewBox.getHeight();

        PointF2 location = pathNode.getBounds().getLocation();

        pathNode.setComputedData(PathDataParser.parsePath(pathNode.getData(), pathNode, scaleX, scaleY, location.clonePoint(), true));
    }
}
