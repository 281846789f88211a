/*
 * Draws a five-pointed star inside a shape's bounds and computes a box around the star's inner
 * vertices. Both methods derive the same three sizes, either from the element's data link items or
 * from defaults: an outer ellipse width a and height b, and an inner size c. Outer points sit at
 * 18 + 72i degrees and inner points halfway between them at 54 + 72i, with sine negated because
 * screen y grows downward. A zOrder of 2 or 3 mirrors the star vertically; 1 or 4 draws it
 * upright.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.office.shapes.drawing.geometry.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class StarPathLayout extends ElementRenderer
{

    /**
     * Passes the canvas, padding and element on to ElementRenderer, whose element, x and y fields
     * the methods below read.
     */
    StarPathLayout(DrawingCanvas canvas, float paddingX, float paddingY, ShapeElement element) throws Exception
    {
        super(canvas, paddingX, paddingY, element);
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds)
    {

        float baseLeft = bounds.getX();
        float baseTop = bounds.getY();
        float baseWidth = bounds.getWidth();
        float baseHeight = bounds.getHeight();

        float a = 0;
        float b = 0;
        float c = 0;

        // When data links are present and not empty, items 2, 1 and 0 scale the height, the width
        // and b in units of 100000, so at least three items are needed; an item of 50000 gives
        // half the base size.
        if (this.element.getDataLinks() != null)
        {
            int count = this.element.getDataLinks().items.size();

            if (count > 0)
            {
                b = baseHeight * UnitConverter.toFloat(element.getDataLinks().items.get(2)) / 100000f;
                a = baseWidth * UnitConverter.toFloat(element.getDataLinks().items.get(1)) / 100000f;
                c = b * UnitConverter.toFloat(element.getDataLinks().items.get(0)) / 100000f;
            }
            else
            {
                // The defaults make the star fill the bounds. The outer points span b(1 + sin
                // 54°)/2 vertically and a·cos 18° horizontally, so b ≈ 1.106 × height and a ≈
                // 1.051 × width, while c is 0.19 × b.
                b = (float) (baseHeight * 2 / (1 + Math.sin(AngleMath.toRadians(54))));
                a = (float) (baseWidth / Math.cos(AngleMath.toRadians(18)));
                c = b * 19000 / 100000f;
            }
        }
        else
        {
            b = (float) (baseHeight * 2 / (1 + Math.sin(AngleMath.toRadians(54))));
            a = (float) (baseWidth / Math.cos(AngleMath.toRadians(18)));
            c = b * 19000 / 100000f;
        }

        // Shifting by a(1 − cos 18°)/2 puts the leftmost point, at 162°, exactly on baseLeft,
        // while the top point, at 90°, lands on baseTop.
        float left = (float) (baseLeft - (a * (1 - Math.cos(AngleMath.toRadians(18)))) / 2);
        float c2 = c * 2;
        // The inner vertical diameter is 2c, and a1 gives the inner width the outer ellipse's
        // aspect ratio; a = 200, b = 100 and c = 19 give c2 = 38 and a1 = 76.
        float a1 = c2 * a / b;

        PathBuilder path = new PathBuilder();
        PointF2[] starArr = new PointF2[3];

        // Any zOrder other than 1 to 4 returns an empty path.
        switch (element.zOrder)
        {
            case 1:
            case 4:
                // Each pass adds outer point i, inner point i and outer point i + 1, giving ten
                // joined segments. The last pass ends at 378°, which is the first point again, so
                // the outline closes.
                for (int i = 0; i < 5; i++)
                {
                    // 第一点
                    starArr[0] = new PointF2((float) (left + a / 2f + Math.cos(AngleMath.toRadians(18 + i * 72)) * a / 2), (float) (baseTop + b / 2f + -Math.sin(AngleMath.toRadians(18 + i * 72)) * b / 2));
                    // 第二点
                    starArr[1] = new PointF2((float) (left + a / 2f + Math.cos(AngleMath.toRadians(54 + i * 72)) * a1 / 2), (float) (baseTop + b / 2f + -Math.sin(AngleMath.toRadians(54 + i * 72)) * c2 / 2));
                    // 第三点
                    starArr[2] = new PointF2((float) (left + a / 2f + Math.cos(AngleMath.toRadians(18 + (i + 1) * 72)) * a / 2), (float) (baseTop + b / 2f + -Math.sin(AngleMath.toRadians(18 + (i + 1) * 72)) * b / 2));

                    // 画出两点间的线
                    path.addLine(starArr[0], starArr[1]);
                    path.addLine(starArr[1], starArr[2]);
                }
                break;
            case 2:
            case 3:
                // The y values are mirrored within baseTop to baseTop + b, which turns the star
                // upside down, and x and y are truncated to int.
                for (int i = 0; i < 5; i++)
                {
                    // 第一点
                    starArr[0] = new PointF2(((int) (left + a / 2f + Math.cos(AngleMath.toRadians(18 + i * 72)) * a / 2)), ((int) (baseTop + b - (b / 2f + -Math.sin(AngleMath.toRadians(18 + i * 72)) * b / 2))));
                    // 第二点
                    starArr[1] = new PointF2(((int) (left + a / 2f + Math.cos(AngleMath.toRadians(54 + i * 72)) * a1 / 2)), ((int) (baseTop + b - (b / 2f + -Math.sin(AngleMath.toRadians(54 + i * 72)) * c2 / 2))));
                    // 第三点
                    starArr[2] = new PointF2(((int) (left + a / 2f + Math.cos(AngleMath.toRadians(18 + (i + 1) * 72)) * a / 2)), ((int) (baseTop + b - (b / 2f + -Math.sin(AngleMath.toRadians(18 + (i + 1) * 72)) * b / 2))));

                    // 画出两点间的线
                    path.addLine(starArr[0], starArr[1]);
                    path.addLine(starArr[1], starArr[2]);
                }
                break;
        }

        return path;
    }

    @Override
    RectangleF2 getRotatedBounds(RectangleF2 bounds)
    {

        // The incoming bounds are not used for sizing; the renderer's x and y and the element's
        // own width and height are used instead, and the passed object only receives the result
        // below.
        RectangleF2 starBounds = (new RectangleF2(this.x, this.y, this.element.getBounds().getWidth(), this.element.getBounds().getHeight()));

        float baseLeft = starBounds.getX();
        float baseTop = starBounds.getY();
        float baseWidth = starBounds.getWidth();
        float baseHeight = starBounds.getHeight();

        float a = 0;
        float b = 0;
        float c = 0;

        // Repeats createPath's sizing, so these bounds match the drawn star only while the two
        // calculations stay the same.
        if (this.element.getDataLinks() != null)
        {
            int count = element.getDataLinks().items.size();
            if (count > 0)
            {
                b = baseHeight * UnitConverter.toFloat(this.element.getDataLinks().items.get(2)) / 100000f;
                a = baseWidth * UnitConverter.toFloat(this.element.getDataLinks().items.get(1)) / 100000f;
                c = b * UnitConverter.toFloat(this.element.getDataLinks().items.get(0)) / 100000f;
            }
            else
            {
                b = (float) (baseHeight * 2 / (1 + Math.sin(AngleMath.toRadians(54))));
                a = (float) (baseWidth / Math.cos(AngleMath.toRadians(18)));
                c = b * 19000 / 100000f;
            }
        }
        else
        {
            b = (float) (baseHeight * 2 / (1 + Math.sin(AngleMath.toRadians(54))));
            a = (float) (baseWidth / Math.cos(AngleMath.toRadians(18)));
            c = b * 19000 / 100000f;
        }

        float left = (float) (baseLeft - (a * (1 - Math.cos(AngleMath.toRadians(18)))) / 2);
        float c2 = c * 2;
        float a1 = c2 * a / b;

        PointF2[] starArr = new PointF2[3];
        PointF2[] points5 = new PointF2[5];

        // Only the inner points are kept, so the box computed below covers the inner pentagon and
        // not the outer tips; coordinates are truncated to int in both branches.
        switch (this.element.zOrder)
        {
            case 1:
            case 4:
                for (int i = 0; i < 5; i++)
                {
                    // 第一点
                    starArr[0] = new PointF2((int) (left + a * 1 / 2f + Math.cos(AngleMath.toRadians(18 + i * 72)) * a / 2), (int) (baseTop + b / 2f + -Math.sin(AngleMath.toRadians(18 + i * 72)) * b / 2));
                    // 第二点
                    starArr[1] = new PointF2((int) (left + a * 1 / 2f + Math.cos(AngleMath.toRadians(54 + i * 72)) * a1 / 2), (int) (baseTop + b / 2 + -Math.sin(AngleMath.toRadians(54 + i * 72)) * c2 / 2));
                    // 第三点
                    starArr[2] = new PointF2((int) (left + a * 1 / 2f + Math.cos(AngleMath.toRadians(18 + (i + 1) * 72)) * a / 2), (int) (baseTop + b / 2 + -Math.sin(AngleMath.toRadians(18 + (i + 1) * 72)) * b / 2));

                    // 添加内五边形角的点
                    points5[i] = starArr[1];
                }
                break;
            case 2:
            case 3:
                for (int i = 0; i < 5; i++)
                {
                    // 第一点
                    starArr[0] = new PointF2((int) (left + a * 1 / 2f + Math.cos(AngleMath.toRadians(18 + i * 72)) * a / 2), (int) (baseTop + b - (b / 2f + -Math.sin(AngleMath.toRadians(18 + i * 72)) * b / 2)));
                    // 第二点
                    starArr[1] = new PointF2((int) (left + a * 1 / 2f + Math.cos(AngleMath.toRadians(54 + i * 72)) * a1 / 2), (int) (baseTop + b - (b / 2 + -Math.sin(AngleMath.toRadians(54 + i * 72)) * c2 / 2)));
                    // 第三点
                    starArr[2] = new PointF2((int) (left + a * 1 / 2f + Math.cos(AngleMath.toRadians(18 + (i + 1) * 72)) * a / 2), (int) (baseTop + b - (b / 2 + -Math.sin(AngleMath.toRadians(18 + (i + 1) * 72)) * b / 2)));

                    // 添加内五边形角的点
                    points5[i] = starArr[1];
                }
                break;
        }

        // A zOrder outside 1 to 4 leaves points5 full of nulls, so reading points5[0] throws
        // NullPointerException.
        float minX = points5[0].getX();
        float minY = points5[0].getY();
        float maxX = points5[0].getX();
        float maxY = points5[0].getY();
        for (int i = 1; i < points5.length; i++)
        {
            if (points5[i].getX() < minX)
            {

                minX = points5[i].getX();
            }
            if (points5[i].getY() < minY)
            {
                minY = points5[i].getY();
            }
            if (points5[i].getX() > maxX)
            {
                maxX = points5[i].getX();
            }
            if (points5[i].getY() > maxY)
            {
                maxY = points5[i].getY();
            }
        }
        // Writes the box into the caller's rectangle and returns that same object, so the argument
        // is changed in place.
        bounds.setX(minX);
        bounds.setY(minY);
        bounds.setWidth(maxX - minX);
        bounds.setHeight(maxY - minY);

        return bounds;
    }
}
