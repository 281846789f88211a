/*
 * Positions and scales rendered content as a shadow by changing the content's transform. draw runs
 * four steps in a fixed order: it sets the content type from type, and multiplies in a scale of
 * one over the DPI times scaleX and scaleY. It then translates by a move that lines up the scaled
 * pixel box with an edge or corner of the context bounds chosen by mode, and finally multiplies in
 * offsetX and offsetY. Mode and type are plain ints that are checked only at draw time, and values
 * outside 0 to 8 and 0 to 3 throw.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Distance;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.ImageBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes.RectangleCorners;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;

public class ShadowEffect implements Effect
{
    private int mode;
    private int type;
    private double offsetX;
    private double offsetY;
    private Distance scaleX = Distance.fromUnits(1);
    private Distance scaleY = Distance.fromUnits(1);

    /**
     * All six settings are carried over; the Distance scale objects are shared with the copy, not
     * duplicated.
     */
    @Override
    public Effect copy()
    {
        ShadowEffect result = new ShadowEffect();
        result.setMode(getMode());
        result.setOffsetX(getOffsetX());
        result.setScaleX(getScaleX());
        result.setType(getType());
        result.setOffsetY(getOffsetY());
        result.setScaleY(getScaleY());

        return result;
    }

    /**
     * Each step changes the same transform, so reordering them moves the shadow. A bad type throws
     * before the transform is touched, but a bad mode throws only after the scale has already been
     * multiplied in.
     */
    @Override
    public void draw(RenderedContent content, RenderContext2 context, ImageBounds bounds)
    {
        applyType(content);
        applyScale(content, bounds);
        drawShadow(content, context, bounds);
        applyOffset(content);
    }

    /**
     * Works in pixel units: the image's pixel size is scaled by scaleX and scaleY and then
     * compared with the context bounds moved to the origin, so only the width and height of those
     * bounds matter.
     */
    private void drawShadow(RenderedContent content, RenderContext2 context, ImageBounds bounds)
    {
        Rectangle2 shadowBounds = new Rectangle2(0, 0, bounds.getPixelWidth(), bounds.getPixelHeight());

        Matrix2 zoom = new Matrix2();
        zoom.scale((float) scaleX.toDouble(), (float) scaleY.toDouble());

        // The transformed rectangle is written back into shadowBounds, so the corner and edge
        // reads below see the scaled box.
        zoom.transform(shadowBounds.copy()).copyTo(shadowBounds);

        PointF2 topLeft = RectangleCorners.of(shadowBounds.copy()).getTopLeft();

        Rectangle2 contentBounds = context.getBounds().copy();
        Rectangle2 defaultBounds = new Rectangle2(0, 0, contentBounds.getWidth(), contentBounds.getHeight());

        PointF2 pageTopLeft = RectangleCorners.of(defaultBounds.copy()).getTopLeft();

        float horizontalMove = 0;
        float verticalMove = 0;

        // Moves the shadow to the page position selected by the mode
        switch (getMode())
        {
            // Case 0 leaves the shadow in place. Cases 1, 4 and 7 line up left edges and cases 2,
            // 5 and 8 right edges. Cases 3, 4 and 5 line up top edges and cases 6, 7 and 8 bottom
            // edges.
            case 0:
            {
                break;
            }
            case 1:
            {
                horizontalMove = pageTopLeft.getX() - topLeft.getX();
                break;
            }
            case 2:
            {
                // Example: context bounds of 300 by 200 and an image of 100 by 50 pixels, with
                // scales 2 and 1, give a 200 by 50 shadow box. Case 2 then moves it 300 - 200 =
                // 100 to the right.
                horizontalMove = defaultBounds.getRight() - shadowBounds.getRight();
                break;
            }
            case 3:
            {
                verticalMove = pageTopLeft.getY() - topLeft.getY();
                break;
            }
            case 4:
            {
                horizontalMove = pageTopLeft.getX() - topLeft.getX();
                verticalMove = pageTopLeft.getY() - topLeft.getY();
                break;
            }
            case 5:
            {
                verticalMove = pageTopLeft.getY() - topLeft.getY();
                horizontalMove = defaultBounds.getRight() - shadowBounds.getRight();
                break;
            }
            case 6:
            {
                verticalMove = defaultBounds.getBottom() - shadowBounds.getBottom();
                break;
            }
            case 7:
            {
                verticalMove = defaultBounds.getBottom() - shadowBounds.getBottom();
                horizontalMove = pageTopLeft.getX() - topLeft.getX();
                break;
            }
            case 8:
            {
                // With the same numbers, case 8 moves the box 200 - 50 = 150 down and 100 to the
                // right.
                verticalMove = defaultBounds.getBottom() - shadowBounds.getBottom();
                horizontalMove = defaultBounds.getRight() - shadowBounds.getRight();
                break;
            }
            default:
            {
                throw new ArgumentOutOfRangeException2();
            }
        }

        // Only the translation reaches the content; the scaled rectangle is used just to compute
        // the move.
        content.getTransform().translate(horizontalMove, verticalMove, 1);
    }

    /**
     * Both scale calls build up on one matrix, first AngleMath.divide of 1 by each DPI and then
     * scaleX and scaleY, before it is multiplied into the transform once.
     */
    private void applyScale(RenderedContent content, ImageBounds bounds)
    {
        Matrix2 zoom = new Matrix2();
        zoom.scale(
            (float) AngleMath.divide(1, bounds.getHorizontalDpi()),
            (float) AngleMath.divide(1, bounds.getVerticalDpi()));

        zoom.scale((float) scaleX.toDouble(), (float) scaleY.toDouble());

        content.getTransform().multiply(zoom, 1);
    }

    /**
     * Each accepted type, 0 to 3, is passed through unchanged as the content type; any other value
     * throws.
     */
    private void applyType(RenderedContent content)
    {
        switch (getType())
        {
            case 0:
            {
                content.setContentType(0);
                break;
            }
            case 1:
            {
                content.setContentType(1);
                break;
            }
            case 2:
            {
                content.setContentType(2);
                break;
            }
            case 3:
            {
                content.setContentType(3);
                break;
            }
            default:
            {
                throw new ArgumentOutOfRangeException2();
            }
        }
    }

    /**
     * The offset does not depend on the image size or the bounds, and it is applied after the mode
     * move.
     */
    private void applyOffset(RenderedContent content)
    {
        Matrix2 offsetMatrix = new Matrix2();
        offsetMatrix.translate((float) getOffsetX(), (float) getOffsetY(), 1);

        content.getTransform().multiply(offsetMatrix, 1);
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int value)
    {
        mode = value;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public Distance getScaleX()
    {
        return scaleX;
    }

    public void setScaleX(Distance scaleX)
    {
        this.scaleX = scaleX;
    }

    public Distance getScaleY()
    {
        return scaleY;
    }

    public void setScaleY(Distance scaleY)
    {
        this.scaleY = scaleY;
    }

    public double getOffsetX()
    {
        return offsetX;
    }

    public void setOffsetX(double offsetX)
    {
        this.offsetX = offsetX;
    }

    public double getOffsetY()
    {
        return offsetY;
    }

    public void setOffsetY(double offsetY)
    {
        this.offsetY = offsetY;
    }
}
