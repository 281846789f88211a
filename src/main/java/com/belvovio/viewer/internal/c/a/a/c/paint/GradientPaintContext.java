/*
 * Renders a linear gradient into pixel rasters for Java 2D painting. The constructor maps the
 * gradient end points through the transform to size a color ramp. It also folds the inverse
 * transform and the gradient vector into three numbers, so each pixel's gradient position is a
 * linear function of its device coordinates. getRaster reuses or obtains a raster, fillPixels
 * walks it row by row, and colorAt applies the spread mode before looking up the ramp. One static,
 * weakly referenced spare raster, guarded by synchronized methods, is shared across contexts, and
 * dispose hands this context's raster back to it.
 */
package com.belvovio.viewer.internal.c.a.a.c.paint;

import com.belvovio.viewer.internal.lib.core.base.modules.gradients.ColorRamp;
import com.belvovio.viewer.internal.core.imaging.engine.common.layout.LayoutMath;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.paint.GradientStops;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.lang.ref.WeakReference;

public class GradientPaintContext implements PaintContext {
    private final ColorRamp colorLookup;
    private final int spreadMethod;
    private final double stepX;
    private final double stepY;
    private final double offset;
    /**
     * Used when every stop color is fully opaque; the masks give 8-bit red, green and blue in 24
     * bits with no alpha.
     */
    private static final ColorModel opaqueColorModel = new DirectColorModel(24, 16711680, 65280, 255);
    private static ColorModel cachedColorModel = null;
    /**
     * Holds at most one spare raster, weakly so it can be collected. It is paired with
     * cachedColorModel so a raster is reused only with the model it was made for.
     */
    private static WeakReference<Raster> cachedRaster = null;
    private final ColorModel colorModel;
    private Raster raster;

    GradientPaintContext(Matrix2 t, GradientParams gp) {
        GradientStops gs = new GradientStops();
        gs.setPositions(gp.getFractions());
        gs.setColors(gp.getColors());
        PointF2[] points = {gp.getStart().copyPointF(), gp.getEnd().copyPointF()};
        t.transformFloatPoints(points);
        // The device-space length of the gradient vector sizes the color ramp.
        double distance = LayoutMath.distance(points[0], points[1]);
        this.colorLookup = new ColorRamp(distance, gs, gp.isAlphaEnabled());
        this.spreadMethod = gp.getSpreadMethod();
        // A copy is inverted so t itself is unchanged; a transform that cannot be inverted is used
        // as it is.
        Matrix2 inverse = t.copy();
        if (inverse.isInvertible())
            inverse.invert();

        double[] m = new double[6];
        inverse.getTransform().getMatrix(m);
        double m00 = m[0];
        double m01 = m[1];
        double m02 = m[2];
        double m10 = m[3];
        double m11 = m[4];
        double m12 = m[5];
        double gsx = gp.getStart().getX();
        double gsy = gp.getStart().getY();
        double gex = gp.getEnd().getX();
        double gey = gp.getEnd().getY();
        double gdx = gex - gsx;
        double gdy = gey - gsy;
        // Dividing the vector by its squared length makes the projection 0 at the start and 1 at
        // the end. For example, start (0,0) and end (10,0) give gdx 0.1, so a point at x 5
        // projects to 0.5.
        double scale = gdx * gdx + gdy * gdy;
        gdx /= scale;
        gdy /= scale;
        // Increments of the gradient parameter per device pixel in x and y, plus its value at the origin.
        this.stepX = m00 * gdx + m01 * gdy;
        this.stepY = m02 * gdx + m10 * gdy;
        this.offset = (m11 - gsx) * gdx + (m12 - gsy) * gdy;
        this.colorModel = pickColorModel(gp.getColors());
    }

    private ColorModel pickColorModel(ArgbColor[] colors) {
        // Starts with all alpha bits set and ANDs in every color, so 255 survives only if each
        // alpha is 255. One color with alpha 0x80 leaves 0x80 and selects the default ARGB model,
        // while an empty array picks the opaque model.
        int alphaMask = -16777216;
        for (ArgbColor color : colors)
            alphaMask &= color.getArgb();

        if (alphaMask >>> 24 == 255)
            return opaqueColorModel;

        return ColorModel.getRGBdefault();
    }

    public void dispose() {
        if (this.raster != null) {
            // The raster goes back to the shared static slot, where a later context may reuse it.
            releaseRaster(this.colorModel, this.raster);
            this.raster = null;
        }
    }

    public ColorModel getColorModel() {
        return this.colorModel;
    }

    public Raster getRaster(int x, int y, int w, int h) {
        Raster raster = this.raster;
        // The held raster is reused while it is at least w by h; otherwise one is obtained and
        // kept for later calls.
        if (raster == null || raster.getWidth() < w || raster.getHeight() < h) {
            raster = obtainRaster(this.colorModel, w, h);
            this.raster = raster;
        }

        DataBufferInt dataBuffer = (DataBufferInt) raster.getDataBuffer();
        int[] pixels = dataBuffer.getData(0);
        int base = dataBuffer.getOffset();
        int scan = ((SinglePixelPackedSampleModel) raster.getSampleModel()).getScanlineStride();
        // The raster can be wider than w, so adjust is the number of slots skipped at the end of
        // each row. For example, stride 64 and w 50 skip 14.
        int adjust = scan - w;
        fillPixels(pixels, base, adjust, x, y, w, h);
        return raster;
    }

    private void fillPixels(int[] pixels, int off, int adjust, int x, int y, int w, int h) {
        // fx is the position at column x; each row adds stepY times its y, and each pixel then
        // adds stepX.
        double fx = this.stepX * x + this.offset;
        double fy = 0.0;
        int rowEnd = off + w;
        int j = 0;
        while (j < h) {
            double pos = fx + this.stepY * (y + j);
            while (off < rowEnd) {
                pixels[off++] = colorAt(pos);
                pos += this.stepX;
            }
            j++;
            off += adjust;
            rowEnd = off + w;
        }
    }

    protected int colorAt(double position) {
        position = applySpread(position);
        return this.colorLookup.colorAt(position).getArgb();
    }

    // 4 clamps, 0 and 2 repeat, anything else reflects.
    private double applySpread(double p) {
        if (this.spreadMethod == 4) {
            if (p > 1.0) {
                p = 1.0;
            } else if (p < 0.0)
                p = 0.0;

        } else if (this.spreadMethod == 0 || this.spreadMethod == 2) {
            // In repeat mode values within 1e-5 of an integer return 0; otherwise 1.3 becomes 0.3
            // and -0.25 becomes 0.75.
            double epsilon = 1.0E-5D;
            if (Math.abs(p - Math.round(p)) <= epsilon)
                return 0.0;

            if (p < 0.0) {
                p = p - (int) p + 1.0;
            } else if (p > 1.0)
                p -= (int) p;

        } else {
            // In reflect mode the sign is dropped and odd whole parts flip the fraction, so 1.3
            // becomes 0.7 and -0.4 becomes 0.4.
            if (p < 0.0D)
                p = -p;

            int i = (int) p;
            p -= i;
            if ((i & 0x1) == 1)
                p = 1.0 - p;
        }
        return p;
    }

    private static synchronized Raster obtainRaster(ColorModel cm, int w, int h) {
        Raster t = null;
        // The cached raster is handed out only for the same color model and only when it is large
        // enough. Taking it clears the slot, so two contexts are never given the same raster.
        if (cm == cachedColorModel && cachedRaster != null) {
            t = cachedRaster.get();
            if (t != null && t.getWidth() >= w && t.getHeight() >= h) {
                cachedRaster = null;
                return t;
            }
        }
        return cm.createCompatibleWritableRaster(w, h);
    }

    private static synchronized void releaseRaster(ColorModel cm, Raster raster) {
        if (cachedRaster != null) {
            Raster t = cachedRaster.get();
            if (t != null) {
                int cw = t.getWidth();
                int ch = t.getHeight();
                int rw = raster.getWidth();
                int rh = raster.getHeight();
                // The current spare is kept if it already covers the released raster or has at
                // least its area; otherwise the released one replaces it.
                if (cw >= rw && ch >= rh)
                    return;

                if (cw * ch >= rw * rh)
                    return;

            }
        }
        cachedColorModel = cm;
        cachedRaster = new WeakReference<Raster>(raster);
    }
}
