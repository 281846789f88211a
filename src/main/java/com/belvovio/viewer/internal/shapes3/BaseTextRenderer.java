/*
 * Provides the shared base for renderers that draw onto a Graphics2 surface they either create or
 * borrow, keeping a current transform plus a push/pop stack, measuring text runs, splitting mixed
 * CJK text into separately drawn segments and trimming polylines to make room for arrow heads.
 * Every transform change (applyTransform, popTransform, offsetTransform) ends in setTransform,
 * which hands the new matrix to the subclass through initPaths. measureString feeds
 * drawTextSegments, which moves its bounds right by each run's measured width. With a borrowed
 * Graphics2, the constructor saves the surface's transform so dispose can put it back before
 * freeing owned resources.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.NodeStack;
import com.belvovio.viewer.internal.c.a.s.c.css2.CharClass;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.core.common.shapes3.platform.css2.ImageUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.SharedLock;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransformUtil;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.core.common.shapes3.platform.drawing8.RasterImage;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.shaping.ShapingSession;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

// Base class for renderers that draw shapes, text and images
abstract class BaseTextRenderer implements Disposable {
    /**
     * Current transform. Replaced, never mutated in place, by setTransform; getTransform hands out
     * copies.
     */
    private Matrix2 transform;
    private RenderOptions clip;
    /**
     * Cached unit direction vector for getDirection. A value of (0,0) means "not computed yet",
     * which is why resetPosition zeroes it.
     */
    private FloatPoint currentPoint = new FloatPoint();
    /**
     * Bitmap backing the surface. With a borrowed Graphics2 it is only sized to the clip bounds;
     * ownsSize says whether disposeResources frees it.
     */
    protected RasterBitmap canvasSize;
    protected Graphics2 graphics;
    /**
     * True only when the bitmap constructor created the Graphics2 itself. A borrowed surface is
     * neither disposed here nor restored by restoreState unless this is false.
     */
    protected final boolean ownsGraphics;
    protected boolean ownsSize;
    protected final StringFormat2 paint;
    /**
     * Holds earlier transforms for popTransform. Both constructors seed it with an identity
     * matrix, so the bottom entry is identity even when the borrowed surface had another
     * transform.
     */
    protected final NodeStack<Matrix2> transformStack = new NodeStack<Matrix2>(3);
    /**
     * Copy of a borrowed surface's transform, taken at construction and written back by
     * restoreState.
     */
    protected TransformMatrix savedState;
    private boolean disposed;

    abstract RectangleF2 getSurface();

    abstract void addClipRect(RectangleF2 bounds);

    /**
     * A null bitmap makes the renderer create and own a 32×32 one; a supplied bitmap is used but
     * not disposed. Either way the bitmap's resolution is set to 96 before the Graphics2 is
     * created on it.
     */
    protected BaseTextRenderer(RasterBitmap original) {
        currentPoint = new FloatPoint(0.0f, 0.0f);
        this.paint = new StringFormat2(StringFormat2.getGenericTypographic());
        this.paint.setFormatFlags(this.paint.getFormatFlags() | 2048);
        if (original != null) {
            this.canvasSize = original;
            ownsSize = false;
        } else {
            this.canvasSize = new RasterBitmap(32, 32);
            ownsSize = true;
        }
        this.canvasSize.setResolution(96.0f, 96.0f);

        this.graphics = Graphics2.create(this.canvasSize);
        this.transformStack.push(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f));
        this.transform = new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);
        this.graphics.setHint(6);
        this.graphics.setQuality(4);
        this.graphics.setMode(4);
        this.graphics.setCompositeMode(4);
        ownsGraphics = true;
    }

    /**
     * Wraps an existing surface without owning it. The current transform starts as the surface's
     * own matrix (six floats: four linear terms, then the two offsets). An owned bitmap sized to
     * the surface's clip bounds is still created, so getCanvasSize is never null here.
     */
    protected BaseTextRenderer(Graphics2 graphics) {
        currentPoint = new FloatPoint(0.0f, 0.0f);
        this.paint = new StringFormat2(StringFormat2.getGenericTypographic());
        this.paint.setFormatFlags(this.paint.getFormatFlags() | 2048);
        this.graphics = graphics;
        savedState = graphics.getTransform().copy();
        transformStack.push(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f));
        float[] v = graphics.getTransform().toFloatArray();
        this.transform = new Matrix2(v[0], v[1], v[2], v[3], v[4], v[5]);

        this.graphics.setHint(6);
        this.graphics.setQuality(4);
        this.graphics.setMode(4);
        this.graphics.setCompositeMode(4);

        canvasSize = new RasterBitmap(
                TypeUtil.toInt(Float.valueOf(graphics.getClipBounds().getWidth()), 13),
                TypeUtil.toInt(Float.valueOf(graphics.getClipBounds().getHeight()), 13));
        ownsSize = true;

        ownsGraphics = false;
    }

    public final RenderOptions getClip() {
        return this.clip;
    }

    public final void setClip(RenderOptions value) {
        this.clip = value;
    }

    /**
     * Returns a copy, so callers can edit the result (as offsetTransform does) without changing
     * the renderer until they pass it back.
     */
    public final Matrix2 getTransform() {
        return this.transform != null ? this.transform.copy() : null;
    }

    /**
     * A null value becomes a default Matrix2 instead of being stored. initPaths runs on every
     * call, so subclasses always see the new matrix.
     */
    public final void setTransform(Matrix2 value) {
        if (value == null) value = new Matrix2();
        this.transform = value;
        initPaths(value);
    }

    public final void concatTransform(Matrix2 m) {
        applyTransform(m, true);
    }

    /**
     * Pushes the current transform before changing it, so each applyTransform must be matched by
     * one popTransform. With concat the given matrix is combined onto the current one through
     * TransformMatrix; otherwise it replaces the current one outright.
     */
    public final void applyTransform(Matrix2 transform, boolean concat) {
        this.transformStack.push(this.transform);
        if (concat) {
            TransformMatrix addendMatrix = TransformUtil.toTransformMatrix(transform);
            TransformMatrix myMatrix = TransformUtil.toTransformMatrix(this.transform);
            myMatrix.concatenateMatrix(addendMatrix);
            this.setTransform(TransformUtil.toMatrix(myMatrix));
        } else {
            this.setTransform(transform);
        }
    }

    /**
     * Restores the most recently pushed transform and returns that same instance, which is now
     * also the renderer's current transform.
     */
    public final Matrix2 popTransform() {
        Matrix2 ret = this.transformStack.pop();
        this.setTransform(ret);
        return ret;
    }

    protected abstract Matrix2 computeTransform();

    protected abstract void initPaths(Matrix2 value);

    /**
     * Translates a copy of the current transform and installs it. The location argument is passed
     * straight to Matrix2.translate; offset passes 0.
     */
    public void offsetTransform(float x, float y, int location) {
        Matrix2 matrix = this.getTransform();
        if (matrix != null) matrix.translate(x, y, location);
        this.setTransform(matrix);
    }

    public final void offset(float x, float y) {
        offsetTransform(x, y, 0);
    }

    /**
     * Clears the cached point so that getDirection computes it again.
     */
    protected void resetPosition() {
        this.currentPoint.setX(0.0f);
        this.currentPoint.setY(0.0f);
    }

    public abstract float getMeasuredWidth();

    public abstract float getMeasuredHeight();

    public abstract int getPixelWidth();

    public abstract int getPixelHeight();

    // ==== Primitive drawing methods ====
    public abstract void drawStyledShape(GraphicsPath shape, LineFormat2 line, DrawState shapeStyle);

    public abstract void drawTextureAt(RasterImage texture, int x, int y);

    public abstract void drawTextureRect(RasterImage texture, int left, int top, int width, int height);

    public abstract void drawTexture(RasterImage texture, float x, float y, float width, float height);

    /**
     * The path is disposed in finally even when drawStyledShape throws. The bounds are copied
     * before being added so the path never shares the caller's rectangle. The three rectangle
     * helpers below follow the same pattern.
     */
    public void drawBounds(RectangleF2 bounds, LineFormat2 line, DrawState shapeStyle) {
        GraphicsPath path = null;
        try {
            path = new GraphicsPath();
            path.addRectangle(bounds.copy());
            drawStyledShape(path, line, shapeStyle);
        } finally {
            if (path != null) path.dispose();
        }
    }

    public void drawRectangle(IntRect bounds, LineFormat2 line, DrawState shapeStyle) {
        GraphicsPath path = null;
        try {
            path = new GraphicsPath();
            path.addRectangle(bounds.copy());
            drawStyledShape(path, line, shapeStyle);
        } finally {
            if (path != null) path.dispose();
        }
    }

    public void drawRect(RectangleF2 bounds, LineFormat2 line, DrawState shapeStyle) {
        GraphicsPath path = null;
        try {
            path = new GraphicsPath();
            path.addRect(bounds.copy());
            drawStyledShape(path, line, shapeStyle);
        } finally {
            if (path != null) path.dispose();
        }
    }

    /**
     * Draws only the outline: the shape style is null, so drawStyledShape gets no fill state.
     */
    public void drawPolyline(LineFormat2 line, FloatPoint... points) {
        GraphicsPath path = null;
        try {
            path = new GraphicsPath();
            path.addPolyline(points);
            drawStyledShape(path, line, (DrawState) null);
        } finally {
            if (path != null) path.dispose();
        }
    }

    // ==== Text rendering methods ====
    public final SizeF2 measureString(String hostText, TextRunProperties props) {
        // Integer.MIN_VALUE means there is no preceding character, so kerning starts at the text's
        // first pair.
        return measureString(hostText, props.getOrCreateFont(), props, Integer.MIN_VALUE);
    }

    /**
     * Measures the width by adding up per-glyph advances after stripping the U+202D, U+202C and
     * U+202E direction controls and any skippable characters. Height is the font file's design
     * height. Empty text after stripping gives 0×0. prevCharCode, when non-negative, lets kerning
     * include the pair formed with the character before this run.
     */
    public final SizeF2 measureString(String hostText, FontSpec2 font, TextRunProperties props, int prevCharCode) {
        MutableString bareString = new MutableString();
        for (int i = 0; i < hostText.length(); i++) {
            char c = hostText.charAt(i);
            if (c != '\u202D' && c != '\u202C' && c != '\u202E' && !CharClass.isSkippable(c)) {
                bareString.appendChar(c);
            }
        }
        String text = bareString.toString();
        SizeF2 ret = new SizeF2(0.0f, 0.0f);
        if (text.length() > 0) {
            boolean reverseString = false;
            boolean enabledRegression = false;
            // Advances are measured at em size × 4/3; for example, an em size of 12 gives a scale
            // of 16.
            float scale = font.getMetrics().getEmSize() * 4.0f / 3.0f;
            ret.setHeight(font.getFontFile().getDesignHeight());
            // When font weight is 1 and the text starts with a CJK character, the font's own scale
            // is also applied and the text is reversed while it is measured. needsAdjust returns
            // false in this case, so no kerning is added.
            if (props.getFontWeight() == 1 && CharUtils.isCjkChar(text.charAt(0))) {
                scale = font.getMetrics().getEmSize() * font.getScale() * 4.0f / 3.0f;
                text = StringUtil.reverseForRtl(text);
                reverseString = true;
            }
            for (int i = 0; i < text.length(); i++) {
                int code = text.charAt(i);
                // Handle surrogate pair
                if (CharClass.isSurrogate(text.charAt(i))) {
                    code = CharUtils.toCodePoint(text.charAt(i), text.charAt(i + 1));
                    i++;
                    // Complex-script text is measured as a whole by the shaping session
                    if (text.length() > 2 && CharClass.isComplexScript(code)) {
                        ShapingSession shaper = new ShapingSession(graphics, this.paint);
                        try {
                            synchronized (SharedLock.getLock()) {
                                for (int tries = 0; tries < 3; tries++) {
                                    try {
                                        ret.setWidth(shaper.shapeText(text, font.getMetrics()).getWidth());
                                        i = text.length();
                                        break;
                                    } catch (RuntimeException err) {
                                        if (tries == 2) CommonUtil.ignoreException(err);
                                    }
                                }
                            }
                        } finally {
                            if (shaper != null) shaper.dispose();
                        }
                        if (i == text.length()) break;
                    }
                }
                float charWidth = font.getFontFile().getFontFace().measureChar(code, scale);
                // A zero advance for any glyph makes the font face flush once measuring is done.
                if (charWidth == 0.0f) enabledRegression = true;
                // Advances stay unrounded at large scales (45 and up) and for multi-character text
                // that contains a space at scales below 9. Otherwise each advance is rounded to
                // the nearest 1/8: 5.3 × 8 = 42.4 rounds to 42, adding 5.25.
                if (scale >= 45.0f || text.length() > 1 && StringUtil.containsText(text, " ") && scale < 9.0f) {
                    ret.setWidth(ret.getWidth() + charWidth);
                    continue;
                }
                ret.setWidth(ret.getWidth() + (float) MathUtils.roundHalfEven(charWidth * 8.0f) / 8.0f);
            }
            if (needsAdjust(props, scale, font.getFontFile().getFontFace(), text)) {
                ret.setWidth(ret.getWidth() + (float) computeKerning(font.getFontFile().getFontFace(), scale, text, prevCharCode));
            }
            if (enabledRegression) {
                font.getFontFile().getFontFace().flush();
            }
            if (reverseString) {
                text = StringUtil.reverseBack(text);
            }
            // A non-trivial ascent value or an explicit line height switches to per-character
            // sizing over the non-space characters. The explicit height replaces the width as
            // height × count, then ascent × count is added. With 3 such characters, height 10 and
            // ascent 1, the width becomes 33.
            if (MathUtils.absFloat(props.getAscent()) > 0.005 || !FloatUtil.isNaN(props.getExplicitLineHeight())) {
                int characters = 0;
                for (int i = 0; i < text.length(); ++i) {
                    if (!CharClass.isSpaceChar(text.charAt(i))) {
                        characters += 1;
                    }
                }
                if (!FloatUtil.isNaN(props.getExplicitLineHeight())) ret.setWidth(props.getExplicitLineHeight() * characters);
                ret.setWidth(ret.getWidth() + (characters * props.getAscent()));
            }
        }
        return ret;
    }

    /**
     * Decides whether kerning is added. Single characters never qualify. Neither does the bold-CJK
     * case, nor text with a space when the face lacks a space glyph or the ascent value is
     * non-zero. Otherwise the answer is true only when the style has a positive word spacing not
     * above em and the first character's script class is not 2.
     */
    private static boolean needsAdjust(TextRunProperties props, float em, FontFace fontFace, String text) {
        if (text.length() <= 1) {
            return false;
        }
        fontFace.ensureLoaded();
        boolean sharperFormat = CharClass.getScriptClass(text.charAt(0)) == 2;
        TextStyle3 style = props.style;
        boolean minspacing = style != null && em >= style.getWordSpacing() && !sharperFormat
                && style.getWordSpacing() > 0.0f;
        if (props.getFontWeight() == 1 && CharUtils.isCjkChar(text.charAt(0))) {
            return false;
        }
        if (StringUtil.containsText(text, " ") && (!fontFace.hasSpaceGlyph() || props.getAscent() != 0.0f)) {
            return false;
        }
        return minspacing && fontFace.getKerningTable() != null || minspacing;
    }

    /**
     * Adds up the face's kerning for each pair of adjacent glyphs, scaled from font units to the
     * measuring scale: a pair value of k units adds k / unitsPerEm × scale. A face without a
     * kerning table, or a null face, gives 0. Surrogate pairs are first combined into one code
     * point.
     */
    private double computeKerning(FontFace fontFace, double scale, String hostText, int prevCharCode) {
        double length = 0.0;
        if (fontFace != null && fontFace.getKerningTable() != null) {
            // A negative prevCharCode leaves prev at the sentinel, so the first character's glyph
            // only starts the chain and adds nothing.
            int prev = prevCharCode < 0 ? Integer.MIN_VALUE : fontFace.getCharMap().getGlyph(prevCharCode).getIndex();
            for (int i = 0; i < hostText.length(); ++i) {
                int c = hostText.charAt(i);
                if (CharClass.isSurrogate(hostText.charAt(i))) {
                    c = CharUtils.toCodePoint(hostText.charAt(i), hostText.charAt(i + 1));
                    ++i;
                }
                int current = fontFace.getCharMap().getGlyph(c).getIndex();
                if (prev != Integer.MIN_VALUE) {
                    length += fontFace.getKerning(prev & 0xFFFFFFFFL, current & 0xFFFFFFFFL) / fontFace.getUnitsPerEm() * scale;
                }
                prev = current;
            }
        }
        return length;
    }

    public abstract void drawText(String text, RectangleF2 bounds, TextRunProperties props);

    void drawTextRun(String text, RectangleF2 bounds, TextRunProperties props, FontSpec2 font) {

    }

    /**
     * Splits text into maximal runs of CJK and non-CJK characters and draws each run with
     * drawTextRun. For example, "ab漢字c" gives "ab", "漢字" and "c". CJK runs are passed through
     * reverseRtlRun and use properties whose font size is multiplied by the font's scale (when
     * that scale is not NaN). Other runs use the caller's properties and font. The caller's bounds
     * are shifted in place; each run gets its own copy.
     */
    protected final void drawTextSegments(String text, RectangleF2 bounds, TextRunProperties props) {
        FontSpec2 font = props.getOrCreateFont();
        TextRunProperties p = null;
        FontSpec2 f = null;
        if (!FloatUtil.isNaN(font.getScale())) {
            p = props.withFontSize(props.getFontSize() * font.getScale());
        } else {
            p = props.copyTyped();
        }
        f = p.getOrCreateFont();

        MutableString segment = new MutableString(text.length());
        boolean isCjkSegment = isCjkAt(text, 0);
        for (int i = 0; i < text.length(); ) {
            do {
                segment.appendChar(text.charAt(i++));
            } while (i < text.length() && isCjkSegment == isCjkAt(text, i));
            String toDraw;
            TextRunProperties properties;
            FontSpec2 fnt;
            if (isCjkSegment) {
                toDraw = StringUtil.reverseRtlRun(segment.toString());
                properties = p;
                fnt = f;
            } else {
                toDraw = segment.toString();
                properties = props;
                fnt = font;
            }
            this.drawTextRun(toDraw, bounds.copy(), properties, fnt);
            // After every run except the last, the bounds move right by the run's measured width
            // so the next run starts where this one ended. The segment buffer is then cleared for
            // reuse.
            if (i < text.length()) {
                bounds.translate(this.measureString(toDraw, fnt, properties, Integer.MIN_VALUE).duplicate().getWidth(), 0.0f);
                isCjkSegment = isCjkAt(text, i);
                segment.remove(0, segment.getLength());
            }
        }
    }

    /**
     * Empty lifecycle hooks; subclasses override the events they need.
     */
    public void beginSlide(HyperlinkTarget target) {
    }

    public void onStart() {
    }

    public void beginGroup(HyperlinkTarget target) {}

    public void onFinish() {}

    public void onPageStart() {}

    public void onPageEnd() {}

    public void onBlockStart() {}

    public void onText(String text) {}

    public void onBlockEnd() {}

    public abstract void drawImageResource(ImageData data, RectangleF2 imageBounds, RectangleF2 originalBounds, ContextBounds contextBounds);

    /**
     * data must be a CachedImage, since the cast takes the original bounds from the image's own
     * bounds. Both rectangles are passed as copies.
     */
    public void drawImageObject(ImageData data, RectangleF2 bounds, ContextBounds context) {
        this.drawImageResource(data, bounds.copy(), RectangleF2.fromRect(((CachedImage) data).getBounds()).copy(), context);
    }

    /**
     * Flattens a copy of the shape into a polyline, builds the arrow paths and returns the
     * polyline rebuilt from the points that are left. The arrows come back through startPath[0]
     * and endPath[0], which stay null when the line has no arrow of that kind. Both arrays need at
     * least one slot. The base shape is not changed.
     */
    protected final GraphicsPath applyArrowHeads(GraphicsPath baseShape, LineFormat2 line, GraphicsPath[] startPath, GraphicsPath[] endPath) {
        GraphicsPath shapeCopy = new GraphicsPath(baseShape.getPoints(), baseShape.getPointTypes());
        shapeCopy.flatten();
        ItemList<FloatPoint> points = new ItemList<FloatPoint>(SystemArray.toGenericList(shapeCopy.getPoints()));
        startPath[0] = buildStartArrow(points, line);
        endPath[0] = buildEndArrow(points, line);
        shapeCopy.clear();
        shapeCopy.addPolyline(points.toArray(new FloatPoint[0]));
        return shapeCopy;
    }

    /**
     * buildArrowPath reports a length through the one-element array. Arrow type 0 means no arrow
     * and returns null.
     */
    private GraphicsPath buildStartArrow(ItemList<FloatPoint> points, LineFormat2 line) {
        if (line.getStartArrowType() != 0) {
            float length = 0.0f;
            float[] ls = new float[]{length};
            GraphicsPath arrowPath = LineFormat2.buildArrowPath(line.getStartArrowType(), line.getStartArrowLength(), line.getStartArrowWidth(), ls);
            length = ls[0];
            return applyArrowHead(points, arrowPath, line, line.getStartArrowType());
        }
        return null;
    }

    /**
     * The end arrow reuses the start-arrow logic by reversing the points, so index 0 is the line's
     * end. Reversing again afterwards restores the order, keeping any points that applyArrowHead
     * trimmed or moved.
     */
    private GraphicsPath buildEndArrow(ItemList<FloatPoint> points, LineFormat2 line) {
        GraphicsPath endArrowPath = null;
        if (line.getEndArrowType() != 0) {
            float length = 0.0f;
            float[] ls = new float[]{length};
            GraphicsPath arrowPath = LineFormat2.buildArrowPath(line.getEndArrowType(), line.getEndArrowLength(), line.getEndArrowWidth(), ls);
            length = ls[0];
            points.reverse();
            endArrowPath = applyArrowHead(points, arrowPath, line, line.getEndArrowType());
            points.reverse();
        }
        return endArrowPath;
    }

    /**
     * Needs at least two points. The room for the head is arrow height × line width − height / 2,
     * with line width raised to at least 2. For example, height 3 and width 1 give 3 × 2 − 1.5 =
     * 4.5. The first point is moved along the first segment so the stroke stops under the head,
     * and the head is placed at the original end point.
     */
    private GraphicsPath applyArrowHead(ItemList<FloatPoint> points, GraphicsPath arrowPath, LineFormat2 line, byte arrowType) {
        if (arrowPath == null) return null;
        FloatPoint currPoint = points.get_Item(0).copy();
        float currentLineWidth = (float) (line.getWidth() < 2.0 ? 2.0 : line.getWidth());
        float currentArrowWidth = arrowPath.getBounds42().getHeight();
        double adjustedArrowLength = currentArrowWidth * currentLineWidth - currentArrowWidth / 2.0f;
        double edge = MathUtils.sqrt(MathUtils.pow(MathUtils.absFloat(points.get_Item(1).getX() - currPoint.getX()), 2.0) + MathUtils.pow(MathUtils.absFloat(points.get_Item(1).getY() - currPoint.getY()), 2.0));
        // If the first segment is shorter than the head and there are more than three points,
        // leading points are dropped until one lies at least that far from the original end (or
        // only two points remain). The original end point is then put back in front, so the angle
        // is taken over a longer span.
        if (edge < adjustedArrowLength && points.size() > 3) {
            points.removeAt(0);
            for (; edge < adjustedArrowLength && points.size() > 2; edge = MathUtils.sqrt(MathUtils.pow(MathUtils.absFloat(points.get_Item(0).getX() - currPoint.getX()), 2.0) + MathUtils.pow(MathUtils.absFloat(points.get_Item(0).getY() - currPoint.getY()), 2.0))) {
                points.removeAt(0);
            }
            points.insertItem(0, currPoint.copy());
        }
        double t = MathUtils.atan2(points.get_Item(1).getY() - currPoint.getY(), points.get_Item(1).getX() - currPoint.getX());
        FloatPoint arrowPoint = points.get_Item(0).copy();
        // Type 1 pulls the line back by the full head length; every other type pulls it back by
        // just the line width.
        if (arrowType == 1) {
            arrowPoint.setX(arrowPoint.getX() + (float) (adjustedArrowLength * MathUtils.cos(t)));
            arrowPoint.setY(arrowPoint.getY() + (float) (adjustedArrowLength * MathUtils.sin(t)));
        } else {
            arrowPoint.setX(arrowPoint.getX() + (float) (currentLineWidth * MathUtils.cos(t)));
            arrowPoint.setY(arrowPoint.getY() + (float) (currentLineWidth * MathUtils.sin(t)));
        }
        points.removeAt(0);
        points.insertItem(0, arrowPoint.copy());
        // Scales the arrow by the line width, moves it to the original end point and rotates it
        // 90° plus the segment angle. A next point straight to the right gives t = 0, so a 90°
        // turn.
        TransformMatrix matrix = new TransformMatrix(currentLineWidth, 0.0f, 0.0f, currentLineWidth, currPoint.getX(), currPoint.getY());
        matrix.rotate10(90.0f);
        matrix.rotate10((float) (t * 180.0 / 3.141592653589793));
        arrowPath.transform(matrix);
        return arrowPath;
    }

    /**
     * Maps (1,1) through the inverse of computeTransform and normalises it. With identity this
     * gives (0.7071, 0.7071); a uniform scale of 2 halves the point but normalises to the same
     * vector. The result is cached until resetPosition zeroes it, and the cached instance itself
     * is returned.
     */
    final FloatPoint getDirection() {
        if (MathUtils.absFloat(this.currentPoint.getX()) + MathUtils.absFloat(this.currentPoint.getY()) < 1.0E-05) {
            Matrix2 temporary = TransformUtil.invert(this.computeTransform().copy());
            FloatPoint[] ps = new FloatPoint[]{new FloatPoint(1.0f, 1.0f)};
            TransformUtil.transformPoints(temporary, ps);
            double m = MathUtils.sqrt(ps[0].getX() * ps[0].getX() + ps[0].getY() * ps[0].getY());
            this.currentPoint = new FloatPoint((float) (ps[0].getX() / m), (float) (ps[0].getY() / m));
        }
        return this.currentPoint;
    }

    /**
     * Puts back the transform saved from a borrowed surface. It does nothing for an owned surface.
     */
    final void restoreState() {
        if (!ownsGraphics && savedState != null) graphics.restoreMatrix(savedState);
    }

    /**
     * Both constructors set mode 4, so this is true until setInverted(false) switches to mode 3.
     */
    final boolean isInverted() {
        return graphics.getMode() == 4;
    }

    final void setInverted(boolean value) {
        this.graphics.setMode(value ? 4 : 3);
    }

    /**
     * -128 masked with 255 is 0x80, so this returns true as soon as any point type has its top bit
     * set. An empty path gives false.
     */
    protected final boolean hasInk(GraphicsPath shape) {
        if (shape.getPointCount() != 0) {
            int bit = -128;
            for (byte type : shape.getPointTypes()) {
                if ((type & 255 & (bit & 255)) != 0) return true;
            }
        }
        return false;
    }

    /**
     * True only for a four-point shape with no outline whose fill context has kind 5, fill type 1,
     * non-negative bounds origin and no rotation. A missing context gives false.
     */
    protected static boolean needsFill(GraphicsPath shape, LineFormat2 line, ShapeFill fill) {
        if (fill.getContext() == null) {
            return false;
        }
        if (shape.getPointCount() == 4 && fill.getContext().kind == 5) {
            return line == null && fill.getFillType() == 1 && fill.getBounds().getX() >= 0.0f && fill.getBounds().getY() >= 0.0f && !fill.isRotated();
        }
        return false;
    }

    /**
     * Accepts an image only when it has data with non-empty bounds, a blank render context and raw
     * bytes in a recognised format. TIFF counts only when this renderer is an SvgSlideRenderer.
     */
    protected final boolean isValidImage(PictureData image) {
        if (image != null && image.getImageData() != null && !((CachedImage) image.getImageData()).getBounds().isEmpty()) {
            if (PageCacheEntry.isBlank(image.getRenderContext())) {
                byte[] data = ((CachedImage) image.getImageData()).getDataBytes();
                if (data == null) {
                    return false;
                }
                return ImageUtils.isPng(data) || ImageUtils.isJpeg(data) || ImageUtils.isGif(data)
                        || ImageUtils.isEmf(data) || ImageUtils.isWmf(data) || TypeUtil.isInstance(this, SvgSlideRenderer.class) && ImageUtils.isTiff(data);
            }
        }
        return false;
    }

    /**
     * The size reaches from the origin to the far edges (x + width, y + height), rounded to one
     * decimal and then to an integer.
     */
    protected static IntSize toIntSize(RectangleF2 rect) {
        int w = TypeUtil.toInt(MathUtils.roundWithMode(MathUtils.roundToDigitsWithMode(rect.getWidth() + rect.getX(), 1, (short) 1), (short) 1), 14);
        int h = TypeUtil.toInt(MathUtils.roundWithMode(MathUtils.roundToDigitsWithMode(rect.getHeight() + rect.getY(), 1, (short) 1), (short) 1), 14);
        return new IntSize(w, h);
    }

    /**
     * Only considered when the target is smaller than the brush image on either side. It then
     * holds for a special colour space with metafile code 5, or when the fill frame's size differs
     * from the bounds.
     */
    protected static boolean needsDownscale(ShapeFill fill, IntSize targetSize, TextureBrush textureBrush, RectangleF2 bounds) {
        if (targetSize.getWidth() < textureBrush.getImage().getWidth() || targetSize.getHeight() < textureBrush.getImage().getHeight()) {
            RasterImage image = fill.getFillFrame();
            if (ImageUtils.hasSpecialColorSpace(image) && fill.getMetafileCode() == 5) {
                return true;
            }
            return !CommonUtil.floatEquals(image.getWidth(), bounds.getWidth()) || !CommonUtil.floatEquals(image.getHeight(), bounds.getHeight());
        }
        return false;
    }

    /**
     * scale[0] reports the factor used. When the target × 2.35 is below the brush image on both
     * sides, the result is the target enlarged by 2.35 (100×100 against a 300×300 image gives
     * about 235×235). Otherwise it is the image's own size with factor 1.
     */
    protected static IntSize fitSize(IntSize linewidth, TextureBrush textureBrush, float[] scale) {
        float factor = 2.35f;
        scale[0] = 2.35f;
        if (!(linewidth.getWidth() * 2.35f >= textureBrush.getImage().getWidth()) && !(linewidth.getHeight() * 2.35f >= textureBrush.getImage().getHeight())) {
            return new IntSize(TypeUtil.toInt(Float.valueOf(linewidth.getWidth() * scale[0]), 13), TypeUtil.toInt(Float.valueOf(linewidth.getHeight() * scale[0]), 13));
        }
        scale[0] = 1.0f;
        return textureBrush.getImage().toSize();
    }

    /**
     * Multiplies the measured size by the family's ascent-to-line-spacing ratio at the font's line
     * height.
     */
    protected static float computeFontScale(FontSpec2 font, Graphics2 dc) {
        FontFamily2 ff = font.getMetrics().getFamily();
        return font.getMetrics().measureWith(dc) * ff.getAscent8(font.getLineHeight()) / ff.getLineSpacing(font.getLineHeight());
    }

    static ArgbColor fadeColor(ArgbColor rgb) {
        return fadeColor(rgb, 157);
    }

    /**
     * Scales alpha by (255 − threshold) / 255, keeping the colour channels. Opaque alpha 255 with
     * the default threshold 157 gives 98; a threshold of 0 leaves alpha unchanged and 255 makes it
     * transparent.
     */
    static ArgbColor fadeColor(ArgbColor rgb, int threshold) {

        int alpha = TypeUtil.toInt((rgb.getAlpha() & 255) / 255.0 * (255.0 - threshold) / 255.0 * 255.0, 14);
        return ArgbColor.fromArgb(alpha, rgb.getRed() & 255, rgb.getGreen() & 255, rgb.getBlue() & 255);
    }

    static boolean isCjkAt(String text, int index) {
        char c = text.charAt(index);
        return CharUtils.isPrintable(c) && CharUtils.isCjkChar(c);
    }

    public final RasterBitmap getCanvasSize() {
        return this.canvasSize;
    }

    public final Graphics2 getGraphics() {
        return this.graphics;
    }

    /**
     * Only the first call does anything. Owned graphics are freed on their own; the transform,
     * clip, cached direction, saved state, paint and stack are released only together with an
     * owned bitmap.
     */
    protected void disposeResources(boolean disposing) {
        if (!disposed) {
            if (disposing) {
                if (ownsGraphics) {
                    graphics.dispose();
                    graphics = null;
                }
                if (ownsSize) {
                    canvasSize.dispose();
                    canvasSize = null;

                    transform = null;
                    clip = null;
                    currentPoint = null;

                    if (savedState != null) {
                        savedState.dispose();
                        savedState = null;
                    }

                    if (this.paint != null) this.paint.dispose();
                    if (this.transformStack != null) this.transformStack.clear();
                }

            }
            disposed = true;
        }
    }

    /**
     * restoreState must come first so a borrowed surface gets its transform back before resources
     * are torn down.
     */
    @Override
    public final void dispose() {
        restoreState();

        this.disposeResources(true);
    }
}
