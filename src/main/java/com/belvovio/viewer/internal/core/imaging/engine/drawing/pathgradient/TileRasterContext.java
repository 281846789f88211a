package com.belvovio.viewer.internal.core.imaging.engine.drawing.pathgradient;

import com.belvovio.viewer.internal.render.colormap.ArrayGradientMapper;
import com.belvovio.viewer.internal.render.colormap.ColorMapper;
import com.belvovio.viewer.internal.render.colormap.CurveGradientMapper;
import com.belvovio.viewer.internal.render.colormap.EndpointGradientMapper;
import com.belvovio.viewer.internal.render.colormap.ReversedSmoothGradientMapper;
import com.belvovio.viewer.internal.render.colormap.SegmentGradientMapper;
import com.belvovio.viewer.internal.render.colormap.SmoothGradientMapper;
import com.belvovio.viewer.internal.render.colormap.StepGradientMapper;
import com.belvovio.viewer.internal.render.colormap.ThreeStopBlendMapper;
import com.belvovio.viewer.internal.render.colormap.TriColorBlendMapper;
import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.engine.rendering.vector.core.hittest.HitTester;
import com.belvovio.viewer.internal.engine.rendering.vector.core.hittest.SegmentHitTester;
import com.belvovio.viewer.internal.c.a.s.c.path.ColorBlend;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.PathData;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.shapes4.Region;
import com.belvovio.viewer.internal.c.a.s.c.tiling.BrushRenderer;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;

/**
 * A {@link java.awt.image.Raster}-based PaintContext implementation for
 * {@link PathGradientBrush}. Each pixel is mapped back through the brush
 * transform, hit-tested against the clipping path and colored by a
 * {@link ColorMapper} chosen from the brush settings.
 */
public class TileRasterContext implements PaintContext {

    /**
     * The color model for the graphics.
     */
    protected ColorModel colorModel;

    /**
     * The cached color model.
     */
    private static ColorModel cachedColorModel;

    /**
     * The cached raster reference.
     */
    protected static WeakReference<WritableRaster> cachedRaster;

    /**
     * The raster to store the result.
     */
    protected WritableRaster raster;

    /**
     * A {@link PathGradientBrush} to interpolate color for the shape.
     */
    private PathGradientBrush source;

    /**
     * A {@link GraphicsPath} that cuts
     * an interpolation area.
     */
    private GraphicsPath clipShape;

    /**
     * Path data for interpolating gradient control points.
     */
    private PathData sampleGrid;

    /**
     * The transformed center point of the brush.
     */
    private FloatPoint sampleOrigin;

    /**
     * A flag indicating if the brush preset colors differ from each other.
     */
    private final boolean hasAlphaStops;

    /**
     * A flag indicating if the focus point of the source
     * {@link PathGradientBrush} is non-zero.
     */
    private final boolean hasOffset;

    private final HitTester spanIndex;
    private final BrushRenderer pointMapper;
    private final ColorMapper colorSource;
    private ArgbColor[] stopColors;

    /**
     * Order matters: stopColors, hasAlphaStops and hasOffset must be set before createColorSource,
     * which reads all three.
     */
    TileRasterContext(PathGradientBrush source, TransformMatrix transform, GraphicsPath clippingPath) {
        this.source = source;
        this.clipShape = clippingPath;
        this.sampleGrid = this.clipShape.getPathData();
        // From TilePainter the transform is identity. From the factory it is the device transform,
        // and the path was already flattened with it.
        this.sampleOrigin = GeometryUtils.transformPoint(source.getCenterPoint(), transform);

        hasAlphaStops = hasVaryingStops(this.source);
        hasOffset = hasNonZeroOffset();
        this.stopColors = buildStops(this.source, sampleGrid);

        this.spanIndex = new SegmentHitTester();
        this.spanIndex.build(this.sampleGrid, this.sampleOrigin, this.source.getFocusPoint(), hasAlphaStops, hasOffset, this.stopColors);
        this.pointMapper = new BrushRenderer(source, transform);
        this.colorSource = createColorSource();

        colorModel = ColorModel.getRGBdefault();
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        // A raster kept from an earlier call is reused only if it is at least w by h. Otherwise
        // one is taken from the shared cache or created.
        WritableRaster raster = this.raster;
        if ((raster == null) || (raster.getWidth() < w) || (raster.getHeight() < h)) {
            raster = obtainRaster(colorModel, w, h);
            this.raster = raster;
        }

        DataBufferInt dataBuffer = (DataBufferInt) raster.getDataBuffer();
        int[] data = dataBuffer.getData(0);
        int bufferOffset = dataBuffer.getOffset();
        int scanlineStride = ((SinglePixelPackedSampleModel) raster.getSampleModel()).getScanlineStride();
        // A reused raster can be wider than w, so each row ends by skipping the unused stride. For
        // example, stride 300 and w 256 skip 44 entries.
        int adjust = scanlineStride - w;
        int offset = bufferOffset;

        FloatPoint p = new FloatPoint();
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                // Samples at integer device coordinates of the requested area.
                p.setX(x + col);
                p.setY(y + row);

                ArgbColor color = sampleColor(p);
                data[offset++] = color.toArgb();
            }
            offset += adjust;
        }

        return raster;
    }

    /**
     * The cache is static and shared by all contexts, hence synchronized. A cached raster is
     * handed out only for the same color model and only when it is large enough. The slot is then
     * cleared so that no two contexts receive the same raster.
     */
    private static synchronized WritableRaster obtainRaster(ColorModel cm, int w, int h) {
        WritableRaster raster;
        if ((cm == cachedColorModel) && (cachedRaster != null)) {
            raster = cachedRaster.get();
            if (raster != null && raster.getWidth() >= w && raster.getHeight() >= h) {
                cachedRaster = null;
                return raster;
            }
        }
        return cm.createCompatibleWritableRaster(w, h);
    }

    /**
     * Keeps the current cached raster when it covers the new one in both dimensions or holds at
     * least as many pixels. The weak reference lets the collector reclaim it.
     */
    private static synchronized void cacheRaster(ColorModel cm, WritableRaster raster) {
        if (cachedRaster != null) {
            WritableRaster cr = cachedRaster.get();
            if (cr != null) {
                int cw = cr.getWidth();
                int ch = cr.getHeight();
                int iw = raster.getWidth();
                int ih = raster.getHeight();
                if (cw >= iw && ch >= ih) {
                    return;
                }
                if (cw * ch >= iw * ih) {
                    return;
                }
            }
        }
        cachedColorModel = cm;
        cachedRaster = new WeakReference<>(raster);
    }

    @Override
    public final void dispose() {
        // The raster is handed back to the cache and dropped, so later calls on this context
        // allocate or fetch another.
        if (raster != null) {
            cacheRaster(colorModel, raster);
            raster = null;
        }
    }

    @Override
    public ColorModel getColorModel() {
        return colorModel;
    }

    /**
     * Computes the color for the given point.
     *
     * @param p - a point, which color should be calculated.
     * @return Returns the color, or a zero color when the point is not covered.
     */
    private ArgbColor sampleColor(FloatPoint p) {
        // get point, as if transform has not been applied
        FloatPoint newPoint = pointMapper.render(p);
        // A null hit means the point lies outside the clipping path, and it is drawn as ARGB 0,
        // which is fully transparent.
        Region hit = spanIndex.hitTest(newPoint.getX(), newPoint.getY());
        if (hit == null) {
            return ArgbColor.fromInt(0);
        }

        ArgbColor color = colorSource.map(newPoint.getX(), newPoint.getY(), hit);
        return color != null ? color : ArgbColor.fromInt(0);
    }

    /**
     * Checks if original {@link PathGradientBrush} has any color stops, that vary color (contains different colors).
     *
     * @return Returns {@code true} if it finds any varying stops and {@code false} otherwise.
     */
    private boolean hasVaryingStops(PathGradientBrush brush) {
        // Fewer than two preset colors count as not varying.
        ArgbColor[] colors = brush.getPresetColors();
        int length = colors.length;
        for (int i = 0; i < length - 1; i++) {
            if (!colors[i].equals(colors[i + 1])) {
                // if any consequent colors not equal, then stops vary
                return true;
            }
        }

        return false;
    }

    /**
     * Checks if source brush has non-zero {@link PathGradientBrush#getFocusPoint()
     * offset}.
     *
     * @return Returns {@code true} if source brush has non-zero
     * offset, {@code false} otherwise.
     */
    private boolean hasNonZeroOffset() {
        return this.source.getFocusPoint().getX() != 0 || this.source.getFocusPoint().getY() != 0;
    }

    /**
     * Builds a set of final stops for specified path and brush.
     *
     * @param brush    a {@link PathGradientBrush}
     * @param pathData a control points path data.
     * @return Returns an array of color stops.
     */
    private ArgbColor[] buildStops(PathGradientBrush brush, PathData pathData) {
        // Builds one stop per path point, and points beyond the presets repeat the last preset.
        // For example, 5 points and 3 presets give c0, c1, c2, c2, c2. Empty presets with a
        // non-empty path throw ArrayIndexOutOfBoundsException.
        ArgbColor[] stops = new ArgbColor[pathData.getPoints().length];

        // set colors defined in brush
        ArgbColor[] presetColors = brush.getPresetColors();
        int length = presetColors.length;
        for (int i = 0; i < stops.length; i++) {
            if (i < length) {
                stops[i] = presetColors[i];
            } else {
                stops[i] = stops[length - 1];
            }
        }

        return stops;
    }

    /**
     * Picks one of nine mappers by three tests in order. First, whether a blend exists and, if so,
     * whether it is exactly one value 1 at position 0. Second, whether the preset colors vary.
     * Third, whether the focus point is non-zero.
     */
    private ColorMapper createColorSource() {
        ColorBlend blend = source.getBlend();
        if (blend == null) {
            if (hasAlphaStops) {
                return new ReversedSmoothGradientMapper(source);
            } else {
                if (hasOffset) {
                    return new CurveGradientMapper(source);
                } else {
                    return new SmoothGradientMapper(source);
                }
            }
        } else {
            float[] values = blend.getValues();
            float[] positions = blend.getPositions();

            if (values.length == 1 && values[0] == 1f && positions.length == 1 && positions[0] == 0f) {
                if (hasAlphaStops) {
                    return new ThreeStopBlendMapper(source);
                } else {
                    if (hasOffset) {
                        return new ArrayGradientMapper(source);
                    } else {
                        return new EndpointGradientMapper(source, stopColors);
                    }
                }
            } else {
                if (hasAlphaStops) {
                    return new TriColorBlendMapper(source);
                } else {
                    if (hasOffset) {
                        return new StepGradientMapper(source);
                    } else {
                        return new SegmentGradientMapper(source);
                    }
                }
            }
        }
    }
}
