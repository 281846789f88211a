/*
 * Adapts a Java2D Graphics2D, normally one drawing into a RasterBitmap's buffered image, to the
 * Graphics2 drawing API. Most shape calls build a GraphicsPath and funnel into drawPath or
 * fillPath, which hand off to the shared PathDrawer and PathFiller. Image calls go to ImageDrawer,
 * and text calls run a font-resolution pipeline before LineLayout breaks and paints lines. A world
 * matrix in baseTransform plus a unit and page-scale transform map user coordinates to device
 * space; the clip is kept in device space on the native graphics and read back through
 * currentTransform, the inverse matrix captured when the matrix or clip last changed. Saved states
 * form a linked stack headed by stateHead, and the constructor is private, so instances come from
 * the static factories.
 */
package com.belvovio.viewer.internal.c.a.s.c.graphics;

import com.belvovio.viewer.internal.core.shared.system.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.s.c.aO.CompositeController;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.core.shared.system.components.drawing.CharacterRange;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.core.shared.system.components.drawing.Image;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.core.shared.system.components.drawing.RectangleF;
import com.belvovio.viewer.internal.core.shared.system.components.drawing.Region;
import com.belvovio.viewer.internal.core.shared.system.components.drawing.SizeF;
import com.belvovio.viewer.internal.core.shared.system.components.drawing.StringFormat;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateHolder;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.core.shared.system.components.fonts.Resolver;
import com.belvovio.viewer.internal.core.shared.system.components.globalization.CultureInfo;
import com.belvovio.viewer.internal.core.shared.system.components.holders.ValueHolder;
import com.belvovio.viewer.internal.core.shared.system.components.imaging.ImageAttributes;
import com.belvovio.viewer.internal.imaging2.PageSource;
import com.belvovio.viewer.internal.core.shared.system.components.metafiles.EmfMetafileHeader;
import com.belvovio.viewer.internal.core.shared.system.components.metafiles.MetafileHeader;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;
import com.belvovio.viewer.internal.core.lib.system.graphics.painting.PathDrawer;
import com.belvovio.viewer.internal.core.shared.system.components.painting.PathFiller;
import com.belvovio.viewer.internal.c.a.s.c.shape.ShapeConverter;
import com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.system.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

import java.awt.AlphaComposite;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GraphicsContext extends Graphics2 {
    /**
     * The native target for every fill, clip and hint change; package-private and replaced after
     * construction by fromGraphics and wrapGraphics, so it need not draw into bitmap.
     */
    Graphics2D graphics;
    /**
     * The bitmap the constructor drew its Graphics2D from; fillClip checks its pixel format for
     * alpha support and flush flushes its buffered image.
     */
    RasterBitmap bitmap;
    /**
     * Resolution used by unitTransform, scaleFor and normalizeScale; renderSource swaps in a
     * metafile header's DPI while records are enumerated and puts the old values back afterwards.
     */
    private float dpiX;
    private float dpiY;
    /**
     * Device rectangle at the origin with the bitmap's size; getVisibleBounds intersects the clip
     * with it, and getBounds hands out this same object, not a copy.
     */
    private Rectangle bounds;
    /**
     * Holds compositing mode and quality; fillClip switches its mode temporarily and always
     * restores it.
     */
    private CompositeController compositeController;
    /**
     * Boxed so isEqual can compare it with equals; the default 3 maps to bilinear interpolation in
     * setInterpolationMode.
     */
    private Integer interpolationMode = 3;
    /**
     * Only enters unitTransform when unit is not 1, and enters text through getTextTransform;
     * setPageScale keeps it strictly positive.
     */
    private float pageScale = 1.0f;
    /**
     * Page unit code; unitTransform and the GraphicsHelper conversions read it, and setUnit
     * rejects 0.
     */
    private int unit = 1;
    /**
     * Read by isNotFastPath, where modes 2 and 4 count as fast.
     */
    private int pathMode = 0;
    private IntPoint origin = new IntPoint(0, 0);
    /**
     * Last value passed to setRenderingQuality; isRenderingQualityHigh reads this field, while
     * getRenderingQuality derives its answer from the native hints instead.
     */
    private int renderingQuality = 0;
    private int qualityLevel = 4;
    private int textHints = 0;
    /**
     * World matrix for all drawing; getMatrix hands out copies, while concatenate, resetTransform
     * and setMatrix change this object through getBaseMatrix.
     */
    private TransformMatrix baseTransform;
    /**
     * Inverse of the world matrix as it stood at the last transform change, clip replacement or
     * clip reset; getClip maps the stored device clip back to world coordinates with it.
     */
    private AffineTransform currentTransform = new AffineTransform();
    /**
     * Top of the saved-state stack; each snapshot links to the one below through its parent,
     * newest first.
     */
    private GraphicsStateSnapshot stateHead = null;
    /**
     * Both painters receive this context; the drawer is built on the same filler, so strokes and
     * fills share one filling path.
     */
    private final PathFiller pathFiller = new PathFiller(this);
    private final PathDrawer pathDrawer = new PathDrawer(this, pathFiller);
    private final ImageDrawer imageDrawer = new ImageDrawer(this);

    /**
     * Rejects a null bitmap, indexed pixel formats and two further pixel format codes before any
     * native graphics is created, so a failed check leaves nothing to dispose.
     */
    private GraphicsContext(RasterBitmap bitmap) {
        if (bitmap == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        if (Image.isIndexedPixelFormat(bitmap.getPixelFormat()))
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        if (bitmap.getPixelFormat() == 397319 || bitmap.getPixelFormat() == 1052676)
            throw new NotSupportedException("");

        // BufferedImage.getGraphics creates a fresh Graphics2D on each call, so this context owns
        // its own native graphics and dispose releases only that one.
        this.graphics = (Graphics2D) bitmap.getImageBuffer().getBufferedImage().getGraphics();
        this.bitmap = bitmap;
        this.dpiX = this.bitmap.getDpiX();
        this.dpiY = this.bitmap.getDpiY();
        this.bounds = new Rectangle(this.bitmap.getWidth(), this.bitmap.getHeight());
        this.compositeController = new CompositeController(this, 0, 0);

        // These setters write rendering hints into graphics, so they must run after it is
        // assigned; quality 3 picks speed rendering with antialiasing off and text hints 0 turn
        // text antialiasing on with fractional metrics off.
        setInterpolationMode(3);
        setPathMode(0);
        setRenderingQuality(3);
        setQualityLevel(4);
        setTextHints(0);

        // Starts from the identity matrix; none of the setters above read it, so creating it after
        // them is harmless.
        this.baseTransform = new TransformMatrix();
        graphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        // Storing this context and the DPI as hints lets them be read back from the native
        // Graphics2D alone, as fromGraphics does with the two DPI keys.
        graphics.setRenderingHint(RenderingKeys.GRAPHICS_KEY, this);
        graphics.setRenderingHint(RenderingKeys.DPI_X_KEY, this.dpiX);
        graphics.setRenderingHint(RenderingKeys.DPI_Y_KEY, this.dpiY);
    }

    @Override
    public Graphics2D getNativeGraphics() {
        return this.graphics;
    }

    @Override
    public void dispose() {
        // Disposes whatever native graphics the context holds now, which after fromGraphics or
        // wrapGraphics is the caller's Graphics2D.
        getNativeGraphics().dispose();
    }

    @Override
    public void fillClip(ArgbColor color) {

        // The mode is saved first so the outer finally restores it even when the colour adjustment
        // switched it and the fill throws.
        int mode = getCompositingMode();
        try {
            // For an alpha-capable target and a colour below full opacity, each channel is snapped
            // to a multiple of k = 255/alpha and compositing mode 1 is used, the value
            // fromGraphics maps from a source composite. Alpha 128 gives k = 1.992, so red 100
            // becomes round(50.2) = 50, times k = 99.6, stored as 99. Alpha 0 makes k infinite, 0
            // times infinity is NaN, and the cast turns every channel into 0.
            if (Image.isAlphaPixelFormat(this.bitmap.getPixelFormat()) && (color.getAlpha() & 0xff) < 255) {
                int alpha = (color.getAlpha() & 0xff);
                double k = 255d / alpha;
                color = ArgbColor.fromArgb(
                        alpha,
                        (int) (Math.round(((color.getRed() & 0xff) / k)) * k),
                        (int) (Math.round(((color.getGreen() & 0xff) / k)) * k),
                        (int) (Math.round(((color.getBlue() & 0xff) / k)) * k));
                setCompositingMode(1);
            }

            // The clip is lifted during the fill and the saved shape is put back in the inner
            // finally, so the fill covers exactly the clip area; with no clip the default Region
            // shape is filled instead.
            Shape clip = getNativeGraphics().getClip();
            getNativeGraphics().setClip(null);

            Area clipArea = new Area(clip == null ? new Region().getShape() : clip);
            // The paint is swapped to the solid colour only for this fill and restored before the
            // clip is restored.
            Paint oldPaint = getNativeGraphics().getPaint();
            try {
                getNativeGraphics().setPaint(color.toAwtColor());
                getNativeGraphics().fill(clipArea);
            } finally {
                getNativeGraphics().setPaint(oldPaint);
                getNativeGraphics().setClip(clip);
            }
        } finally {
            setCompositingMode(mode);
        }
    }

    @Override
    public void drawArc(Pen pen, IntRect rect, float startAngle, float sweepAngle) {
        // Every drawArc overload ends in the float form, which draws the arc as a one-figure path
        // through drawPath so the pen null check is made in one place.
        drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(Pen pen, RectangleF rect, float startAngle, float sweepAngle) {
        drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Shape-stroking methods follow one pattern: build a new GraphicsPath, add the primitive,
        // and stroke it with drawPath.
        GraphicsPath path = new GraphicsPath();
        path.addArc(x, y, width, height, startAngle, sweepAngle);
        drawPath(pen, path);
    }

    @Override
    public void drawBezierChain(Pen pen, IntPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addBezierChain(points);
        drawPath(pen, path);
    }

    @Override
    public void drawBezierChain(Pen pen, FloatPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addBezierChain(points);
        drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(Pen pen, FloatPoint[] points, float tension, int fillMode) {
        // The fill mode is given to the path constructor here even though the curve is only
        // stroked.
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addClosedCurve(points, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawCurve(Pen pen, IntPoint[] points) {
        // Tension 0.5 is used when the caller gives none.
        drawCurve(pen, points, 0.5F);
    }

    public void drawCurve(Pen pen, IntPoint[] points, float tension) {

        // Checked here because points.length is read below; n points give n - 1 segments starting
        // at offset 0, so 4 points draw 3 curve segments.
        if (points == null)
            throw new ArgumentNullException("Value 'points' cannot be null");

        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    public void drawCurve(Pen pen, IntPoint[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath path = new GraphicsPath();
        path.addCurveSegment(points, offset, numberOfSegments, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawCurve(Pen pen, FloatPoint[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath path = new GraphicsPath();
        path.addCurveSegment(points, offset, numberOfSegments, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawEllipse(Pen pen, IntRect rect) {
        // Integer rectangles are widened to floats so every ellipse goes through the same
        // path-building overload.
        drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawEllipse(Pen pen, RectangleF rect) {
        drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void drawEllipse(Pen pen, int x, int y, int width, int height) {
        drawEllipse(pen, (float) x, (float) y, (float) width, (float) height);
    }

    public void drawEllipse(Pen pen, float x, float y, float width, float height) {
        GraphicsPath path = new GraphicsPath();
        path.addEllipse(x, y, width, height);
        drawPath(pen, path);
    }

    @Override
    public void drawImage(Image image, IntPoint point) {
        imageDrawer.drawImage(image, point);
    }

    @Override
    public void drawImage(Image image, FloatPoint point) {
        imageDrawer.drawImage(image, point);
    }

    @Override
    public void drawImage(Image image, IntRect rect) {
        imageDrawer.drawImage(image, rect);
    }

    @Override
    public void drawImage(Image image, RectangleF rect) {
        imageDrawer.drawImage(image, rect);
    }

    @Override
    public void drawImage(Image image, int x, int y) {
        imageDrawer.drawImage(image, x, y);
    }

    @Override
    public void drawImage(Image image, IntRect destRect, IntRect srcRect, int srcUnit) {
        imageDrawer.drawImage(image, destRect, srcRect, srcUnit);
    }

    @Override
    public void drawImage(Image image, RectangleF destRect, RectangleF srcRect, int srcUnit) {
        imageDrawer.drawImage(image, destRect, srcRect, srcUnit);
    }

    @Override
    public void drawImage(Image image, FloatPoint[] destPoints, RectangleF srcRect, int srcUnit) {
        imageDrawer.drawImage(image, destPoints, srcRect, srcUnit);
    }

    @Override
    public void drawImage(Image image, int x, int y, int width, int height) {
        imageDrawer.drawImage(image, x, y, width, height);
    }

    @Override
    public void drawImage(Image image, float x, float y, float width, float height) {
        imageDrawer.drawImage(image, x, y, width, height);
    }

    @Override
    public void drawImage(Image image, IntPoint[] destPoints, IntRect srcRect, int srcUnit,
            ImageAttributes imageAttributes) {
        imageDrawer.drawImage(image, destPoints, srcRect, srcUnit, imageAttributes);
    }

    @Override
    public void drawImage(Image image, FloatPoint[] destPoints, RectangleF srcRect, int srcUnit,
            ImageAttributes imageAttributes) {
        imageDrawer.drawImage(image, destPoints, srcRect, srcUnit, imageAttributes);
    }

    @Override
    public void drawImage(Image image, int x, int y, IntRect srcRect, int srcUnit) {
        imageDrawer.drawImage(image, x, y, srcRect, srcUnit);
    }

    @Override
    public void drawImage(Image image, IntRect destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit,
            ImageAttributes imageAttributes) {
        imageDrawer.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, imageAttributes);
    }

    @Override
    public void drawImage(Image image, IntRect destRect, float srcX, float srcY, float srcWidth, float srcHeight,
            int srcUnit, ImageAttributes imageAttributes) {
        imageDrawer.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, imageAttributes);
    }

    @Override
    public void drawImageUnscaled(Image image, int x, int y) {
        // Null is rejected here before delegating; the image is then drawn exactly as
        // drawImage(image, x, y) draws it.
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        drawImage(image, x, y);
    }

    @Override
    public void drawLine(Pen pen, FloatPoint pt1, FloatPoint pt2) {
        drawLine(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    @Override
    public void drawLine(Pen pen, IntPoint pt1, IntPoint pt2) {
        drawLine(pen, (float) pt1.getX(), (float) pt1.getY(), (float) pt2.getX(), (float) pt2.getY());
    }

    @Override
    public void drawLine(Pen pen, int x1, int y1, int x2, int y2) {
        drawLine(pen, (float) x1, (float) y1, (float) x2, (float) y2);
    }

    @Override
    public void drawLine(Pen pen, float x1, float y1, float x2, float y2) {
        // A zero-length line returns before any path is built, so nothing at all is painted for
        // it, not even line caps.
        if (x1 == x2 && y1 == y2)
            return;

        GraphicsPath path = new GraphicsPath();
        path.addLine(x1, y1, x2, y2);
        drawPath(pen, path);
    }

    @Override
    public void drawLines(Pen pen, FloatPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addPolyline(points);
        drawPath(pen, path);
    }

    @Override
    public void drawLines(Pen pen, IntPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addPolyline(points);
        drawPath(pen, path);
    }

    @Override
    public void drawPath(Pen pen, GraphicsPath path) {
        // Single entry for stroking: both arguments are checked, then PathDrawer does the work
        // with this context's state.
        if (pen == null)
            throw new ArgumentNullException("Value of 'pen' cannot be null");

        if (path == null)
            throw new ArgumentNullException("Value of 'path' cannot be null");

        pathDrawer.drawPath(pen, path);
    }

    @Override
    public void drawPie(Pen pen, IntRect rect, float startAngle, float sweepAngle) {
        drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawPie(Pen pen, RectangleF rect, float startAngle, float sweepAngle) {
        drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void drawPie(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // The pie outline is the arc plus the two radii, built by GraphicsPath.addPie.
        GraphicsPath path = new GraphicsPath();
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        drawPath(pen, path);
    }

    @Override
    public void drawPolygon(Pen pen, IntPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        // At least two points are required; consecutive points become line segments and
        // closeFigureIfAny adds the closing side, so 3 points add 2 lines and the figure closes
        // them into a triangle.
        if (points == null)
            throw new ArgumentNullException("points");
        if (points.length < 2)
            throw new ArgumentException("Invalid parameter used.");

        for (int i = 0; i < points.length - 1; ++i) {
            path.addLine(points[i], points[i + 1]);
        }
        path.closeFigureIfAny();
        drawPath(pen, path);
    }

    @Override
    public void drawPolygon(Pen pen, FloatPoint[] points) {

        GraphicsPath path = new GraphicsPath();
        if (points == null)
            throw new ArgumentNullException("points");
        if (points.length < 2)
            throw new ArgumentException("Invalid parameter used.");

        for (int i = 0; i < points.length - 1; ++i) {
            path.addLine(points[i], points[i + 1]);
        }
        path.closeFigureIfAny();
        drawPath(pen, path);
    }

    @Override
    public void drawRectangle(Pen pen, IntRect rect) {
        // Uses left and top of the integer rectangle, widened to floats for the path-based
        // overload.
        drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangle(Pen pen, float x, float y, float width, float height) {
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(x, y, width, height);
        drawPath(pen, path);
    }

    public void drawRectangle(Pen pen, int x, int y, int width, int height) {
        drawRectangle(pen, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void drawRectangles(Pen pen, RectangleF[] rects) {
        // Each rectangle is stroked as its own path; an empty array draws nothing.
        for (RectangleF rect : rects) {
            drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
        }
    }

    @Override
    public void drawString(String text, FontValue font, TransformablePaint brush, RectangleF layoutRect) {
        // Rectangle forms pass the layout size; point forms pass infinite width and height, which
        // drawTextLayout treats as an unbounded layout with no clipping.
        drawString(text, font, brush, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), null);
    }

    @Override
    public void drawString(String text, FontValue font, TransformablePaint brush, FloatPoint point) {
        drawString(text, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String text, FontValue font, TransformablePaint brush, FloatPoint point, StringFormat stringFormat) {
        drawString(text, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, stringFormat);
    }

    @Override
    public void drawString(String text, FontValue font, TransformablePaint brush, RectangleF layoutRect, StringFormat stringFormat) {
        drawString(text, font, brush, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), stringFormat);
    }

    @Override
    public void drawString(String text, FontValue font, TransformablePaint brush, float x, float y, StringFormat format) {
        drawString(text, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    private void drawString(String text, FontValue originalFont, TransformablePaint brush, float x, float y, float width, float height, StringFormat format) {

        // The brush is checked before the font, so with both null the brush error is the one
        // raised.
        if (brush == null)
            throw new ArgumentNullException("brush");
        if (originalFont == null)
            throw new ArgumentNullException("font");

        FontValue font = originalFont;
        // Digit substitution runs only when a format is given; the holder lets that call hand back
        // a font, which is read back from it afterwards.
        if (format != null) {
            ValueHolder<FontValue> fontHolder = new ValueHolder<FontValue>(originalFont);
            text = substituteDigits(text, format, fontHolder);
            font = fontHolder.value;
        }

        // The Resolver picks a family for the text, prepares the text for it, then chooses a font
        // that covers the prepared text.
        String prepared = Resolver.prepareText(font, Resolver.chooseFamily(font.getName(), text));
        FontValue resolvedFont = Resolver.fontForText(font, prepared);

        // The name is captured before substitution so the case-insensitive comparison below
        // detects only a real change of family.
        String originalFontName = resolvedFont.getName();
        resolvedFont = substituteUnsupportedFont(resolvedFont);

        boolean familyChanged = !originalFontName.equalsIgnoreCase(resolvedFont.getName());
        // When substitution swapped the family, applyFamily is run again on the prepared text with
        // the new font.
        if (familyChanged) {
            resolvedFont = Resolver.applyFamily(resolvedFont, prepared, 1);
        }

        // NUL characters are removed before doubled combining marks are collapsed, so a NUL
        // between two marks cannot keep them apart.
        String processedText = collapseMarks(stripNulChars(prepared));
        resolvedFont = FontUtils.applyTrackingAdjustment(resolvedFont, format, getTextHints());
        // Returns true only when it turned text antialiasing off, which the end of this method
        // then undoes.
        boolean applyAntialiasOff = applyArialHint(resolvedFont, format, getTextHints());

        // tab characters need tab stops, so a default format gets one
        if (processedText.contains("\t") && format == null) {
            // The shared generic default is deep-cloned so setting tab stops does not change it
            // for other callers; 0 and the width of a space in the resolved font are passed as the
            // tab stops.
            format = (StringFormat) StringFormat.getGenericDefault().deepClone();
            format.setTabStops(0f, FontUtils.measureSpace(this, resolvedFont));
        }

        drawTextLayout(processedText, resolvedFont, originalFont, brush, x, y, width, height, format);

        if (applyAntialiasOff) {
            // Re-applying the stored hint value rewrites the native text hints; the flag is only
            // set when the value is 2, so antialiasing and fractional metrics come back on.
            setTextHints(getTextHints()); // resets hints
        }
    }

    private void drawTextLayout(String text, FontValue resolvedFont, FontValue originalFont, TransformablePaint brush, float x, float y, float width, float height, StringFormat format) {
        // A zero width means no width limit, which also disables the clip below.
        if (width == 0)
            width = Float.POSITIVE_INFINITY;

        // The unshifted box is kept for clipping because x, y, width and height are moved by the
        // line alignment below.
        float sx = x;
        float sy = y;
        float sw = width;
        float sh = height;
        // For non-zero line alignment the text is measured and the box shifted by the unused
        // space; alignment 1 takes half of it. With height 100 and text height 20, alignment 1
        // moves y down by 40 and alignment 2 by 80. With infinite width the space is taken as 0,
        // so 20 of text height moves y up by 10 or 20 instead.
        if (format != null && format.getLineAlignment() != 0) {
            SizeF textSize = measureString(text, resolvedFont, format,
                    format.isDirectionVertical() ? 2.1474836E09f : width,
                    format.isDirectionVertical() ? height : 2.1474836E09f, null);
            float w = width;
            float h = height;
            if (FloatUtil.isInfinity(width)) {
                h = 0;
                w = 0;
            }

            float correction = format.isDirectionVertical() ? w - textSize.getWidth() : h - textSize.getHeight();
            if (format.getLineAlignment() == 1) {
                correction /= 2f;
            }
            // In vertical text the shift goes along x, except for right-to-left text with
            // alignment 2; a finite width is shrunk by the same amount.
            if (format.isDirectionVertical()) {
                if (!(format.isDirectionRightToLeft() && format.getLineAlignment() == 2))
                    x += correction;
                if (!FloatUtil.isInfinity(width))
                    width -= correction;
            } else {
                y += correction;
                if (!FloatUtil.isInfinity(height))
                    height -= correction;
            }
        }

        // Paint and transform are saved so the outer finally restores both whatever happens while
        // painting.
        Paint oldPaint = getNativeGraphics().getPaint();
        AffineTransform oldTransform = getNativeGraphics().getTransform();
        try {
            getNativeGraphics().setPaint(brush);
            // Text is painted under the world matrix scaled for unit and page scale, not under the
            // raw native transform.
            getNativeGraphics().setTransform(getTextTransform());
            // The layout box clips only when the width is finite, clipping is allowed by the
            // format, and neither side is zero; Graphics2D.clip reads the box in the text
            // transform's user space.
            boolean noClip = FloatUtil.isInfinity(width) || (format != null && format.isNoClip());
            Shape oldClip = null;
            if (!noClip)
                if (width != 0 && height != 0) {
                    oldClip = getNativeGraphics().getClip();
                    getNativeGraphics().clip(new Rectangle2D.Float(sx, sy, sw, sh));
                }
            try {

                // Both the resolved and the caller's font are size-adjusted for this context
                // before the layout uses them.
                FontValue adjustedFont = FontUtils.adjustFontSize(this, resolvedFont);
                FontValue originalAdjusted = originalFont == null ? originalFont : FontUtils.adjustFontSize(this, originalFont);
                // LineLayout is drained with nextLine until it returns null; its own transform is
                // applied once on top of the text transform.
                LineLayout line = new LineLayout(this, text, adjustedFont, originalAdjusted, getNativeGraphics().getFontRenderContext(), format, width, height, false);
                getNativeGraphics().transform(line.getTransform());
                TextSegment lineInfo = line.nextLine();
                while (lineInfo != null) {
                    // Each line's transform is saved and restored after painting so per-line shear
                    // never builds up across lines.
                    AffineTransform transform = getNativeGraphics().getTransform();
                    TransformMatrix matrix = new TransformMatrix();
                    matrix.concatenateMatrix(TransformMatrix.wrap(transform));
                    float offsetX = 0;
                    // italic without a native italic face is emulated by shearing
                    if (adjustedFont.isItalic() && FontValue.toNativeFont(adjustedFont).getItalicAngle() == 0 && !Resolver.isSymbolFamily(adjustedFont.getFamily())) {
                        // The shear of -0.17 tilts glyphs to fake italics; offsetX moves the line
                        // back by where the sheared box's first-to-last edge sits at the
                        // ascent-to-height fraction, so the baseline stays near x.
                        matrix.getTransform().concatenate(AffineTransform.getShearInstance(-0.17, 0));
                        getNativeGraphics().setTransform(matrix.getTransform());
                        GraphicsPath itemPath = new GraphicsPath();
                        SizeF size = measureString(text, adjustedFont, new FloatPoint(x, y), format).duplicate();
                        itemPath.addRectangle(x, y, size.getWidth(), size.getHeight());
                        itemPath.transform(TransformMatrix.wrap(AffineTransform.getShearInstance(-0.17, 0)));
                        FontMetrics fontMetrics = getNativeGraphics().getFontMetrics(FontValue.toNativeFont(adjustedFont));
                        if (itemPath.getPointCount() > 0)
                            offsetX = x - (itemPath.getPoints()[0].getX() + ((itemPath.getLastPoint().getX() - itemPath.getPoints()[0].getX()) * fontMetrics.getAscent()) / fontMetrics.getHeight());
                    }
                    lineInfo.paint(this, x + offsetX, y);
                    getNativeGraphics().setTransform(transform);
                    lineInfo = line.nextLine();
                }
            } finally {
                // The text transform is set again before restoring because the saved clip was read
                // under it and Graphics2D maps setClip shapes through the current transform.
                if (!noClip)
                    if (width != 0 && height != 0) {
                        getNativeGraphics().setTransform(getTextTransform());
                        getNativeGraphics().setClip(oldClip);
                    }
            }
        } finally {
            getNativeGraphics().setTransform(oldTransform);
            getNativeGraphics().setPaint(oldPaint);
        }
    }

    private void findNumbers(String source, ValueHolder<List<String>> value, ValueHolder<List<Integer>> value2) {
        // Captures an optional sign, digits and an optional single separator with more digits; for
        // "a -1.5 b 20" it collects "-1.5" and "20" with start indexes 2 and 9, kept as parallel
        // lists.
        Pattern r = Pattern.compile("((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)", 235);
        Matcher m = r.matcher(source);
        m.reset();
        while (m.find()) {
            value.value.add(m.group(1));
            value2.value.add(m.start(1));
        }
    }

    private String substituteDigits(String source, StringFormat format, ValueHolder<FontValue> fontValueHolder) {

        // Only a positive language id with substitution method 2 or 3 changes the text; anything
        // else returns it untouched.
        int localeId = format.getDigitSubstitutionLanguage();
        if (localeId > 0 && (format.getDigitSubstitutionMethod() == 3 ||
                format.getDigitSubstitutionMethod() == 2)) {

            CultureInfo locale = new CultureInfo(localeId);
            String editable = source;
            // Any locale tag ending in IN is replaced by one of two fixed locales, chosen by the
            // substitution method.
            if (locale.getLanguageTag().endsWith("IN"))
                if (format.getDigitSubstitutionMethod() == 2)
                    locale = new CultureInfo("en-IN");
                else
                    locale = new CultureInfo("mr-IN");

            ValueHolder<List<String>> value = new ValueHolder<List<String>>(new ArrayList<>());
            ValueHolder<List<Integer>> value2 = new ValueHolder<List<Integer>>(new ArrayList<>());
            findNumbers(editable, value, value2);

            List<int[]> sets = new ArrayList<>();
            // Numbers are grouped into index sets: a gap that is empty or only whitespace keeps
            // the next number in the current set, any other character starts a new one. With three
            // numbers where only the gap before the third holds a letter, the sets are {0,1} and
            // {2,2}.
            if (locale.getLanguageTag().startsWith("ar")) // this is Arabic
            {
                int setStart = 0, setEnd = setStart;

                for (int i = 0; i < value2.value.size() - 1; i++) {
                    int length = value.value.get(i).length();
                    String current = editable.substring(value2.value.get(i) + length, value2.value.get(i + 1));
                    String[] array = current.split("[\\s]+");
                    if ((array.length == 1 && array[0].length() > 0) || array.length > 1) {
                        sets.add(new int[]
                                {setStart, setEnd});
                        setStart = i + 1;
                    }
                    setEnd = i + 1;
                }
                // The open set is added after the loop only when at least one number was found, so
                // text without numbers is left unchanged.
                if (!value2.value.isEmpty())
                    sets.add(new int[]
                            {setStart, setEnd});

                // Digit substitution is set on the number format before its native digits and
                // decimal separator are read.
                locale.getNumberFormat().setDigitSubstitution(localeId);

                for (int[] item : sets) {
                    String item2 = "";
                    // Within a set, numbers are written last to first with the original gaps
                    // between them, so "1 2" becomes the native form of "2 1"; in sets of more
                    // than one number a leading sign moves to the end, so "-5 3" comes out as "3
                    // 5-".
                    for (int i = 0; i <= item[1] - item[0]; i++) {
                        String strItem2 = value.value.get(item[1] - i).replaceFirst("[\\.,]", locale.getNumberFormat().getDecimalSeparator());

                        for (int j = 0; j < 10; j++)
                            strItem2 = strItem2.replaceAll(new Integer(j).toString(), locale.getNumberFormat().getNativeDigits()[j]);

                        if (item[1] > item[0])
                            if (strItem2.startsWith("+") || strItem2.startsWith("-"))
                                strItem2 = strItem2.substring(1) + strItem2.charAt(0);
                        item2 += strItem2;

                        if (i < item[1] - item[0])
                            item2 += editable.substring(value2.value.get(item[1] - i - 1) + (value.value.get(item[1] - i - 1).length()), value2.value.get(item[1] - i));
                    }
                    // The whole span from the first number's start to the last number's end is
                    // replaced by the rewritten text.
                    editable = editable.substring(0, value2.value.get(item[0])) + item2 + editable.substring((int) (value2.value.get(item[1]) + value.value.get(item[1]).length()));
                }
            } else
            {
                // Outside the grouped case each number is replaced in place: the first separator
                // becomes the locale's decimal separator and each digit 0 to 9 its native digit.
                for (int i = 0; i < value.value.size(); i++) {
                    String item2 = value.value.get(i).replaceFirst("[\\.,]", locale.getNumberFormat().getDecimalSeparator());
                    for (int j = 0; j < 10; j++)
                        item2 = item2.replaceAll(new Integer(j).toString(), locale.getNumberFormat().getNativeDigits()[j]);
                    editable = editable.substring(0, value2.value.get(i)) + item2 + editable.substring(value2.value.get(i) + (value.value.get(i).length()));
                }
            }

            return editable;
        }

        return source;
    }

    private String collapseMarks(String s) {
        String prev;
        String tmp = null;
        // For each of the four code points, a doubled mark is replaced by a single one until the
        // length stops changing; three in a row become two after one pass and one after the next.
        for (String sy : new String[]{"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"})
            do {
                prev = s;
                s = prev.replaceAll(sy, sy.substring(1));
            } while (s.length() != prev.length());
        return s;
    }

    private boolean applyArialHint(FontValue font, StringFormat format, int textHints) {
        // Text antialiasing is turned off only for the one family name checked here, a
        // non-generic-typographic format, text hints 2 and a non-zero style; true tells the caller
        // to re-apply its hints.
        if (font.getName().equalsIgnoreCase("Arial"))
            if (!(format != null && format.isGenericTypographic()))
                if (textHints == 2)
                    if (font.getStyle() != 0) {
                        RenderingHints hints = getNativeGraphics().getRenderingHints();
                        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                        getNativeGraphics().setRenderingHints(hints);
                        return true;
                    }
        return false;
    }

    private void pushState(GraphicsStateSnapshot state) {
        // The new snapshot is linked above the current head and becomes the new head.
        state.setParent(this.stateHead);
        this.stateHead = state;
    }

    private GraphicsStateSnapshot popState() {
        // Assumes a non-empty stack; restoreState pops only after containsState has found the
        // target.
        GraphicsStateSnapshot state = this.stateHead;
        this.stateHead = this.stateHead.getParent();
        return state;
    }

    private boolean containsState(GraphicsStateSnapshot state) {
        // Walks from the head down by parent links, matching by reference, not by equals.
        GraphicsStateSnapshot itemState = this.stateHead;
        while (itemState != null) {
            if (itemState == state) {
                return true;
            }
            itemState = itemState.getParent();
        }
        return false;
    }

    @Override
    public void restoreState(GraphicsStateHolder container) {
        if (container == null)
            throw new ArgumentNullException("Value of 'container' cannot be null");

        restoreState(container.getState());
    }

    @Override
    public GraphicsStateHolder saveState() {
        // saveState passes true for the restore flag and the identity matrix; beginState passes
        // false.
        return new GraphicsStateHolder(createState(TransformMatrix.IDENTITY, true));
    }

    @Override
    public GraphicsStateHolder saveStateForRect(RectangleF rect, RectangleF boundingBox, int unit) {
        // The matrix maps boundingBox onto the parallelogram given by rect's top-left, top-right
        // and bottom-left corners.
        TransformMatrix matrix = new TransformMatrix(boundingBox.copy(), new FloatPoint[]{
                new FloatPoint(rect.getX(), rect.getY()),
                new FloatPoint(rect.getX() + rect.getWidth(), rect.getY()),
                new FloatPoint(rect.getX(), rect.getY() + rect.getHeight())
        });

        // The factor is one of this context's units converted to unit 2 and then to the given
        // unit, applied equally on both axes.
        float scale = (float) GraphicsHelper.convertDouble(2, unit, GraphicsHelper.convertDouble(this.getUnit(), 2, 1.0));
        matrix.scale(scale, scale);
        return new GraphicsStateHolder(createState(matrix, true));
    }

    private GraphicsStateSnapshot createState(TransformMatrix matrix, boolean restoreAfter) {
        // Every snapshot is pushed as soon as it is made, so each save call adds one level to the
        // stack.
        GraphicsStateSnapshot state = new GraphicsStateSnapshot(this, matrix, restoreAfter);
        this.pushState(state);
        return state;
    }

    @Override
    public GraphicsStateSnapshot beginState() {
        return createState(TransformMatrix.IDENTITY, false);
    }

    @Override
    public void restoreState(GraphicsStateSnapshot state) {

        // An unknown snapshot is ignored; otherwise everything above it and the snapshot itself
        // are popped, then it is applied. With A, B, C and C on top, restoring B pops C and B,
        // leaves A on top and applies B.
        if (this.containsState(state)) {
            GraphicsStateSnapshot itemState = this.popState();
            while (itemState != state) {
                itemState = this.popState();
            }
            state.applyTo(this);
        }
    }

    @Override
    public void fillClosedCurve(TransformablePaint brush, FloatPoint[] points, int fillMode, float tension) {
        // The fill mode is set on the path, so it decides how self-crossing curves are filled.
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addClosedCurve(points, tension);
        fillPath(brush, path);
    }

    @Override
    public void fillEllipse(TransformablePaint brush, IntRect rect) {
        fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillEllipse(TransformablePaint brush, RectangleF rect) {
        fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void fillEllipse(TransformablePaint brush, float x, float y, float width, float height) {
        GraphicsPath path = new GraphicsPath();
        path.addEllipse(x, y, width, height);
        fillPath(brush, path);
    }

    /**
     * Integer coordinates go straight into the path rather than through the float overload.
     */
    public void fillEllipse(TransformablePaint brush, int x, int y, int width, int height) {
        GraphicsPath path = new GraphicsPath();
        path.addEllipse(x, y, width, height);
        fillPath(brush, path);
    }

    @Override
    public void fillPath(TransformablePaint brush, GraphicsPath path) {
        // Single entry for filling: both arguments are checked, then PathFiller paints the path
        // with this context's state.
        if (brush == null)
            throw new ArgumentNullException("Value of 'brush' cannot be null");

        if (path == null)
            throw new ArgumentNullException("Value of 'path' cannot be null");

        pathFiller.fill(brush, path);
    }

    @Override
    public void fillPie(TransformablePaint brush, IntRect rect, float startAngle, float sweepAngle) {
        fillPie(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void fillPie(TransformablePaint brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath path = new GraphicsPath();
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        fillPath(brush, path);
    }

    @Override
    public void fillPolygon(TransformablePaint brush, FloatPoint[] points) {
        // Fill mode 0 is used when the caller gives none.
        fillPolygon(brush, points, 0);
    }

    @Override
    public void fillPolygon(TransformablePaint brush, IntPoint[] points, int fillMode) {
        // The points are joined as a polyline and closed, so the last point connects back to the
        // first before filling.
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addPolyline(points);
        path.closeFigureIfAny();
        fillPath(brush, path);
    }

    @Override
    public void fillPolygon(TransformablePaint brush, FloatPoint[] points, int fillMode) {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addPolyline(points);
        path.closeFigureIfAny();
        fillPath(brush, path);
    }

    @Override
    public void fillRectangle(TransformablePaint brush, RectangleF rect) {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(TransformablePaint brush, IntRect rect) {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(TransformablePaint brush, int x, int y, int width, int height) {
        fillRectangle(brush, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void fillRectangle(TransformablePaint brush, float x, float y, float width, float height) {
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(x, y, width, height);
        fillPath(brush, path);
    }

    @Override
    public void fillRectangles(TransformablePaint brush, RectangleF[] rects) {
        // Unlike drawRectangles, an empty array is rejected; each rectangle is filled as its own
        // path, so overlaps are painted twice.
        if (rects == null)
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        if (rects.length == 0)
            throw new ArgumentException("Value of 'rects' cannot be empty");

        for (RectangleF rect : rects) {
            GraphicsPath path = new GraphicsPath();
            path.addRectangle(rect);
            fillPath(brush, path);
        }
    }

    @Override
    public void fillRegion(TransformablePaint brush, Region region) {
        // The region is turned into a path so it fills through the same path filler as every other
        // shape.
        fillPath(brush, GraphicsPath.fromObject(region));
    }

    @Override
    public void flush() {
        flush(0);
    }

    public void flush(int intention) {
        // Calls flush on the bitmap's buffered image whatever the argument is.
        if (bitmap != null)
            bitmap.getImageBuffer().getBufferedImage().flush();
    }

    private void intersectClip(Area area) {
        // Combine mode 1 is the intersect case in applyArea.
        applyArea(area, 1);
    }

    @Override
    public void intersectClip(Region region) {
        if (region == null)
            throw new ArgumentNullException("region");

        // Intersecting with an infinite region would change nothing, so that case is skipped.
        if (!region.isInfinite(this))
            intersectClip(region.getShape());
    }

    @Override
    public Region[] measureCharacterRanges(String text, FontValue font, RectangleF layoutRect, StringFormat format) {
        // Null or empty text returns an empty array before the font or format is checked.
        if (text != null && text.length() != 0) {
            if (font == null)
                throw new ArgumentNullException("Value of 'font' cannot be null");
            if (format == null)
                throw new ArgumentException("Value of 'stringFormat' is invalid");

            Region infiniteRegion = new Region();
            // A non-positive width with a negative height returns the same infinite region for
            // every range; otherwise non-positive sides are replaced in the caller's layoutRect by
            // the infinite region's bounds.
            if (layoutRect.getWidth() <= 0.0) {
                if (layoutRect.getHeight() < 0.0) {
                    Region[] regions = new Region[format.getMeasurableCharacterRanges().length];
                    for (int i = 0; i < format.getMeasurableCharacterRanges().length; i++) {
                        regions[i] = infiniteRegion;
                    }
                    return regions;
                }
                layoutRect.setWidth(infiniteRegion.getBounds().width);
            }
            if (layoutRect.getHeight() <= 0.0)
                layoutRect.setHeight(infiniteRegion.getBounds().height);

            CharacterRange[] ranges = format.getMeasurableCharacterRanges();
            if (ranges != null && ranges.length != 0) {
                for (CharacterRange range : format.getMeasurableCharacterRanges()) {
                    // Every range must lie inside the text, for example first 8 with length 5
                    // fails on a 10-character text.
                    if (range.getFirst() + range.getLength() > text.length() || range.getFirst() < 0)
                        throw new ArgumentException("Value of 'stringFormat' is invalid");
                }

                GraphicsPath[] paths = new GraphicsPath[ranges.length];
                for (int i = 0; i < paths.length; i++) {
                    paths[i] = new GraphicsPath();
                }

                FontValue originalFont = font;
                // Same font pipeline as drawString, but without digit substitution, so measured
                // ranges follow the unsubstituted text.
                String prepared = Resolver.prepareText(font, Resolver.chooseFamily(font.getName(), text));
                FontValue resolvedFont = Resolver.fontForText(font, prepared);
                String originalFontName = resolvedFont.getName();
                resolvedFont = substituteUnsupportedFont(resolvedFont);
                if (!originalFontName.equalsIgnoreCase(resolvedFont.getName())) {
                    resolvedFont = Resolver.applyFamily(resolvedFont, prepared, 1);
                }
                String processedText = collapseMarks(stripNulChars(prepared));
                FontValue adjustedFont = FontUtils.adjustFontSize(this, resolvedFont);
                FontValue originalAdjusted = FontUtils.adjustFontSize(this, originalFont);
                FontValue layoutFont = FontUtils.applyTrackingAdjustment(adjustedFont, format, getTextHints());
                LineLayout layout = new LineLayout(this, processedText, layoutFont, originalAdjusted,
                        getNativeGraphics().getFontRenderContext(), format, layoutRect.getWidth(), layoutRect.getHeight(), true);
                for (TextSegment line = layout.nextLine(); line != null; line = layout.nextLine()) {
                    for (int i = 0; i < ranges.length; i++) {
                        int start = ranges[i].getFirst();
                        int length = ranges[i].getLength();
                        // A range holding an ampersand is shortened by one when a hotkey prefix
                        // mode is set.
                        if (processedText.substring(start, start + length).contains("&") && format.getHotkeyPrefix() != 0)
                            length--;

                        int end = start + length;
                        int lineStart = line.getStart();
                        // Only ranges overlapping the line count. With a line spanning 10 to 30,
                        // range 15 to 20 gets offset measureRange(10,15) and width
                        // measureRange(15,20); range 5 to 15 is clipped to start at 10 with offset
                        // 0.
                        if (start < line.getEnd() && end > lineStart) {
                            float offset;
                            if (start > lineStart) {
                                offset = line.measureRange(lineStart, start);
                            } else {
                                offset = 0.0f;
                                start = lineStart;
                            }
                            // A range running past the line end takes the rest of the line width
                            // after its offset.
                            float rangeWidth = end < line.getEnd() ? line.measureRange(start, end) : line.getWidth() - offset;
                            float lineHeight = line.getAscent() + line.getDescent();
                            float lineX = line.getX();
                            float lineY = line.getY();
                            float rangeX;
                            // Vertical text moves down by the offset and starts one descent left
                            // of the line x; horizontal text with line alignment 0 moves up by the
                            // ascent.
                            if (format.isDirectionVertical()) {
                                lineY += offset;
                                rangeX = lineX - line.getDescent();
                            } else {
                                rangeX = lineX + offset;
                                if (format.getLineAlignment() == 0)
                                    lineY -= line.getAscent();
                            }
                            // clip the range box to the layout height
                            if (line.getOffset() + lineHeight > layout.getLayoutHeight()) {
                                // With layout height 50, line offset 40 and height 20, only 10 is
                                // visible; vertical right-to-left text instead shifts x by 10 and
                                // keeps the other 10 of height.
                                float visibleHeight = layout.getLayoutHeight() - line.getOffset();
                                if (format.isDirectionVertical() && format.isDirectionRightToLeft()) {
                                    rangeX += visibleHeight;
                                    lineHeight -= visibleHeight;
                                } else {
                                    lineHeight = visibleHeight;
                                }
                            }
                            if (format.isDirectionVertical()) {
                                // Origins are truncated to int and sizes rounded up; vertical text
                                // swaps width and height.
                                paths[i].addRectangle((int) (rangeX + layoutRect.getX()), (int) (lineY + layoutRect.getY()),
                                        (float) Math.ceil(lineHeight), (float) Math.ceil(rangeWidth));
                            } else {
                                paths[i].addRectangle((int) (rangeX + layoutRect.getX()), (int) (lineY + layoutRect.getY()),
                                        (float) Math.ceil(rangeWidth), (float) Math.ceil(lineHeight));
                            }
                        }
                    }
                }

                // The layout's range transform, when present, is applied to every range path in
                // place.
                AffineTransform transform = layout.getRangeTransform();
                if (transform != null) {
                    for (int i = 0; i < paths.length; i++) {
                        paths[i].getPath().transform(transform);
                    }
                }

                Region[] regions = new Region[ranges.length];
                for (int i = 0; i < regions.length; i++) {
                    // Regions come from the range paths unless a layout side is still negative, in
                    // which case the current clip is returned.
                    if (!(layoutRect.getWidth() < 0.0F) && !(layoutRect.getHeight() < 0.0F)) {
                        regions[i] = new Region(paths[i]);
                    } else {
                        regions[i] = getClip();
                    }
                }
                return regions;
            }
            return new Region[0];
        }
        return new Region[0];
    }

    @Override
    public SizeF measureString(String text, FontValue font) {
        // The point overload measures with an unbounded layout, as this one does.
        return measureString(text, font, (StringFormat) null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, (int[]) null);
    }

    @Override
    public SizeF measureString(String text, FontValue font, SizeF layoutArea, StringFormat format) {
        return measureString(text, font, format, layoutArea.getWidth(), layoutArea.getHeight(), null);
    }

    @Override
    public SizeF measureString(String text, FontValue font, int width, StringFormat format) {
        // The integer width bounds wrapping while the height gets the large finite bound.
        return measureString(text, font, format, width, 2.1474836E09f, null);
    }

    @Override
    public SizeF measureString(String text, FontValue font, FloatPoint origin, StringFormat format) {
        return measureString(text, font, format, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    private SizeF measureString(String text, FontValue font, StringFormat format, float width, float height, int[] counts) {
        if (text != null && !text.isEmpty()) {
            if (font == null)
                throw new ArgumentNullException("font");

            FontValue originalFont = font;
            // Non-positive sides become the large finite bound instead of zero.
            if (width <= 0.0f)
                width = 2.1474836E09f;
            if (height <= 0.0f)
                height = 2.1474836E09f;
            // counts receives characters fitted at index 0 and lines filled at index 1, zeroed
            // first.
            if (counts != null) {
                counts[0] = 0;
                counts[1] = 0;
            }

            // The saved hint value is re-applied in the finally, which also rewrites the native
            // text hints.
            int savedTextHints = getTextHints();
            try {
                String prepared = Resolver.prepareText(font, Resolver.chooseFamily(font.getName(), text));
                FontValue resolvedFont = Resolver.fontForText(font, prepared);
                String originalFontName = resolvedFont.getName();
                resolvedFont = substituteUnsupportedFont(resolvedFont);
                if (!originalFontName.equalsIgnoreCase(resolvedFont.getName())) {
                    resolvedFont = Resolver.applyFamily(resolvedFont, prepared, 1);
                }
                String processedText = collapseMarks(stripNulChars(prepared));
                FontValue adjustedFont = FontUtils.adjustFontSize(this, resolvedFont);
                FontValue originalAdjusted = FontUtils.adjustFontSize(this, originalFont);
                FontValue layoutFont = FontUtils.applyTrackingAdjustment(adjustedFont, format, getTextHints());
                LineLayout layout = new LineLayout(this, processedText, layoutFont, originalAdjusted,
                        getNativeGraphics().getFontRenderContext(), format, width, height, true);
                int charactersFitted = layout.getCharactersFitted();
                float measuredWidth = layout.getWidth();
                float measuredHeight = layout.getHeight();
                // Vertical layouts report their sizes along the flow, so width and height are
                // swapped back.
                if (format != null && format.isDirectionVertical()) {
                    float swap = measuredHeight;
                    measuredHeight = measuredWidth;
                    measuredWidth = swap;
                }
                if (counts != null) {
                    counts[0] = charactersFitted;
                    counts[1] = layout.getLinesFilled();
                }
                // Unless the format disables clipping, the size is capped at the layout box:
                // measured width 130 in a width of 100 gives 100, while with no clipping 130 is
                // returned.
                if (format == null || !format.isNoClip()) {
                    if (measuredWidth > width)
                        measuredWidth = width;
                    if (measuredHeight > height)
                        measuredHeight = height;
                }
                return new SizeF(measuredWidth, measuredHeight);
            } finally {
                setTextHints(savedTextHints);
            }
        }
        // A copy is returned so callers cannot change the shared empty constant.
        return SizeF.EMPTY.duplicate();
    }

    @Override
    public void multiplyTransform(TransformMatrix matrix) {
        multiplyTransform(matrix, 0);
    }

    @Override
    public void multiplyTransform(TransformMatrix matrix, int order) {
        // A singular matrix is rejected because the inverse computed right after needs an
        // invertible matrix.
        if (matrix == null)
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        if (!matrix.isNonSingular())
            throw new ArgumentException("Value of 'matrix' is invalid");

        concatenate(matrix.getTransform(), order);
        this.currentTransform = invertedTransform(getMatrix());
    }

    @Override
    public void resetClip() {
        // Once the clip is removed, the inverse for reading it back is recomputed from the matrix.
        currentTransform = invertedTransform(getMatrix());
        setClipShape(null);
    }

    @Override
    public void resetTransform() {
        // The base matrix is set to identity in place, whose inverse is again the identity set
        // next.
        getBaseMatrix().setIdentity();
        currentTransform = new AffineTransform();
    }

    @Override
    public void rotate(float angle, int order) {
        // Degrees are converted to radians before building the rotation.
        concatenate(AffineTransform.getRotateInstance(Math.toRadians(angle)), order);
        currentTransform = invertedTransform(getMatrix());
    }

    @Override
    public void scale(float sx, float sy) {
        scale(sx, sy, 0);
    }

    @Override
    public void scale(float sx, float sy, int order) {
        // A zero factor would make the matrix singular and its inverse undefined.
        if (sx == 0 || sy == 0)
            throw new ArgumentException("Value of 'sx' or 'sy' is invalid");

        concatenate(AffineTransform.getScaleInstance(sx, sy), order);
        currentTransform = invertedTransform(getMatrix());
    }

    @Override
    public void setClip(RectangleF rect) {
        // Single-argument setClip overloads all use combine mode 0, which replaces the clip.
        setClip(rect.copy(), 0);
    }

    public void setClip(GraphicsPath path) {
        setClip(path, 0);
    }

    @Override
    public void setClip(IntRect rect) {
        setClip(rect.copy(), 0);
    }

    @Override
    public void setClip(Region region) {
        setClip(region, 0);
    }

    @Override
    public void setClip(IntRect rect, int combineMode) {
        setClip(RectangleF.fromRect(rect), combineMode);
    }

    @Override
    public void setClip(RectangleF rect, int combineMode) {
        // Negative sizes are flipped: x 10 with width -4 becomes x 6 with width 4.
        Rectangle2D.Float rectangle = RectangleF.toRectangle2D(rect.copy());
        if (rectangle.getWidth() < 0) {
            rectangle.x += rectangle.width;
            rectangle.width = (float) MathUtils.abs(rectangle.getWidth());
        }
        if (rectangle.getHeight() < 0) {
            rectangle.y += rectangle.height;
            rectangle.height = (float) MathUtils.abs(rectangle.getHeight());
        }
        applyArea(new Area(rectangle), combineMode);
    }

    @Override
    public void setClip(Region region, int combineMode) {
        if (region == null)
            throw new ArgumentNullException("region");


        // An infinite region goes through applyRegion; any other region's area is cloned so
        // combining cannot change the caller's region.
        if (region.isInfinite(this)) {
            applyRegion(region, combineMode);
        } else {
            applyArea((Area) region.getShape().clone(), combineMode);
        }
    }

    @Override
    public void setClip(GraphicsPath path, int combineMode) {
        if (path == null)
            throw new ArgumentNullException("path");

        // The path is unwrapped to a Java2D shape before being combined like any area.
        applyArea(new Area(ShapeConverter.unwrap(path.getPath())), combineMode);
    }

    private void applyRegion(Region region, int combineMode) {

        Area area = (Area) region.getShape().clone();
        // Read before combining, because intersecting an infinite region with an infinite clip
        // leaves no clip at all.
        boolean clipIsInfinite = getClip().isInfinite(this);

        switch (combineMode)
        {
            // Replacing or uniting with an infinite region clears the clip.
            case 0:
                setClipShape(null);
                break;

            case 1:
                if (clipIsInfinite) {
                    setClipShape(null);
                    break;
                }
                applyArea(area, combineMode);
                break;

            case 2:
                setClipShape(null);
                break;

            // Modes 3 to 5 combine the region's area like a finite one.
            case 3:
            case 4:
            case 5:
                applyArea(area, combineMode);

                break;

            default:
                throw new ArgumentException();
        }

    }

    private void applyArea(Area area, int combineMode) {
        // the area is mapped to device space before it is combined with the clip
        Shape transformed =
                GraphicsHelper.normalize(
                        GraphicsHelper.transformShape(
                                GraphicsHelper.transformShape(area, getMatrix().getTransform()),
                                unitTransform(this)));
        // Mode 0 replaces the clip and refreshes currentTransform so getClip maps the new clip
        // back with the matrix that made it.
        if (combineMode == 0) {
            currentTransform = invertedTransform(getMatrix());
            setClipShape(transformed);
        } else {
            Shape oldClipShape = getNativeGraphics().getClip();
            // With no clip, the default Region shape stands for the current clip, so combining
            // starts from that region's full shape.
            Shape currentShape = oldClipShape == null ? new Region().getShape() : oldClipShape;
            Area clipArea = new Area(GraphicsHelper.normalize(currentShape));
            Area clipPathArea = new Area(transformed);
            switch (combineMode) {
                // Modes 1 to 4 combine into the current clip as intersect, union, exclusive or,
                // and clip minus area; mode 5 keeps the new area minus the clip and refreshes
                // currentTransform.
                case 1:
                    clipArea.intersect(clipPathArea);
                    setClipShape(clipArea);
                    break;
                case 2:
                    clipArea.add(clipPathArea);
                    setClipShape(clipArea);
                    break;
                case 3:
                    clipArea.exclusiveOr(clipPathArea);
                    setClipShape(clipArea);
                    break;
                case 4:
                    clipArea.subtract(clipPathArea);
                    setClipShape(clipArea);
                    break;
                case 5:
                    clipPathArea.subtract(clipArea);
                    setClipShape(clipPathArea);
                    currentTransform = invertedTransform(getMatrix());
                    break;
                default:
                    throw new ArgumentException();
            }
        }
    }

    private static AffineTransform invertedTransform(TransformMatrix matrix) {
        // The copy is inverted so the caller's matrix stays unchanged.
        TransformMatrix matrixClone = matrix.copy();
        matrixClone.invert();
        return matrixClone.getTransform();
    }

    private void setClipShape(Shape shape) {

        if (shape != null) {
            Shape normalized = GraphicsHelper.simplify(shape);
            // Only a result that simplifies to a double-precision rectangle is tested against the
            // default Region bounds; other shapes are set as given.
            if (normalized instanceof Rectangle2D.Double) {
                Rectangle maxRect = new Region().getBounds();
                Rectangle2D.Double rect = (Rectangle2D.Double) normalized;
                // NOTE. if input clip becomes larger than maximum shape, just reset it
                boolean infinite = rect.getWidth() >= maxRect.width || rect.getHeight() >= maxRect.height;
                getNativeGraphics().setClip(infinite ? null : rect);
            } else {
                getNativeGraphics().setClip(shape);
            }
        } else {
            getNativeGraphics().setClip(null);
        }
    }

    private static AffineTransform unitTransform(Graphics2 graphics) {
        // Up to three scales are chained: DPI over default DPI when the unit fails isValidUnit,
        // page scale when the unit is not 1, and the conversion from the unit into unit 1.
        AffineTransform result = new AffineTransform();

        if (!GraphicsHelper.isValidUnit(graphics.getUnit())) {
            AffineTransform dpiTransform = new AffineTransform();
            dpiTransform.scale(graphics.getDpiX() / GraphicsHelper.getDefaultDpiX(), graphics.getDpiY() / GraphicsHelper.getDefaultDpiY());
            result.concatenate(dpiTransform);
        }

        if (graphics.getUnit() != 1) {
            AffineTransform factorTransform = new AffineTransform();
            factorTransform.scale(graphics.getPageScale(), graphics.getPageScale());
            result.concatenate(factorTransform);
        }

        AffineTransform pointTransform = new AffineTransform();
        double coeff = GraphicsHelper.convertDouble(graphics.getUnit(), 1, 1.0);
        pointTransform.scale(coeff, coeff);
        result.concatenate(pointTransform);

        return result;
    }

    private static AffineTransform inverseUnitTransform(Graphics2 graphics) {
        AffineTransform transform = unitTransform(graphics);
        try {
            // A non-invertible unit transform is logged and the identity is returned so clip reads
            // still produce a result.
            return transform.createInverse();
        } catch (NoninvertibleTransformException e) {
            Diagnostics.logMessage(e.getMessage());

            return new AffineTransform();
        }
    }

    @Override
    public void translate(float dx, float dy) {
        translate(dx, dy, 0);
    }

    @Override
    public void translate(float dx, float dy, int matrixOrder) {
        // The inverse is refreshed after every translation so clips set afterwards read back
        // correctly.
        concatenate(AffineTransform.getTranslateInstance(dx, dy), matrixOrder);
        currentTransform = invertedTransform(getMatrix());
    }

    @Override
    public Region getClip() {
        // No native clip reads as a default Region; an empty clip area reads as a Region marked
        // empty.
        Shape clip = getNativeGraphics().getClip();
        if (clip == null)
            return new Region();

        Area area = new Area(clip);
        if (area.isEmpty()) {
            Region emptyClip = new Region();
            emptyClip.setEmpty();
            return emptyClip;
        }
        // The device clip is taken out of unit space and then through the inverse matrix captured
        // with the clip, giving world coordinates.
        return toRegion((Shape) area.createTransformedArea(inverseUnitTransform(this)).createTransformedArea(this.currentTransform));
    }

    private Region toRegion(Shape region) {
        if (region == null)
            return null;

        // The shape is wrapped in a path so the returned Region is built from a copy of the
        // outline.
        GraphicsPath path = GraphicsPath.fromObject(region);
        return new Region(path);
    }

    @Override
    public RectangleF getClipRect() {
        Shape clip = getNativeGraphics().getClip();
        // Only the clip's bounding box is mapped back, and through the inverse of the current
        // matrix rather than currentTransform.
        Area clipArea = (clip == null) ? new Region().getShape() : new Area(clip.getBounds2D());
        clipArea = clipArea.createTransformedArea(inverseUnitTransform(this));
        clipArea = (new Area(clipArea)).createTransformedArea(invertedTransform(getMatrix()));
        Rectangle2D bounds = clipArea.getBounds2D();
        double x = bounds.getX();
        double y = bounds.getY();
        double width = bounds.getWidth();
        double height = bounds.getHeight();

        return new RectangleF((float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public int getCompositingMode() {
        return compositeController.getCompositingMode();
    }

    @Override
    public void setCompositingMode(int value) {
        compositeController.setCompositingMode(value);
    }

    @Override
    public int getCompositingQuality() {
        return this.compositeController.getCompositingQuality();
    }

    @Override
    public void setCompositingQuality(int value) {
        // The controller stores the value; the alpha interpolation hint is set for codes 0 to 4
        // and left as is for others.
        compositeController.setCompositingQuality(value);

        RenderingHints hints = getNativeGraphics().getRenderingHints();

        switch (value) {
            case 0:
            case 1:
            case 4:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                break;
            case 2:
            case 3:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                break;
            default:
                break;
        }

        getNativeGraphics().setRenderingHints(hints);
    }

    @Override
    public float getDpiX() {
        return dpiX;
    }

    @Override
    public float getDpiY() {
        return dpiY;
    }

    @Override
    public int getInterpolationMode() {
        return interpolationMode;
    }

    @Override
    public void setInterpolationMode(int value) {
        // Codes 0, 1, 3 and 6 map to bilinear, 2, 4 and 7 to bicubic, 5 to nearest neighbour; any
        // other code throws.
        interpolationMode = value;
        RenderingHints hints = getNativeGraphics().getRenderingHints();
        switch (value) {
            case 0:
            case 1:
            case 3:
            case 6:
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            case 2:
            case 4:
            case 7:
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            case 5:
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            default:
                throw new ArgumentException();
        }
        getNativeGraphics().setRenderingHints(hints);
    }

    @Override
    public float getPageScale() {
        return pageScale;
    }

    @Override
    public void setPageScale(float value) {
        if (value <= 0.0f)
            throw new ArgumentException("PageScale property's value can not be less or equal to zero");

        this.pageScale = value;
    }

    @Override
    public int getUnit() {
        return unit;
    }

    @Override
    public void setUnit(int value) {
        // Unit 0 is rejected.
        if (value == 0)
            throw new ArgumentException("Bad argument", "value");
        this.unit = value;
    }

    @Override
    public int getPathMode() {
        return this.pathMode;
    }

    @Override
    public void setPathMode(int value) {
        this.pathMode = value;
    }

    @Override
    public IntPoint getOrigin() {
        return this.origin;
    }

    @Override
    public void setOrigin(IntPoint value) {
        if (value == null)
            throw new ArgumentNullException("Argument cannot be null");

        this.origin = value;
    }

    @Override
    public int getRenderingQuality() {
        // The answer is derived from the native hints, not the stored field: antialiasing on gives
        // 4 unless rendering is set to speed, which gives 3; everything else gives 3. So
        // setRenderingQuality(2) reads back as 4 and 0 reads back as 3.
        RenderingHints hints = this.getNativeGraphics().getRenderingHints();
        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            Object value = hints.get(RenderingHints.KEY_ANTIALIASING);
            if (value == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
                    value = hints.get(RenderingHints.KEY_RENDERING);
                    if (value == RenderingHints.VALUE_RENDER_QUALITY)
                        return 4;
                    else if (value == RenderingHints.VALUE_RENDER_SPEED)
                        return 3;
                }
                return 4;
            } else if (value == RenderingHints.VALUE_ANTIALIAS_DEFAULT)
                return 3;
        }
        return 3;
    }

    @Override
    public void setRenderingQuality(int value) {
        this.renderingQuality = value;
        RenderingHints hints = this.getNativeGraphics().getRenderingHints();
        // Codes 0, 1 and 3 select speed rendering with antialiasing off, 2 and 4 quality with
        // antialiasing on; other codes throw.
        switch (value) {
            case 0:
            case 1:
            case 3:
                hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
                hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                break;
            case 2:
            case 4:
                hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                break;
            default:
                throw new ArgumentException("Invalid parameter used.");
        }
        this.getNativeGraphics().setRenderingHints(hints);
    }

    @Override
    public int getQualityLevel() {
        return this.qualityLevel;
    }

    @Override
    public void setQualityLevel(int value) {
        // Accepts 0 to 12 inclusive.
        if (value >= 0 && value <= 12) {
            this.qualityLevel = value;
            return;
        }
        throw new ArgumentException();
    }

    @Override
    public int getTextHints() {
        return this.textHints;
    }

    @Override
    public void setTextHints(int value) {
        this.textHints = value;
        RenderingHints hints = this.getNativeGraphics().getRenderingHints();
        // Codes 2, 4 and 5 set the same pair of hints; unknown codes are stored and leave the
        // native hints unchanged.
        switch (value) {
            case 0:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 1:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 2:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 3:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 4:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 5:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            default:
                break;
        }
        this.getNativeGraphics().setRenderingHints(hints);
    }

    @Override
    public TransformMatrix getMatrix() {
        // A copy, so changing the result never moves the world matrix; getBaseMatrix returns the
        // live one.
        return getBaseMatrix().copy();
    }

    @Override
    public void setMatrix(TransformMatrix value) {
        if (value == null)
            throw new NullPointerException("Value of 'value' cannot be null");
        if (!value.isNonSingular())
            throw new ArgumentException("Value of 'value' is invalid");

        // The value is copied into the existing base matrix rather than stored by reference.
        value.copyTo(getBaseMatrix());
        this.currentTransform = invertedTransform(getMatrix());
    }

    @Override
    public Shape getBounds() {
        return this.bounds;
    }

    private static String stripNulChars(String text) {
        // Every NUL character is removed, not only trailing ones.
        return text.replaceAll("\0", "");
    }

    private static FontValue substituteUnsupportedFont(FontValue font) {
        // The replacement keeps size, style, unit, character set and vertical flag and changes
        // only the family.
        if (FontUtils.needsSubstitution(font))
            return new FontValue("Times New Roman", font.getSize(), font.getStyle(), font.getUnit(), font.getGdiCharSet(), font.getGdiVerticalFont());
        return font;
    }

    @Override
    public RectangleF getVisibleBounds() {
        // An empty clip yields EMPTY, as does a clip rectangle with no area.
        if (this.getClip().isEmpty(this))
            return RectangleF.EMPTY;

        Rectangle2D visibleBounds = (RectangleF.toRectangle2D(getClipRect()));
        Rectangle2D bounds = (Rectangle2D) this.bounds.clone();

        if (visibleBounds.getWidth() <= 0 || visibleBounds.getHeight() <= 0)
            return RectangleF.EMPTY;
        // The device bounds are mapped to world space by the inverse matrix and intersected into
        // visibleBounds, which receives the result.
        Rectangle2D.intersect(visibleBounds, invertedTransform(getMatrix()).createTransformedShape(bounds).getBounds2D(), visibleBounds);

        return new RectangleF(visibleBounds);
    }

    public void drawSource(PageSource pageSource, FloatPoint[] interest, RectangleF source, int rectangleUnit, Graphics2.RecordRenderer renderer) {
        final int pixelsUnit = 2;
        // The source rectangle is converted to unit 2, and the matrix maps it onto the three
        // destination points.
        RectangleF transformedRect = GraphicsHelper.convertRectangle(rectangleUnit, pixelsUnit, source);
        TransformMatrix tempTransform = new TransformMatrix(transformedRect, interest);
        // A singular or NaN-determinant mapping draws nothing.
        if (!tempTransform.isNonSingular() || Double.isNaN(tempTransform.getTransform().getDeterminant()))
            return;
        else {
            AffineTransform preTransform = tempTransform.getTransform();

            AffineTransform transform = scaleFor(pageSource, rectangleUnit);
            if (transform != null)
                preTransform.concatenate(transform);
            Region oldClip = this.getClip();
            // Output is clipped to the destination parallelogram and the earlier clip is put back
            // after rendering.
            this.setClip(this.parallelogramFromPoints(interest));

            this.renderSource(pageSource, renderer, preTransform);
            this.setClip(oldClip);
        }
    }

    private void renderSource(PageSource pageSource, Graphics2.RecordRenderer renderer, AffineTransform preTransform) {
        AffineTransform oldTransform = this.getNativeGraphics().getTransform();
        float oldDpiX = this.dpiX;
        float oldDpiY = this.dpiY;
        try {
            // preConcatenate makes later transforms apply after earlier ones, so points pass
            // through the pre-transform, then the world matrix, then the native transform that was
            // current.
            preTransform.preConcatenate(this.baseTransform.getTransform());
            if (oldTransform != null)
                preTransform.preConcatenate(oldTransform);

            this.getNativeGraphics().setTransform(preTransform);
            MetafileHeader header = pageSource.getHeader();
            int type = header.getType();

            // For header types 4 and 5 the context reports the header's DPI while its records are
            // rendered.
            if (type == 4 || type == 5) {
                EmfMetafileHeader emfHeader = ((EmfMetafileHeader) header);
                this.dpiX = emfHeader.getDpiX();
                this.dpiY = emfHeader.getDpiY();
            }
            try {
                // Records are rendered in enumeration order; clearRecords runs in a finally even
                // if a record fails.
                Enumerator items = pageSource.enumerateRecords(this);
                int count = 0;
                while (items.hasNext()) {
                    count ++;
                    renderer.render(pageSource, (MetafileRecord) items.next(), this, null);
                }
            } finally {
                pageSource.clearRecords(this);
            }
        } finally {
            // DPI and native transform are restored whether or not rendering succeeded.
            this.dpiX = oldDpiX;
            this.dpiY = oldDpiY;
            this.getNativeGraphics().setTransform(oldTransform);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return GraphicsContext.isEqual(this, obj);
    }

    public static boolean isEqual(GraphicsContext context, Object obj) {
        GraphicsContext self = context;
        if (self == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof GraphicsContext))
            return false;
        GraphicsContext other = (GraphicsContext) obj;
        // Clips are first compared with equals and, when that fails, by their path points, so
        // shapes with identical outlines still match.
        if (self.getNativeGraphics().getClip() == null) {
            if (other.getNativeGraphics().getClip() != null)
                return false;
        } else if (!self.getNativeGraphics().getClip().equals(other.getNativeGraphics().getClip())) {

            GraphicsPath selfClip = GraphicsPath.fromObject(self.getNativeGraphics().getClip());
            GraphicsPath otherClip = GraphicsPath.fromObject(other.getNativeGraphics().getClip());
            if (!Arrays.equals(selfClip.getPoints(), otherClip.getPoints()))
                return false;
        }
        if (self.getCompositingQuality() != other.getCompositingQuality())
            return false;
        if (self.interpolationMode == null) {
            if (other.interpolationMode != null)
                return false;
        } else if (!self.interpolationMode.equals(other.interpolationMode))
            return false;
        if (self.graphics == null) {
            if (other.graphics != null)
                return false;
        } else if (!self.graphics.equals(other.graphics))
            return false;
        if (self.stateHead == null) {
            if (other.stateHead != null)
                return false;
        } else if (!self.stateHead.equals(other.stateHead))
            return false;
        // Comparing float bits makes NaN equal to NaN and 0.0 unequal to -0.0.
        if (Float.floatToIntBits(self.pageScale) != Float.floatToIntBits(other.pageScale))
            return false;
        if (self.unit != other.unit)
            return false;
        if (self.pathMode != other.pathMode)
            return false;
        if (self.origin == null) {
            if (other.origin != null)
                return false;
        } else if (!self.origin.equals(other.origin))
            return false;
        if (self.qualityLevel != other.qualityLevel)
            return false;
        if (self.textHints != other.textHints)
            return false;
        if (self.baseTransform == null) {
            if (other.baseTransform != null)
                return false;
        } else if (!self.baseTransform.equals(other.baseTransform))
            return false;
        if (self.bounds == null) {
            if (other.bounds != null)
                return false;
        } else if (!self.bounds.equals(other.bounds))
            return false;
        return true;
    }

    private void concatenate(AffineTransform concatenation, int order) {
        // The order flag chooses on which side TransformMatrix.concatenate combines the new
        // transform with the base matrix's transform.
        TransformMatrix.concatenate(getBaseMatrix().getTransform(), concatenation, order);
    }

    private AffineTransform scaleFor(PageSource pageSource, int rectangleUnit) {
        // Unit 2 needs no DPI scale; otherwise the ratio of this DPI to the source's is used, so
        // 300 against 96 gives 3.125.
        if (rectangleUnit != 2)
            return AffineTransform.getScaleInstance(this.getDpiX() / pageSource.getDpiX(), this.getDpiY() / pageSource.getDpiY());
        else {
            return null;
        }
    }

    // builds the parallelogram spanned by three corner points
    private GraphicsPath parallelogramFromPoints(FloatPoint[] orginalPoints) {
        // The fourth corner mirrors the first point through the midpoint of the other two: points
        // (0,0), (10,0), (0,5) give (10,5), and the path visits the four corners in perimeter
        // order.
        FloatPoint kpoint = new FloatPoint(
                (orginalPoints[1].getX() + orginalPoints[2].getX()) / 2,
                (orginalPoints[1].getY() + orginalPoints[2].getY()) / 2);
        return new GraphicsPath(new FloatPoint[]{
                orginalPoints[0],
                orginalPoints[1],
                new FloatPoint(
                        2 * kpoint.getX() - orginalPoints[0].getX(),
                        2 * kpoint.getY() - orginalPoints[0].getY()),
                orginalPoints[2]
        }, new byte[]{0, 1, 1, 1});
    }

    private TransformMatrix getBaseMatrix() {
        // The live matrix, so callers of this method change the world transform directly.
        return this.baseTransform;
    }

    public AffineTransform getTextTransform() {
        // GraphicsHelper scales the world matrix for unit and page scale; drawTextLayout installs
        // the result as the native transform.
        return GraphicsHelper.scaleTransform(getMatrix().getTransform(), getUnit(), getPageScale());
    }

    public TransformMatrix normalizeScale() {
        TransformMatrix oldMatrix = getMatrix();
        // When converting from unit 2 at the vertical DPI differs from 1 by more than 0.001 and
        // the unit fails isValidUnit, a scale is multiplied in with order 1; the matrix from
        // before any change is returned.
        if (Math.abs(GraphicsHelper.convertFloat(2, this.getUnit(), this.getDpiY()) - 1) > 0.001 && !GraphicsHelper.isValidUnit(this.getUnit())) {
            float scaleX = GraphicsHelper.convertFloat(2, this.getUnit(), this.getDpiX());
            float scaleY = GraphicsHelper.convertFloat(2, this.getUnit(), this.getDpiY());
            this.multiplyTransform(new TransformMatrix(scaleX, 0.0f, 0.0f, scaleY, 0.0f, 0.0f), 1);
        }
        return oldMatrix;
    }

    public boolean isNotFastPath() {
        return this.getPathMode() != 4 && this.getPathMode() != 2;
    }

    public boolean isRenderingQualityHigh() {
        // Reads the stored field, so it reflects the last setter call rather than the native
        // hints.
        return (this.renderingQuality == 4 ||
                this.renderingQuality == 2);
    }

    public static GraphicsContext forBitmap(RasterBitmap rasterBitmap) {
        return new GraphicsContext(rasterBitmap);
    }

    public static GraphicsContext fromGraphics(Graphics2D graphics) {
        RenderingHints hints = graphics.getRenderingHints();
        Rectangle bounds = graphics.getDeviceConfiguration().getBounds();
        // An unbounded device size on the JDK's own Graphics2D implementation is replaced, by
        // reflection, with the bounds of its drawing surface; any failure is logged and the
        // reported bounds are kept.
        if ((bounds.width == Integer.MAX_VALUE || bounds.height == Integer.MAX_VALUE) && graphics.getClass().getName().equals("sun.java2d.SunGraphics2D")) {
            // NOTE. Try to use bounds from the graphics surface if the device reports unbounded size
            try {
                Object surfaceData = graphics.getClass().getField("surfaceData").get(graphics);
                bounds = (Rectangle) surfaceData.getClass().getMethod("getBounds").invoke(surfaceData);
            } catch (Exception e) {
                Diagnostics.writeLog(e.getMessage());
            }
        }

        int width = bounds.width;
        int height = bounds.height;
        RasterBitmap rasterBitmap = RasterBitmap.fromBufferedImage(
                graphics.getDeviceConfiguration().createCompatibleImage(width, height));
        // DPI comes from the custom hint keys when present, otherwise from the defaults.
        Number xValue = (Number) hints.get(RenderingKeys.DPI_X_KEY);
        float dpiX = xValue != null ? xValue.floatValue() : GraphicsHelper.getDefaultDpiX();
        Number yValue = (Number) hints.get(RenderingKeys.DPI_Y_KEY);
        rasterBitmap.setResolution(dpiX, yValue != null ? yValue.floatValue() : GraphicsHelper.getDefaultDpiY());
        GraphicsContext context = (GraphicsContext) Graphics2.create(rasterBitmap);
        AffineTransform graphicsTransform = graphics.getTransform();
        Shape clip = graphics.getClip();
        // Clip and matrix are copied from the caller's graphics into this context before the
        // native graphics is swapped.
        if (clip != null)
            context.setClip(new Region(GraphicsPath.fromObject(clip)));

        if (graphicsTransform != null)
            context.setMatrix(TransformMatrix.wrap(graphicsTransform));

        if (hints.containsKey(RenderingHints.KEY_TEXT_ANTIALIASING) && hints.containsKey(RenderingHints.KEY_FRACTIONALMETRICS))
            if (hints.get(RenderingHints.KEY_TEXT_ANTIALIASING).equals(RenderingHints.VALUE_TEXT_ANTIALIAS_ON) && hints.get(RenderingHints.KEY_FRACTIONALMETRICS).equals(RenderingHints.VALUE_FRACTIONALMETRICS_ON))
                context.setTextHints(4);

        if (hints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object interpolation = hints.get(RenderingHints.KEY_INTERPOLATION);
            if (interpolation.equals(RenderingHints.VALUE_INTERPOLATION_BILINEAR))
                context.setInterpolationMode(3);
            if (interpolation.equals(RenderingHints.VALUE_INTERPOLATION_BICUBIC))
                context.setInterpolationMode(7);
            if (interpolation.equals(RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR))
                context.setInterpolationMode(5);
        }

        // The rendering hint picks quality 2 or 1, and antialiasing on then overrides it with 4,
        // so speed rendering with antialiasing on ends as 4.
        if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
            Object rendering = hints.get(RenderingHints.KEY_RENDERING);
            if (rendering.equals(RenderingHints.VALUE_RENDER_QUALITY))
                context.setRenderingQuality(2);
            if (rendering.equals(RenderingHints.VALUE_RENDER_SPEED))
                context.setRenderingQuality(1);

        }
        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING))
            if (hints.get(RenderingHints.KEY_ANTIALIASING).equals(RenderingHints.VALUE_ANTIALIAS_ON))
                context.setRenderingQuality(4);

        if (hints.containsKey(RenderingHints.KEY_ALPHA_INTERPOLATION)) {
            Object interpolation = hints.get(RenderingHints.KEY_ALPHA_INTERPOLATION);
            if (interpolation.equals(RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY))
                context.setCompositingQuality(2);
            if (interpolation.equals(RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED))
                context.setCompositingQuality(1);
        }

        // A source composite maps to mode 1 and source-over to mode 0; other composites leave the
        // mode as created.
        if (graphics.getComposite() != null) {
            if (graphics.getComposite().equals(AlphaComposite.Src))
                context.setCompositingMode(1);
            if (graphics.getComposite().equals(AlphaComposite.SrcOver))
                context.setCompositingMode(0);
        }
        // From here on drawing goes to the caller's graphics; the setters above acted on the
        // native graphics the context held at that time.
        context.graphics = graphics;
        return context;
    }

    public static GraphicsContext wrapGraphics(Graphics2D nativeGraphics) {
        // A 1 by 1 bitmap backs the context, so bounds and DPI come from it while all drawing goes
        // to the given graphics.
        RasterBitmap rasterBitmap = new RasterBitmap(1, 1);
        GraphicsContext context = new GraphicsContext(rasterBitmap);
        context.graphics = nativeGraphics;
        return context;
    }

}
