package com.belvovio.viewer.internal.c.a.t.b.paint;

import com.belvovio.viewer.internal.imaging.platform.graphics.engine.clipping.Clipper;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.IntSize;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.drawing10.TextureBrush;
import com.belvovio.viewer.internal.c.geometry.transform.GradientBrush;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.imaging.platform.graphics.engine.math.Geometry2;
import com.belvovio.viewer.internal.c.a.t.b.paths.PathBuilder;
import com.belvovio.viewer.internal.c.a.t.b.renderers.ShapeRendererBase;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.util.List;

/**
 * Provides mechanism for creating a texture, as well as clip for the texture which defines the GradientBrush shape
 */
public class ShapeRenderer {
    private final GradientBrush brush;
    private final Matrix2 transform;
    private final ShapeRendererBase renderer;

    private final RenderingHints hints;

    ShapeRenderer(GradientBrush brush, ShapeRendererBase renderer, AffineTransform transform, RenderingHints hints) {
        this.brush = brush;
        this.renderer = renderer;
        // Copies the affine so concatenating the brush matrix leaves the caller's transform
        // unchanged.
        this.transform = Matrix2.wrap(new AffineTransform(transform));
        this.transform.concatenate(brush.getMatrix3());
        this.hints = hints;
    }

    /**
     * Renders the brush into a texture brush
     */
    public TextureBrush buildTexture() {
        // Compute the clip area of the brush form and the texture bounds
        GraphicsPath shapePath = brush.getPath();
        FloatPoint start = brush.getStartPoint();
        // The clip and bounds are in brush space; tx then maps the path, start point and clip into
        // texture pixels, so all three must use the same tx.
        java.awt.Shape clip = computeClip(shapePath);
        Rectangle2D bounds = clip.getBounds2D();
        Rectangle2D tBounds = transformedBounds(clip);
        IntSize size = computeSize(bounds, tBounds, transform);
        Matrix2 tx = computeTransform(bounds, size);
        shapePath = TransformHelper.applyTransform(shapePath, tx);
        start = Geometry2.transformPoint(start, tx);
        clip = Clipper.clip(tx, clip);

        // Works on a copy so the caller's brush keeps its matrix and start point; the matrix is
        // reset because tx already maps into texture space.
        GradientBrush brush3 = (GradientBrush) this.brush.copy();
        brush3.setMatrix(new Matrix2());
        brush3.setStartPoint(start);

        // Create a texture and alpha mask for the brush
        RasterBitmap texture = createTexture(size, brush3, shapePath, hints);
        RasterBitmap alpha = createMask(size, clip, hints);
        // DstIn keeps texture pixels only where the mask is opaque, cutting the texture to the
        // clip shape.
        applyMask(texture, alpha);

        // Set a built in texture brush and transform the rendering plane
        return createTextureBrush(texture, tx, transform);
    }

    private java.awt.Shape computeClip(GraphicsPath shapePath) {
        // Unless the wrap mode is 4, intersect the brush area with the form bounds
        java.awt.Shape clip = createClipShape();
        if (brush.getWrapMode() != 4) {
            // Prepare clip area of the brush form
            Rectangle2D formBounds = shapePath.getBounds2D();
            Area clip2 = new Area(clip);
            clip2.intersect(new Area(formBounds));
            return clip2;
        }
        else return clip;
    }

    private Rectangle2D transformedBounds(java.awt.Shape clip) {
        java.awt.Shape tClip = Clipper.clip(transform, clip);
        return tClip.getBounds2D();
    }

    private void applyMask(RasterBitmap texture, RasterBitmap alpha) {
        Canvas2 alphaCanvas = Canvas2.forBitmap(texture);
        try {
            alphaCanvas.getGraphics().setComposite(AlphaComposite.DstIn);
            alphaCanvas.getGraphics().drawImage(alpha.getBufferedImage(), 0, 0, null);
        }
        finally {
            alphaCanvas.dispose();
        }
    }

    private IntSize computeSize(Rectangle2D bounds, Rectangle2D tBounds, Matrix2 transform) {
        // Compute how much texture is worth (default is 256x256)
        double w = 256.0, h = w;

        // Calculate size for the texture according to aspect ratio of the brush form
        double ar = bounds.getWidth() / bounds.getHeight();
        if (ar > 1) h = h / ar;
        else w = w * ar;
        double nPixels = w*h;

        // Depending on complexity of the transform the calculated square might differ
        // from the transformed form bounds because of presence of skew and rotation
        // Hence we take the lesser of the two
        double formPixels = 0;
        // Without shear the transformed bounds give the area; with shear the transformed side
        // lengths are used instead.
        if (transform.getTransform().getShearX() == 0 && transform.getTransform().getShearY() == 0) formPixels = tBounds.getWidth() * tBounds.getHeight();
        else {
            FloatPoint p1 = Geometry2.transformPoint(new FloatPoint((float)bounds.getMinX(), (float)bounds.getMaxY()), transform);
            FloatPoint p2 = Geometry2.transformPoint(new FloatPoint((float)bounds.getMaxX(), (float)bounds.getMaxY()), transform);
            FloatPoint p3 = Geometry2.transformPoint(new FloatPoint((float)bounds.getMinX(), (float)bounds.getMinY()), transform);
            formPixels = Geometry2.distance(p1, p2) * Geometry2.distance(p1, p3);
        }

        // We use formPixels number result which is lesser than general size
        if (nPixels > formPixels) {
            nPixels = nPixels / formPixels;
            w = w / Math.sqrt(nPixels);
            h = h / Math.sqrt(nPixels);
        }

        // Each side is at least 1 pixel, even for tiny or degenerate bounds.
        return new IntSize(Math.max(1, (int) Math.round(w)), Math.max(1, (int) Math.round(h)));
    }

    private Matrix2 computeTransform(Rectangle2D formBounds, IntSize size) {
        // Scale the form bounds uniformly to the texture size and move their origin to (0, 0)
        double sx = Math.max(size.getWidth(), size.getHeight()) / Math.max(formBounds.getWidth(), formBounds.getHeight());
        double sy = sx;
        double dx = -formBounds.getX();
        double dy = -formBounds.getY();

        Matrix2 formToPanel = new Matrix2();
        formToPanel.scale((float)sx, (float)sy);
        formToPanel.translate((float)dx, (float)dy);
        return formToPanel;
    }

    private RasterBitmap createTexture(IntSize size, GradientBrush brush, GraphicsPath path, RenderingHints hints) {
        // Bitmap of the texture size
        RasterBitmap texture = new RasterBitmap(size.getWidth(), size.getHeight(), 2498570);

        // Create a brush and render the form
        Canvas2 canvas = Canvas2.forBitmap(texture);
        canvas.getGraphics().setPaint(new ContextPaint(brush, path));
        canvas.getGraphics().fill(new Rectangle(0, 0, size.getWidth(), size.getHeight()));

        return texture;
    }

    private RasterBitmap createMask(IntSize size, java.awt.Shape shape, RenderingHints hints) {
        // Bitmap of the texture size
        RasterBitmap texture = new RasterBitmap(size.getWidth(), size.getHeight(), 2498570);

        // Render a shape onto the bitmap
        Canvas2 canvas = Canvas2.forBitmap(texture);
        canvas.getGraphics().setRenderingHints(hints);
        canvas.getGraphics().setPaint(new Color(0, 0, 0, 255));
        java.awt.Shape transformedShape = renderer.transformShape(null, shape);
        canvas.getGraphics().fill(transformedShape);

        return texture;
    }

    private TextureBrush createTextureBrush(RasterBitmap texture, Matrix2 panelToForm, Matrix2 compensate) {
        // Invert the texture transform
        Matrix2 formToPanel = panelToForm.clone4();
        formToPanel.invert();

        // Append the device transform to it
        Matrix2 painterToForm = formToPanel;
        painterToForm.concatenate(compensate, 1);

        TextureBrush textureBrush = new TextureBrush(texture, brush.getWrapMode());
        textureBrush.applyTransform(painterToForm);

        return textureBrush;
    }

    private java.awt.Shape createClipShape() {
        GraphicsPath path = brush.getPath();
        FloatPoint start = brush.getStartPoint().copy();
        boolean fanTriangles = needsFanTriangles(path, start);

        // Flattened with a tolerance scaled down by the transform, so curves stay smooth after
        // scaling.
        GraphicsPath flattenedPath = TransformHelper.applyTransform(path, null, computeTolerance());

        // Some curves leave curvilinear wedges between a side and an arc,
        // therefore the area is built from triangles approximating the curve
        if (fanTriangles) {
            Area glareRaw = new Area();
            for (java.awt.Shape clipItem : (List<java.awt.Shape>) PathBuilder.createFanTriangles(flattenedPath, start))
                glareRaw.add(new Area(clipItem));
            return glareRaw;
        }

        return flattenedPath;
    }

    /**
     * True when the start point is outside the path or a noticeable area remains after removing
     * the curve segments.
     */
    private boolean needsFanTriangles(GraphicsPath path, FloatPoint start) {
        // A start point outside the path always needs triangles
        if (!path.contains(start.getX(), start.getY())) return true;

        // Remove the curve segments from the path area and check whether a noticeable area is left
        Area glareRaw = new Area(path.getPathData());
        // The XOR leaves only the path area not covered by curve segments.
        for (java.awt.Shape clipItem : PathBuilder.createCurveSegments(path, start)) glareRaw.exclusiveOr(new Area(clipItem));
        return !isTooSmall(glareRaw);
    }

    private boolean isTooSmall(Area area) {
        // Treat an empty or degenerate area as too small
        double TOO_SMALL = 0.00001d;
        Rectangle2D areaBounds = area.getBounds2D();
        // Widths or heights under 0.00001 count as degenerate.
        return (area.isEmpty() || areaBounds.getWidth() < TOO_SMALL || areaBounds.getHeight() < TOO_SMALL);
    }

    private float computeTolerance() {
        // Detect how much scale is applied and use it for a flatten function
        // if scale less or equal than zero, we do not use it
        float maxScale = (float)Math.max(transform.getTransform().getScaleX(), transform.getTransform().getScaleY());
        if (maxScale <= 0) maxScale = 1f;
        return 0.25F / maxScale;
    }

    // Paint rendering a gradient brush through RasterPaintContext
    private static class ContextPaint implements Paint {
        private GradientBrush brush;
        private GraphicsPath path;

        ContextPaint(GradientBrush brush, GraphicsPath path) {
            this.brush = brush;
            this.path = path;
        }

        @Override
        public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
            // The path is already in texture pixels, so a fresh Matrix2 is used and xform is
            // ignored.
            return new RasterPaintContext(brush, new Matrix2(), path);
        }

        @Override
        public int getTransparency() {
            return Transparency.TRANSLUCENT;
        }
    }
}
