/*
 * Turns a stream of tokens into a tree of drawable page elements and sends finished pages to the
 * WorkItem context. tryProcess does one of three things with each token: it queues it while
 * batching, decodes raw bytes into text lines for drawText, or lets the token call back into the
 * ContentHost and Controller methods here. Text runs, rule lines, raster runs and shape groups all
 * reach updatePath, which builds a fresh frame and layer on first use after invalidateLayout and
 * appends the element. setLevel fits the layer into the frame and dispatches it. The cursor lives
 * in canvas, and defaultEncodingActive picks between the primary and secondary font and encoding;
 * raster output needs startLine before writeBytes and flush.
 */
package com.belvovio.viewer.internal.pcl5.render;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.RawToken;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.Token;
import com.belvovio.viewer.internal.formatcodes.BaseCode;
import com.belvovio.viewer.internal.conversion.rendering.pcl.engine.drawing.TransformMatrix;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.pcl.font.PclFontManager;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.conversion.rendering.pcl.engine.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.codec.raster.GraphicsSink;
import com.belvovio.viewer.internal.codec.raster.PictureRenderer;
import com.belvovio.viewer.internal.conversion.rendering.pcl.engine.io.LineReader;
import com.belvovio.viewer.internal.conversion.rendering.pcl.engine.lang.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.FontCache;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.StyleApplier;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.TextMeasurer2;
import com.belvovio.viewer.internal.imaging.PageLayout;
import com.belvovio.viewer.internal.imaging.PageLayout2;
import com.belvovio.viewer.internal.imaging.PageState;
import com.belvovio.viewer.internal.imaging.PageStateCache;
import com.belvovio.viewer.internal.imaging.PaperFormat;
import com.belvovio.viewer.internal.imaging.PaperSize;
import com.belvovio.viewer.internal.imaging.PaperSizes;
import com.belvovio.viewer.internal.conversion.rendering.pcl.engine.page.TiffReaderBase;
import com.belvovio.viewer.internal.imaging.TiffStripDecoder;
import com.belvovio.viewer.internal.vendor.page.pcl.engine.commands.PageSetupDirective;
import com.belvovio.viewer.internal.c.a.cd.g.palette.DrawStyle;
import com.belvovio.viewer.internal.c.a.cd.g.path.BoundsVisitor;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PathData;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.drawing.shapes.ElementRenderer;
import com.belvovio.viewer.internal.conversion.rendering.pcl.engine.shapes.LayoutContext;
import com.belvovio.viewer.internal.conversion.rendering.pcl.engine.shapes.RasterImage;
import com.belvovio.viewer.internal.drawing.shapes.ShapeBuilder;
import com.belvovio.viewer.internal.drawing.shapes.ShapeDrawer;
import com.belvovio.viewer.internal.text.style.FontDescriptor;
import com.belvovio.viewer.internal.conversion.rendering.pcl.engine.style.GraphicsState;
import com.belvovio.viewer.internal.conversion.rendering.pcl.engine.style.RgbColor;
import com.belvovio.viewer.internal.core.formats.pcl.support.textstyle.TextStyleX;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class Pcl5PageRenderer implements ContentHost, Controller {

    private WorkerBase host;
    private FontDescriptor primaryState;
    private FontDescriptor secondaryState;
    /**
     * Selects the primary (true) or secondary (false) font descriptor and encoding; resetState and
     * finishContent switch it, and getCurrentState, setEncoding and setVisible read it.
     */
    private boolean defaultEncodingActive;

    private Charsets primaryEncoding;
    private Charsets secondaryEncoding;
    private Charsets activeEncoding;
    /**
     * While true, the next updatePath calls initPage to build a new frame and layer before
     * appending; the constructor and invalidateLayout set it.
     */
    private boolean needsInit;
    private byte[] rawData;
    private boolean wrapEnabled;
    /**
     * Every token tryProcess receives is pushed here before it is handled; beginBlock starts a new
     * empty stack.
     */
    private Stack2<Token> pendingOps;
    /**
     * Saved cursor origins used as a stack at index 0: lineBreak inserts at the front and newPage
     * restores and removes the front entry, so the most recent save is restored first.
     */
    private IndexedTermList<FloatPoint> savedStates;
    private int pageNumber;
    private int copies;
    private PageState canvas;
    /**
     * Non-null only between startLine and flushItems; writeBytes ignores data and setRightIndent
     * skips the decoder while it is null.
     */
    private GraphicsState textRun;
    private TiffStripDecoder imageState;
    private ShapeDrawer shapeDrawer;
    private PageLayout pageLayout;
    private PclFontManager fontManager;
    private FontCache fontCache;
    private DrawStyle drawStyle;
    /**
     * Key used by handleAction cases 2 and 6 to remove or store an entry in styleMap; setSlot
     * changes it.
     */
    private int styleSlot;
    private IDictionary<Integer, DrawStyle> styleMap;
    private Stack2<DrawStyle> styleStack;
    private boolean fillEnabled;
    /**
     * True when nothing visible has been added since the last dispatch; setLevel does not dispatch
     * while it is true, and adding visible text, raster data or shapes clears it.
     */
    private boolean needsRedraw;
    private PaperSize pageModel;
    private Element2 currentElement;
    private PageSize2 clipFrame;
    private CanvasGroup currentLayer;
    /**
     * Most recent text element; drawText and beginGroup extend it while the line has clearance,
     * and it is cleared by any applied token that is not a BaseCode and by beginBlock.
     */
    private TextElement3 lastText;
    private boolean horizontal;
    private boolean inverted;
    /**
     * Set by start and cleared by stop; while set, tryProcess queues tokens in pendingQueue
     * instead of drawing them.
     */
    private boolean batching = false;
    private TextMeasurer2 lineBuilder;
    private PictureRenderer fontRegistry;
    private PageStateCache pendingQueue;
    private boolean autoLayout;
    private boolean strikeout = false;
    /**
     * Values 1 and 3 make commit also call resetCursor, and values above 1 make resetCursor call
     * commit first; resetting and nestedGuard stop these two calls from recursing into each other.
     */
    private int alignment = 0;
    private boolean resetting = false;
    private boolean nestedGuard = false;

    /**
     * Sets the state defaults first, then initDefaults builds the page model and the helpers that
     * are handed this instance.
     */
    Pcl5PageRenderer(WorkItem host) {
        this.defaultEncodingActive = true;
        this.needsInit = true;
        this.pendingOps = new Stack2<Token>();
        this.savedStates = new ItemList<FloatPoint>();
        this.pageLayout = new PageLayout();
        this.drawStyle = new DrawStyle(1);
        this.styleSlot = 0;
        this.styleMap = new Dictionary2<Integer, DrawStyle>();
        this.styleStack = new Stack2<DrawStyle>();
        this.fillEnabled = true;
        this.needsRedraw = true;
        this.fontRegistry = new PictureRenderer();
        this.autoLayout = true;

        this.host = host;
        initDefaults();
    }

    private void initDefaults() {
        // Default page model and the objects that render into it
        pageModel = (PaperSize)(PaperSizes.getPaperSize(2, 0)).scale(300F);
        canvas = new PageLayout2(pageModel);

        imageState = new TiffStripDecoder(canvas);
        fontManager = new PclFontManager(this);
        fontCache = new FontCache(this);
        shapeDrawer = new ShapeDrawer(this);
        // The active style is replaced by the shape drawer's pen set, so the DrawStyle(1) created
        // in the constructor is not kept.
        drawStyle = shapeDrawer.getPenSet();

        // Holds tokens captured between start and stop, keyed by state, for replay through
        // setEnabled.
        pendingQueue = new PageStateCache();
    }

    @Override
    public final WorkerBase getContext() {
        return this.host;
    }

    @Override
    public boolean tryProcess(Token token) {
        // The push happens before any branch, so tokens that are queued or that fail are recorded
        // too.
        pendingOps.push(token);

        try {
            // While batching, everything except mode-1 text style commands is queued for later
            if (batching && (!TypeHelper.isInstance(token, TextStyleX.class) || (((TextStyleX) token).getMode() != 1))) {
                // The decoded text is not kept here; the call still makes sure activeEncoding has
                // a default before the raw token is queued.
                if (token.isRaw()) {
                    decodeText(((RawToken) token).getBytes());
                }
                pendingQueue.addCommand(token);
            } else if (token.isRaw()) {
                // Outside batching, raw bytes are decoded with the active encoding and each line
                // from LineReader is trimmed and drawn as its own run.
                String text = decodeText(((RawToken) token).getBytes());
                LineReader reader = new LineReader(text);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    drawText(Strings.trim(line, new char[0]));
                }
                reader.close();
            } else {
                // The token calls back into this renderer; any token that is not a BaseCode ends
                // the current text run, so the next text starts a new element.
                token.applyTo(this);
                if (!TypeHelper.isInstance(token, BaseCode.class)) {
                    lastText = null;
                }
            }
        } catch (RuntimeException ex) {
            getContext().handleError(ex);
        }

        return true;
    }

    private String decodeText(byte[] bytes) {
        // Falls back to ISO-8859-1 the first time no encoding has been chosen.
        if (activeEncoding == null) {
            activeEncoding = Charsets.forName("ISO-8859-1");
        }

        return activeEncoding.decode(bytes);
    }

    private boolean needsAutoSize() {
        // True for proportional fonts, and for monospaced fonts when the canvas DpiX (the
        // horizontal spacing set by setVisible) equals the value derived from the em size. When
        // false, layoutText replaces the measured width with a fixed width per character.
        return !getCurrentState().isMonospace() || canvas.getDpiX() == PageLayoutUtils.dpiDivisor(getCurrentState().getEmSize());
    }

    private void drawText(String text) {
        // For a font with a DrFont instance that has a glyph for code 32, spaces are sent as
        // character 255.
        if (getCurrentState().isDrFontBased() && getCurrentState().getDrFontInstance().getGlyph(32) != null) {
            text = Strings.replace(text, ' ', (char) 255);
        }

        TextMeasure measure = fontCache.getFont(getCurrentState());
        if (lineBuilder == null) {
            lineBuilder = new TextMeasurer2();
        }

        // The width measured here drives both how the run is merged and how far the cursor moves
        // afterwards.
        FloatDimension size = lineBuilder.measureFont(text, measure).copy();

        // Text that continues the previous run on the same line is appended to it
        if (lastText != null && needsAutoSize()) {
            // When there is not enough line clearance, a new element is started; in this branch
            // needsAutoSize is true, so layoutText would return the measured size unchanged and
            // its result is not needed.
            if (!PageLayoutUtils.hasLineClearance(canvas, lastText.getBounds().copy(),
                    lastText.getPosition().toPoint().copy(), lastText.getFont().getLeading(), lastText.getFont().getSize())) {
                layoutText(text, size.copy(), measure);
            } else {
                lastText.appendText(text, size.getWidth());
            }
        } else {
            size = layoutText(text, size.copy(), measure).copy();
        }

        // With borders shown, a rule is drawn from the current x over the run width; for example x
        // 100 and width 40 give a line from 100 to 140.
        if (wrapEnabled) {
            drawLine((canvas.getOrigin()).getX(), size.getWidth(), false);
        }
        // Empty text advances horizontally by its width. A run ending in a character
        // at or below 13 advances by the font leading; any other run advances horizontally by its
        // width.
        if (text.length() == 0 || text.charAt(text.length() - 1) > (char) 13) {
            PageLayoutUtils.offsetCursorHorizontal(canvas, size.getWidth());
        } else {
            PageLayoutUtils.advanceCursor(canvas, measure.getLeading());
        }
    }

    /**
     * Builds a new TextElement3 at an anchor derived from the cursor, ascent, descent and width,
     * filled with the current draw colour, and appends it to the page. It returns the size
     * actually used, which differs from the measured size only for fixed-width runs.
     */
    private FloatDimension layoutText(String text, FloatDimension size, TextMeasure measure) {
        FloatPoint anchor = PageLayoutUtils.rotatedAnchorPoint(
                canvas, -measure.getAscent(), -measure.getDescent(), size.getWidth()).copy();

        Brush2 brush = ShapeBuilder.createShape(fontRegistry.transform(drawStyle.getCurrentColor()));
        boolean autoSize = needsAutoSize();
        if (!autoSize) {
            // Fixed-width runs take one spacing unit per character: for example, 5 characters with
            // a derived spacing of 12 give width 60, whatever the glyphs measured.
            float width = (float) text.length() * PageLayoutUtils.scaleBySixTenths(canvas.getDpiX());
            size = new FloatDimension(width, size.getHeight());
        }

        lastText = new TextElement3(measure, brush, null, new Vector3(anchor.getX(), anchor.getY()), text,
                new FloatDimension(size.getWidth(), size.getHeight()), 0.0F);

        applySpacing(lastText, autoSize);
        // A non-zero colour index on the canvas is used as an angle: the element is rotated by its
        // negative around the anchor, and the six matrix values become the element's Matrix2.
        if (canvas.getColorIndex() != 0) {
            TransformMatrix matrix = new TransformMatrix();
            matrix.rotateAround(-canvas.getColorIndex(), new FloatPoint(anchor.getX(), anchor.getY()));
            float[] transformArray = matrix.toArray();
            Matrix2 transform = new Matrix2(transformArray[0], transformArray[1], transformArray[2], 
                    transformArray[3], transformArray[4], transformArray[5]);
            lastText.setMatrix(transform);
        }

        currentElement = lastText;
        updatePath();
        // Only runs with non-whitespace text count as visible content for setLevel.
        if (Strings.stripWhitespace(text).length() > 0) {
            needsRedraw = false;
        }

        return size;
    }

    /**
     * Runs that use natural glyph widths keep their own geometry. Fixed-width runs get one x
     * advance per character, equal to the width divided by the length: width 60 over 5 characters
     * gives five advances of 12. An empty run adds no advances because the loop does not run.
     */
    private void applySpacing(TextElement3 textElement, boolean spaced) {
        if (spaced) {
            return;
        }

        // Spread the run width evenly over its characters
        float charWidth = textElement.getSize().getWidth() / (float) textElement.getText().length();
        PathData.PathDataBuilder builder = new PathData.PathDataBuilder();   
        for (int i = 0; i < textElement.getText().length(); ++i) {
            builder.addXValue(charWidth);
        }

        textElement.setGeometry(builder.build());
    }

    @Override
    public void setLeftIndent(float amount, boolean relative) {
        // With borders shown and a positive amount, the move also draws a rule over the gap
        // between the old and new x, passed as absolute end points.
        if (wrapEnabled && amount > 0.0F) {
            float previousX = (canvas.getOrigin()).getX();
            if (relative) {
                PageLayoutUtils.offsetCursorVertical(canvas, amount);
            } else {
                PageLayoutUtils.offsetCursorHorizontal(canvas, amount);
            }

            drawLine(previousX, (canvas.getOrigin()).getX(), true);
        } else if (relative) {
            PageLayoutUtils.offsetCursorVertical(canvas, amount);
        } else {
            PageLayoutUtils.offsetCursorHorizontal(canvas, amount);
        }
    }

    @Override
    public void setRightIndent(float amount, boolean relative) {
        // Relative amounts go to placeAtMarginEnd and absolute ones to nudgeCursor; an open raster
        // run also has its decoder moved with skipToOffset.
        if (relative) {
            PageLayoutUtils.placeAtMarginEnd(canvas, amount);
        } else {
            PageLayoutUtils.nudgeCursor(canvas, amount);
        }

        if (textRun != null) {
            imageState.skipToOffset();
        }
    }

    @Override
    public void resetCursor() {
        // For alignment 2 or 3, unless commit is the caller, commit runs first with nestedGuard
        // set so it does not call back here.
        if (alignment > 1 && !resetting) {
            this.nestedGuard = true;
            commit();
            this.nestedGuard = false;
        }

        if (fontCache.getFont(getCurrentState()).getSize() > (float) getCurrentState().getAdvance() && getCurrentState().isMonospace()) {
            getCurrentState().getAdvance();
        }

        // Moves the cursor by a step derived from the canvas DpiY.
        float factor = PageLayoutUtils.scaleByOneAndHalf(canvas.getDpiY());
        PageLayoutUtils.moveCursorBy(canvas, factor);
    }

    @Override
    public void clearContent() {
        // Moves half a line: the font leading, capped at the advance for monospaced fonts. For
        // example, leading 50 and advance 40 in a monospaced font move the cursor by 20.
        float leading = fontCache.getFont(getCurrentState()).getLeading();
        if (leading > (float) getCurrentState().getAdvance() && getCurrentState().isMonospace()) {
            leading = (float) getCurrentState().getAdvance();
        }

        PageLayoutUtils.moveCursorBy(canvas, leading * 0.5F);
    }

    @Override
    public void commit() {
        // Trace for alignment 3: commit sets resetting, resetCursor sees it and skips calling
        // commit, then moves the cursor. For alignment 2, resetCursor calls commit with
        // nestedGuard set, and commit does not call resetCursor again.
        PageLayoutUtils.resetCursorToAnchor(canvas);
        if ((alignment == 1 || alignment == 3) && !nestedGuard) {
            this.resetting = true;
            resetCursor();
            this.resetting = false;
        }
    }

    @Override
    public void beginGroup() {
        // Without a current run, or when the run has no line clearance, the canvas is shifted by
        // one count. Otherwise a space of fixed spacing width is appended to the run and the
        // cursor advances by the same amount.
        if (lastText == null) {
            PageLayoutUtils.shiftByCount(canvas, 1);
            return;
        }

        FloatRectangle bounds = lastText.getBounds().copy();
        FloatRectangle copyBounds = new FloatRectangle(bounds.getLeft(), bounds.getTop(),
                bounds.getWidth(), bounds.getHeight());
        FloatPoint point = new FloatPoint((float) lastText.getPosition().getX(),
                (float) lastText.getPosition().getY());

        if (!PageLayoutUtils.hasLineClearance(canvas, copyBounds.copy(), point.copy(),
                lastText.getFont().getLeading(), lastText.getFont().getSize())) {
            PageLayoutUtils.shiftByCount(canvas, 1);
            return;
        }

        float spacing = PageLayoutUtils.scaleBySixTenths(canvas.getDpiX());
        lastText.appendText(" ", spacing);
        PageLayoutUtils.offsetCursorHorizontal(canvas, spacing);
    }

    @Override
    public void flushBuffer() {
        PageLayoutUtils.shiftNegativeCount(canvas);
    }

    @Override
    public void endGroup() {
        // Shifts the canvas by a count of 8.
        PageLayoutUtils.shiftByCount(canvas, 8);
    }

    @Override
    public void setAutoLayout(boolean value) {
        // The canvas is flushed only when the value actually changes.
        if (autoLayout == value) {
            return;
        }

        autoLayout = value;
        canvas.flush();
    }

    @Override
    public void setStrikeout(boolean value) {
        strikeout = value;
    }

    @Override
    public void setAlignment(int value) {
        alignment = value;
    }

    @Override
    public void lineBreak() {
        // Saves the cursor origin for a later newPage.
        savedStates.insertItem(0, canvas.getOrigin().copy());
    }

    @Override
    public void newPage() {
        // Restores the most recently saved origin and discards it.
        canvas.setOrigin(savedStates.get_Item(0).copy());
        savedStates.removeAt(0);
    }

    @Override
    public void resetState() {
        if (primaryEncoding == null) {
            primaryEncoding = Charsets.forName("ISO-8859-1");
        }

        defaultEncodingActive = true;
        setVisible(defaultEncodingActive);
        activeEncoding = primaryEncoding;
    }

    @Override
    public void finishContent() {
        if (secondaryEncoding == null) {
            secondaryEncoding = Charsets.forName("ISO-8859-1");

        }

        defaultEncodingActive = false;
        setVisible(defaultEncodingActive);
        activeEncoding = secondaryEncoding;
    }

    @Override
    public boolean isDefaultEncoding() {
        return defaultEncodingActive;
    }

    @Override
    public void beginBlock() {
        invalidateLayout();
        currentElement = null;
        lastText = null;
        pendingOps = new Stack2<Token>();
    }

    private void invalidateLayout() {
        needsInit = true;
        // Alongside needsInit, the canvas is rolled back so its pending changes are discarded.
        canvas.rollback();
    }

    @Override
    public void setVisible(boolean primary) {
        FontDescriptor state = getPrimaryState();
        if (!primary) {
            state = getSecondaryState();
        }

        float spaceWidth = (float) state.getSpaceWidth();
        if (FloatUtils.equalsFloat(spaceWidth, 0.0F)) {
            if (lineBuilder == null) {
                lineBuilder = new TextMeasurer2();
            }

            TextMeasure measure = fontCache.getFont(state);
            spaceWidth = lineBuilder.measureFont(" ", measure).copy().getWidth();
        }

        spaceWidth = PageLayoutUtils.snapPointsToGrid(spaceWidth, TypeHelper.toInt(canvas.getRotation()));
        canvas.setDpiX(spaceWidth);
    }

    @Override
    public void startLine(int index) {
        // The style table is enabled even when a raster run is already open; only the rest is
        // skipped then.
        drawStyle.getTable().setEnabled(true);

        if (textRun != null) {
            return;
        }

        imageState.setColorSpace(drawStyle);
        imageState.startPage(index);
        if (!PageLayoutUtils.isOutsidePage(imageState, canvas)) {
            beginBlock();
        }

        // A new graphics state collects raster settings until flushItems. Its visibility follows
        // fillEnabled, but a non-empty current pattern image forces it visible and sets its brush.
        textRun = new GraphicsState();
        textRun.setVisible(fillEnabled);

        if (imageState.getRotation() > 0) {
            textRun.setRotation(imageState.getRotation());
        }

        if (!fontRegistry.getCurrentImage().isEmpty()) {
            textRun.setBrush(fontRegistry.transform(drawStyle.getCurrentColor()));
            textRun.setVisible(true);
        }

        // An empty CanvasGroup becomes the current element; flushItems renders into it and acts
        // only while it is still the latest element.
        currentElement = new CanvasGroup();
        updatePath();
    }

    @Override
    public final void writeBytes(byte[] bytes, int offset, boolean flag) {
        if (textRun != null) {
             imageState.decodeRows(bytes, offset, flag);
        }
    }

    @Override
    public void flush(boolean primary) {
        flushItems(primary, true);
    }

    final void flushItems(boolean primary, boolean flag) {
        // Acts only when the latest element is a CanvasGroup, normally the one startLine added.
        // Without the textRun set by startLine it does nothing.
        if (currentElement == null || !TypeHelper.isInstance(currentElement, CanvasGroup.class) || textRun == null) {
            return;
        }

        CanvasGroup group = (CanvasGroup) (TypeHelper.isInstance(currentElement, CanvasGroup.class) ? currentElement : null);

        // Primary flushes read the data through getData(flag); others use extractData.
        textRun.setData(primary ? imageState.getData(flag) : imageState.extractData());

        if (textRun.getData() != null && textRun.getData().length > 0) {
            needsRedraw = false;
        }

        textRun.setMarginLeft(imageState.getMargin().getLeft());
        textRun.setMarginTop(imageState.getMargin().getTop());
        textRun.setScale(imageState.getAngle());

        textRun.setLineJoin(imageState.getColorSpace().getJoin());
        // For a colour space join of 1 or less, the line cap comes from the palette size passed
        // through padToFour; otherwise the colour space's own cap is used.
        textRun.setLineCap(imageState.getColorSpace().getJoin() <= 1
                ? imageState.padToFour(imageState.getColorSpace().getPalette().size())
                : imageState.getColorSpace().getCap());

        textRun.setPaint(imageState.getColorSpace().getPalette());
        textRun.setMiterLimit(imageState.getLayout().getMiterLimit());

        float width = (float) imageState.getWidth();
        float stride = (float) imageState.getStride();

        ElementRenderer.renderInto(textRun, group, width, stride, imageState.getResolution());
        // Without fill, a white copy of the raster is drawn on top
        if (textRun.getBrush() != null && !fillEnabled) {
            GraphicsState graphics = (GraphicsState) textRun.copy();
            graphics.setBrush(new RgbColor((short) 255, (short) 255, (short) 255));
            graphics.setVisible(false);
            currentElement = ElementRenderer.render(graphics, width, stride, imageState.getResolution());
            updatePath();
        }

        // Resetting the decoder and clearing textRun closes the run, so later writeBytes calls are
        // ignored until the next startLine.
        imageState.resetState();
        textRun = null;
    }

    private void addElement(CanvasGroup element) {
        currentElement = element;
        updatePath();
    }

    @Override
    public final PageStateCache getState() {
        return this.pendingQueue;
    }

    @Override
    public final void start() {
        pendingQueue.beginState();
        this.batching = true;
    }

    @Override
    public final void stop() {
        pendingQueue.commitState();
        this.batching = false;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        IndexedTermList items = pendingQueue.getCommands(pendingQueue.getCurrentKey());
        if (items == null) {
            return;
        }

        ContentHost target = this;
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                Token item = (Token) iterator.next();
                target.tryProcess(item);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                Disposable disposable = (Disposable) (TypeHelper.isInstance(iterator, Disposable.class) ? iterator : null);
                disposable.dispose();
            }
        }
    }

    @Override
    public final void setIndex(int index) {
        // Indices 1 and 2 leave the layout as it is; any other value invalidates it.
        switch (index) {
            case 1:
            case 2:
                break;
            default:
                invalidateLayout();
                break;
        }
    }

    @Override
    public StyleApplier getTextLayout() {
        return this.fontCache;
    }

    @Override
    public FontDescriptor getStateFor(boolean primary) {
        if (primaryState == null) {
            primaryState = FontStyle.COURIER_NEW.copy();
        }

        if (secondaryState == null) {
            secondaryState = FontStyle.COURIER_NEW.copy();
        }

        return primary ? primaryState : secondaryState;
    }

    @Override
    public void setStateFor(FontDescriptor state, boolean primary) {
        if (primary) {
            primaryState = state;
        } else {
            secondaryState = state;
        }
    }

    @Override
    public void setCurrentState(FontDescriptor state) {
        primaryState = state;
    }

    @Override
    public FontDescriptor getPrimaryState() {
        if (primaryState == null) {
            primaryState = FontStyle.COURIER_NEW.copy();
        }

        return primaryState;
    }

    @Override
    public void setSecondaryState(FontDescriptor state) {
        secondaryState = state;
    }

    @Override
    public FontDescriptor getSecondaryState() {
        if (secondaryState == null) {
            secondaryState = FontStyle.COURIER_NEW.copy();
        }

        return secondaryState;
    }

    @Override
    public final void setEncoding(Charsets encoding, boolean primary) {
        if (primaryEncoding == null) {
            primaryEncoding = Charsets.forName("ISO-8859-1");
        }

        if (secondaryEncoding == null) {
            secondaryEncoding = Charsets.forName("ISO-8859-1");
        }

        int currentCodePage = primary ? primaryEncoding.getCodePage() : secondaryEncoding.getCodePage();
        if (encoding.getCodePage() == currentCodePage) {
            return;
        }

        if (primary) {
            primaryEncoding = encoding;
            if (isDefaultEncoding()) {
                activeEncoding = primaryEncoding;
            }
        } else {
            secondaryEncoding = encoding;
            if (!isDefaultEncoding()) {
                activeEncoding = secondaryEncoding;
            }
        }
    }

    @Override
    public DrawStyle getActiveStyle() {
        return drawStyle;
    }

    @Override
    public void setActiveStyle(DrawStyle style) {
        drawStyle = style;
    }

    @Override
    public void selectStyle(int index) {
        if (!styleMap.containsKey(index)) {
            return;
        }

        DrawStyle style = styleMap.get_Item(index);
        drawStyle.copyStateTo(style);
        drawStyle = style;
    }

    @Override
    public void pushStyle() {
        styleStack.push(drawStyle);
    }

    @Override
    public void popStyle() {
        // A null pop is treated as an empty stack and leaves the active style unchanged.
        DrawStyle style = styleStack.pop();
        if (style == null) {
            return;
        }

        drawStyle.copyStateTo(style);
        drawStyle = style;
    }

    @Override
    public void handleAction(int action) {
        switch (action) {
            case 0:
                styleMap.clear();
                drawStyle = new DrawStyle(1);
                styleSlot = 0;
                break;
            case 1:
                styleStack.clear();
                break;
            case 2:
                if (styleSlot != 0 && styleMap.containsKey(styleSlot)) {
                    styleMap.removeItemByKey(styleSlot);
                }

                drawStyle = new DrawStyle(1);
                break;
            case 6:
                DrawStyle copy = (DrawStyle) drawStyle.copy();
                styleMap.set_Item(styleSlot, copy);
                break;
        }
    }

    @Override
    public void setSlot(int slot) {
        styleSlot = slot;
    }

    @Override
    public void setFillEnabled(boolean enabled) {
        fillEnabled = enabled;
    }

    @Override
    public void setPageModel(PaperFormat model) {
        // Only PaperSize models are accepted; any other format throws ArgumentException2 before
        // any state changes.
        if (!TypeHelper.isInstance(model, PaperSize.class)) {
            throw new ArgumentException2("Must be Pcl5PageModel");
        }

        pageModel = (PaperSize) model;
        canvas.setLayer(model);

        invalidateLayout();
    }

    @Override
    public PaperFormat getPageModel() {
        return pageModel;
    }

    @Override
    public void setPageNumber(int number) {
        if (pageNumber == number) {
            return;
        }

        ShapeDrawer drawer = (TypeHelper.isInstance(getLayoutContext(), ShapeDrawer.class))
                ? (ShapeDrawer) getLayoutContext() : null;
        if (drawer != null && drawer.getOrientation() == 1) {
            return;
        }

        pageNumber = number;
        pageModel = (PaperSize)(PaperSizes.getPaperSize(pageModel.getCode(), pageNumber)).scale(canvas.getRotation());

        canvas.setCrop(pageModel);
        invalidateLayout();
    }

    @Override
    public int getPageNumber() {
        return pageNumber;
    }

    @Override
    public void setCopies(int count) {
        copies = count;
    }

    @Override
    public PageState getCanvas() {
        return canvas;
    }

    @Override
    public void setRawData(byte[] data) {
        rawData = data;
    }

    @Override
    public void applyPosition(PageSetupDirective directive) {
        boolean changed = false;
        if (directive.getOffset() >= 0 && directive.getOffset() != pageNumber) {
            pageNumber = directive.getOffset();
            pageModel = (PaperSize)(PaperSizes.getPaperSize(pageModel.getCode(), pageNumber))
                    .scale(TypeHelper.toInt(canvas.getRotation()));
            canvas.setCrop(pageModel);
            changed = true;
        }

        int orientation;
        if (directive.getAscent() >= 0 && directive.getAscent() != pageModel.getCode()) {
            pageModel = (PaperSize)(PaperSizes.getPaperSize(directive.getAscent(), pageNumber))
                    .scale(TypeHelper.toInt(canvas.getRotation()));
            canvas.setCrop(pageModel);
            changed = true;
        }

        if (directive.getHeight() >= 0) {
            orientation = PaperSizes.getOrientationCode(directive.getHeight());
            if (orientation != -1 && copies != orientation) {
                copies = orientation;
            }
        }

        if (canvas.applyFilter(directive, changed)) {
            canvas.close();
            canvas.rollback();
            invalidateLayout();
        }
    }

    @Override
    public void drawChar(int code) {
        TextMeasure measure = fontCache.getFont(getCurrentState());
        canvas.setBounds(code, measure.getSize(), measure.getAscent(), measure.getDescent(), measure.getLeading());
    }

    @Override
    public TiffReaderBase getTextPainter() {
        return imageState;
    }

    @Override
    public LayoutContext getLayoutContext() {
        return shapeDrawer;
    }

    @Override
    public void moveTo(int index) {
        if (index < 0) {
            setPageNumber(3);
        }

        shapeDrawer.setPenSet(drawStyle);
        shapeDrawer.setQuadrant(index);
        if (!PageLayoutUtils.isOutsidePage(shapeDrawer, canvas) && index != -1) {
            beginBlock();
        }
    }

    @Override
    public void restoreLayout(boolean restoreOrigin) {
        setActiveStyle(shapeDrawer.getPenSet());
        if (restoreOrigin) {
            canvas.setOrigin(shapeDrawer.getCurrentPoint().copy());
        }

        IndexedTermList states = shapeDrawer.getStateHistory();
        if (states.size() > 0 && ((CanvasGroup) states.get_Item(0)).getChildCount() > 0) {
            needsRedraw = false;
        }

        Iterator iterator = states.iterator();
        try {
            while (iterator.hasNext()) {
                CanvasGroup element = (CanvasGroup) iterator.next();
                addElement(element);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                Disposable disposable = (Disposable) (TypeHelper.isInstance(iterator, Disposable.class) ? iterator : null);
                disposable.dispose();
            }
        }

        if (states.size() > 0 && ((CanvasGroup) states.get_Item(0)).getChildCount() > 0) {
            needsRedraw = false;
        }

        if (shapeDrawer.getQuadrant() < 0) {
            setPageNumber(0);
        }
    }

    @Override
    public PageLayout getBounds() {
        return pageLayout;
    }

    @Override
    public void drawImage(int index) {
        RasterImage image = fontRegistry.createImage(index);
        image.setColor(drawStyle.getCurrentColor());

        RgbColor brush = image.getColor();

        pageLayout.setOffsetX((canvas.getOrigin()).getX());
        pageLayout.setOffsetY((canvas.getOrigin()).getY());

        if (pageLayout.getWidth() <= 0.0F && pageLayout.getHeight() <= 0.0F) {
            return;
        }

        ShapeDrawer drawer = shapeDrawer;
        FloatPoint origin = new FloatPoint(drawer.getHalfWidth(), drawer.getNegHalfHeight());

        Brush2 fill = ShapeBuilder.createShape(brush);
        CanvasGroup group = pageLayout.buildPage(fill, canvas.getColorIndex(), origin.copy());
        addElement(group);
        if (group.getChildCount() > 0) {
            needsRedraw = false;
        }
    }

    @Override
    public PclFontManager getPainter() {
        return fontManager;
    }

    @Override
    public GraphicsSink getFontRegistry() {
        return fontRegistry;
    }

    @Override
    public void setShowBorders(boolean show) {
        // The flag also controls the rules drawn by drawText and setLeftIndent.
        wrapEnabled = show;
        fontCache.setShowBorders(show);
    }

    /**
     * When absolute is false, x2 is a length added to x1. An empty or reversed span draws nothing.
     * The rule width is the font size divided by 11, times 1.2 for italics, and the rule is
     * centred half its width below a base about 1.2 under the cursor. Size 22 gives width 2 at
     * origin y plus about 2.2; in italics, width 2.4 at about 2.4.
     */
    private void drawLine(float x1, float x2, boolean absolute) {
        if (!absolute) {
            x2 = x1 + x2;
        }

        if (x1 >= x2) {
            return;
        }

        float baseY = canvas.getOrigin().getY() + 1.1999999F;
        float lineWidth = getCurrentState().getSize() / 11.0F;

        if (getCurrentState().isItalic()) {
            lineWidth *= 1.2F;
        }

        float y = baseY + lineWidth / 2.0F;

        GraphicsPath line = GraphicsPath.fromLine(new Vector3(x1, y), new Vector3(x2, y));
        line.setPen(new Pen(ShapeBuilder.toColor(drawStyle.getCurrentColor()), lineWidth));
        currentElement = line;
        updatePath();
    }

    private void updatePath() {
        // initPage must run before addChild because it creates currentLayer; null elements are
        // ignored.
        if (currentElement == null) {
            return;
        }

        if (needsInit) {
            initPage();
            needsInit = false;
        }

        currentLayer.addChild(currentElement);
    }

    private void initPage() {
        // The previous frame is dispatched (if it has content) before clipFrame is replaced, so
        // nothing already drawn is lost.
        setLevel(1);

        clipFrame = new PageSize2(pageModel.getWidth(), pageModel.getHeight());
        currentLayer = new CanvasGroup();
        if (pageNumber > 1) {
            Matrix2 transform = new Matrix2();
            transform.rotateAround(180.0, new Vector3(pageModel.getWidth() / 2.0F, pageModel.getHeight() / 2.0F));
            currentLayer.setRenderTransform(transform);
        }

        clipFrame.addChild(currentLayer);
    }

    @Override
    public final void setLevel(int level) {
        if (clipFrame == null || needsRedraw) {
            needsRedraw = true;
            return;
        }

        if (pendingQueue.getCurrentIndex() != -1) {
            setEnabled(false);
        }

        // Scale and shift the content so that it fits inside the page frame
        BoundsVisitor visitor = new BoundsVisitor();
        CanvasGroup group = (clipFrame.getChildCount() > 0)
                ? (TypeHelper.isInstance(clipFrame.getChild(0), CanvasGroup.class) 
                ? (TypeHelper.isInstance(clipFrame.getChild(0), CanvasGroup.class) ? (CanvasGroup) clipFrame.getChild(0) 
                        : null) : null) : null;
        if (group != null) {
            FloatRectangle bounds = visitor.computeBounds(group).copy();
            Matrix2 matrix = new Matrix2();
            float scale = 1.0F;
            if (bounds.getHeight() > clipFrame.getHeight() || bounds.getWidth() > clipFrame.getWidth()) {
                scale = MathOps.min(clipFrame.getHeight() / bounds.getHeight(), clipFrame.getWidth() / bounds.getWidth());
                matrix.scale(scale, scale);
            }

            float offsetX = 0.0F;
            float offsetY = 0.0F;
            if (bounds.getLeft() + bounds.getWidth() * scale > clipFrame.getWidth()) {
                offsetX = bounds.getLeft() + bounds.getWidth() * scale - clipFrame.getWidth();
            } else if (bounds.getLeft() < 0.0F) {
                offsetX = bounds.getLeft();
            }

            if (bounds.getTop() + bounds.getHeight() * scale > clipFrame.getHeight()) {
                offsetY = bounds.getTop() + bounds.getHeight() * scale - clipFrame.getHeight();
            } else if (bounds.getTop() < 0.0F) {
                offsetY = bounds.getTop();
            }

            if (MathOps.abs(offsetX) > Float.MIN_VALUE || MathOps.abs(offsetY) > Float.MIN_VALUE) {
                matrix.translate(-offsetX, -offsetY);
            }

            // The fit matrix is appended only when the group already has a transform object;
            // otherwise the content is dispatched unadjusted.
            if (!matrix.isIdentity() && group.getTransform() != null) {
                group.getTransform().setTransform(matrix, MatrixOrder.Append);
            }
        }

        ((WorkItem) getContext()).dispatch(clipFrame);
        // After dispatch the frame counts as empty again, so a repeated call does not send it
        // twice.
        needsRedraw = true;
    }

    @Override
    public final void closeContent() {
        fontCache.reset();
        setLevel(1);

        PageSize2 frame = new PageSize2(0.0F, 0.0F);
        frame.setFlipped(true);
        ((WorkItem) getContext()).dispatch(frame);
    }

    final void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    final void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    /**
     * needsInit is not changed; while it is true, the next updatePath replaces both the frame and
     * the layer set here.
     */
    final void setClipFrame(PageSize2 frame) {
        clipFrame = frame;
    }

    final void setCurrentLayer(CanvasGroup layer) {
        currentLayer = layer;
    }

    /**
     * Returns the descriptor selected by defaultEncodingActive, creating both as Courier New
     * copies if either is missing.
     */
    private FontDescriptor getCurrentState() {
        if (primaryState == null) {
            primaryState = FontStyle.COURIER_NEW.copy();
        }
        if (secondaryState == null) {
            secondaryState = FontStyle.COURIER_NEW.copy();
        }

        return defaultEncodingActive ? primaryState : secondaryState;
    }
}
