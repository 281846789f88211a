/*
 * Turns a stream of PCL 6 text elements into page nodes for a PDF composer. handleOperator
 * normally records each element and applies it to this object; while a PclPageComposer path
 * renderer is active, it passes elements to that renderer instead, until a PclCommand other than a
 * passthrough ends path mode and restores the saved state. Text becomes GlyphsNode runs or goes
 * through the glyph renderer, and raster rows build up in a PclRasterImage until finishRasterPaint
 * turns them into an image element. Nodes reach the current page group through flushNode, which
 * creates the page on first use. saveState and restoreState keep a stack of cloned clip states
 * together with the logical page cursor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PassthroughCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2d.AffineMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontCollection2;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.GlyphMetrics2;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.DeferredEntry;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.BrushFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.DrawingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.PclGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.RasterUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.PageAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.CompressionMethod;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ImageColorSettings;
import com.belvovio.viewer.internal.pdf.internal.raster.Pcl6GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.pattern.ResourceStore;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.BitmapElement;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ColorSpaceType;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclColor;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.FontHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLTextMeasurer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.SoftFontHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PageFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PageState;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PaperSizes;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PatternType;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclClipState;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclGraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPen;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPenSimple;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.RasterWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.fontloader.PclSoftFontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.softfont.SoftFontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.textops.TextOperator;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * PDF picture composer for PCL 6 files.
 */
public class Pcl6PdfComposer implements GraphicsRenderContext {
    /**
     * Composer passed to the constructor; it is cast to PdfComposer whenever a finished or
     * page-break page is handed over.
     */
    private Composer owner;

    /**
     * Current text paint state, starting from the composer defaults; only setTextState also copies
     * it into graphicsState.
     */
    private PaintObject textState = ComposerDefaults.DEFAULT.getTextState();
    /**
     * Clones of graphicsState pushed by saveState; push adds at the head, so index 0 is always the
     * most recent save.
     */
    private LinkedList<PclClipState> stateStack = new LinkedList<PclClipState>();
    private PclClipState graphicsState = new PclClipState();
    /**
     * Number of saves not yet restored; getStateAt treats this value as the index of the live
     * graphicsState.
     */
    private int stateDepth;
    /**
     * Initial page model taken from PaperSizes with arguments 2 and 0; setPageModel, setCopies and
     * applyPageSettings replace it.
     */
    private PclPenSimple pageModel = PaperSizes.getPaperSizeForOrientation(2, 0);
    private int paperSource = 0;
    /**
     * Holds the text cursor (the char shear point) used for all positioning; built in initialize
     * from pageModel.
     */
    private PageState logicalPage;
    private PclRasterImage raster;
    private PclGraphicsRenderer textPainter;
    private PclSoftFontLoader drawingContext;
    private Pcl6GraphicsState resourceStore;

    /**
     * Canvas of the page being built, created by ensurePage; flushNode adds every attached node
     * here.
     */
    private Canvas2 pageGroup;
    /**
     * Node waiting to be attached by flushNode; prepareElement sets it to a fresh Canvas2 that
     * finishRasterPaint then fills.
     */
    private ApsNode currentNode;
    /**
     * Image element created by prepareElement and filled with raster data, position, palette and
     * scale in finishRasterPaint.
     */
    private ImageElement pclElement;
    /**
     * Last GlyphsNode placed by placeText; pushOperator clears it for any element that is not a
     * TextOperator, so space() only extends runs from unbroken text.
     */
    private GlyphsNode currentTextRun;
    private SoftFontHelper softFontHelper = new SoftFontHelper(this, true);
    private PCLTextMeasurer textMeasurer = new PCLTextMeasurer();
    private String charsetName = "ISO-8859-1";
    private boolean textPending;
    private List<Point2D.Float> points = new ArrayList<Point2D.Float>();
    private boolean enabled = true;

    public static final int ZERO = 0;
    public static final float DEFAULT_UNIT = PCLCalculator.getDefaultUnit();
    /**
     * Kept only for getRawData and setRawData.
     */
    private byte[] rawData;

    /**
     * initialize runs after the field initializers, so softFontHelper and pageModel already exist
     * when it uses them.
     */
    public Pcl6PdfComposer(PdfComposer owner) {
        this.owner = owner;

        initialize();
    }

    /**
     * Order matters: logicalPage must exist before the cursor is copied into graphicsState and
     * before the raster, which is built from it.
     */
    private void initialize() {
        this.logicalPage = new PageState(this.pageModel);
        graphicsState.setCursorPosition(logicalPage.getCharShear());
        graphicsState.setTextState(textState);
        this.raster = new PclRasterImage(this.logicalPage);
        drawingContext = new PclSoftFontLoader(this);
        this.textPainter = new PclGraphicsRenderer(this, softFontHelper);
        this.resourceStore = new Pcl6GraphicsState(this);
    }

    public Composer getComposer() {
        return this.owner;
    }

    private LinkedList<TextElement2> elementStack = new LinkedList<TextElement2>();

    /**
     * Returns true when the element has been handled here or by the path renderer. A
     * non-passthrough PclCommand in path mode drops the renderer and restores state but is not
     * applied, and false is returned; that restore pops stateStack, so a saveState must have come
     * before path mode was entered.
     */
    public boolean handleOperator(TextElement2 element) throws UnsupportedEncodingException, IOException {
        if (pathRenderer == null) {
            pushOperator(element);
            return true;
        } else {
            if (element instanceof PclCommand) {
                if (element instanceof PassthroughCommand) {
                    return true;
                }
                pathRenderer = null;
                restoreState();
            } else {
                pathRenderer.processCommand(element);
                return true;
            }
        }

        return false;
    }

    /**
     * Only yields the thread; it never throws the declared InterruptedException.
     */
    public void pause() throws InterruptedException {
        Thread.yield();
    }

    /**
     * With local true the horizontal cursor is set to the value; otherwise the cursor moves by it.
     */
    public void setTransformScale(float scale, boolean local) {
        if (local) {
            PCLCalculator.setHorizontalPosition(logicalPage, scale);
        } else {
            PCLCalculator.moveHorizontal(logicalPage, scale);
        }
    }

    @Override
    public void setShading(boolean shaded) {
    }

    public void setUnderline(boolean enabled) {
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void endGroup() {
    }

    @Override
    public void closePath() {
    }

    @Override
    public void flush() {
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void configureRenderer() {
    }

    /**
     * Resets the cursor and drops the pending node, the text run and the recorded elements.
     */
    @Override
    public void resetState() {
        resetLogicalPage();
        this.currentNode = null;
        this.currentTextRun = null;
        elementStack = new LinkedList<TextElement2>();
    }

    /**
     * Pending text groups are attached before the resource store ends the page; the copies
     * argument is not used.
     */
    @Override
    public void ejectPage(int copies) {
        drawPendingText(true);
        this.resourceStore.endPage();
    }

    @Override
    public void carriageReturn() {
        PCLCalculator.carriageReturn(logicalPage);
    }

    /**
     * Appends a space to the current text run where it still fits, otherwise advances one character.
     */
    public void space() {
        if (this.currentTextRun == null) {
            PCLCalculator.advanceCharacters(this.logicalPage, 1);
        } else {
            Rectangle2 runBounds = this.currentTextRun.getBounds();
            Rectangle2D.Float bounds = new Rectangle2D.Float(runBounds.getX(), runBounds.getY(),
                    runBounds.getWidth(), runBounds.getHeight());
            Point2D.Float position = new Point2D.Float(this.currentTextRun.getPosition().getX(),
                    this.currentTextRun.getPosition().getY());
            if (!PCLCalculator.fitsInLine(this.logicalPage, this.graphicsState.getTextMatrix().getRotation(), bounds,
                    position, this.currentTextRun.getFont().getLineSpacing(), this.currentTextRun.getFont().getSize(),
                    getTextState().getSpacing())) {
                PCLCalculator.advanceCharacters(this.logicalPage, 1);
            } else {
                // Run and cursor advance by the same width, so text that follows starts right
                // after the appended space.
                float spaceWidth = PCLCalculator.getSpaceWidth(this.logicalPage.getCharacterSpacing());
                this.currentTextRun.appendText(" ", spaceWidth);
                PCLCalculator.moveHorizontal(this.logicalPage, spaceWidth);
            }
        }
    }

    public void backspace() {
        PCLCalculator.backspace(this.logicalPage);
    }

    /**
     * Advances eight character positions, with no tab stops involved.
     */
    public void horizontalTab() {
        PCLCalculator.advanceCharacters(this.logicalPage, 8);
    }

    @Override
    public void setLineCap(int capStyle) {
    }

    @Override
    public void moveCursor(float distance, boolean down) {
        // With down true the vertical position is set outright; otherwise the cursor moves
        // relative to where it is.
        if (down) {
            PCLCalculator.setVerticalPosition(logicalPage, distance);
        } else {
            PCLCalculator.moveVertical(logicalPage, distance);
        }

        // Scale the cursor position for the renderer only; the unscaled cursor and saved point
        // are put back afterwards, so repeated moves do not compound the scale.
        float yScale = logicalPage.getScale() * graphicsState.getTextMatrix().getScaleY();
        // Example: scale 2, text matrix scales 1 and cursor (10, 20) give (20, 40) for the
        // renderer, and then (10, 20) is put back.
        float newX = logicalPage.getCharShear().x * logicalPage.getScale() * graphicsState.getTextMatrix().getScaleX();
        float newY = logicalPage.getCharShear().y * yScale;
        Point2D.Float unscaled = (Point2D.Float) logicalPage.getCharShear().clone();
        this.logicalPage.setCharShear(new Point2D.Float(newX, newY));

        // Update graphics renderer.
        textPainter.appendPaths(PCLCalculator.computeTextPosition(logicalPage, graphicsState, 0.0F, 0.0F));
        this.logicalPage.setCharShear(unscaled);
        // A separate clone keeps the angle vector from sharing its object with the cursor.
        this.logicalPage.setCharAngleVector((Point2D.Float) unscaled.clone());
    }

    /**
     * ensurePage first commits the current page if it has content; then a zero-size page flagged
     * as a page break is handed to the composer after it.
     */
    @Override
    public void newPage() {
        ensurePage();

        Page2 page = new Page2(0.0F, 0.0F);
        page.setPageBreak(true);
        ((PdfComposer) getComposer()).addPage(page);
    }

    @Override
    public void advanceLine() {
        DrRectangle font = this.softFontHelper.getFont(getTextState());
        // Feeds one line of the current font's spacing; advanceHalfLine feeds half, so a spacing
        // of 12 moves 6.
        PCLCalculator.lineFeed(this.logicalPage, font.getLineSpacing());
    }

    @Override
    public void advanceHalfLine() {
        DrRectangle font = this.softFontHelper.getFont(getTextState());
        PCLCalculator.lineFeed(this.logicalPage, font.getLineSpacing() * 0.5f);
    }

    @Override
    public void setFillMode(boolean nonZeroRule) {
    }

    /**
     * Starts a new image element and attaches its empty canvas at once, so raster output drawn
     * into it later is already on the page; copies is not used.
     */
    @Override
    public void drawPage(int copies) {
        prepareElement();
        flushNode();
    }

    @Override
    public void writeImageData(byte[] imageData, int countRows, boolean finished) {
        // Rows that arrive with no image element start one first.
        if (this.pclElement == null) {
            drawPage(this.raster.getCopies());
        }

        this.raster.writeRows(imageData, countRows, finished);
    }

    @Override
    public void finishRasterPaint(boolean finished) {
        // Runs only when the pending node is a canvas, as set by prepareElement; finished chooses
        // finish over repackRows for the pixel data.
        if (this.currentNode != null && this.currentNode instanceof Canvas2) {
            Canvas2 group = (Canvas2) this.currentNode;

            if (finished) {
                this.pclElement.setImage(this.raster.finish(true));
            } else {
                this.pclElement.setImage(this.raster.repackRows(true));
            }

            this.pclElement.setX(this.raster.getOrigin().x);
            this.pclElement.setY(this.raster.getOrigin().y);
            this.pclElement.setPixelLayout(this.raster.getImageModel().getPixelLayout());

            // Layouts at or before INDEXED_BY_PIXEL in enum order take the horizontal image scale;
            // later ones take the vertical.
            if (this.raster.getImageModel().getPixelLayout().ordinal() <= CompressionMethod.INDEXED_BY_PIXEL.ordinal()) {
                this.pclElement.setScale(this.raster.getImageModel().getScaleX());
            } else {
                this.pclElement.setScale(this.raster.getImageModel().getScaleY());
            }

            this.pclElement.setPalette(this.raster.getImageModel().getPalette());
            this.pclElement.setMode(this.raster.getHeader().getMode());
            this.pclElement.setTransparent(this.graphicsState.isSourceTransparent());

            float pageWidth = this.raster.getPageWidth();
            float pageHeight = this.raster.getPageHeight();
            float horizontalResolution = this.raster.getResolution();

            RasterUtil.drawRaster(this.pclElement, group, pageWidth, pageHeight, horizontalResolution);

            // A masked image on an opaque source also gets an opaque copy with a white background;
            // it replaces currentNode and is attached as its own node.
            if (this.pclElement.getMask() != null && !this.graphicsState.isSourceTransparent()) {
                ImageElement r = (ImageElement) this.pclElement.clone();
                r.setBackgroundColor(new PclColor((short) 255, (short) 255, (short) 255));
                r.setTransparent(false);

                this.currentNode = RasterUtil.createRaster(r, pageWidth, pageHeight, horizontalResolution);
                flushNode();
            }
        }
    }

    /**
     * Registers the raster as a pattern sized from the raster and page, keyed by patternId in the
     * map for objectType, so an existing entry with the same id is replaced. applyPattern then
     * makes it the current pattern, which finishSegment later fills.
     */
    public void registerObject(int patternId, PatternType objectType) {
        prepareElement();
        if (this.pclElement == null) {
            return;
        }

        PclPattern p = new PclPattern(patternId, this.raster.getWidth(), this.raster.getHeight());
        p.setPageWidth(this.raster.getPageWidth());
        p.setPageHeight(this.raster.getPageHeight());
        p.setOrigin(this.graphicsState.getPatternOrigin());

        if (graphicsState.getPatternTransform() != null) {
            p.setTransform(graphicsState.getPatternTransform());
        }

        this.resourceStore.getPatternsFor(objectType).put(patternId, p);
        this.resourceStore.applyPattern(p);
    }

    /**
     * Ends the raster with repacked rows and copies its image, origin and transform into the
     * current pattern; nothing happens when no image was produced. The current pattern is cast to
     * PclPattern.
     */
    @Override
    public void finishSegment() {
        finishRasterPaint(false);
        if (this.pclElement == null) {
            return;
        }

        ImageElement r = this.pclElement;
        if (r.getImage() == null) {
            return;
        }

        PclPattern t = (PclPattern) this.resourceStore.getCurrentPattern();

        t.setImage(r.getImage());
        t.setOrigin(r.getOrigin());
        t.setTransform(r.getTransform());
    }

    private void setCurrentNode(Canvas2 group) {
        this.currentNode = group;
        flushNode();
    }

    /**
     * Applies the graphics state to the raster, then starts a non-transparent bitmap element and a
     * new canvas.
     */
    private void prepareElement() {
        raster.configure(this.graphicsState);
        this.pclElement = new BitmapElement();
        this.pclElement.setTransparent(false);

        int rasterOffset = raster.getOffset();
        // Only a positive raster offset is copied to the element.
        if (rasterOffset > 0){
            this.pclElement.setOffset((float) rasterOffset);
        }

        // A pattern colour is copied to the element so the image is painted with the pattern.
        if (this.graphicsState.getColor() != null
                && this.graphicsState.getColor().getColorSpaceType() == ColorSpaceType.Pattern) {
            this.pclElement.setColor(this.graphicsState.getColor());
            this.pclElement.setTransparent(false);
        }

        this.currentNode = new Canvas2();
    }

    /**
     * The element is recorded before it runs; a non-text element breaks the current run before
     * apply is called.
     */
    private void pushOperator(TextElement2 element) throws UnsupportedEncodingException, IOException {
        elementStack.push(element);
        if(!(element instanceof TextOperator)){
            currentTextRun = null;
        }

        element.apply(this);
    }

    public void drawText(char[] charCodes, int[] charWidths, int[] charMapping, boolean forMaskText) {
        char[] chars = charCodes;

        // Test if encoding data is available to process the characters.
        if (getTextState().isSoftFont() && getTextState().getFont().hasEncoding()) {
            char[] encodedChars = SoftFontHelper.encodeChars(charCodes);
            chars = getTextState().getFont().encode(encodedChars);
        }

        // For a soft font set, the glyph widths are adjusted to the given character widths.
        if (charWidths != null && charWidths.length > 0 && getTextState().getFont() instanceof FontCollection2) {
            scaleCharWidths(chars, charWidths, (FontCollection2) getTextState().getFont());
        }

        // Simple text with no mapping and no clip mode becomes a GlyphsNode here; everything else
        // goes to the glyph renderer. This path reads the last character, so chars must not be
        // empty.
        if (!hasCharacterMapping(charWidths, charMapping) && !forMaskText) {
            String text = StringHelper.valueOf(chars);

            DrRectangle font = this.softFontHelper.getFont(getTextState());
            Rectangle2D bounds = this.textMeasurer.measureText(text, font);
            if (currentTextRun == null) {
                placeText(text, bounds, font, charWidths);
            } else {
                placeText(text, bounds, font, charWidths);
            }

            // Example: "AB" measured 14 wide moves the cursor 14; text ending in code 0xA takes
            // the control advance based on line spacing.
            if (text.charAt(text.length() - 1) <= 0xD) { // tab == 0x9, linefeed == 0xA, carriagereturn == 0xD
                PCLCalculator.applyControlAdvance(this.logicalPage, font.getLineSpacing());
            } else {
                PCLCalculator.moveHorizontal(this.logicalPage, (float) bounds.getWidth());
            }

        } else {
            textPainter.drawGlyphs(chars, charWidths, charMapping, forMaskText);
        }
    }

    private String convertCharset(String text, String charsetEncoding) throws UnsupportedEncodingException {
        // Apply encoding for the characters, encoded with something else than ISO8859-1
        if (charsetEncoding != "ISO-8859-1")
            return new String(text.getBytes(), charsetEncoding);
        return text;
    }

    /**
     * Acts only when the text painter reports an empty clip; forceNewPath moves the cursor to the
     * painter's current point, then each pending group is attached in order.
     */
    @Override
    public void drawPendingText(boolean forceNewPath) {
        if (!this.textPainter.isClipEmpty())
            return;

        if (forceNewPath) {
            this.logicalPage.getCharShear().x = this.textPainter.getCurrentPoint().x;
            this.logicalPage.getCharShear().y = this.textPainter.getCurrentPoint().y;
        }

        for (Canvas2 group : this.textPainter.getPendingGroups()) {
            setCurrentNode(group);
        }
    }

    /**
     * Non-null only while path mode is active; handleOperator sends elements here while it is set.
     */
    PclPageComposer pathRenderer;

    /**
     * The renderer is created once with clipping on. Fill is switched on only while page setup is
     * still pending, and the layer, canvas and cursor are synced on every call.
     */
    public void configurePathRenderer() {
        if (this.pathRenderer == null) {
            this.pathRenderer = new PclPageComposer((PdfComposer) getComposer());
            this.pathRenderer.setClipEnabled(true);
        }

        // If first render operation after page setup, it set the fill property otherwise use previous setting
        if (this.pageSetupPending) {
            this.pathRenderer.setFillEnabled(true);
        }

        this.pathRenderer.setLayer(this.page);
        this.pathRenderer.setCurrentLayer(this.pageGroup);
        this.pathRenderer.getCursor().setPosition(this.logicalPage.getCharShear());
    }

    /**
     * True when a non-empty mapping is given or the graphics state is in text clip mode;
     * charWidths does not affect the result.
     */
    private boolean hasCharacterMapping(int[] charWidths, int[] charMapping) {
        if ((charMapping == null || charMapping.length <= 0) && !graphicsState.isTextClipMode()) {
            return false;
        }
        return true;
    }

    private void placeText(String text, Rectangle2D bounds, DrRectangle font, int[] charWidth) {
        // The origin comes from the negated baseline offsets and the measured width; the text
        // painter's current transform offset, when it has a state, is then added.
        Point2D.Float offset = PCLCalculator.textOrigin(this.logicalPage,
                -font.getBaselineOffsetX(), -font.getBaselineOffsetY(), (float) bounds.getWidth());
        Brush2 brush = BrushFactory.createBrush(graphicsState.getColor());

        float x = 0.0F;
        float y = 0.0F;
        if (this.textPainter.getCurrentState() != null) {
            x = this.textPainter.getCurrentState().getTransform().getOffsetX();
            y = this.textPainter.getCurrentState().getTransform().getOffsetY();
        }

        currentTextRun = new GlyphsNode(
                font,
                brush,
                null,
                new PointF2(offset.x + x, offset.y + y),
                text,
                new SizeF2((float) bounds.getWidth(), (float) bounds.getHeight()),
                0.0F);

        // A rotated text matrix becomes a rotation by the negative angle about the run position,
        // and its six elements are copied in order into the run's matrix.
        if (this.graphicsState.getTextMatrix().getRotation() != 0) {
            AffineMatrix matrix = new AffineMatrix();
            matrix.rotateAt(-this.graphicsState.getTextMatrix().getRotation(), new PointF2(currentTextRun.getPosition().getX(), currentTextRun.getPosition().getY()));

            float[] values = matrix.getElements();
            Matrix2 m = new Matrix2(values[0], values[1], values[2], values[3], values[4], values[5]);
            currentTextRun.setMatrix(m);
        }

        // Each run is attached as soon as it is made.
        currentNode = currentTextRun;
        flushNode();
    }

    /**
     * Fills in only glyphs whose width is still zero, as 2048 / font size × (given width × current
     * horizontal scale), truncated to int. Example: size 12, width 6, scale 1 gives 1024.
     * charWidths is read at each index of chars, and the text painter must have a current state.
     */
    private void scaleCharWidths(char[] chars, int[] charWidths, FontCollection2 fontCollection) {
        for (int i = 0; i < chars.length; ++i) {
            GlyphMetrics2 info = (GlyphMetrics2) fontCollection.getGlyph(chars[i]);
            if (info != null && info.getWidth() == 0) {
                info.setWidth((int) (2048.0F / getTextState().getSize()
                        * (charWidths[i] * this.textPainter.getCurrentState().getTransform().getScaleX())));
            }
        }
    }

    private Page2 page;
    /**
     * True until the first node is attached or page settings are applied; while set, the next
     * attach goes through ensurePage.
     */
    private boolean pageSetupPending = true;

    /**
     * Nothing happens when there is no pending node.
     */
    private void flushNode() {
        if (currentNode != null) {
            if (pageSetupPending) {
                ensurePage();
                this.pageSetupPending = false;
            }

            pageGroup.addChild(currentNode);
        }
    }

    /**
     * Set by setCopies and by the orientation in applyPageSettings, and passed to PaperSizes as
     * the orientation; values above 1 turn the page group by 180 degrees.
     */
    private int duplexMode = 0;

    /**
     * An existing empty page is reused. Otherwise the current page, if any, goes to the composer
     * and a new one is built with a fresh canvas.
     */
    private void ensurePage() {
        if (this.page != null && isPageEmpty(this.page))
            return;

        if (this.page != null) {
            ((PdfComposer) getComposer()).addPage(this.page);
        }

        this.page = new Page2(pageModel.getWidth(), pageModel.getHeight());

        this.pageGroup = new Canvas2();

        if (this.duplexMode > 1) {
            Matrix2 matrix = new Matrix2();
            // The turn is about the page centre, so for example a 612 × 792 page turns about (306,
            // 396).
            matrix.rotateAt(180.0F, new PointF2(this.pageModel.getWidth() / 2.0F, this.pageModel.getHeight() / 2.0F));
            this.pageGroup.setTransform(matrix);
        }

        this.page.addChild((ApsNode) this.pageGroup);
    }

    /**
     * Counts only direct children that are DeferredEntry nodes with children of their own; any
     * other child leaves the page counted as empty.
     */
    private boolean isPageEmpty(DeferredEntry page) {
        for (int i = 0; i < page.getChildCount(); i++) {
            ApsNode node = page.getChild(i);
            if (node instanceof DeferredEntry && ((DeferredEntry) node).getChildCount() != 0) {
                return false;
            }
        }

        return true;
    }

    private PaintObject getTextState() {
        return this.textState;
    }

    private void resetLogicalPage() {
        this.logicalPage.reset();
    }

    @Override
    public FontHelper getFontHelper() {
        return this.softFontHelper;
    }

    /**
     * isUnderline is ignored; every text-state accessor reads and writes the single textState
     * field.
     */
    @Override
    public PaintObject getCurrentTextState(boolean isUnderline) {
        return textState;
    }

    /**
     * Unlike setTextStateRef and setActiveTextState, this also updates the live graphics state.
     */
    @Override
    public void setTextState(PaintObject state, boolean isUnderline) {
        this.textState = state;
        this.graphicsState.setTextState(this.textState);
    }

    @Override
    public PaintObject getTextStateRef() {
        return textState;
    }

    @Override
    public void setTextStateRef(PaintObject state) {
        this.textState = state;
    }

    public PaintObject getActiveTextState() {
        return textState;
    }

    public void setActiveTextState(PaintObject state) {
        this.textState = state;
    }

    /**
     * Example: after two saves the depth is 2, so index 2 is the live state, 0 the last save and 1
     * the first.
     */
    public GraphicsState getStateAt(int index) {
        if (index == stateDepth) {
            return graphicsState;
        }

        return stateStack.get(index);
    }

    public int getStateDepth() {
        return stateDepth;
    }

    public void setStateDepth(int depth) {
        stateDepth = depth;
    }

    /**
     * The cursor is stored before cloning so restoreState can bring it back; pending resources are
     * flushed first.
     */
    public void saveState() {
        this.graphicsState.setCursorPosition((Point2D.Float) logicalPage.getCharShear().clone());
        stateStack.push((PclClipState) graphicsState.clone());
        this.resourceStore.flush();
        stateDepth++;
    }

    /**
     * Resources are flushed before the pop; popping an empty stack throws NoSuchElementException.
     * The cursor is restored from a copy, so later moves leave the saved state unchanged.
     */
    public void restoreState() {
        this.resourceStore.flush();
        graphicsState = stateStack.pop();
        logicalPage.setCharShear((Point2D.Float) graphicsState.getCursorPosition().clone());
        stateDepth--;
    }

    public GraphicsState getGraphicsState() {
        return graphicsState;
    }

    /**
     * Replaces only the live state; the stack and depth stay as they are.
     */
    public void clearGraphicsState() {
        graphicsState = new PclClipState();
    }

    public ImageColorSettings getSoftMask() {
        return null;
    }

    public void setSoftMask(ImageColorSettings softMask) {
        // do nothing
    }

    public void setRenderingIntent(int intent) {
        // do nothing
    }

    public void setFlatness(int flatness) {
        // do nothing
    }

    public void beginText() {
        // do nothing
    }

    public void endText() {
        // do nothing
    }

    public Map<Integer, ImageColorSettings> getResources() {
        return null;
    }

    public LinkedList<ImageColorSettings> getPendingObjects() {
        return null;
    }

    @Override
    public Encoding2 getDefaultColorSpace(boolean forEncoding) {
        return Encoding2.getDefault();
    }

    @Override
    public void setColorSpace(Encoding2 colorSpace, boolean isUnderline) {
        // do nothing
    }

    @Override
    public void setLineJoin(int lineJoinStyle) {
        // do nothing
    }

    public int getFontIndex() {
        return 0;
    }

    public void setFontIndex(int index) {
        // do nothing
    }

    /**
     * Clipping here is stored as the source transparency flag.
     */
    public boolean isClipped() {
        return this.graphicsState.isSourceTransparent();
    }

    public void setClipped(boolean value) {
        this.graphicsState.setSourceTransparent(value);
    }

    public Canvas2 getPageGroup() {
        return this.pageGroup;
    }

    public PclPen getPageModel() {
        return this.pageModel;
    }

    /**
     * Only PclPenSimple models are accepted; the logical page takes the model and is then reset.
     */
    public void setPageModel(PclPen model) {
        if(!(model instanceof PclPenSimple)) {
            throw new IllegalArgumentException("Must be Pcl6PageModel.");
        }

        this.pageModel = (PclPenSimple) model;
        this.logicalPage.setPageModel(model);

        resetLogicalPage();
    }

    public int getCopies() {
        return this.duplexMode;
    }

    /**
     * Stores the value in duplexMode and does nothing if it is unchanged; the page model is looked
     * up again for the current id with this value as orientation.
     */
    public void setCopies(int copies) {
        if (this.duplexMode == copies) {
            return;
        }

        this.duplexMode = copies;
        this.pageModel = PaperSizes.getPaperSizeForOrientation(this.pageModel.getId(), this.duplexMode);
        this.logicalPage.setPageModel(this.pageModel);

        resetLogicalPage();
    }

    public int getPaperSource() {
        return this.paperSource;
    }

    public void setPaperSource(int source) {
        this.paperSource = source;
    }

    public PclGraphicsState getLogicalPage() {
        return this.logicalPage;
    }

    public void setLogicalPage(PclGraphicsState logicalPage) {
        if(!(logicalPage instanceof PageState)) {
            throw new IllegalArgumentException("Must be Pcl6LogicalPage.");
        }

        this.logicalPage = (PageState) logicalPage;
    }

    /**
     * Resets the font id and sets the miter limit to 300 before the resource store resets.
     */
    public void resetDefaults() {
        this.logicalPage.setFontId(PageState.defaultUnit);
        this.logicalPage.setMiterLimit(300.0F);

        resourceStore.reset();
    }

    public byte[] getRawData() {
        return this.rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public boolean isEnabled() {
        return false;
    }

    public PclDocument getDocument() {
        return null;
    }

    public PageFrame getCurrentPath() {
        return null;
    }

    public void setPage(PageFrame page) {
        // do nothing
    }

    public void setPageOptions(PageOptions options) {
        // do nothing
    }

    @Override
    public void setOverprint(boolean value) {
        // do nothing
    }

    /**
     * Negative values mean not given. Orientation and a paper size code are applied in that order.
     * A paper name is looked up only without a code, and custom dimensions are used only when that
     * lookup fails. Every model except the custom one is scaled by the logical page line width.
     */
    public void applyPageSettings(PageAttributes settings) {
        boolean sizeChanged = false;

        if (settings.getOrientation() >= 0 && settings.getOrientation() != this.duplexMode) {
            this.duplexMode = settings.getOrientation();
            this.pageModel = PaperSizes.getPaperSizeForOrientation(
                    this.pageModel.getId(), this.duplexMode).scaledCopy(this.logicalPage.getLineWidth());
            this.logicalPage.setPageModel(this.pageModel);
            sizeChanged = true;
            this.pageSetupPending = true;
        }

        if (settings.getPaperSize() >= 0 && settings.getPaperSize() != this.pageModel.getId()) {
            this.pageModel = PaperSizes.getPaperSizeForOrientation(
                    settings.getPaperSize(), this.duplexMode).scaledCopy(this.logicalPage.getLineWidth());
            this.logicalPage.setPageModel(this.pageModel);
            sizeChanged = true;
            this.pageSetupPending = true;
        }

        PclPenSimple model = null;
        if (settings.getPaperSize() < 0 && settings.getPaperName() != null) {
            model = PaperSizes.findPaperSize(settings.getPaperName(), this.duplexMode);

            if (model != null) {
                this.pageModel = model.scaledCopy(this.logicalPage.getLineWidth());
                this.logicalPage.setPageModel(this.pageModel);
                sizeChanged = true;
                this.pageSetupPending = true;
            }
        }

        // Custom sizes need both width and height positive.
        if (settings.getPaperSize() < 0 && model == null && settings.getWidth() > 0.0F && settings.getHeight() > 0.0F) {
            this.pageModel = PaperSizes.createPaperSize(
                    settings.getWidth(), settings.getHeight(), settings.getPaperName(), this.duplexMode);
            this.logicalPage.setPageModel(this.pageModel);
            sizeChanged = true;
            this.pageSetupPending = true;
        }

        if (settings.getPaperSource() >= 0) {
            int index = PaperSizes.getPaperCode(settings.getPaperSource());
            // A paper source code that maps to -1 is ignored.
            if (index != -1 && this.paperSource != index)
            {
                this.paperSource = index;
            }
        }

        // Because the flag starts true, the first call builds a page even when nothing changed;
        // after a change, a non-empty page is committed and a new one made at the new size.
        if (this.pageSetupPending) {
            ensurePage();
            this.pageSetupPending = false;
        }

        // After a size change the logical page state is saved and then reset.
        if (sizeChanged) {
            this.logicalPage.saveState();
            this.logicalPage.reset();
            resetLogicalPage();
        }
    }

    /**
     * Pending raster output is finished first, so it keeps the previous settings; the new mode is
     * set together with the text state's size, pitch, style and weight.
     */
    @Override
    public void applyRasterOp(int newRopMode) {
        finishRasterPaint(false);

        PaintObject to = getTextState();
        this.logicalPage.setTransform(newRopMode, to.getSize(), to.getPitch(),
                to.getStyle(), to.getWeight());
    }

    public RasterWriter getRaster() {
        return this.raster;
    }

    /**
     * Only PclRasterImage instances are accepted.
     */
    public void setRaster(RasterWriter raster) {
        if (!(raster instanceof PclRasterImage)) {
            throw new IllegalArgumentException("Only instance of Pcl6Raster can be set in Pcl6PdfComposer");
        }

        this.raster = (PclRasterImage) raster;
    }

    public DrawingContext getTextPainter() {
        return this.textPainter;
    }

    public void setTextPainterMode(int mode) {
        this.textPainter.setMode(mode);
    }

    public SoftFontLoader getDrawingContext() {
        return this.drawingContext;
    }

    public ResourceStore getResourceStore() {
        return this.resourceStore;
    }
}
