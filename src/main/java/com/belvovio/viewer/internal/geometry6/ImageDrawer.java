/*
 * Draws raster and metafile images onto the Graphics2D of the ImageGraphics passed to the
 * constructor. The public overloads reduce each request to three destination points (top-left,
 * top-right and bottom-left of a parallelogram) plus a source rectangle. For non-metafile images,
 * drawTransformed optionally crops and recolors the image through ImageSettings, then nudges the
 * points and source rectangle so their device positions land on whole units. drawPlaced then
 * builds a clip area and a layout matrix, and renderWithTransform paints the image through
 * paintImage. The Graphics2D transform and clip are shared state that several methods change for a
 * while and then restore, so the order of set and restore calls matters.
 */
package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.core.common.imaging.drawing.util.Defaults;
import com.belvovio.viewer.internal.core.common.imaging.drawing.geom.CurveHelper;
import com.belvovio.viewer.internal.core.common.imaging.drawing.geom.NativePath;
import com.belvovio.viewer.internal.core.common.imaging.drawing.ops.TransformRenderer;
import com.belvovio.viewer.internal.core.common.imaging.drawing.color.ColorConverter;
import com.belvovio.viewer.internal.core.common.imaging.drawing.color.ColorValue;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.IccProfiles;
import com.belvovio.viewer.internal.c.a.cd.g.values.ProfileTransform;
import com.belvovio.viewer.internal.c.a.cd.g.cache.CacheKey;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.c.a.cd.g.image.ClipContext;
import com.belvovio.viewer.internal.c.a.cd.g.image.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageSettings;
import com.belvovio.viewer.internal.c.a.cd.g.image.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.MetafileRecord;
import com.belvovio.viewer.internal.core.common.imaging.drawing.reflection2.RenderState;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.ifc.types.Holder;
import com.belvovio.viewer.internal.io.file.FileStream2;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Orchestrates image drawing for {@link ImageGraphics}, delegating to
 * smaller helpers for color effects, affine layout math, clipping, and
 * anti-artifact tuning.
 */
class ImageDrawer {
    /**
     * Owning graphics object. Its Graphics2D, world transform (getTransform4) and rendering
     * settings are read throughout, and its Graphics2D transform and clip are changed temporarily.
     */
    private final ImageGraphics context;

    ImageDrawer(ImageGraphics context) {
        this.context = context;
    }

    // ── Image placement ─────────────────────────────────────────

    /** Draws the image at the given point. */
    public void drawImage13(BaseImage image, IntPoint point) {
        drawImageAt(image, point.getX(), point.getY());
    }

    public void drawImage10(BaseImage image, FloatPoint point) {
        drawImageAt(image, point.getX(), point.getY());
    }

    /** Draws the image into the parallelogram defined by the first three points. */
    public void drawImage12(BaseImage image, IntPoint[] points) {
        // Integer points become float points and go through drawImage9, which passes noScale as
        // true, so renderWithTransform never resamples a downscaled raster on this path.
        drawImage9(image, FloatPoint.fromIntPoints(points));
    }

    public void drawImage9(BaseImage image, FloatPoint[] destPoints) {
        drawImage8(image, destPoints, true);
    }

    public void drawImage8(BaseImage image, FloatPoint[] destPoints, boolean noScale) {
        if (image == null) throw new ArgumentNullException2("Value of 'image' cannot be null");
        if (destPoints == null) throw new ArgumentNullException2("Value of 'destPoints' cannot be null");
        // Null checks come before the length check. Four points pass the length test but are then
        // rejected as not implemented, so only exactly three points reach drawing.
        int length = destPoints.length;
        if (length != 3 && length != 4) throw new ArgumentException2("Value of 'destPoints' is invalid");
        if (length > 3) throw new NotImplementedException2();

        // The source rectangle is the image's own bounds, requested with the same unit code 2 that
        // drawPlaced later receives as srcUnit.
        FloatRectangle imageBounds = image.getBounds(new int[]{2});
        float left = imageBounds.getX();
        float top = imageBounds.getY();
        float width = imageBounds.getWidth();
        float height = imageBounds.getHeight();

        // plainLayout starts from identity, so it holds only the world and base transforms and is
        // used to snap destination points. fullLayout also maps the source rectangle onto the
        // parallelogram and is used to snap the source rectangle's edges.
        AffineMatrix plainLayout = computeLayout(destPoints, imageBounds, false);
        AffineMatrix fullLayout = computeLayout(destPoints, imageBounds, true);

        // Each call receives a fresh copy because mapPoint inverts its matrix. The result is the
        // offset that moves the point so its device position rounds up to a whole unit.
        float[] o0 = mapPoint(destPoints[0].getX(), destPoints[0].getY(), plainLayout.copy());
        float o0x = o0[0], o0y = o0[1];

        float[] oOrigin = mapPoint(left, top, fullLayout.copy());
        float oOriginX = oOrigin[0], oOriginY = oOrigin[1];

        float[] o1 = mapPoint(destPoints[1].getX(), destPoints[1].getY(), plainLayout.copy());
        float o1x = o1[0], o1y = o1[1];

        float[] o2 = mapPoint(destPoints[2].getX(), destPoints[2].getY(), plainLayout.copy());
        float o2x = o2[0], o2y = o2[1];

        // Only the x of the snapped right edge and the y of the snapped bottom edge are needed,
        // one for each extent.
        float rightX = mapPoint(left + width, top, fullLayout.copy())[0];
        float bottomY = mapPoint(left, top + height, fullLayout.copy())[1];

        // Shifts the origin by its own snap offset and widens the extents by the far-edge offsets.
        // For example, left 0, width 100, oOriginX 0.25 and rightX 0.5 give x 0.25 and width
        // 100.25.
        FloatRectangle destBounds = new FloatRectangle(left + oOriginX, top + oOriginY,
                width - oOriginX + rightX, height - oOriginY + bottomY);

        // Each destination point moves by the offset computed for that point, keeping all three
        // corners on the device grid.
        FloatPoint[] newPoints = {
                new FloatPoint(destPoints[0].getX() + o0x, destPoints[0].getY() + o0y),
                new FloatPoint(destPoints[1].getX() + o1x, destPoints[1].getY() + o1y),
                new FloatPoint(destPoints[2].getX() + o2x, destPoints[2].getY() + o2y)
        };

        // toRasterImage may redraw the image into a slightly larger raster before placement.
        // Effects stay enabled, and noScale passes through from the caller.
        drawPlaced(toRasterImage(image), newPoints, destBounds, 2, true, noScale);
    }

    /** Draws the image into the given rectangle. */
    public void drawImage5(BaseImage image, IntRectangle rect) {
        // The rectangle becomes its top-left, top-right and bottom-left corners. buildQuad later
        // derives the fourth corner from these three.
        drawImage12(image, new IntPoint[]{
                new IntPoint(rect.getX(), rect.getY()),
                new IntPoint(rect.getX() + rect.getWidth(), rect.getY()),
                new IntPoint(rect.getX(), rect.getY() + rect.getHeight())
        });
    }

    public void drawImageAt(BaseImage image, int x, int y) {
        drawImageAt(image, (float) x, (float) y);
    }

    public void drawImageAt(BaseImage image, float x, float y) {
        if (image == null) throw new ArgumentNullException2("Value of 'image' cannot be null");
        // The full image bounds serve as the view, with unit 2, so the whole image is drawn at its
        // natural size derived from its resolution.
        drawImageInView(image, x, y,
                image.getBounds(new int[]{2}).copy(), 2);
    }

    /** Draws the source rectangle {@code rect2} of the image into the destination rectangle {@code rect1}. */
    public void drawImage4(BaseImage image, IntRectangle rect1, IntRectangle rect2, int srcUnit) {
        drawImage3(image,
                FloatRectangle.fromIntRectangle(rect1),
                FloatRectangle.fromIntRectangle(rect2),
                srcUnit);
    }

    public void drawImage3(BaseImage image, FloatRectangle rect1, FloatRectangle rect2, int srcUnit) {
        // rect1 supplies the destination corners and rect2 is the source region. No settings are
        // applied, and noScale is true, so no downscale adjustment happens.
        drawTransformed(image, new FloatPoint[]{
                new FloatPoint(rect1.getX(), rect1.getY()),
                new FloatPoint(rect1.getX() + rect1.getWidth(), rect1.getY()),
                new FloatPoint(rect1.getX(), rect1.getY() + rect1.getHeight())
        }, rect2, srcUnit, null, true, true);
    }

    public void drawImage7(BaseImage image, FloatPoint[] destPoints, FloatRectangle destRect,
                           int srcUnit) {
        // Goes through drawImage6, which uses the six-argument drawTransformed, so noScale is
        // false and downscaled rasters may be resampled.
        drawImage6(image, destPoints, destRect, srcUnit, null);
    }

    /** Draws the image scaled to fill the given rectangle. */
    public void drawImageAt(BaseImage image, int x, int y, int width, int height) {
        drawImageAt(image, (float) x, (float) y, (float) width, (float) height);
    }

    public void drawImageAt(BaseImage image, float x, float y, float width, float height) {
        if (image == null) throw new ArgumentNullException2("Value of 'image' cannot be null");
        // The image is first resampled toward the target size by scaleImage. drawImage8 then uses
        // the resampled image's own bounds as the source, with noScale true.
        drawImage8(scaleImage(image, new FloatDimension(width, height)),
                new FloatPoint[]{
                        new FloatPoint(x, y),
                        new FloatPoint(x + width, y),
                        new FloatPoint(x, y + height)
                }, true);
    }

    /** Draws a rectangular portion of the image into the parallelogram. */
    public void drawImage11(BaseImage image, IntPoint[] points,
                            IntRectangle rect, int srcUnit, ImageSettings settings) {
        drawImage6(image,
                FloatPoint.fromIntPoints(points),
                FloatRectangle.fromIntRectangle(rect),
                srcUnit, settings);
    }

    public void drawImage6(BaseImage image, FloatPoint[] destPoints, FloatRectangle destRect,
                           int srcUnit, ImageSettings settings) {
        // The six-argument overload supplies noScale false, unlike drawImage3, which passes true.
        drawTransformed(image, destPoints, destRect, srcUnit, settings, true);
    }

    // ── Core draw pipeline ──────────────────────────────────────

    private void drawTransformed(BaseImage image, FloatPoint[] destPoints, FloatRectangle destRect,
                                 int srcUnit, ImageSettings settings, boolean useEffects, boolean noScale) {
        if (image == null) throw new ArgumentNullException2("Value of 'image' cannot be null");
        if (destPoints == null) throw new ArgumentNullException2("Value of 'destPoints' cannot be null");
        int length = destPoints.length;
        if (length != 3 && length != 4) throw new ArgumentException2("Value of 'destPoints' is invalid");
        // Same checks as drawImage8, plus srcUnit 1, which is refused for every path through this
        // method.
        if (length > 3) throw new NotImplementedException2();
        if (srcUnit == 1) throw new ArgumentException2("Invalid parameter", "srcUnit");

        // Metafiles skip every raster step here. The painter draws each record it is given and
        // returns true, so no record is filtered out.
        if (image instanceof Metafile2) {
            context.drawMetafile((Metafile2) image, destPoints, destRect, srcUnit,
                    new GraphicsWrapper.Painter() {
                        @Override
                        public boolean accepts(Metafile2 metafile, MetafileRecord record,
                                               GraphicsWrapper graphics, ClipContext clip) {
                            metafile.drawRecord(record.getType(), record, graphics);
                            return true;
                        }
                    });
            return;
        }

        // Converts the source rectangle from srcUnit to unit 2. For non-pixel units it is scaled
        // by the image DPI over the default DPI; an image at twice the default DPI doubles a 10x10
        // rectangle to 20x20, because getBounds2D keeps the scaled box.
        FloatRectangle destBounds = Defaults.resolveBounds(srcUnit, 2, destRect);
        if (!Defaults.isPixelUnit(srcUnit)) {
            Rectangle2D bounds2D = AffineTransform.getScaleInstance(
                    image.getDpiX() / Defaults.defaultDpiX(),
                    image.getDpiY() / Defaults.defaultDpiY()).createTransformedShape(destBounds.getBounds()).getBounds2D();
            destBounds = new FloatRectangle(bounds2D);
        }

        // Effect processing locks pixels, which needs a RasterBitmap, so any other image is
        // wrapped first.
        if (settings != null) {
            if (!(image instanceof RasterBitmap)) {
                image = new RasterBitmap(image);
            }
            if (settings.isInitialized()) {
                // A one-element array serves as an in/out parameter, so cropForEffects can replace
                // the source rectangle together with the image.
                FloatRectangle[] boundsHolder = {destBounds};
                image = cropForEffects((RasterBitmap) image, destPoints, boundsHolder, settings);
                destBounds = boundsHolder[0];
            }
            if (requiresEffects(settings)) {
                // The holder starts with an empty-keyed state, and applyEffects may replace it.
                // Only a non-empty result replaces the image with a new canvas of the same size
                // and resolution. Copying the resolution keeps the later DPI-based scaling
                // unchanged.
                Holder<RenderState> holder = new Holder<>(new RenderState(0L));
                applyEffects((RasterBitmap) image, holder, settings);
                if (holder.value != null && !((RenderState) holder.value).isEmpty()) {
                    RasterBitmap canvas = new RasterBitmap(image.getWidth11(), image.getHeight12());
                    canvas.setResolution(image.getDpiX(), image.getDpiY());
                    BitmapData2 lockedData = canvas.lockRegion(
                            new IntRectangle(0, 0, canvas.getWidth11(), canvas.getHeight12()),
                            3, 2498570, true);
                    // The data is assigned between lockRegion and unlockRegion, the same
                    // lock/unlock bracket applyEffects uses for its own reads.
                    lockedData.setData((RenderState) holder.value);
                    canvas.unlockRegion(lockedData);
                    image = canvas;
                }
            }
        }

        float left = destBounds.getX();
        float top = destBounds.getY();
        float width = destBounds.getWidth();
        float height = destBounds.getHeight();

        // Same snapping as drawImage8, but measured against the source rectangle as it stands
        // after unit conversion, cropping and effects rather than the raw image bounds.
        AffineMatrix plainLayout = computeLayout(destPoints, destBounds, false);
        AffineMatrix fullLayout = computeLayout(destPoints, destBounds, true);

        float[] o0 = mapPoint(destPoints[0].getX(), destPoints[0].getY(), plainLayout.copy());
        float o0x = o0[0], o0y = o0[1];

        float[] oOrigin = mapPoint(left, top, fullLayout.copy());
        float oOriginX = oOrigin[0], oOriginY = oOrigin[1];

        float[] o1 = mapPoint(destPoints[1].getX(), destPoints[1].getY(), plainLayout.copy());
        float o1x = o1[0], o1y = o1[1];

        float rightX = mapPoint(left + width, top, fullLayout.copy())[0];
        float[] o2 = mapPoint(destPoints[2].getX(), destPoints[2].getY(), plainLayout.copy());
        float o2x = o2[0], o2y = o2[1];

        float bottomY = mapPoint(left, top + height, fullLayout.copy())[1];

        FloatRectangle destBounds3 = new FloatRectangle(left + oOriginX, top + oOriginY,
                width - oOriginX + rightX, height - oOriginY + bottomY);

        FloatPoint[] newPoints = {
                new FloatPoint(destPoints[0].getX() + o0x, destPoints[0].getY() + o0y),
                new FloatPoint(destPoints[1].getX() + o1x, destPoints[1].getY() + o1y),
                new FloatPoint(destPoints[2].getX() + o2x, destPoints[2].getY() + o2y)
        };

        // Snapped points and the widened source rectangle are always handed over in unit 2, since
        // conversion already happened above.
        drawPlaced(toRasterImage(image), newPoints, destBounds3, 2, useEffects, noScale);
    }

    private void drawTransformed(BaseImage image, FloatPoint[] destPoints, FloatRectangle destRect,
                                 int srcUnit, ImageSettings settings, boolean useEffects) {
        // Defaults noScale to false, so callers of this overload get the downscale check in
        // renderWithTransform.
        drawTransformed(image, destPoints, destRect, srcUnit, settings, useEffects, false);
    }

    /** Draws an already-prepared image into a parallelogram. */
    void drawPlaced(BaseImage image, FloatPoint[] destPoints, FloatRectangle destRect,
                    int srcUnit, boolean useEffects, boolean noScale) {
        // drawPlaced is package-visible, so it repeats the argument checks rather than relying on
        // callers.
        if (image == null) throw new ArgumentNullException2("Value of 'image' cannot be null");
        if (destPoints == null) throw new ArgumentNullException2("Value of 'destPoints' cannot be null");
        int length = destPoints.length;
        if (length != 3 && length != 4) throw new ArgumentException2("Value of 'destPoints' is invalid");
        if (length > 3) throw new NotImplementedException2();
        if (srcUnit == 1) throw new ArgumentException2("Invalid parameter", "srcUnit");

        if (image instanceof Metafile2) {
            context.drawMetafile((Metafile2) image, destPoints, destRect, srcUnit,
                    new GraphicsWrapper.Painter() {
                        @Override
                        public boolean accepts(Metafile2 metafile, MetafileRecord record,
                                               GraphicsWrapper graphics, ClipContext clip) {
                            metafile.drawRecord(record.getType(), record, graphics);
                            return true;
                        }
                    });
            return;
        }

        // The clip is the parallelogram in device space, intersected with any existing clip. It is
        // computed before the layout matrix so it reflects the destination points as given.
        Area area = clipArea(destPoints);
        // The layout matrix is built from the source rectangle and the three points, as in
        // computeLayout's full variant.
        AffineMatrix layout = new AffineMatrix(destRect, destPoints);

        // Scale factors exist only when noScale is false; renderWithTransform reads them only
        // then. boundsOf supplies side lengths rather than an axis-aligned box.
        float[] scaleFactors = null;
        if (!noScale) {
            FloatRectangle bounds = boundsOf(destPoints);
            scaleFactors = computeScaleFactors(destPoints, bounds.getWidth(), bounds.getHeight(), destRect);
        }

        renderWithTransform(image, area, layout, useEffects, noScale, scaleFactors);
    }

    /**
     * Draws an already-prepared image with a pre-computed layout matrix.
     */
    void drawLayout(BaseImage image, AffineMatrix layout, boolean useEffects) {
        // Uses no clip area and no scaling, so only the supplied layout and the context transforms
        // decide placement.
        if (image == null) throw new ArgumentNullException2("Value of 'image' cannot be null");
        renderWithTransform(image, null, layout, useEffects, true, null);
    }

    private void renderWithTransform(BaseImage image, Area area, AffineMatrix layout,
                                     boolean useEffects, boolean noScale, float[] scales) {
        // The current transform and clip are captured before anything changes, and the finally
        // block restores both even if painting throws.
        AffineTransform savedTransform = context.getGraphics2D().getTransform();
        AffineTransform baseTransform = Defaults.createBaseTransform(context);
        Shape savedClip = context.getGraphics2D().getClip();
        context.getGraphics2D().setTransform(baseTransform);

        // A non-invertible layout, such as one from three collinear points, is replaced with
        // identity, so the image is drawn as if its layout were identity.
        if (!layout.isInvertible()) {
            layout = AffineMatrix.IDENTITY.copy();
        }

        try {
            // The layout is combined with the world transform using order code 1 and then appended
            // to a fresh base transform, mirroring computeLayout.
            layout.concatenate(context.getTransform4(), 1);
            AffineTransform combined = Defaults.createBaseTransform(context);
            combined.concatenate(layout.getTransform());
            AffineMatrix matrix = AffineMatrix.wrap(combined);

            // With smoothing on, applyOffset shifts the mapping by half a device unit and rebuilds
            // it from the image's corners.
            if (useEffects && context.isSmoothing()) {
                matrix = applyOffset(image, matrix, true, true);
            }

            if (!noScale) {
                image = adjustScale(image, scales, matrix);
            }

            // The clip is set while the base transform is active, so Graphics2D reads the area in
            // that space. The saved transform is restored just before painting, and the matrix
            // passed to paintImage already contains the base transform.
            if (area != null) {
                context.getGraphics2D().setClip(area);
            }

            context.getGraphics2D().setTransform(savedTransform);
            paintImage(image, matrix);
        } finally {
            context.getGraphics2D().setTransform(savedTransform);
            context.getGraphics2D().setClip(savedClip);
        }
    }

    /** Rounds all outline coordinates up to whole units. */
    public Area snapArea(Area area) {
        // An empty area is returned unchanged. Otherwise each coordinate is rounded to three
        // decimals before the ceiling, so 2.0004 becomes 2 rather than 3, while 2.3 becomes 3. The
        // segment types are reused, so the outline keeps its structure, including curve control
        // points.
        VectorPath path = VectorPath.fromShape(area);
        if (area.isEmpty()) {
            return area;
        }

        FloatPoint[] points = path.getPoints();
        byte[] types = path.getTypes();
        FloatPoint[] newPoints = new FloatPoint[points.length];

        for (int i = 0; i < points.length; i++) {
            float px = points[i].getX();
            float py = points[i].getY();
            float rx = Math.round(px * 1000.0f) / 1000.0f;
            float ry = Math.round(py * 1000.0f) / 1000.0f;
            float cx = (float) Math.ceil(rx);
            float cy = (float) Math.ceil(ry);
            newPoints[i] = new FloatPoint(cx, cy);
        }

        NativePath nativePath = new VectorPath(newPoints, types).getPath();
        return new Area(nativePath);
    }

    // ── Layout math ──────────────────────────────────────────────────────────

    private AffineMatrix computeLayout(FloatPoint[] destPoints, FloatRectangle destRect) {
        // Two-argument form always includes the source-to-parallelogram mapping.
        return computeLayout(destPoints, destRect, true);
    }

    private AffineMatrix computeLayout(FloatPoint[] destPoints, FloatRectangle destRect,
                                        boolean useTransform) {
        // When useTransform is false only the world and base transforms remain. A non-invertible
        // mapping falls back to identity, as in renderWithTransform.
        AffineMatrix layout = useTransform
                ? new AffineMatrix(destRect, destPoints)
                : AffineMatrix.IDENTITY.copy();
        if (!layout.isInvertible()) {
            layout = AffineMatrix.IDENTITY.copy();
        }
        layout.concatenate(context.getTransform4(), 1);
        AffineTransform transform = Defaults.createBaseTransform(context);
        transform.concatenate(layout.getTransform());
        return AffineMatrix.wrap(transform);
    }

    /**
     * Width is the length of side p0–p1 and height the length of side p0–p2, not the axis-aligned
     * extent. For (0,0), (3,4), (0,10) this gives width 5 and height 10.
     */
    private FloatRectangle boundsOf(FloatPoint[] destPoints) {
        FloatRectangle rect = new FloatRectangle();
        rect.setX(destPoints[0].getX());
        rect.setY(destPoints[0].getY());
        rect.setWidth(CurveHelper.distance(destPoints[1], destPoints[0]));
        rect.setHeight(CurveHelper.distance(destPoints[2], destPoints[0]));
        return rect;
    }

    /** Rescales a shrunk raster to the matrix scale for the interpolation modes that need it. */
    private BaseImage adjustScale(BaseImage image, float[] scales, AffineMatrix matrix) {
        // scales is non-null only when noScale is false, the only case in which
        // renderWithTransform calls this. Resampling happens only when either factor is below 1,
        // the image is a RasterBitmap, and the cap style is 2, 7 or 6. It then uses the matrix's
        // scale entries.
        if ((scales[0] < 1.0f || scales[1] < 1.0f) && image instanceof RasterBitmap
                && (context.getCapStyle() == 2 || context.getCapStyle() == 7 || context.getCapStyle() == 6)) {
            image = ImageGraphics.scaleRaster((RasterBitmap) image,
                    (float) matrix.getTransform().getScaleX(), (float) matrix.getTransform().getScaleY());
        }
        return image;
    }

    /**
     * Maps a point through {@code matrix}, rounds the result up to whole device
     * units and maps it back. Returns the offset this adds to the point.
     */
    private float[] mapPoint(float x, float y, AffineMatrix matrix) {
        // A second copy is taken because invert mutates the matrix. For example, with a scale of
        // 2, x 1.3 maps to 2.6, ceils to 3, and maps back to 1.5, so the offset is 0.2. For
        // negative device values the ceiling moves toward zero, so -1.5 becomes -1.
        AffineMatrix copy = matrix.copy();
        FloatPoint[] points = {new FloatPoint(x, y)};
        copy.transformPoints(points);
        float tx = points[0].getX();
        float ty = points[0].getY();

        float cx = (float) Math.ceil(tx);
        float cy = (float) Math.ceil(ty);
        FloatPoint[] ceilPoints = {new FloatPoint(cx, cy)};
        copy.invert();
        copy.transformPoints(ceilPoints);
        float bx = ceilPoints[0].getX();
        float by = ceilPoints[0].getY();
        return new float[]{bx - x, by - y};
    }

    // ── Point and region overloads ───────────────────────────────

    /** Draws the source rectangle {@code viewRect} of the image at the given point. */
    public void drawImageInView(BaseImage image, float x, float y, FloatRectangle viewRect,
                                int srcUnit) {
        if (image == null) throw new ArgumentNullException2("Value of 'image' cannot be null");
        if (srcUnit == 1) throw new ArgumentException2("Invalid parameter", "srcUnit");

        // origW and origH are captured before the DPI conversion, so the destination size starts
        // from the size in srcUnit.
        FloatRectangle view = Defaults.resolveBounds(srcUnit, 2, viewRect);
        float origW = view.getWidth();
        float origH = view.getHeight();

        if (!Defaults.isPixelUnit(srcUnit)) {
            Rectangle2D bounds2D = AffineTransform.getScaleInstance(
                    image.getDpiX() / Defaults.defaultDpiX(),
                    image.getDpiY() / Defaults.defaultDpiY()).createTransformedShape(view.getBounds()).getBounds2D();
            view = new FloatRectangle(bounds2D);
        }

        float viewLeft = view.getX();
        float viewTop = view.getY();
        float viewWidth = view.getWidth();
        float viewHeight = view.getHeight();

        float dw, dh;
        // Destination size has three cases. When getJoinStyle() and srcUnit both pass isPixelUnit,
        // the width is origW times getLineWidth() over the image DPI; for example, 100 at 150 over
        // 300 gives 50. Otherwise Defaults.scaleLength converts from unit 2 using the image DPI or
        // the default DPI.
        if (Defaults.isPixelUnit(context.getJoinStyle()) && Defaults.isPixelUnit(srcUnit)) {
            dw = origW * (context.getLineWidth() / image.getDpiX());
            dh = origH * (context.getMiterLimit() / image.getDpiY());
        } else if (Defaults.isPixelUnit(srcUnit)) {
            dw = (float) Defaults.scaleLength(2, context.getJoinStyle(), origW, image.getDpiX(), context.getLineWidth());
            dh = (float) Defaults.scaleLength(2, context.getJoinStyle(), origH, image.getDpiY(), context.getMiterLimit());
        } else {
            dw = (float) Defaults.scaleLength(2, context.getJoinStyle(), origW, Defaults.defaultDpiX(), context.getLineWidth());
            dh = (float) Defaults.scaleLength(2, context.getJoinStyle(), origH, Defaults.defaultDpiY(), context.getMiterLimit());
        }

        // Every join style except 1 divides by getOpacity(). toDeviceSize multiplies by it under
        // the same condition, so the two cancel when sizes are converted back.
        if (context.getJoinStyle() != 1) {
            dw /= context.getOpacity();
            dh /= context.getOpacity();
        }

        FloatPoint[] points = {
                new FloatPoint(x, y),
                new FloatPoint(x + dw, y),
                new FloatPoint(x, y + dh)
        };
        // Uses only the world and base transforms, so snapping aligns the destination points with
        // device units.
        AffineMatrix layout = computeLayout(points, view, false);
        // Keeps the quadrant and general rotation bits of the AffineTransform type. Snapping is
        // applied only when neither bit is set; rotated layouts keep the unsnapped points and the
        // DPI-converted view.
        int flip = layout.getTransform().getType() & 24;
        float o0x, o0y, dx1, dy1, dx2, dy2;

        // The origin offset is converted to source units to shift the view. The offsets for points
        // 1 and 2 are taken relative to it, so they measure how much the far edges snap beyond the
        // origin.
        float[] o0 = mapPoint(points[0].getX(), points[0].getY(), layout.copy());
        o0x = o0[0];
        o0y = o0[1];
        float[] oDev = toDeviceSize(o0x, o0y, image);
        float oDevX = oDev[0], oDevY = oDev[1];

        float[] o1 = mapPoint(points[1].getX(), points[1].getY(), layout.copy());
        dx1 = o1[0] - o0x;
        dy1 = o1[1] - o0y;
        float[] o2 = mapPoint(points[2].getX(), points[2].getY(), layout.copy());
        dx2 = o2[0] - o0x;
        dy2 = o2[1] - o0y;

        float sx = toDeviceSize(dx1, dy1, image)[0];
        float sy = toDeviceSize(dx2, dy2, image)[1];

        if (flip == 0) {
            // With x 10, dw 50, o0x 0.2 and o1[0] 0.5, dx1 is 0.3 and the new corners are 10.2 and
            // 60.5, which are exactly each point plus its own snap offset.
            view = new FloatRectangle(viewLeft + oDevX, viewTop + oDevY, viewWidth + sx, viewHeight + sy);
            points = new FloatPoint[]{
                    new FloatPoint(x + o0x, y + o0y),
                    new FloatPoint(x + o0x + dw + dx1, y + o0y),
                    new FloatPoint(x + o0x, y + o0y + dh + dy2)
            };
        }

        // noScale is false here, so drawPlaced computes scale factors and a downscaled raster may
        // be resampled.
        drawPlaced(toRasterImage(image), points, view, 2, true, false);
    }

    /** Draws the source rectangle (x, y, width, height) of the image into {@code rect}. */
    public void drawImage2(BaseImage image, IntRectangle rect, int x, int y,
                           int width, int height, int srcUnit) {
        drawImage4(image, rect.copy(), new IntRectangle(x, y, width, height), srcUnit);
    }

    /** Draws the source rectangle (x, y, width, height) of the image into {@code rect} with image settings. */
    public void drawImageRegion(BaseImage image, IntRectangle rect,
                                int x, int y, int width, int height, int srcUnit,
                                ImageSettings settings) {
        // Unlike drawImage2, this goes through the six-argument drawTransformed, so settings apply
        // and noScale is false.
        drawTransformed(image,
                FloatPoint.fromIntPoints(new IntPoint[]{
                        new IntPoint(rect.getX(), rect.getY()),
                        new IntPoint(rect.getX() + rect.getWidth(), rect.getY()),
                        new IntPoint(rect.getX(), rect.getY() + rect.getHeight())
                }),
                new FloatRectangle(x, y, width, height),
                srcUnit, settings, true);
    }

    private void paintImage(BaseImage image, AffineMatrix layout) {
        // The current clip is snapped outward to whole units before painting. A null clip stays
        // null.
        Shape clip = context.getGraphics2D().getClip();
        if (clip != null) {
            clip = snapArea(new Area(clip));
        }
        context.getGraphics2D().setClip(clip);
        if (image instanceof Metafile2) {
            ((Metafile2) image).drawTransformed(context, layout.getTransform());
        } else {
            // A NaN determinant means the matrix cannot place the image, so a newly constructed
            // matrix replaces it.
            if (Double.isNaN(layout.getTransform().getDeterminant())) {
                layout = new AffineMatrix();
            }
            // The target's pixel format decides the route. A target with transparency draws the
            // frame's image through the matrix directly; otherwise TransformRenderer pre-renders
            // the transformed bitmap, which is drawn at the origin. That branch casts, so it
            // expects a RasterBitmap.
            if (BaseImage.hasTransparency(context.image.getPixelFormat())) {
                context.getGraphics2D().drawImage(
                        image.getFrameHolder().getImageHolder().getBufferedImage(), layout.getTransform(), null);
            } else {
                BufferedImage bitmap = new TransformRenderer(layout.getTransform(), 3).render(((RasterBitmap) image).getBufferedImage(), null);
                context.getGraphics2D().drawImage(bitmap, null, 0, 0);
            }
        }
    }

    // ── Color effects pipeline ───────────────────────────────────

    private boolean requiresEffects(ImageSettings settings) {
        if (settings == null) {
            return false;
        }
        // Slot 1 is primary and slot 0 is the fallback. Each effect takes its values from the
        // primary slot when the primary sets that effect, otherwise from the fallback, while the
        // visible and locked flags are read only from the primary.
        ImageSettings.SlotSettings primary = settings.getSlot(1);
        if (primary == null) {
            return false;
        }
        ImageSettings.SlotSettings fallback = settings.getSlot(0);

        ImageSettings.SlotSettings itemSlot = primary.items != null && primary.items.length > 0 ? primary : fallback;
        ImageSettings.SlotSettings scaleSlot = primary.scale != 0.0f ? primary : fallback;
        ImageSettings.SlotSettings rangeSlot = primary.targetRect.isEmpty() || primary.sourceRect.isEmpty() ? fallback : primary;
        ImageSettings.SlotSettings penSlot = primary.pen != null ? primary : fallback;

        if ((itemSlot.items != null && itemSlot.items.length > 0) || scaleSlot.scale != 0.0f
                || primary.visible || primary.locked
                || (!primary.targetRect.isEmpty() && !primary.sourceRect.isEmpty())
                || penSlot.pen != null) {
            return true;
        }
        // Reached only when the primary has no complete range, so a range defined only in the
        // fallback slot still enables effects.
        if (!rangeSlot.sourceRect.isEmpty() && !rangeSlot.targetRect.isEmpty()) {
            return true;
        }
        return penSlot.pen != null;
    }

    /**
     * Applies color effects (color remapping, scaling, threshold, color profile,
     * color-key transparency, color matrix) to the raster bitmap.
     */
    private void applyEffects(RasterBitmap raster, Holder<RenderState> holder,
                              ImageSettings settings) {
        BitmapData2 workData = null;

        ArgbColor.empty.copy();

        // Early exits leave the holder's initial state untouched, so drawTransformed then skips
        // the replacement canvas.
        if (raster == null || holder == null || settings == null) {
            return;
        }

        ImageSettings.SlotSettings primary = settings.getSlot(1);
        if (primary == null) {
            return;
        }
        ImageSettings.SlotSettings fallback = settings.getSlot(0);

        // Same slot selection as requiresEffects, but the lock condition below tests the range of
        // rangeSlot rather than the primary.
        ImageSettings.SlotSettings itemSlot = primary.items != null && primary.items.length > 0 ? primary : fallback;
        ImageSettings.SlotSettings scaleSlot = primary.scale != 0.0f ? primary : fallback;
        ImageSettings.SlotSettings rangeSlot = primary.targetRect.isEmpty() || primary.sourceRect.isEmpty() ? fallback : primary;
        ImageSettings.SlotSettings penSlot = primary.pen != null ? primary : fallback;

        // ── Lock bitmap and work on a copy ──
        if ((itemSlot.items != null && itemSlot.items.length > 0) || scaleSlot.scale != 0.0f
                || primary.visible || primary.locked
                || (!rangeSlot.targetRect.isEmpty() && !rangeSlot.sourceRect.isEmpty())
                || penSlot.pen != null) {
            // The original's locked data becomes the holder's baseline state. A second
            // RasterBitmap built from the frame's BufferedImage is locked with the same rectangle
            // and format codes and becomes workData, whose buffer the later loops edit.
            IntRectangle bounds = new IntRectangle(0, 0, raster.getWidth11(), raster.getHeight12());
            BitmapData2 lockedBitmap = raster.lockRegion(bounds, 3, 2498570);
            holder.value = lockedBitmap.getData();

            RasterBitmap copyRaster = new RasterBitmap(BaseImage.create(
                    raster.getFrame().getBufferedImage(), raster.getRawFormat(), raster.getPixelFormat()));
            workData = copyRaster.lockRegion(bounds, 3, 2498570);
            lockedBitmap.copyFrom(workData);
            copyRaster.unlockRegion(workData);
            raster.unlockRegion(lockedBitmap);
        }

        boolean changed = false;
        BitmapData2 data = workData;
        // Each pixel is four bytes in blue, green, red, alpha order, as the comparisons below
        // show. Rows advance by the stride rather than by width times four.
        byte[] pixels = data != null ? (byte[]) data.getData().getBuffer().getArray() : null;

        // ── Items: color replacement ──
        if (itemSlot.items != null) {
            int rowOffset = 0;
            int[] px = new int[4];
            for (int y = 0; y < data.getHeight(); y++) {
                int offset = rowOffset;
                for (int x = 0; x < data.getWidth(); x++) {
                    px[0] = pixels[offset];
                    px[1] = pixels[offset + 1];
                    px[2] = pixels[offset + 2];
                    px[3] = pixels[offset + 3];

                    for (int k = 0; k < itemSlot.items.length; k++) {
                        ArgbColor sourceColor = itemSlot.items[k].getSource();
                        ArgbColor targetColor = itemSlot.items[k].getTarget();
                        if ((px[0] & 0xFF) == (sourceColor.getBlue() & 0xFF)
                                && (px[1] & 0xFF) == (sourceColor.getGreen() & 0xFF)
                                && (px[2] & 0xFF) == (sourceColor.getRed() & 0xFF)
                                && (px[3] & 0xFF) == (sourceColor.getAlpha() & 0xFF)) {
                            pixels[offset] = targetColor.getBlue();
                            pixels[offset + 1] = targetColor.getGreen();
                            pixels[offset + 2] = targetColor.getRed();
                            pixels[offset + 3] = targetColor.getAlpha();
                            changed = true;
                        }
                    }
                    offset += 4;
                }
                rowOffset += data.getStride();
            }
        }

        // ── Scale ──
        if (scaleSlot != null && scaleSlot.scale > 0.0f && scaleSlot.scale != 1.0f) {
            double factor = scaleSlot.scale;
            changed = true;
            int rowOffset = 0;
            for (int y = 0; y < data.getHeight(); y++) {
                int offset = rowOffset;
                for (int x = 0; x < data.getWidth(); x++) {
                    pixels[offset] = (byte) Defaults.scaleByte(pixels[offset], factor);
                    pixels[offset + 1] = (byte) Defaults.scaleByte(pixels[offset + 1], factor);
                    pixels[offset + 2] = (byte) Defaults.scaleByte(pixels[offset + 2], factor);
                    pixels[offset + 3] = (byte) Defaults.scaleByte(pixels[offset + 3], factor);
                    offset += 4;
                }
                rowOffset += data.getStride();
            }
        }

        // ── Visible: threshold ──
        if (primary.visible) {
            // The threshold comes from the fractional part of the opacity. 0.25 gives 63.75, -0.25
            // gives 0.75 times 255, which is 191.25, and a whole positive value gives 255, so
            // every channel becomes 0. An opacity of 0 gives threshold 0, so any nonzero channel
            // becomes 255. Alpha is left alone.
            float frac = primary.opacity - (int) primary.opacity;
            float threshold = (frac < 0.0f ? 1.0f + frac : frac) * 255.0f;
            if (frac == 0.0f && primary.opacity > 0.0f) {
                threshold = 255.0f;
            }
            changed = true;
            int rowOffset = 0;
            for (int y = 0; y < data.getHeight(); y++) {
                int offset = rowOffset;
                for (int x = 0; x < data.getWidth(); x++) {
                    pixels[offset] = (byte) (((pixels[offset] & 0xFF) > threshold) ? 255 : 0);
                    pixels[offset + 1] = (byte) (((pixels[offset + 1] & 0xFF) > threshold) ? 255 : 0);
                    pixels[offset + 2] = (byte) (((pixels[offset + 2] & 0xFF) > threshold) ? 255 : 0);
                    offset += 4;
                }
                rowOffset += data.getStride();
            }
        }

        // ── Locked: ICC color profile + complement ──
        if (primary.locked) {
            changed = true;
            // The source profile is the system profile. The destination is the file named by
            // label, which must be an existing absolute file or the call throws, or the SWOP
            // profile when label is null.
            OutputSink srcSink = IccProfiles.createSystemProfile().getSink();
            OutputSink dstSink;
            if (primary.label != null) {
                File file = new File(primary.label);
                if (file.isFile() && file.isAbsolute() && file.exists()) {
                    dstSink = new FileStream2(primary.label, 3);
                } else {
                    throw new NotImplementedException2("File path is not exist or is not absolute. Color-profile's filepath must be absolute.");
                }
            } else {
                dstSink = IccProfiles.createSwopProfile().getSink();
            }
            ProfileTransform transform = new ProfileTransform(srcSink, dstSink);

            int rowOffset = 0;
            int rows = data.getHeight();
            int cols = data.getWidth();
            for (int y = 0; y < rows; y++) {
                int offset = rowOffset;
                for (int x = 0; x < cols; x++) {
                    int alpha = pixels[offset + 3] & 0xFF;
                    int red = pixels[offset + 2] & 0xFF;
                    int green = pixels[offset + 1] & 0xFF;
                    int blue = pixels[offset] & 0xFF;
                    ColorValue color = ColorConverter.convert(alpha, red, green, blue, transform);
                    float value = 0.0f;
                    // count selects which converted component is used, and the result is stored
                    // inverted as gray. A value of 0.2 gives 204. Any count outside 0 to 3 leaves
                    // value at 0, giving white. Alpha is kept.
                    if (primary.count == 0) {
                        value = (color.getComponent0() & 0xFF) / 255.0f;
                    } else if (primary.count == 1) {
                        value = (color.getComponent1() & 0xFF) / 255.0f;
                    } else if (primary.count == 2) {
                        value = (color.getComponent2() & 0xFF) / 255.0f;
                    } else if (primary.count == 3) {
                        value = (color.getComponent3() & 0xFF) / 255.0f;
                    }
                    byte gray = (byte) ((1.0f - value) * 255.0f);
                    pixels[offset] = gray;
                    pixels[offset + 1] = gray;
                    pixels[offset + 2] = gray;
                    offset += 4;
                }
                rowOffset += data.getStride();
            }
        }

        int[] pixel = new int[4];

        // ── Range: alpha masking ──
        if (!rangeSlot.sourceRect.isEmpty() && !rangeSlot.targetRect.isEmpty()) {
            int lowBlue = rangeSlot.sourceRect.getBlue() & 0xFF;
            int highBlue = rangeSlot.targetRect.getBlue() & 0xFF;
            int lowGreen = rangeSlot.sourceRect.getGreen() & 0xFF;
            int highGreen = rangeSlot.targetRect.getGreen() & 0xFF;
            int lowRed = rangeSlot.sourceRect.getRed() & 0xFF;
            int highRed = rangeSlot.targetRect.getRed() & 0xFF;
            int rows = workData.getHeight();
            int cols = workData.getWidth();

            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < cols; x++) {
                    workData.readPixel(x, y, pixel);
                    int pxBlue = pixel[0] & 0xFF;
                    int pxGreen = pixel[1] & 0xFF;
                    int pxRed = pixel[2] & 0xFF;
                    if (pxBlue >= lowBlue && pxBlue <= highBlue
                            && pxGreen >= lowGreen && pxGreen <= highGreen
                            && pxRed >= lowRed && pxRed <= highRed) {
                        pixels[(y * cols + x) * 4 + 3] = 0;
                    }
                }
            }
            changed = true;
        }

        // ── Pen: color-matrix transform ──
        if (penSlot.pen != null) {
            int rowOffset = 0;
            int penIndex = penSlot.penIndex;
            int rows = data.getHeight();
            int cols = data.getWidth();
            for (int y = 0; y < rows; y++) {
                int offset = rowOffset;
                for (int x = 0; x < cols; x++) {
                    int blue = pixels[offset] & 0xFF;
                    int green = pixels[offset + 1] & 0xFF;
                    int red = pixels[offset + 2] & 0xFF;
                    int alpha = pixels[offset + 3] & 0xFF;

                    ColorMatrix2 colorMatrix;
                    // penIndex 0 applies pen to every pixel. Otherwise non-gray pixels use pen,
                    // while gray pixels (blue, green and red equal) are skipped for penIndex 1 and
                    // use brush for any other value.
                    if (penIndex == 0 || blue != green || blue != red) {
                        colorMatrix = penSlot.pen;
                    } else if (penIndex == 1) {
                        offset += 4;
                        continue;
                    } else {
                        colorMatrix = penSlot.brush;
                    }

                    // The matrix acts on a row vector (R, G, B, A, 255), so component j sums R·M0j
                    // + G·M1j + B·M2j + A·M3j + 255·M4j. Alpha is computed first; with M33 1, M43
                    // -1 and alpha 255 it truncates to 0, and the pixel is cleared entirely.
                    int c3 = (int) (red * colorMatrix.getM03() + green * colorMatrix.getM13()
                            + blue * colorMatrix.getM23() + alpha * colorMatrix.getM33() + 255.0f * colorMatrix.getM43());
                    if (c3 == 0) {
                        pixels[offset] = 0;
                        pixels[offset + 1] = 0;
                        pixels[offset + 2] = 0;
                        pixels[offset + 3] = 0;
                        offset += 4;
                    } else {
                        int c0 = (int) (red * colorMatrix.getM00() + green * colorMatrix.getM10()
                                + blue * colorMatrix.getM20() + alpha * colorMatrix.getM30() + 255.0f * colorMatrix.getM40());
                        int c1 = (int) (red * colorMatrix.getM01() + green * colorMatrix.getM11()
                                + blue * colorMatrix.getM21() + alpha * colorMatrix.getM31() + 255.0f * colorMatrix.getM41());
                        int c2 = (int) (red * colorMatrix.getM02() + green * colorMatrix.getM12()
                                + blue * colorMatrix.getM22() + alpha * colorMatrix.getM32() + 255.0f * colorMatrix.getM42());

                        // Results are clamped to 0..255. A negative alpha clamps to 0 but keeps
                        // its computed colors, unlike an alpha of exactly 0. Output is written
                        // back in blue, green, red, alpha order.
                        int c0Hi = c0 > 255 ? 255 : c0;
                        int c1Hi = c1 > 255 ? 255 : c1;
                        int c2Hi = c2 > 255 ? 255 : c2;
                        int c3Hi = c3 > 255 ? 255 : c3;
                        int c0Lo = c0 < 0 ? 0 : c0Hi;
                        int c1Lo = c1 < 0 ? 0 : c1Hi;
                        int c2Lo = c2 < 0 ? 0 : c2Hi;
                        int c3Lo = c3 < 0 ? 0 : c3Hi;
                        pixels[offset] = (byte) c2Lo;
                        pixels[offset + 1] = (byte) c1Lo;
                        pixels[offset + 2] = (byte) c0Lo;
                        pixels[offset + 3] = (byte) c3Lo;
                        offset += 4;
                    }
                }
                rowOffset += data.getStride();
            }
            changed = true;
        }

        // The holder gets a new state keyed from the edited pixel buffer only when some effect
        // ran. Otherwise it keeps the baseline set when locking.
        if (changed) {
            holder.value = new RenderState(CacheKey.forObject(pixels));
        }
    }

    /**
     * When the destination rectangle runs past the raster, either tiles the
     * raster with the settings' wrap mode and crops the result, or fills the
     * destination with a solid brush of the settings' color.
     */
    private RasterBitmap cropForEffects(RasterBitmap raster, FloatPoint[] destPoints,
                                        FloatRectangle[] rects, ImageSettings settings) {
        if (settings == null) return raster;

        FloatRectangle rect = rects[0];
        Rectangle2D bounds2D = rect.getBounds().getBounds2D();
        // Acts only when the source rectangle's right or bottom edge passes the raster's size.
        // Otherwise both the raster and the rectangle are returned unchanged.
        if (bounds2D.getX() + bounds2D.getWidth() > raster.getWidth11()
                || bounds2D.getY() + bounds2D.getHeight() > raster.getHeight12()) {
            if (settings.mode != 4) {
                // Offsets beyond the raster wrap by modulo, but only when strictly greater, so x
                // equal to the width stays as it is. For a 100-wide raster, x 250 becomes 50; y 30
                // in an 80-high raster gives clip rectangle (0, 30, 100, 50).
                float x = rect.getX() > raster.getWidth11()
                        ? rect.getX() % raster.getWidth11() : rect.getX();
                float y = rect.getY() > raster.getHeight12()
                        ? rect.getY() % raster.getHeight12() : rect.getY();
                float h = raster.getHeight12() - y;
                FloatRectangle clipRect = new FloatRectangle(0.0f, y, raster.getWidth11(), h);

                TexturePaintBrush brush = new TexturePaintBrush(raster, settings.mode, clipRect);
                // The canvas is widened by x so that cropping from x leaves exactly the requested
                // width. The rectangle is then reset to the cropped raster's full bounds, because
                // the content now starts at the origin.
                float newWidth = rects[0].getWidth() + x;
                float newHeight = rects[0].getHeight();
                RasterBitmap canvas = new RasterBitmap(Math.round(newWidth), Math.round(newHeight));
                GraphicsWrapper.create(canvas).strokeTextRectangleF(
                        brush, 0.0f, 0.0f, newWidth, newHeight);

                raster = canvas.crop(new IntRectangle(
                        Math.round(x), 0,
                        Math.round(rects[0].getWidth()),
                        Math.round(rects[0].getHeight())));

                rects[0] = new FloatRectangle(0.0f, 0.0f,
                        raster.getWidth11(), raster.getHeight12());
            } else if (settings.bounds != null) {
                // In mode 4 with a bounds color, the destination is filled through the context
                // with a solid brush under the layout. The raster and rectangle are not changed.
                AffineMatrix layout = computeLayout(destPoints, rect);
                DefaultGraphics graphics = new DefaultGraphics(rect.copy());
                graphics.setBounds(new IntRectangle(0, 0, raster.getWidth11(), raster.getHeight12()));
                graphics.setTransform(layout);
                context.fillWithBrush(new SolidBrush2(settings.bounds), graphics);
            }
        }
        return raster;
    }

    // ── Clip helpers ─────────────────────────────────────────────

    private Area clipArea(FloatPoint[] destPoints) {
        // The existing clip is read after the base transform is set, so getClip reports it in that
        // space. The area is moved through the saved transform only when a clip exists. The
        // transform is restored before returning but not in a finally block.
        AffineTransform savedTransform = context.getGraphics2D().getTransform();
        context.getGraphics2D().setTransform(Defaults.createBaseTransform(context));
        Shape savedClip = context.getGraphics2D().getClip();
        VectorPath path = buildQuad(destPoints);
        Area area = new Area(path.getPath().toShape()).createTransformedArea(context.getTransform4().getTransform());
        if (savedClip != null) {
            area = area.createTransformedArea(savedTransform);
            area.intersect(new Area(savedClip));
        }
        context.getGraphics2D().setTransform(savedTransform);
        return area;
    }

    private VectorPath buildQuad(FloatPoint[] destPoints) {
        // The fourth corner is p1 + p2 - p0; for (0,0), (10,0), (0,5) it is (10,5). The order p0,
        // p1, fourth, p2 traces the perimeter without crossing.
        FloatPoint fourth = new FloatPoint(
                destPoints[1].getX() + destPoints[2].getX() - destPoints[0].getX(),
                destPoints[1].getY() + destPoints[2].getY() - destPoints[0].getY());
        VectorPath path = new VectorPath();
        path.addLinePath(new FloatPoint[]{destPoints[0], destPoints[1], fourth, destPoints[2]});
        path.close();
        return path;
    }

    private static AffineMatrix applyOffset(BaseImage image, AffineMatrix matrix,
                                            boolean centerX, boolean centerY) {
        // An identity matrix is returned unchanged, so untransformed drawing is not shifted.
        if (matrix.isIdentity()) {
            return matrix;
        }
        if (centerX || centerY) {
            // Translates by minus half of each axis's scale plus shear, using order code 1. A pure
            // scale of 2 gives (-1, -1). The image's corners are then mapped, shifted by half a
            // unit and used to rebuild the matrix from the image rectangle.
            matrix.translate5(
                    centerX ? -(float) (matrix.getTransform().getScaleX()
                            + matrix.getTransform().getShearX()) / 2.0f : 0.0f,
                    centerY ? -(float) (matrix.getTransform().getScaleY()
                            + matrix.getTransform().getShearY()) / 2.0f : 0.0f, 1);
        }
        FloatPoint[] corners = {
                new FloatPoint(0.0f, 0.0f),
                new FloatPoint(image.getWidth11(), 0.0f),
                new FloatPoint(0.0f, image.getHeight12())
        };
        matrix.transformPoints(corners);
        for (int i = 0; i < corners.length; i++) {
            corners[i].setX(corners[i].getX() + 0.5f);
            corners[i].setY(corners[i].getY() + 0.5f);
        }
        return new AffineMatrix(
                FloatRectangle.fromIntRectangle(new IntRectangle(0, 0, image.getWidth11(), image.getHeight12())),
                corners);
    }

    private float[] toDeviceSize(float x, float y, BaseImage image) {
        // Converts from the context unit to unit 2 and multiplies by getOpacity() for the same
        // join styles drawImageInView divides for. Images below the default DPI are scaled down
        // further by their DPI ratio.
        float dx = (float) Defaults.scaleLength(context.getJoinStyle(), 2, x,
                context.getLineWidth(), Defaults.defaultDpiX());
        float dy = (float) Defaults.scaleLength(context.getJoinStyle(), 2, y,
                context.getMiterLimit(), Defaults.defaultDpiY());
        if (context.getJoinStyle() != 1) {
            dx *= context.getOpacity();
            dy *= context.getOpacity();
        }
        if (image.getDpiX() < Defaults.defaultDpiX()) {
            dx *= image.getDpiX() / Defaults.defaultDpiX();
        }
        if (image.getDpiY() < Defaults.defaultDpiX()) {
            dy *= image.getDpiY() / Defaults.defaultDpiX();
        }
        return new float[]{dx, dy};
    }

    private BaseImage toRasterImage(BaseImage image) {
        // Metafiles and interpolation settings 2, 7 and 6 keep the original image. Anything else
        // is redrawn at the origin into a raster one pixel larger in each dimension, leaving an
        // extra column and row beyond the image.
        if (image instanceof Metafile2) {
            return image;
        }
        if (context.interpolationSetting.intValue() == 2
                || context.interpolationSetting.intValue() == 7
                || context.interpolationSetting.intValue() == 6) {
            return image;
        }
        RasterBitmap raster = new RasterBitmap(image.getWidth11() + 1, image.getHeight12() + 1);
        GraphicsWrapper canvas = GraphicsWrapper.create(raster);
        canvas.getGraphics2D().drawImage(
                image.getFrame().getBufferedImage(),
                new AffineTransform(), null);
        canvas.dispose();
        return raster;
    }

    /** Resamples a raster down toward the target size when the current rendering settings call for it. */
    private BaseImage scaleImage(BaseImage image, FloatDimension size) {
        int width = image.getFrame().getBufferedImage().getWidth(null);
        int height = image.getFrame().getBufferedImage().getHeight(null);
        double scaleX = (double) size.getWidth() / width;
        double scaleY = (double) size.getHeight() / height;

        // roundScale's result of -1 is the case that can enable resizing below. The interpolation
        // flag is 1 unless the nearest-neighbor hint is set, including when no hint is set at all.
        int xRound = Defaults.roundScale(scaleX, 1.0);
        int yRound = Defaults.roundScale(scaleY, 1.0);
        int interp = context.getGraphics2D().getRenderingHints().get(
                RenderingHints.KEY_INTERPOLATION) != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR ? 1 : 0;
        double[] absScale = {Math.abs(scaleX), Math.abs(scaleY)};

        // resample is 0 whenever the image is not a RasterBitmap or neither rounded scale is -1,
        // and in several combinations of interpolation, composite mode, font style and cap style.
        // It is 1 only when none of these hold.
        int resample = ((context.interpolationSetting.intValue() == 1
                && context.getCompositeMode() == 3
                && context.getFontStyle() == 0)
                || !(image instanceof RasterBitmap)
                || xRound != -1 && yRound != -1
                || (interp == 0
                || context.getCompositeMode() == 3
                || context.getCompositeMode() == -1
                || context.getFontStyle() == -1)
                && (interp == 0
                || context.getFontStyle() == 0
                || context.getFontStyle() == -1)
                && (context.getCapStyle() != 3
                || context.getCompositeMode() != 3
                || context.getFontStyle() != 0)) ? 0 : 1;

        if (context.interpolationSetting.intValue() == 3
                && (context.getAntialiasSetting() == 3 || context.getAntialiasSetting() == 0)
                && context.getFontStyle() == 0) {
            return image;
        }

        // By operator precedence, resizing happens when resample is 1, or when a rounded scale is
        // -1 for a shrinking raster whose cap style is 2, 7 or 6. Only shrinking axes change: a
        // 200x100 image aimed at 50x300 resizes to 50x100. A dimension that truncates to 0 skips
        // resizing.
        if (resample != 0 || (xRound == -1 || yRound == -1)
                && image instanceof RasterBitmap
                && (absScale[0] < 1.0 || absScale[1] < 1.0)
                && context.getCapStyle() != 5
                && (context.getCapStyle() == 2 || context.getCapStyle() == 7 || context.getCapStyle() == 6)) {

            int scaledW = (int) (width * absScale[0]);
            int scaledH = (int) (height * absScale[1]);

            if (scaledW > 0 && scaledH > 0) {
                image = resizeImage(image,
                        absScale[0] < 1.0 ? scaledW : width,
                        absScale[1] < 1.0 ? scaledH : height);
            }
        }
        return image;
    }

    /** Computes the ratio of the parallelogram's width and height to the destination rectangle's. */
    private float[] computeScaleFactors(FloatPoint[] destPoints, float width, float height,
                                        FloatRectangle destRect) {
        float[] scales = {1.0f, 1.0f};
        // Heron's formula on the triangle p0, p1, p2 gives its area. Twice the area over the p0–p1
        // side is the height perpendicular to that side. For (0,0), (4,0), (3,4) the area is 8 and
        // the height is 4, so against an 8x8 rectangle the factors are 0.5 and 0.5.
        float side = CurveHelper.distance(destPoints[1], destPoints[2]);
        float sideA = width;
        float sideB = height;
        float semiPerimeter = (sideA + sideB + side) / 2.0f;
        float triHeight = (float) Math.pow(semiPerimeter * (semiPerimeter - sideA)
                * (semiPerimeter - sideB) * (semiPerimeter - side), 0.5) * 2.0f / sideA;
        scales[0] = width / destRect.getWidth();
        scales[1] = triHeight / destRect.getHeight();
        return scales;
    }

    private static RasterBitmap resizeImage(BaseImage image, int width, int height) {
        // Hint 4 is AWT's smooth scaling. The shrunk image is stretched back into a raster of the
        // original dimensions, so size is kept while detail drops. Formats with an alpha entry are
        // normalized when either axis shrank.
        Image scaledInstance = image.getFrame().getBufferedImage()
                .getScaledInstance(width, height, 4);
        RasterBitmap raster = new RasterBitmap(image.getWidth11(), image.getHeight12(), 2498570);
        Graphics2D graphics = raster.getBufferedImage().createGraphics();
        graphics.drawImage(scaledInstance, 0, 0, image.getWidth11(), image.getHeight12(), null);
        graphics.dispose();

        double scaleX = (double) width / image.getWidth11();
        double scaleY = (double) height / image.getHeight12();
        if (BaseImage.hasAlphaEntry(image.getPixelFormat())
                && (scaleX < 1.0 || scaleY < 1.0)) {
            raster = Defaults.normalizeRaster(raster);
        }
        return raster;
    }
}
