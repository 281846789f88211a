/*
 * Implements PaintContext by computing every pixel of a requested tile separately. Each device
 * point is mapped into brush space by a BrushWrapper, matched to a region of a TriangleMesh built
 * from the flattened path, and colored by one PixelSampler. That sampler is picked from the
 * brush's blend, color variation and focus offset. Rasters use the default RGB int layout. After
 * dispose, one raster is kept in a static weak reference shared by all instances and handed out
 * again by obtainRaster, and both cache methods synchronize on the class. Pixels with no region or
 * no sampled color are written as 0.
 */
package com.belvovio.viewer.internal.c.a.t.b.paint;

import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.geometry.transform.Blend;
import com.belvovio.viewer.internal.c.geometry.transform.GradientBrush;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.c.geometry.transform.Path2;
import com.belvovio.viewer.internal.imaging.platform.graphics.engine.math.Geometry2;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.locators.RegionLocator;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.locators.TriangleMesh;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.regions.HitRegion;
import com.belvovio.viewer.internal.c.a.t.b.shading.AlphaAwareShader;
import com.belvovio.viewer.internal.imaging.platform.graphics.engine.shading.FocusOffsetShader;
import com.belvovio.viewer.internal.c.a.t.b.shading.ListShader;
import com.belvovio.viewer.internal.imaging.platform.graphics.engine.shading.MultiColorShader;
import com.belvovio.viewer.internal.c.a.t.b.shading.PixelSampler;
import com.belvovio.viewer.internal.imaging.platform.graphics.engine.shading.SampledFocusOffsetShader;
import com.belvovio.viewer.internal.imaging.platform.graphics.engine.shading.SampledMultiColorShader;
import com.belvovio.viewer.internal.c.a.t.b.shading.SampledShader;
import com.belvovio.viewer.internal.c.a.t.b.shading.SingleColorShader;
import com.belvovio.viewer.internal.c.a.t.b.shading.TriColorShader;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.wrapping.BrushWrapper;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;

/**
 * Paint context that samples a GradientBrush pixel by pixel through shaders
 */
public class RasterPaintContext implements PaintContext {
    protected ColorModel colorModel;
    /**
     * The ColorModel that cachedRaster belongs to; obtainRaster reuses the cached raster only when
     * the model is the same reference.
     */
    private static ColorModel cachedModel;
    /**
     * Holds at most one spare raster for all instances, held weakly so the garbage collector may
     * reclaim it.
     */
    protected static WeakReference<WritableRaster> cachedRaster;
    protected WritableRaster raster;
    private GradientBrush brush;
    private GraphicsPath path;
    private Path2 pathData;
    private FloatPoint startPoint;
    private final boolean multiColor;
    private final boolean focusOffset;
    private final RegionLocator locator;
    private final BrushWrapper wrapper;
    private final PixelSampler sampler;
    /**
     * One color per point of the flattened path, produced by buildColors and read by the mesh and
     * SingleColorShader.
     */
    private ArgbColor[] colors;

    /**
     * The steps must stay in this order: colors needs pathData; the mesh needs multiColor,
     * focusOffset and colors; createSampler reads multiColor, focusOffset and this.colors.
     */
    RasterPaintContext(GradientBrush brush, Matrix2 transformed, GraphicsPath transformedPath) {
        this.brush = brush;
        this.path = transformedPath;
        this.pathData = path.getData();
        // Only the start point is mapped through the combined transform; the end point goes to the
        // mesh as stored in the brush.
        this.startPoint = Geometry2.transformPoint(brush.getStartPoint(), transformed);

        // Check brush settings
        multiColor = hasVaryingColors(this.brush);
        focusOffset = hasFocusOffset();
        colors = buildColors(this.brush, pathData);

        // Prepare shader settings
        locator = new TriangleMesh();
        locator.build(pathData, startPoint, this.brush.getEndPoint(), multiColor, focusOffset, colors);
        wrapper = new BrushWrapper(brush, transformed);
        sampler = createSampler();
        colorModel = ColorModel.getRGBdefault();
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        // Check whether we can re-use existing raster
        WritableRaster rr = this.raster;
        // The raster may be larger than w×h from an earlier call; only its top-left w×h block is
        // written and meaningful.
        if (rr == null || rr.getWidth() < w || rr.getHeight() < h) {
            rr = obtainRaster(colorModel, w, h);
            this.raster = rr;
        }

        // The raster is backed by an int data buffer
        DataBufferInt db = (DataBufferInt)rr.getDataBuffer();
        int[] bits = db.getData(0);
        int bank = db.getOffset();
        // adjust skips the unused tail of each scanline. With stride 300 and w 256, off jumps 44
        // ints after each row to reach the next row's start.
        int strideBy = ((SinglePixelPackedSampleModel)rr.getSampleModel()).getScanlineStride();
        int adjust = strideBy - w;
        int off = bank;
        // A single FloatPoint is reused for every pixel, because colorAt only reads its
        // coordinates.
        FloatPoint point = new FloatPoint();

        // Iterate each pixel and calc shader
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                point.setX(x + j);
                point.setY(y + i);
                ArgbColor color = colorAt(point);
                bits[off++] = color.getArgb();
            }
            off += adjust;
        }

        return rr;
    }

    /**
     * The cached raster is returned only if it belongs to the same model and is at least
     * width×height. The cache is cleared on handout so two contexts never hold the same raster;
     * otherwise a new compatible raster is created.
     */
    private static synchronized WritableRaster obtainRaster(ColorModel model, int width, int height) {
        if (model == cachedModel && cachedRaster != null) {
            WritableRaster ras = cachedRaster.get();
            if (ras != null && ras.getWidth() >= width && ras.getHeight() >= height) {
                cachedRaster = null;
                return ras;
            }
        }

        return model.createCompatibleWritableRaster(width, height);
    }

    /**
     * Keeps the cached raster when it is still alive and either covers both dimensions or has at
     * least as many pixels. For example, cached 200×100 against a new 150×150: height 100 < 150
     * and 20,000 < 22,500 pixels, so the new raster replaces it.
     */
    private static synchronized void cacheRaster(ColorModel model, WritableRaster raster) {
        if (cachedRaster != null) {
            WritableRaster cached = cachedRaster.get();
            if (cached != null) {
                int cw = cached.getWidth();
                int ch = cached.getHeight();
                int rw = raster.getWidth();
                int rh = raster.getHeight();
                if (cw >= rw && ch >= rh) return;
                if (cw*ch >= rw*rh) return;
            }
        }

        cachedModel = model;
        cachedRaster = new WeakReference<WritableRaster>(raster);
    }

    @Override
    public final void dispose()
    {
        // After this the raster is dropped here, so a later getRaster on this context obtains a
        // raster again through obtainRaster.
        if (raster != null) {
            cacheRaster(colorModel, raster);
            raster = null;
        }
    }

    @Override
    public ColorModel getColorModel() {
        return colorModel;
    }

    private ArgbColor colorAt(FloatPoint pt) {
        // Convert point to brush space coordinates
        FloatPoint gm = wrapper.transformPoint(pt);

        // Detect corresponding area/shape on the gradient
        HitRegion region = locator.locate(gm.getX(), gm.getY());
        // Points outside every mesh region are painted transparent black (ARGB 0).
        if (region == null) return ArgbColor.fromArgbInt(0);

        // Retrieve color for the pixel from the shader
        ArgbColor color = sampler.sample(gm.getX(), gm.getY(), region);
        return (color != null) ? color : ArgbColor.fromArgbInt(0);
    }

    /**
     * Returns true as soon as two neighbouring brush colors differ. An empty or one-element array
     * skips the loop and gives false.
     */
    private boolean hasVaryingColors(GradientBrush brush) {
        // Check whether there are any different colors in the path
        ArgbColor[] bp = brush.getColors();
        int lastColor = bp.length;
        for (int i = 0; i < lastColor-1; i++) {
            ArgbColor ip = bp[i];
            ArgbColor in = bp[i+1];
            if (!ip.equals(in)) return true;
        }
        return false;
    }

    private boolean hasFocusOffset() {
        // Any nonzero end-point coordinate counts as a focus offset; only (0, 0) means none.
        return brush.getEndPoint().getX() != 0 || brush.getEndPoint().getY() != 0;
    }

    private ArgbColor[] buildColors(GradientBrush brush, Path2 pathData) {
        // Fill in array of colors for the path
        ArgbColor[] colors = new ArgbColor[pathData.getPoints().length];
        ArgbColor[] bp = brush.getColors();
        int lastColor = bp.length;
        for (int i = 0; i < colors.length; i++) {
            // Points beyond the brush colors repeat the last brush color; 3 colors for 5 points
            // give c0, c1, c2, c2, c2.
            if (i < lastColor) colors[i] = bp[i];
            else colors[i] = colors[lastColor-1];
        }
        return colors;
    }

    private PixelSampler createSampler() {
        Blend blend = brush.getBlend();
        // Without a blend the priority is multi-color, then focus offset, then the
        // interpolation-color list shader.
        if (blend == null) {
            // Depending on shape color balance choose a shader
            if (multiColor) return new MultiColorShader(brush);
            if (focusOffset) return new FocusOffsetShader(brush);
            return new ListShader(brush);
        }

        float[] factors = blend.getFactors();
        float[] positions = blend.getPositions();

        // Brush has a blend with 2 colors
        boolean isTwoColor = factors.length == 1 && factors[0] == 1f && positions.length == 1 && positions[0] == 0f;
        if (isTwoColor) {
            // Depending on shape color balance choose a shader
            if (multiColor) return new TriColorShader(brush);
            if (focusOffset) return new AlphaAwareShader(brush);
            return new SingleColorShader(brush, this.colors);
        }

        // Brush blend is not a plain two-color one, use the sampled shaders
        if (multiColor) return new SampledMultiColorShader(brush);
        if (focusOffset) return new SampledFocusOffsetShader(brush);
        return new SampledShader(brush);
    }
}
