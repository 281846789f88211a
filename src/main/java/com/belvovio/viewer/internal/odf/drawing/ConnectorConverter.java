/*
 * Turns a line element into a connector shape by reading its end points and shifting its start and
 * end offsets sideways by a width taken from the text style. It then replaces the bounds with a
 * box as long as the line and as tall as the font. It runs from ElementConverter.convertContent,
 * after the text style and bounds are set.
 */
package com.belvovio.viewer.internal.odf.drawing;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.api.graphics.document.pages.nodes.shapes.ConnectorShape;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.api.graphics.internal.odfparsing.GeometryHelper;
import com.belvovio.viewer.internal.c.a.i.internal.path.SvgParser;
import com.belvovio.viewer.internal.core.api.graphics.internal.rendering.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;

public class ConnectorConverter extends ElementConverter
{
    @Override
    protected void convertShape(AntiDiagonalPaintContext context, TreeNode node, ChildNode childNode)
	{
        ConnectorShape connector = TypeHelper.tryCast(node, ConnectorShape.class);

        if (connector == null)
            return;

        if (childNode == null)
            return;

        // One-element arrays act as output slots that readLinePoints fills.
        PointF2[] startPoint = new PointF2[] { null };
        PointF2[] endPoint = new PointF2[] { null };

        SvgParser.readLinePoints(childNode.getElement(), startPoint, endPoint);

        connector.setStartPoint(startPoint[0]);
        connector.setEndPoint(endPoint[0]);

        float angle = GeometryHelper.angleBetween(startPoint[0], endPoint[0]);

        this.offsetEndpoints(angle, connector);

        float lineLength = GeometryHelper.distanceBetween(connector.getStartPoint(), connector.getEndPoint());
        // Overwrites the bounds that ElementConverter read from the element. offsetEndpoints
        // changes only the offsets, not the points, so a 0,0 to 3,4 line with a 12 point font
        // gives a 5 by 12 box at 0,0.
        connector.setBounds(new RectangleF2(0f, 0f, lineLength, connector.getTextStyle().getFont().getSize()));
    }

    private void offsetEndpoints(float angle, ConnectorShape connector)
	{
        // The width is scaleY plus the constant when scaleY is nonzero, otherwise just the
        // constant, and then grows by the larger of scaleX and wordSpacing. With scaleY 0, scaleX
        // 2 and wordSpacing 5 it is 31.520002 + 5.
        float maxWidth = (connector.getTextStyle().getScaleY() != 0.0f)
            ? connector.getTextStyle().getScaleY() + 31.520002f
            : 31.520002f;

        maxWidth +=
            (connector.getTextStyle().getScaleX() > connector.getTextStyle().getWordSpacing())
                ? connector.getTextStyle().getScaleX()
                : connector.getTextStyle().getWordSpacing();

        // Offset perpendicular to the line direction, angle converted to radians.
        float connectOnEnd = (float)MathHelper.sin((angle - 90.0f) * 0.017453292f) * maxWidth;
        // connectOnEnd is the X shift and connectOnStart the Y shift, and both offsets move by the
        // same amount. An angle of 90 gives sin 0 and cos 1, so X stays and Y drops by maxWidth.
        float connectOnStart = (float)MathHelper.cos((angle - 90.0f) * 0.017453292f) * maxWidth;

        PointF2 newOffsetStart =
            new PointF2(connector.getOffsetStart().getX() - connectOnEnd, connector.getOffsetStart().getY() - connectOnStart);

        PointF2 newOffsetEnd =
            new PointF2(connector.getOffsetEnd().getX() - connectOnEnd, connector.getOffsetEnd().getY() - connectOnStart);

        connector.setOffsetStart(newOffsetStart);
        connector.setOffsetEnd(newOffsetEnd);
    }
}
