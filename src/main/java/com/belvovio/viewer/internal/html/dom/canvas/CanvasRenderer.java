/*
 * Rasterizes canvas-style drawing into one bitmap and saves it as PNG to the renderer's output
 * stream. Path calls such as drawImage(PointF2), fillPath(PointF2), clipRect, drawTriangle and the
 * addArc variants append to the GraphicsPathAdapter held in canvasState. The fill, stroke and clip
 * calls then pass a path either to renderPath or to the rasterizer's clip. renderPath draws
 * straight onto the shared Canvas2 unless global alpha, the composite operation or a visible
 * shadow call for compositing; in that case the path is drawn into a temporary layer, which
 * drawImage blends into the raster pixel by pixel. renderBox must run before any drawing because
 * it creates raster and rasterizer, and endDocument3 saves and disposes them.
 */
package com.belvovio.viewer.internal.html.dom.canvas;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.viewer.internal.html.io.ICreateStreamProvider;
import com.belvovio.viewer.internal.html.rendering.AbstractRenderer;
import com.belvovio.viewer.internal.html.rendering.GraphicsPathAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ImageFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ImageRenderingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.GlyphPathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.CharMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.render.text.ContentRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.blending.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.blend.SourceOver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.Ref2;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.TextRenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;

/**
 * CanvasState is the graphic context type, as getGraphicContextClass reports, and the format in
 * ImageRenderingOptions supplies the output extension. Text is drawn as glyph outlines taken from
 * a TrueTypeFont and rendered through the same path machinery as shapes; the rasterizer is used
 * only to measure strings.
 */
public class CanvasRenderer extends AbstractRenderer<CanvasState, ImageRenderingOptions> {

    /**
     * drawText divides the font size by this to get the glyph scale; a 16-unit font gives 16 /
     * 20480 = 0.00078125, and 20.48 gives 0.001.
     */
    private static final float UNITS_PER_EM = 20480;

    /**
     * Stack of rasterizer states pushed by saveState and popped by restoreState, so pushes and
     * pops must pair; setClipRect pushes and pops within one call and leaves the depth unchanged.
     */
    private final ObjectList<TextRenderState> items = new ObjectList<TextRenderState>();

    /**
     * Path under construction. fillRect and strokeRect swap in a fresh adapter and put this one
     * back in a finally block; drawText swaps and restores it around its glyph loop.
     */
    private GraphicsPathAdapter canvasState = new GraphicsPathAdapter();
    /**
     * Page bitmap created by renderBox, blended into by drawImage and saved in endDocument3, which
     * also sets it to null.
     */
    private BitmapImage2 raster;
    /**
     * Canvas2 that draws onto raster; getRasterizer returns null before renderBox and after
     * endDocument3.
     */
    private Canvas2 rasterizer;
    /**
     * Typographic string format prepared once per instance by initPainter.
     */
    private StringFormat2 painter;
    /**
     * Created in resetContexts, disposed and set to null in beginDocument, and passed to
     * FontResolver.createFont by layoutText.
     */
    private FontCache fontCache;

    /**
     * Uses default ImageRenderingOptions and defers the choice of output stream to the provider.
     */
    public CanvasRenderer(ICreateStreamProvider streamProvider) {
        this(new ImageRenderingOptions(), streamProvider);
    }

    /**
     * Each constructor that receives options calls initPainter after the base constructor, so
     * painter is ready before any drawing call.
     */
    public CanvasRenderer(ImageRenderingOptions renderingOptions, ICreateStreamProvider streamProvider) {
        super(renderingOptions, streamProvider);
        initPainter();
    }

    /**
     * Targets a file path with default options.
     */
    public CanvasRenderer(String outputFile) {
        this(new ImageRenderingOptions(), outputFile);
    }

    /**
     * Writes to the named file; options govern, among other things, the extension reported by
     * getStreamExtension.
     */
    public CanvasRenderer(ImageRenderingOptions renderingOptions, String outputFile) {
        super(renderingOptions, outputFile);
        initPainter();
    }

    /**
     * Targets an existing stream with default options.
     */
    public CanvasRenderer(Stream outputStream) {
        this(new ImageRenderingOptions(), outputStream);
    }

    /**
     * Writes the saved PNG into the given stream when endDocument3 runs.
     */
    public CanvasRenderer(ImageRenderingOptions renderingOptions, Stream outputStream) {
        super(renderingOptions, outputStream);
        initPainter();
    }


    /**
     * Exposes the Canvas2 used for direct drawing; layoutText measures text through it.
     */
    public Canvas2 getRasterizer() {
        return this.rasterizer;
    }

    /**
     * Derives painter from the generic typographic format and then adds a flag to its hotkey
     * prefix value.
     */
    private void initPainter() {

        this.painter = new StringFormat2(StringFormat2.createGenericTypographic());
        // ORs 0x800 into the current value, so any bits already set by the generic format are
        // kept.
        painter.setHotkeyPrefix((int)(painter.getHotkeyPrefix() | 0x800));
    }

    /**
     * Runs the base reset first, then registers this renderer as the context's target and starts a
     * fresh font cache for layoutText.
     */
    @Override
    protected void resetContexts() {
        super.resetContexts();
        getGraphicContext().setTarget(this);
        fontCache = new FontCache();
    }

    /**
     * Requires a resetContexts call since the last beginDocument, since fontCache is dereferenced
     * here without a null check; it is null from here until resetContexts creates a new one.
     */
    @Override
    public void beginDocument() {
        fontCache.dispose();
        fontCache = null;

        super.beginDocument();
    }

    /**
     * Tests the point against the fill of a deep clone of the current path, so setting the fill
     * rule does not alter the live path.
     */
    public boolean containsPoint(double x, double y, int fillRule) {
        return containsPoint((GraphicsPath) canvasState.getPath().deepClone(), x, y, fillRule);
    }

    /**
     * Overwrites the fill rule of the passed path; the boolean returned by getBounds for a point
     * is used as the hit result.
     */
    public boolean containsPoint(GraphicsPath path, double x, double y, int fillRule) {
        path.setFillRule(fillRule);
        boolean hit = path.getBounds(new PointF2((float) x, (float) y));
        return hit;
    }

    /**
     * Stroke hit test on a clone of the current path.
     */
    public boolean containsPoint(double x, double y) {
        return containsPoint((GraphicsPath) canvasState.getPath().deepClone(), x, y);
    }

    /**
     * The pen comes from createPen, so line width, caps, join, miter limit and dashes all affect
     * whether the point hits.
     */
    public boolean containsPoint(GraphicsPath path, double x, double y) {
        boolean hit = path.getBounds(new PointF2((float) x, (float) y), createPen());
        return hit;
    }

    /**
     * Clears the current path; drawText calls it before rendering each glyph.
     */
    public void resetState() {
        canvasState.reset();
    }

    /**
     * Returns the last point added to the current path.
     */
    public PointF2 getPosition13() {
        return canvasState.getLastPoint();
    }

    /**
     * Saves the rasterizer state, sets bounds and black colour, then sets the saved state back
     * within the same call; the items stack is as deep on return as on entry.
     */
    public void setClipRect(double x, double y, double width, double height) {
        this.items.push(this.rasterizer.getState());
        this.rasterizer.setBounds(new Rectangle2((float) x, (float) y, (float) width, (float) height));
        this.rasterizer.setColor(Color2.getBlack().toAwtColor());
        this.rasterizer.setState(this.items.pop());
    }

    /**
     * Wraps a rectangle of the page raster as image data; each double is turned into an int by
     * TypeHelper.toInt before building the Rectangle3.
     */
    public PixelImageData createBounds(double x, double y, double width, double height) {
        return new PixelImageData(this.raster,
                new Rectangle3(TypeHelper.toInt(Double.valueOf(x), 14), TypeHelper.toInt(Double.valueOf(y), 14),
                        TypeHelper.toInt(Double.valueOf(width), 14), TypeHelper.toInt(Double.valueOf(height), 14)));
    }

    /**
     * Pushes the rasterizer state before the base saves the graphic context, so both stacks grow
     * together.
     */
    @Override
    public void saveState() {
        items.push(this.rasterizer.getState());
        super.saveState();
    }

    @Override
    public void restoreState() {
        this.rasterizer.setState(items.pop());
        super.restoreState();
    }

    /**
     * Accepts every element; renderElement below draws nothing.
     */
    @Override
    public boolean tryBeginElement(Element element, Rectangle2 bounds) {
        return true;
    }

    @Override
    public void renderElement(Element element) {
    }

    /**
     * Closes the figure being built in the current path.
     */
    @Override
    public void beginPage() {
        canvasState.closeFigure();
    }

    /**
     * Forwards to addArcTo with only a start angle.
     */
    public void addArc(float x, float y, float width, float height, float startAngle) {
        canvasState.addArcTo(x, y, width, height, startAngle);
    }

    /**
     * Narrows every argument to float and adds an arc joined to the path's last point, honouring
     * the direction flag.
     */
    public void addArc(double x, double y, double width, double height, double startAngle, boolean anticlockwise) {
        canvasState.addArcFromLastPoint((float) x, (float) y, (float) width, (float) height, (float) startAngle, anticlockwise);
    }

    /**
     * Despite its name, adds a rotated arc with start and end angles, radius and direction to the
     * current path.
     */
    public void addBezier(float x, float y, float width, float height, float startAngle, float endAngle, float radius, boolean anticlockwise) {
        canvasState.addRotatedArc(x, y, width, height, startAngle, endAngle, radius, anticlockwise);
    }

    /**
     * Builds a raster-sized shadow image from im's alpha channel, or returns null when there is
     * nothing to draw. drawImage reads the result by absolute raster x and y, which is why it
     * matches the raster's size instead of im's.
     */
    private IImageData applyShadow(IImageData im, IntPoint destPos) {

        // A fully transparent shadow colour, or zero offsets together with zero blur, gives no
        // shadow; requiresCompositing tests the same conditions.
        if ((this.getGraphicContext().getShadowColor().getAlpha() & 255) == 0 ||
                (this.getGraphicContext().getShadowOffsetX() == 0 &&
                        this.getGraphicContext().getShadowOffsetY() == 0 && this.getGraphicContext().getShadowBlur() == 0)) {
            return null;
        }

        // Prepare result bitmap
        IImageData shadow = new PixelImageData(TypeHelper.toInteger(raster.getWidth(), 9), TypeHelper.toInteger(raster.getHeight(), 9),
                new byte[raster.getWidth() * 4 * raster.getHeight()]);

        // Only offsets larger than the buffer give up here; negative or partly off-page offsets go
        // on and are clipped per pixel below.
        if (this.getGraphicContext().getShadowOffsetX() > shadow.getWidth() || this.getGraphicContext().getShadowOffsetY() > shadow.getHeight()) {
            return null;
        }

        // Copy the alpha channel to the shadow position
        int stepStride = (int) im.getWidth() * 4;
        // Four bytes per pixel in both buffers, so a row of a 300-pixel-wide raster is 1200 bytes.
        int resStride = (int) shadow.getWidth() * 4;
        // Each source column maps to column offsetX + destPos.x onward; offset 5 and destPos.x 10
        // send source column 0 to shadow column 15.
        for (int stepPixelX = 0, shadowPixelX = TypeHelper.toInt(this.getGraphicContext().getShadowOffsetX(), 13) + destPos.getX(); stepPixelX < (int) im.getWidth(); stepPixelX++, shadowPixelX++) {

            for (int stepPixelY = 0, shadowPixelY = TypeHelper.toInt(this.getGraphicContext().getShadowOffsetY(), 13) + destPos.getY(); stepPixelY < (int) im.getHeight(); stepPixelY++, shadowPixelY++) {

                // Pixels falling outside the raster are skipped, which clips negative offsets and
                // images that run past the edge.
                if (shadowPixelX < 0 || shadowPixelY < 0 || shadowPixelX >= raster.getWidth() || shadowPixelY >= raster.getHeight()) {
                    continue;
                }

                // Copies only the alpha byte; the colour bytes are filled for every pixel in the
                // next loop.
                shadow.getData()[shadowPixelY * resStride + shadowPixelX * 4 + 3] =
                        im.getData()[stepPixelY * stepStride + stepPixelX * 4 + 3];
            }
        }

        // Blur if shadow blur is set
        if (this.getGraphicContext().getShadowBlur() > 0) {
            // The blur radius is the integer blur divided by 4 with integer division, so blur 8
            // gives radius 2 and blur 3 gives 0.
            shadow = new GaussianBlur(shadow).blur(TypeHelper.toInt(this.getGraphicContext().getShadowBlur(), 13) / 4);
        }

        // Apply color
        for (int i = 0; i < shadow.getData().length; i += 4) {

            // Bytes are stored in the order blue, green, red, alpha, so offset 2 holds red and
            // offset 0 holds blue.
            shadow.getData()[i + 2] = this.getGraphicContext().getShadowColor().getRed();
            shadow.getData()[i + 1] = this.getGraphicContext().getShadowColor().getGreen();
            shadow.getData()[i] = this.getGraphicContext().getShadowColor().getBlue();
            // Scales the copied alpha by the shadow colour's alpha; copied alpha 200 with shadow
            // alpha 128 gives 200 × 128 / 255 ≈ 100.4 before conversion to a byte.
            shadow.getData()[i + 3] = TypeHelper.toByte(Float.valueOf((float) (shadow.getData()[i + 3] & 0xFF) * (float) (this.getGraphicContext().getShadowColor().getAlpha() & 0xFF) / 255F), 13);
        }
        return shadow;
    }

    @Override
    public void drawImage(PointF2 startPoint) {
        // Begins a new figure in the current path at startPoint.
        canvasState.startFigure(startPoint.copy());

    }

    @Override
    public void fillPath(PointF2 point) {
        // Appends a line from the path's last point to point.
        canvasState.addLine(point.copy());
    }

    @Override
    public void clipRect(Rectangle2 rect) {
        // Appends the rectangle to the current path rather than clipping; fillRect and strokeRect
        // build their temporary paths with it.
        canvasState.addRectangle(rect.copy());
    }

    @Override
    public void drawTriangle(PointF2 controlPoint1, PointF2 controlPoint2, PointF2 point) {
        // Appends a cubic Bézier from the last point through the two control points to point.
        canvasState.addBezier(controlPoint1.copy(), controlPoint2.copy(), point.copy());
    }


    /**
     * Every IBrush reaching this method must be a SystemArray, otherwise the cast throws
     * ClassCastException.
     */
    public Brush2 toBrush(IBrush selectedBrush) {
        return ((SystemArray) selectedBrush).getBrush();
    }

    /**
     * Builds a stroke pen from the context's stroke brush and line settings; renderPath,
     * createLayer and the stroke hit test all use it.
     */
    private Pen createPen() {

        Pen pen = new Pen(toBrush(this.getGraphicContext().getStrokeBrush()));
        pen.setWidth(this.getGraphicContext().getLineWidth());
        pen.setStartCap(this.getGraphicContext().getLineCap());
        pen.setEndCap(this.getGraphicContext().getLineCap());
        pen.setLineJoin(this.getGraphicContext().getLineJoin());
        pen.setMiterLimit(this.getGraphicContext().getMiterLimit());
        // Runs after setWidth, so the offset is in line-width units; width 2 with offset 4 gives
        // 2.
        pen.setDashOffset(this.getGraphicContext().getLineDashOffset() / pen.getWidth());
        pen.setDashStyle(this.getGraphicContext().getLineDashStyle());

        if (this.getGraphicContext().getLineDashPattern() != null) {
            float[] pattern = new float[this.getGraphicContext().getLineDashPattern().length];
            for (int i = 0; i < pattern.length; i++) {
                // The dash lengths are also scaled by line width; width 2 and pattern [6, 4]
                // become [3, 2].
                pattern[i] = (float) this.getGraphicContext().getLineDashPattern()[i] / (float) this.getGraphicContext().getLineWidth();
            }
            pen.setDashPattern(pattern);
        }
        return pen;
    }

    @Override
    public void endPage2() {
        // Strokes the current path without filling it.
        renderPath(canvasState.getPath(), true, false);
    }

    public void drawPath(GraphicsPath path) {
        // Strokes the given path without filling, under the same compositing rules as the current
        // path.
        renderPath(path, true, false);
    }

    /**
     * Fills a rectangle without touching the caller's path; the finally block restores the saved
     * path even if filling throws.
     */
    public void fillRect(float x, float y, float width, float height) {

        GraphicsPathAdapter state = canvasState;
        try {
            canvasState = new GraphicsPathAdapter();

            // Normalising first lets a negative width or height draw the same area as its positive
            // mirror.
            clipRect(normalizeRect(x, y, width, height).copy());
            // The argument is a fill rule; setLineWidth2 fills the temporary rectangle path with
            // rule 1.
            setLineWidth2((int) 1);
        } finally {
            canvasState = state;
        }
    }

    /**
     * Like fillRect, but strokes the temporary rectangle path through endPage2.
     */
    public void strokeRect(float x, float y, float width, float height) {

        GraphicsPathAdapter state = canvasState;
        try {
            canvasState = new GraphicsPathAdapter();

            clipRect(normalizeRect(x, y, width, height).copy());
            endPage2();
        } finally {
            canvasState = state;
        }
    }

    /**
     * Sets the fill rule on the current path and fills it with the fill brush only.
     */
    @Override
    public void setLineWidth2(int fillRule) {
        canvasState.getPath().setFillRule(fillRule);
        renderPath(canvasState.getPath(), false, true);
    }

    /**
     * Fills a caller's path; its fill rule is overwritten and stays changed after the call.
     */
    public void fillPath(GraphicsPath path, int fillRule) {
        path.setFillRule(fillRule);
        renderPath(path, false, true);
    }

    /**
     * Sets the fill rule on the current path and hands it to the rasterizer's clip as a Region.
     */
    @Override
    public void setOpacity(int fillRule) {
        canvasState.getPath().setFillRule(fillRule);
        rasterizer.clip(new Region(canvasState.getPath()), 1);
    }

    /**
     * Despite the name, clips the rasterizer to the given path, overwriting its fill rule.
     */
    public void strokePath(GraphicsPath path, int fillRule) {
        path.setFillRule(fillRule);
        rasterizer.clip(new Region(path), 1);
    }

    /**
     * Fills and then strokes the current path; renderPath fills first, so the stroke is painted on
     * top of the fill.
     */
    @Override
    public void setFontStyle2(int fillRule) {
        canvasState.getPath().setFillRule(fillRule);
        renderPath(canvasState.getPath(), true, true);
    }

    /**
     * Measures text using a font built from the context's font, size and style and the font cache;
     * the font is disposed even when measuring throws. The context font must be a TrueTypeFont for
     * the cast to succeed.
     */
    public SizeF2 layoutText(String text) {
        FontSettings font = FontResolver.createFont((TrueTypeFont) this.getGraphicContext().getFont(), this.getGraphicContext().getFontSize(), this.getGraphicContext().getFontStyle(), fontCache);
        try {
            return this.getRasterizer().measureString(text, font);
        } finally {
            if (font != null)
                font.dispose();
        }
    }

    /**
     * Fills the glyph outlines of text starting at p.
     */
    @Override
    public void drawTextAt(String text, PointF2 p) {
        drawText(text, p.copy(), false);
    }

    /**
     * Strokes the glyph outlines of text starting at p.
     */
    @Override
    public void drawString(String text, PointF2 p) {
        drawText(text, p.copy(), true);
    }

    /**
     * Draws text one glyph at a time from the font's outlines, moving a horizontal offset dx along
     * the baseline from p. Each glyph is drawn under its own saveState/restoreState pair, so its
     * translation, scale and line-width changes do not build up. The current path is set aside for
     * the loop and put back at the end.
     */
    private void drawText(String text, PointF2 p, boolean stroke) {
        GraphicsPathAdapter state = this.canvasState;
        this.canvasState = new GraphicsPathAdapter();

        float dx = 0;
        // Glyph outlines are in font units; this factor brings them to the font size, for example
        // 16 / 20480.
        final float scale = this.getGraphicContext().getFontSize() / UNITS_PER_EM;
        TrueTypeFont ttf = TypeHelper.cast(this.getGraphicContext().getFont(), TrueTypeFont.class);
        CharMapper map = new CharMapper(ttf, false);

        int prevTextHint = this.rasterizer.getTextRenderingHint();
        // The loop runs with text rendering hint 4; the caller's hint is saved here and restored
        // after the loop.
        this.rasterizer.setTextRenderingHint(4);
        for (int i = 0; i < text.length(); i++) {

            char ch = text.charAt(i);
            // Spaces are not drawn but still advance dx at the bottom of the loop.
            if (!Char.isEqual(ch, ' ')) {

                saveState();

                // Moves the origin to this glyph's position on the baseline before the glyph scale
                // is applied.
                this.getGraphicContext().transform(new Matrix2(1F, 0F, 0F, 1F, p.getX() + dx, p.getY()));

                int index = map.getGlyphIndex(ch);

                Dictionary2<Integer, GlyphPathBuilder> glyphs = map.getGlyphPaths();
                ContentRenderer renderer = new ContentRenderer(this, stroke);
                // Divides the line width by scale so the stroke keeps its user-space width once
                // the scale transform applies; width 1 at scale 0.00078125 becomes 1280 font
                // units, which scale back to 1.
                this.getGraphicContext().setLineWidth(this.getGraphicContext().getLineWidth() / scale);
                final TextElement3 res = glyphs.get_Item(index).buildPath();

                // Clears the temporary path so the glyph is not drawn together with earlier path
                // content.
                this.resetState();
                this.getGraphicContext().transform(new Matrix2(scale, 0, 0, scale, 0, 0));

                SystemArray brush =
                        stroke
                                ? (SystemArray) this.getGraphicContext().getStrokeBrush()
                                : (SystemArray) this.getGraphicContext().getFillBrush();

                // The brush gets the inverse of the full transform while the glyph renders, so its
                // pattern is not scaled and moved with the glyph; its previous transform is set
                // back right after.
                Matrix2 prevTransform = brush.getTransform();
                Matrix2 transformInverted = this.getGraphicContext().getTransformationMatrix().copy();
                transformInverted.invert();

                brush.setTransform(transformInverted);
                res.accept(renderer);
                brush.setTransform(prevTransform);

                this.restoreState();
            }

            // Advances by the character's width at the font size plus the context's getLineWidth2
            // value; spaces advance the same way.
            dx += ttf.measureChar(Char.normalize(ch), this.getGraphicContext().getFontSize()) + this.getGraphicContext().getLineWidth2();
        }
        this.rasterizer.setTextRenderingHint(prevTextHint);


        this.canvasState = state;
    }

    /**
     * Returns true only if every pixel's AWT colour compares equal to color[0], stopping at the
     * first mismatch; an image with no pixels returns true. drawImageBytes uses it to replace
     * heavily enlarged images with one solid fill.
     */
    private boolean isSingleColor(BitmapImage2 img, Color2[] color) {

        Rectangle3 bounds = new Rectangle3(0, 0, img.getWidth(), img.getHeight());
        img.getPixel(0, 0).copyFrom(color[0]);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                if (!color[0].equals(img.getPixel(x, y).toAwtColor())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Decodes image bytes and draws them into pos, blended through a layer when compositing is
     * required and drawn directly otherwise. The reader and the memory stream are disposed in
     * nested finally blocks in reverse order of opening.
     */
    @Override
    public void drawImageBytes(byte[] imageBytes, int imageNumber, Rectangle2 pos) {
        final MemoryStream2 ms = new MemoryStream2(imageBytes);
        try {
            final ImageReader2 im = ImageReader2.open(ms);
            try {
                // readBounds can change the frame index held in this reference; the value it
                // leaves is the frame drawn below.
                Ref2<Integer> realframeIdx = new Ref2<Integer>(2);
                Rectangle2 bounds = im.readBounds(realframeIdx).copy();
                int frameIdx = realframeIdx.value;
                Color2 avgColor = new Color2();

                if (this.requiresCompositing()) {
                    // The layer is sized to pos and drawn from its own origin, and drawRasterLayer
                    // later places it at pos.x and pos.y.
                    BitmapImage2 lay = new BitmapImage2(TypeHelper.toInt(Float.valueOf(pos.getWidth()), 13), TypeHelper.toInt(Float.valueOf(pos.getHeight()), 13));
                    Canvas2 rast = Canvas2.fromBitmap(lay);
                    rast.setSmoothingMode(2);
                    rast.setFlatness(1F);
                    // With image smoothing off, the layer rasterizer's line join is set to 5;
                    // otherwise it copies the main rasterizer's.
                    rast.setLineJoin(this.getGraphicContext().isImageSmoothingEnabled() ? rasterizer.getLineJoin() : 5);

                    PointF2[] destPoints = new PointF2[]{
                            new PointF2(0, 0),
                            new PointF2(pos.getWidth(), 0),
                            new PointF2(0, pos.getHeight())};

                    Color2[] avgColorRef = new Color2[]{avgColor};
                    // The single-colour scan runs only when the image is stretched more than 10
                    // times on an axis; a 4-pixel-wide image drawn 50 wide gives 12.5 and is
                    // scanned, and the && skips the scan otherwise.
                    boolean isOneColor = (pos.getWidth() / im.getWidth() > 10 || pos.getHeight() / im.getHeight() > 10) && isSingleColor((BitmapImage2) im, avgColorRef);
                    avgColorRef[0].copyFrom(avgColor);
                    if (isOneColor) {
                        rast.fillRectangle(new SolidBrush2(avgColor.toAwtColor()), new Rectangle2(0, 0, pos.getWidth(), pos.getHeight()));
                    } else {
                        rast.drawImage(im, destPoints, bounds.copy(), frameIdx, null);
                    }

                    // Blends the layer with the context's composite operation, global alpha and
                    // shadow.
                    drawRasterLayer(lay, new IntPoint(TypeHelper.toInt(Float.valueOf(pos.getX()), 13), TypeHelper.toInt(Float.valueOf(pos.getY()), 13)));
                    rast.dispose();
                    lay.dispose();
                } else {
                    // The three destination points are the top-left, top-right and bottom-left
                    // corners of pos in page coordinates.
                    PointF2[] destPoints = new PointF2[]{
                            pos.getLocation(),
                            new PointF2(pos.getX() + pos.getWidth(), pos.getY()),
                            new PointF2(pos.getX(), pos.getY() + pos.getHeight())};

                    Color2[] avgColorRef = new Color2[]{avgColor};
                    boolean isOneColor = (pos.getWidth() / im.getWidth() > 10 || pos.getHeight() / im.getHeight() > 10) && isSingleColor((BitmapImage2) im, avgColorRef);
                    avgColorRef[0].copyFrom(avgColor);
                    if (isOneColor) {
                        rasterizer.fillRectangle(new SolidBrush2(avgColor.toAwtColor()), pos.copy());
                    } else {
                        // The line join is changed only for this draw and restored afterwards, so
                        // later drawing keeps the earlier setting.
                        final int prevLineJoin = this.rasterizer.getLineJoin();
                        this.rasterizer.setLineJoin(this.getGraphicContext().isImageSmoothingEnabled() ? prevLineJoin : 5);

                        this.rasterizer.drawImage(im, destPoints, bounds.copy(), frameIdx, null);

                        this.rasterizer.setLineJoin(prevLineJoin);
                    }
                }
            } finally {
                if (im != null)
                    im.dispose();
            }
        } finally {
            if (ms != null)
                ms.dispose();
        }
    }

    /**
     * The PNG written by endDocument3 goes to the base's output stream.
     */
    public Stream getImageStream() {
        return getOutputStream();
    }

    /**
     * Builds "." plus the lower-cased enum name of the configured format; a format named Jpeg
     * would give ".jpeg".
     */
    @Override
    protected String getStreamExtension() {
        return StringHelper.concat(new String[]{".", StringHelper.toLowerCase(EnumHelper.getName(ImageFormat.class, this.getRenderingOptions().getFormat()))});
    }

    /**
     * After the base lays out the page, allocates raster and rasterizer sized to the page rounded
     * up; 612.3 × 791.5 gives a 613 × 792 bitmap. The arrays act as output parameters for
     * initRaster.
     */
    @Override
    public void renderBox(SizeF2 pageSize) {
        super.renderBox(pageSize.copy());

        BitmapImage2[] raster = new BitmapImage2[]{this.raster};
        Canvas2[] rasterizer = new Canvas2[]{this.rasterizer};
        initRaster(new Rectangle3(0, 0,
                TypeHelper.toInt(Double.valueOf(MathHelper.ceiling((double) pageSize.getWidth())), 14),
                TypeHelper.toInt(Double.valueOf(MathHelper.ceiling((double) pageSize.getHeight())), 14)), raster, rasterizer);
        this.raster = raster[0];
        this.rasterizer = rasterizer[0];
    }

    /**
     * Saves the raster as PNG and then releases it; the rasterizer is disposed before the bitmap
     * it draws on, and both become null so releaseResources skips them.
     */
    @Override
    public void endDocument3() {
        super.endDocument3();

        raster.save(getImageStream(), ImageFormat2.png());
        rasterizer.dispose();
        rasterizer = null;
        raster.dispose();
        raster = null;
    }

    /**
     * Disposes a rasterizer or raster still held, for example when endDocument3 never ran, before
     * the base releases its own resources.
     */
    @Override
    protected void releaseResources(boolean disposing) {

        if (rasterizer != null) {
            rasterizer.dispose();
        }
        if (raster != null) {
            raster.dispose();
        }

        super.releaseResources(disposing);
    }

    /**
     * Grows path bounds to cover the stroke. Without a stroke brush or with zero width, the same
     * rectangle is returned; otherwise each side grows by half the line width. With line join 0,
     * that margin is multiplied by the miter limit, or by √2 when the limit is below √2 and line
     * cap is 1. Width 4 with join 0 and limit 10 gives 2 × 10 = 20 per side.
     */
    private Rectangle2 inflateByStroke(Rectangle2 bounds) {

        if (this.getGraphicContext().getStrokeBrush() == null ||
                FloatHelper.isEqual(this.getGraphicContext().getLineWidth(), 0F)) {
            return bounds;
        }

        Rectangle2 res = bounds.copy();
        float margin = this.getGraphicContext().getLineWidth() / 2f;
        if (this.getGraphicContext().getLineJoin() == 0) {
            float m = this.getGraphicContext().getMiterLimit();
            if (m < MathHelper.sqrt(2.0) && this.getGraphicContext().getLineCap() == 1) {
                margin *= (float) MathHelper.sqrt(2.0);
            } else {
                margin *= m;
            }
        }
        res.inflate(margin, margin);

        return res;
    }

    /**
     * Returns the axis-aligned box around the four transformed corners, or the input unchanged
     * when there is no transform; scale 2 plus a shift of (5, 0) maps (0, 0, 10, 20) to (5, 0, 20,
     * 40).
     */
    private Rectangle2 transformBounds(Rectangle2 boundingBox) {

        if (this.getGraphicContext().getTransformationMatrix() == null) {
            return boundingBox;
        }
        Matrix2 transform = this.getGraphicContext().getTransformationMatrix();

        PointF2[] points = new PointF2[]{
                new PointF2(boundingBox.getLeft(), boundingBox.getTop()),
                new PointF2(boundingBox.getRight(), boundingBox.getTop()),
                new PointF2(boundingBox.getRight(), boundingBox.getBottom()),
                new PointF2(boundingBox.getLeft(), boundingBox.getBottom())
        };
        transform.transformPoints(points);

        float x = MathHelper.min(MathHelper.min(points[0].getX(), points[1].getX()), MathHelper.min(points[2].getX(), points[3].getX()));
        float y = MathHelper.min(MathHelper.min(points[0].getY(), points[1].getY()), MathHelper.min(points[2].getY(), points[3].getY()));
        float width = MathHelper.max(MathHelper.max(points[0].getX(), points[1].getX()), MathHelper.max(points[2].getX(), points[3].getX())) - x;
        float height = MathHelper.max(MathHelper.max(points[0].getY(), points[1].getY()), MathHelper.max(points[2].getY(), points[3].getY())) - y;

        return new Rectangle2(x, y, width, height);
    }

    /**
     * Compositing is needed when global alpha is not 1, the composite operation is not 3, or the
     * shadow is visible; && binds tighter than ||, so the shadow test is one term combining
     * nonzero colour alpha with any nonzero offset or blur.
     */
    private boolean requiresCompositing() {
        return this.getGraphicContext().getGlobalAlpha() != 1.0f ||
                this.getGraphicContext().getCompositeOperation() != 3 ||
                (this.getGraphicContext().getShadowColor().getAlpha() & 255) != 0 &&
                        (this.getGraphicContext().getShadowOffsetX() != 0.0f ||
                                this.getGraphicContext().getShadowOffsetY() != 0.0f ||
                                this.getGraphicContext().getShadowBlur() != 0.0f);
    }

    /**
     * Fills the path if brush is set and then strokes it if pen is set. When compositing is
     * required, both go into a layer that is blended into the raster; otherwise they are drawn
     * straight onto the rasterizer. Brushes and pens are disposed in finally blocks even when
     * drawing throws.
     */
    private void renderPath(GraphicsPath path, boolean pen, boolean brush) {

        if (this.requiresCompositing()) {

            // The layer's position comes from computeBounds, which measures the current
            // canvasState path.
            Rectangle3 boundingBox = this.computeBounds().copy();
            boundingBox.setSize(1, 1);
            BitmapImage2 layer = this.createLayer(path, pen, brush, boundingBox.copy());
            // The layer is blended with the context's composite operation, global alpha and
            // shadow, and disposed afterwards.
            this.drawRasterLayer(layer, boundingBox.getLocation().copy());
            layer.dispose();

        } else {

            if (brush) {
                Brush2 fillBrush = toBrush(this.getGraphicContext().getFillBrush());
                try {
                    this.rasterizer.fill(fillBrush, path);
                    TextureBrush textureBrush = TypeHelper.cast(fillBrush, TextureBrush.class);
                    if (textureBrush != null) {
                        textureBrush.copyImage().dispose();
                    }
                } finally {
                    if (fillBrush != null)
                        fillBrush.dispose();
                }
            }

            if (pen) {
                Pen strokePen = createPen();
                try {
                    this.rasterizer.draw(strokePen, path);
                    if (strokePen.getBrush() != null) {
                        strokePen.getBrush();
                        TextureBrush textureBrush = null;
                        try {
                            textureBrush = TypeHelper.cast(strokePen.getBrush(), TextureBrush.class);
                            if (textureBrush != null) {
                                textureBrush.copyImage().dispose();
                            }
                        } finally {
                            if (textureBrush != null)
                                textureBrush.dispose();
                        }
                    }
                } finally {
                    if (strokePen != null)
                        strokePen.dispose();
                }
            }
        }
    }

    /**
     * Blends a BGRA image into the page raster at location, inside the rasterizer's clip region.
     * It copies the locked pixels into an array and, for each pixel, first blends the optional
     * shadow onto the destination. It then blends the image pixel, scaled by globalAlpha, onto
     * that result and clamps the channels to bytes. Finally it writes the array back and unlocks
     * the raster.
     */
    public void drawImage(IImageData image, IntPoint location, Blend blend, float globalAlpha, boolean useShadow) {


        // The shadow is raster-sized and indexed by absolute raster coordinates in the loop below;
        // null means no shadow pass.
        IImageData shadow = useShadow ? this.applyShadow(image, location.copy()) : null;


        float sR, sG, sB, sA;
        float cR, cG, cB, cA;
        // Get image size
        int width = (int) image.getWidth();
        int height = (int) image.getHeight();
        int step = 4;
        boolean isInfiniteClipRegion;
        // The clip region is brought into device space with the rasterizer's transform before
        // testing pixels.
        Region region = this.rasterizer.getStrokeColor();
        region.transform(this.rasterizer.getTransformCopy());
        // Check if clip region is infinite
        isInfiniteClipRegion = region.isInfinite(this.rasterizer);
        Rectangle3 lockBounds;
        // An infinite clip locks the whole raster; otherwise only the clip's bounds are locked and
        // visited.
        if (isInfiniteClipRegion) {
            lockBounds = new Rectangle3((int) 0, (int) 0, (int) raster.getWidth(), (int) raster.getHeight());
        } else {
            lockBounds = Rectangle3.fromRectangle2(region.getBounds33(this.rasterizer).copy());
        }
        lockBounds = lockBounds.copy();
        Rectangle3 imageBounds = new Rectangle3(location.getX(), location.getY(), width, height);
        // Check if image bounds are out of clip region to improve performance
        if (lockBounds.isEmpty() || !region.getBounds33(this.rasterizer).intersects(Rectangle2.fromRectangle3(imageBounds).copy())) {
            // Nothing is drawn when the locked area is empty or the image rectangle misses the
            // clip bounds entirely.
            return;
        }
        // Lock pixel data
        BitmapData2 resData = raster.lockRegionWith(lockBounds.copy(), 3, raster.getLockMode());
        // Initialize array to use as raster implementation
        byte[] resArray = new byte[resData.getStride() * (int) lockBounds.getHeight()];
        // Copy locked pixel data to temporary array
        Marshal.copyBytesFromMemory(resData.getPixelData(), resArray, 0, resArray.length);
        byte resA, resR, resG, resB;

        resG = 0;
        resR = 0;
        resB = 0;
        resA = 0;
        float sA2;
        float sR2;
        float sG2;
        float sB2;
        float cA2;
        float cR2;
        float cG2;
        float cB2;
        float outA = 0;
        float outR = 0;
        float outB = 0;
        float outG = 0;
        sR = 0;
        sG = 0;
        sB = 0;
        sA = 0;
        Blend srcOver = new SourceOver();

        // Walks every locked pixel; x and y are raster coordinates, while offsetX and offsetY
        // index the locked buffer.
        for (int x = lockBounds.getLeft(), offsetX = 0; x < lockBounds.getRight(); x++, offsetX++) {
            for (int y = lockBounds.getTop(), offsetY = 0; y < lockBounds.getBottom(); y++, offsetY++) {
                // Check if clip region contains point
                if (isInfiniteClipRegion || region.contains(x, y)) {
                    // Get pixel color
                    if (x >= imageBounds.getLeft() && x < imageBounds.getRight() && y >= imageBounds.getTop() && y < imageBounds.getBottom()) {
                        // Row and column inside the image; an image 10 wide at (5, 5) gives pixel
                        // (7, 6) offset (1 × 10 + 2) × 4 = 48.
                        int stepOffset = (y - imageBounds.getTop()) * (int) image.getWidth() * 4 + (x - imageBounds.getLeft()) * 4;
                        sA = (float) (image.getData()[stepOffset + 3] & 0xFF) / 255F * globalAlpha;
                        sR = (float) (image.getData()[stepOffset + 2] & 0xFF) / 255F;
                        sG = (float) (image.getData()[stepOffset + 1] & 0xFF) / 255F;
                        sB = (float) (image.getData()[stepOffset] & 0xFF) / 255F;
                    } else {
                        // Pixels in the lock area but outside the image get a fully transparent
                        // source, so the blend still runs on them.
                        sR = sG = sB = sA = 0;
                    }
                    // Get pixel
                    int resOffset = offsetY * resData.getStride() + offsetX * 4;
                    cA = (float) (resArray[resOffset + 3] & 0xFF) / 255F;
                    cR = (float) (resArray[resOffset + 2] & 0xFF) / 255F;
                    cG = (float) (resArray[resOffset + 1] & 0xFF) / 255F;
                    cB = (float) (resArray[resOffset] & 0xFF) / 255F;
                    // Render shadow if present
                    if (shadow != null) {
                        // Indexed by raster x and y because applyShadow sized the shadow to the
                        // whole raster.
                        int shadowOffset = y * (int) shadow.getWidth() * 4 + x * 4;
                        sR2 = (float) (shadow.getData()[shadowOffset + 2] & 0xFF) / 255F;
                        sG2 = (float) (shadow.getData()[shadowOffset + 1] & 0xFF) / 255F;
                        sB2 = (float) (shadow.getData()[shadowOffset] & 0xFF) / 255F;
                        sA2 = (float) (shadow.getData()[shadowOffset + 3] & 0xFF) / 255F * globalAlpha;
                        // Single-element arrays carry the blend outputs back out of the call.
                        float[] outRef = {outR};
                        float[] outGRef = {outG};
                        float[] outBRef = {outB};
                        float[] outARef = {outA};
                        blend.blend(sR2, sG2, sB2, sA2, cR, cG, cB, cA, outRef, outGRef, outBRef, outARef);
                        outA = outARef[0];
                        outB = outBRef[0];
                        outG = outGRef[0];
                        outR = outRef[0];
                        cR2 = outR;
                        cG2 = outG;
                        cB2 = outB;
                        cA2 = outA;
                    } else {
                        // Without a shadow, the image is blended directly onto the existing pixel.
                        cR2 = cR;
                        cG2 = cG;
                        cB2 = cB;
                        cA2 = cA;
                    }
                    float[] outRRef = {outR};
                    float[] outGRef = {outG};
                    float[] outBRef = {outB};
                    float[] outARef = {outA};
                    blend.blend(sB, sG, sR, sA, cR2, cG2, cB2, cA2, outRRef, outGRef, outBRef, outARef);
                    outA = outARef[0];
                    outB = outBRef[0];
                    outG = outGRef[0];
                    outR = outRRef[0];
                    // The colour results are divided by outA, so the stored channels are colour
                    // per unit of alpha.
                    outR /= outA;
                    outG /= outA;
                    outB /= outA;
                    // Update pixel data
                    resA = TypeHelper.toByte(
                            outA < (float) 0 ? (float) 0 :
                                    (outA > (float) (1) ? (float) 255 :
                                            (outA * (float) 255)),
                            13);
                    resR = TypeHelper.toByte(
                            outR < (float) 0 ? (float) 0 :
                                    (outR > (float) (1) ? (float) 255 :
                                            (outR * (float) 255)),
                            13);
                    resG = TypeHelper.toByte(
                            outG < (float) 0 ? (float) 0 :
                                    (outG > (float) (1) ? (float) 255 :
                                            (outG * (float) 255)),
                            13);
                    resB = TypeHelper.toByte(
                            outB < (float) 0 ? (float) 0 :
                                    (outB > (float) (1) ? (float) 255 :
                                            (outB * (float) 255)),
                            13);
                    // Written back in blue, green, red, alpha order to match the raster layout
                    // read above.
                    resArray[resOffset + 3] = resA;
                    resArray[resOffset + 2] = resR;
                    resArray[resOffset + 1] = resG;
                    resArray[resOffset] = resB;
                }
            }
        }
        // Write array to unmanaged memory
        Marshal.copyBytesToMemory(resArray, 0, resData.getPixelData(), resArray.length);
        // Unlock pixel data
        raster.unlockBits(resData);
    }

    /**
     * Wraps a rendered layer as image data and blends it at pos with the context's composite
     * operation and global alpha, with shadow enabled.
     */
    private void drawRasterLayer(BitmapImage2 layer, IntPoint pos) {

        drawImage(new PixelImageData(layer, null), pos.copy(), getGraphicContext().createCompositeOperation(), getGraphicContext().getGlobalAlpha(), true);
    }

    /**
     * Computes integer bounds for the current path after growing them to cover the stroke;
     * renderPath uses them to size and place its layer.
     */
    public Rectangle3 computeBounds() {

        Rectangle2 boundingBox = inflateByStroke(canvasState.getPath().getBounds().copy()).copy();
        this.transformBounds(boundingBox.copy()).copyFrom(boundingBox);

        // x and y are floored and width and height rounded up; x 3.7 and width 10.2 give x 3 and
        // width 11.
        return new Rectangle3(
                TypeHelper.toInt(Double.valueOf(MathHelper.floor(boundingBox.getX())), 14),
                TypeHelper.toInt(Double.valueOf(MathHelper.floor(boundingBox.getY())), 14),
                TypeHelper.toInt(Double.valueOf(MathHelper.ceiling((double) boundingBox.getWidth())), 14),
                TypeHelper.toInt(Double.valueOf(MathHelper.ceiling((double) boundingBox.getHeight())), 14));
    }

    /**
     * Flips a negative width or height so the rectangle keeps its area with positive size; x 10
     * and width -4 become x 6 and width 4.
     */
    private Rectangle2 normalizeRect(float x, float y, float width, float height) {
        if (width < 0) {
            x += width;
            width = MathHelper.abs(width);
        }

        if (height < 0) {
            y += height;
            height = MathHelper.abs(height);
        }

        return new Rectangle2(x, y, width, height);
    }

    /**
     * Creates a bitmap of the box's size and a Canvas2 drawing on it, returned through the
     * single-element arrays; renderBox and createLayer both use it so the page and the layers
     * share settings.
     */
    private void initRaster(Rectangle3 boundingBox, BitmapImage2[] raster, Canvas2[] rasterizer) {
        raster[0] = new BitmapImage2(boundingBox.getWidth(), boundingBox.getHeight());
        rasterizer[0] = Canvas2.fromBitmap(raster[0]);
        // Configure the rasterizer
        rasterizer[0].setSmoothingMode(2);
        rasterizer[0].setFlatness(1F);
        rasterizer[0].setTextRenderingHint(4);
        rasterizer[0].setCompositingMode(2);
        rasterizer[0].setCompositingQuality(2);
    }

    /**
     * Renders a path into a fresh bitmap the size of boundingBox and returns it; the caller owns
     * the bitmap and must dispose it, while the local rasterizer is disposed here.
     */
    private BitmapImage2 createLayer(GraphicsPath path, boolean pen, boolean brush, Rectangle3 boundingBox) {

        BitmapImage2 res = null;
        Canvas2 rasterizer = null;
        BitmapImage2[] raster = new BitmapImage2[]{res};
        Canvas2[] rasterizerRef = new Canvas2[]{rasterizer};
        this.initRaster(boundingBox.copy(), (BitmapImage2[]) raster, (Canvas2[]) rasterizerRef);
        res = raster[0];
        rasterizer = rasterizerRef[0];
        // Offset rasterizer to bounding box position
        Matrix2 offsetMatrix = this.getGraphicContext().getTransformationMatrix() == null ? new Matrix2() : this.getGraphicContext().getTransformationMatrix().copy();
        // Concatenates a translation by the negated box origin so content at the box position
        // lands at the layer's origin; a box at (40, 30) gives a shift of (-40, -30).
        offsetMatrix.concatenate(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, (float) (-boundingBox.getX()), (float) (-boundingBox.getY())), 1);
        rasterizer.setTransform(offsetMatrix);

        // Fill comes before stroke, as in renderPath, so the stroke ends up on top.
        if (brush) {
            Brush2 fillBrush = toBrush(this.getGraphicContext().getFillBrush());
            try {
                rasterizer.fill(fillBrush, path);
                TextureBrush textureBrush = TypeHelper.cast(fillBrush, TextureBrush.class);
                if (textureBrush != null) {
                    textureBrush.copyImage().dispose();
                }
            } finally {
                if (fillBrush != null)
                    fillBrush.dispose();
            }
        }

        if (pen) {
            Pen strokePen = createPen();
            try {
                rasterizer.draw(strokePen, path);
                if (strokePen.getBrush() != null) {
                    strokePen.getBrush();
                    TextureBrush textureBrush = null;
                    try {
                        textureBrush = TypeHelper.cast(strokePen.getBrush(), TextureBrush.class);
                        if (textureBrush != null) {
                            textureBrush.copyImage().dispose();
                        }
                    } finally {
                        if (textureBrush != null)
                            textureBrush.dispose();
                    }
                }
            } finally {
                if (strokePen != null)
                    strokePen.dispose();
            }
        }
        rasterizer.dispose();
        // Return the layer
        return res;
    }

    /**
     * The base renderer creates its graphic context from this class, so getGraphicContext returns
     * a CanvasState.
     */
    @Override
    protected Class<CanvasState> getGraphicContextClass() {
        return CanvasState.class;
    }
}
