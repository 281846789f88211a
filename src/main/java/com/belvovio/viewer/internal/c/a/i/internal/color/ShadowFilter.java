/*
 * A ColorSource that holds blur settings for a shadow: two sigmas, a bounds rectangle, an optional
 * two-entry scale, and an optional source set later through setSource. The constructor stores
 * sigmaY, sigmaX, a copy of the given bounds and the scale. clipBounds hands back the current
 * bounds rectangle.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color;

import com.belvovio.viewer.internal.core.engine.graphics.internal.geometry.Matrix;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.engine.graphics.internal.util.ColorConstants;

public class ShadowFilter extends ColorSource {
    private ColorSource source;
    private double sigmaX;
    private double sigmaY;
    /**
     * Final and updated in place by copyBoundsFrom, so references returned by getBounds or
     * clipBounds see later changes.
     */
    private final IntRect bounds = new IntRect();
    /**
     * Null means no scale; otherwise it holds two float entries.
     */
    private float[] scale = null;

    /**
     * Arguments arrive with sigmaY before sigmaX.
     */
    public ShadowFilter(Object owner, IntRect bounds, ArcTo light, double sigmaY, double sigmaX, double[] scale) {
        this.setSigmaY(sigmaY);
        this.setSigmaX(sigmaX);
        this.copyBoundsFrom(bounds);
        this.setScale(scale);
    }

    public Object createState() {
        return new Object();
    }

    public void setState(Object state) {

    }

    public IntRect getBounds() {
        return this.bounds;
    }

    public IntRect getDefaultBounds() {
        return this.getBounds();
    }

    public void copyBoundsFrom(IntRect value) {
        this.bounds.copyFrom(value);
    }

    public ColorSource getSource() {
        // Null until setSource is called, since the constructor does not set it.
        return this.source;
    }

    public void setSource(ColorSource value) {
        this.source = value;
    }

    public double getSigmaX() {
        return this.sigmaX;
    }

    public void setSigmaX(double value) {
        this.sigmaX = value;
    }

    public double getSigmaY() {
        return this.sigmaY;
    }

    public void setSigmaY(double value) {
        this.sigmaY = value;
    }

    /**
     * result needs at least one slot; result[0] receives the filter's own bounds object, not a
     * copy.
     */
    public void clipBounds(IntRect[] result) {
        RectF region = RectF.fromIntRect(this.getBounds());
        RectF.intersect(region, RectF.fromIntRect(this.getBounds()));
        RectF transformed = region.copy();
        result[0] = this.bounds;
        // A zero width or height ends the call with result[0] already set.
        if (transformed.getWidth() == 0.0F || transformed.getHeight() == 0.0F) {
            return;
        }

        double m11 = 1.0D;
        double m12 = 1.0D;
        double m21 = 1.0D;
        double m22 = 1.0D;
        double scaleX = MathHelper.Sqrt(m11 * m11 + m22 * m22);
        double scaleY = MathHelper.Sqrt(m12 * m12 + m21 * m21);
        if (scaleX != 0.0D && scaleY != 0.0D) {
            if (this.scale != null) {
                // A positive scale caps each factor at its reciprocal: both factors start near
                // 1.414, so scale 2 lowers scaleX to 0.5, while scale 0.5 leaves it unchanged.
                if (this.scale[0] > 0.0F && scaleX > (double)(1.0F / this.scale[0])) {
                    scaleX = (double)(1.0F / this.scale[0]);
                }

                if (this.scale[1] > 0.0F && scaleY > (double)(1.0F / this.scale[1])) {
                    scaleY = (double)(1.0F / this.scale[1]);
                }
            }

            Matrix matrix = new Matrix();
            matrix.setScale((float)scaleX, (float)scaleY);
            FloatPoint[] corners = new FloatPoint[]{new FloatPoint(transformed.getX(), transformed.getY()), new FloatPoint(transformed.getX() + transformed.getWidth(), transformed.getY() + transformed.getHeight())};
            matrix.transform(corners);
            transformed.setX(corners[0].getX());
            transformed.setY(corners[0].getY());
            transformed.setWidth(transformed.getX() + corners[1].getX());
            transformed.setHeight(transformed.getY() + corners[1].getY());
            region.setX((float)((double)region.getX() - 2.0D / scaleX));
            region.setY((float)((double)region.getY() - 2.0D / scaleY));
            region.setWidth((float)((double)region.getWidth() + 4.0D / scaleX));
            region.setHeight((float)((double)region.getHeight() + 4.0D / scaleY));
        }

    }

    public double[] getScale() {
        // Returns ColorConstants.EMPTY_DOUBLES when unset, otherwise a new array widened from the
        // stored floats, so callers cannot change the stored scale through it.
        if (this.scale == null) {
            return ColorConstants.EMPTY_DOUBLES;
        } else {
            double[] values = new double[2];
            values[0] = (double)this.scale[0];
            values[1] = (double)this.scale[1];
            return values;
        }
    }

    public void setScale(double[] values) {
        if (values == null) {
            this.scale = null;
        } else {
            // The float array is allocated once and reused; only the first two entries of values
            // are read, so values needs at least two.
            if (this.scale == null) {
                this.scale = new float[2];
            }

            this.scale[0] = (float)values[0];
            this.scale[1] = (float)values[1];
        }
    }
}
