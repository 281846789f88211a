/*
 * Holds blur settings as a LightSource subtype: sigma, radius, an optional inner LightSource, a
 * transform rectangle and an optional per-axis maximum scale. The constructor stores its inputs
 * through the same setters and copy path the public API uses. computeBounds reads the transform
 * and maxScale. getTransform hands out the live field, while copyTransformTo and getMaxScale give
 * callers their own values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filter;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Image2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class BlurEffect extends LightSource
{
    private double radius;
    private double sigma;
    private LightSource inner;

    private Rectangle3 transform = new Rectangle3();
    private float[] maxScale = null;

    /**
     * The transform argument is copied into this object's own Rectangle3 rather than stored, so
     * the caller's instance never becomes the field.
     */
    public BlurEffect(Object tag, Rectangle3 transform, BlurShape shape, double sigma,
                      double radius, double[] maxScale)
    {
        setSigma(sigma);
        setRadius(radius);
        this.transform.copyFrom(transform);
        setMaxScale(maxScale);
    }

    public Object newObject()
    {
        return new Object();
    }

    public void setTag(Object tag)
    {
    }

    /**
     * Returns the live field, so changes made by the caller alter this blur's transform; use
     * copyTransformTo for a separate value.
     */
    public Rectangle3 getTransform()
    {
        return transform;
    }

    public Rectangle3 getTransformRef()
    {
        return getTransform();
    }

    public void copyTransformTo(Rectangle3 dest)
    {
        dest.copyFrom(transform);
    }

    public LightSource getInner()
    {
        return inner;
    }

    public void setInner(LightSource value)
    {
        inner = value;
    }

    public double getRadius()
    {
        return radius;
    }

    public void setRadius(double value)
    {
        radius = value;
    }

    /**
     * Returns a new Image2 sized by the transform's width and height, or null when the rectangle
     * built from the transform has zero width or height. The scale on each axis starts at sqrt(1*1
     * + 1*1), about 1.414, and maxScale may lower it.
     */
    public ImageReader2 computeBounds()
    {
        Rectangle2 bounds = Rectangle2.fromRectangle(getTransform()).clone();
        Rectangle2 r1 = Rectangle2.fromRectangle(getTransform()).clone();
        Rectangle2.union(bounds.clone(), r1);

        Matrix2 mat = new Matrix2();
        Rectangle2 rect = bounds.clone();
        Image2 result = new Image2(transform.getWidth(),
                transform.getHeight());

        if (rect.getWidth() == 0 || rect.getHeight() == 0)
        {
            return null;
        }

        double scalex, scaley;
        double dx = mat.getOffsetX();
        double dy = mat.getOffsetY();

        double x1 = 1, y1 = 1;
        scalex = MathHelper.sqrt(x1 * x1 + y1 * y1);

        scaley = MathHelper.sqrt(x1 * x1 + y1 * y1);

        if (scalex == 0 || scaley == 0)
        {
            return null;
        }

        // Limit the scale so that it does not exceed the reciprocal of the configured maximum
        if (maxScale != null)
        {
            // A non-positive entry disables the cap for that axis. Example: maxScale[0] = 2 gives
            // a cap of 0.5, which is below 1.414, so scalex becomes 0.5.
            if (maxScale[0] > 0 && scalex > 1 / maxScale[0])
            {
                scalex = 1 / maxScale[0];
            }

            if (maxScale[1] > 0 && scaley > 1 / maxScale[1])
            {
                scaley = 1 / maxScale[1];
            }
        }

        // Scales the rectangle's top-left and bottom-right corners; each new width and height is
        // then the updated origin plus the scaled far corner.
        Matrix2 mx = new Matrix2();
        mx.scale((float) scalex, (float) scaley);
        PointF2[] pts = new PointF2[]{
                new PointF2(rect.getX(), rect.getY()),
                new PointF2(rect.getX() + rect.getWidth(),
                        rect.getY() + rect.getHeight())
        };
        mx.transformPoints(pts);
        rect.setX(pts[0].getX());
        rect.setY(pts[0].getY());
        rect.setWidth(rect.getX() + pts[1].getX());
        rect.setHeight(rect.getY() +
                pts[1].getY());

        // Grow the bounds by a margin that depends on the scale
        bounds.setX((float)(bounds.getX() -
                2 / scalex));
        bounds.setY((float)(bounds.getY() -
                2 / scaley));
        // Width and height grow by 4 / scale, twice the 2 / scale shift of X and Y, so both sides
        // widen equally. At the default scale of about 1.414 each side moves out by about 1.414;
        // at a capped scale of 0.5 it moves out by 4.
        bounds.setWidth((float)(bounds.getWidth() +
                4 / scalex));
        bounds.setHeight((float)(bounds.getHeight() +
                4 / scaley));

        return result;
    }

    public double getSigma()
    {
        return sigma;
    }

    public void setSigma(double value)
    {
        sigma = value;
    }

    /**
     * Builds a new double array on each call, so callers never reach the stored float values; null
     * means no cap is set.
     */
    public double[] getMaxScale()
    {
        if (maxScale == null)
        {
            return null;
        }

        double[] copy = new double[2];
        copy[0] = maxScale[0];
        copy[1] = maxScale[1];
        return copy;
    }

    /**
     * Null clears the cap. Otherwise the first two entries are narrowed to float and written into
     * the existing array, which is created on first use; an array with fewer than two entries
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setMaxScale(double[] value)
    {
        if (value == null)
        {
            maxScale = null;
            return;
        }

        if (maxScale == null)
        {
            maxScale = new float[2];
        }

        maxScale[0] = (float) value[0];
        maxScale[1] = (float) value[1];
    }
}
