package com.belvovio.viewer.internal.c.a.t.b.geometry;

import com.belvovio.viewer.internal.core.platform.system.lang.ArgumentException;
import com.belvovio.viewer.internal.core.platform.system.lang.ArgumentNullException;
import com.belvovio.viewer.internal.core.platform.system.lang.BufferException;
import com.belvovio.viewer.internal.core.platform.system.lib.collections.Cursor;
import com.belvovio.viewer.internal.core.platform.system.lib.compositing.RenderState;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.core.platform.system.lib.drawing.Canvas;
import com.belvovio.viewer.internal.core.platform.system.lib.drawing.ClipRegion;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.core.platform.system.lib.drawing.Image;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.drawing10.Pen;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.core.platform.system.lib.drawing.StringFormat;
import com.belvovio.viewer.internal.drawing10.StyledFont;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;
import com.belvovio.viewer.internal.core.platform.system.lib.drawing2d.GraphicsContainer;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.core.platform.system.lib.drawing2d.Matrix;
import com.belvovio.viewer.internal.c.geometry.transform.PathData;
import com.belvovio.viewer.internal.core.platform.system.lib.fonts.FontUtils;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.core.platform.system.lib.imaging.ImageAttributes;
import com.belvovio.viewer.internal.imaging3.MetafileImage;
import com.belvovio.viewer.internal.c.a.t.b.metafile.EmfMetafile;
import com.belvovio.viewer.internal.core.platform.system.lib.metafile.Metafile;
import com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.rendering.clipping.ClipDrawer;
import com.belvovio.viewer.internal.rendering.clipping.PathDrawer;
import com.belvovio.viewer.internal.core.platform.system.lib.paths.PathUtils;
import com.belvovio.viewer.internal.reflection4.Holder;
import com.belvovio.viewer.internal.core.api.tools.base.text.GlyphShape;
import com.belvovio.viewer.internal.core.platform.system.lib.text.TextLayout;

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

public class Graphics2DCanvas extends Canvas {
    Graphics2D graphics;
    RasterBitmap image;
    private float pageWidth;
    private float pageHeight;
    private Rectangle bounds;
    private RenderState renderState;
    private Integer interpolation = 3;
    private float pageScale = 1.0f;
    private int resolution = 1;
    private int textOffset = 0;
    private IntPoint origin = new IntPoint(0, 0);
    private int renderQuality = 0;
    private int quality = 4;
    private int textRendering = 0;
    private Matrix transformStack;
    private AffineTransform transform = new AffineTransform();
    private PathData clipStack = null;
    private final ClipDrawer pathPainter = new ClipDrawer(this);
    private final PathDrawer strokePainter = new PathDrawer(this, pathPainter);
    private final ImageRenderer imagePainter = new ImageRenderer(this);

    private Graphics2DCanvas(RasterBitmap image) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        if (Image.isIndexedPixelFormat(image.getPixelFormat()))
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        if ((image.getPixelFormat() == 397319 || image.getPixelFormat() == 1052676))
            throw new BufferException("");
        this.graphics = (Graphics2D) image.getFrame().getBufferedImage().getGraphics();
        this.image = image;
        this.pageWidth = this.image.getDpiX();
        this.pageHeight = this.image.getDpiY();
        bounds = new Rectangle(this.image.getWidth(), this.image.getHeight());
        this.renderState = new RenderState(this, 0, 0);
        this.setInterpolation(3);
        this.setTextOffset(0);
        this.setRenderQuality(3);
        this.setQuality(4);
        this.setTextRendering(0);
        this.transformStack = new Matrix();
        this.graphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        this.graphics.setRenderingHint(RenderingKeys.graphicsKey, this);
        this.graphics.setRenderingHint(RenderingKeys.dpiXKey, this.pageWidth);
        this.graphics.setRenderingHint(RenderingKeys.dpiYKey, this.pageHeight);
    }

    @Override
    public Graphics2D getGraphics() {
        return this.graphics;
    }

    @Override
    public void dispose() {
        getGraphics().dispose();
    }

    @Override
    public void fill(ArgbColor color) {
        int oldAlpha = getAlphaMode();
        try {
            if (Image.isAlphaPixelFormat(this.image.getPixelFormat()) && (color.getAlpha() & 0xff) < 255) {
                int alpha = color.getAlpha() & 0xff;
                double co = 255.0 / alpha;
                color = ArgbColor.fromArgb(
                        alpha,
                        (int) (Math.round((color.getRed() & 0xff) / co) * co),
                        (int) (Math.round((color.getGreen() & 0xff) / co) * co),
                        (int) (Math.round((color.getBlue() & 0xff) / co) * co));
                setAlphaMode(1);
            }
            Shape clip = this.getGraphics().getClip();
            this.getGraphics().setClip(null);
            Area fillArea = new Area(clip != null ? clip : new ClipRegion().getArea());
            Paint p = this.getGraphics().getPaint();
            try {
                this.getGraphics().setPaint(color.toAwtColor());
                this.getGraphics().fill(fillArea);
            } finally {
                this.getGraphics().setPaint(p);
                this.getGraphics().setClip(clip);
            }
        } finally {
            setAlphaMode(oldAlpha);
        }
    }

    @Override
    public void drawArc(final Pen pen, final FloatRectangle bounds, final float startAngle, final float sweepAngle) {
        this.drawArc(pen, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(final Pen pen, final float x, final float y, final float width, final float height, final float startAngle, final float sweepAngle) {
        final GraphicsPath path = new GraphicsPath();
        path.addEllipticalArc(x, y, width, height, startAngle, sweepAngle);
        this.drawPath(pen, path);
    }

    @Override
    public void drawCurve(final Pen pen, final FloatPoint[] points) {
        final GraphicsPath path = new GraphicsPath();
        path.addCurve(points);
        this.drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(final Pen pen, final FloatPoint[] points, final float tension, final int fillMode) {
        final GraphicsPath path = new GraphicsPath(fillMode);
        path.addClosedCardinalSpline(points, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawCurve(final Pen pen, final IntPoint[] points) {
        this.drawCurve(pen, points, 0.5f);
    }

    public void drawCurve(final Pen pen, final IntPoint[] points, final float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
        this.drawCurve(pen, points, 0, points.length - 1, tension);
    }

    public void drawCurve(final Pen pen, final IntPoint[] points, final int offset, final int numberOfSegments, final float tension) {
        final GraphicsPath path = new GraphicsPath();
        path.addCardinalSpline(points, offset, numberOfSegments, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawCurve(final Pen pen, final FloatPoint[] points, final int offset, final int numberOfSegments, final float tension) {
        final GraphicsPath path = new GraphicsPath();
        path.addCardinalSpline(points, offset, numberOfSegments, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawEllipse(final Pen pen, final FloatRectangle bounds) {
        this.drawEllipse(pen, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    public void drawEllipse(final Pen pen, final float x, final float y, final float width, final float height) {
        final GraphicsPath path = new GraphicsPath();
        path.addEllipse(x, y, width, height);
        this.drawPath(pen, path);
    }

    @Override
    public void drawImage(final Image image, final IntPoint point) {
        this.imagePainter.drawImage(image, point);
    }

    @Override
    public void drawImage(final Image image, final FloatPoint point) {
        this.imagePainter.drawImage(image, point);
    }

    @Override
    public void drawImage(final Image image, final int x, final int y) {
        this.imagePainter.drawImage(image, x, y);
    }

    @Override
    public void drawImage(final Image image, final float x, final float y) {
        this.imagePainter.drawImage(image, x, y);
    }

    @Override
    public void drawImage(final Image image, final IntRectangle destRect, final IntRectangle srcRect, final int srcUnit) {
        this.imagePainter.drawImage(image, destRect, srcRect, srcUnit);
    }

    @Override
    public void drawImage(final Image image, final FloatRectangle destRect, final FloatRectangle srcRect, final int srcUnit) {
        this.imagePainter.drawImage(image, destRect, srcRect, srcUnit);
    }

    @Override
    public void drawImage(final Image image, final FloatPoint[] destPoints, final FloatRectangle srcRect, final int srcUnit) {
        this.imagePainter.drawImage(image, destPoints, srcRect, srcUnit);
    }

    @Override
    public void drawImage(final Image image, final int x, final int y, final int width, final int height) {
        this.imagePainter.drawImage(image, x, y, width, height);
    }

    @Override
    public void drawImage(final Image image, final FloatPoint[] destPoints, final FloatRectangle srcRect, final int srcUnit, final ImageAttributes attributes) {
        this.imagePainter.drawImage(image, destPoints, srcRect, srcUnit, attributes);
    }

    @Override
    public void drawImageUnscaled(final Image image, final int x, final int y) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        this.drawImage(image, x, y);
    }

    @Override
    public void drawLine(final Pen pen, final int x1, final int y1, final int x2, final int y2) {
        this.drawLine(pen, (float)x1, (float)y1, (float)x2, (float)y2);
    }

    @Override
    public void drawLine(final Pen pen, final float x1, final float y1, final float x2, final float y2) {
        if (x1 == x2 && y1 == y2) {
            return;
        }
        final GraphicsPath path = new GraphicsPath();
        path.addLine(x1, y1, x2, y2);
        this.drawPath(pen, path);
    }

    @Override
    public void drawPolyline(final Pen pen, final FloatPoint[] points) {
        final GraphicsPath path = new GraphicsPath();
        path.addPolyline(points);
        this.drawPath(pen, path);
    }

    @Override
    public void drawPath(final Pen pen, final GraphicsPath path) {
        if (pen == null) {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }
        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }
        this.strokePainter.drawPath(pen, path);
    }

    @Override
    public void drawPie(final Pen pen, final FloatRectangle bounds, final float startAngle, final float sweepAngle) {
        this.drawPie(pen, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
    }

    public void drawPie(final Pen pen, final float x, final float y, final float width, final float height, final float startAngle, final float sweepAngle) {
        final GraphicsPath path = new GraphicsPath();
        path.addArcClosed(x, y, width, height, startAngle, sweepAngle);
        this.drawPath(pen, path);
    }

    @Override
    public void drawRectangle(final Pen pen, final float x, final float y, final float width, final float height) {
        final GraphicsPath path = new GraphicsPath();
        path.addRectangle(x, y, width, height);
        this.drawPath(pen, path);
    }

    @Override
    public void drawRectangles(final Pen pen, final FloatRectangle[] rectangles) {
        for (final FloatRectangle rectangle : rectangles) {
            this.drawRectangle(pen, rectangle.getLeft(), rectangle.getTop(), rectangle.getWidth(), rectangle.getHeight());
        }
    }

    @Override
    public void drawString(final String text, final StyledFont font, final TransformablePaint brush, final FloatRectangle layoutRectangle) {
        this.drawStringInternal(text, font, brush, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight(), null);
    }

    @Override
    public void drawString(final String text, final StyledFont font, final TransformablePaint brush, final FloatPoint origin) {
        this.drawStringInternal(text, font, brush, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(final String text, final StyledFont font, final TransformablePaint brush, final FloatPoint origin, final StringFormat format) {
        this.drawStringInternal(text, font, brush, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    @Override
    public void drawString(final String text, final StyledFont font, final TransformablePaint brush, final FloatRectangle layoutRectangle, final StringFormat format) {
        this.drawStringInternal(text, font, brush, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight(), format);
    }

    private void drawStringInternal(String text, StyledFont font, final TransformablePaint brush, float x, float y, float width, float height, StringFormat format) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }
        if (font == null) {
            throw new ArgumentNullException("font");
        }
        StyledFont drawFont = font;
        if (format != null) {
            Holder<StyledFont> refFont = new Holder<>(font);
            text = this.localizeDigits(text, format, refFont);
            font = refFont.value;
        }
        text = FontUtils.toSymbolEncoding(font.getName(), text);
        text = FontUtils.replaceEllipsis(font, text);
        font = FontUtils.resolveFont(font, text);
        final String resolvedFontName = font.getName();
        font = substituteFontIfNeeded(font);
        final boolean substituted = !resolvedFontName.equalsIgnoreCase(font.getName());
        if (substituted) {
            font = FontUtils.findFontForText(font, text, 1);
        }
        text = stripNulls(text);
        text = this.fixCombiningMarks(text);
        font = FontAdjustments.applySimSunSpacing(font, format, this.getTextRendering());
        final boolean hasChanged = disableTextAntialiasing(font, format, this.getTextRendering());
        if (text.contains("\t") && format == null) {
            final StringFormat defaultFormat = StringFormat.createDefault();
            format = (StringFormat) defaultFormat.copy();
            format.setTabStops(0.0f, FontAdjustments.measureSpace(this, font));
        }
        this.drawStringLaidOut(text, font, drawFont, brush, x, y, width, height, format);
        if (hasChanged) {
            this.setTextRendering(this.getTextRendering());
        }
    }

    private void drawStringLaidOut(final String text, final StyledFont font, final StyledFont drawFont, final TransformablePaint brush, float x, float y, float width, float height, final StringFormat format) {
        if (width == 0.0f) {
            width = Float.POSITIVE_INFINITY;
        }
        float destWidth = width;
        float destHeight = height;
        float destX = x;
        float destY = y;
        if (format != null && format.getLineAlignment() != 0) {
            final float tempHeight = format.isDirectionVertical() ? height : 2.14748365E9f;
            final float tempWidth = format.isDirectionVertical() ? 2.14748365E9f : width;
            final FloatSize size = this.measureString(text, font, format, tempWidth, tempHeight, null);
            float totalWidth = width;
            float totalHeight = height;
            if (SingleUtils.isPositiveInfinity(width)) {
                totalHeight = totalWidth = 0.0f;
            }
            float widthDiff = format.isDirectionVertical() ? totalWidth - size.getWidth() : (totalHeight - size.getHeight());
            if (format.getLineAlignment() == 1) {
                widthDiff /= 2.0f;
            }
            if (format.isDirectionVertical()) {
                if (!format.isDirectionRightToLeft() || format.getLineAlignment() != 2) {
                    x += widthDiff;
                }
                if (!SingleUtils.isPositiveInfinity(width)) {
                    width -= widthDiff;
                }
            } else {
                y += widthDiff;
                if (!SingleUtils.isPositiveInfinity(height)) {
                    height -= widthDiff;
                }
            }
        }
        final Paint p = this.getGraphics().getPaint();
        final AffineTransform tf = this.getGraphics().getTransform();
        try {
            this.getGraphics().setPaint(brush);
            this.getGraphics().setTransform(this.getScaledTransform());
            Shape clip = null;
            boolean whole = SingleUtils.isPositiveInfinity(width) || (format != null && format.isNoClip());
            if (!whole && width != 0.0f && height != 0.0f) {
                clip = this.getGraphics().getClip();
                this.getGraphics().clip(new Rectangle2D.Float(destX, destY, destWidth, destHeight));
            }
            try {
                final StyledFont nativeFont = FontAdjustments.adjustToDocument(this, font);
                final StyledFont graphicsDrawFont = (drawFont == null) ? drawFont : FontAdjustments.adjustToDocument(this, drawFont);
                final TextLayout textLayout = new TextLayout(this, text, nativeFont, graphicsDrawFont, this.getGraphics().getFontRenderContext(), format, width, height, false);
                this.getGraphics().transform(textLayout.getRotation());
                for (GlyphShape line = textLayout.nextLine(); line != null; line = textLayout.nextLine()) {
                    final AffineTransform at = this.getGraphics().getTransform();
                    final Matrix m = new Matrix();
                    m.concatenate(Matrix.wrap(at));
                    float dx = 0.0f;
                    // synthesize italics by shearing when the font has no slanted face
                    if (nativeFont.isItalic() && 0 == StyledFont.toNativeFont(nativeFont).getItalicAngle() && !FontUtils.isSymbolFont(nativeFont.getFamily())) {
                        final double xScale = -0.17;
                        m.getTransform().concatenate(AffineTransform.getShearInstance(xScale, 0.0));
                        this.getGraphics().setTransform(m.getTransform());
                        final GraphicsPath path = new GraphicsPath();
                        final FloatSize expectedSize = this.measureString(text, nativeFont, new FloatPoint(x, y), format).copy();
                        path.addRectangle(x, y, expectedSize.getWidth(), expectedSize.getHeight());
                        path.transform(Matrix.wrap(AffineTransform.getShearInstance(xScale, 0.0)));
                        final FontMetrics fm = this.getGraphics().getFontMetrics(StyledFont.toNativeFont(nativeFont));
                        if (path.getPointCount() > 0) {
                            dx = x - (path.getPoints()[0].getX() + (path.getLastPoint().getX() - path.getPoints()[0].getX()) * fm.getAscent() / fm.getHeight());
                        }
                    }
                    line.drawTo(this, x + dx, y);
                    this.getGraphics().setTransform(at);
                }
            } finally {
                if (!whole && width != 0.0f && height != 0.0f) {
                    this.getGraphics().setTransform(this.getScaledTransform());
                    this.getGraphics().setClip(clip);
                }
            }
        } finally {
            this.getGraphics().setTransform(tf);
            this.getGraphics().setPaint(p);
        }
    }

    private void findNumbers(final String string, final Holder<List<String>> numbersList, final Holder<List<Integer>> startsList) {
        final String regex = "((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)";
        final Pattern pattern = Pattern.compile(regex, 235);
        final Matcher matcher = pattern.matcher(string);
        matcher.reset();
        while (matcher.find()) {
            numbersList.value.add(matcher.group(1));
            startsList.value.add(matcher.start(1));
        }
    }

    private String localizeDigits(final String string, final StringFormat format, final Holder<StyledFont> refFont) {
        final int langCode = format.getLanguageFlags();
        if (langCode <= 0 || (format.getLanguageId() != 3 && format.getLanguageId() != 2)) {
            return string;
        }
        CultureData processedCultureName = new CultureData(langCode);
        String out = string;
        if (processedCultureName.getName().endsWith("IN")) {
            if (format.getLanguageId() == 2) {
                processedCultureName = new CultureData("en-IN");
            } else {
                processedCultureName = new CultureData("mr-IN");
            }
        }
        final Holder strNumbers = new Holder(new ArrayList<String>());
        final Holder strStarts = new Holder(new ArrayList<Integer>());
        this.findNumbers(out, strNumbers, strStarts);
        final List spaces = new ArrayList();
        if (processedCultureName.getName().startsWith("ar")) {
            int rangeFirst = 0;
            int rangeLast = rangeFirst;
            for (int i = 0; i < ((List) strStarts.value).size() - 1; ++i) {
                final String between = out.substring(((Integer) ((List) strStarts.value).get(i)) + ((String) ((List) strNumbers.value).get(i)).length(), ((Integer) ((List) strStarts.value).get(i + 1)));
                final String[] wordsArray = between.split("[\\s]+");
                if ((wordsArray.length == 1 && wordsArray[0].length() > 0) || wordsArray.length > 1) {
                    final int[] range = {rangeFirst, rangeLast};
                    spaces.add(range);
                    rangeFirst = i + 1;
                }
                rangeLast = i + 1;
            }
            // without any number there is no range to reorder
            if (!((List) strNumbers.value).isEmpty()) {
                final int[] range2 = {rangeFirst, rangeLast};
                spaces.add(range2);
            }
            processedCultureName.getNumberInfo().setCulture(langCode);
            for (final int[] space : (List<int[]>) spaces) {
                String processedNumber2 = "";
                for (int i2 = 0; i2 <= space[1] - space[0]; ++i2) {
                    String number = (String) ((List) strNumbers.value).get(space[1] - i2);
                    for (int j = 0; j < 10; ++j) {
                        number = number.replaceAll(new Integer(j).toString(), processedCultureName.getNumberInfo().getDigits()[j]);
                    }
                    if (space[1] > space[0] && (number.startsWith("+") || number.startsWith("-"))) {
                        number = number.substring(1) + number.charAt(0);
                    }
                    processedNumber2 += number;
                    if (i2 < space[1] - space[0]) {
                        processedNumber2 += out.substring(((Integer) ((List) strStarts.value).get(space[1] - i2 - 1)) + ((String) ((List) strNumbers.value).get(space[1] - i2 - 1)).length(), ((Integer) ((List) strStarts.value).get(space[1] - i2)));
                    }
                }
                out = out.substring(0, ((Integer) ((List) strStarts.value).get(space[0]))) + processedNumber2 + out.substring(((Integer) ((List) strStarts.value).get(space[1])) + ((String) ((List) strNumbers.value).get(space[1])).length());
            }
        } else {
            for (int j2 = 0; j2 < ((List) strNumbers.value).size(); ++j2) {
                String number2 = (String) ((List) strNumbers.value).get(j2);
                for (int k2 = 0; k2 < 10; ++k2) {
                    number2 = number2.replaceAll(new Integer(k2).toString(), processedCultureName.getNumberInfo().getDigits()[k2]);
                }
                out = out.substring(0, ((Integer) ((List) strStarts.value).get(j2))) + number2 + out.substring(((Integer) ((List) strStarts.value).get(j2)) + ((String) ((List) strNumbers.value).get(j2)).length());
            }
        }
        return out;
    }

    private String fixCombiningMarks(String text) {
        String[] combos;
        for (int length = (combos = new String[]{"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"}).length, i = 0; i < length; ++i) {
            final String combo = combos[i];
            String last;
            do {
                last = text;
                text = last.replaceAll(combo, combo.substring(1));
            } while (text.length() != last.length());
        }
        return text;
    }

    private boolean disableTextAntialiasing(final StyledFont font, final StringFormat format, final int textRendering) {
        boolean hasChanged = false;
        if (font.getName().equalsIgnoreCase("Arial") && (format == null || !format.isTypographic()) && textRendering == 2 && font.getStyleFlags() != 0) {
            final RenderingHints hints = this.getGraphics().getRenderingHints();
            hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            this.getGraphics().setRenderingHints(hints);
            hasChanged = true;
        }
        return hasChanged;
    }

    private void pushClip(final PathData pathData) {
        pathData.setPrevious(this.clipStack);
        this.clipStack = pathData;
    }

    private PathData popClip() {
        final PathData pathData = this.clipStack;
        this.clipStack = this.clipStack.getPrevious();
        return pathData;
    }

    private boolean containsClip(final PathData pathData) {
        PathData stack = this.clipStack;
        if (stack == null) {
            return false;
        }
        do {
            if (stack == pathData) {
                return true;
            }
        } while ((stack = stack.getPrevious()) != null);
        return false;
    }

    @Override
    public void restoreContainer(final GraphicsContainer container) {
        if (container == null) {
            throw new ArgumentNullException("Value of 'container' cannot be null");
        }
        this.restoreClip(container.getPathData());
    }

    @Override
    public GraphicsContainer beginContainer() {
        return new GraphicsContainer(this.pushPathData(Matrix.IDENTITY, true));
    }

    @Override
    public GraphicsContainer beginContainer(final FloatRectangle dst, final FloatRectangle src, final int srcUnit) {
        final Matrix transform = new Matrix(src.copy(), new FloatPoint[]{new FloatPoint(dst.getX(), dst.getY()), new FloatPoint(dst.getX() + dst.getWidth(), dst.getY()), new FloatPoint(dst.getX(), dst.getY() + dst.getHeight())});
        final float k = (float)GraphicsUtils.convert(2, srcUnit, GraphicsUtils.convert(this.getResolution(), 2, 1.0));
        transform.scale(k, k);
        return new GraphicsContainer(this.pushPathData(transform, true));
    }

    private PathData pushPathData(final Matrix transform, final boolean restorable) {
        final PathData pathData = new PathData(this, transform, restorable);
        this.pushClip(pathData);
        return pathData;
    }

    @Override
    public PathData createClipContainer() {
        return this.pushPathData(Matrix.IDENTITY, false);
    }

    @Override
    public void restoreClip(final PathData pathData) {
        if (this.containsClip(pathData)) {
            PathData restore;
            for (restore = this.popClip(); restore != pathData; restore = this.popClip()) {
            }
            pathData.restore(this);
        }
    }

    @Override
    public void fillClosedCurve(final TransformablePaint brush, final FloatPoint[] points, final int fillMode, final float tension) {
        final GraphicsPath path = new GraphicsPath(fillMode);
        path.addClosedCardinalSpline(points, tension);
        this.fillPath(brush, path);
    }

    @Override
    public void fillEllipse(final TransformablePaint brush, final FloatRectangle bounds) {
        this.fillEllipse(brush, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    public void fillEllipse(final TransformablePaint brush, final float x, final float y, final float width, final float height) {
        final GraphicsPath path = new GraphicsPath();
        path.addEllipse(x, y, width, height);
        this.fillPath(brush, path);
    }

    @Override
    public void fillPath(final TransformablePaint brush, final GraphicsPath path) {
        if (brush == null) {
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        }
        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }
        this.pathPainter.drawPath(brush, path);
    }

    @Override
    public void fillPie(final TransformablePaint brush, final float x, final float y, final float width, final float height, final float startAngle, final float sweepAngle) {
        final GraphicsPath path = new GraphicsPath();
        path.addArcClosed(x, y, width, height, startAngle, sweepAngle);
        this.fillPath(brush, path);
    }

    @Override
    public void fillPolygon(final TransformablePaint brush, final FloatPoint[] points) {
        this.fillPolygon(brush, points, 0);
    }

    public void fillPolygon(final TransformablePaint brush, final FloatPoint[] points, final int fillMode) {
        final GraphicsPath path = new GraphicsPath(fillMode);
        path.addPolyline(points);
        path.closeFigure();
        this.fillPath(brush, path);
    }

    @Override
    public void fillRectangle(final TransformablePaint brush, final FloatRectangle bounds) {
        final float x = bounds.getX();
        final float y = bounds.getY();
        final float width = bounds.getWidth();
        final float height = bounds.getHeight();
        this.fillRectangle(brush, x, y, width, height);
    }

    @Override
    public void fillRectangle(final TransformablePaint brush, final IntRectangle rect) {
        final int x = rect.getX();
        final int y = rect.getY();
        final int width = rect.getWidth();
        final int height = rect.getHeight();
        this.fillRectangle(brush, x, y, width, height);
    }

    @Override
    public void fillRectangle(final TransformablePaint brush, final int x, final int y, final int width, final int height) {
        this.fillRectangle(brush, (float)x, (float)y, (float)width, (float)height);
    }

    @Override
    public void fillRectangle(final TransformablePaint brush, final float x, final float y, final float width, final float height) {
        final GraphicsPath path = new GraphicsPath();
        path.addRectangle(x, y, width, height);
        this.fillPath(brush, path);
    }

    @Override
    public void fillRectangles(final TransformablePaint brush, final FloatRectangle[] rectangles) {
        if (rectangles == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rectangles.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }
        for (final FloatRectangle rectangle : rectangles) {
            final GraphicsPath path = new GraphicsPath();
            path.addRectangle(rectangle);
            this.fillPath(brush, path);
        }
    }

    @Override
    public void fillRegion(final TransformablePaint brush, final ClipRegion clipRegion) {
        this.fillPath(brush, GraphicsPath.fromObject(clipRegion));
    }

    @Override
    public FloatSize measureString(final String text, final StyledFont font, final FloatPoint layoutPoint, final StringFormat format) {
        return this.measureString(text, font, format, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    private FloatSize measureString(final String text, StyledFont font, final StringFormat format, float width, float height, final int[] fitQuantity) {
        if (text == null || text.isEmpty()) {
            return FloatSize.Empty.copy();
        }
        if (font == null) {
            throw new ArgumentNullException("font");
        }
        final StyledFont drawFont = font;
        if (width <= 0.0f) {
            width = 2.14748365E9f;
        }
        if (height <= 0.0f) {
            height = 2.14748365E9f;
        }
        if (fitQuantity != null) {
            fitQuantity[0] = 0;
            fitQuantity[1] = 0;
        }
        final int textRendering = this.getTextRendering();
        try {
            final String convertedText = FontUtils.toSymbolEncoding(font.getName(), text);
            final String newText = FontUtils.replaceEllipsis(font, convertedText);
            font = FontUtils.resolveFont(font, newText);
            final String resolvedFontName = font.getName();
            font = substituteFontIfNeeded(font);
            final boolean substituted = !resolvedFontName.equalsIgnoreCase(font.getName());
            if (substituted) {
                font = FontUtils.findFontForText(font, newText, 1);
            }
            final String nullFreeText = stripNulls(newText);
            final String combiningMarksFixedText = this.fixCombiningMarks(nullFreeText);
            final StyledFont fontFamily = FontAdjustments.adjustToDocument(this, font);
            final StyledFont drawFontFamily = FontAdjustments.adjustToDocument(this, drawFont);
            final StyledFont nonItalicFont = FontAdjustments.applySimSunSpacing(fontFamily, format, this.getTextRendering());
            final TextLayout textLayout = new TextLayout(this, combiningMarksFixedText, nonItalicFont, drawFontFamily, this.getGraphics().getFontRenderContext(), format, width, height, true);
            final int linesFit = textLayout.getLineCount();
            final float layoutWidth = textLayout.getMaxWidth();
            final float layoutHeight = textLayout.getTotalHeight();
            float totalWidth;
            float totalHeight;
            if (format != null && format.isDirectionVertical()) {
                totalWidth = layoutHeight;
                totalHeight = layoutWidth;
            } else {
                totalWidth = layoutWidth;
                totalHeight = layoutHeight;
            }
            if (fitQuantity != null) {
                fitQuantity[0] = linesFit;
                fitQuantity[1] = textLayout.getPosition();
            }
            if (format == null || !format.isNoClip()) {
                if (totalWidth > width) {
                    totalWidth = width;
                }
                if (totalHeight > height) {
                    totalHeight = height;
                }
            }
            return new FloatSize(totalWidth, totalHeight);
        } finally {
            this.setTextRendering(textRendering);
        }
    }

    @Override
    public void transform(final Matrix matrix) {
        this.transform(matrix, 0);
    }

    @Override
    public void transform(final Matrix matrix, final int order) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }
        if (!matrix.isInvertible()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }
        this.multiplyTransform(matrix.getTransform(), order);
        this.transform = toInverseTransform(this.getTransform());
    }

    @Override
    public void reset() {
        this.transform = toInverseTransform(this.getTransform());
        this.setClipShape(null);
    }

    @Override
    public void resetTransform() {
        this.getTransformStack().setIdentity();
        this.transform = new AffineTransform();
    }

    @Override
    public void rotate(final float angle, final int order) {
        this.multiplyTransform(AffineTransform.getRotateInstance(Math.toRadians(angle)), order);
        this.transform = toInverseTransform(this.getTransform());
    }

    @Override
    public void scale(final float sx, final float sy) {
        this.scale(sx, sy, 0);
    }

    @Override
    public void scale(final float sx, final float sy, final int order) {
        if (sx == 0.0f || sy == 0.0f) {
            throw new ArgumentException("Value of 'sx' or 'sy' is invalid");
        }
        this.multiplyTransform(AffineTransform.getScaleInstance(sx, sy), order);
        this.transform = toInverseTransform(this.getTransform());
    }

    public void clip(final GraphicsPath path) {
        this.clip(path, 0);
    }

    @Override
    public void clip(final ClipRegion region) {
        this.clip(region, 0);
    }

    @Override
    public void clip(final FloatRectangle bounds, final int combineMode) {
        final Area area = new Area(FloatRectangle.unwrap(bounds));
        this.applyClip(area, combineMode);
    }

    @Override
    public void clip(final ClipRegion region, final int combineMode) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        if (region.isBoundTo(this)) {
            this.applyClipRegion(region, combineMode);
        } else {
            final Area area = (Area)region.getArea().clone();
            this.applyClip(area, combineMode);
        }
    }

    @Override
    public void clip(final GraphicsPath path, final int combineMode) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        final Area area = new Area(PathUtils.normalize((Shape) path.getPathData()));
        this.applyClip(area, combineMode);
    }

    private void applyClipRegion(final ClipRegion region, final int combineMode) {
        Area area = (Area)region.getArea().clone();
        final boolean isBound = this.getClip().isBoundTo(this);
        switch (combineMode) {
            case 0: {
                this.setClipShape(null);
                break;
            }
            case 1: {
                if (isBound) {
                    this.setClipShape(null);
                    break;
                }
                this.applyClip(area, combineMode);
                break;
            }
            case 2: {
                this.setClipShape(null);
                break;
            }
            case 3:
            case 4:
            case 5: {
                this.applyClip(area, combineMode);
                break;
            }
            default: {
                throw new ArgumentException();
            }
        }
    }

    private void applyClip(final Area area, final int combineMode) {
        Shape shape = GraphicsUtils.transformShape(area, this.getTransform().getTransform());
        final AffineTransform adjustedTransform = deviceTransform(this);
        shape = GraphicsUtils.transformShape(shape, adjustedTransform);
        shape = GraphicsUtils.roundShape(shape);
        if (combineMode == 0) {
            this.transform = toInverseTransform(this.getTransform());
            this.setClipShape(shape);
        } else {
            final Shape clip = this.getGraphics().getClip();
            final Shape currentShape = clip != null ? clip : new ClipRegion().getArea();
            final Area currentClip = new Area(GraphicsUtils.roundShape(currentShape));
            final Area newShape = new Area(shape);
            switch (combineMode) {
                case 1: {
                    currentClip.intersect(newShape);
                    this.setClipShape(currentClip);
                    break;
                }
                case 2: {
                    currentClip.add(newShape);
                    this.setClipShape(currentClip);
                    break;
                }
                case 3: {
                    currentClip.exclusiveOr(newShape);
                    this.setClipShape(currentClip);
                    break;
                }
                case 4: {
                    currentClip.subtract(newShape);
                    this.setClipShape(currentClip);
                    break;
                }
                case 5: {
                    newShape.subtract(currentClip);
                    this.setClipShape(newShape);
                    this.transform = toInverseTransform(this.getTransform());
                    break;
                }
                default: {
                    throw new ArgumentException();
                }
            }
        }
    }

    private static AffineTransform toInverseTransform(final Matrix transform) {
        final Matrix s = transform.copy();
        s.invert();
        return s.getTransform();
    }

    private void setClipShape(final Shape shape) {
        if (shape == null) {
            this.getGraphics().setClip(null);
        } else {
            final Shape simplified = GraphicsUtils.simplifyShape(shape);
            if (simplified instanceof Rectangle2D.Double) {
                final Rectangle maxSize = new ClipRegion().getBounds();
                final Rectangle2D.Double rect = (Rectangle2D.Double)simplified;
                if (rect.getWidth() >= maxSize.width || rect.getHeight() >= maxSize.height) {
                    this.getGraphics().setClip(null);
                } else {
                    this.getGraphics().setClip(rect);
                }
            } else {
                this.getGraphics().setClip(shape);
            }
        }
    }

    private static AffineTransform deviceTransform(final Canvas canvas) {
        final AffineTransform correctionTransform = new AffineTransform();
        if (!GraphicsUtils.isValidUnit(canvas.getResolution())) {
            final AffineTransform scale = new AffineTransform();
            scale.scale(canvas.getPageWidth() / GraphicsUtils.getDpiX(), canvas.getPageHeight() / GraphicsUtils.getDpiY());
            correctionTransform.concatenate(scale);
        }
        if (canvas.getResolution() != 1) {
            final AffineTransform scale = new AffineTransform();
            scale.scale(canvas.getPageScale(), canvas.getPageScale());
            correctionTransform.concatenate(scale);
        }
        final AffineTransform scale = new AffineTransform();
        final double unitInverseGdiPlus = GraphicsUtils.convert(canvas.getResolution(), 1, 1.0);
        scale.scale(unitInverseGdiPlus, unitInverseGdiPlus);
        correctionTransform.concatenate(scale);
        return correctionTransform;
    }

    private static AffineTransform inverseDeviceTransform(final Canvas canvas) {
        final AffineTransform tf = deviceTransform(canvas);
        try {
            return tf.createInverse();
        } catch (NoninvertibleTransformException ex) {
            DiagnosticLog.log(ex.getMessage());
            return new AffineTransform();
        }
    }

    @Override
    public void translate(final float offsetX, final float offsetY) {
        this.translate(offsetX, offsetY, 0);
    }

    @Override
    public void translate(final float offsetX, final float offsetY, final int order) {
        this.multiplyTransform(AffineTransform.getTranslateInstance(offsetX, offsetY), order);
        this.transform = toInverseTransform(this.getTransform());
    }

    @Override
    public ClipRegion getClip() {
        final Shape clip = this.getGraphics().getClip();
        if (clip == null) {
            return new ClipRegion();
        }
        final Area area = new Area(clip);
        if (area.isEmpty()) {
            final ClipRegion empty = new ClipRegion();
            empty.makeEmpty();
            return empty;
        }
        return this.wrapClip(area.createTransformedArea(inverseDeviceTransform(this)).createTransformedArea(this.transform));
    }

    private ClipRegion wrapClip(final Shape clipArea) {
        if (clipArea == null) {
            return null;
        }
        GraphicsPath gp = GraphicsPath.fromObject(clipArea);
        return new ClipRegion(gp);
    }

    @Override
    public int getAlphaMode() {
        return this.renderState.getAlphaMode();
    }

    @Override
    public void setAlphaMode(final int alphaMode) {
        this.renderState.setAlphaMode(alphaMode);
    }

    @Override
    public int getAlphaInterpolation() {
        return this.renderState.getAlphaInterpolation();
    }

    @Override
    public void setAlphaInterpolation(final int alphaInterpolation) {
        this.renderState.setAlphaInterpolation(alphaInterpolation);
        final RenderingHints rh = this.getGraphics().getRenderingHints();
        switch (alphaInterpolation) {
            case 0:
            case 1:
            case 4: {
                rh.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                break;
            }
            case 2:
            case 3: {
                rh.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                break;
            }
        }
        this.getGraphics().setRenderingHints(rh);
    }

    @Override
    public float getPageWidth() {
        return this.pageWidth;
    }

    @Override
    public float getPageHeight() {
        return this.pageHeight;
    }

    @Override
    public int getInterpolation() {
        return this.interpolation;
    }

    @Override
    public void setInterpolation(final int value) {
        this.interpolation = value;
        final RenderingHints rh = this.getGraphics().getRenderingHints();
        switch (value) {
            case 0:
            case 1:
            case 3:
            case 6: {
                rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            }
            case 2:
            case 4:
            case 7: {
                rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            }
            case 5: {
                rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            }
            default: {
                throw new ArgumentException();
            }
        }
        this.getGraphics().setRenderingHints(rh);
    }

    @Override
    public float getPageScale() {
        return this.pageScale;
    }

    @Override
    public void setPageScale(final float pageScale) {
        if (pageScale <= 0.0f) {
            throw new ArgumentException("PageScale property's value can not be less or equal to zero");
        }
        this.pageScale = pageScale;
    }

    @Override
    public int getResolution() {
        return this.resolution;
    }

    @Override
    public void setResolution(final int value) {
        if (value == 0) {
            throw new ArgumentException("Bad argument", "value");
        }
        this.resolution = value;
    }

    @Override
    public int getTextOffset() {
        return this.textOffset;
    }

    @Override
    public void setTextOffset(final int value) {
        this.textOffset = value;
    }

    @Override
    public IntPoint getOrigin() {
        return this.origin;
    }

    @Override
    public void setOrigin(final IntPoint origin) {
        if (origin == null) {
            throw new ArgumentNullException("Argument cannot be null");
        }
        this.origin = origin;
    }

    @Override
    public int getAntialiasing() {
        final RenderingHints rh = this.getGraphics().getRenderingHints();
        if (rh.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            final Object value = rh.get(RenderingHints.KEY_ANTIALIASING);
            if (value == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (rh.containsKey(RenderingHints.KEY_RENDERING)) {
                    final Object renderValue = rh.get(RenderingHints.KEY_RENDERING);
                    if (renderValue == RenderingHints.VALUE_RENDER_QUALITY) {
                        return 4;
                    }
                    if (renderValue == RenderingHints.VALUE_RENDER_SPEED) {
                        return 3;
                    }
                }
                return 4;
            } else if (value == RenderingHints.VALUE_ANTIALIAS_DEFAULT) {
                return 3;
            }
        }
        return 3;
    }

    @Override
    public void setRenderQuality(final int renderQuality) {
        this.renderQuality = renderQuality;
        final RenderingHints rh = this.getGraphics().getRenderingHints();
        switch (renderQuality) {
            case 0:
            case 1:
            case 3: {
                rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
                rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                break;
            }
            case 2:
            case 4: {
                rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                break;
            }
            default: {
                throw new ArgumentException("Invalid parameter used.");
            }
        }
        this.getGraphics().setRenderingHints(rh);
    }

    @Override
    public int getQuality() {
        return this.quality;
    }

    @Override
    public void setQuality(final int value) {
        if (value < 0 || value > 12) {
            throw new ArgumentException();
        }
        this.quality = value;
    }

    @Override
    public int getTextRendering() {
        return this.textRendering;
    }

    @Override
    public void setTextRendering(final int textRendering) {
        this.textRendering = textRendering;
        final RenderingHints rh = this.getGraphics().getRenderingHints();
        switch (textRendering) {
            case 0: {
                rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                rh.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            }
            case 1: {
                rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                rh.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            }
            case 2:
            case 4:
            case 5: {
                rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                rh.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            }
            case 3: {
                rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
                rh.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            }
        }
        this.getGraphics().setRenderingHints(rh);
    }

    @Override
    public Matrix getTransform() {
        return this.getTransformStack().copy();
    }

    @Override
    public void setTransform(final Matrix value) {
        if (value == null) {
            throw new NullPointerException("Value of 'value' cannot be null");
        }
        if (!value.isInvertible()) {
            throw new ArgumentException("Value of 'value' is invalid");
        }
        value.copyTo(this.getTransformStack());
        this.transform = toInverseTransform(this.getTransform());
    }

    @Override
    public Shape getClipShape() {
        return this.bounds;
    }

    private static String stripNulls(final String text) {
        return text.replaceAll("\u0000", "");
    }

    private static StyledFont substituteFontIfNeeded(final StyledFont font) {
        if (FontAdjustments.needsCalibriFix(font)) {
            return new StyledFont("Times New Roman", font.getSize(), font.getStyleFlags(), font.getUnit(), font.getCharSet(), font.isGdiVertical());
        }
        return font;
    }

    public void drawMetafile(final MetafileImage metafile, final FloatPoint[] destPoints, final FloatRectangle srcRect, final int srcUnit, final Canvas.RecordPainter painter) {
        int destUnit = 2;
        final FloatRectangle rect = GraphicsUtils.convertRect(srcUnit, destUnit, srcRect);
        final Matrix initialTransform = new Matrix(rect, destPoints);
        if (!initialTransform.isInvertible() || Double.isNaN(initialTransform.getTransform().getDeterminant())) {
            return;
        }
        final AffineTransform tf = initialTransform.getTransform();
        AffineTransform scaleFor = this.scaleFor(metafile, srcUnit);
        if (scaleFor != null) {
            tf.concatenate(scaleFor);
        }
        final ClipRegion relatedClip = this.getClip();
        final GraphicsPath path = this.buildTrianglePath(destPoints);
        this.clip(path);
        this.drawMetafileRecords(metafile, painter, tf);
        this.clip(relatedClip);
    }

    private void drawMetafileRecords(final MetafileImage metafile, final Canvas.RecordPainter painter, final AffineTransform initialTransform) {
        final AffineTransform lastTransform = this.getGraphics().getTransform();
        final float pageWidthPixels = this.pageWidth;
        final float pageHeightPixels = this.pageHeight;
        try {
            initialTransform.preConcatenate(this.transformStack.getTransform());
            if (lastTransform != null) {
                initialTransform.preConcatenate(lastTransform);
            }
            this.getGraphics().setTransform(initialTransform);
            final Metafile underlying = metafile.getSource();
            switch (underlying.getType()) {
                case 4:
                case 5: {
                    final EmfMetafile emf = (EmfMetafile)underlying;
                    this.pageWidth = emf.getHorizontalResolution();
                    this.pageHeight = emf.getVerticalResolution();
                    break;
                }
            }
            try {
                int recordNumber = 0;
                final Cursor enumerator = metafile.enumerateRecords(this);
                while (enumerator.hasNext()) {
                    ++recordNumber;
                    painter.play(metafile, (MetafileRecord)enumerator.next(), this, null);
                }
            } finally {
                metafile.play(this);
            }
        } finally {
            this.pageWidth = pageWidthPixels;
            this.pageHeight = pageHeightPixels;
            this.getGraphics().setTransform(lastTransform);
        }
    }

    @Override
    public boolean equals(final Object obj) {
        return isEqual(this, obj);
    }

    public static boolean isEqual(final Graphics2DCanvas _this, final Object obj) {
        if (_this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Graphics2DCanvas)) {
            return false;
        }
        final Graphics2DCanvas other = (Graphics2DCanvas)obj;
        if (_this.getGraphics().getClip() == null) {
            if (other.getGraphics().getClip() != null) {
                return false;
            }
        } else if (!_this.getGraphics().getClip().equals(other.getGraphics().getClip())) {
            final GraphicsPath thisPath = GraphicsPath.fromObject(_this.getGraphics().getClip());
            final GraphicsPath otherPath = GraphicsPath.fromObject(other.getGraphics().getClip());
            if (!Arrays.equals(thisPath.getPoints(), otherPath.getPoints())) {
                return false;
            }
        }
        if (_this.getAlphaInterpolation() != other.getAlphaInterpolation()) {
            return false;
        }
        if (_this.interpolation == null) {
            if (other.interpolation != null) {
                return false;
            }
        } else if (!_this.interpolation.equals(other.interpolation)) {
            return false;
        }
        if (_this.graphics == null) {
            if (other.graphics != null) {
                return false;
            }
        } else if (!_this.graphics.equals(other.graphics)) {
            return false;
        }
        if (_this.clipStack == null) {
            if (other.clipStack != null) {
                return false;
            }
        } else if (!_this.clipStack.equals(other.clipStack)) {
            return false;
        }
        if (Float.floatToIntBits(_this.pageScale) != Float.floatToIntBits(other.pageScale)) {
            return false;
        }
        if (_this.resolution != other.resolution) {
            return false;
        }
        if (_this.textOffset != other.textOffset) {
            return false;
        }
        if (_this.origin == null) {
            if (other.origin != null) {
                return false;
            }
        } else if (!_this.origin.equals(other.origin)) {
            return false;
        }
        if (_this.quality != other.quality) {
            return false;
        }
        if (_this.textRendering != other.textRendering) {
            return false;
        }
        if (_this.transformStack == null) {
            if (other.transformStack != null) {
                return false;
            }
        } else if (!_this.transformStack.equals(other.transformStack)) {
            return false;
        }
        if (_this.bounds == null) {
            if (other.bounds != null) {
                return false;
            }
        } else if (!_this.bounds.equals(other.bounds)) {
            return false;
        }
        return true;
    }

    private void multiplyTransform(final AffineTransform target, final int order) {
        Matrix.multiply(this.getTransformStack().getTransform(), target, order);
    }

    private AffineTransform scaleFor(final MetafileImage metafile, final int srcUnit) {
        AffineTransform scaleTransform = null;
        if (srcUnit != 2) {
            scaleTransform = AffineTransform.getScaleInstance(this.getPageWidth() / metafile.getDpiX(), this.getPageHeight() / metafile.getDpiY());
        }
        return scaleTransform;
    }

    private GraphicsPath buildTrianglePath(final FloatPoint[] destPoints) {
        final FloatPoint center = new FloatPoint((destPoints[1].getX() + destPoints[2].getX()) / 2.0f, (destPoints[1].getY() + destPoints[2].getY()) / 2.0f);
        return new GraphicsPath(new FloatPoint[]{destPoints[0], destPoints[1], new FloatPoint(2.0f * center.getX() - destPoints[0].getX(), 2.0f * center.getY() - destPoints[0].getY()), destPoints[2]}, new byte[] { 0, 1, 1, 1 });
    }

    private Matrix getTransformStack() {
        return this.transformStack;
    }

    public AffineTransform getScaledTransform() {
        return GraphicsUtils.applyScale(this.getTransform().getTransform(), this.getResolution(), this.getPageScale());
    }

    public Matrix applyPageScale() {
        final Matrix old = this.getTransform();
        if (Math.abs(GraphicsUtils.scaleFactor(2, this.getResolution(), this.getPageHeight()) - 1.0f) > 0.001 && !GraphicsUtils.isValidUnit(this.getResolution())) {
            final float scaleX = GraphicsUtils.scaleFactor(2, this.getResolution(), this.getPageWidth());
            final float scaleY = GraphicsUtils.scaleFactor(2, this.getResolution(), this.getPageHeight());
            this.transform(new Matrix(scaleX, 0.0f, 0.0f, scaleY, 0.0f, 0.0f), 1);
        }
        return old;
    }

    public boolean isHighQualityOutput() {
        return this.getTextOffset() != 4 && this.getTextOffset() != 2;
    }

    public boolean isQualityRendering() {
        return this.renderQuality == 4 || this.renderQuality == 2;
    }

    public static Graphics2DCanvas create(final RasterBitmap image) {
        return new Graphics2DCanvas(image);
    }

    public static Graphics2DCanvas createFor(final Graphics2D graphics) {
        final RasterBitmap bitmap = new RasterBitmap(1, 1);
        final Graphics2DCanvas canvas = new Graphics2DCanvas(bitmap);
        canvas.graphics = graphics;
        return canvas;
    }
}
