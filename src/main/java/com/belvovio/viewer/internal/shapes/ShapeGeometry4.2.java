package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.render.core.shapes.system.dotnet.UnitConverter;
import com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.Matrix2;

import java.util.ArrayList;

/**
 * Static helpers that compute the rectangle a connector-like shape occupies once its line ends are
 * included. The returned rectangle is built by getBoundingRect from every point collected, so
 * anything added to the point list can widen it.
 */
final class ShapeGeometry4 {

    /**
     * Works from the element's own position and bounds. zOrder 1 to 4 picks which diagonal of the
     * bounds the line runs along and from which corner. Any other value falls back to the same
     * corners as 1.
     */
    static RectangleF2 computeConnectorPoints(ShapeElement element) {
        RenderState2 sizing = element.getSizing();
        ArrayList points = new ArrayList<>();

        // zOrder 1 and 4 use the top-left to bottom-right diagonal, and 2 and 3 use the other one.
        // These two corners are always in the point list.
        if ((element.zOrder == 1) || (element.zOrder == 4))
        {
            ListUtils.add(points, new PointF2(element.getLeftPos(), element.getTopPos()));
            ListUtils.add(points, new PointF2(element.getBounds().getRight(), element.getBounds().getBottom()));
        }
        else
        {
            ListUtils.add(points, new PointF2(element.getLeftPos(), element.getBounds().getBottom()));
            ListUtils.add(points, new PointF2(element.getBounds().getRight(), element.getTopPos()));
        }
        PointF2[] startPoints = new PointF2[2];

        // Line-end geometry is added only when isVisible() returns false. Otherwise the list holds
        // just the two diagonal corners, rotated if needed.
        if (!sizing.isVisible())
        {
            int direction = element.zOrder;
            float lineScale = sizing.getScale();
            float width = 0.0f;
            float height = 0.0f;

            // First pass: a nonzero getMarginBottom() selects a marker for the end at the first
            // corner, sized from paddingLeft and paddingTop. Zero leaves width and height at 0.
            if (sizing.getMarginBottom() != 0)
            {
                TextSize size = computeMarkerDimensions(sizing.getMarginBottom(), sizing.getPaddingLeft(), sizing.getPaddingTop(), sizing);
                // For kinds 1 to 4 the effective scale never drops below 2. With lineScale 1.5, a
                // 4 by 3 size becomes 8 by 6, not 6 by 4.5. Other kinds, or lineScale 2 and up,
                // scale directly, so lineScale 3 gives 12 by 9.
                if ((lineScale < 2.0f) && ((sizing.getMarginBottom() == 4) || (sizing.getMarginBottom() == 3) || (sizing.getMarginBottom() == 1) || (sizing.getMarginBottom() == 2)))
                {
                    width = size.getWidth() * 2.0f;
                    height = size.getHeight() * 2.0f;
                }
                else
                {
                    width = size.getWidth() * (lineScale);
                    height = size.getHeight() * (lineScale);
                }
            }
            Math.sqrt(Math.pow(element.getWidth(), 2.0) + Math.pow(element.getHeight(), 2.0));
            // The offsets stay 0 here, so startX and startY land exactly on the corner that zOrder
            // picks.
            double vecX = 0.0;
            double vecY = 0.0;
            double startX;
            double startY;
            if ((element.zOrder == 1) || (element.zOrder == 2))
            {
                startX = (element.getLeftPos() + vecX);
            }
            else
            {
                startX = ((element.getBounds().getRight()) - vecX);
            }
            if ((element.zOrder == 1) || (element.zOrder == 4))
            {
                startY = ((element.getTopPos()) + vecY);
            }
            else
            {
                startY = ((element.getBounds().getBottom()) - vecY);
            }
            double x1;
            double y1;
            double x2;
            double y2;
            // (x1,y1) is the corner the line leaves from and (x2,y2) is the corner it points to.
            // This switch must agree with the startX/startY choice above.
            switch (element.zOrder) {
                case 1:
                    x1 = element.getBounds().getX();
                    y1 = element.getBounds().getY();
                    x2 = element.getBounds().getRight();
                    y2 = element.getBounds().getBottom();
                    break;
                case 2:
                    x1 = element.getBounds().getX();
                    y1 = element.getBounds().getBottom();
                    x2 = element.getBounds().getRight();
                    y2 = element.getBounds().getY();
                    break;
                case 3:
                    x1 = element.getBounds().getRight();
                    y1 = element.getBounds().getBottom();
                    x2 = element.getBounds().getX();
                    y2 = element.getBounds().getY();
                    break;
                case 4:
                    x1 = element.getBounds().getRight();
                    y1 = element.getBounds().getY();
                    x2 = element.getBounds().getX();
                    y2 = element.getBounds().getBottom();
                    break;
                default:
                    x1 = element.getBounds().getX();
                    y1 = element.getBounds().getY();
                    x2 = element.getBounds().getRight();
                    y2 = element.getBounds().getBottom();
                    break;
            }
            // Leader shapes ignore the diagonal. The segment runs horizontally from the top-left
            // position, height units to the right.
            if (isLeaderType(element))
            {
                x1 = (element.getLeftPos());
                y1 = (element.getTopPos());
                startX = (element.getLeftPos());
                startY = (element.getTopPos());
                x2 = (element.getLeftPos()) + height;
                y2 = (element.getTopPos());
            }

            double markerWidth = width;
            // With no marker the call gets a zero-length start at (x1,y1), lineScale as the size
            // and a height of 0, so only the scale affects the points.
            if (sizing.getMarginBottom() == 0)
            {
                startPoints = 
                    getLineCirclePoints
                    (x1, y1, 
                     x1, y1, lineScale, 
                     x2, y2, 0.0);
            }
            else
            {
                startPoints = 
                    getLineCirclePoints
                    (x1, y1, 
                     startX, 
                     startY, markerWidth, 
                     x2, y2, height);
            }
            ListUtils.addRange(points, (startPoints));
            // Kinds 3 and 4 also add points half the marker width either side of the start. This
            // widens the rectangle horizontally even when the line is steep.
            if (((sizing.getMarginBottom() == 3) || (sizing.getMarginBottom() == 4)))
            {
                ListUtils.add(points, new PointF2((float) ((startX - (markerWidth / 2.0))), (float) (startY)));
                ListUtils.add(points, new PointF2((float) ((startX + (markerWidth / 2.0))), (float) (startY)));
            }
            // Second pass, for the end at the opposite corner. It is keyed by getPaddingRight()
            // and sized from paddingBottom and indentLevel. Width and height are reset so nothing
            // from the first pass carries over.
            width = 0.0f;
            height = 0.0f;

            if (sizing.getPaddingRight() != 0)
            {
                TextSize size = computeMarkerDimensions(sizing.getPaddingRight(), sizing.getPaddingBottom(), sizing.getIndentLevel(), sizing);
                if ((lineScale < 2.0f) && ((sizing.getPaddingRight() == 4) || (sizing.getPaddingRight() == 3) || (sizing.getPaddingRight() == 1) || (sizing.getPaddingRight() == 2)))
                {
                    width = size.getWidth() * 2.0f;
                    height = size.getHeight() * 2.0f;
                }
                else
                {
                    width = size.getWidth() * (lineScale);
                    height = size.getHeight() * (lineScale);
                }
            }
            Math.sqrt(Math.pow(element.getWidth(), 2.0) + Math.pow(element.getHeight(), 2.0));
            vecX = 0.0;
            vecY = 0.0;
            // Corner choices mirror the first pass: zOrder 3 and 4 start from the left edge, and 2
            // and 3 start from the top.
            if ((element.zOrder == 3) || (element.zOrder == 4))
            {
                startX = (element.getLeftPos() + vecX);
            }
            else
            {
                startX = ((element.getBounds().getRight()) - vecX);
            }
            if ((element.zOrder == 3) || (element.zOrder == 2))
            {
                startY = (element.getTopPos() + vecY);
            }
            else
            {
                startY = ((element.getBounds().getBottom()) - vecY);
            }
            // Each case here swaps the endpoints of the first switch, so the line is measured from
            // the other end.
            switch (element.zOrder) {
                case 1:
                    x1 = element.getBounds().getRight();
                    y1 = element.getBounds().getBottom();
                    x2 = element.getLeftPos();
                    y2 = element.getTopPos();
                    break;
                case 2:
                    x1 = element.getBounds().getRight();
                    y1 = element.getTopPos();
                    x2 = element.getLeftPos();
                    y2 = element.getBounds().getBottom();
                    break;
                case 3:
                    x1 = element.getLeftPos();
                    y1 = element.getTopPos();
                    x2 = element.getBounds().getRight();
                    y2 = element.getBounds().getBottom();
                    break;
                case 4:
                    x1 = element.getLeftPos();
                    y1 = element.getBounds().getBottom();
                    x2 = element.getBounds().getRight();
                    y2 = element.getTopPos();
                    break;
                default:
                    x1 = element.getLeftPos();
                    y1 = element.getTopPos();
                    x2 = element.getBounds().getRight();
                    y2 = element.getBounds().getBottom();
                    break;
            }
            if (isLeaderType(element))
            {
                // When getDataLinks() is null, referenceId stays 0. That lies outside the range
                // below, so the bottom-edge branch is taken. A non-null link list is read at index
                // 0.
                long referenceId = 0L;
                if (null != element.getDataLinks())
                {
                    referenceId = UnitConverter.toInt64(element.getDataLinks().els.get(0));
                }
                // Inside 99800 to 100200 inclusive, the end runs vertically down the right edge
                // over the last height units. Otherwise it runs along the bottom edge and ends at
                // the bottom-right corner.
                if ((99800L <= referenceId) && (referenceId <= 100200L))
                {
                    x1 = (element.getBounds().getRight());
                    y1 = (element.getTopPos());
                    startX = (element.getBounds().getRight());
                    startY = ((element.getBounds().getBottom()) - height);
                    x2 = (element.getBounds().getRight());
                    y2 = (element.getBounds().getBottom());
                }
                else 
                {
                    x1 = (element.getLeftPos());
                    y1 = (element.getBounds().getBottom());
                    startX = ((element.getBounds().getRight()) - height);
                    startY = (element.getBounds().getBottom());
                    x2 = (element.getBounds().getRight());
                    y2 = (element.getBounds().getBottom());
                }
            }

            markerWidth = width;
            // For kinds 3 and 4 the end marker gets a height of 0 in the call below. Its extent
            // comes from the side points added afterwards.
            if (((sizing.getPaddingRight() == 3) || (sizing.getPaddingRight() == 4)))
            {
                height = 0.0f;
            }
            startPoints = 
                getLineCirclePoints
                (x1, y1, 
                 startX, 
                 startY, markerWidth, 
                 x2, y2, height);

            if (sizing.getPaddingRight() == 0)
            {
                startPoints = 
                    getLineCirclePoints
                    (x1, y1, 
                     x1, y1, 
                     lineScale, x2, y2, 0.0);
            }
            ListUtils.addRange(points, (startPoints));
            if (((sizing.getPaddingRight() == 3) || (sizing.getPaddingRight() == 4)))
            {
                ListUtils.add(points, new PointF2((float) ((startX - (markerWidth / 2.0))), (float) (startY)));
                ListUtils.add(points, new PointF2((float) ((startX + (markerWidth / 2.0))), (float) (startY)));
            }
        }

        PointF2[] pointArray = toPointArray(points);
        // Rotation is applied only when skipRotation is false, the angle is nonzero and the shape
        // is not a leader. Leaders keep their unrotated points.
        if (((element.skipRotation == false) && (element.getRotation() != 0)))
        {
            if (!(isLeaderType(element)))
            {
                Matrix2 matrix = new Matrix2();
                // Rotation is about the centre of the bounds: bounds at (10,20) sized 100 by 50
                // rotate about (60,45). The points are rotated before getBoundingRect sees them.
                PointF2 center = new PointF2(element.getBounds().getX() + element.getBounds().getWidth() / 2.0f,
                                             element.getBounds().getY() + element.getBounds().getHeight() / 2.0f);
                matrix.rotateAt(element.getRotation(), center);
                matrix.transformPoints(pointArray);
            }
        }
        return getBoundingRect(pointArray);
    }

    /**
     * Same layout as computeConnectorPoints, but measured against textBounds instead of the
     * element's bounds. Marker sizes come from getLineEndSize, with true for the first end and
     * false for the second.
     */
    static RectangleF2 computeConnectorPointsFromPoint(ShapeElement element, RectangleF2 textBounds) {
        RenderState2 sizing = element.getSizing();
        ArrayList points = new ArrayList<>();

        if ((element.zOrder == 1) || (element.zOrder == 4))
        {
            ListUtils.add(points, new PointF2((textBounds.getX()), (textBounds.getY())));
            ListUtils.add(points, new PointF2((textBounds.getRight()), (textBounds.getBottom())));
        }
        else
        {
            ListUtils.add(points, new PointF2((textBounds.getX()), (textBounds.getBottom())));
            ListUtils.add(points, new PointF2((textBounds.getRight()), (textBounds.getY())));
        }
        PointF2[] startPoints = new PointF2[2];

        if (!sizing.isVisible())
        {
            float lineScale = sizing.getScale();
            TextSize size = getLineEndSize(sizing, true);
            float width = size.getWidth();
            float height = size.getHeight();
            // Diagonal length of textBounds, used to split a distance along the line into x and y
            // parts. A 30 by 40 box gives 50.
            double length = Math.sqrt(Math.pow(textBounds.getWidth(), 2.0) + Math.pow(textBounds.getHeight(), 2.0));
            double vecX = 0;
            double vecY = 0;
            // Only kinds 2 and 5 pull the start inward along the diagonal by the marker height.
            // With the 30 by 40 box and height 10, the start moves 6 across and 8 down. A
            // zero-size textBounds gives length 0, and these divisions then yield NaN.
            switch (sizing.getMarginBottom())
            {
                case 2:
                case 5:
                    vecX = (textBounds.getWidth() * height) / length;
                    vecY = (textBounds.getHeight() * height) / length;
                    break;
                default:
                    break;
            }

            double startX = 0;
            double startY = 0;
            if ((element.zOrder == 1) || (element.zOrder == 2))
            {
                startX = (textBounds.getX() + vecX);
            }
            else
            {
                startX = ((textBounds.getRight()) - vecX);
            }
            if ((element.zOrder == 1) || (element.zOrder == 4))
            {
                startY = (textBounds.getY() + vecY);
            }
            else
            {
                startY = ((textBounds.getBottom()) - vecY);
            }
            double x1 = 0;
            double y1 = 0;
            double x2 = 0;
            double y2 = 0;

            switch (element.zOrder) {
                case 1:
                    x1 = textBounds.getX();
                    y1 = textBounds.getY();
                    x2 = textBounds.getRight();
                    y2 = textBounds.getBottom();
                    break;
                case 2:
                    x1 = textBounds.getX();
                    y1 = textBounds.getBottom();
                    x2 = textBounds.getRight();
                    y2 = textBounds.getY();
                    break;
                case 3:
                    x1 = textBounds.getRight();
                    y1 = textBounds.getBottom();
                    x2 = textBounds.getX();
                    y2 = textBounds.getY();
                    break;
                case 4:
                    x1 = textBounds.getRight();
                    y1 = textBounds.getY();
                    x2 = textBounds.getX();
                    y2 = textBounds.getBottom();
                    break;
                default:
                    x1 = textBounds.getX();
                    y1 = textBounds.getY();
                    x2 = textBounds.getRight();
                    y2 = textBounds.getBottom();
                    break;
            }
            // Leader shapes run along the top edge of textBounds, with the start pushed height
            // units in from the left.
            if (isLeaderType(element))
            {
                x1 = textBounds.getX();
                y1 = textBounds.getY();
                startX = (textBounds.getX() + height);
                startY = (textBounds.getY());
                x2 = (textBounds.getRight());
                y2 = (textBounds.getY());
            }
            if (sizing.getMarginBottom() == 0)
            {
                startPoints = 
                    getLineCirclePoints
                    (x1, y1, x1, y1, 
                     lineScale, x2, y2, 0.0);
            }
            else
            {
                startPoints = 
                    getLineCirclePoints
                    (x1, y1, 
                     startX, 
                     startY, width, 
                     x2, y2, height);
            }

            ListUtils.addRange(points, (startPoints));
            // Kinds 3 and 4 add one point half the marker height beyond the first corner, outward
            // along the diagonal. With height 10 on the 30 by 40 box, that point is 3 and 4 units
            // past the corner.
            if (sizing.getMarginBottom() == 3)
            {
                double markerRadius = height / 2.0f;
                double pointOffsetX = (textBounds.getWidth() * markerRadius) / length;
                double pointOffsetY = (textBounds.getHeight() * markerRadius) / length;

                double pointX = 0d;
                double pointY = 0d;
                if ((element.zOrder == 1) || (element.zOrder == 2))
                {
                    pointX = ((textBounds.getX()) - pointOffsetX);
                }
                else
                {
                    pointX = (textBounds.getRight() + pointOffsetX);
                }
                if ((element.zOrder == 1) || (element.zOrder == 4))
                {
                    pointY = ((textBounds.getY()) - pointOffsetY);
                }
                else
                {
                    pointY = (textBounds.getBottom() + pointOffsetY);
                }
                ListUtils.add(points, new PointF2((float) (pointX), (float) (pointY)));
            }
            else
            {
                if (sizing.getMarginBottom() == 4)
                {
                    double markerRadius = height / 2.0f;
                    double pointOffsetX = (textBounds.getWidth() * markerRadius) / length;
                    double pointOffsetY = (textBounds.getHeight() * markerRadius) / length;

                    double pointX = 0d;
                    double pointY = 0d;
                    if ((element.zOrder == 1) || (element.zOrder == 2))
                    {
                        pointX = ((textBounds.getX()) - pointOffsetX);
                    }
                    else
                    {
                        pointX = (textBounds.getRight() + pointOffsetX);
                    }
                    if ((element.zOrder == 1) || (element.zOrder == 4))
                    {
                        pointY = ((textBounds.getY()) - pointOffsetY);
                    }
                    else
                    {
                        pointY = (textBounds.getBottom() + pointOffsetY);
                    }
                    ListUtils.add(points, new PointF2((float) (pointX), (float) (pointY)));
                }
            }

            // The second end uses the other getLineEndSize variant and is keyed by
            // getPaddingRight(). Length is recomputed from the same textBounds, so it matches the
            // first pass.
            size = getLineEndSize(sizing, false);
            width = size.getWidth();
            height = size.getHeight();
            length = Math.sqrt(Math.pow((textBounds.getWidth()), 2.0) + Math.pow((textBounds.getHeight()), 2.0));
            vecX = 0;
            vecY = 0;
            switch (sizing.getPaddingRight())
            {
                case 2:
                case 5:
                    vecX = (textBounds.getWidth() * height) / length;
                    vecY = (textBounds.getHeight() * height) / length;
                    break;
                default:
                    break;
            }

            startX = 0;
            startY = 0;
            // Corner choices mirror the first end: zOrder 3 and 4 start on the left, and 2 and 3
            // start on the top.
            if ((element.zOrder == 3) || (element.zOrder == 4))
            {
                startX = (textBounds.getX() + vecX);
            }
            else
            {
                startX = ((textBounds.getRight()) - vecX);
            }
            if ((element.zOrder == 3) || (element.zOrder == 2))
            {
                startY = (textBounds.getY() + vecY);
            }
            else
            {
                startY = ((textBounds.getBottom()) - vecY);
            }
            x1 = 0;
            y1 = 0;
            x2 = 0;
            y2 = 0;

            switch (element.zOrder) {
                case 1:
                    x1 = textBounds.getRight();
                    y1 = textBounds.getBottom();
                    x2 = textBounds.getX();
                    y2 = textBounds.getY();
                    break;
                case 2:
                    x1 = textBounds.getRight();
                    y1 = textBounds.getY();
                    x2 = textBounds.getX();
                    y2 = textBounds.getBottom();
                    break;
                case 3:
                    x1 = textBounds.getX();
                    y1 = textBounds.getY();
                    x2 = textBounds.getRight();
                    y2 = textBounds.getBottom();
                    break;
                case 4:
                    x1 = textBounds.getX();
                    y1 = textBounds.getBottom();
                    x2 = textBounds.getRight();
                    y2 = textBounds.getY();
                    break;
                default:
                    x1 = textBounds.getX();
                    y1 = textBounds.getY();
                    x2 = textBounds.getRight();
                    y2 = textBounds.getBottom();
                    break;
            }
            if (isLeaderType(element))
            {
                long referenceId = 0L;
                if (null != element.getDataLinks())
                {
                    referenceId = UnitConverter.toInt64(element.getDataLinks().els.get(0));
                }
                // Same referenceId rule as in computeConnectorPoints. The range picks a vertical
                // end on the right edge. Anything else, including a null link list, gives a
                // horizontal end on the bottom.
                if ((99800L <= referenceId) && (referenceId <= 100200L))
                {
                    x1 = (textBounds.getRight());
                    y1 = (textBounds.getY());
                    startX = (textBounds.getRight());
                    startY = (textBounds.getBottom() - height);
                    x2 = (textBounds.getRight());
                    y2 = (textBounds.getBottom());

                }
                else
                {
                    x1 = (textBounds.getX());
                    y1 = (textBounds.getBottom());
                    startX = (textBounds.getRight() - height);
                    startY = (textBounds.getBottom());
                    x2 = (textBounds.getRight());
                    y2 = (textBounds.getBottom());
                }
            }
            startPoints = 
                getLineCirclePoints
                (x1, y1, startX, startY, 
                 width, 
                 x2, y2, height);
            if (sizing.getPaddingRight() == 0)
            {
                startPoints = 
                    getLineCirclePoints
                    (x1, y1, x1, y1, 
                     lineScale, x2, y2, 0.0);
            }
            else
            {
                startPoints = 
                    getLineCirclePoints
                    (x1, y1, startX, startY, 
                     width, 
                     x2, y2, height);
            }
            ListUtils.addRange(points, (startPoints));
            // Kind 3 adds only the outward point. Kinds 4 and 1 also add four points around
            // (x1,y1), height/2 to the left and right and width/2 up and down, so the marker
            // covers both axes.
            if (sizing.getPaddingRight() == 3)
            {
                double markerRadius = height / 2.0f;
                double pointOffsetX = (textBounds.getWidth() * markerRadius) / length;
                double pointOffsetY = (textBounds.getHeight() * markerRadius) / length;

                double pointX = 0d;
                double pointY = 0d;
                if ((element.zOrder == 3) || (element.zOrder == 4))
                {
                    pointX = ((textBounds.getX()) - pointOffsetX);
                }
                else
                {
                    pointX = (textBounds.getRight() + pointOffsetX);
                }
                if ((element.zOrder == 3) || (element.zOrder == 2))
                {
                    pointY = ((textBounds.getY()) - pointOffsetY);
                }
                else
                {
                    pointY = (textBounds.getBottom() + pointOffsetY);
                }
                ListUtils.add(points, new PointF2((float) (pointX), (float) (pointY)));
            }
            else if (sizing.getPaddingRight() == 4)
                {
                    double markerRadius = height / 2.0f;
                    double pointOffsetX = (textBounds.getWidth() * markerRadius) / length;
                    double pointOffsetY = (textBounds.getHeight() * markerRadius) / length;

                    double pointX = 0d;
                    double pointY = 0d;
                    if ((element.zOrder == 3) || (element.zOrder == 4))
                    {
                        pointX = ((textBounds.getX()) - pointOffsetX);
                    }
                    else
                    {
                        pointX = (textBounds.getRight() + pointOffsetX);
                    }
                    if ((element.zOrder == 3) || (element.zOrder == 2))
                    {
                        pointY = ((textBounds.getY()) - pointOffsetY);
                    }
                    else
                    {
                        pointY = (textBounds.getBottom() + pointOffsetY);
                    }
                    ListUtils.add(points, new PointF2((float) (pointX), (float) (pointY)));

                    ListUtils.add(points, new PointF2((float) (x1 - (height / 2.0f)), (float) (y1)));
                    ListUtils.add(points, new PointF2((float) (x1 + (height / 2.0f)), (float) (y1)));
                    ListUtils.add(points, new PointF2((float) x1, (float) (y1 - (width / 2.0f))));
                    ListUtils.add(points, new PointF2((float) x1, (float) (y1 + (width / 2.0f))));
                }
                else if (sizing.getPaddingRight() == 1)
                    {
                        double markerRadius = height / 2.0f;
                        double pointOffsetX = (textBounds.getWidth() * markerRadius) / length;
                        double pointOffsetY = (textBounds.getHeight() * markerRadius) / length;

                        double pointX = 0d;
                        double pointY = 0d;
                        if ((element.zOrder == 3) || (element.zOrder == 4))
                        {
                            pointX = ((textBounds.getX()) - pointOffsetX);
                        }
                        else
                        {
                            pointX = (textBounds.getRight() + pointOffsetX);
                        }
                        if ((element.zOrder == 3) || (element.zOrder == 2))
                        {
                            pointY = ((textBounds.getY()) - pointOffsetY);
                        }
                        else
                        {
                            pointY = (textBounds.getBottom() + pointOffsetY);
                        }
                        ListUtils.add(points, new PointF2((float) (pointX), (float) (pointY)));

                        ListUtils.add(points, new PointF2((float) (x1 - (height / 2.0f)), (float) (y1)));
                        ListUtils.add(points, new PointF2((float) (x1 + (height / 2.0f)), (float) (y1)));
                        ListUtils.add(points, new PointF2((float) x1, (float) (y1 - (width / 2.0f))));
                        ListUtils.add(points, new PointF2((float) x1, (float) (y1 + (width / 2.0f))));
                    }
        }

        RectangleF2 actualBounds = getBoundingRect(toPointArray(points));
        // Shift the resulting bounds by two units on both axes
        actualBounds.setX(actualBounds.getX() + 2.0f);
        actualBounds.setY(actualBounds.getY() + 2.0f);
        return actualBounds;
    }

    static String maxWidthKey = "MAXWIDTH";
}
