/*
 * Fills device pixels for a gradient brush by sampling it point by point, implementing the AWT
 * PaintContext contract. The constructor builds a hit tester over the path geometry and picks one
 * color mapper from the brush's blend, color stops and focus. For each pixel, getRaster maps the
 * device point into brush space, hit-tests it and asks the mapper for a color. Rasters go into one
 * static, weakly held cache shared by all instances: dispose puts a raster in and a later
 * getRaster can take it back out.
 */
package com.belvovio.viewer.internal.paint;

import com.belvovio.viewer.internal.drawing.paint.CoordinatePair;
import com.belvovio.viewer.internal.drawing.paint.GradientBrush;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.paint.PathGeometry2;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.colormap.ColorMapper;
import com.belvovio.viewer.internal.colormap.CurveInterpolator;
import com.belvovio.viewer.internal.colormap.DoubleRampMapper;
import com.belvovio.viewer.internal.colormap.FrameRampMapper;
import com.belvovio.viewer.internal.colormap.FrameSingleRampMapper;
import com.belvovio.viewer.internal.colormap.ListedCurveMapper;
import com.belvovio.viewer.internal.colormap.ListedRampMapper;
import com.belvovio.viewer.internal.colormap.MultiStopMapper;
import com.belvovio.viewer.internal.colormap.SingleRampMapper;
import com.belvovio.viewer.internal.colormap.ThreeStopMapper;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.core.imaging.awt.graphics.geometry.LayoutMath;
import com.belvovio.viewer.internal.common.ported.runtime.lib.pathhittest.HitTestable;
import com.belvovio.viewer.internal.core.imaging.awt.graphics.hittest.HitTester;
import com.belvovio.viewer.internal.core.imaging.awt.graphics.mapping.CoordinateMapper;
import com.belvovio.viewer.internal.core.imaging.awt.graphics.sampling.HitResult;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;

public class RasterPaintContext implements PaintContext {
    /**
     * Always the default RGB model, so rasters it creates store one packed ARGB int per pixel,
     * which getRaster's DataBufferInt cast depends on.
     */
    protected ColorModel colorModel;

    /**
     * Model of the raster held in cachedRaster; a cached raster is reused only when the requesting
     * model is this same instance.
     */
    private static ColorModel cachedModel;
    /**
     * At most one raster shared across all instances, held weakly so the garbage collector can
     * drop it; reads and writes go through the two synchronized static helpers.
     */
    protected static WeakReference<WritableRaster> cachedRaster;
    /**
     * Raster owned by this context between getRaster and dispose; it can be larger than the area
     * requested.
     */
    protected WritableRaster raster;
    private GradientBrush source;
    private VectorPath view;
    private PathGeometry2 geometry;
    private PointF2 origin;
    private final boolean hasVaryingColors;
    private final boolean hasOffset;
    private final HitTestable sampler;
    private final CoordinateMapper coordinateMapper;
    private final ColorMapper colorizer;
    private ArgbColor[] stops;

    /**
     * The order of steps matters: geometry must exist before stops, and hasVaryingColors,
     * hasOffset and stops must be set before sampler.build and createColorizer read them.
     */
    RasterPaintContext(GradientBrush source, Matrix2 matrix, VectorPath view) {
        this.source = source;
        this.view = view;
        this.geometry = this.view.getPathData();

        // The brush center is carried through the same matrix as the path, so origin is in the
        // path's coordinates.
        this.origin = LayoutMath.transformPoint(source.getCenter(), matrix);
        this.hasVaryingColors = this.hasVaryingStops(this.source);
        this.hasOffset = this.hasOffset();
        this.stops = this.computeStops(this.source, this.geometry);
        this.sampler = new HitTester();
        this.sampler.build(
                this.geometry,
                this.origin,
                this.source.getFocus(),
                this.hasVaryingColors,
                this.hasOffset,
                this.stops);

        this.coordinateMapper = new CoordinateMapper(source, matrix);
        this.colorizer = this.createColorizer();
        this.colorModel = ColorModel.getRGBdefault();
    }

    /**
     * Repeated calls reuse the raster while it is at least w by h; otherwise a cached or new
     * raster replaces it.
     */
    public Raster getRaster(int x, int y, int w, int h) {
        // Reuse, or create, the PaintContext's raster.
        WritableRaster raster = this.raster;
        if (raster == null || raster.getWidth() < w || raster.getHeight() < h) {
            raster = acquireRaster(this.colorModel, w, h);
            this.raster = raster;
        }

        // Access the DataBufferInt's raw RGB data.
        DataBufferInt dataBuffer = (DataBufferInt) raster.getDataBuffer();
        int[] data = dataBuffer.getData(0);
        int offset = dataBuffer.getOffset();
        // The scanline stride is the full width of the raster, which can be larger than w when a
        // bigger raster is reused.
        int scanlineStride = ((SinglePixelPackedSampleModel) raster.getSampleModel()).getScanlineStride();
        // Pixels to skip at the end of each row; for example a raster 64 wide filled 40 wide skips
        // 24 ints per row.
        int dataOffsetStride = scanlineStride - w;

        // Fill raster with RGB data.
        PointF2 point = new PointF2();
        for (int yd = 0; yd < h; yd++) {
            for (int xd = 0; xd < w; xd++) {
                point.setX(x + xd);
                point.setY(y + yd);
                // Pixel centers are not offset by half a pixel; each sample uses the integer
                // device coordinate.
                ArgbColor color = this.sampleColor(point);
                data[offset++] = color.getArgb();
            }

            offset += dataOffsetStride;
        }

        return raster;
    }

    /**
     * Takes the cached raster only if it came from the same model and covers width and height, and
     * clears the cache so two contexts never share one raster; otherwise a new compatible raster
     * is created.
     */
    private static synchronized WritableRaster acquireRaster(ColorModel model, int width, int height) {
        if (model == cachedModel && cachedRaster != null) {
            // Retrieve the cached raster.
            WritableRaster raster = cachedRaster.get();
            if ((raster != null) && (raster.getWidth() >= width) && (raster.getHeight() >= height)) {
                cachedRaster = null;
                return raster;
            }
        }

        return model.createCompatibleWritableRaster(width, height);
    }

    /**
     * Keeps the current cached raster when it covers the new one in both dimensions or has at
     * least its area; otherwise the new raster replaces it. For example a cached 100x50 raster
     * (5000 pixels) loses to an 80x80 one (6400 pixels).
     */
    private static synchronized void cacheRaster(ColorModel model, WritableRaster raster) {
        if (cachedRaster != null) {
            WritableRaster cachedRaster2 = cachedRaster.get();
            if (cachedRaster2 != null) {
                int width = cachedRaster2.getWidth();
                int height = cachedRaster2.getHeight();
                int rasterWidth = raster.getWidth();
                int rasterHeight = raster.getHeight();
                if (width >= rasterWidth && height >= rasterHeight) {
                    return;
                }
                if (width * height >= rasterWidth * rasterHeight) {
                    return;
                }
            }
        }

        cachedModel = model;
        cachedRaster = new WeakReference<>(raster);
    }

    /**
     * Hands the raster back to the shared cache and drops this context's reference; a later
     * getRaster will acquire a raster again.
     */
    public final void dispose() {
        if (this.raster != null) {
            cacheRaster(this.colorModel, this.raster);
            this.raster = null;
        }
    }

    public ColorModel getColorModel() {
        return this.colorModel;
    }

    /**
     * Points that miss the geometry, or for which the mapper yields null, become fully transparent
     * zero ARGB.
     */
    private ArgbColor sampleColor(PointF2 point) {
        PointF2 mapped = this.coordinateMapper.map(point);
        HitResult result = this.sampler.hitTest(mapped.getX(), mapped.getY());
        if (result == null) {
            return ArgbColor.fromArgbInt(0);
        }

        ArgbColor color = this.colorizer.colorAt(mapped.getX(), mapped.getY(), result);
        if (color != null) {
            return color;
        }

        return ArgbColor.fromArgbInt(0);
    }

    /**
     * True as soon as two neighbouring preset colors differ; an empty or single-color list gives
     * false.
     */
    private boolean hasVaryingStops(GradientBrush brush) {
        ArgbColor[] presetColors = brush.getPresetColors();
        int length = presetColors.length;
        for (int i = 0; i < length - 1; ++i) {
            if (!presetColors[i].equals(presetColors[i + 1])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Any nonzero focus coordinate counts as an offset.
     */
    private boolean hasOffset() {
        return this.source.getFocus().getX() != 0 || this.source.getFocus().getY() != 0;
    }

    /**
     * One color per path point: presets are taken in order and the last preset repeats for extra
     * points, so 3 presets over 5 points give p0, p1, p2, p2, p2.
     */
    private ArgbColor[] computeStops(GradientBrush brush, PathGeometry2 pathGeometry) {
        ArgbColor[] stops = new ArgbColor[pathGeometry.getPoints().length];
        ArgbColor[] presetColors = brush.getPresetColors();
        int length = presetColors.length;
        for (int i = 0; i < stops.length; ++i) {
            if (i < length) {
                stops[i] = presetColors[i];
            } else {
                stops[i] = stops[length - 1];
            }
        }
        return stops;
    }

    /**
     * A null blend, a blend made of the single pair x 1 and y 0, and any other blend each select a
     * group; within a group varying stops win over an offset focus, which wins over the plain
     * case.
     */
    private ColorMapper createColorizer() {
        CoordinatePair blend = this.source.getBlend();
        if (blend == null) {
            if (this.hasVaryingColors) {
                return new FrameSingleRampMapper(this.source);
            } else if (this.hasOffset) {
                return new CurveInterpolator(this.source);
            } else {
                return new FrameRampMapper(this.source);
            }
        } else {
            float[] xs = blend.getXs();
            float[] ys = blend.getYs();
            if (xs.length == 1 && xs[0] == 1.0f && ys.length == 1 && ys[0] == 0) {
                if (this.hasVaryingColors) {
                    return new ThreeStopMapper(this.source);
                } else if (this.hasOffset) {
                    return new DoubleRampMapper(this.source);
                } else {
                    // Only this mapper receives the stops array computed in the constructor.
                    return new SingleRampMapper(this.source, this.stops);
                }
            } else if (this.hasVaryingColors) {
                return new MultiStopMapper(this.source);
            } else if (this.hasOffset) {
                return new ListedCurveMapper(this.source);
            } else {
                return new ListedRampMapper(this.source);
            }
        }
    }
}
