package com.belvovio.viewer.internal.c.a.a.c.graphics;

import com.belvovio.viewer.internal.collections.BaseIterator;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.ImageBase;
import com.belvovio.viewer.internal.drawing.PaintBase;
import com.belvovio.viewer.internal.drawing.Pen;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.core.shared.lib.base.drawing.RasterImage2;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.core.shared.lib.base.drawing.Region;
import com.belvovio.viewer.internal.drawing.SizeF2;
import com.belvovio.viewer.internal.drawing.SizeI;
import com.belvovio.viewer.internal.drawing.StringFormat2;
import com.belvovio.viewer.internal.drawing.paint.DrawState;
import com.belvovio.viewer.internal.drawing.paint.DrawStateHolder;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.a.c.font.TextFontUtils;
import com.belvovio.viewer.internal.core.shared.lib.base.geometry.PathConverter;
import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.FrameSet;
import com.belvovio.viewer.internal.core.shared.lib.base.imaging.MetafileImage;
import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.metafile.EmfMetafile;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.metafile.MetafileRecord;
import com.belvovio.viewer.internal.c.a.a.c.misc.SingleHelper;
import com.belvovio.viewer.internal.core.shared.lib.base.painting.FillPainter;
import com.belvovio.viewer.internal.core.shared.lib.base.painting.StrokePainter;
import com.belvovio.viewer.internal.collections2.Holder;
import com.belvovio.viewer.internal.core.shared.lib.base.rendering.RenderState;
import com.belvovio.viewer.internal.c.a.a.c.text3.LayoutLine;
import com.belvovio.viewer.internal.c.a.a.c.text3.TextLayout2;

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

public class Java2DGraphics extends Graphics2 {
    /// <summary>
    /// Maximum allowed text mode value
    /// </summary>
    private final static int MAX_TEXT_MODE = 12;
    Graphics2D graphics;
    RasterImage2 image;
    private Integer interpolation = 3;
    private Rectangle clipBounds;
    private float pageScale = 1.0F;
    private int scaleFactor = 1;
    private float resolutionX;
    private float resolutionY;
    private int extraState = 0;
    private PointInt offset = new PointInt(0, 0);
    private int antialias = 0;
    private int textMode = 4;
    private int textAntialias = 0;
    private RenderState renderState;
    private Matrix2 baseMatrix;
    /**
     * Inverse of the world matrix, refreshed by the matrix setters. getClipRegion uses it to map
     * the device clip back to world coordinates.
     */
    private AffineTransform currentTransform = new AffineTransform();
    /**
     * Top of the saved-state stack. It is null when nothing is saved.
     */
    private DrawState stateStack = null;
    /**
     * The painters are bound to this object, and the stroke painter reuses the fill painter.
     */
    private final FillPainter fillPainter = new FillPainter(this);
    private final StrokePainter strokePainter = new StrokePainter(this, fillPainter);
    private final ImageDrawer imagePainter = new ImageDrawer(this);

    private Java2DGraphics(RasterImage2 image) {
        if (image == null) {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        }

        if (ImageBase.hasAlphaFlag(image.getPixelFormat())) {
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        }

        // These two pixel formats are refused with an out-of-memory exception before any graphics
        // is obtained.
        if ((image.getPixelFormat() == 397319) ||
                (image.getPixelFormat() == 1052676)) {
            throw new OutOfMemoryException2("");
        }

        // graphics must be assigned before the setters below, since each of them writes rendering
        // hints into it.
        this.graphics = (Graphics2D) image.getCurrentFrame().getImage().getGraphics();

        this.image = image;
        this.resolutionX = this.image.getDpiX();
        this.resolutionY = this.image.getDpiY();
        // clipBounds covers the whole image and never changes for this object.
        this.clipBounds = new Rectangle(this.image.getWidth4(), this.image.getHeight4());

        renderState = new RenderState(this, 0, 0);

        setInterpolation(3);
        setExtraState(0);
        setAntialiasing(3);
        setTextMode(4);
        setTextAntialiasing(0);

        this.baseMatrix = new Matrix2();

        graphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        // These custom hints let code that holds only the Graphics2D find this object and its
        // resolution.
        graphics.setRenderingHint(HintKeys.OWNER, this);
        graphics.setRenderingHint(HintKeys.RESOLUTION_X, this.resolutionX);
        graphics.setRenderingHint(HintKeys.RESOLUTION_Y, this.resolutionY);
    }

    /// <summary>
    /// Gets the drawing interface
    /// </summary>
    @Override
    public Graphics2D getNativeGraphics () {
        return graphics;
    }

    /// <summary>
    /// Disposes the native graphics
    /// </summary>
    @Override
    public void run2() {
        // Any drawing through this object after this call goes to a disposed Graphics2D.
        getNativeGraphics().dispose();
    }

    /// <summary>
    /// Fills the specified color
    /// </summary>
    /// <param name="color">Color to fill the whole context</param>
    @Override
    public void fillWithPaint(ArgbColor color) {
        final int mode = this.getRenderState();
        try {
            if (ImageBase.hasPlanarFlag(this.image.getPixelFormat()) &&
                    (color.getAlpha() & 255) < 255) {
                int alpha = color.getAlpha() & 255;
                double diff = 255.0 / alpha;
                color = ArgbColor.fromArgb(
                        alpha,
                        (int) (Math.round((color.getRed() & 255) / diff) * diff),
                        (int) (Math.round((color.getGreen() & 255) / diff) * diff),
                        (int) (Math.round((color.getBlue() & 255) / diff) * diff));
                // Render state 1 applies only while filling with such a snapped color. The outer
                // finally puts the entry value back in every case.
                this.setRenderQuality(1);
            }

            Shape clip = getNativeGraphics().getClip();
            // The clip is lifted and its own area is filled instead. The fill then covers exactly
            // the current clip, or the whole infinite region when there is no clip.
            getNativeGraphics().setClip(null);
            Area area = new Area(clip == null ? new Region().getShape() : clip);

            Paint oldPaint = getNativeGraphics().getPaint();
            try {
                getNativeGraphics().setPaint(color.toAwtColor());
                getNativeGraphics().fill(area);
            } finally {
                getNativeGraphics().setPaint(oldPaint);
                getNativeGraphics().setClip(clip);
            }
        } finally {
            this.setRenderQuality(mode);
        }
    }

    @Override
    public void drawRectangleOffset(Pen pen, RectangleF2 rect, float offsetX, float offsetY) {
        drawCubicCurve(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), offsetX, offsetY);
    }

    @Override
    public void drawCubicCurve(Pen pen, float x1, float y1, float x2, float y2, float x3, float y3) {
        VectorPath gp = new VectorPath();
        gp.curveTo(x1, y1, x2, y2, x3, y3);
        drawPath(pen, gp);
    }

    @Override
    public void drawPolygon(Pen pen, PointF2[] points) {
        VectorPath gp = new VectorPath();
        gp.appendCubicPoints(points);
        drawPath(pen, gp);
    }

    /// <summary>
    /// Draws a smooth tension curve defined by an array of <see cref="T:System.Drawing.PointF" /> structures.
    /// </summary>
    /// <param name="pen">A <see cref="T:System.Drawing.Pen" /> object that determines the color, width, and height of the curve.</param>
    /// <param name="points">An array of <see cref="T:System.Drawing.PointF" /> structures that define the a series of points.</param>
    /// <param name="tension">A value greater than or equal to 0.0F that specifies the tension of the curve.</param>
    /// <param name="fillMode">A <see cref="T:System.Drawing.Drawing2D.FillMode" /> that determines how the curve is filled.</param>
    @Override
    public void drawCurve(Pen pen, PointF2[] points, float tension, int fillMode) {
        VectorPath gp = new VectorPath(fillMode);
        gp.appendSmoothCurve(points, tension);
        drawPath(pen, gp);
    }

    /// <summary>
    /// Draws a smooth curve defined by an array of <see cref="T:System.Drawing.Point" /> structures.
    /// </summary>
    /// <param name="pen">A <see cref="T:System.Drawing.Pen" /> object that determines the color, width, and height of the curve.</param>
    /// <param name="points">An array of <see cref="T:System.Drawing.Point" /> structures that define the a series of points.</param>
    @Override
    public void drawPointCurve(Pen pen, PointInt[] points) {
        drawSmoothCurve(pen, points, 0.5F);
    }

    public void drawSmoothCurve(Pen pen, PointInt[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException2("Value 'points' cannot be null");
        }

        // The segment count is one less than the point count, so an empty array passes -1.
        drawCurveSegment(pen, points, 0, points.length - 1, tension);
    }

    public void drawCurveSegment(Pen pen, PointInt[] points, int offset, int numberOfSegments, float tension) {
        VectorPath gp = new VectorPath();
        gp.appendSplineSegments(points, offset, numberOfSegments, tension);
        drawPath(pen, gp);
    }

    @Override
    public void drawCurveRange(Pen pen, PointF2[] points, int offset, int numberOfSegments, float tension) {
        VectorPath gp = new VectorPath();
        gp.appendSplineSegments(points, offset, numberOfSegments, tension);
        drawPath(pen, gp);
    }

    /// <summary>
    /// Draws the specified <see cref="T:System.Drawing.Rectangle" /> structure.
    /// </summary>
    /// <param name="pen">A <see cref="T:System.Drawing.Pen" /> object that determines the color, width, and height of the rectangle.</param>
    /// <param name="rect">A <see cref="T:System.Drawing.RectangleF" /> structure that represents the rectangle to draw.</param>
    @Override
    public void drawRectangle(Pen pen, RectangleF2 rect) {
        drawRect(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }


    public void drawRect(Pen pen, float x, float y, float width, float height) {
        VectorPath gp = new VectorPath();
        gp.addRect(x, y, width, height);
        drawPath(pen, gp);
    }

    /// <summary>
    /// Draw image assotiated with the specified point
    /// </summary>
    /// <param name="image">Image to draw</param>
    /// <param name="point">Location of drawing</param>
    @Override
    public void drawImage2(ImageBase image, PointInt point) {
        imagePainter.drawImage2(image, point);
    }

    @Override
    public void drawImageInRect(ImageBase image, RectangleF2 srcRect, RectangleF2 dstRect, int unit) {
        imagePainter.drawImageInRect(image, srcRect, dstRect, unit);
    }

    @Override
    public void drawImageMapped(ImageBase image, PointF2[] dstPoints, RectangleF2 srcRect, int unit) {
        imagePainter.drawImageMapped(image, dstPoints, srcRect, unit);
    }

    @Override
    public void drawImageRect(ImageBase image, int x, int y, int width, int height) {
        imagePainter.drawImageRect(image, x, y, width, height);
    }

    @Override
    public void drawImageWithEffects(ImageBase image, PointF2[] dstPoints, RectangleF2 srcRect, int unit, FrameSet effects) {
        imagePainter.drawImageWithEffects(image, dstPoints, srcRect, unit, effects);
    }

    /// <summary>
    /// Draws a line that connects two points.
    /// </summary>
    /// <param name="pen">A <see cref="T:System.Drawing.Pen" /> object that determines the color, width, and style of the line.</param>
    /// <param name="x1">The x-coordinate of the first point.</param>
    /// <param name="y1">The y-coordinate of the first point.</param>
    /// <param name="x2">The x-coordinate of the second point.</param>
    /// <param name="y2">The y-coordinate of the second point.</param>
    @Override
    public void drawLine(Pen pen, int x1, int y1, int x2, int y2) {
        drawLine(pen, (float) x1, (float) y1, (float) x2, (float) y2);
    }

    /// <summary>
    /// Draws a line that connects two points.
    /// </summary>
    /// <param name="pen">A <see cref="T:System.Drawing.Pen" /> object that determines the color, width, and style of the line.</param>
    /// <param name="x1">The x-coordinate of the first point.</param>
    /// <param name="y1">The y-coordinate of the first point.</param>
    /// <param name="x2">The x-coordinate of the second point.</param>
    /// <param name="y2">The y-coordinate of the second point.</param>
    @Override
    public void drawLine(Pen pen, float x1, float y1, float x2, float y2) {
        // A zero-length line draws nothing, whatever the pen width or caps.
        if ((x1 == x2) && (y1 == y2)) {
            return;
        }
        VectorPath gp = new VectorPath();
        gp.lineTo(x1, y1, x2, y2);
        drawPath(pen, gp);
    }

    /// <summary>
    /// Draws a line connecting two representing by the specified <see cref="T:System.Drawing.PointF" /> structures.
    /// </summary>
    /// <param name="pen">System.Drawing.Pen that determines the color, width, and style of the line.</param>
    /// <param name="points">System.Drawing.PointF structures that represent the points to connect.</param>
    @Override
    public void drawLines(Pen pen, PointF2[] points) {
        VectorPath gp = new VectorPath();
        gp.appendLinePoints(points);
        drawPath(pen, gp);
    }

    /// <summary>
    /// Draws a <see cref="T:System.Drawing.Drawing2D.GraphicsPath" />.
    /// </summary>
    /// <param name="pen">A <see cref="T:System.Drawing.Pen" /> object that determines the color, width, and height of the path.</param>
    /// <param name="path">The <see cref="T:System.Drawing.Drawing2D.GraphicsPath" /> to draw.</param>
    @Override
    public void drawPath(Pen pen, VectorPath path) {
        if (pen == null) {
            throw new ArgumentNullException2("Value of 'pen' cannot be null");
        }

        if (path == null) {
            throw new ArgumentNullException2("Value of 'path' cannot be null");
        }

        this.strokePainter.strokePath(pen, path);
    }

    /// <summary>
    /// Draw arc in restangle
    /// </summary>
    /// <param name="pen">Pen to draw arc</param>
    /// <param name="rect">Boundary rect</param>
    /// <param name="startAngle">Start angle</param>
    /// <param name="sweepAngle">Sweep angle</param>
    @Override
    public void drawArcInRect(Pen pen, RectangleF2 rect, float startAngle, float sweepAngle) {
        drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        VectorPath gp = new VectorPath();
        gp.addArc(x, y, width, height, startAngle, sweepAngle);
        drawPath(pen, gp);
    }

    @Override
    public void drawLineRect(Pen pen, Rectangle2 rectangle2) {
        drawEllipseInt(pen, rectangle2.getLeft(), rectangle2.getTop(), rectangle2.getWidth(), rectangle2.getHeight());
    }

    /// <summary>
    /// Draws an ellipse defined by a bounding rectangle specified by a <see cref="T:System.Drawing.RectangleF" /> structure.
    /// </summary>
    /// <param name="pen">A <see cref="T:System.Drawing.Pen" /> object that determines the color, width, and height of the ellipse.</param>
    /// <param name="x">The x-coordinate of the upper-left corner of the rectangle that defines the ellipse.</param>
    /// <param name="y">The y-coordinate of the upper-left corner of the rectangle that defines the ellipse.</param>
    /// <param name="width">Specifies the width of the rectangle that defines the ellipse.</param>
    /// <param name="height">Specifies the height of the rectangle that defines the ellipse.</param>
    @Override
    public void drawEllipse(Pen pen, float x, float y, float width, float height) {
        VectorPath gp = new VectorPath();
        gp.addRect2(x, y, width, height);

        drawPath(pen, gp);
    }

    /// <summary>
    /// Draws an ellipse specified by a bounding rectangle.
    /// </summary>
    /// <param name="pen">A <see cref="T:System.Drawing.Pen" /> object that determines the color, width, and height of the ellipse.</param>
    /// <param name="x">The x-coordinate of the upper-left corner of the rectangle that defines the ellipse.</param>
    /// <param name="y">The y-coordinate of the upper-left corner of the rectangle that defines the ellipse.</param>
    /// <param name="width">Specifies the width of the rectangle that defines the ellipse.</param>
    /// <param name="height">Specifies the height of the rectangle that defines the ellipse.</param>
    public void drawEllipseInt(Pen pen, int x, int y, int width, int height) {
        drawEllipse(pen, x, y, width, height);
    }

    /// <summary>
    /// Draws a set of ellipses specified by bounding rectangles.
    /// </summary>
    /// <param name="pen">A <see cref="T:System.Drawing.Pen" /> object that determines the color, width, and height of the ellipse.</param>
    /// <param name="rects">A set of <see cref="T:System.Drawing.RectangleF" /> structures that represent the bounding rectangles that define the ellipse.</param>
    @Override
    public void drawEllipses(Pen pen, RectangleF2[] rects) {
        for (RectangleF2 r : rects) {
            drawEllipse(pen, r.getLeft(), r.getTop(), r.getWidth(), r.getHeight());
        }
    }

    @Override
    public void drawStringInRect(String text, FontSpec font, PaintBase brush, RectangleF2 rect) {
        drawStringCore(text, font, brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), null);
    }

    @Override
    public void drawStringAtPoint(String s, FontSpec font, PaintBase brush, PointF2 point) {
        drawStringCore(s, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawStringFormatted(String s, FontSpec font, PaintBase brush, RectangleF2 layoutRectangle, StringFormat2 format) {
        drawStringCore(s, font, brush, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight(), format);
    }

    @Override
    public void drawStringAt(String s, FontSpec font, PaintBase brush, float x, float y) {
        drawStringCore(s, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    private void drawStringCore(String text, FontSpec font, PaintBase brush, float x, float y, float width, float height, StringFormat2 format) {

        if (brush == null) {
            throw new ArgumentNullException2("brush");
        }
        if (font == null) {
            throw new ArgumentNullException2("font");
        }

        FontSpec originalFont = font;
        // Digit substitution runs first because it may swap the font through the holder.
        if (format != null) {
            final Holder<FontSpec> fontHolder = new Holder<>(font);
            text = formatDigits(text, format, fontHolder);
            font = fontHolder.value;
        }

        final String useText = TextFontUtils.adaptText(font, TextFontUtils.prepareText(font.getFamily(), text));
        FontSpec useFont = TextFontUtils.resolveFont(font, useText);
        String originalFamily = useFont.getFamily();
        // When substitution changes the family, the font is derived again from the substitute for
        // this text.
        useFont = substituteFont(useFont);
        if (!originalFamily.equalsIgnoreCase(useFont.getFamily())) {
            useFont = TextFontUtils.deriveFont(useFont, useText, 1);
        }

        // Null characters are removed before the doubled marks are collapsed.
        final String fixedText = removeMarks(stripNulls(useText));
        useFont = FontHelper2.applyTracking(useFont, format, this.getTextAntialias());

        // Returns true only when it switched text antialiasing off in the hints. The stored mode
        // is reapplied after drawing.
        boolean disabledAntialias = disableTextAntialias(useFont, format, getTextAntialias());

        // tabs need tab stops, so a default format with a space-wide tab stop is used
        if (fixedText.contains("\t") && format == null) {
            // A deep clone keeps the shared default format unchanged when its tab stops are set.
            format = (StringFormat2) StringFormat2.create().deepClone();
            format.setTabStops(0, FontHelper2.measureSpaceWidth(this, useFont));
        }
        drawStringLayout(fixedText, useFont, originalFont, brush, x, y, width, height, format);
        // Reapplying the stored mode resets the hints that disableTextAntialias overrode.
        if (disabledAntialias) {
            this.setTextAntialiasing(this.getTextAntialias());
        }
    }

    private void drawStringLayout(String text, FontSpec font, FontSpec originalFont, PaintBase brush, float x, float y, float width, float height, StringFormat2 format) {

        // A zero width means unbounded, which also turns off the clip below.
        if (width == 0) {
            width = Float.POSITIVE_INFINITY;
        }
        // The caller's box is kept before alignment moves it. The clip rectangle is built from
        // these unshifted values.
        final float initialWidth = width;
        final float initialHeight = height;
        final float initialX = x;
        final float initialY = y;

        // Line alignment 0 leaves the origin as given. 1 centers the text in the free space, and
        // any other value moves it by the whole free space.
        if (format != null && format.getLineAlignment() != 0) {
            // The measurement is unbounded in the direction the lines stack, so the full block
            // extent across lines is known before the shift is computed.
            final SizeF2 area = measureStringInternal(text, font, format,
                    format.isDirectionVertical() ? Integer.MAX_VALUE : width,
                    format.isDirectionVertical() ? height : Integer.MAX_VALUE, null);
            float calcWidth = width;
            float calcHeight = height;
            // With an unbounded width, the box is treated as zero-sized. The free space is then
            // negative, and the text is pulled back around the given point by its own extent, or
            // by half of it when centered.
            if (SingleHelper.isPositiveInfinity(width)) {
                calcHeight = 0;
                calcWidth = 0;
            }
            // Example, horizontal: with height 100 and text height 20, alignment 1 shifts y by 40
            // and alignment 2 by 80. With an unbounded width and the same text, alignment 1 shifts
            // by -10.
            final float free = format.isDirectionVertical() ? calcWidth - area.getWidth() : calcHeight - area.getHeight();
            float shift = format.getLineAlignment() == 1 ? free / 2 : free;
            if (format.isDirectionVertical()) {
                // Right-to-left vertical text with alignment 2 keeps its x. The remaining width
                // still shrinks by the shift.
                if (!format.isDirectionRightToLeft() || format.getLineAlignment() != 2) {
                    x += shift;
                }
                if (!SingleHelper.isPositiveInfinity(width)) {
                    width -= shift;
                }
            } else {
                y += shift;
                if (!SingleHelper.isPositiveInfinity(height)) {
                    height -= shift;
                }
            }
        }

        final Paint pen = getNativeGraphics().getPaint();
        final AffineTransform oldTransform = getNativeGraphics().getTransform();
        try {
            getNativeGraphics().setPaint(brush);
            getNativeGraphics().setTransform(getRenderTransform());
            // Clipping is skipped for an unbounded width, a NoClip format or a zero dimension.
            final boolean noClip = SingleHelper.isPositiveInfinity(width) || format != null && format.isNoClip();
            Shape oldClip = null;
            if (!noClip && width != 0 && height != 0) {
                // The old clip is read under the render transform and put back under that same
                // transform in the finally block, so Graphics2D maps it to the same device area.
                oldClip = getNativeGraphics().getClip();
                getNativeGraphics().clip(new Rectangle2D.Float(initialX, initialY, initialWidth, initialHeight));
            }
            try {
                final FontSpec nativeFont = FontHelper2.scaleFont(this, font);
                FontSpec paintFont = originalFont == null ? originalFont : FontHelper2.scaleFont(this, originalFont);
                TextLayout2 layout = new TextLayout2(this, text, nativeFont, paintFont, getNativeGraphics().getFontRenderContext(), format, width, height, false);

                // The layout's rotation is applied once, before any line. Each line then returns
                // to the transform captured at its start.
                getNativeGraphics().transform(layout.getRotation());

                for (LayoutLine line = layout.nextLine(); line != null; line = layout.nextLine()) {
                    final AffineTransform from = getNativeGraphics().getTransform();
                    final Matrix2 newTransform = new Matrix2();
                    newTransform.multiply(Matrix2.wrap(from));
                    float dx = 0;

                    // synthetic italic: slant the text when the font has no italic face of its own
                    if (nativeFont.isItalic2() && FontSpec.toNativeFont(nativeFont).getItalicAngle() == 0 && !TextFontUtils.skipsSyntheticItalic(nativeFont.getOriginalFamily())) {
                        // A shear factor of -0.17 moves points above the baseline (negative y) to
                        // the right, so glyph tops lean forward.
                        newTransform.getTransform().concatenate(AffineTransform.getShearInstance(-0.17, 0.0));
                        getNativeGraphics().setTransform(newTransform.getTransform());

                        final VectorPath path2 = new VectorPath();
                        final SizeF2 sizeF = measureString(text, nativeFont, new PointF2(x, y), format).copySize();
                        path2.addRect2(x, y, sizeF.getWidth(), sizeF.getHeight());
                        path2.transform(Matrix2.wrap(AffineTransform.getShearInstance(-0.17, 0.0)));

                        final FontMetrics fontMetrics = getNativeGraphics().getFontMetrics(FontSpec.toNativeFont(nativeFont));
                        if (path2.getPointCount() > 0) {
                            // dx moves the line start back by the point that lies ascent/height of
                            // the way from the first to the last point of the sheared measuring
                            // rectangle. An empty path leaves dx at 0.
                            dx = x - (path2.getPoints()[0].getX() + (path2.getLastPoint().getX() - path2.getPoints()[0].getX()) * fontMetrics.getAscent() / fontMetrics.getHeight());
                        }
                    }
                    line.draw(this, x + dx, y);

                    // Resetting to the per-line transform keeps the shear from accumulating from
                    // one line to the next.
                    getNativeGraphics().setTransform(from);
                }
            } finally {
                if (!noClip && width != 0 && height != 0) {
                    getNativeGraphics().setTransform(getRenderTransform());
                    getNativeGraphics().setClip(oldClip);
                }
            }
        } finally {
            getNativeGraphics().setTransform(oldTransform);
            getNativeGraphics().setPaint(pen);
        }

    }

    private void collectNumbers(String text, Holder<List<String>> digits, Holder<List<Integer>> digitsStart) {
        // Each match is an optional sign, a run of digits and at most one comma- or dot-separated
        // fraction. Values and start offsets go into two parallel lists in text order. For "a
        // -12,5 b 7" this yields "-12,5" at 2 and "7" at 10.
        final Matcher m = Pattern.compile("((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)", Pattern.UNIX_LINES | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CASE | Pattern.CANON_EQ).matcher(text);
        m.reset();
        while (m.find()) {
            digits.value.add(m.group(1));
            digitsStart.value.add(m.start(1));
        }
    }

    private String formatDigits(String text, StringFormat2 format, Holder<FontSpec> font) {
        final int digitLanguage = format.getDigitLanguage();

        // Digits are substituted only for a positive digit language combined with hotkey-prefix
        // value 2 or 3. Any other format returns the text unchanged.
        if (digitLanguage > 0 && (format.getHotkeyPrefix() == 3 || format.getHotkeyPrefix() == 2)) {
            Culture invariantCulture = new Culture(digitLanguage);
            String resultText = text;

            // Culture names ending in "IN" are swapped for a fixed culture that depends on the
            // hotkey-prefix value: 2 picks en-IN and 3 picks mr-IN.
            if (invariantCulture.getName().endsWith("IN")) {
                if (format.getHotkeyPrefix() == 2) {
                    invariantCulture = new Culture("en-IN");
                } else {
                    invariantCulture = new Culture("mr-IN");
                }
            }

            final Holder<List<String>> digits = new Holder<>(new ArrayList<String>());
            final Holder<List<Integer>> digitsStart = new Holder<>(new ArrayList<Integer>());
            collectNumbers(resultText, digits, digitsStart);
            List<int[]> numbersToReplace = new ArrayList<>();
            if (invariantCulture.getName().startsWith("ar")) {
                // numbers separated only by whitespace form one group that is reversed for right-to-left output
                int start = 0;
                int end = start;
                // A new group starts when the text between two numbers holds anything but
                // whitespace. For "1 2 x 3" the gap " " keeps 1 and 2 together, while " x " splits
                // them, giving groups [0,1] and [2,2].
                for (int i = 0; i < digitsStart.value.size() - 1; i++) {
                    final String[] between = resultText.substring(digitsStart.value.get(i) + digits.value.get(i)
                            .length(), digitsStart.value.get(i + 1)).split("[\\s]+");
                    if (between.length == 1 && between[0].length() > 0 || between.length > 1) {
                        // A group is stored as the first and last index into the number lists,
                        // both inclusive.
                        numbersToReplace.add(new int[]{start, end});
                        start = i + 1;
                    }
                    end = i + 1;
                }
                // The last open group is closed after the loop. With a single number this yields
                // [0,0]; with no number there is no group.
                if (!digitsStart.value.isEmpty()) {
                    numbersToReplace.add(new int[]{start, end});
                }

                // The native digits are read after the digit language is set on the culture, so
                // index d maps ASCII digit d into that language's script.
                invariantCulture.getDigits().setDigitLanguage(digitLanguage);
                for (int[] number : numbersToReplace) {
                    String replace = "";
                    // Numbers in a group are emitted from last to first, each followed by the
                    // original text that separated it from the number before it. So "1 2" comes
                    // out as "2 1" in native digits.
                    for (int i = 0; i <= number[1] - number[0]; i++) {
                        String subString = digits.value.get(number[1] - i);
                        for (int d = 0; d < 10; d++) {
                            subString = subString.replaceAll(new Integer(d).toString(), invariantCulture.getDigits().getNativeDigits()[d]);
                        }
                        // In a group of two or more numbers, a leading sign moves to the end of
                        // its number, e.g. "-5" becomes "5-". A lone number keeps its sign in
                        // front.
                        if (number[1] > number[0] && (subString.startsWith("+") || subString.startsWith("-"))) {
                            subString = subString.substring(1) + subString.charAt(0);
                        }
                        replace += subString;
                        if (i < number[1] - number[0]) {
                            replace += resultText.substring(digitsStart.value.get(number[1] - i - 1) + digits.value.get(number[1] - i - 1).length(), digitsStart.value.get(number[1] - i));
                        }
                    }
                    // The offsets were collected before any splice and are reused here, so each
                    // replacement has to keep the length of the span it replaces.
                    resultText = resultText.substring(0, digitsStart.value.get(number[0])) + replace + resultText.substring(digitsStart.value.get(number[1]) + digits.value.get(number[1]).length());
                }
            } else {
                // Each number is rewritten in place, one digit at a time. The recorded starts are
                // reused across splices, so each replacement has to keep the original length.
                for (int current = 0; current < digits.value.size(); current++) {
                    String subString = digits.value.get(current);
                    for (int i = 0; i < 10; i++) {
                        subString = subString.replaceAll(new Integer(i).toString(), invariantCulture.getDigits().getNativeDigits()[i]);
                    }
                    resultText = resultText.substring(0, digitsStart.value.get(current)) + subString + resultText.substring(digitsStart.value.get(current) + digits.value.get(current).length());
                }
            }
            return resultText;
        }
        return text;
    }

    private String removeMarks(String text) {
        String removed = null;
        // Each listed pair is one combining mark doubled. Runs of that mark collapse to a single
        // mark.
        final String[] removeMarks = new String[]{"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"};
        for (final String m : removeMarks) {
            // replaceAll works on non-overlapping pairs, so a run of four becomes two and then
            // one. The loop stops once a pass leaves the length unchanged.
            for (; ; ) {
                removed = text;
                text = text.replaceAll(m, m.substring(1));
                if (text.length() == removed.length()) {
                    break;
                }
            }
        }
        return text;
    }

    /**
     * Turns text antialiasing off in the native hints only under four conditions: the family named
     * in the check, a format without the generic-typographic flag, mode 2 and a non-zero style.
     * The textAntialias field is left as it is, so the caller can restore from it.
     */
    private boolean disableTextAntialias(FontSpec useFont, StringFormat2 format, int antialias) {
        if (useFont.getFamily().equalsIgnoreCase("Arial") && (format == null || !format.isGenericTypographicFlag())) {
            if (antialias == 2 && useFont.getStyle() != 0) {
                final RenderingHints rh = getNativeGraphics().getRenderingHints();
                rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                getNativeGraphics().setRenderingHints(rh);
                return true;
            }
        }
        return false;
    }

    /**
     * Saved states form a singly linked stack through their parent links, with the newest on top.
     */
    private void pushState(DrawState state) {
        state.setParent(this.stateStack);
        this.stateStack = state;
    }

    /**
     * Callers pop only after containsState has found the target, so the stack is not empty here.
     */
    private DrawState popState() {
        DrawState top = this.stateStack;
        this.stateStack = this.stateStack.getParent();
        return top;
    }

    /**
     * Walks from the newest state down to the oldest, comparing by identity.
     */
    private boolean containsState(DrawState state) {
        DrawState current = this.stateStack;
        while (current != null) {
            if (current == state) {
                return true;
            }
            current = current.getParent();
        }

        return false;
    }

    /// <summary>
    /// Restores the state saved in the specified container
    /// </summary>
    /// <param name="container">Save state object</param>
    @Override
    public void setContainer(DrawStateHolder container) {
        if (container == null) {
            throw new ArgumentNullException2("Value of 'container' cannot be null");
        }
        restoreState(container.getState());
    }

    @Override
    public DrawStateHolder getContainer() {
        // Pushes an identity-matrix state marked as a base, wrapped so that setContainer can
        // restore it later.
        return new DrawStateHolder(createState(Matrix2.IDENTITY, true));
    }

    @Override
    public DrawStateHolder createContainer(RectangleF2 dstRect, RectangleF2 srcRect, int unit) {
        // Maps srcRect onto the parallelogram given by the top-left, top-right and bottom-left
        // corners of dstRect.
        Matrix2 container = new Matrix2(srcRect.copy(),
                new PointF2[]{new PointF2(dstRect.getX(), dstRect.getY()), new PointF2(dstRect.getX() + dstRect.getWidth(), dstRect.getY()), new PointF2(dstRect.getX(), dstRect.getY() + dstRect.getHeight())});
        // The mapping is then scaled uniformly by a unit-conversion factor that depends on unit
        // and the current scale factor.
        float mulFactor = (float) DpiDefaults.convertUnit(2, unit, DpiDefaults.convertUnit(this.getScaleFactor(), 2, 1.0));

        container.scale(mulFactor, mulFactor);

        return new DrawStateHolder(createState(container, true));
    }

    private DrawState createState(Matrix2 matrix, boolean setBase) {
        final DrawState data = new DrawState(this, matrix, setBase);
        pushState(data);
        return data;
    }


    /// <summary>
    /// Save graphics state to the stack.
    /// </summary>
    /// <returns>The saved state</returns>
    @Override
    public DrawState saveState() {
        // Unlike containers, plain saves push an identity state that is not marked as a base.
        return createState(Matrix2.IDENTITY, false);
    }

    /// <summary>
    /// Restore previously saved graphics state together with the states saved after it.
    /// <param name="state">The saved state</param>
    /// </summary>
    @Override
    public void restoreState(DrawState state) {
        // A state that is not on the stack is ignored. Otherwise it and every state saved after it
        // are popped, so the states saved later are discarded.
        if (containsState(state)) {
            DrawState current;
            do {
                current = popState();
            }
            while (current != state);

            // Only the target state is applied. The newer states popped above it are dropped
            // without being applied.
            state.restore(this);
        }
    }

    @Override
    public void fillCurve(PaintBase brush, PointF2[] points, int fillMode, float tension) {
        VectorPath gp = new VectorPath(fillMode);
        gp.appendSmoothCurve(points, tension);
        fillPath(brush, gp);

    }

    /// <summary>
    /// Fills the interior of a rectangle.
    /// </summary>
    /// <param name="brush">A <see cref="T:System.Drawing.Brush" /> object that determines the characteristics of the fill.</param>
    /// <param name="rect">A <see cref="T:System.Drawing.RectangleF" /> structure that represents the structure to fill.</param>
    @Override
    public void fillRectangle(PaintBase brush, RectangleF2 rect) {
        fillRect(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void fillRect(PaintBase brush, float x, float y, float width, float height) {
        VectorPath gp = new VectorPath();
        gp.addRect(x, y, width, height);
        fillPath(brush, gp);
    }

    /// <summary>
    /// Fills the interior of a figure defined by an arc and two radii.
    /// </summary>
    /// <param name="brush">A <see cref="T:System.Drawing.Brush" /> object that determines the characteristics of the fill.</param>
    /// <param name="x">The x-coordinate of the upper-left corner of the rectangle that defines the ellipse from which the arc is taken.</param>
    /// <param name="y">The y-coordinate of the upper-left corner of the rectangle that defines the ellipse from which the arc is taken.</param>
    /// <param name="width">Specifies the width of the rectangle that defines the ellipse from which the arc is taken.</param>
    /// <param name="height">Specifies the height of the rectangle that defines the ellipse from which the arc is taken.</param>
    /// <param name="startAngle">Specifies the angle of the first radius in sexagesimal notation.</param>
    /// <param name="sweepAngle">Specifies the angle of the second radius in sexagesimal notation.</param>
    @Override
    public void fillArc(PaintBase brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        VectorPath gp = new VectorPath();
        gp.addArc(x, y, width, height, startAngle, sweepAngle);
        fillPath(brush, gp);
    }

    public void fillPolygon(PaintBase brush, PointF2[] points, int fillMode) {
        VectorPath gp = new VectorPath(fillMode);
        gp.appendLinePoints(points);
        gp.closeFigure();

        fillPath(brush, gp);
    }

    /// <summary>
    /// Fills the interior of a <see cref="T:System.Drawing.Drawing2D.GraphicsPath" />.
    /// </summary>
    /// <param name="brush">A <see cref="T:System.Drawing.Brush" /> object that determines the characteristics of the fill.</param>
    /// <param name="path">The <see cref="T:System.Drawing.Drawing2D.GraphicsPath" /> to fill.</param>
    @Override
    public void fillPath(PaintBase brush, VectorPath path) {
        if (brush == null) {
            throw new ArgumentNullException2("Value of 'brush' cannot be null");
        }

        if (path == null) {
            throw new ArgumentNullException2("Value of 'path' cannot be null");
        }

        this.fillPainter.fillPath(brush, path);
    }

    /// <summary>
    /// Fills the interior of a rectangle.
    /// </summary>
    /// <param name="brush">A <see cref="T:System.Drawing.Brush" /> object that determines the characteristics of the fill.</param>
    /// <param name="rect">A <see cref="T:System.Drawing.RectangleF" /> structure that represents the structure to fill.</param>
    @Override
    public void fillRectangle2(PaintBase brush, RectangleF2 rect) {
        fillRectangle2(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle2(PaintBase brush, float x, float y, float width, float height) {
        VectorPath gp = new VectorPath();
        gp.addRect2(x, y, width, height);
        fillPath(brush, gp);
    }

    @Override
    public void fillRectangle(PaintBase brush, Rectangle2 rectangle2) {
        fillRectangle2(brush, rectangle2.getX(), rectangle2.getY(), rectangle2.getWidth(), rectangle2.getHeight());
    }

    @Override
    public void fillRectangle2(PaintBase brush, int x, int y, int width, int height) {
        fillRectangle2(brush, (float) x, (float) y, (float) width, (float) height);
    }

    /// <summary>
    /// Fills the interior of a polygon defined by an array of points specified by <see cref="T:System.Drawing.PointF" /> structures.
    /// </summary>
    /// <param name="brush">A <see cref="T:System.Drawing.Brush" /> object that determines the characteristics of the fill.</param>
    /// <param name="points">An array of <see cref="T:System.Drawing.PointF" /> structures that represent the points that define the polygon to fill.</param>
    @Override
    public void fillPolygon(PaintBase brush, PointF2[] points) {
        fillPolygon(brush, points, 0);
    }

    @Override
    public void fillPointCurve(PaintBase brush, PointInt[] points) {
        fillCurvePoints(brush, points, 0);
    }

    public void fillCurvePoints(PaintBase brush, PointInt[] points, int fillMode) {
        VectorPath gp = new VectorPath(fillMode);
        gp.appendLinePoints(points);
        gp.closeFigure();

        fillPath(brush, gp);
    }

    /// <summary>
    /// Fills the interiors of a series of rectangles with a <see cref="T:System.Drawing.Brush" />.
    /// </summary>
    /// <param name="brush">A <see cref="T:System.Drawing.Brush" /> object that determines the characteristics of the fill.</param>
    /// <param name="rects">An array of <see cref="T:System.Drawing.RectangleF" /> structures that represent the podrectangles to fill.</param>
    @Override
    public void fillRectangles(PaintBase brush, RectangleF2[] rects) {
        if (rects == null) {
            throw new ArgumentNullException2("Value of 'rects' cannot be null");
        }

        // An empty array is an error here, not a no-op.
        if (rects.length == 0) {
            throw new ArgumentException2("Value of 'rects' cannot be empty");
        }

        for (RectangleF2 rc : rects) {
            VectorPath gp = new VectorPath();
            gp.addRect(rc);
            fillPath(brush, gp);
        }
    }

    @Override
    public void fillRegion(PaintBase brush, Region region) {
        VectorPath gp = VectorPath.of(region);
        fillPath(brush, gp);
    }

    @Override
    public Region[] measureStrings(String text, FontSpec font, RectangleF2 layoutRect, StringFormat2 format) {
        // Null or empty text returns an empty array before the font and format are checked.
        if ((text == null) || (text.length() == 0)) {
            return new Region[0];
        }
        if (font == null) {
            throw new ArgumentNullException2("Value of 'font' cannot be null");
        }
        if (format == null) {
            throw new ArgumentException2("Value of 'stringFormat' is invalid");
        }

        final Region infinite = new Region();
        // A non-positive width with a negative height gives one region per range. All of them are
        // the same infinite Region instance.
        if (layoutRect.getWidth() <= 0) {
            if (layoutRect.getHeight() < 0) {
                final Region[] result = new Region[format.getRanges().length];
                for (int i = 0; i < format.getRanges().length; i++) {
                    result[i] = infinite;
                }
                return result;
            }

            // Otherwise non-positive sizes are widened to the infinite region's bounds. This
            // writes into the caller's layoutRect.
            layoutRect.setWidth(infinite.getBounds().width);
        }

        if (layoutRect.getHeight() <= 0) {
            layoutRect.setHeight(infinite.getBounds().height);
        }

        final SizeI[] ranges = format.getRanges();
        if (ranges == null || ranges.length == 0) {
            return new Region[0];
        }
        // Each range holds its start in width and its length in height. The start must be
        // non-negative, and start plus length must fit within the text.
        for (SizeI range : format.getRanges()) {
            if (range.getWidth() + range.getHeight() > text.length() || range.getWidth() < 0) {
                throw new ArgumentException2("Value of 'stringFormat' is invalid");
            }
        }
        final VectorPath[] paths = new VectorPath[ranges.length];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = new VectorPath();
        }
        final FontSpec originalFont = font;
        final String useText = TextFontUtils.adaptText(font, TextFontUtils.prepareText(font.getFamily(), text));
        FontSpec useFont = TextFontUtils.resolveFont(font, useText);

        final String originalFamily = useFont.getFamily();
        useFont = substituteFont(useFont);
        if (!originalFamily.equalsIgnoreCase(useFont.getFamily())) {
            useFont = TextFontUtils.deriveFont(useFont, useText, 1);
        }

        final String clearedText = removeMarks(stripNulls(useText));
        final FontSpec nativeFont = FontHelper2.scaleFont(this, useFont);
        final FontSpec paintFont = FontHelper2.scaleFont(this, originalFont);
        final FontSpec calcFont = FontHelper2.applyTracking(nativeFont, format, getTextAntialias());

        final TextLayout2 layout = new TextLayout2(this, clearedText, calcFont, paintFont, getNativeGraphics().getFontRenderContext(), format, layoutRect.getWidth(), layoutRect.getHeight(), true);
        for (LayoutLine l = layout.nextLine(); l != null; l = layout.nextLine()) {
            for (int rangeIndex = 0; rangeIndex < ranges.length; rangeIndex++) {
                int from = ranges[rangeIndex].getWidth();
                int realLength = ranges[rangeIndex].getHeight();
                // A range containing '&' loses one character of length when trimming is non-zero.
                if (clearedText.substring(from, from + realLength).contains("&") && format.getTrimming() != 0) {
                    realLength--;
                }
                int to = from + realLength;
                int lineStart = l.getStart();
                // Only ranges overlapping this line contribute. A range that began on an earlier
                // line starts at the line start with offset 0.
                if (from < l.getEnd() && to > lineStart) {
                    float start;
                    if (from > lineStart) {
                        start = l.measureRange(lineStart, from);
                    } else {
                        start = 0;
                        from = lineStart;
                    }

                    // A range running past the line end takes the rest of the line width.
                    float length = to < l.getEnd() ? l.measureRange(from, to) : l.getWidth() - start;

                    float lineSize = l.getDescent() + l.getLeading();
                    float baseline = l.getBaseline();
                    float top = l.getHeight();
                    float left;

                    if (format.isDirectionVertical()) {
                        top += start;
                        left = baseline - l.getLeading();
                    } else {
                        left = baseline + start;
                        if (format.getLineAlignment() == 0) {
                            top -= l.getDescent();
                        }
                    }
                    // When ascent plus descent plus leading exceeds the layout's effective width,
                    // the box is cut to fit. Vertical right-to-left text also moves its left edge
                    // by the same amount.
                    if (l.getAscent() + lineSize > layout.getEffectiveWidth()) {
                        float delta = layout.getEffectiveWidth() - l.getAscent();

                        if (format.isDirectionVertical() && format.isDirectionRightToLeft()) {
                            left += delta;
                            lineSize -= delta;
                        } else {
                            lineSize = delta;
                        }
                    }

                    // Positions are truncated to whole units and sizes are rounded up. Vertical
                    // text swaps the size pair so that lines run along y.
                    if (format.isDirectionVertical()) {
                        paths[rangeIndex].addRect2((int) (left + layoutRect.getX()), (int) (top + layoutRect.getY()), (float) Math.ceil(lineSize), (float) Math.ceil(length));
                    } else {
                        paths[rangeIndex].addRect2((int) (left + layoutRect.getX()), (int) (top + layoutRect.getY()), (float) Math.ceil(length), (float) Math.ceil(lineSize));
                    }
                }
            }
        }
        // The layout offset is applied once all rectangles are built, to every range alike.
        final AffineTransform t = layout.getOffset();
        if (t != null) {
            for (int rangeIndex = 0; rangeIndex < paths.length; rangeIndex++) {
                paths[rangeIndex].getPath().transformPath(t);
            }
        }
        final Region[] result = new Region[ranges.length];
        for (int i = 0; i < result.length; i++) {
            // A dimension that is still negative after the widening above yields the current clip
            // region instead of the range path.
            if (!(layoutRect.getWidth() < 0) && !(layoutRect.getHeight() < 0)) {
                result[i] = new Region(paths[i]);
            } else {
                result[i] = getClipRegion();
            }
        }
        return result;
    }

    /// <summary>
    /// Measures the specified string when drawn with the specified <see cref="T:System.Drawing.Font" /> and formatted with the specified <see cref="T:System.Drawing.StringFormat" />.
    /// </summary>
    /// <param name="text">String to measure.</param>
    /// <param name="font">Font that defines the text format of the string.</param>
    /// <param name="layoutArea">Area in which to draw the string.</param>
    /// <param name="stringFormat">StringFormat that represents formatting information, such as line spacing, for the string.</param>
    /// <returns>This method returns a SizeF structure that represents the size, in the units specified by the PageUnit property, of the string specified by the text parameter as drawn with the font parameter and the stringFormat parameter.</returns>
    @Override
    public SizeF2 measureString(String text, FontSpec font, SizeF2 layoutArea, StringFormat2 stringFormat) {
        return measureStringInternal(text, font, stringFormat, layoutArea.getWidth(), layoutArea.getHeight(), null);
    }

    public SizeF2 measureString(String text, FontSpec font, PointF2 origin, StringFormat2 format) {
        return measureStringInternal(text, font, format, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    private SizeF2 measureStringInternal(String text, FontSpec font, StringFormat2 format, float maxWidth, float maxHeight, int[] integers) {
        if (text == null || text.isEmpty()) {
            return SizeF2.empty.copySize();
        }
        if (font == null) {
            throw new ArgumentNullException2("font");
        }
        final FontSpec originalFont = font;
        // Non-positive limits mean unbounded. Integer.MAX_VALUE as a float is about 2.147e9.
        if (maxWidth <= 0) {
            maxWidth = Integer.MAX_VALUE;
        }
        if (maxHeight <= 0) {
            maxHeight = Integer.MAX_VALUE;
        }
        // When given, integers receives the layout's first line index and end index. Both are
        // zeroed first, so a failure during layout leaves zeros.
        if (integers != null) {
            integers[0] = 0;
            integers[1] = 0;
        }
        final int antialias = getTextAntialias();
        try {
            final String useText = TextFontUtils.adaptText(font, TextFontUtils.prepareText(font.getFamily(), text));
            FontSpec useFont = TextFontUtils.resolveFont(font, useText);
            final String originalFamily = useFont.getFamily();
            useFont = substituteFont(useFont);
            if (!originalFamily.equalsIgnoreCase(useFont.getFamily())) {
                useFont = TextFontUtils.deriveFont(useFont, useText, 1);
            }

            final String clearedText = removeMarks(stripNulls(useText));
            final FontSpec nativeFont = FontHelper2.scaleFont(this, useFont);
            final FontSpec paintFont = FontHelper2.scaleFont(this, originalFont);
            final FontSpec calcFont = FontHelper2.applyTracking(nativeFont, format, getTextAntialias());

            final TextLayout2 layout = new TextLayout2(this, clearedText, calcFont, paintFont, getNativeGraphics().getFontRenderContext(), format, maxWidth, maxHeight, true);
            final int from = layout.getLineIndex();

            float x = layout.getTotalWidth();
            float y = layout.getExtent();
            // Vertical layouts report their extent the other way round, so the pair is swapped
            // into width and height.
            if (format != null && format.isDirectionVertical()) {
                float calc = y;
                y = x;
                x = calc;
            }
            if (integers != null) {
                integers[0] = from;
                integers[1] = layout.getEndIndex();
            }
            // Without NoClip, the result never exceeds the limits.
            if (format == null || !format.isNoClip()) {
                if (x > maxWidth) {
                    x = maxWidth;
                }
                if (y > maxHeight) {
                    y = maxHeight;
                }
            }
            return new SizeF2(x, y);
        } finally {
            // The text antialias mode read on entry is reapplied, whatever happened during layout.
            setTextAntialiasing(antialias);
        }
    }

    private static String stripNulls(String text) {
        return text.replaceAll("\0", "");
    }

    private static FontSpec substituteFont(FontSpec useFont) {
        if (FontHelper2.needsCalibriWorkaround(useFont)) {
            // The substitute keeps size, style, unit, flags and the synthetic marker. Only the
            // family changes.
            useFont = new FontSpec("Times New Roman", useFont.getEmSize(), useFont.getStyle(), useFont.getUnit(), useFont.getStyleFlags(), useFont.isSynthetic());
        }
        return useFont;
    }

    /// <summary>
    /// Multiplies the world transformation matrix of this <see cref="T:System.Drawing.Graphics" /> by the specified matrix.
    /// </summary>
    /// <param name="matrix"><see cref="T:System.Drawing.Drawing2D.Matrix" /> to apply to this <see cref="T:System.Drawing.Graphics" />.</param>
    @Override
    public void setMatrix2(Matrix2 matrix) {
        this.concatenateMatrix(matrix, 0);
    }

    /// <summary>
    /// Applies the specified <see cref="T:System.Drawing.Drawing2D.MatrixOrder" /> to the one transformation matrix and another transformation matrix.
    /// </summary>
    /// <param name="matrix">Matrix to be applied to this Graphics.</param>
    /// <param name="order">MatrixOrder that specifies which matrix comes first, that of "this" or the matrix to be applied.</param>
    @Override
    public void concatenateMatrix(Matrix2 matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException2("Value of 'matrix' cannot be null");
        }

        // Only invertible matrices are accepted, because the clip is mapped back through the
        // inverse.
        if (matrix.isInvertible()) {
            concatenateTransform(matrix.getTransform(), order);
            // Each matrix change here refreshes currentTransform as the inverse of the world
            // matrix. getClipRegion uses it to map the device clip back to world coordinates.
            this.currentTransform = invertedTransform(this.getMatrix());
        } else {
            throw new ArgumentException2("Value of 'matrix' is invalid");
        }

    }

    /// <summary>
    /// Resets the clipping region to an infinite region.
    /// </summary>
    @Override
    public void resetTransform() {
        // Recomputes the stored inverse from the world matrix and removes the clip. The world
        // matrix itself stays as it is.
        this.currentTransform = invertedTransform(this.getMatrix());
        this.setClipShape(null);
    }

    /// <summary>
    /// Resets the current world transformation matrix to the identity matrix.
    /// </summary>
    @Override
    public void resetMatrix() {
        // Resetting both keeps the world matrix and its stored inverse consistent as identities.
        getBaseMatrix().reset();
        this.currentTransform = new AffineTransform();
    }

    /// <summary>
    /// Applies the specified rotation to the transformation matrix of this <see cref="T:System.Drawing.Graphics" />.
    /// </summary>
    /// <param name="angle">Angle of rotation in sexagesimal degrees.</param>
    @Override
    public void rotate(float angle) {
        rotate(angle, 0);
    }

    /// <summary>
    /// Applies the specified rotation to the transformation matrix of this <see cref="T:System.Drawing.Graphics" />  in the specified order.
    /// </summary>
    /// <param name="angle">The angle of rotation.</param>
    /// <param name="order">A MatrixOrder enumeration that specifies whether to append or prepend the rotation matrix.</param>
    @Override
    public void rotate(float angle, int order) {
        concatenateTransform(AffineTransform.getRotateInstance(Math.toRadians(angle)), order);
        this.currentTransform = invertedTransform(this.getMatrix());
    }

    /// <summary>
    /// Applies the specified scale vector to the transformation matrix of this <see cref="T:System.Drawing.Graphics" /> by using the specified order.
    /// </summary>
    /// <param name="sx">Scale factor in the x direction.</param>
    /// <param name="sy">Scale factor in the y direction.</param>
    /// <param name="order">Specifies whether to append or prepend the scaling matrix.</param>
    @Override
    public void scale(float sx, float sy, int order) {
        // Zero scales are rejected because the matrix would have no inverse.
        if ((sx == 0) || (sy == 0)) {
            throw new ArgumentException2("Value of 'sx' or 'sy' is invalid");
        }

        concatenateTransform(AffineTransform.getScaleInstance(sx, sy), order);
        this.currentTransform = invertedTransform(this.getMatrix());
    }

    /// <summary>
    /// Sets the clip region of this <see cref="T:System.Drawing.Graphics" /> to the specified <see cref="T:System.Drawing.Drawing2D.GraphicsPath" />.
    /// </summary>
    /// <param name="path">GraphicsPath that becomes the clip region.</param>
    public void clipPath(VectorPath path) {
        clipPath(path, 0);
    }

    /// <summary>
    /// Sets the clipping region of this <see cref="T:System.Drawing.Graphics" /> to the specified <see cref="T:System.Drawing.Region" />.
    /// </summary>
    /// <param name="region"><see cref="T:System.Drawing.Region" /> that becomes the clipping region of this <see cref="T:System.Drawing.Graphics" />.</param>
    public void clipRegion(Region region) {
        clipRegion(region, 0);
    }

    /// <summary>
    /// Updates the clipping region of this <see cref="T:System.Drawing.Graphics" /> by combining the current clipping region with the specified rectangle.
    /// </summary>
    /// <param name="clipRect">Rect to replace or combine with the current clipping region of this <see cref="T:System.Drawing.Graphics" />.</param>
    /// <param name="combineMode">Member of the <see cref="T:System.Drawing.Drawing2D.CombineMode" /> enumeration that specifies the way the new clip region is obtained.</param>
    @Override
    public void clipRect(RectangleF2 clipRect, int combineMode) {
        applyArea(new Area(RectangleF2.toRectangleFloat(clipRect)), combineMode);
    }

    /// <summary>
    /// Updates the clip region of this <see cref="T:System.Drawing.Graphics" /> by combining the current clip region with the specified <see cref="T:System.Drawing.Region" />.
    /// </summary>
    /// <param name="region">Region to combine with the current region.</param>
    /// <param name="combineMode">Performed when the new clip region is obtained.</param>
    @Override
    public void clipRegion(Region region, int combineMode) {
        if (region == null) {
            throw new ArgumentNullException2("region");
        }
        if (region.isInfinite(this)) {
            applyRegion(region, combineMode);
        } else {
            applyArea((Area) region.getShape().clone(), combineMode);

        }
    }

    /// <summary>
    /// Updates the clipping region of this <see cref="T:System.Drawing.Graphics" /> to use a combination of the intersection of the current clipping region and the specified <see cref="T:System.Drawing.Drawing2D.GraphicsPath" />.
    /// </summary>
    /// <param name="graphicsPath">GraphicsPath to combine with the current clipping region.</param>
    /// <param name="combineMode">Member of the <see cref="T:System.Drawing.Drawing2D.CombineMode" /> enumeration that specifies the way the new clip region is obtained.</param>
    @Override
    public void clipPath(VectorPath graphicsPath, int combineMode) {
        if (graphicsPath == null) {
            throw new ArgumentNullException2("path");
        }
        applyArea(new Area(PathConverter.toShape(graphicsPath.getPath())), combineMode);
    }

    /**
     * Handles infinite regions. Replacing with (0) or uniting with (2) an infinite region leaves
     * no clip. Intersecting (1) keeps no clip when the current clip is infinite too. The other
     * modes go through applyArea.
     */
    private void applyRegion(Region region, int combineMode) {
        Area sourceArea = (Area) region.getShape().clone();
        final boolean infinity = getClipRegion().isInfinite(this);
        switch (combineMode) {
            case 0:
                setClipShape(null);
                break;
            case 1:
                if (infinity) {
                    setClipShape(null);
                } else {
                    applyArea(sourceArea, combineMode);
                }
                break;
            case 2:
                setClipShape(null);
                break;
            case 3:
            case 4:
            case 5:
                applyArea(sourceArea, combineMode);
                break;
            default:
                throw new ArgumentException2();
        }
    }

    private void applyArea(Area sourceArea, int combineMode) {
        // The shape goes from world space through the world matrix, then through the page/DPI
        // transform into device space, matching the space of the native clip.
        Shape source = DpiDefaults.transformArea(sourceArea, getMatrix().getTransform());
        source = DpiDefaults.transformShape(source, createTransform(this));
        source = DpiDefaults.normalizeShape(source);

        // Mode 0 replaces the clip. 1 intersects, 2 unites and 3 takes the exclusive or. 4 removes
        // the new shape from the clip, and 5 removes the clip from the new shape.
        if (combineMode == 0) {
            this.currentTransform = invertedTransform(this.getMatrix());
            setClipShape(source);
        } else {
            Shape clip = getNativeGraphics().getClip();
            if (clip == null) {
                // No native clip means the infinite region, so combining starts from its shape.
                clip = new Region().getShape();
            }
            Area clipArea = new Area(DpiDefaults.normalizeShape(clip));
            Area newClip = new Area(source);
            switch (combineMode) {
                case 1:
                    clipArea.intersect(newClip);
                    setClipShape(clipArea);
                    break;
                case 2:
                    clipArea.add(newClip);
                    setClipShape(clipArea);
                    break;
                case 3:
                    clipArea.exclusiveOr(newClip);
                    setClipShape(clipArea);
                    break;
                case 4:
                    clipArea.subtract(newClip);
                    setClipShape(clipArea);
                    break;
                case 5:
                    newClip.subtract(clipArea);
                    setClipShape(newClip);
                    this.currentTransform = invertedTransform(this.getMatrix());
                    break;
                default:
                    throw new ArgumentException2();
            }
        }
    }

    private static AffineTransform invertedTransform(Matrix2 matrix) {
        Matrix2 transform = matrix.copy();
        transform.invert();
        return transform.getTransform();
    }

    private void setClipShape(Shape shape) {
        if (shape == null) {
            getNativeGraphics().setClip(null);
        } else {
            final Shape second = DpiDefaults.simplifyShape(shape);
            // Only a simplified shape of type Rectangle2D.Double gets the size test. Every other
            // shape is set as it is.
            if (second instanceof Rectangle2D.Double) {
                // a rectangle as large as the infinite region means no clipping
                final Rectangle gdiInf = new Region().getBounds();
                final Rectangle2D.Double rect = (Rectangle2D.Double) second;
                // Reaching the infinite bound in either direction counts as unclipped.
                if (rect.getWidth() >= gdiInf.width || rect.getHeight() >= gdiInf.height) {
                    getNativeGraphics().setClip(null);
                } else {
                    getNativeGraphics().setClip(rect);
                }
            } else {
                getNativeGraphics().setClip(shape);
            }
        }
    }

    /**
     * The device transform is built in three parts. The DPI ratio is added when the scale factor
     * is not the default-DPI one, and the page scale when the scale factor is not 1. A unit
     * conversion of the scale factor comes last. Because each part is concatenated, the last one
     * acts on coordinates first.
     */
    private static AffineTransform createTransform(Graphics2 graphics2) {
        final AffineTransform dpi = new AffineTransform();
        if (!DpiDefaults.isDefaultDpi(graphics2.getScaleFactor())) {
            final AffineTransform resize = new AffineTransform();
            resize.scale(graphics2.getResolutionX() / DpiDefaults.getDpiX(), graphics2.getResolutionY() / DpiDefaults.getDpiY());
            dpi.concatenate(resize);
        }
        if (graphics2.getScaleFactor() != 1) {
            final AffineTransform pageTransform = new AffineTransform();
            final float pageScale = graphics2.getPageScale();
            pageTransform.scale(pageScale, pageScale);
            dpi.concatenate(pageTransform);
        }
        final AffineTransform byDpiTransform = new AffineTransform();
        final double scale = DpiDefaults.convertUnit(graphics2.getScaleFactor(), 1, 1.0);
        byDpiTransform.scale(scale, scale);
        dpi.concatenate(byDpiTransform);
        return dpi;
    }

    private static AffineTransform createInverse(Graphics2 graphics2) {
        final AffineTransform transform = createTransform(graphics2);
        try {
            // A singular transform is logged and replaced by identity instead of throwing.
            return transform.createInverse();
        } catch (NoninvertibleTransformException e) {
            DebugLog.logMessage(e.getMessage());
            return new AffineTransform();
        }
    }

    /// <summary>
    /// Translates the origin of the transformation matrix of this <see cref="T:System.Drawing.Graphics" /> to the specified coordinates in the given order
    /// </summary>
    /// <param name="dX">The X coordinate of the origin of the translation.</param>
    /// <param name="dY">The Y coordinate of the origin of the translation.</param>
    @Override
    public void translate(float dX, float dY) {
        this.translate(dX, dY, 0);
    }

    /// <summary>
    /// Translates the origin of the transformation matrix of this <see cref="T:System.Drawing.Graphics" /> by the specified dimensions in the specified order.
    /// </summary>
    /// <param name="dX">The dimension by which to translate the transformation matrix in the x direction.</param>
    /// <param name="dY">The dimension by which to translate the transformation matrix in the y direction.</param>
    /// <param name="order">Whether the translation occurs before or after any existing transformations.</param>
    @Override
    public void translate(float dX, float dY, int order) {
        concatenateTransform(AffineTransform.getTranslateInstance(dX, dY), order);
        this.currentTransform = invertedTransform(this.getMatrix());
    }

    /// <summary>
    /// Gets a <see cref="T:System.Drawing.Region" /> that bounds the clipping region of this <see cref="T:System.Drawing.Graphics" />.
    /// </summary>
    @Override
    public Region getClipRegion() {
        // A null native clip is reported as an infinite Region, and an empty area as an empty
        // Region.
        final Shape clip = getNativeGraphics().getClip();
        if (clip == null) {
            return new Region();
        }
        final Area area = new Area(clip);
        if (area.isEmpty()) {
            final Region region = new Region();
            region.setEmpty();
            return region;
        }
        // The device clip is mapped through the inverse page/DPI transform and then the inverse
        // world matrix, giving world coordinates.
        return toRegion(area.createTransformedArea(createInverse(this)).createTransformedArea(this.currentTransform));
    }

    private Region toRegion(Shape shape) {
        if (shape == null) {
            return null;
        }

        final VectorPath gp = VectorPath.of(shape);
        return new Region(gp);
    }

    /// <summary>
    /// Gets the render state.
    /// </summary>
    @Override
    public int getRenderState() {
        return renderState.getRenderState();
    }

    /// <summary>
    /// Sets the render state.
    /// </summary>
    /// <param name="value">The value.</param>
    @Override
    public void setRenderQuality(int value) {
        renderState.setRenderState(value);
    }

    /// <summary>
    /// Gets the render quality.
    /// </summary>
    @Override
    public int getRenderQuality() {
        return renderState.getRenderQuality();
    }

    /// <summary>
    /// Sets the alpha interpolation.
    /// </summary>
    /// <param name="value">The value.</param>
    @Override
    public void setAlphaInterpolation(int value) {
        renderState.setRenderQuality(value);

        RenderingHints rh = getNativeGraphics().getRenderingHints();
        // Values 0, 1 and 4 select speed, and 2 and 3 select quality. Any other value keeps the
        // current hint, while the render quality is still stored.
        switch (value) {
            case 0:
            case 1:
            case 4:
                rh.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                break;
            case 2:
            case 3:
                rh.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                break;
            default:
                break;
        }
        getNativeGraphics().setRenderingHints(rh);
    }

    /// <summary>
    /// Gets the horizontal resolution of the display device associated with this <see cref="T:System.Drawing.Graphics" />, in dots per inch.
    /// </summary>
    /// <value>
    /// Horizontal resolution, in dots per inch, of the display device associated with this <see cref="T:System.Drawing.Graphics" />.
    /// </value>
    @Override
    public float getResolutionX() {
        return resolutionX;
    }

    /// <summary>
    /// Gets the vertical resolution of the display device associated with this <see cref="T:System.Drawing.Graphics" />, in dots per inch.
    /// </summary>
    /// <value>
    /// Vertical resolution, in dots per inch, of the display device associated with this <see cref="T:System.Drawing.Graphics" />.
    /// </value>
    @Override
    public float getResolutionY() {
        return resolutionY;
    }

    /// <summary>
    /// Gets the interpolation mode.
    /// </summary>
    /// <returns></returns>
    @Override
    public int getInterpolation() {
        return interpolation;
    }

    /// <summary>
    /// Sets the interpolation mode.
    /// </summary>
    /// <param name="value">The value.</param>
    @Override
    public void setInterpolation(int value) {
        interpolation = value;

        RenderingHints rh = getNativeGraphics().getRenderingHints();
        // Values 0, 1, 3 and 6 select bilinear, 2, 4 and 7 bicubic, and 5 nearest neighbor.
        switch (value) {
            case 0:
            case 1:
            case 3:
            case 6:
                rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            case 2:
            case 4:
            case 7:
                rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            case 5:
                rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            default:
                throw new ArgumentException2();
        }
        getNativeGraphics().setRenderingHints(rh);
    }

    /// <summary>
    /// Gets or sets the scaling between world units and page units for this <see cref="T:System.Drawing.Graphics" />.
    /// </summary>
    /// <returns>
    /// The scaling between world units and page units for this <see cref="T:System.Drawing.Graphics" />.
    /// </returns>
    @Override
    public float getPageScale() {
        return pageScale;
    }

    /// <summary>
    /// Gets or sets the scaling between world units and page units for this <see cref="T:System.Drawing.Graphics" />.
    /// </summary>
    /// <param name="value">The value.</param>
    @Override
    public void setPageScale(float value) {
        // Only strictly positive page scales are allowed.
        if (value <= 0) {
            throw new ArgumentException2("PageScale property's value can not be less or equal to zero");
        }
        this.pageScale = value;
    }

    /// <summary>
    /// Gets the scale factor.
    /// </summary>
    /// <value>
    /// The scale factor.
    /// </value>
    @Override
    public int getScaleFactor() {
        return scaleFactor;
    }

    /// <summary>
    /// Sets the scale factor.
    /// </summary>
    /// <param name="value">The value.</param>
    @Override
    public void setScaleFactor(int value) {
        // Only zero is rejected, so negative factors are stored.
        if (value == 0) {
            throw new ArgumentException2("Bad argument", "value");
        }
        this.scaleFactor = value;
    }

    /// <summary>
    /// Gets the extra state.
    /// </summary>
    @Override
    public int getExtraState() {
        return extraState;
    }

    /// <summary>
    /// Sets the extra state.
    /// </summary>
    /// <param name="state">The extra state.</param>
    @Override
    public void setExtraState(int state) {
        this.extraState = state;
    }

    @Override
    public PointInt getOffset() {
        return this.offset;
    }
    /// <summary>
    /// Gets or sets the offset in pixels per dimensions.
    /// </summary>
    /// <value>
    /// The offset.
    /// </value>

    @Override
    public void setOffset(PointInt value) {
        if (value == null) {
            throw new ArgumentNullException2("Argument cannot be null");
        }
        this.offset = value;
    }

    /// <summary>
    /// Gets the antialias.
    /// </summary>
    @Override
    public int getAntialiasMode() {
        // Read from the live hints, not the stored field. Antialiasing on with quality rendering,
        // or with no rendering hint, gives 4. On with speed rendering gives 3, and anything else
        // also gives 3.
        final RenderingHints hints = getNativeGraphics().getRenderingHints();
        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            Object antialias = hints.get(RenderingHints.KEY_ANTIALIASING);
            if (antialias == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
                    final Object rendering = hints.get(RenderingHints.KEY_RENDERING);
                    if (rendering == RenderingHints.VALUE_RENDER_QUALITY) {
                        return 4;
                    } else if (rendering == RenderingHints.VALUE_RENDER_SPEED) {
                        return 3;
                    }
                }
                return 4;
            } else if (antialias == RenderingHints.VALUE_ANTIALIAS_DEFAULT) {
                return 3;
            }
        }
        return 3;
    }

    /// <summary>
    /// Sets the antialias.
    /// </summary>
    /// <param name="value">The antialias mode.</param>
    /// <exception cref="ArgumentException2">Invalid parameter used.</exception>
    @Override
    public void setAntialiasing(int value) {
        antialias = value;
        RenderingHints rh = getNativeGraphics().getRenderingHints();
        // 0, 1 and 3 switch antialiasing off with speed rendering. 2 and 4 switch it on with
        // quality rendering, matching isAntialiased.
        switch (value) {
            case 0:
            case 1:
            case 3:
                rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
                rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                break;
            case 2:
            case 4:
                rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                break;
            default:
                throw new ArgumentException2("Invalid parameter used.");
        }
        getNativeGraphics().setRenderingHints(rh);
    }

    @Override
    public int getTextMode() {
        return textMode;
    }

    /// <summary>
    /// Gets or sets the text mode.
    /// </summary>
    /// <value>
    /// The text mode.
    /// </value>
    @Override
    public void setTextMode(int value) {
        // Valid text modes are 0 to MAX_TEXT_MODE inclusive.
        if ((value >= 0) && (value <= MAX_TEXT_MODE)) {
            textMode = value;
        } else {
            throw new ArgumentException2();
        }
    }

    /// <summary>
    /// Gets the text antialias.
    /// </summary>
    /// <value>
    /// The text antialias.
    /// </value>
    @Override
    public int getTextAntialias() {
        return textAntialias;
    }

    /// <summary>
    /// Sets the text antialiasing.
    /// </summary>
    /// <param name="value">The text antialias mode.</param>
    @Override
    public void setTextAntialiasing(int value) {
        textAntialias = value;
        RenderingHints rh = getNativeGraphics().getRenderingHints();
        // 0 and 1 keep integer metrics, 2, 4 and 5 add fractional metrics, and 3 uses the font's
        // GASP table. Other values store the field but leave the hints unchanged.
        switch (value) {
            case 0:
                rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                rh.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 1:
                rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                rh.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 2:
                rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                rh.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 3:
                rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
                rh.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 4:
                rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                rh.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 5:
                rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                rh.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            default:
                break;
        }
        getNativeGraphics().setRenderingHints(rh);
    }

    /// <summary>
    /// Gets or sets a <see cref="T:System.Drawing.Drawing2D.Matrix" /> that represents the geometric transform for this <see cref="T:System.Drawing.Graphics" />.
    /// </summary>
    /// <value>
    /// A <see cref="T:System.Drawing.Drawing2D.Matrix" /> that represents the transformation matrix for this <see cref="T:System.Drawing.Graphics" />.
    /// </value>
    @Override
    public Matrix2 getMatrix() {
        // Returns a copy, so callers can change it without touching the world matrix.
        return this.getBaseMatrix().copy();
    }

    /// <summary>
    /// Gets or sets a <see cref="T:System.Drawing.Drawing2D.Matrix" /> that represents the geometric transform for this <see cref="T:System.Drawing.Graphics" />.
    /// </summary>
    /// <value>
    /// A <see cref="T:System.Drawing.Drawing2D.Matrix" /> that represents the transformation matrix for this <see cref="T:System.Drawing.Graphics" />.
    /// </value>
    @Override
    public void setMatrix(Matrix2 value) {
        if (value == null) {
            throw new java.lang.NullPointerException("Value of 'value' cannot be null");
        }

        if (value.isInvertible()) {
            // The value is copied in, and the caller keeps its own matrix.
            value.copyTo(getBaseMatrix());
            this.currentTransform = invertedTransform(this.getMatrix());
        } else {
            throw new ArgumentException2("Value of 'value' is invalid");
        }

    }

    /// <summary>
    /// Gets the bounds of the target image.
    /// </summary>
    @Override
    public Shape getClip2() {
        // Returns the full image rectangle set at construction, regardless of the current clip.
        return this.clipBounds;
    }

    public void renderFrame(MetafileImage source, PointF2[] destPoints, RectangleF2 srcRect, int srcUnit, GraphicsHandler handler) {
        final int pixelUnit = 2;
        // The source rectangle is converted to unit 2, named pixelUnit here, before the mapping is
        // built.
        final RectangleF2 srcRectNew = DpiDefaults.scaleRect(srcUnit, pixelUnit, srcRect);
        final Matrix2 matrix = new Matrix2(srcRectNew, destPoints);
        // Degenerate destinations draw nothing.
        if (!matrix.isInvertible() || Double.isNaN(matrix.getTransform().getDeterminant())) {
            return;
        }
        final AffineTransform transform = matrix.getTransform();
        final AffineTransform unitTransform = this.scaleForImage(source, srcUnit);

        // Any source unit other than 2 also scales by this object's resolution over the image DPI.
        if (unitTransform != null) {
            transform.concatenate(unitTransform);
        }
        // The clip is captured in world coordinates and narrowed to the destination parallelogram
        // for playback. Afterwards it is replaced with the captured value.
        final Region clip = getClipRegion();
        clipPath(buildTriangle(destPoints));
        renderRecords(source, handler, transform);
        clipRegion(clip);
    }

    private void renderRecords(MetafileImage source, GraphicsHandler handler, AffineTransform matrixNew) {
        final AffineTransform getMatrix = getNativeGraphics().getTransform();
        final float oldResolutionX = this.resolutionX;
        final float oldResolutionY = this.resolutionY;
        try {
            // preConcatenate makes the base matrix, then the current native transform, act after
            // the frame mapping.
            matrixNew.preConcatenate(baseMatrix.getTransform());
            if (getMatrix != null) {
                matrixNew.preConcatenate(getMatrix);
            }
            getNativeGraphics().setTransform(matrixNew);
            final Metafile2 metafile = source.getNativeImage();
            final int format = metafile.getFormat();
            // Formats 4 and 5 are read as EmfMetafile and lend their device DPI while records
            // play. The old resolution returns in the finally block.
            if (format == 4 || format == 5) {
                final EmfMetafile emfMetafile = (EmfMetafile) metafile;
                this.resolutionX = emfMetafile.getDeviceDpiX();
                this.resolutionY = emfMetafile.getDeviceDpiY();
            }
            try {
                final BaseIterator it = source.enumerateRecords(this);
                int counter = 0;
                while (it.hasNext()) {
                    counter++;
                    handler.playRecord(source, (MetafileRecord) it.next(), this, null);
                }
            } finally {
                // Per-playback state on source is cleared even when a record throws.
                source.clearFrom(this);
            }
        } finally {
            this.resolutionX = oldResolutionX;
            this.resolutionY = oldResolutionY;
            getNativeGraphics().setTransform(getMatrix);
        }
    }


    @Override
    public boolean equals(Object obj) {
        return sameAs(this, obj);
    }

    /**
     * Field-by-field equality. The stored inverse, the resolutions, the shape antialias mode and
     * the image are not compared.
     */
    public static boolean sameAs(Java2DGraphics graphics, Object obj) {
        final Java2DGraphics self = graphics;

        if (self == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Java2DGraphics)) {
            return false;
        }

        final Java2DGraphics other = (Java2DGraphics) obj;
        if (self.getNativeGraphics().getClip() == null) {
            if (other.getNativeGraphics().getClip() != null) {
                return false;
            }

        } else if (!self.getNativeGraphics().getClip().equals(other.getNativeGraphics().getClip())) {
            // Clips that differ by equals still match when their path points agree.
            final VectorPath selfPath = VectorPath.of(self.getNativeGraphics().getClip());
            final VectorPath otherPath = VectorPath.of(other.getNativeGraphics().getClip());
            if (!Arrays.equals(selfPath.getPoints(), otherPath.getPoints())) {
                return false;
            }
        }
        if (self.getRenderQuality() != other.getRenderQuality()) {
            return false;
        }

        if (self.interpolation == null) {
            if (other.interpolation != null) {
                return false;
            }

        } else if (!self.interpolation.equals(other.interpolation)) {
            return false;
        }
        if (self.graphics == null) {
            if (other.graphics != null) {
                return false;
            }

        } else if (!self.graphics.equals(other.graphics)) {
            return false;
        }
        if (self.stateStack == null) {
            if (other.stateStack != null) {
                return false;
            }

        } else if (!self.stateStack.equals(other.stateStack)) {
            return false;
        }
        // floatToIntBits treats NaN as equal to itself and tells 0.0 apart from -0.0.
        if (Float.floatToIntBits(self.pageScale) != Float.floatToIntBits(other.pageScale)) {
            return false;
        }

        if (self.scaleFactor != other.scaleFactor) {
            return false;
        }

        if (self.extraState != other.extraState) {
            return false;
        }

        if (self.offset == null) {
            if (other.offset != null) {
                return false;
            }

        } else if (!self.offset.equals(other.offset)) {
            return false;
        }

        if (self.textMode != other.textMode) {
            return false;
        }

        if (self.textAntialias != other.textAntialias) {
            return false;
        }
        if (self.baseMatrix == null) {
            if (other.baseMatrix != null) {
                return false;
            }

        } else if (!self.baseMatrix.equals(other.baseMatrix)) {
            return false;
        }
        if (self.clipBounds == null) {
            if (other.clipBounds != null) {
                return false;
            }

        } else if (!self.clipBounds.equals(other.clipBounds)) {
            return false;
        }
        return true;
    }

    private void concatenateTransform(AffineTransform transformNew, int order) {
        Matrix2.concatenateTransforms(getBaseMatrix().getTransform(), transformNew, order);
    }

    private AffineTransform scaleForImage(MetafileImage image, int unit) {
        if (unit != 2) {
            return AffineTransform.getScaleInstance(this.getResolutionX() / image.getDpiX(), this.getResolutionY() / image.getDpiY());
        }
        return null;
    }

    // closed figure through the three destination points and the fourth corner of their parallelogram
    private VectorPath buildTriangle(PointF2[] destPoints) {
        PointF2 first = destPoints[0];
        PointF2 second = destPoints[1];
        PointF2 third = destPoints[2];

        PointF2 middle = new PointF2((second.getX() + third.getX()) / 2.0F, (second.getY() + third.getY()) / 2.0F);
        // fourth equals second + third - first. With first (0,0), second (10,0) and third (0,5),
        // middle is (5,2.5) and fourth is (10,5).
        PointF2 fourth = new PointF2(2.0F * middle.getX() - first.getX(), 2.0F * middle.getY() - first.getY());
        // The points are ordered so that the outline goes round the parallelogram instead of
        // crossing it.
        PointF2[] ps = new PointF2[]{first, second, fourth, third};
        byte[] flags = new byte[]{0, 1, 1, 1};
        return new VectorPath(ps, flags);
    }


    private Matrix2 getBaseMatrix() {
        return baseMatrix;
    }

    public AffineTransform getRenderTransform() {
        // The world matrix scaled by the scale factor and page scale. Text drawing and its clip
        // rectangle use it.
        return DpiDefaults.scaleTransform(this.getMatrix().getTransform(), getScaleFactor(), getPageScale());
    }

    public Matrix2 normalizeMatrix() {
        final Matrix2 retVal = this.getMatrix();
        // A DPI scale is appended only when it differs from 1 by more than 0.001 and the scale
        // factor is not the default-DPI one. The returned matrix is the one from before the
        // change, while the world matrix keeps the added scale.
        if (Math.abs(DpiDefaults.scaleByDpi(2, getScaleFactor(), getResolutionY()) - 1.0F) > 0.001 && !DpiDefaults.isDefaultDpi(getScaleFactor())) {
            final float scaleByDpiX = DpiDefaults.scaleByDpi(2, getScaleFactor(), getResolutionX());
            final float scaleByDpiY = DpiDefaults.scaleByDpi(2, getScaleFactor(), getResolutionY());
            this.concatenateMatrix(new Matrix2(scaleByDpiX, 0.0F, 0.0F, scaleByDpiY, 0.0F, 0.0F), 1);
        }
        return retVal;
    }

    /**
     * Checks the extra state
     *
     * @return <value>true</value> unless the extra state is 2 or 4; otherwise, <value>false</value>
     */
    public boolean isTextRotated() {
        return (this.getExtraState() != 4) && (this.getExtraState() != 2);
    }

    /**
     * Gets a value indicating if object should be antialiased
     *
     * @return <value>true</value> if antialias; otherwise, <value>false</value>
     */
    public boolean isAntialiased() {
        return (antialias == 4) || (antialias == 2);
    }

    /**
     * Create new graphics from image
     *
     * @param image Input bitmap object
     * @return Created object
     */
    public static Java2DGraphics create(RasterImage2 image) {
        return new Java2DGraphics(image);
    }

    public static Java2DGraphics createFromGraphics(Graphics2D graphics) {
        // The 1x1 image only satisfies the constructor, and the supplied Graphics2D then replaces
        // the one obtained from it. The hints, resolution and clipBounds set by the constructor
        // belong to that placeholder image, not to the supplied graphics.
        final RasterImage2 fakeRasterImage = new RasterImage2(1, 1);
        final Java2DGraphics result = new Java2DGraphics(fakeRasterImage);
        result.graphics = graphics;
        return result;
    }
}
