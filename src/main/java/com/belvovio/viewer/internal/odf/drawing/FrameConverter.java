/*
 * Scales a frame's point list from its view box into its bounds, which ElementConverter set before
 * calling convertShape.
 */
package com.belvovio.viewer.internal.odf.drawing;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.api.graphics.document.pages.nodes.shapes.FrameShape;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.path.SvgParser;
import com.belvovio.viewer.internal.core.api.graphics.internal.rendering.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.Element2;

public class FrameConverter extends ElementConverter
{
    @Override
    protected void convertShape(AntiDiagonalPaintContext context, TreeNode node, ChildNode childNode)
	{
        FrameShape frame = TypeHelper.tryCast(node, FrameShape.class);
        if (frame == null)
            return;

        if (childNode == null)
            return;

        Element2 element = childNode.getElement();

        // The coordinate system for the frame
        Rectangle2 viewBox = SvgParser.readViewBox(element);

        double scaleX = 1.0;
        double scaleY = 1.0;

        RectangleF2 bounds = frame.getBounds();

        // A view box dimension of zero or less leaves the scale at 1. Otherwise the ratio is made
        // absolute: bounds 200 wide over a view box 1000 wide gives 0.2, and a negative bounds
        // width still gives a positive scale.
        if (viewBox.getWidth() > 0)
            scaleX = MathHelper.abs(bounds.getWidth() / viewBox.getWidth());

        if (viewBox.getHeight() > 0)
            scaleY = MathHelper.abs(bounds.getHeight() / viewBox.getHeight());

        // Both scales and the bounds' location go to readPoints together.
        frame.setPoints(SvgParser.readPoints(element, (float)scaleX, (float)scaleY, bounds.getLocation()));
    }
}
