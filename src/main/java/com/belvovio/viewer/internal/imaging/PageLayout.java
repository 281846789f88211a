/*
 * Holds a page's offset and size and turns them into something drawable: buildPage returns a
 * CanvasGroup holding one rectangle path of the stored width and height, filled with the given
 * brush. The group's transform rotates by the negated angle about the point given by canvasSize,
 * then appends a translation by the offsets. During buildPage, width and height are raised to at
 * least one unit. That raised value is written back to the fields, so getWidth and getHeight
 * report it afterwards.
 */
package com.belvovio.viewer.internal.imaging;

import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.codepages.MatrixOrder;

public class PageLayout
{
    /**
     * Minimum width and height that buildPage enforces.
     */
    private static float defaultScale = 1.0f;
    private float offsetX;
    private float offsetY;
    private float width;
    private float height;

    public void setOffsetX(float value)
    {
        offsetX = value;
    }

    public void setOffsetY(float value)
    {
        offsetY = value;
    }

    public float getWidth()
    {
        return width;
    }

    public void setWidth(float value)
    {
        width = value;
    }

    public float getHeight()
    {
        return height;
    }

    public void setHeight(float value)
    {
        height = value;
    }

    public final CanvasGroup buildPage(Brush2 brush, int angle, FloatPoint canvasSize)
    {
        float ox = offsetX;
        float oy = offsetY;

        switch (angle)
        {
            case 90:
                ox = offsetX;
                oy = offsetY;
                break;
            case 180:
                ox = offsetX;
                oy = offsetY;
                break;
            case 270:
                ox = offsetX;
                oy = offsetY;
                break;
            default:
                break;
        }

        Matrix2 canvasMatrix = new Matrix2();
        canvasMatrix.rotate(-angle, new Vector3(canvasSize.getX(), canvasSize.getY()));

        Matrix2 offsetMatrix = new Matrix2();
        offsetMatrix.translate(ox, oy);
        // Append places the translation after the rotation in the combined transform, so points
        // are rotated first and then shifted by ox and oy.
        canvasMatrix.multiply(offsetMatrix, MatrixOrder.Append);

        CanvasGroup canvasGroup = new CanvasGroup();
        canvasGroup.setRenderTransform(canvasMatrix);

        if (width < defaultScale)
        {
            width = defaultScale;
        }
        if (height < defaultScale)
        {
            height = defaultScale;
        }

        // The rectangle is anchored at the group origin; its placement on the canvas comes only
        // from the group transform set above.
        GraphicsPath path = GraphicsPath.fromBounds(new FloatRectangle(0, 0, width, height).copy());
        path.setBrush(brush);
        // With no pen the rectangle is filled by the brush and has no outline.
        path.setPen((Pen) null);

        canvasGroup.addChild(path);

        return canvasGroup;
    }
}
