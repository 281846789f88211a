/*
 * Builds an in-memory tree of pages, canvases, paths, glyph runs and images from drawing calls,
 * then serializes the page list when finish is called. Each addPoint starts a page and pushes it
 * onto stateStack; transform and clip nest Canvas2 nodes above it, and currentState picks where
 * new nodes attach, preferring an open block. pushState and popState use groupStack as markers for
 * how far to unwind stateStack. Text boxes and positioned texts are queued until addText attaches
 * them to the last page. Fonts used by text nodes collect glyphs in a CharacterMap so finish can
 * rebuild them before writeOutput runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectmodel;

import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BoundsCalculator;
import com.belvovio.viewer.internal.foundation.rendering.Bookmark;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.DeferredEntry;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.TextFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.DrawingSurface;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.apsio.PageSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.ByteArrayFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.CharacterMap;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.RenderMetrics;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Graphics backend that builds an in-memory object model of the rendered elements.
 */
public class ObjectModelGraphics extends GraphicsBase implements Drawable, Disposable {

    /**
     * Pages in creation order; addText, addShadow and the attach helpers always work on the last
     * one, so they need at least one addPoint call first.
     */
    private List<Page2> elements = new ArrayList<>();
    /**
     * Canvases marked by pushState; popState unwinds stateStack down to the topmost marker.
     */
    private Stack<Canvas2> groupStack = new Stack<>();
    /**
     * Current nesting of containers: the page pushed by addPoint at the bottom, then canvases from
     * transform and clip; a size of one means only the page is there.
     */
    private Stack<DeferredEntry> stateStack = new Stack<>();
    /**
     * Text-box paths waiting for the next addText, which moves them onto the last page.
     */
    private List<Path2> pendingShapes = new ArrayList<>();
    /**
     * Bookmarks from addTextAt waiting for the next addText.
     */
    private List<Bookmark> pendingTexts = new ArrayList<>();
    private PathConverter shapeConverter = new PathConverter();
    /**
     * Keyed by text, then by page number, to the page element already drawn for that pair, so
     * drawTextLine can reuse it.
     */
    private Map<String, Map<Integer, Page2>> textCache = new HashMap<>();
    /**
     * Fonts whose glyphs were registered, mapped to their font object, to be rebuilt by
     * flushFonts.
     */
    private Map<DrRectangle, OpenTypeFont> pendingFonts = new HashMap<>();
    /**
     * One CharacterMap per font object, accumulating every character passed to registerFont.
     */
    private Map<OpenTypeFont, CharacterMap> fontStreams = new HashMap<>();
    /**
     * Created on first use by addTextElement and reused afterwards.
     */
    private DrRectangle defaultFont;
    /**
     * While non-null, currentState sends new nodes here instead of to stateStack, until endBlock
     * rasterizes it.
     */
    private Canvas2 pendingBlock;

    /**
     * Starts with no font, so drawTextRun draws nothing until a font is set.
     */
    public ObjectModelGraphics() {
        super();
        setFont((DrRectangle) null);
    }

    @Override
    public void reset() {
        setBackground(Color.BLACK);
    }

    /**
     * Shares every collection by reference with other, so drawing through the copy adds to the
     * same pages and stacks; defaultFont and pendingBlock start out null in the copy.
     */
    protected ObjectModelGraphics(ObjectModelGraphics other) {
        super(other);
        this.elements = other.elements;
        this.groupStack = other.groupStack;
        this.stateStack = other.stateStack;
        this.pendingShapes = other.pendingShapes;
        this.pendingTexts = other.pendingTexts;
        this.shapeConverter = other.shapeConverter;
        this.textCache = other.textCache;
        this.pendingFonts = other.pendingFonts;
        this.fontStreams = other.fontStreams;
    }

    /**
     * With no open block this peeks stateStack, which throws EmptyStackException if no page was
     * added.
     */
    private DeferredEntry currentState() {
        return pendingBlock != null ? pendingBlock : stateStack.peek();
    }

    @Override
    public int getElementCount() {
        return elements.size();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public String getName() {
        return "object model";
    }

    /**
     * The marker pushed here is what the matching restore call unwinds to through popState.
     */
    @Override
    public GraphicsBase copy() {
        pushState();
        return new ObjectModelGraphics(this);
    }

    @Override
    public void restore() {
        popState();
    }

    @Override
    public void clearElements() {
        elements.clear();
    }

    /**
     * Fonts are rebuilt before output is written so the serialized pages use the rebuilt fonts.
     */
    @Override
    public void finish() {
        if (getContext().shouldFlushFonts()) {
            flushFonts();
        }
        writeOutput();
    }

    /**
     * For each pending font, writes its CharacterMap to a memory stream, builds a new font from
     * those bytes with the same name, size and style, and hands it to replaceWith on the original;
     * fonts without a map are skipped. Both maps are cleared afterwards, so a second call does
     * nothing.
     */
    private void flushFonts() {
        for (Map.Entry<DrRectangle, OpenTypeFont> entry : pendingFonts.entrySet()) {
            MemoryStream2 output = new MemoryStream2();
            try {
                CharacterMap cmap = fontStreams.get(entry.getValue());
                if (cmap == null) continue;
                cmap.writeTo(output, true);
                ByteArrayFontSource source = new ByteArrayFontSource(output.toByteArray());
                entry.getKey().replaceWith(
                    new DrRectangle(
                        entry.getKey().getName(),
                        entry.getKey().getSize(),
                        new CmapWriter().write(source, entry.getKey().getStyle())
                    )
                );
            } finally {
                if (output != null) output.dispose();
            }
        }
        pendingFonts.clear();
        fontStreams.clear();
    }

    /**
     * The new page becomes the base container on stateStack for later transforms, clips and
     * drawing.
     */
    @Override
    public void addPoint(float x, float y) {
        Page2 page = new Page2(x, y);
        elements.add(page);
        stateStack.push(page);
    }

    @Override
    public void clearStacks() {
        groupStack.clear();
        stateStack.clear();
    }

    /**
     * Queued bookmarks and shapes are attached to the last page even when text is null or empty;
     * only non-empty text adds a glyph node.
     */
    @Override
    void addText(String text) {
        attachPendingTexts();
        attachPendingShapes();
        
        if (!StringHelper.isNullOrEmpty(text)) {
            addTextElement(text);
        }
        super.addText(text);
    }

    /**
     * Draws the text at x 10 with y capped at 55, so a page 40 high gets y 40 and one 800 high
     * gets y 55; the font is registered so flushFonts covers these glyphs too.
     */
    private void addTextElement(String text) {
        if (defaultFont == null) {
            defaultFont = SystemFontResolver.getInstance()
                .createFont("Times New Roman", 16f, 1);
        }
        
        Page2 page = elements.get(elements.size() - 1);
        float y = Math.min(55f, page.getHeight());
        SizeF2 size = defaultFont.measureString(text).getSize();
        
        GlyphsNode node = new GlyphsNode(
            defaultFont,
            new SolidBrush2(DrColor.fromArgb(255, 0, 102)),
            null,
            new PointF2(),
            text,
            size.copy(),
            0f
        );
        node.setMatrix(new Matrix2(1, 0, 0, 1, 10f, y));
        registerFont(defaultFont, node);
        page.addNode(node);
    }

    /**
     * Throws IndexOutOfBoundsException if the queue is non-empty and no page exists yet.
     */
    private void attachPendingTexts() {
        for (Bookmark bookmark : pendingTexts) {
            elements.get(elements.size() - 1).addBookmark(bookmark);
        }
        pendingTexts.clear();
    }

    private void attachPendingShapes() {
        for (Path2 shape : pendingShapes) {
            elements.get(elements.size() - 1).addNode((ApsNode) shape);
        }
        pendingShapes.clear();
    }

    /**
     * Builds a closed rectangle outline with a Destination2 carrying the text, a pen from
     * lineStyle at full opacity and an empty fill brush, and queues it until the next addText.
     */
    @Override
    public void addTextBox(Rectangle2D bounds, StrokeStyle lineStyle, String text) {
        Path2 path = new Path2();
        PathFigure2 figure = new PathFigure2();
        figure.setClosed(true);
        path.addNode((ApsNode) figure);
        
        Rectangle2 rect = new Rectangle2(bounds);
        figure.addRectangle(rect);
        
        Destination2 dest = new Destination2(rect, text);
        path.addNode(dest);
        path.setPath(path.getPath());
        path.setOutline(buildLineStyle(lineStyle, 1));
        path.setFillBrush(new SolidBrush2(DrColor.EMPTY));
        pendingShapes.add(path);
    }

    @Override
    public void addTextAt(String text, Point2D location) {
        pendingTexts.add(new Bookmark(
            new PointF2((float) location.getX(), (float) location.getY()),
            text
        ));
    }

    /**
     * A null transform counts as identity, and identity transforms add nothing.
     */
    @Override
    public void transform(AffineTransform at) {
        Matrix2 matrix = at == null ? new Matrix2() : toMatrix(at);
        if (isIdentity(matrix)) return;
        
        // When the top canvas is a plain transform canvas not marked by pushState and the new
        // matrix cancels it, the canvas is popped rather than nested further; for example
        // translate(5, 0) followed by translate(-5, 0) composes to identity.
        if (stateStack.size() > 1) {
            Canvas2 top = (Canvas2) stateStack.peek();
            if (top.getPath() == null && (groupStack.size() == 0 || top != groupStack.peek())) {
                Matrix2 current = top.getMatrix() == null ? new Matrix2() : top.getMatrix().copy();
                current.append(matrix);
                if (isIdentity(current)) {
                    popElement();
                    return;
                }
            }
        }
        
        // Otherwise the new transform canvas goes into the current container and becomes the top,
        // so later drawing nests inside it until popState.
        Canvas2 canvas = new Canvas2();
        canvas.setMatrix(matrix);
        currentState().addNode((ApsNode) canvas);
        stateStack.push(canvas);
    }

    @Override
    public void clip(Shape shape) {
        // Shapes that convert to nothing add no clip; otherwise the clip canvas is pushed so later
        // drawing is clipped until popState.
        Path2 path = shapeConverter.convert(shape);
        if (path == null || path.getChildCount() == 0) return;
        
        Canvas2 canvas = new Canvas2();
        canvas.setPath(path);
        currentState().addNode((ApsNode) canvas);
        stateStack.push(canvas);
    }

    /**
     * Each component may differ from identity by at most 1e-4; null also counts as identity.
     */
    private static boolean isIdentity(Matrix2 matrix) {
        return matrix == null || (
            Math.abs(matrix.getScaleX() - 1) <= 1e-4 &&
            Math.abs(matrix.getShearY()) <= 1e-4 &&
            Math.abs(matrix.getShearX()) <= 1e-4 &&
            Math.abs(matrix.getScaleY() - 1) <= 1e-4 &&
            Math.abs(matrix.getTranslateX()) <= 1e-4 &&
            Math.abs(matrix.getTranslateY()) <= 1e-4
        );
    }

    private static boolean matricesEqual(Matrix2 first, Matrix2 second) {
        if (first == null && second == null) return true;
        if (first != null && second != null) {
            return FloatHelper.areEqual(first.getScaleX(), second.getScaleX()) &&
                   FloatHelper.areEqual(first.getShearY(), second.getShearY()) &&
                   FloatHelper.areEqual(first.getShearX(), second.getShearX()) &&
                   FloatHelper.areEqual(first.getScaleY(), second.getScaleY()) &&
                   FloatHelper.areEqual(first.getTranslateX(), second.getTranslateX()) &&
                   FloatHelper.areEqual(first.getTranslateY(), second.getTranslateY());
        }
        return first == null && second.isIdentity() || second == null && first.isIdentity();
    }

    /**
     * Marks the current top canvas; with only the page on the stack nothing is marked, so the
     * matching popState unwinds everything above the page.
     */
    @Override
    protected void pushState() {
        if (stateStack.size() > 1) {
            groupStack.push((Canvas2) stateStack.peek());
        }
    }

    @Override
    protected void popState() {
        // Only the page remains, so there is nothing to unwind.
        if (stateStack.size() == 1) return;
        
        if (groupStack.size() == 0) {
            while (stateStack.size() > 1) {
                popElement();
            }
            return;
        }
        
        // Pops down to the marked canvas, which itself stays on stateStack; only its marker is
        // removed.
        while (stateStack.peek() != groupStack.peek()) {
            popElement();
        }
        groupStack.pop();
    }

    /**
     * An emptied canvas with no children is passed to the new top's absorb.
     */
    private void popElement() {
        Canvas2 popped = (Canvas2) stateStack.pop();
        if (popped.getChildCount() == 0) {
            stateStack.peek().absorb(popped);
        }
    }

    /**
     * Without a font the run is dropped.
     */
    @Override
    public void drawTextRun(String text, float x, float y, List<GlyphMetrics> positions) {
        if (getFont() == null) return;
        
        float totalWidth = 0f;
        float totalHeight = 0f;
        float lineHeight = 0f;
        TextFormat.Builder builder = new TextFormat.Builder();
        
        for (GlyphMetrics glyph : positions) {
            // An advance equal to the natural advance is stored as -1, so only adjusted advances
            // are written explicitly.
            builder.add(
                FloatHelper.areEqual(glyph.getAdvance(), glyph.getNaturalAdvance()) ? -1f : glyph.getAdvance(),
                glyph.getXOffset(),
                glyph.getYOffset()
            );
            // Width is the sum of advances while height and line height take the maxima; advances
            // 5 and 6 with heights 10 and 12 give a 11 by 12 run.
            totalWidth += glyph.getAdvance();
            totalHeight = Math.max(totalHeight, glyph.getHeight());
            lineHeight = Math.max(lineHeight, glyph.getLineHeight());
        }
        
        Blend blend = new Blend(
            getFont(),
            DrColor.BLACK,
            DrColor.BLACK,
            new PointF2(x, y),
            text,
            new SizeF2(totalWidth, totalHeight),
            0f
        );
        blend.setLineHeight(lineHeight);
        // The run is filled with the current color and has no outline.
        blend.setFillBrush(toDrawColor(getColor(), 1f));
        blend.setOutline((Pen) null);
        blend.setRuns(builder.build());
        currentState().addNode(blend);
        
        // Glyphs are only collected when finish will flush fonts.
        if (getContext().shouldFlushFonts()) {
            registerFont(getFont(), blend);
        }
    }

    /**
     * Creates one CharacterMap per font object on first use; calling getGlyphIndex for each
     * character records that glyph in the map, and the returned index is not used.
     */
    private void registerFont(DrRectangle font, GlyphsNode glyph) {
        CharacterMap cmap = fontStreams.get(font.getFontObject());
        if (cmap == null) {
            cmap = new CharacterMap(font.getFontObject(), false);
            fontStreams.put(font.getFontObject(), cmap);
        }
        pendingFonts.put(font, font.getFontObject());
        
        for (int i = 0; i < glyph.getTextValue().length(); i++) {
            cmap.getGlyphIndex(glyph.getTextValue().charAt(i));
        }
    }

    @Override
    public void fill(Shape shape) {
        Path2 path = shapeConverter.convert(shape);
        if (path == null || path.getChildCount() == 0) return;
        
        // Filled with the fill color scaled by the fill opacity.
        path.setFillBrush(toDrawColor(getFillColor(), getFillOpacity()));
        currentState().addNode((ApsNode) path);
    }

    @Override
    public void stroke(Shape shape) {
        Path2 path = shapeConverter.convert(shape);
        if (path == null || path.getChildCount() == 0) return;
        
        // The converted shape gets a fill brush from the current color and opacity rather than a
        // pen.
        path.setFillBrush(toDrawColor(getColor(), getOpacity()));
        currentState().addNode((ApsNode) path);
    }

    @Override
    public void drawImage(Point2D location, Dimension2D size, byte[] data) {
        // location is the bottom-left corner, so the top is y minus height: y 100 with height 30
        // puts the image at 70.
        Image2 image = new Image2(
            new PointF2((float) location.getX(), (float) (location.getY() - size.getHeight())),
            new SizeF2((float) size.getWidth(), (float) size.getHeight()),
            data
        );
        currentState().addNode(image);
    }

    void drawImageClipped(Point2D location, Dimension2D size, byte[] data, Rectangle2D clip) {
        // The clip rectangle's y and height are negated before becoming the clip path.
        Rectangle2 rect = new Rectangle2((float) clip.getX(), -(float) clip.getY(), 
                                         (float) clip.getWidth(), -(float) clip.getHeight());
        
        Path2 path = new Path2();
        PathFigure2 figure = new PathFigure2();
        path.addNode((ApsNode) figure);
        figure.addRectangle(rect);
        
        Canvas2 canvas = new Canvas2();
        // The canvas is translated to location, and the image sits at (0, -height) so its bottom
        // edge meets the canvas origin.
        canvas.setMatrix(new Matrix2(1, 0, 0, 1, (float) location.getX(), (float) location.getY()));
        canvas.setPath(path);
        currentState().addNode((ApsNode) canvas);
        
        Image2 image = new Image2(
            new PointF2(0f, -(float) size.getHeight()),
            new SizeF2((float) size.getWidth(), (float) size.getHeight()),
            data
        );
        canvas.addNode(image);
    }

    @Override
    void drawTextLine(Point2D location, Dimension2D size, String text, List<Page2> elements, int pageNumber) {
        // Raster text is handled entirely by the base class.
        if (getContext().isRasterText()) {
            super.drawTextLine(location, size, text, elements, pageNumber);
            return;
        }
        
        // Integer.MIN_VALUE stands for the first page.
        if (pageNumber == Integer.MIN_VALUE) pageNumber = 1;
        if (tryDrawCached(location, size, text, pageNumber)) return;
        
        Map<Integer, Page2> cached = textCache.get(text);
        if (cached == null) {
            cached = new HashMap<>();
            textCache.put(text, cached);
        }
        // The index is clamped to the last element, so page 5 with 3 elements uses index 2; the
        // cache still stores it under the requested page number.
        cached.put(pageNumber, elements.get(Math.min(pageNumber, elements.size()) - 1));
        drawElementAt(location, size, elements.get(Math.min(pageNumber, elements.size()) - 1));
    }

    /**
     * Places a reference to the element in a canvas whose origin is moved up by the size's height
     * from location.
     */
    private void drawElementAt(Point2D location, Dimension2D size, Page2 element) {
        Canvas2 canvas = new Canvas2();
        canvas.setMatrix(new Matrix2(1, 0, 0, 1, (float) location.getX(), (float) (location.getY() - size.getHeight())));
        canvas.setPage(element);
        currentState().addNode((ApsNode) canvas);
    }

    private boolean tryDrawCached(Point2D location, Dimension2D size, String text, int pageNumber) {
        Map<Integer, Page2> cached = textCache.get(text);
        if (cached != null && cached.containsKey(pageNumber)) {
            drawElementAt(location, size, cached.get(pageNumber));
            return true;
        }
        return false;
    }

    @Override
    public void beginBlock() {
        // Replaces any block that was still open; nodes drawn from now on go into it until
        // endBlock.
        pendingBlock = new Canvas2();
    }

    /**
     * Rasterizes the pending block at 300 dpi and adds the result as an image.
     */
    @Override
    public void endBlock() {
        // Without an open block there is nothing to rasterize.
        if (pendingBlock == null) return;
        
        Rectangle2 bounds = new BoundsCalculator().calculate(pendingBlock);
        // Shifts content so its bounds start at (0.5, 0.5), leaving a half-unit margin on each
        // side of a one-unit-larger image.
        pendingBlock.setMatrix(new Matrix2(1, 0, 0, 1, -bounds.getX() + 0.5f, -bounds.getY() + 0.5f));
        
        try {
            RasterImage2 image = new RasterImage2(
                (int) ((bounds.getWidth() + 1) * 300 / 72),
                (int) ((bounds.getHeight() + 1) * 300 / 72),
                300f, 300f
            );
            
            try {
                DrawingSurface graphics = new DrawingSurface(image);
                try {
                    graphics.getNative().setSmoothingMode(2);
                    graphics.getNative().setTextRenderingHint(7);
                    GlyphStrokeRenderer renderer = new GlyphStrokeRenderer(false);
                    renderer.render(pendingBlock, graphics.getNative());
                    // Cleared before adding the image, so currentState returns the stateStack top
                    // instead of the block being rasterized.
                    pendingBlock = null;
                    MemoryStream2 stream = new MemoryStream2();
                    try {
                        image.saveWithFormat(stream, 5);
                        // The image is placed at the block's original bounds, widened by the
                        // half-unit margin on each side.
                        currentState().addNode(new Image2(
                            new PointF2(bounds.getX() - 0.5f, bounds.getY() - 0.5f),
                            new SizeF2(bounds.getWidth() + 1, bounds.getHeight() + 1),
                            stream.toByteArray()
                        ));
                    } finally {
                        if (stream != null) stream.dispose();
                    }
                } finally {
                    if (graphics != null) graphics.dispose();
                }
            } finally {
                if (image != null) image.dispose();
            }
        } finally {
            // Cleared even when rendering fails, so later drawing is not sent to an abandoned
            // block.
            pendingBlock = null;
        }
    }

    public List<Page2> getElements() {
        return elements;
    }

    void drawBackground(float x, float y, float width, float height) {
        // Draws a light gray 0.1 outline only when the context enables it; the cast throws
        // ClassCastException for any other context type.
        if (((ConstructorLoader) getContext()).isBackgroundEnabled()) {
            currentState().addNode((ApsNode) Path2.fromRectangle(
                new Rectangle2(x, y, width, height),
                new Pen(new SolidBrush2(DrColor.LIGHT_GRAY), 0.1f)
            ));
        }
    }

    private static Matrix2 toMatrix(AffineTransform at) {
        if (at == null) return null;
        double[] m = new double[6];
        at.getMatrix(m);
        // getMatrix fills scaleX, shearY, shearX, scaleY, translateX, translateY in that order,
        // matching the Matrix2 arguments.
        return new Matrix2((float) m[0], (float) m[1], (float) m[2], (float) m[3], (float) m[4], (float) m[5]);
    }

    void writeOutput() {
        // Without an output path nothing is written.
        if (StringHelper.isNullOrEmpty(getContext().getOutputPath())) return;
        
        // A .zip extension in any letter case selects the multi-entry writer; any other path is
        // written as a single file.
        if (".zip".equals(StringHelper.toLowerCase(PathUtils2.getExtension(getContext().getOutputPath())))) {
            PageSerializer.convert(getElements(), getContext().getOutputPath(), true, null);
        } else {
            PageSerializer.convertSingle(getElements(), getContext().getOutputPath(), true);
        }
    }

    static Pen buildLineStyle(StrokeStyle style, float opacity) {
        if (style == null) throw new NullPointerException();

        float width = style.getWidth();
        Pen pen = new Pen(toDrawColor(style.getColor(), opacity), width);
        pen.setEndCap(mapCapStyle(style.getCap()));
        pen.setLineJoin(mapJoinStyle(style.getJoin()));
        pen.setStartCap(mapJoinStyle(style.getDash()));
        pen.setMiterLimit(style.getMiterLimit());
        
        if (style.getDashArray() == null || style.getDashArray().length == 0) {
            return pen;
        }

        float[] dash = new float[style.getDashArray().length];
        for (int i = 0; i < dash.length; i++) {
            // Dash lengths are expressed in units of the line width: a dash of 6 at width 2
            // becomes 3, and a width of zero or less divides by 1.
            dash[i] = style.getDashArray()[i] / (style.getWidth() > 0 ? style.getWidth() : 1);
        }
        pen.setDashArray(dash);
        pen.setCompoundOffset(style.getDashOffset() / (style.getWidth() > 0 ? style.getWidth() : 1));
        pen.setLineCap(mapAlignment(style.getBlendMode()));
        return pen;
    }

    /**
     * Swaps codes 1 and 2; 0 and any unknown code give 0.
     */
    static int mapCapStyle(int cap) {
        switch (cap) {
            case 0: return 0;
            case 1: return 2;
            case 2: return 1;
            default: return 0;
        }
    }

    static int mapJoinStyle(int join) {
        switch (join) {
            case 0: return 0;
            case 1: return 2;
            case 2: return 1;
            default: return 0;
        }
    }

    /**
     * Only code 1 maps to a non-zero value; every other code gives 0.
     */
    static int mapAlignment(int alignment) {
        switch (alignment) {
            case 0: return 0;
            case 1: return 2;
            case 2: return 0;
            default: return 0;
        }
    }

    static Brush2 toDrawColor(Color color, float alpha) {
        if (color == null) throw new NullPointerException();
        // The alpha is scaled by the opacity and truncated: 255 at 0.5 gives 127.
        return new SolidBrush2(new DrColor(
            (int) (color.getAlpha() * alpha),
            color.getRed(),
            color.getGreen(),
            color.getBlue()
        ));
    }

    /**
     * Replaces the last page with a new one that scales its content by radius / 1000 and shifts it
     * by offset, drawn over a rectangle in the given color covering the content bounds widened by
     * offset; e.g. radius 500 with bounds 200 by 100 and offset 4 gives a 108 by 58 page.
     */
    public void addShadow(int radius, Color color, float offset) {
        float factor = radius / 1000f;
        Rectangle2 bounds = new BoundsCalculator().calculate(elements.get(elements.size() - 1));
        
        Page2 original = elements.get(elements.size() - 1);
        Canvas2 shadow = new Canvas2();
        shadow.setMatrix(new Matrix2(
            factor, 0, 0, factor,
            -bounds.getX() * factor + offset,
            -bounds.getY() * factor + offset
        ));
        
        Path2 path = new Path2();
        path.setFillBrush(new SolidBrush2(new DrColor(
            color.getAlpha(),
            color.getRed(),
            color.getGreen(),
            color.getBlue()
        )));
        
        PathFigure2 figure = new PathFigure2();
        path.addNode((ApsNode) figure);
        figure.addRectangle(new Rectangle2(
            bounds.getX() - offset,
            bounds.getY() - offset,
            bounds.getWidth() + 2 * offset,
            bounds.getHeight() + 2 * offset
        ));
        shadow.addNode((ApsNode) path);
        
        // The original page's children are added to the shadow canvas before that page is
        // released.
        for (int i = 0; i < original.getChildCount(); i++) {
            shadow.addNode(original.getChild(i));
        }
        
        Page2 newPage = new Page2(
            bounds.getWidth() * factor + 2 * offset,
            bounds.getHeight() * factor + 2 * offset
        );
        newPage.addNode((ApsNode) shadow);
        elements.set(elements.size() - 1, newPage);
        // The context size is updated to match the new page.
        getContext().setSize(new RenderMetrics.RenderSize(newPage.getWidth(), newPage.getHeight()));
        original.release();
    }
}
