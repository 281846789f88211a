/*
 * Turns drawing calls on a raster image into calls on the Graphics2D of that image's raster
 * source. Shapes and curves become VectorPath objects, which pathPainter strokes with a pen or
 * shapePainter fills with a brush. Image calls are forwarded to imagePainter, and text goes
 * through digit localization, font fallback and TextLayout. The world transform is kept in
 * baseMatrix, and the transform setters also refresh currentTransform, its inverse, which getImage
 * uses to map the device clip back to world coordinates. save and beginContainer push
 * GraphicsState objects onto a linked stack that restore unwinds.
 */
package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.components.modules.imaging.support.composite.BlendController;
import com.belvovio.viewer.internal.core.imaging.canvas.gdi.collections.Enumerator;
import com.belvovio.viewer.internal.core.imaging.canvas.gdi.diagnostics.Logger;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.core.imaging.canvas.gdi.drawing.GraphicsState;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsStateHolder;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.core.imaging.canvas.gdi.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.imaging.canvas.gdi.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.font.fallback.FontFallback;
import com.belvovio.viewer.internal.core.imaging.canvas.gdi.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageSettings;
import com.belvovio.viewer.internal.core.imaging.canvas.gdi.image.Metafile;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.EmfMetafile;
import com.belvovio.viewer.internal.core.imaging.canvas.gdi.metafile.MetafileCore;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.MetafileRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.core.imaging.canvas.gdi.shapes.ShapeConverter;
import com.belvovio.viewer.internal.core.imaging.canvas.gdi.support.Defaults;
import com.belvovio.viewer.internal.core.imaging.canvas.gdi.support.GlyphOutlineProvider;
import com.belvovio.viewer.internal.core.imaging.canvas.gdi.support.PixelScaler;
import com.belvovio.viewer.internal.core.imaging.canvas.gdi.support.RenderingKeys;
import com.belvovio.viewer.internal.text.measure.MeasuredText;
import com.belvovio.viewer.internal.core.imaging.canvas.gdi.text.TextLayout;
import com.belvovio.viewer.internal.ifc.types.Holder;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Graphics that draws into a raster image through a {@link Graphics2D}.
 */
class ImageGraphics extends Graphics {
    /**
     * Created once in the constructor from the image's raster source. Drawing, clipping and every
     * rendering hint in this class go through this object.
     */
    Graphics2D g2d;

    /**
     * Backing value for getRenderHints and setRenderHints. isSmoothing treats the values 2 and 4
     * as no smoothing.
     */
    private int quality = 0;

    /**
     * Interpolation value reported by getCapStyle. It always holds a member of the family chosen
     * by the Graphics2D interpolation hint, and getCapStyle resets it when the hint and the stored
     * value disagree. It starts at 3, which setCapStyle maps to bilinear.
     */
    private Integer interpolationMode = 3;

    /**
     * The value last passed to setCapStyle, kept as given. For example, after setCapStyle(2) this
     * field is 2 while interpolationMode holds 7.
     */
    Integer interpolationSetting = 3;

    /**
     * Stores the values behind getFillMode/setFillMode and getFontStyle/setFontStyle. It is
     * assigned near the end of the constructor, so nothing the constructor calls earlier may reach
     * those accessors.
     */
    private final BlendController hintState;

    /**
     * Last value passed to setCompositeMode. getCompositeMode derives its answer from the
     * Graphics2D hints instead, so only getAntialiasSetting returns this field.
     */
    private int antialiasMode = 0;

    /**
     * Returned by getAntialiasMode. setAntialiasMode keeps it within 0 to 12, and no rendering
     * hint in this class depends on it.
     */
    private int textMode = 4;

    /**
     * Returned by getTextMode. setTextMode stores it and also writes the matching text
     * antialiasing and fractional metrics hints.
     */
    private int textHintMode;

    BaseImage image;

    /**
     * Horizontal resolution taken from the image and returned by getLineWidth. buildTransform and
     * metafileScale use it. playMetafile temporarily replaces it with an EMF device resolution and
     * puts it back afterwards.
     */
    private float resolutionX;

    /**
     * Vertical counterpart of resolutionX, returned by getMiterLimit.
     */
    private float resolutionY;

    /**
     * World transform. getTransform hands out copies, while getBaseMatrix returns this very
     * instance, so concatenateTransform, applyTransform and popState change it in place.
     */
    AffineMatrix baseMatrix;

    /**
     * Returned by getJoinStyle, and setJoinStyle refuses 0. When it is not 1, buildTransform adds
     * the pageScale factor, and Defaults.isPixelUnit on it decides whether resolution scaling
     * applies.
     */
    private int pageUnit = 1;

    /**
     * Returned by getOpacity. setOpacity accepts only positive values, which keeps the pageScale
     * factor in buildTransform invertible.
     */
    private float pageScale = 1.0f;

    /**
     * Inverse of baseMatrix, recomputed by toAffine after each change to the world transform.
     * getImage applies it as the last step when mapping the device clip back to world coordinates.
     */
    private AffineTransform currentTransform = new AffineTransform();

    /**
     * Image rectangle at the origin, sized to the image. getClipShape returns it, and isSameState
     * compares it.
     */
    Rectangle bounds;

    /**
     * Returned by getClipPath. setClipPath refuses null, so the field is never null.
     */
    private IntPoint pen = new IntPoint(0, 0);

    /**
     * Top of a singly linked stack of saved states; each state reaches the one saved before it
     * through getPrevious. It is null when nothing is saved.
     */
    private GraphicsState saveStateHead = null;

    /**
     * Fills shapes, paths and regions with a TransformedPaint for the drawText* and strokeText*
     * methods.
     */
    @Deprecated
    private final ArcTo shapePainter = new ArcTo(this);

    /**
     * Strokes paths with a Pen. drawStroke and the ellipse, Bézier, polyline and rectangle outline
     * methods end here.
     */
    private final PathPainter pathPainter = new PathPainter(this);

    /**
     * Every image overload in this class only forwards its arguments to the matching drawImage
     * method of this painter.
     */
    private final ImageDrawer imagePainter = new ImageDrawer(this);

    /**
     * Rejects a null image and palette formats before touching the raster. The four mode setters
     * run before hintState and the resolution fields are assigned; this works because those
     * setters only write Graphics2D hints and int fields.
     */
    ImageGraphics(BaseImage image) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        if (BaseImage.hasPalette(image.getPixelFormat())) {
            // indexed pixel formats are not supported
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        }

        // The Graphics2D comes from the raster source's image, so every later drawing call changes
        // that raster.
        this.g2d = (Graphics2D) image.getFrameHolder().getRasterSource().getImage().getGraphics();
        this.image = image;

        // create base matrix
        setBaseMatrix(new AffineMatrix());

        this.getGraphics2D()
            .setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);

        // set default modes
        this.setCapStyle(3);
        this.setTextMode(0);
        this.setCompositeMode(3);
        this.setAntialiasMode(4);

        resolutionX = this.image.getDpiX();
        resolutionY = this.image.getDpiY();

        bounds = new Rectangle(this.image.getWidth(), this.image.getHeight());

        hintState = new BlendController(this);

        // These hint keys let code that holds only the Graphics2D reach this object and its
        // resolution. They are set after resolutionX and resolutionY are read, so they carry the
        // image's values.
        g2d.setRenderingHint(RenderingKeys.HINT_OWNER, this);
        g2d.setRenderingHint(RenderingKeys.HINT_RESOLUTION_X, resolutionX);
        g2d.setRenderingHint(RenderingKeys.HINT_RESOLUTION_Y, resolutionY);
    }


    /**
     * Gets the base matrix
     *
     * @return Affine matrix
     */
    AffineMatrix getBaseMatrix() {
        // Returns the live matrix, not a copy. Changing it directly alters the world transform
        // without refreshing currentTransform, which the transform setters do themselves.
        return baseMatrix;
    }

    private void setBaseMatrix(AffineMatrix matrix) {
        baseMatrix = matrix;
    }

    @Override
    public Graphics2D getGraphics2D() {
        return g2d;
    }

    /**
     * detect using of antialias setting.
     */
    boolean isSmoothing() {
        // True for any render hint value other than 2 and 4; for example, the initial value 0
        // counts as smoothing.
        return this.getRenderHints() != 4 && this.getRenderHints() != 2;
    }

    @Override
    public void dispose() {
        // Any drawing after this call goes through the disposed Graphics2D.
        this.getGraphics2D()
            .dispose();

    }

    /**
     * Paints the whole current clip area, or the default region's shape when there is no clip,
     * with one colour. Fill mode, paint and clip are put back in finally blocks even when painting
     * fails.
     */
    @Override
    public void fillRegion(ArgbColor color) {
        int saveFillMode = this.getFillMode();
        try {
            if (BaseImage.hasTransparency(image.getNativeFormat())) {
                // Only images whose native format has transparency and whose colour is partly
                // transparent are adjusted. Each channel is snapped to a multiple of 255/alpha,
                // and fill mode 1 is used for the fill.
                int alpha = color.getAlpha() & 0xFF;
                if (alpha < 0xFF) {
                    // quantize the color channels to the alpha step
                    double increment = (double) 0xFF / alpha;

                    color = ArgbColor.fromArgb(alpha,
                            (int) (Math.round(((double) (color.getRed() & 0xFF) / increment)) * increment),
                            (int) (Math.round(((double) (color.getGreen() & 0xFF) / increment)) * increment),
                            (int) (Math.round(((double) (color.getBlue() & 0xFF) / increment)) * increment));
                    this.setFillMode(1);
                }
            }
            Graphics2D g2D = this.getGraphics2D();
            Shape clip = g2D.getClip();
            // The clip is removed while filling and put back in the finally block, so the painted
            // area is exactly clipRegion.
            g2D.setClip(null);
            Area clipRegion = new Area(clip != null ? clip : new DefaultGraphics().toShape());
            Paint save = g2D.getPaint();
            try {
                g2D.setPaint(color.toAwtColor());
                g2D.fill(clipRegion);
            } finally {
                g2D.setPaint(save);
                g2D.setClip(clip);
            }
        } finally {
            this.setFillMode(saveFillMode);
        }
    }

    /**
     * Despite the name, this strokes an elliptical arc inside the rectangle by handing its corner
     * and size to drawCurve.
     */
    @Override
    public void drawTextAt(Pen drawPen, FloatRectangle rect, float startAngle, float sweepAngle) {
        this.drawCurve(drawPen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawCurve(Pen drawPen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Builds an arc path from the ellipse bounds and the two angles, then strokes it through
        // drawStroke.
        VectorPath path = new VectorPath();
        path.appendArc(x, y, width, height, startAngle, sweepAngle);

        this.drawStroke(drawPen, path);
    }

    @Override
    public void drawBezier(Pen drawPen, FloatPoint startCtrl, FloatPoint p1, FloatPoint p2, FloatPoint endCtrl) {
        // Unpacks the four points in the order start, first control, second control, end.
        this.drawBezierCurve(drawPen,
                startCtrl.getX(),
                startCtrl.getY(),
                p1.getX(),
                p1.getY(),
                p2.getX(),
                p2.getY(),
                endCtrl.getX(),
                endCtrl.getY());
    }

    public void drawBezierCurve(Pen drawPen, float startCtrlX, float startCtrlY, float p1X, float p1Y, float p2X, float p2Y, float endCtrlX, float endCtrlY) {
        // Strokes one cubic Bézier segment through pathPainter directly, the same end point
        // drawStroke uses.
        VectorPath path = new VectorPath();
        path.addBezierCurve(startCtrlX, startCtrlY, p1X, p1Y, p2X, p2Y, endCtrlX, endCtrlY);
        this.pathPainter.strokePath(drawPen, path);
    }

    @Override
    public void drawPolyline(Pen drawPen, FloatPoint[] tensor) {
        // addCurves builds a curve through all given points, which drawStroke then strokes.
        VectorPath path = new VectorPath();
        path.addCurves(tensor);
        this.drawStroke(drawPen, path);
    }

    @Override
    public void drawPolylineWithWidth(Pen drawPen, FloatPoint[] tensor, float tension, int width) {
        // The width goes to the VectorPath constructor before the closed spline is added with the
        // given tension.
        VectorPath path = new VectorPath(width);
        path.addClosedSplinePoints(tensor, tension);

        this.drawStroke(drawPen, path);
    }

    @Override
    public void drawPaths(Pen drawPen, IntPoint[] points) {
        // Integer points are drawn as an open cardinal spline with a fixed tension of 0.5.
        this.drawIntPolygon(drawPen, points, 0.5f);
    }

    /**
     * Draws an open cardinal spline through the given points with the given tension.
     *
     * @param drawPen Pen to use for drawing
     * @param tensor  spline control points
     * @param tension how sharply the curve bends at each control point
     */
    @Override
    public void drawPolygon(Pen drawPen, FloatPoint[] tensor, float tension) {
        if (tensor == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }

        // The segment count is one less than the number of points, starting at index 0. For
        // example, five points give four segments.
        this.drawArcPoints(drawPen, tensor, 0, tensor.length - 1, tension);
    }

    /**
     * draws cardinal spline from Int32 points
     *
     * @param drawPen drawing pen
     * @param tensor  cardinal spline control points
     */
    public void drawIntPolygon(Pen drawPen, IntPoint[] tensor, float tension) {
        if (tensor == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }

        // Same rule as drawPolygon for integer points: the whole array with tensor.length - 1
        // segments.
        this.drawIntSpline(drawPen, tensor, 0, tensor.length - 1, tension);
    }

    /***
     * draws spline part from Int32 points
     *
     * @param drawPen drawing pen
     * @param tensor  spline control points
     * @param offset  starting index
     * @param length  points count
     */
    public void drawIntSpline(Pen drawPen, IntPoint[] tensor, int offset, int length, float tension) {
        VectorPath path = new VectorPath();
        // The spline segments are built from offset for length segments with the given tension,
        // then stroked through drawStroke.
        path.addSplineSegmentData(tensor, offset, length, tension);
        this.drawStroke(drawPen, path);
    }

    /**
     * Draws a part of an open cardinal spline through the given points.
     *
     * @param drawPen Pen to use for drawing
     * @param tensor  spline control points
     * @param offset  index of the first point to use
     * @param length  how many segments to include in the spline
     * @param tension how sharply the curve bends at each control point
     */
    @Override
    public void drawArcPoints(Pen drawPen, FloatPoint[] tensor, int offset, int length, float tension) {
        VectorPath path = new VectorPath();
        path.addSplineSegmentPoints(tensor,
                offset,
                length,
                tension);

        this.drawStroke(drawPen, path);

    }

    @Override
    public void drawPoint(Pen drawPen, FloatRectangle rect) {
        // Strokes the outline of the ellipse inscribed in the rectangle.
        this.drawEllipse(drawPen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void drawEllipse(Pen drawPen, float x, float y, float width, float height) {
        VectorPath path = new VectorPath();
        // The ellipse path is stroked by pathPainter directly.
        path.addEllipse(x, y, width, height);

        this.pathPainter.strokePath(drawPen, path);
    }

    /**
     * Draw image, placing top-left corner at specified location.
     *
     * @param image image to draw
     * @param point location
     */
    @Override
    public void fillPath(BaseImage image, IntPoint point) {
        // The image methods from here through drawWithTransform only pick the matching
        // imagePainter.drawImage overload. Placement, scaling, source rectangles and unit handling
        // all happen there.
        this.imagePainter.drawImage(image, point);
    }

    /**
     * Draw image, placing top-left corner at specified location.
     *
     * @param image image to draw
     * @param point location
     */
    @Override
    public void fillPoint(BaseImage image, FloatPoint point) {
        this.imagePainter.drawImage(image, point);
    }

    @Override
    public void fillShape(BaseImage image, IntRectangle rect) {
        this.imagePainter.drawImage(image, rect);
    }

    @Override
    public void fillPixel(BaseImage image, int s, int y) {
        this.imagePainter.drawImage(image, s, y);
    }

    @Override
    public void fillPointF(BaseImage image, float x, float y) {
        this.imagePainter.drawImage(image, x, y);
    }

    @Override
    public void fillShapePair(BaseImage image, IntRectangle region, IntRectangle region2, int srcrect) {
        this.imagePainter.drawImage(image, region, region2, srcrect);
    }

    @Override
    public void fillLine(BaseImage image, FloatRectangle region, FloatRectangle dstrect, int srcrect) {
        this.imagePainter.drawImage(image, region, dstrect, srcrect);
    }

    @Override
    public void fillPolygon(BaseImage image, FloatPoint[] pts, FloatRectangle srcrect, int matrix) {
        this.imagePainter.drawImage(image, pts, srcrect, matrix);
    }

    /**
     * Draw image, scaling it to specified size.
     *
     * @param image  image to draw
     * @param x      x-coordinate of the top-left corner
     * @param y      y-coordinate of the top-left corner
     * @param width  width of the output image
     * @param height height of the output image
     */
    @Override
    public void fillRectangle(BaseImage image, int x, int y, int width, int height) {
        this.imagePainter.drawImage(image, x, y, width, height);
    }

    @Override
    public void fillPathsWithPaint(BaseImage image, IntPoint[] pts, IntRectangle srcrect, int matrix, ImageSettings extract) {
        this.imagePainter.drawImage(image, pts, srcrect, matrix, extract);
    }

    @Override
    public void fillPolygonWithPaint(BaseImage image, FloatPoint[] pts, FloatRectangle drawRect, int width, ImageSettings extract) {
        this.imagePainter.drawImage(image, pts, drawRect, width, extract);
    }

    public void fillShapeRegion(BaseImage image, IntRectangle dstrect, int x, int y, int width, int height, int align) {
        this.imagePainter.drawImage(image, dstrect, x, y, width, height, align);
    }

    @Override
    public void fillShapeWithPaint(BaseImage image, IntRectangle dstrect, int x, int y, int width, int height, int align, ImageSettings extract) {
        this.imagePainter.drawImage(image, dstrect, x, y, width, height, align, extract);
    }

    @Override
    public void drawWithTransform(BaseImage image, AffineMatrix matrix) {
        // Passes false as the third drawImage argument alongside the matrix.
        this.imagePainter.drawImage(image, matrix, false);
    }

    @Override
    public void strokeShape(BaseImage image, IntRectangle rect) {
        // Only the rectangle's top-left corner is used. The image is drawn at its own size, and
        // the rectangle's width and height play no part.
        this.clearPixel(image, rect.getX(), rect.getY());
    }

    @Override
    public void clearPixel(BaseImage image, int x, int y) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        // Draws the whole image with its top-left at (x, y), scaled to its own width and height,
        // which leaves it unscaled.
        this.fillRectangle(image, x, y, image.getWidth(), image.getHeight());
    }

    @Override
    public void clipShape(BaseImage image, IntRectangle dstrect) {
        // Draws the image cropped to dstrect. The drawn size is the smaller of the rectangle and
        // the image in each direction; for example, a 300x200 rectangle and a 100x500 image give
        // 100x200 taken from the image origin.
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        int newWidth = Math.min(dstrect.getWidth(), image.getWidth());
        int newHeight = Math.min(dstrect.getHeight(), image.getHeight());
        // The raw Graphics2D clip is saved rather than a getImage region. Restoring it with
        // setClip afterwards bypasses the world and page transforms that setClipRect applies.
        Shape clip = this.getGraphics2D()
            .getClip();

        // Mode 1 intersects the current clip with dstrect, so the image cannot spill outside the
        // rectangle.
        this.setClipRect(dstrect, 1);
        this.fillShapeRegion(image, new IntRectangle(dstrect.getX(), dstrect.getY(), newWidth, newHeight), 0, 0,
            newWidth, newHeight, 2);

        this.getGraphics2D()
            .setClip(clip);
    }

    @Override
    public void drawLine(Pen drawPen, FloatPoint start, FloatPoint end) {
        // Both points go to strokeRectangleF, which draws a straight line between them.
        this.strokeRectangleF(drawPen, start.getX(), start.getY(), end.getX(), end.getY());
    }

    @Override
    public void strokeRectangle(Pen drawPen, int x, int y, int width, int height) {
        this.strokeRectangleF(drawPen, (float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Draws a line connecting two points.
     *
     * @param drawPen Pen to use for drawing
     * @param x1      x-coordinate of the beginning of the line
     * @param y1      y-coordinate of the beginning of the line
     * @param x2      x-coordinate of the end of the line
     * @param y2      y-coordinate of the end of the line
     */
    @Override
    public void strokeRectangleF(Pen drawPen, float x1, float y1, float x2, float y2) {
        // A zero-length line returns early, so nothing at all is drawn for it.
        if (x1 == x2 && y1 == y2)
            return;

        VectorPath path = new VectorPath();
        path.addLine(x1, y1, x2, y2);
        this.drawStroke(drawPen, path);
    }

    @Override
    public void strokePolyline(Pen drawPen, FloatPoint[] array) {
        VectorPath path = new VectorPath();
        // addLinePath joins consecutive points with straight segments, and pathPainter strokes the
        // result.
        path.addLinePath(array);
        this.pathPainter.strokePath(drawPen, path);
    }

    AffineMatrix buildPageMatrix() {
        // Returns a copy of the world transform taken before any change. When the page unit is not
        // pixels and scaleByUnit on resolutionY differs from 1 by more than 0.001, a scale built
        // from both resolutions is then added to the live transform with mode 1. The caller
        // therefore gets the earlier matrix while the object keeps the scaled one.
        AffineMatrix matrix = this.getTransform();
        if (Math.abs(Defaults.scaleByUnit(2, this.getJoinStyle(), this.getMiterLimit()) - 1.0f) > 0.001
            && !Defaults.isPixelUnit(this.getJoinStyle())) {
            float x = Defaults.scaleByUnit(2, this.getJoinStyle(), this.getLineWidth());
            float y = Defaults.scaleByUnit(2, this.getJoinStyle(), this.getMiterLimit());
            this.setTransformMode(new AffineMatrix(x, 0.0f, 0.0f, y, 0.0f, 0.0f), 1);
        }
        return matrix;
    }

    @Override
    public void drawStroke(Pen drawPen, VectorPath path) {
        // Shared exit for most pen-based methods: the path goes to pathPainter with the pen
        // unchanged.
        this.pathPainter.strokePath(drawPen, path);
    }

    @Override
    public void strokeTextAt(Pen drawPen, FloatRectangle rect, float startAngle, float sweepAngle) {
        // Despite the name, this strokes a pie outline inside the rectangle, not text.
        this.strokePie(drawPen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Draws a pie shape defined by an ellipse and two radial lines.
     *
     * @param drawPen    Pen to use for drawing
     * @param x          x-coordinate of the upper-left corner of the rectangle that
     *                   defines the ellipse
     * @param y          y-coordinate of the upper-left corner of the rectangle that
     *                   defines the ellipse
     * @param width      Width of the rectangle that defines the ellipse
     * @param height     Height of the rectangle that defines the ellipse
     * @param startAngle Angle in degrees from the x-axis to the first side of the pie
     * @param sweepAngle Angle in degrees from startAngle to the second side of the pie
     */
    public void strokePie(Pen drawPen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        VectorPath path = new VectorPath();

        // A pie is the arc plus the two radii joining its ends to the ellipse centre; the closed
        // outline is stroked through drawStroke.
        path.addPie(x, y, width, height, startAngle, sweepAngle);

        this.drawStroke(drawPen, path);
    }

    @Override
    public void strokePolygon(Pen drawPen, FloatPoint[] array) {
        VectorPath path = new VectorPath();

        // addClosedCurvePoints builds a closed curve through the points, which is then stroked.
        path.addClosedCurvePoints(array);

        this.drawStroke(drawPen, path);

    }

    @Override
    public void drawShape(Pen drawPen, IntRectangle rect) {
        // Outlines the rectangle through strokeEllipse, whose float form adds a rectangle path,
        // not an ellipse.
        this.strokeEllipse(drawPen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Draws a rectangle outline.
     *
     * @param drawPen Pen to use for drawing
     * @param x       x-coordinate of the top left corner
     * @param y       y-coordinate of the top left corner
     * @param width   width of the rectangle
     * @param height  height of the rectangle
     */
    @Override
    public void strokeEllipseF(Pen drawPen, float x, float y, float width, float height) {
        VectorPath path = new VectorPath();
        // The path holds a plain rectangle, so the outline has four straight sides.
        path.addRectangle(x, y, width, height);
        this.pathPainter.strokePath(drawPen, path);
    }

    @Override
    public void strokeEllipse(Pen drawPen, int x, int y, int width, int height) {
        this.strokeEllipseF(drawPen, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void drawLines(Pen drawPen, FloatRectangle[] rects) {
        // Each rectangle is outlined separately through strokeEllipseF, in array order.
        for (FloatRectangle rect : rects) {
            this.strokeEllipseF(drawPen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
        }
    }

    @Override
    public void drawString(String text, TextFont font, TransformedPaint brush, FloatRectangle layout) {
        // The rectangle overloads pass the rectangle's size as the layout box. The point overloads
        // pass infinite width and height, so their text is neither wrapped nor clipped.
        this.drawString(text, font, brush, layout.getX(), layout.getY(), layout.getWidth(), layout.getHeight(), null);
    }

    @Override
    public void drawString(String text, TextFont font, TransformedPaint brush, FloatPoint point) {
        this.drawString(text, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String text, TextFont font, TransformedPaint brush, FloatPoint point, StringFormat format) {
        this.drawString(text, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    @Override
    public void drawString(String text, TextFont font, TransformedPaint brush, FloatRectangle layout, StringFormat format) {
        this.drawString(text, font, brush, layout.getX(), layout.getY(), layout.getWidth(), layout.getHeight(), format);
    }

    /**
     * Text pipeline: check brush and font, localize digits when a format is given, move characters
     * to private-use code points and replace ellipses, find a fallback font, substitute
     * unsupported fonts, strip NUL characters, collapse repeated marks, resolve the font for the
     * text mode, then render. The text-mode hints are reapplied afterwards when Arial antialiasing
     * was turned off.
     */
    private void drawString(String text, TextFont font, TransformedPaint brush, float x, float y, float width, float height, StringFormat format) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }
        if (font == null) {
            throw new ArgumentNullException("font");
        }

        // The caller's font is kept apart so renderString can pass it to TextLayout as the
        // original font next to the resolved one.
        TextFont initialFont = font;
        if (format != null) {
            // Digits are localized before fallback, so font fallback sees the characters that will
            // actually be drawn.
            text = this.localizeDigits(text, format);
        }

        String str = FontFallback.replaceEllipsis(font,
                FontFallback.shiftToPrivateUse(font.getName(), text));

        TextFont baseFont = FontFallback.findFallbackFont(font, str);

        String baseFontFamily = baseFont.getName();
        TextFont substituted = substituteFont(baseFont);

        // chooseFallbackFont runs again only when substituteFont switched to a different family.
        // That happens when the fallback font was unsupported and was replaced with Times New
        // Roman.
        if (!baseFontFamily.equalsIgnoreCase(substituted.getName())) {
            substituted = FontFallback.chooseFallbackFont(substituted, str, 1);
        }

        String prepared = collapseDoubledMarks(stripNulls(str));

        TextFont resolvedFont = GlyphOutlineProvider.resolveFont(substituted, format, this.getTextMode());
        // Remembers whether the Arial hint change happened, so it can be undone after drawing.
        boolean antialiasChanged = this.disableArialAntialiasing(resolvedFont, format, this.getTextMode());

        // tab characters need tab stops
        if (prepared.contains("\t") && format == null) {
            // A deep clone of the generic default format gets the tab stops, so the shared default
            // is not altered. Stops start at 0 and are spaced by getTabWidth for the resolved
            // font.
            format = (StringFormat) StringFormat.getGenericDefault().deepClone();
            format.setTabStops(0.0f, GlyphOutlineProvider.getTabWidth(this, resolvedFont));
        }

        this.renderString(prepared, resolvedFont, initialFont, brush, x, y, width, height, format);

        if (antialiasChanged) {
            // Calling setTextMode with the current mode rewrites the text antialiasing hint for
            // that mode. disableArialAntialiasing acts only in mode 2, and setTextMode(2) turns
            // antialiasing back on.
            this.setTextMode(this.getTextMode());
        }
    }

    /**
     * Applies vertical alignment, switches the Graphics2D to device space, clips to the layout
     * box, and draws each run that TextLayout produces. Paint, transform and clip are restored in
     * nested finally blocks.
     */
    private void renderString(String text, TextFont font, TextFont originalFont, TransformedPaint brush, float x, float y, float width, float height, StringFormat format) {
        if (width == 0.0f) {
            // A zero width means no horizontal bound.
            width = Float.POSITIVE_INFINITY;
        }

        // layout box before alignment, used for clipping
        float clipWidth = width;
        float clipHeight = height;
        float clipX = x;
        float clipY = y;

        // With vertical alignment, the text is measured within the box bound along its flow, and
        // the other direction gets a large fixed limit. The origin then moves by half the free
        // space for alignment 1 and by all of it for any other nonzero value.
        if (format != null && format.getVerticalAlign() != 0) {
            FloatDimension size = this.measureString(text,
                    font,
                    format,
                    format.isDirectionVertical() ? 2.1474836E09F : width,
                    format.isDirectionVertical() ? height : 2.1474836E09F,
                    null);

            float boxWidth = width;
            float boxHeight = height;
            // An infinite width makes the box count as zero-sized, so the free space is minus the
            // text size. Centring then puts the middle of the text on the origin line.
            if (FloatUtils.isInfinity(width)) {
                boxHeight = 0.0f;
                boxWidth = 0.0f;
            }

            float space = format.isDirectionVertical() ? boxWidth - size.getWidth() : boxHeight - size.getHeight();
            // Example: horizontal text in a box of height 100, measured height 20, alignment 1:
            // space 80, offset 40, y moves down 40 and height becomes 60. With alignment 2 the
            // offset is 80.
            float offset = format.getVerticalAlign() == 1 ? space / 2.0f : space;

            if (format.isDirectionVertical()) {
                // For vertical right-to-left text with alignment 2, x stays put, but the width
                // still shrinks by the offset.
                if (!format.isDirectionRightToLeft() || format.getVerticalAlign() != 2) {
                    x += offset;
                }
                if (!FloatUtils.isInfinity(width)) {
                    width -= offset;
                }
            } else {
                y += offset;
                if (!FloatUtils.isInfinity(height)) {
                    height -= offset;
                }
            }
        }

        Paint savePaint = this.getGraphics2D().getPaint();
        AffineTransform saveTransform = this.getGraphics2D().getTransform();
        try {
            this.getGraphics2D().setPaint(brush);
            // Runs are drawn in device space. getDeviceTransform combines the world transform with
            // the page unit and page scale.
            this.getGraphics2D().setTransform(this.getDeviceTransform());

            // Clipping happens only when the width is finite, the format does not ask for no
            // clipping, and both width and height are nonzero. The clip rectangle is the box as it
            // was before alignment moved the origin.
            boolean clipToLayout = !FloatUtils.isInfinity(width) && (format == null || !format.isNoClip());
            Shape saveClip = null;
            if (clipToLayout && width != 0.0f && height != 0.0f) {
                saveClip = this.getGraphics2D().getClip();
                this.getGraphics2D().clip(new Rectangle2D.Float(clipX, clipY, clipWidth, clipHeight));
            }

            try {
                TextFont deviceFont = GlyphOutlineProvider.toDeviceFont(this, font);
                // A null original font is passed through as null; otherwise it is converted the
                // same way as the resolved font.
                TextFont originalDeviceFont = originalFont == null ? originalFont
                    : GlyphOutlineProvider.toDeviceFont(this, originalFont);

                TextLayout layout = new TextLayout(this,
                        text,
                        deviceFont,
                        originalDeviceFont,
                        this.getGraphics2D().getFontRenderContext(),
                        format,
                        width,
                        height,
                        false);

                // The layout's own transform is appended to the device transform. Each run saves
                // and restores the result, so per-run changes do not build up.
                this.getGraphics2D().transform(layout.getTransform());

                for (MeasuredText run = layout.nextRun(); run != null; run = layout.nextRun()) {
                    AffineTransform lineTransform = this.getGraphics2D().getTransform();
                    AffineMatrix lineMatrix = new AffineMatrix();
                    lineMatrix.multiply(AffineMatrix.fromTransform(lineTransform));

                    float italicOffset = 0.0f;
                    // fonts without a real italic face are slanted by shearing
                    if (deviceFont.isItalic() && TextFont.toAwtFont(deviceFont).getItalicAngle() == 0.0f) {
                        lineMatrix.getTransform().concatenate(AffineTransform.getShearInstance(-0.17, 0.0));
                        this.getGraphics2D().setTransform(lineMatrix.getTransform());

                        VectorPath slantedBox = new VectorPath();
                        FloatDimension size = this.measureString(text, deviceFont, new FloatPoint(x, y), format).copy();
                        slantedBox.addRectangle(x, y, size.getWidth(), size.getHeight());
                        slantedBox.transform(AffineMatrix.fromTransform(AffineTransform.getShearInstance(-0.17, 0.0)));

                        FontMetrics fontMetrics = this.getGraphics2D().getFontMetrics(TextFont.toAwtFont(deviceFont));
                        if (slantedBox.getPointCount() > 0) {
                            // The sheared box of the whole text is used: the offset is x minus a
                            // point between the box's first and last path points, placed at the
                            // font's ascent-to-height ratio along the way.
                            italicOffset = x - (slantedBox.getPoints()[0].getX()
                                + (slantedBox.getLastPoint().getX() - slantedBox.getPoints()[0].getX())
                                * fontMetrics.getAscent() / fontMetrics.getHeight());
                        }
                    }

                    // A texture brush is prepared before each run and released after it, in a
                    // finally block, so a failing run still releases it.
                    if (brush instanceof TexturePaintBrush) {
                        ((TexturePaintBrush) brush).prepare(this);
                        try {
                            run.draw(this, x + italicOffset, y);
                        } finally {
                            ((TexturePaintBrush) brush).release(this);
                        }
                    } else {
                        run.draw(this, x + italicOffset, y);
                    }

                    // Restoring the saved transform removes the italic shear before the next run.
                    this.getGraphics2D().setTransform(lineTransform);
                }
            } finally {
                // The saved clip was read while the device transform was current, and Graphics2D
                // reads and sets clips in the current user space. The device transform is
                // therefore set again before the clip is restored.
                if (clipToLayout && width != 0.0f && height != 0.0f) {
                    this.getGraphics2D().setTransform(this.getDeviceTransform());
                    this.getGraphics2D().setClip(saveClip);
                }
            }
        } finally {
            // Outer restore of the transform and paint, whatever happened while drawing.
            this.getGraphics2D().setTransform(saveTransform);
            this.getGraphics2D().setPaint(savePaint);
        }
    }

    /**
     * Collects the numbers found in the text and their start positions.
     */
    private void findNumbers(String text, Holder<List<String>> numbers, Holder<List<Integer>> positions) {
        // Each match is an optional sign, a run of digits, and at most one decimal part with a
        // comma or dot. For example, "a -12.5, 7" yields "-12.5" at index 2 and "7" at index 9.
        Matcher matcher = Pattern.compile("((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)", 235).matcher(text);
        matcher.reset();
        while (matcher.find()) {
            numbers.value.add(matcher.group(1));
            positions.value.add(Integer.valueOf(matcher.start(1)));
        }
    }

    /**
     * Replaces digits and decimal separators with the ones of the format's
     * substitution culture.
     */
    private String localizeDigits(String text, StringFormat format) {
        // Acts only when a substitution language is set and the method is 2 or 3; in every other
        // case the text comes back unchanged.
        int language = format.getDigitSubstitutionLanguage();
        if (language > 0 && (format.getDigitSubstitutionMethod() == 3 || format.getDigitSubstitutionMethod() == 2)) {
            CultureInfo culture = new CultureInfo(language);
            String result = text;
            // Cultures whose name ends in IN are replaced: en-IN for method 2 and mr-IN for method
            // 3.
            if (culture.getName().endsWith("IN")) {
                if (format.getDigitSubstitutionMethod() == 2) {
                    culture = new CultureInfo("en-IN");
                } else {
                    culture = new CultureInfo("mr-IN");
                }
            }

            Holder<List<String>> numbers = new Holder<>(new ArrayList<>());
            Holder<List<Integer>> positions = new Holder<>(new ArrayList<>());
            this.findNumbers(result, numbers, positions);

            List<int[]> groups = new ArrayList<>();
            // In cultures starting with "ar", consecutive numbers separated only by whitespace
            // form one group. Any non-whitespace character in the gap starts a new group. Each
            // group is written out with its numbers in reverse order and the original gaps kept
            // between them.
            if (culture.getName().startsWith("ar")) {
                // numbers separated only by whitespace form one group written in reverse order
                int groupStart = 0;
                int groupEnd = groupStart;
                for (int index = 0; index < positions.value.size() - 1; index++) {
                    String[] gaps = result.substring(positions.value.get(index).intValue()
                            + numbers.value.get(index).length(),
                            positions.value.get(index + 1).intValue()).split("[\\s]+");
                    if (gaps.length == 1 && gaps[0].length() > 0 || gaps.length > 1) {
                        groups.add(new int[]{groupStart, groupEnd});
                        groupStart = index + 1;
                    }
                    groupEnd = index + 1;
                }
                if (!positions.value.isEmpty()) {
                    // The last group is closed after the loop; with no numbers found, groups stays
                    // empty and the text is only passed through.
                    groups.add(new int[]{groupStart, groupEnd});
                }
                culture.getNumberFormat().applyCulture(language);

                for (int[] group : groups) {
                    StringBuilder builder = new StringBuilder();
                    // Example: "12 34" is one group, and it becomes "34 12" in native digits. With
                    // more than one number in a group, a leading sign moves to the end, so "-5 3"
                    // becomes "3 5-".
                    for (int step = 0; step <= group[1] - group[0]; step++) {
                        String number = numbers.value.get(group[1] - step)
                            .replaceFirst("[\\.,]", culture.getNumberFormat().getDecimalSeparator());
                        for (int digit = 0; digit < 10; digit++) {
                            number = number.replaceAll(String.valueOf(digit), culture.getNumberFormat().getNativeDigits()[digit]);
                        }
                        if (group[1] > group[0] && (number.startsWith("+") || number.startsWith("-"))) {
                            number = number.substring(1) + number.charAt(0);
                        }
                        builder.append(number);
                        if (step < group[1] - group[0]) {
                            builder.append(result,
                                    positions.value.get(group[1] - step - 1).intValue()
                                    + numbers.value.get(group[1] - step - 1).length(),
                                    positions.value.get(group[1] - step).intValue());
                        }
                    }
                    // The group's whole span, from the start of its first number to the end of its
                    // last, is replaced by the rebuilt text.
                    result = result.substring(0, positions.value.get(group[0]).intValue()) + builder
                        + result.substring(positions.value.get(group[1]).intValue()
                        + numbers.value.get(group[1]).length());
                }
            } else {
                // Other cultures: each number is replaced in place. Its first '.' or ',' becomes
                // the culture's decimal separator, and each ASCII digit becomes the matching
                // native digit.
                int size = numbers.value.size();
                for (int index = 0; index < size; index++) {
                    String number = numbers.value.get(index)
                        .replaceFirst("[\\.,]", culture.getNumberFormat().getDecimalSeparator());
                    for (int digit = 0; digit < 10; digit++) {
                        number = number.replaceAll(String.valueOf(digit), culture.getNumberFormat().getNativeDigits()[digit]);
                    }
                    result = result.substring(0, positions.value.get(index).intValue()) + number
                        + result.substring(positions.value.get(index).intValue()
                        + numbers.value.get(index).length());
                }
            }
            return result;
        }
        return text;
    }

    /**
     * Collapses repeated combining marks into a single mark.
     */
    private String collapseDoubledMarks(String text) {
        // Each pass turns a doubled mark into one mark without overlap, so three marks in a row
        // become two, then one. The loop stops once a pass leaves the length unchanged.
        for (String pair : new String[]{"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"}) {
            String previous;
            do {
                previous = text;
                text = previous.replaceAll(pair, pair.substring(1));
            } while (text.length() != previous.length());
        }
        return text;
    }

    /**
     * Turns text antialiasing off for styled Arial text in mode 2.
     *
     * @return true when the rendering hints were changed
     */
    private boolean disableArialAntialiasing(TextFont font, StringFormat format, int mode) {
        // Acts only for Arial with a non-plain style in text mode 2, when the format is absent or
        // does not keep text antialiasing. The hint is changed on the live Graphics2D, so the
        // caller must reapply the text mode.
        if (font.getName().equalsIgnoreCase("Arial") && (format == null || !format.keepsTextAntialiasing()) && mode == 2
            && font.getStyle() != 0) {
            RenderingHints renderingHints = this.getGraphics2D().getRenderingHints();
            renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            this.getGraphics2D().setRenderingHints(renderingHints);
            return true;
        }
        return false;
    }

    private void pushContainer(GraphicsState state) {
        // The new state points to the old head and becomes the head itself.
        state.setPrevious(this.saveStateHead);
        this.saveStateHead = state;
    }

    private GraphicsState popContainer() {
        // Expects a non-empty stack; restore checks containsState before popping.
        GraphicsState head = this.saveStateHead;
        this.saveStateHead = this.saveStateHead.getPrevious();
        return head;
    }

    private boolean containsState(GraphicsState state) {
        GraphicsState current = this.saveStateHead;
        while (current != null) {
            // Matches by identity, not by equals, so only the exact saved instance counts.
            if (current == state) {
                return true;
            }
            current = current.getPrevious();
        }
        return false;
    }

    @Override
    public void endContainer(GraphicsStateHolder container) {
        // Restores the holder's state the same way restore does, dropping every state saved after
        // it as well.
        if (container == null) {
            throw new ArgumentNullException("Value of 'container' cannot be null");
        }
        this.restore(container.getState());
    }

    @Override
    public GraphicsStateHolder beginContainer() {
        // The container state uses the identity matrix and the container flag.
        return new GraphicsStateHolder(this.createState(AffineMatrix.IDENTITY, true));
    }

    @Override
    public GraphicsStateHolder beginContainer(FloatRectangle destination, FloatRectangle source, int unit) {
        // The matrix maps the source rectangle onto the destination's top-left, top-right and
        // bottom-left corners. A uniform scale from the unit conversion is then applied; for
        // example, source 0,0,10,10 to destination 0,0,20,20 gives a factor of 2 before that unit
        // scale.
        AffineMatrix matrix = new AffineMatrix(source.copy(),
                new FloatPoint[]{
                    new FloatPoint(destination.getX(), destination.getY()),
                    new FloatPoint(destination.getX() + destination.getWidth(), destination.getY()),
                    new FloatPoint(destination.getX(), destination.getY() + destination.getHeight())});
        float scale = (float) Defaults.scaleByUnit(2, unit, Defaults.scaleByUnit(this.getJoinStyle(), 2, 1.0));
        matrix.scale(scale, scale);
        return new GraphicsStateHolder(this.createState(matrix, true));
    }

    private GraphicsState createState(AffineMatrix matrix, boolean container) {
        // Builds the state from this graphics and the matrix and pushes it as the new head, so
        // save and beginContainer share one stack.
        GraphicsState state = new GraphicsState(this, matrix, container);
        this.pushContainer(state);
        return state;
    }

    @Override
    public GraphicsState save() {
        // A plain save uses the identity matrix with the container flag off.
        return this.createState(AffineMatrix.IDENTITY, false);
    }

    @Override
    public void restore(GraphicsState state) {
        // An unknown state is ignored. Otherwise the stack is popped down to and including the
        // given state, which then restores itself. Example: save A, save B, restore(A) drops both;
        // a later restore(B) does nothing because B is gone.
        if (this.containsState(state)) {
            // drop every state saved after the given one
            for (GraphicsState popped = this.popContainer(); popped != state; popped = this.popContainer()) {}
            state.restore(this);
        }
    }

    @Override
    public void drawTextPolyline(TransformedPaint brush, FloatPoint[] array, int width, float tension) {
        // Fills the closed spline, built with the given width and tension, through drawTextStroke.
        VectorPath path = new VectorPath(width);
        path.addClosedSplinePoints(array, tension);
        this.drawTextStroke(brush, path);
    }

    @Override
    public void drawTextPoint(TransformedPaint brush, FloatRectangle rect) {
        this.drawTextEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void drawTextEllipse(TransformedPaint brush, float x, float y, float width, float height) {
        // The brush fills an AWT ellipse shape directly through shapePainter.
        this.shapePainter.drawShape(brush, new Ellipse2D.Float(x, y, width, height));
    }

    @Override
    public void drawTextStroke(TransformedPaint brush, VectorPath path) {

        // Every path-based brush fill here ends in shapePainter.drawPath.
        this.shapePainter.drawPath(brush, path);
    }

    @Override
    public void drawTextShape(TransformedPaint brush, IntRectangle rect, float x, float y) {
        // The integer rectangle and the two floats become the pie's bounds and its start and sweep
        // angles.
        this.drawTextCurve(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), x, y);
    }

    @Override
    public void drawTextCurve(TransformedPaint brush, float winX, float winY, float winWidth, float winHeight, float srcX, float srcY) {
        VectorPath path = new VectorPath();

        // Builds a pie from the window bounds, with srcX as the start angle and srcY as the sweep,
        // and fills it with the brush.
        path.addPie(winX, winY, winWidth, winHeight, srcX, srcY);

        this.drawTextStroke(brush, path);

    }

    @Override
    public void drawTextPolygon(TransformedPaint brush, FloatPoint[] array) {
        // Width 0 is passed on to the VectorPath constructor.
        this.drawTextPolylineWidth(brush, array, 0);
    }

    @Override
    public void drawTextPolylineWidth(TransformedPaint brush, FloatPoint[] array, int width) {
        VectorPath path = new VectorPath(width);

        path.addLinePath(array);
        // Closing the path joins the last point back to the first before filling.
        path.close();
        this.drawTextStroke(brush, path);
    }

    @Override
    public void strokeTextPoint(TransformedPaint brush, FloatRectangle rect) {
        // Fills the rectangle with the brush through strokeTextRectangleF.
        this.strokeTextRectangleF(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawTextOutline(TransformedPaint brush, IntRectangle rect) {
        this.strokeTextRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void strokeTextRectangle(TransformedPaint brush, int x, int y, int width, int height) {
        this.strokeTextRectangleF(brush, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void strokeTextRectangleF(TransformedPaint brush, float x, float y, float width, float height) {
        // For a texture brush with wrap mode 4, the brush transform is saved before the fill and
        // put back in a finally block, so changes made while drawing do not stay on the brush.
        if (brush instanceof TexturePaintBrush && ((TexturePaintBrush) brush).getWrapMode() == 4) {
            // drawing may change the brush transform, so it is restored afterwards
            AffineMatrix transform = ((TexturePaintBrush) brush).getTransform();
            try {
                this.shapePainter.drawShape(brush, new Rectangle2D.Float(x, y, width, height));
            } finally {
                ((TexturePaintBrush) brush).setTransform(transform);
            }
        } else {
            this.shapePainter.drawShape(brush, new Rectangle2D.Float(x, y, width, height));
        }
    }

    @Override
    public void drawTextLines(TransformedPaint brush, FloatRectangle[] rects) {
        // A null array and an empty array are both rejected. Otherwise each rectangle is filled as
        // its own path, in array order.
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }
        for (FloatRectangle rect : rects) {
            VectorPath path = new VectorPath();
            path.addRectangleBounds(rect);
            this.shapePainter.drawShape(brush, path.getPath());
        }
    }

    @Override
    public void drawTextImage(TransformedPaint brush, DefaultGraphics region) {
        // The region is handed to shapePainter as it is.
        this.shapePainter.drawRegion(brush, region);
    }

    @Override
    public DefaultGraphics[] measureText(String str, TextFont font, FloatRectangle size, StringFormat stringFormat) {
        // Empty text returns an empty array before the font and format are checked.
        if (str == null || str.length() == 0) {
            return new DefaultGraphics[0];
        }

        if (font == null) {
            throw new ArgumentNullException("Value of 'font' cannot be null");
        }

        if (stringFormat == null) {
            throw new ArgumentException("Value of 'stringFormat' is invalid");
        }


        DefaultGraphics region = new DefaultGraphics();
        // A non-positive width together with a negative height returns one slot per measurement
        // range, all holding the same empty DefaultGraphics instance.
        if (size.getWidth() <= 0) {
            if (size.getHeight() < 0) {
                DefaultGraphics[] regions = new DefaultGraphics[stringFormat.getMeasurementRanges().length];

                for (int i = 0; i < stringFormat.getMeasurementRanges().length; i++) {
                    regions[i] = region;
                }

                return regions;
            }

            // A non-positive width, and then a non-positive height, is replaced by the matching
            // size of the default region's bounds.
            size.setWidth(region.getBounds().width);
        }

        if (size.getHeight() <= 0) {
            size.setHeight(region.getBounds().height);
        }

        Point2[] ranges = stringFormat.getMeasurementRanges();

        if (ranges == null || ranges.length == 0) {
            return new DefaultGraphics[0];
        }

        // Each range is checked: its start may not be negative and start plus length may not pass
        // the text end. For example, with text length 5, range (3,3) is rejected.
        for (Point2 point : stringFormat.getMeasurementRanges()) {
            // incorrect range
            if (point.getX() + point.getY() > str.length() || point.getX() < 0) {
                throw new ArgumentException("Value of 'stringFormat' is invalid");
            }
        }

        // initialize region holder
        VectorPath[] holder = new VectorPath[ranges.length];
        for (int i = 0; i < holder.length; i++) {
            holder[i] = new VectorPath();
        }

        TextLayout layout = new TextLayout(this, str, font, this.getGraphics2D()
            .getFontRenderContext(),
            stringFormat,
            size.getWidth(),
            size.getHeight(),
            true);

        MeasuredText run;

        while ((run = layout.nextRun()) != null) {
            for (int i = 0; i < ranges.length; i++) {
                int start = ranges[i].getX();
                int length = ranges[i].getY();
                // an ampersand is not counted
                if (str.substring(start, start + length)
                    .contains("&") && stringFormat.getTrimming() != 0) {
                    length--;
                }

                int end = start + length;

                float left = 0;

                // runStart comes from the run's glyph count, and the overlap test compares the
                // range with it and with the run's character count.
                int runStart = run.getGlyphCount();

                // Only ranges that overlap this run add a rectangle. left is the advance from
                // runStart to the range start; a range that begins earlier is clamped to runStart.
                if (start < run.getCharCount() && end > runStart) {
                    if (start > runStart) {
                        left = run.getAdvance(runStart, start);
                    } else {
                        start = runStart;
                    }

                    float width;
                    // A range that ends inside the run gets its exact advance. Otherwise it
                    // extends to the run's maximum width value, minus left.
                    if (end < run.getCharCount()) {
                        width = run.getAdvance(start, end);
                    } else {
                        width = run.getMaxWidthValue() - left;
                    }

                    float height = run.getLeading() + run.getHeight();
                    float x = run.getMaxWidth();
                    float y = run.getBaseline();

                    // Vertical text advances along y, and its box moves left by the run height.
                    // Horizontal text that is top-aligned moves up by the leading.
                    if (stringFormat.isDirectionVertical()) {
                        y += left;
                        x -= run.getHeight();
                    } else {
                        x += left;
                        if (stringFormat.getVerticalAlign() == 0) {
                            y -= run.getLeading();
                        }
                    }

                    // make sure that it will not draw under
                    // descent area
                    if (run.getDescent() + height > layout.getEffectiveLimit()) {
                        float dx = layout.getEffectiveLimit() - run.getDescent();

                        if (stringFormat.isDirectionVertical() && stringFormat.isDirectionRightToLeft()) {
                            x += dx;
                            height -= dx;
                        } else {
                            height = dx;
                        }
                    }

                    // Sizes are rounded up while the origins, offset by the layout rectangle, are
                    // truncated to int. Vertical boxes swap width and height.
                    height = (float) Math.ceil(height);
                    width = (float) Math.ceil(width);
                    if (stringFormat.isDirectionVertical()) {
                        holder[i].addRectangle((int) (x + size.getX()), (int) (y + size.getY()), height, width);
                    } else {
                        holder[i].addRectangle((int) (x + size.getX()), (int) (y + size.getY()), width, height);
                    }
                }
            }
        }

        // offset applied to the text when it is drawn
        AffineTransform transform = layout.getTranslation();

        // The translation TextLayout applies when drawing is also applied to the rectangles, so
        // they line up with the drawn text.
        if (transform != null) {
            for (VectorPath path : holder) {
                path.getPath()
                    .transform(transform);
            }
        }

        // creates regions
        DefaultGraphics[] regions = new DefaultGraphics[ranges.length];

        for (int i = 0; i < regions.length; i++) {
            // If either size is still negative, each slot gets the current clip region from
            // getImage; otherwise each gets a region built from its own path.
            if (size.getWidth() < 0 || size.getHeight() < 0) {
                regions[i] = this.getImage();
            } else {
                regions[i] = new DefaultGraphics(holder[i]);
            }
        }

        return regions;
    }

    /**
     * Measures the specified string when drawn with the specified font.
     *
     * @param str  String to measure
     * @param font font of the string
     * @return the size of the string
     */
    @Override
    public FloatDimension measureString(String str, TextFont font) {
        // Measures with no format and an unbounded box.
        return this.measureString(str, font, null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    /**
     * Measures the specified string within the specified layout area.
     *
     * @param str          String to measure
     * @param font         font of the string
     * @param size         maximum layout size
     * @param stringFormat formatting information for the string
     * @return the size of the string
     */
    @Override
    public FloatDimension getFontFor(String str, TextFont font, FloatDimension size, StringFormat stringFormat) {
        // The given size becomes the layout box for the private measureString; zero or negative
        // dimensions mean unbounded there.
        return this.measureString(str, font, stringFormat, size.getWidth(), size.getHeight(), null);
    }

    /**
     * Measures the specified string formatted with the specified format.
     *
     * @param str          String to measure
     * @param font         font of the string
     * @param point        origin of the string
     * @param stringFormat formatting information for the string
     * @return the size of the string
     */
    public FloatDimension measureString(String str, TextFont font, FloatPoint point, StringFormat stringFormat) {
        // The point is not used; the text is measured in an unbounded box with the given format.
        return this.measureString(str, font, stringFormat, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    /**
     * Measures the specified string within the specified layout area.
     *
     * @param str          String to measure
     * @param font         font of the string
     * @param stringFormat formatting information for the string
     * @param width        Maximum width of the string in pixels
     * @param height       Maximum height of the string in pixels
     * @param charRange    receives the first line index and the end of the measured characters
     * @return the size of the string
     */
    private FloatDimension measureString(String str, TextFont font, StringFormat stringFormat, float width, float height, int[] charRange) {
        // Runs the same font pipeline as drawString, without digit localization, then measures
        // with TextLayout. The result is swapped for vertical text and clamped to the box unless
        // the format disables clipping. charRange, when given, receives the layout's first line
        // index and character end, or zeros on early failure.
        if (str == null || str.isEmpty()) {
            return FloatDimension.Empty.copy();
        }

        if (font == null) {
            throw new ArgumentNullException("font");
        }

        TextFont inialFont = font;
        if (width <= 0.0f) {
            // Non-positive bounds become Integer.MAX_VALUE, meaning effectively unbounded.
            width = Integer.MAX_VALUE;
        }

        if (height <= 0.0f) {
            height = Integer.MAX_VALUE;
        }

        if (charRange != null) {
            charRange[0] = 0;
            charRange[1] = 0;
        }

        // The text mode is captured here and reapplied in finally, which also rewrites the text
        // hints for that mode.
        int mode = this.getTextMode();
        try {
            str = FontFallback.replaceEllipsis(inialFont,
                    FontFallback.shiftToPrivateUse(font.getName(), str));

            TextFont baseFont = FontFallback.findFallbackFont(inialFont, str);

            String baseFontFamily = baseFont.getName();
            baseFont = substituteFont(baseFont);

            boolean changedFont = !baseFontFamily.equalsIgnoreCase(baseFont.getName());
            if (changedFont) {
                baseFont = FontFallback.chooseFallbackFont(baseFont, str, 1);
            }

            str = collapseDoubledMarks(stripNulls(str));

            // The layout measures with the font resolved from the substituted fallback and
            // receives the caller's font, converted to device space, as its original font.
            TextFont baseDeviceFont = GlyphOutlineProvider.toDeviceFont(this, baseFont);
            TextFont baseOriginalDeviceFont = GlyphOutlineProvider.toDeviceFont(this, inialFont);
            font = GlyphOutlineProvider.resolveFont(baseDeviceFont,
                    stringFormat,
                    this.getTextMode());

            TextLayout layout = new TextLayout(this,
                    str,
                    font,
                    baseOriginalDeviceFont,
                    this.getGraphics2D()
                        .getFontRenderContext(),
                    stringFormat,
                    width,
                    height,
                    true);

            int start = layout.getLineIndex();
            float layoutWidth = layout.getTotalWidth();
            float layoutHeight = layout.getHeight();

            // For vertical text the layout reports its dimensions along the flow, so width and
            // height are swapped before clamping.
            if (stringFormat != null && stringFormat.isDirectionVertical()) {
                float stub = layoutHeight;
                layoutHeight = layoutWidth;
                layoutWidth = stub;
            }

            if (charRange != null) {
                charRange[0] = start;
                charRange[1] = layout.getCharEnd();
            }

            // Example: a box width of 100 and a layout width of 140 report 100, unless the format
            // disables clipping.
            if (stringFormat == null || !stringFormat.isNoClip()) {
                if (layoutWidth > width) {
                    layoutWidth = width;
                }

                if (layoutHeight > height) {
                    layoutHeight = height;
                }
            }

            return new FloatDimension(layoutWidth, layoutHeight);
        } finally {
            this.setTextMode(mode);
        }
    }

    @Override
    public void setTransform(AffineMatrix override) {
        // Forwards to setTransformMode with mode 0.
        this.setTransformMode(override, 0);
    }

    @Override
    public void setTransformMode(AffineMatrix matrix, int mode) {
        // Null or non-invertible matrices are rejected before any change. That keeps the inverse
        // stored in currentTransform defined.
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }

        if (!matrix.isInvertible()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }

        // The matrix is combined into the live base matrix in the given order, and the cached
        // inverse is then recomputed.
        this.concatenateTransform(matrix.getTransform(), mode);
        this.currentTransform = ImageGraphics.toAffine(this.getTransform());
    }

    /**
     * Recomputes the inverse world transform from the base matrix and removes the clip. The base
     * matrix itself is left unchanged.
     */
    @Override
    public void pushState() {
        // The base matrix is left as it is; setClipShape(null) removes the clip entirely.
        this.currentTransform = ImageGraphics.toAffine(this.getTransform());
        this.setClipShape((Shape) null);
    }


    @Override
    public void popState() {
        // Resets the world matrix in place to identity and its inverse to identity. The clip and
        // the saved-state stack are not touched.
        this.getBaseMatrix()
            .setIdentity();
        this.currentTransform = new AffineTransform();
    }

    @Override
    public void setAlpha(float angle, int expr) {
        // Rotates the world transform by the angle, in degrees, with expr as the matrix order, and
        // then refreshes the inverse.
        this.concatenateTransform(AffineTransform.getRotateInstance(Math.toRadians(angle)), expr);
        this.currentTransform = ImageGraphics.toAffine(this.getTransform());
    }

    @Override
    public void translate(float x, float y) {
        // Forwards x and y to scaleWithMode with mode 0.
        this.scaleWithMode(x, y, 0);
    }

    @Override
    public void scaleWithMode(float cx, float cy, int mode) {
        // Zero factors are refused, because a scale by zero has no inverse and would break
        // toAffine.
        if (cx != 0 && cy != 0) {
            this.concatenateTransform(AffineTransform.getScaleInstance(cx, cy), mode);
            this.currentTransform = ImageGraphics.toAffine(this.getTransform());
            return;
        }
        throw new ArgumentException("Value of 'sx' or 'sy' is invalid");
    }

    public void applyPathClip(VectorPath path) {
        // Replaces the clip with the path, using mode 0.
        this.setStrokeMode(path, 0);
    }

    @Override
    public void setImage(DefaultGraphics region) {
        // Replaces the clip with the region, using mode 0.
        this.setImageMode(region, 0);
    }

    /**
     * Combines the clipping region with the specified rectangle.
     *
     * @param rect rectangle to combine with the current clipping region
     * @param mode combine mode
     */
    public void setClipRect(IntRectangle rect, int mode) {
        // The integer rectangle is converted to a float rectangle and combined with the given
        // mode.
        this.setPointMode(FloatRectangle.fromIntRectangle(rect), mode);
    }

    /**
     * Combines the clipping region with the specified rectangle.
     *
     * @param rect rectangle to combine with the current clipping region
     * @param mode combine mode
     */
    @Override
    public void setPointMode(FloatRectangle rect, int mode) {
        this.applyClipArea(new Area(rect.getBounds()), mode);
    }

    @Override
    public void setImageMode(DefaultGraphics region, int mode) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        // Regions that report isCurrentFor this graphics go through applyClipRegion's mode rules.
        // Any other region's Area is cloned first, so its own shape is not passed on.
        if (region.isCurrentFor(this)) {
            this.applyClipRegion(region, mode);
            return;
        }

        this.applyClipArea((Area) region.toShape()
            .clone(), mode);
    }

    /**
     * Combines the clipping region with the specified path.
     *
     * @param path path to use as a clipping region
     * @param mode combine mode
     */
    @Override
    public void setStrokeMode(VectorPath path, int mode) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        // The path is converted to an AWT shape and wrapped in an Area before combining.
        Area area = new Area(ShapeConverter.toShape((Shape) path.getPath()));
        this.applyClipArea(area, mode);
    }

    private void applyClipRegion(DefaultGraphics region, int mode) {
        Area area = (Area) region.toShape()
            .clone();

        // infinite is true when the current clip region also reports isCurrentFor this graphics.
        boolean infinite = this.getImage()
            .isCurrentFor(this);

        // Modes 0 and 2 remove the clip. Mode 1 removes it when infinite and intersects otherwise.
        // Modes 3 to 5 combine normally, and any other mode throws.
        switch (mode) {
            case 0: {
                this.setClipShape((Shape) null);
                break;
            }
            case 1: {
                if (infinite) {
                    this.setClipShape((Shape) null);
                    break;
                }
                this.applyClipArea(area, mode);
                break;
            }
            case 2: {
                this.setClipShape((Shape) null);
                break;
            }
            case 3:
            case 4:
            case 5: {
                this.applyClipArea(area, mode);
                break;
            }
            default: {
                throw new ArgumentException();
            }
        }
    }

    private void applyClipArea(Area area, int mode) {
        // apply world transform, then page transform, then flatten
        Shape shape = Defaults.flatten(Defaults.applyTransform(Defaults.applyTransform(area,
                this.getTransform()
                    .getTransform()),
                ImageGraphics.buildTransform(this)));

        // Mode 0 replaces the clip and refreshes the cached inverse. Modes 1 to 4 intersect,
        // unite, XOR or subtract the new area from the existing clip. Mode 5 keeps only the new
        // area outside the existing clip.
        if (mode == 0) {
            this.currentTransform = ImageGraphics.toAffine(this.getTransform());
            this.setClipShape(shape);
        } else {

            Shape clip = this.getGraphics2D()
                .getClip();
            // With no clip set, the default region's shape serves as the existing area, so
            // combining starts from the full default region.
            Shape current = clip == null ? new DefaultGraphics().toShape() : clip;
            Area existing = new Area(Defaults.flatten(current));

            Area added = new Area(shape);

            switch (mode) {
                case 1: {
                    existing.intersect(added);

                    this.setClipShape(existing);

                    break;
                }
                case 2: {
                    existing.add(added);

                    this.setClipShape(existing);

                    break;
                }
                case 3: {
                    existing.exclusiveOr(added);

                    this.setClipShape(existing);

                    break;
                }
                case 4: {
                    existing.subtract(added);

                    this.setClipShape(existing);

                    break;
                }
                case 5: {
                    added.subtract(existing);
                    this.setClipShape(added);
                    this.currentTransform = ImageGraphics.toAffine(this.getTransform());
                    break;
                }
                default: {
                    throw new ArgumentException();
                }
            }
        }
    }

    static AffineTransform toAffine(AffineMatrix matrix) {
        // Inverts a copy, so the matrix passed in stays unchanged. The transform setters refuse
        // non-invertible matrices before this is called.
        AffineMatrix inverted = matrix.copy();
        inverted.invert();
        return inverted.getTransform();
    }

    void setClipShape(Shape shape) {
        // Null removes the clip. A shape that simplifies to a rectangle becomes the clip only when
        // it is narrower and shorter than the default region's bounds; otherwise the clip is
        // removed. Any other shape is set as given, not in its simplified form.
        if (shape == null) {
            this.getGraphics2D()
                .setClip(null);
        } else {
            Shape simplified = Defaults.simplify(shape);

            if (simplified instanceof Rectangle2D.Double) {
                Rectangle imageBounds = new DefaultGraphics().getBounds();
                Rectangle2D.Double rect = (Rectangle2D.Double) simplified;
                if (!(rect.getWidth() >= imageBounds.width) && !(rect.getHeight() >= imageBounds.height)) {
                    this.getGraphics2D()
                        .setClip(rect);
                } else {
                    this.getGraphics2D()
                        .setClip(null);
                }
            } else {
                this.getGraphics2D()
                    .setClip(shape);
            }
        }
    }

    static AffineTransform buildTransform(Graphics clipping) {
        // Builds the page transform in three steps. For non-pixel units, resolution is divided by
        // the default dpi; for example, a resolution of twice defaultDpiX gives an x factor of 2.
        // When the page unit is not 1, the page scale is added. The scaleByUnit factor for the
        // page unit always comes last.
        AffineTransform transform = new AffineTransform();

        if (!Defaults.isPixelUnit(clipping.getJoinStyle())) {
            AffineTransform scale = new AffineTransform();
            scale.scale(clipping.getLineWidth() / Defaults.defaultDpiX(), clipping.getMiterLimit() / Defaults.defaultDpiY());

            transform.concatenate(scale);
        }

        if (clipping.getJoinStyle() != 1) {
            AffineTransform scale = new AffineTransform();
            scale.scale(clipping.getOpacity(), clipping.getOpacity());

            transform.concatenate(scale);
        }

        AffineTransform scale = new AffineTransform();
        double scaling = Defaults.scaleByUnit(clipping.getJoinStyle(), 1, 1.0);
        scale.scale(scaling, scaling);

        transform.concatenate(scale);

        return transform;
    }

    static AffineTransform invertTransform(Graphics clipping) {
        // If the page transform has no inverse, the message is logged and the identity is used, so
        // getImage still returns a region.
        AffineTransform mapped = ImageGraphics.buildTransform(clipping);
        try {
            return mapped.createInverse();
        } catch (NoninvertibleTransformException ex) {
            Logger.logInfo(ex.getMessage());
            return new AffineTransform();
        }
    }

    @Override
    public void translateTransform(float x, float y) {
        // Forwards to translate with mode 0.
        this.translate(x, y, 0);
    }

    /**
     * Translates the origin of this graphics.
     *
     * @param x    horizontal offset of the new origin
     * @param y    vertical offset of the new origin
     * @param mode matrix order
     */
    @Override
    public void translate(float x, float y, int mode) {
        // Adds the translation in the given order and refreshes the cached inverse, like the other
        // transform setters.
        this.concatenateTransform(AffineTransform.getTranslateInstance(x, y), mode);
        this.currentTransform = ImageGraphics.toAffine(this.getTransform());
    }

    @Override
    public DefaultGraphics getImage() {
        // No clip gives a default region, and an empty clip gives a region marked empty. Otherwise
        // the clip is mapped back through the inverse page transform and then the inverse world
        // transform, giving world coordinates.
        Shape clip = this.getGraphics2D()
            .getClip();

        if (clip == null) {
            return new DefaultGraphics();
        }

        Area area = new Area(clip);
        if (area.isEmpty()) {
            DefaultGraphics region = new DefaultGraphics();
            region.setEmpty();
            return region;
        }

        return this.toRegion(area.createTransformedArea(ImageGraphics.invertTransform(this))
            .createTransformedArea(this.currentTransform));
    }

    private DefaultGraphics toRegion(Shape shape) {
        // Null in gives null out; any other shape becomes a region over its path.
        if (shape == null) {
            return null;
        }

        VectorPath path = VectorPath.fromShape(shape);
        return new DefaultGraphics(path);
    }

    @Override
    public int getFillMode() {
        // The fill mode is kept in hintState as its alpha value.
        return this.hintState.getAlpha();
    }


    @Override
    public void setFillMode(int alpha) {
        this.hintState.setAlpha(alpha);
    }

    @Override
    public int getFontStyle() {
        // getFontStyle reports hintState's blend mode.
        return this.hintState.getBlendMode();
    }


    /**
     * Sets the compositing mode and the matching alpha interpolation hint.
     *
     * @param fontStyle compositing mode
     */
    @Override
    public void setFontStyle(int fontStyle) {
        // Stores the value in hintState as the blend mode. Values 0, 1 and 4 select speed alpha
        // interpolation, 2 and 3 select quality, and any other value is stored with the hint left
        // as it was.
        this.hintState.setBlendMode(fontStyle);
        RenderingHints renderingHints = this.getGraphics2D()
            .getRenderingHints();

        switch (fontStyle) {
            case 0:
            case 1:
            case 4: {
                renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION,
                        RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                break;
            }
            case 2:
            case 3: {
                renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION,
                        RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                break;
            }
            default:
                break;
        }

        this.getGraphics2D()
            .setRenderingHints(renderingHints);
    }


    @Override
    public float getLineWidth() {
        // Returns resolutionX; during playMetafile of an EMF this is the metafile's device dpi.
        return resolutionX;
    }


    @Override
    public float getMiterLimit() {
        // Returns resolutionY, with the same EMF override as getLineWidth.
        return resolutionY;
    }


    @Override
    public int getCapStyle() {
        // Derives the mode from the interpolation hint. A stored value that belongs to the hint's
        // family is kept: 3, 6 and 2 for bilinear, and 4, 7 and 1 for bicubic. Otherwise the field
        // is reset to 3, 4, 5 or 0 and that value is returned. Reading can therefore change
        // interpolationMode.
        RenderingHints renderingHints = this.getGraphics2D()
            .getRenderingHints();

        if (renderingHints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object mode = renderingHints.get(RenderingHints.KEY_INTERPOLATION);
            if (mode == RenderingHints.VALUE_INTERPOLATION_BILINEAR) {
                if (interpolationMode.intValue() == 3
                    || interpolationMode.intValue() == 6
                    || interpolationMode.intValue() == 2) {
                    // current interpolation is one of the bilinear ones
                    return interpolationMode;
                }
                interpolationMode = 3;
            } else if (mode == RenderingHints.VALUE_INTERPOLATION_BICUBIC) {
                if (interpolationMode.intValue() == 4
                    || interpolationMode.intValue() == 7
                    || interpolationMode.intValue() == 1) {
                    // current interpolation is one of the bicubic ones
                    return interpolationMode;
                }
                interpolationMode = 4;
            } else if (mode == RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR) {
                interpolationMode = 5;
            } else {
                interpolationMode = 0;
            }
        } else {
            interpolationMode = 0;
        }
        return interpolationMode;
    }

    /**
     * Sets the interpolation mode.
     *
     * @param capStyle interpolation mode
     */
    @Override
    public void setCapStyle(int capStyle) {
        // 0, 1, 3 and 6 select bilinear; 2, 4 and 7 select bicubic; 5 selects nearest neighbour;
        // anything else throws without changing a field.
        RenderingHints renderingHints = this.getGraphics2D()
            .getRenderingHints();

        switch (capStyle) {
            case 0:
            case 1:
            case 3:
            case 6: {
                interpolationSetting = capStyle;
                // Example: 0 and 1 are reported back as 3, while 3 and 6 are reported as
                // themselves.
                interpolationMode = capStyle != 1 && capStyle != 0 ? capStyle : 3;
                renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            }
            case 2:
            case 4:
            case 7: {
                interpolationSetting = capStyle;
                // Example: 2 is reported back as 7, while 4 and 7 are reported as themselves.
                interpolationMode = capStyle == 2 ? 7 : capStyle;
                renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            }
            case 5: {
                interpolationSetting = capStyle;
                interpolationMode = capStyle;
                renderingHints.put(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            }
            default: {
                throw new ArgumentException("InterpolationMode is wrong: " + capStyle,
                    "InterpolationMode");
            }
        }
        this.getGraphics2D()
            .setRenderingHints(renderingHints);
    }


    @Override
    public float getOpacity() {
        // Returns pageScale.
        return pageScale;
    }


    @Override
    public void setOpacity(float value) {
        if (value <= 0) {
            throw new ArgumentException("PageScale property's value can not be less or equal to zero");
        }

        pageScale = value;
    }


    @Override
    public int getJoinStyle() {
        // Returns pageUnit.
        return pageUnit;
    }


    @Override
    public void setJoinStyle(int value) {
        if (value == 0) {
            throw new ArgumentException("Bad argument", "value");
        }

        pageUnit = value;
    }

    AffineTransform getDeviceTransform() {
        // Combines the world transform with the page unit and page scale; renderString draws text
        // in this space.
        return Defaults.buildPageTransform(this.getTransform()
                .getTransform(),
            this.getJoinStyle(),
            this.getOpacity());
    }

    @Override
    public int getRenderHints() {
        return quality;
    }

    @Override
    public void setRenderHints(int value) {
        quality = value;
    }


    @Override
    public IntPoint getClipPath() {
        // Returns the stored point itself, not a copy.
        return pen;
    }

    /**
     * Sets the origin point; it cannot be null.
     **/
    @Override
    public void setClipPath(IntPoint value) {
        if (value == null) {
            throw new ArgumentNullException("Argument cannot be null");
        }

        pen = value;
    }

    int getAntialiasSetting() {
        return antialiasMode;
    }

    @Override
    public int getCompositeMode() {
        // Derives the mode from the hints. Antialiasing on with quality rendering, or with no
        // rendering hint, gives 4. Antialiasing on with speed rendering gives 3, and anything else
        // gives 3. So after setCompositeMode(0) this reads back 3, and after setCompositeMode(2)
        // it reads back 4.
        RenderingHints renderingHints = this.getGraphics2D().getRenderingHints();
        if (renderingHints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            Object mode = renderingHints.get(RenderingHints.KEY_ANTIALIASING);
            if (mode == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (renderingHints.containsKey(RenderingHints.KEY_RENDERING)) {
                    Object rendering = renderingHints.get(RenderingHints.KEY_RENDERING);
                    if (rendering == RenderingHints.VALUE_RENDER_QUALITY) {
                        return 4;
                    }
                    if (rendering == RenderingHints.VALUE_RENDER_SPEED) {
                        return 3;
                    }
                }
                // return high quality by default
                return 4;
            }
            if (mode == RenderingHints.VALUE_ANTIALIAS_DEFAULT) {
                return 3;
            }
        }
        return 3;
    }

    /**
     * Sets the rendering quality hints.
     */
    @Override
    public void setCompositeMode(int setting) {
        // The field is stored before validation, so an invalid value is kept even though the
        // method throws.
        antialiasMode = setting;
        RenderingHints renderingHints = this.getGraphics2D().getRenderingHints();

        // 0, 1 and 3 select speed rendering with antialiasing off; 2 and 4 select quality
        // rendering with antialiasing on.
        switch (setting) {
            case 0:
            case 1:
            case 3: {
                renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
                renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                break;
            }
            case 2:
            case 4: {
                renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                break;
            }
            default: {
                throw new ArgumentException("Invalid parameter used.");
            }
        }
        this.getGraphics2D().setRenderingHints(renderingHints);
    }

    @Override
    public int getAntialiasMode() {
        return textMode;
    }


    @Override
    public void setAntialiasMode(int value) {
        // Only 0 to 12 are accepted; any other value throws and leaves the field unchanged.
        if (value >= 0 && value <= 12) {
            textMode = value;
            return;
        }
        throw new ArgumentException();
    }


    @Override
    public int getTextMode() {
        return textHintMode;
    }


    @Override
    public void setTextMode(int value) {
        // 0 means antialiasing on with fractional metrics off; 1 means both off; 2, 4 and 5 mean
        // both on; 3 means gasp antialiasing with fractional metrics off. Other values are stored,
        // and the hints are written back unchanged.
        textHintMode = value;

        RenderingHints renderingHints = this.getGraphics2D()
            .getRenderingHints();
        switch (value) {
            case 0: {
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            }
            case 1: {
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            }
            case 2: {
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            }
            case 3: {
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            }
            case 4: {
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            }
            case 5: {
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            }
            default:
                break;
        }
        this.getGraphics2D()
            .setRenderingHints(renderingHints);
    }

    @Override
    public AffineMatrix getTransform() {
        // Returns a copy, so changing the result does not alter this graphics.
        return this.getBaseMatrix()
            .copy();
    }

    @Override
    public void applyTransform(AffineMatrix value) {
        // Null is refused with a NullPointerException and a non-invertible matrix with
        // ArgumentException. Otherwise the value is applied to the live base matrix and the
        // inverse is refreshed.
        if (value == null) {
            throw new NullPointerException("Value of 'value' cannot be null");
        }
        if (!value.isInvertible()) {
            throw new ArgumentException("Value of 'value' is invalid");
        }
        value.applyTo(this.getBaseMatrix());

        this.currentTransform = ImageGraphics.toAffine(this.getTransform());
    }

    @Override
    public Shape getClipShape() {
        // Returns the image rectangle, whatever the current clip is.
        return bounds;
    }

    /**
     * scales image with scale factors
     *
     * @param image  image to scale
     * @param xScale scale value of width
     * @param yScale scale value of height
     * @return scaled image
     */
    static RasterBitmap scaleRaster(RasterBitmap image, float xScale, float yScale) {
        // Negative factors lose their sign. When both factors are within 1e-6 of 1, the same
        // instance is returned, not a copy.
        xScale = Math.abs(xScale);
        yScale = Math.abs(yScale);

        if (Math.abs(1.0f - xScale) <= 1e-6f && Math.abs(1.0f - yScale) <= 1e-6f) {
            return image;
        }

        // The scaler receives inverse ratios; for example, xScale 0.5 gives xratio 2.
        float xratio = 1.0f / xScale;
        float yratio = 1.0f / yScale;

        RasterBitmap result;

        // Palette images are first drawn into a new bitmap with a fixed pixel format. Other images
        // are deep-cloned, so the source is never written to.
        if (BaseImage.hasPalette(image.getPixelFormat())) {
            // palette based images are drawn into a new image first
            result = new RasterBitmap(image.getWidth(), image.getHeight(), 2498570);
            Graphics.create(result).fillPath(image, new IntPoint(0, 0));
        } else {
            // make a copy of image to not change original one
            result = (RasterBitmap) image.deepClone();
        }

        // The result keeps the source's width and height; scalePixels works in place on the array.
        int width = image.getWidth();
        int height = image.getHeight();

        // get data to manipulate
        int[][][] pixels = new int[width][height][4];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                ArgbColor color = image.getPixel(x, y);
                // Channels are stored per pixel in the order alpha, red, green, blue, each as 0 to
                // 255, and are written back in the same order.
                pixels[x][y][0] = color.getAlpha() & 0xFF;
                pixels[x][y][1] = color.getRed() & 0xFF;
                pixels[x][y][2] = color.getGreen() & 0xFF;
                pixels[x][y][3] = color.getBlue() & 0xFF;
            }
        }

        // scale result image
        PixelScaler.scalePixels(pixels, xratio, yratio);

        // write scaled data into resulted image
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                result.setPixel(x, y, ArgbColor.fromArgb(pixels[x][y][0], pixels[x][y][1], pixels[x][y][2], pixels[x][y][3]));
            }
        }
        return result;

    }

    private static String stripNulls(String text) {
        // Removes every NUL character before layout.
        return text.replaceAll("\0", "");
    }

    /**
     * Substitutes an unsupported font with Times New Roman.
     *
     * @param baseFont base font to substitute
     * @return substituted font
     */
    private static TextFont substituteFont(TextFont baseFont) {
        // An unsupported font is replaced with Times New Roman, keeping size, style, units and the
        // fixed-size flag; any other font is returned as it is.
        if (GlyphOutlineProvider.isUnsupportedFont(baseFont)) {
            return new TextFont("Times New Roman",
                    baseFont.getEmSize(),
                    baseFont.getStyle(),
                    baseFont.getUnits(),
                    baseFont.getGraphicsUnit(),
                    baseFont.isSizeFixed());
        }
        return baseFont;
    }

    private void concatenateTransform(AffineTransform override, int mode) {
        // Changes the live base matrix's transform but not currentTransform, so every caller
        // recomputes the inverse afterwards.
        AffineMatrix.concatenate(this.getBaseMatrix()
            .getTransform(), override, mode);
    }

    public void drawMetafile(Metafile metafile, FloatPoint[] points, FloatRectangle bounds, int pageUnit, Graphics.Painter painter) {
        int pageScale = 2;
        // Bounds are converted from pageUnit to unit 2 before building the matrix that maps them
        // onto the three destination points.
        bounds = Defaults.adjustRect(pageUnit, 2, bounds);

        AffineMatrix borrower = new AffineMatrix(bounds, points);
        // A singular or NaN mapping draws nothing. Otherwise the metafile scale is appended, the
        // clip is narrowed to the destination parallelogram, the records are played, and the
        // earlier clip region is set again.
        if (borrower.isInvertible() && !Double.isNaN(borrower.getTransform()
            .getDeterminant())) {
            AffineTransform affine = borrower.getTransform();
            AffineTransform scale = this.metafileScale(metafile, pageUnit);
            if (scale != null) {
                affine.concatenate(scale);
            }

            DefaultGraphics clip = this.getImage();
            this.applyPathClip(this.buildCurve(points));
            this.playMetafile(metafile, painter, affine);
            this.setImage(clip);
            return;
        }
    }

    private void playMetafile(Metafile data, Graphics.Painter painter, AffineTransform affine) {
        AffineTransform saveMatrix = this.getGraphics2D()
            .getTransform();
        float saveXRes = this.resolutionX;
        float saveYRes = this.resolutionY;
        try {
            // The combined transform applies the metafile mapping first, then the world matrix,
            // then the Graphics2D transform that was current on entry.
            affine.preConcatenate(this.baseMatrix.getTransform());
            if (saveMatrix != null) {
                affine.preConcatenate(saveMatrix);
            }
            this.getGraphics2D()
                .setTransform(affine);
            MetafileCore metafile = data.getCore();
            int type = metafile.getType();
            // Types 4 and 5 are read as EmfMetafile. Their device dpi replaces the resolution, so
            // getLineWidth and getMiterLimit report it during playback.
            if (type == 4 || type == 5) {
                EmfMetafile emfFile = (EmfMetafile) metafile;
                this.resolutionX = emfFile.getDeviceDpiX();
                this.resolutionY = emfFile.getDeviceDpiY();
            }
            try {

                // Each record goes to the painter in enumeration order; drawTo runs in finally
                // even when a record fails.
                Enumerator recCenum = data.enumerateRecords(this);

                while (recCenum.hasNext()) {
                    painter.accepts(data, (MetafileRecord) recCenum.next(), this, null);
                }

            } finally {
                data.drawTo(this);
            }
        } finally {
            // Resolution and Graphics2D transform are restored even when playback throws.
            this.resolutionX = saveXRes;
            this.resolutionY = saveYRes;
            this.getGraphics2D()
                .setTransform(saveMatrix);
        }
    }

    private AffineTransform metafileScale(Metafile data, int pageUnit) {
        // For units other than 2, the scale is this graphics' resolution over the metafile dpi;
        // for example, 192 over 96 gives 2. Unit 2 returns null, so nothing is appended.
        if (pageUnit != 2) {
            return AffineTransform.getScaleInstance(this.getLineWidth() / data.getDpiX(),
                    this.getMiterLimit() / data.getDpiY());
        }
        return null;
    }

    /**
     * builds the parallelogram spanned by the three destination points
     *
     * @param pts destination points
     * @return closed path of the parallelogram
     */
    private VectorPath buildCurve(FloatPoint[] pts) {
        // The fourth corner is the first point mirrored through the midpoint of the other two.
        // Example: (0,0), (10,0), (0,5) give midpoint (5,2.5) and corner (10,5), so the path runs
        // p0, p1, that corner, p2.
        FloatPoint pt = new FloatPoint((pts[1].getX() + pts[2].getX()) / 2.0f,
                (pts[1].getY() + pts[2].getY()) / 2.0f);

        FloatPoint[] val = new FloatPoint[]
            {
                pts[0], pts[1],
                new FloatPoint(2.0f * pt.getX() - pts[0].getX(), 2.0f * pt.getY() - pts[0].getY()),
                pts[2]
            };

        return new VectorPath(val, new byte[]{0, 1, 1, 1});
    }

    @Override
    public boolean equals(Object obj) {
        // Only another ImageGraphics can be equal; the field comparison lives in isSameState.
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof ImageGraphics)) {
            return false;
        }

        return ImageGraphics.isSameState(this, obj);
    }

    public static boolean isSameState(ImageGraphics one, Object two) {
        if (one == two)
            return true;
        if (two == null)
            return false;
        if (!(two instanceof ImageGraphics))
            return false;
        ImageGraphics other = (ImageGraphics) two;

        {
            Shape oneShape = one.getGraphics2D()
                .getClip();
            Shape twoShape = other.getGraphics2D()
                .getClip();
            // Clips match when both are null, when they are equal, or when their flattened paths
            // have equal point arrays.
            if (oneShape == null) {
                if (twoShape != null) {
                    return false;
                }
            } else if (!oneShape.equals(twoShape)) {
                VectorPath oneRegion = VectorPath.fromShape(oneShape);
                VectorPath twoRegion = VectorPath.fromShape(twoShape);
                if (!Arrays.equals(oneRegion.getPoints(), twoRegion.getPoints())) {
                    return false;
                }
            }
        }

        // Compares blend mode, interpolation fields, the Graphics2D, the state stack head, page
        // settings, render hints value, pen point, both text modes, the world matrix and the
        // bounds, in that order.
        if (one.getFontStyle() != other.getFontStyle())
            return false;
        if (one.interpolationMode == null) {
            if (other.interpolationMode != null)
                return false;
        } else if (!one.interpolationMode.equals(other.interpolationMode))
            return false;

        if (one.interpolationSetting == null) {
            if (other.interpolationSetting != null)
                return false;
        } else if (!one.interpolationSetting.equals(other.interpolationSetting))
            return false;
        if (one.g2d == null) {
            if (other.g2d != null)
                return false;
        } else if (!one.g2d.equals(other.g2d))
            return false;
        if (one.saveStateHead == null) {
            if (other.saveStateHead != null)
                return false;
        } else if (!one.saveStateHead.equals(other.saveStateHead))
            return false;
        // Comparing bit patterns treats NaN as equal to NaN, but 0.0 and -0.0 as different.
        if (Float.floatToIntBits(one.pageScale) != Float.floatToIntBits(other.pageScale))
            return false;
        if (one.pageUnit != other.pageUnit)
            return false;
        if (one.quality != other.quality)
            return false;
        if (one.pen == null) {
            if (other.pen != null)
                return false;
        } else if (!one.pen.equals(other.pen))
            return false;
        if (one.textMode != other.textMode)
            return false;
        if (one.textHintMode != other.textHintMode)
            return false;
        if (one.baseMatrix == null) {
            if (other.baseMatrix != null)
                return false;
        } else if (!one.baseMatrix.equals(other.baseMatrix))
            return false;
        if (one.bounds == null) {
            return other.bounds == null;
        }
        return one.bounds.equals(other.bounds);
    }
}
