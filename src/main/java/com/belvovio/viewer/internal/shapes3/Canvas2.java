package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.formats.shapes.errors.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.path.ArrowStrokeCap;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.c.Rectangle2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.BidiIterator;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.BidiUtils;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.CachedStyles;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CharClass;
import com.belvovio.viewer.internal.core.formats.shapes.platform.rendering.ImageUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransformUtil;
import com.belvovio.viewer.internal.core.formats.shapes.platform.strokes.PathStroker;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import java.util.Iterator;

final class Canvas2 extends BaseTextRenderer {
    private final float sourceWidth;
    private final float sourceHeight;
    private final float scaleX;
    private final float scaleY;

    private float originX;
    private float originY;
    private float rotationDegrees;

    private boolean offsetCaptured;
    private float offsetX;
    private float offsetY;

    private Matrix2 appliedMatrix;

    public Canvas2(final RasterBitmap bitmap, final float baseWidth, final float baseHeight) {
        super(bitmap);
        this.sourceWidth = bitmap.getWidth();
        this.sourceHeight = bitmap.getHeight();
        this.scaleX = 576.0F * bitmap.getWidth() / baseWidth;
        this.scaleY = 576.0F * bitmap.getHeight() / baseHeight;
        this.setTransform(new Matrix2());
    }

    public Canvas2(final Graphics2 graphics, final int width, final int height, final float baseWidth, final float baseHeight) {
        super(graphics);
        this.sourceWidth = width;
        this.sourceHeight = height;
        this.scaleX = 576.0F * width / baseWidth;
        this.scaleY = 576.0F * height / baseHeight;
        final float[] values = graphics.getTransform().getElements();
        this.originX = values[4];
        this.originY = values[5];
        // Radians to degrees.
        this.rotationDegrees = -(float) (MathUtils.atan2(values[2], values[0]) * 57.29577951308232);
        this.setTransform(new Matrix2(values[0], values[1], values[2], values[3], values[4], values[5]));
    }

    @Override
    public float getMeasuredWidth() {
        return this.scaleX;
    }

    @Override
    public float getMeasuredHeight() {
        return this.scaleY;
    }

    @Override
    public int getPixelWidth() {
        return TypeUtil.toInt(sourceWidth * 576.0 / scaleX, 14);
    }

    @Override
    public int getPixelHeight() {
        return TypeUtil.toInt(sourceHeight * 576.0 / scaleY, 14);
    }

    @Override
    protected Matrix2 computeTransform() {
        return this.appliedMatrix;
    }

    @Override
    protected void setTransform(final Matrix2 value) {
        if (value != null) {
            this.appliedMatrix = value.copy();
            this.graphics.setTransform(TransformUtil.toTransformMatrix(value.copy()));
            this.graphics.rotateTransform(-this.rotationDegrees, 1);
            this.graphics.scaleTransform(this.getMeasuredWidth() / 576.0F, this.getMeasuredHeight() / 576.0F, 1);
            this.graphics.rotateTransform(this.rotationDegrees, 1);
            if (!this.offsetCaptured) {
                this.offsetX = this.graphics.getTransform().getElements()[4] - this.originX;
                this.offsetY = this.graphics.getTransform().getElements()[5] - this.originY;
                this.offsetCaptured = true;
            }

            this.graphics.translateTransform(-this.offsetX, -this.offsetY, 1);
        } else {
            this.appliedMatrix = null;
            this.graphics.setTransform(new TransformMatrix(this.getMeasuredWidth() / 576.0F, 0.0F, 0.0F, this.getMeasuredHeight() / 576.0F, 0.0F, 0.0F));
        }

        this.resetPosition();
    }

    @Override
    public void drawShape(final GraphicsPath path, final LineFormat2 lineFormat, LayoutNode layout) {
        TransformablePaint drawing = null;
        Pen pen = null;

        try {
            if (layout != null && layout.getMode() != 0) {
                boolean useFill = false;
                if (TypeUtil.isInstance(layout, ShapeFill.class)) {
                    final PictureProperties fill = TypeUtil.cast(layout, ShapeFill.class).getSourceFill();
                    useFill = fill != null && layout.getClipPath().isEnabled() && PageCacheEntry.isBlank(fill.getFillFormat().getImageData());
                }

                if (!TypeUtil.isInstance(layout, ShapeFill.class) || !TypeUtil.cast(layout, ShapeFill.class).hasMetafile() || !useFill) {
                    drawing = ShapeRenderer3.createDrawing(layout, this);
                    if (TypeUtil.isInstance(drawing, TextureBrush.class) && TypeUtil.isInstance(layout, PatternFill2.class) && TypeUtil.cast(layout, PatternFill2.class).getPatternIndex() != -1) {
                        final float[] elements = graphics.getTransform().getElements();
                        TransformMatrix matrix = new TransformMatrix(elements[0], elements[1], elements[2], elements[3], 0.0F, 0.0F);
                        if (!matrix.isIdentity() && matrix.isNonSingular()) {
                            matrix.invert();
                            TextureBrush textureBrush = (TextureBrush) drawing;
                            textureBrush.multiplyTransform(matrix, 0);
                        }
                    }

                    this.graphics.fillPath(drawing, path);
                } else {
                    final ShapeFill shape = (ShapeFill) layout;
                    final ColorMatrix2 savedState = this.graphics.getColorMatrix();
                    if (shape.getColorid() != null) {
                        this.graphics.setColorMatrix(new ColorMatrix2(shape.getColorid()));
                    }

                    ImageUtils.renderPageToPage(this.graphics, shape.getMetafileBytes(), shape.getScale().copy());
                    this.graphics.setColorMatrix(savedState);
                }
            }

            if (lineFormat != null && lineFormat.isVisible()) {
                if (lineFormat.getWidth() > 3.0) {
                    path.flatten();
                }

                pen = lineFormat.toLine();
                boolean hasInk = lineFormat.getStartArrowType() == 0 && lineFormat.getEndArrowType() == 0 || this.hasInk(path);
                if (hasInk) {
                    PathStroker.draw(this.graphics, pen, path);
                } else {
                    this.drawWithSides(path, lineFormat, pen);
                }
            }
        } finally {
            if (drawing != null) {
                drawing.dispose();
            }

            if (pen != null) {
                pen.dispose();
            }

        }
    }

    private void drawWithSides(final GraphicsPath path, final LineFormat2 lineFormat, final Pen pen) {
        GraphicsPath startCap = null;
        GraphicsPath endCap = null;
        final GraphicsPath[] startHolder = new GraphicsPath[]{startCap};
        final GraphicsPath[] endHolder = new GraphicsPath[]{endCap};
        final GraphicsPath bodyPath = this.splitArrowheads(path, lineFormat, startHolder, endHolder);
        startCap = startHolder[0];
        endCap = endHolder[0];
        if (startCap != null) {
            pen.setCustomStartCap(new ArrowStrokeCap(0.0F, 0.0F));
            pen.setStartCap(0);
            this.drawEdge(startCap, lineFormat.getStartArrowType(), pen);
        }

        if (endCap != null) {
            pen.setCustomEndCap(new ArrowStrokeCap(0.0F, 0.0F));
            pen.setEndCap(0);
            this.drawEdge(endCap, lineFormat.getEndArrowType(), pen);
        }

        PathStroker.draw(this.graphics, pen, bodyPath);
    }

    private void drawEdge(final GraphicsPath path, final byte arrowType, final Pen pen) {
        if (arrowType == 5) {
            pen.setStartCap(2);
            pen.setEndCap(2);
            pen.setDashStyle(0);
            pen.setLineJoin(0);
            PathStroker.draw(this.graphics, pen, path);
        } else {
            this.graphics.fillPath(pen.getBrush(), path);
        }

    }

    @Override
    public void drawImage(final PixelFormats format, final int x, final int y) {
        this.graphics.drawImage(format, x, y);
    }

    @Override
    public void drawImage(final PixelFormats format, final int x, final int y, final int width, final int height) {
        this.graphics.drawImage(format, x, y, width, height);
    }

    @Override
    public void drawImage(final PixelFormats format, final float x, final float y, final float width, final float height) {
        this.graphics.drawImage(format, x, y, width, height);
    }

    @Override
    public void drawImage(final ImageData image, final RectangleF2 src, final RectangleF2 dest, final ContextBounds imageAttr) {
        final PixelFormats pixels = ((CachedImage) image).parseInfo();

        try {
            this.graphics.drawImage(pixels, src.copy(), dest.copy(), 2);
        } finally {
            if (pixels != null) {
                pixels.dispose();
            }

        }
    }

    @Override
    public void drawText(final String text, final RectangleF2 bounds, final TextRunProperties props) {
        if (StringUtil.isEmpty(text)) {
            return;
        }
        if (props.getFontWeight() != 1) {
            renderText(text, bounds.copy(), props, props.getOrCreateFont());
        } else {
            renderTextDirect(text, bounds.copy(), props);
        }
    }

    private void drawTextGlyphs(final GraphicsPath path, final String text, final FontFamily2 family, final int index, final float fontSize, final TextRunProperties props, final FloatPoint origin, final float[] offsets) {
        if (offsets == null) {
            path.addString(text, family, index, fontSize, origin.copy(), this.paint);
        } else {
            if (text.length() != offsets.length) {
                throw new ImageFormatException();
            }

            for (int i = 0; i < offsets.length; ++i) {
                path.addString(CharUtils.charToString(text.charAt(i)), family, index, fontSize, new FloatPoint(offsets[i], origin.getY()).copy(), this.paint);
            }
        }

    }

    private void drawTextRun(final GraphicsPath path, final String text, final FontFamily2 family, final int index, final float fontSize, final TextRunProperties props, final FloatPoint origin) {
        this.drawTextGlyphs(path, text, family, index, fontSize, props, origin.copy(), null);
    }

    @Override
    void renderText(final String text, final RectangleF2 bounds, final TextRunProperties props, final FontSpec2 font) {
        boolean singlePath = true;
        String textToUse = text;
        if (text.length() > 2 && (text.charAt(0) == 8237 || text.charAt(0) == 8235) && text.charAt(text.length() - 1) == 8236) {
            singlePath = false;
            // Drop directional override marks and joiners, then reverse the text elements.
            final MutableString sb = new MutableString();
            int index = 0;

            while (index < text.length()) {
                if (text.charAt(index) != 8205 && text.charAt(index) != 8237 && text.charAt(index) != 8238 && text.charAt(index) != 8236 && text.charAt(index) != 8236) {
                    index++;
                    continue;
                }
                for (int i = 0; i < text.length(); ++i) {
                    if (text.charAt(i) != 8205 && text.charAt(i) != 8237 && text.charAt(i) != 8238 && text.charAt(i) != 8236 && text.charAt(i) != 8236) {
                        sb.append(text.charAt(i));
                    }
                }

                textToUse = sb.toString();
                break;
            }

            final MutableString sb2 = new MutableString();
            for (BidiIterator it = BidiUtils.getTextElements(textToUse); it.hasNext(); ) {
                sb2.insert(0, (String) it.next());
            }
            textToUse = sb2.toString();
        }

        final FontValue metrics = font.getMetrics();
        int styleFlags = metrics.getStyleFlags();
        final FontFamily2 family = metrics.getFamily();
        float fontSize = props.getFontSize();

        textToUse = textToUse.replaceAll("\u000B", "");
        final TransformablePaint fillPaint;
        if (props.getLayout() != null) {
            fillPaint = ShapeRenderer3.createDefaultDrawing(props.getLayout());
        } else {
            fillPaint = CachedStyles.getTertiaryCache();
        }

        int fontPixels = TypeUtil.toInt(72.0F / ImageUtils.computeFontSize(this.sourceWidth, this.sourceHeight) * 72.0F, 13);
        if (fontPixels < 72 && font.isEmbedded()) {
            fontPixels = TypeUtil.toInt(fontPixels * (fontPixels / 72.0F), 13);
        }

        Pen outline = null;
        if (props.getEffectLayout() != null) {
            if (props.getEffectLayout().isVisible()) {
                outline = props.getEffectLayout().toLine();
                if (fontSize <= 18.0F) {
                    final float widthScale = this.getMeasuredWidth() / 576.0F;
                    final float heightScale = this.getMeasuredHeight() / 576.0F;
                    final float maxScale = widthScale > heightScale ? widthScale : heightScale;
                    if (outline.getWidth() >= 1.0F && maxScale >= 1.0F) {
                        outline.setWidth(outline.getWidth() * 0.8F);
                    }
                }
            } else {
                outline = props.getEffectLayout().toLine(fontPixels);
            }
        }

        final float ascent = (float) family.getCellAscent(styleFlags) / family.getLineSpacing(styleFlags) * metrics.getHeightFor(this.graphics);
        final FloatPoint origin = bounds.getLocation().copy();
        bounds.setY(bounds.getY() - (ascent + fontSize * props.getSpacing() / 100.0F));
        if (props.getSpacing() != 0) {
            fontSize *= 0.66F;
        }

        final FloatPoint textOrigin = bounds.getLocation().copy();
        GraphicsPath path = new GraphicsPath(1);
        if (textToUse.length() > 0 && (MathUtils.absFloat(props.getAscent()) > 0.005 || !FloatUtil.isNaN(props.getExplicitLineHeight()))
                || this.isArabicRun(props) && CharClass.getScriptClass(textToUse.charAt(0)) != 2) {
            singlePath = false;
            final MutableString buffer = new MutableString();
            int glyphIndex = 0;
            final int[] start = new int[]{0};
            final int[] end = new int[]{0};
            this.findTrimmedBounds(textToUse, start, end);
            int from = start[0];
            final int to = end[0];
            if (CharClass.getBidiClass(textToUse.charAt(0)) == 2) {
                final MutableString reversed = new MutableString();
                final BidiIterator it = BidiUtils.getTextElements(textToUse);
                final ItemList list = new ItemList<String>();

                while (it.hasNext()) {
                    list.addItem((String) it.next());
                }

                list.reverse();
                final Iterator iterator = list.iterateItems();

                try {
                    while (iterator.hasNext()) {
                        reversed.append((String) iterator.next());
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                textToUse = reversed.toString();
            }

            do {
                if ((from == to || !CharClass.isCombining(textToUse.charAt(from))) && buffer.getLength() > 0) {
                    final String segment = buffer.toString();
                    buffer.remove(0, buffer.getLength());
                    if (props.getGlyphOffsets() != null) {
                        final float[] offsets = new float[segment.length()];
                        SystemArray.copy(SystemArray.wrap(props.getGlyphOffsets()), glyphIndex, SystemArray.wrap(offsets), 0, segment.length());
                        this.drawTextGlyphs(path, segment, family, styleFlags, fontSize, props, textOrigin.copy(), offsets);
                        glyphIndex += segment.length();
                    } else {
                        this.drawTextRun(path, segment, family, styleFlags, fontSize, props, textOrigin.copy());
                        textOrigin.setX(textOrigin.getX() + this.measureText(segment, props).getWidth());
                    }
                }

                if (from < to) {
                    if (CharClass.getJoiningType(textToUse.charAt(from)) == 4) {
                        buffer.append('\u200d');
                        buffer.append(textToUse.charAt(from++));
                        buffer.append('\u200d');
                    } else if (CharUtils.isHighSurrogate(textToUse.charAt(from))) {
                        final char[] atom = new char[2];
                        atom[0] = textToUse.charAt(from);
                        ++from;
                        atom[1] = textToUse.charAt(from);
                        buffer.append(atom);
                        ++from;
                    } else {
                        buffer.append(textToUse.charAt(from++));
                    }
                }
            } while (buffer.getLength() > 0);
        } else {
            this.drawTextGlyphs(path, textToUse, family, styleFlags, fontSize, props, textOrigin.copy(), props.getGlyphOffsets());
        }

        this.drawEffects(path, origin.copy(), fillPaint, outline, font, props, this.graphics);
        final Rectangle2 fontBounds = font.getFontFile().getFontData().getHeader().getBoundingBox(72);
        final float limit = props.getTypeCode() == 4 ? 15.0F : 17.0F;
        TransformMatrix savedMatrix;
        if (singlePath && TypeUtil.isInstance(fillPaint, SolidBrush2.class) && fontBounds.getWidth() < 300 && fontSize < limit) {
            this.graphics.setTextRenderingHint(3);
            path.reset();
            if (font.isEmbedded()) {
                styleFlags |= 1;
            }

            if (this.graphics.getTransform().getElements()[0] > 0.0F && this.graphics.getTransform().getElements()[3] > 0.0F && this.graphics.getTransform().getElements()[1] == 0.0F && this.graphics.getTransform().getElements()[2] == 0.0F && font.isEmbedded()) {
                final FontValue scaledFont = FontValue.create(family, metrics.getSize() * MathUtils.minFloat(this.graphics.getTransform().getElements()[0], this.graphics.getTransform().getElements()[3]), styleFlags);
                savedMatrix = this.graphics.getTransform();
                this.graphics.resetTransform();
                this.graphics.setTransform(new TransformMatrix(1.0F, savedMatrix.getElements()[1], savedMatrix.getElements()[2], 1.0F, savedMatrix.getOffsetX(), savedMatrix.getOffsetY()));
                int index = 0;

                for (BidiIterator it = BidiUtils.getTextElements(textToUse); it.hasNext(); ++index) {
                    final String unit = (String) it.next();
                    final String unitText = StringUtil.substring(textToUse, index, 1);
                    if (props.getGlyphOffsets() != null) {
                        final float[] offsets = new float[unitText.length()];
                        SystemArray.copy(SystemArray.wrap(props.getGlyphOffsets()), index, SystemArray.wrap(offsets), 0, 1);
                        final FloatPoint glyphPos = new FloatPoint(offsets[0] * savedMatrix.getElements()[0], textOrigin.getY() * savedMatrix.getElements()[3]);
                        this.drawTextGlyphs(path, it.getTextElement(), family, styleFlags, fontSize, props, glyphPos.copy(), offsets);
                        this.graphics.drawString(it.getTextElement(), scaledFont, fillPaint, glyphPos.copy(), this.paint);
                    } else {
                        this.drawTextRun(path, it.getTextElement(), family, styleFlags, fontSize, props, textOrigin.copy());
                        this.graphics.drawString(it.getTextElement(), scaledFont, fillPaint, new FloatPoint(textOrigin.getX() * savedMatrix.getElements()[0], textOrigin.getY() * savedMatrix.getElements()[3]), this.paint);
                        textOrigin.setX(textOrigin.getX() + this.measureText(unitText, props).getWidth());
                    }
                }

                this.graphics.setTransform(savedMatrix);
            } else {
                final FontValue plainFont = FontValue.create(family, metrics.getSize(), styleFlags);
                this.drawTextGlyphs(path, textToUse, family, styleFlags, fontSize, props, textOrigin.copy(), props.getGlyphOffsets());
                if (props.getGlyphOffsets() == null) {
                    this.graphics.drawString(textToUse, plainFont, fillPaint, textOrigin.copy(), this.paint);
                } else {
                    this.graphics.fillPath(fillPaint, path);
                }
            }

            this.graphics.setTextRenderingHint(4);
        } else {
            this.graphics.fillPath(fillPaint, path);
            if (font.isEmbedded()) {
                final Pen boldPen = new Pen(fillPaint, font.getSize() * 0.02F);

                try {
                    this.graphics.drawPath(boldPen, path);
                } finally {
                    if (boldPen != null) {
                        boldPen.dispose();
                    }

                }
            }

            this.drawBackgroundEffects(path, origin.copy(), fillPaint, outline, font, props, this.graphics);
        }

        if (outline != null) {
            this.graphics.drawPath(outline, path);
        }

        path.dispose();
        fillPaint.dispose();
        if (outline != null) {
            outline.dispose();
        }

    }

    private boolean isArabicRun(final TextRunProperties props) {
        String language = "en-US";
        if (props.styleSource != null && props.styleSource.getLanguage() != null) {
            language = props.styleSource.getLanguage();
        }

        return props.styleSource != null && props.getFontSizeHalfPoints() < props.styleSource.getSizeThreshold() && !"Arab".equals(FontScheme.getScript(language)) && !props.styleSource.isComplexScript();
    }

    private void drawEffects(final GraphicsPath path, final FloatPoint origin, final TransformablePaint fillPaint, final Pen outline, final FontSpec2 font, final TextRunProperties props, final Graphics2 g) {
        if (props.hasShadow() || props.hasBorder() || props.hasPaint() || props.isRendering()) {
            if (props.hasShadow()) {
                if (props.shadowEffect != null) {
                    (new GlowRenderer2(props.shadowEffect)).renderGlow(this, path, props);
                }

                if (props.glowEffect != null) {
                    (new GlowRenderer(props.glowEffect)).drawGlowLayer(this, path, props.getLayout(), null);
                }
            }

            if (props.hasBorder()) {
                (new BorderRenderer(props.border)).render(this, path, props, origin.copy());
            }

            if (props.hasPaint()) {
                this.drawLayer(props.secondaryPaint, path, fillPaint, outline, font, props, g);
                this.drawLayer(props.primaryPaint, path, fillPaint, outline, font, props, g);
            }

            if (props.isRendering()) {
                this.drawOutline(path, fillPaint, props.getPrimaryColor().duplicate(), props.getFontSize(), g);
            }

        }
    }

    private void drawLayer(final NumericStyleReader reader, final GraphicsPath path, final TransformablePaint fillPaint, final Pen outline, final FontSpec2 font, final TextRunProperties props, final Graphics2 g) {
        if (reader == null) {
            return;
        }
        final float fontSize = props.getFontSize();
        final EffectRenderer renderer = new EffectRenderer(reader);
        if (reader.getOpacity() > 2.0 && (!(fontSize <= 18.0F) || !(reader.getOpacity() < 4.0))) {
            renderer.render(this, path, props);
        } else {
            final GraphicsPath copy = TypeUtil.cast(path.deepClone(), GraphicsPath.class);

            try {
                copy.transform(renderer.buildTransform(props, copy.getBounds().copy(), fontSize, true));
                boolean filled = false;
                if (fillPaint != null) {
                    final SolidBrush2 existing = TypeUtil.cast(fillPaint, SolidBrush2.class);
                    final ArgbColor color = ((ScaledTransform) reader).getStyleId().duplicate();
                    if (existing != null) {
                        TextLayoutHelper2.mixColorChannel(((ScaledTransform) reader).getStyleId().duplicate(), existing.getColor().getAlpha()).copyTo(color);
                    }

                    final SolidBrush2 brush = new SolidBrush2(color.duplicate());

                    try {
                        if (font.isEmbedded()) {
                            final Pen boldPen = new Pen(brush, font.getSize() * 0.02F);

                            try {
                                g.drawPath(boldPen, copy);
                            } finally {
                                if (boldPen != null) {
                                    boldPen.dispose();
                                }

                            }
                        }

                        if (existing != null) {
                            if ((existing.getColor().getAlpha() & 255) > 0) {
                                g.fillPath(brush, copy);
                            }
                        } else {
                            g.fillPath(brush, copy);
                        }

                        filled = true;
                    } finally {
                        if (brush != null) {
                            brush.dispose();
                        }

                    }
                }

                if (outline != null && outline.getWidth() > 0.0F) {
                    final ArgbColor outlineColor = ((ScaledTransform) reader).getStyleId().duplicate();
                    if (outline.getBrushType() == 0) {
                        TextLayoutHelper2.mixColorChannel(((ScaledTransform) reader).getStyleId().duplicate(), outline.getColor().getAlpha()).copyTo(outlineColor);
                    }

                    if (filled && (outlineColor.getAlpha() & 255) <= 200) {
                        this.adjustColor(outlineColor.duplicate()).copyTo(outlineColor);
                    }

                    final Pen outlinePen = new Pen(outlineColor.duplicate(), outline.getWidth());

                    try {
                        g.drawPath(outlinePen, copy);
                    } finally {
                        if (outlinePen != null) {
                            outlinePen.dispose();
                        }

                    }
                }
            } finally {
                if (copy != null) {
                    copy.dispose();
                }

            }

        }
    }

    private void drawOutline(final GraphicsPath path, final TransformablePaint drawing, final ArgbColor color, final float scale, final Graphics2 g) {
        if (path == null) {
            return;
        }

        final GraphicsPath copy = TypeUtil.cast(path.deepClone(), GraphicsPath.class);
        final FloatPoint offset = this.getDirection().copy();
        final TransformMatrix shift = new TransformMatrix();
        shift.translate(offset.getX() * scale / 15.0F, offset.getY() * scale / 15.0F);
        copy.transform(shift);
        final ArgbColor shadowColor = this.adjustColor(color.duplicate()).duplicate();
        final SolidBrush2 brush = new SolidBrush2(shadowColor.duplicate());
        try {
            final SolidBrush2 existing = TypeUtil.cast(drawing, SolidBrush2.class);
            if (existing != null && (existing.getColor().getAlpha() & 255) > 0) {
                g.fillPath(brush, copy);
            }
        } finally {
            if (brush != null) {
                brush.dispose();
            }
        }
    }

    private void drawBackgroundEffects(final GraphicsPath path, final FloatPoint origin, final TransformablePaint fillPaint, final Pen outline, final FontSpec2 font, final TextRunProperties props, final Graphics2 g) {
        if (!props.hasReflection()) {
            return;
        }
        new ReflectionRenderer(props.reflection).render(this, path, props);
    }

    @Override
    RectangleF2 getSurface() {
        return this.graphics.getClipBounds();
    }

    @Override
    void setSurface(final RectangleF2 rect) {
        this.graphics.setClip(rect.copy());
    }

    private void findTrimmedBounds(final String text, final int[] start, final int[] end) {
        start[0] = 0;
        end[0] = text.length();
        if (text.charAt(0) == 8237) {
            start[0]++;
        }

        if (text.charAt(text.length() - 1) == 8236) {
            end[0]--;
        }

    }
}
