/*
 * Fills device-space rasters with a linear gradient for Java2D. The constructor builds a
 * GradientLookup sized by the baseline's device-space length. It then folds the inverse transform
 * and the baseline into three numbers, so each pixel's gradient position is axisOffset + axisX*x +
 * axisY*y. getRaster reuses its own raster or one from a class-wide weakly held cache and fills it
 * row by row, wrapping each position by the spread method before the table lookup. dispose returns
 * the raster to that cache, so it belongs after the last getRaster call.
 */
package com.belvovio.viewer.internal.gradientpaint;

import com.belvovio.viewer.internal.core.imaging.shared.common.drawing8.PointD;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.path.ColorStops;
import com.belvovio.viewer.internal.core.imaging.shared.common.geometry.Geometry;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.gradient2.GradientLookup;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.lang.ref.WeakReference;

public class GradientPaintContext implements PaintContext {
    private final GradientLookup lookup;
    private final int spreadMethod;
    private final double axisX;

    private final double axisY;

    private final double axisOffset;
    private static final ColorModel argbModel = new DirectColorModel(24, 0x00ff0000, 0x0000ff00, 0x000000ff);
    private static ColorModel cachedModel;
    private static WeakReference<Raster> cachedRaster;
    private final ColorModel colorModel;
    private Raster raster;

    GradientPaintContext(TransformMatrix i, GradientSpec data) {
        ColorStops gradientStops = new ColorStops();
        gradientStops.setPositions(data.getFractions());
        gradientStops.setColors(data.getColors());

        // transform boundary points of base-line by affine transformation
        PointD[] out = {data.getStartPoint().copy(), data.getEndPoint().copy()};

        // Only the distance between the transformed endpoints is used, as the length that sets the
        // table's sampling density.
        i.transform(out);

        PointD p1 = out[0];
        PointD p2 = out[1];
        // transformedBaseline is the length of the transformed base line
        double transformedBaseline = Geometry.distance(p1, p2);
        // interpolate lookup table based on the gradient data
        lookup = new GradientLookup(transformedBaseline, gradientStops, data.isLinearRgb());
        spreadMethod = data.getSpreadMethod();

        // inverse transform from device space to user space
        TransformMatrix tmpAT = i.createInverse();
        if (tmpAT.isSingular()) {
            tmpAT.reset();
        }

        double[] m = new double[6];
        // getMatrix fills m00, m10, m01, m11, m02, m12 in that order, so t[4] and t[5] are the
        // user-space point of device pixel (0,0).
        tmpAT.toAffineTransform().getMatrix(m);
        double[] t = {m[0], m[1], m[2], m[3], m[4], m[5]};

        // get start and end points from data
        double x1 = data.getStartPoint().getX();
        double y1 = data.getStartPoint().getY();

        double x2 = data.getEndPoint().getX();
        double y2 = data.getEndPoint().getY();

        // get the vector of the original base-line (which is untransformed!)
        double dx = x2 - x1;
        double dy = y2 - y1;
        double baseline = dx * dx + dy * dy;

        // base-line vector divided by its squared length
        double udx = dx / baseline;
        double udy = dy / baseline;

        // gradient position step per device pixel in x and in y
        axisX = t[0] * udx + t[1] * udy;
        // Example: a baseline from (0,0) to (100,0) under an identity transform gives udx 0.01,
        // axisX 0.01, axisY 0 and axisOffset 0, so device pixel x=50 lands at position 0.5.
        axisY = t[2] * udx + t[3] * udy;
        // gradient position at the device origin
        axisOffset = (t[4] - x1) * udx + (t[5] - y1) * udy;

        colorModel = chooseColorModel(data.getColors());
    }

    private ColorModel chooseColorModel(ArgbColor[] stops) {
        // ANDing every stop's packed ARGB into 0xff000000 keeps only the alpha bits all stops
        // share, so the result is 255 only if every stop is opaque; alphas 0xff and 0x80 leave
        // 0x80 and select the default ARGB model, while all-opaque stops use the 24-bit model with
        // no alpha mask.
        int effectiveAlpha = 0xff000000;
        for (ArgbColor s : stops) {
            effectiveAlpha &= s.toArgb();
        }
        if ((effectiveAlpha >>> 24) == 255) {
            return argbModel;
        } else {
            return ColorModel.getRGBdefault();
        }
    }

    @Override
    public void dispose() {
        if (raster != null) {
            // Handing the raster to the shared cache lets a later context reuse it instead of
            // allocating.
            releaseRaster(colorModel, raster);
            raster = null;
        }
    }

    @Override
    public ColorModel getColorModel() {
        return colorModel;
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        Raster newRaster = raster;
        // The held raster may be larger than requested; only its top-left w by h area is filled.
        if (newRaster == null || newRaster.getWidth() < w || newRaster.getHeight() < h) {
            newRaster = acquireRaster(colorModel, w, h);
            raster = newRaster;
        }
        DataBufferInt rasterBuffer = (DataBufferInt) newRaster.getDataBuffer();
        int[] pixels = rasterBuffer.getData(0);
        int pixelOffset = rasterBuffer.getOffset();
        // Stride minus w is the jump from the end of one filled row to the start of the next when
        // the raster is wider than w.
        int pixelIncrement = ((SinglePixelPackedSampleModel) newRaster.getSampleModel()).getScanlineStride() - w;
        fillPixels(pixels, pixelOffset, pixelIncrement, x, y, w, h);

        return newRaster;
    }

    private void fillPixels(int[] pixels, int pixelOffset, int pixelIncrement, int x, int y, int w, int h) {
        // first calculate the coords of the current row
        double dyAccXrow = axisOffset + axisX * x;
        // index of the current scanline
        double localdyAcc = 0;

        int pos = pixelOffset;
        int end = pos + w;
        for (int row = 0; row < h; ++row) {
            // position at the first pixel of the current row
            double dxAcc = dyAccXrow + axisY * (localdyAcc + y);

            while (pos < end) {
                pixels[pos++] = sampleArgb(dxAcc);
                // calculate next column coord
                dxAcc += axisX;
            }
            localdyAcc += 1;
            pos += pixelIncrement;
            end = pos + w;
        }
    }

    protected int sampleArgb(double position) {
        return lookup.colorAt(wrapPosition(position)).toArgb();
    }

    // spread method 4 clamps, 0 and 2 repeat, any other value reflects
    private double wrapPosition(double position) {
        if (spreadMethod == 4) {
            if (position > 1.0) {
                position = 1.0;
            } else if (position < 0.0) {
                position = 0.0;
            }
        } else if (spreadMethod == 0
                || spreadMethod == 2) {
            if (Math.abs(position - Math.round(position)) <= 0.00001) {
                // positions within 1e-5 of a whole number map to zero
                position = 0.0;
            } else if (position < 0.0) {
                // Negative positions wrap into 0..1: -0.25 becomes 0.75, and -1.25 becomes -1.25 +
                // 1 + 1 = 0.75.
                position = position - (int) position + 1.0;
            } else if (position > 1.0) {
                // Positions above 1 keep only their fraction, so 2.3 becomes 0.3.
                position -= (int) position;
            }
        } else { // reflect
            if (position < 0.0) {
                position = -position;
            }
            int part = (int) position;
            position -= part;
            // Odd whole parts run backwards: 1.3 gives 0.7, while 2.3 and -0.3 both give 0.3.
            if ((part & 1) == 1) {
                position = 1.0 - position;
            }
        }
        return position;
    }

    private static synchronized Raster acquireRaster(ColorModel cm, int w, int h) {
        Raster raster;
        // try getting copy from cache if dimensions fit
        if (cm == cachedModel && cachedRaster != null) {
            raster = cachedRaster.get();
            if (raster != null && raster.getWidth() >= w && raster.getHeight() >= h) {
                cachedRaster = null;
                return raster;
            }
        }
        return cm.createCompatibleWritableRaster(w, h);
    }

    private static synchronized void releaseRaster(ColorModel cm,
                                                   Raster raster) {
        if (cachedRaster != null) {
            Raster cached = cachedRaster.get();
            if (cached != null) {
                int cw = cached.getWidth();
                int ch = cached.getHeight();
                int rw = raster.getWidth();
                int rh = raster.getHeight();
                // An incoming raster replaces the cached one only if it is larger in some
                // dimension and also larger in area: with 100x10 cached, a released 20x20 raster
                // (400 pixels) is dropped.
                if (cw >= rw && ch >= rh) {
                    return;
                }
                if (cw * ch >= rw * rh) {
                    return;
                }
            }
        }
        cachedModel = cm;
        // The raster is held weakly, so the garbage collector can reclaim it while no context is
        // holding it.
        cachedRaster = new WeakReference<>(raster);
    }
}
