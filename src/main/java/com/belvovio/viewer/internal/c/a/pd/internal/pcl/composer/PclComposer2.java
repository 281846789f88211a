/*
 * Turns a stream of parsed PCL commands into a PclDocument of sections holding paragraphs, raster
 * images and shapes, while tracking cursor, fonts, encodings and graphics states. composeElement
 * is the entry point: non-text commands execute themselves back against this object, calling its
 * cursor, page, raster and pattern methods, while raw text is decoded with the active symbol set's
 * encoding and laid out line by line through showText. Text, raster images and pattern shapes each
 * become the current element and are appended to the current section, and the first addition after
 * a page reset also inserts a page-start marker paragraph. Page model, orientation and page
 * settings changes open a new section unless the composer is locked, and removeEmptySections
 * prunes invisible content afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.HpglPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.DrawingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.RasterPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.RasterWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPen;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPenImpl;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.Orientation;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.Pcl5PageLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PageFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PaperSizes2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.LogicalPage;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.FillPath;
import com.belvovio.viewer.internal.pdf.internal.raster.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.RawTextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor.ParameterizedCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.PageAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.fontloader.PclFontReader;
import com.belvovio.viewer.internal.c.a.pd.internal.patterns.PatternStore;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ShapeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Section;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.DocumentElement;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.SectionLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.BaseFontHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.FontHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLTextMeasurer;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Keeps all composition state in mutable fields without synchronization; text, raster and pattern
 * output share currentElement and currentSection, so each new kind of output replaces the element
 * the others were extending.
 */
public class PclComposer2 implements PclComposer {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Factor between cursor units and stored element widths: element widths are kept multiplied by
     * it, and bounds checks divide it back out before comparing with the cursor.
     */
    public static final float UNIT_SCALE = PCLCalculator.getScale();
    private Composer composer;
    /**
     * Each symbol set slot starts from its own copy of the default text state; getActiveTextState
     * picks one of the two by primarySymbolSet.
     */
    private PaintObject primaryTextState = DEFAULT_TEXT_STATE.copy();
    private PaintObject secondaryTextState = DEFAULT_TEXT_STATE.copy();
    private boolean primarySymbolSet = true;
    private Encoding2 primaryEncoding = Encoding2.forName("ISO-8859-1");
    private Encoding2 secondaryEncoding = Encoding2.forName("ISO-8859-1");
    /**
     * Tracks the encoding of the active symbol set; switching sets or replacing the active set's
     * encoding updates it, and decodeBytes reads raw text through it.
     */
    private Encoding2 currentEncoding = primaryEncoding;
    private GraphicsState graphicsState = new GraphicsState(1);
    /**
     * Key under which manageStates stores, clones and removes saved graphics states; 0 is its
     * reset value.
     */
    private int stateId = 0;
    /**
     * Graphics states by id; saveState stores the live object while manageStates code 6 stores a
     * clone.
     */
    private Map<Integer, GraphicsState> savedStates = new HashMap<>();
    private LinkedList<GraphicsState> stateStack = new LinkedList<>();
    private boolean clipEnabled = true;
    /**
     * Starting page model; its width and height size the first section's layout.
     */
    private PclPenImpl pageModel = PaperSizes2.getPageModel(2, 0);
    private int orientation = 0;
    private int pageHeight = 0;
    /**
     * Holds the text cursor (getCharShear), clip and drawing mode; all cursor arithmetic goes
     * through PCLCalculator against it.
     */
    private Pcl5PageLayout logicalPage;
    private RasterWriter rasterizer;
    private HpglPainter patternHandler;
    private PageFrame imageBuilder = new PageFrame();
    private PclFontReader renderer;
    private PatternStore rasterSet = new PatternStore();
    private PclDocument document = new PclDocument();
    private Section currentSection;
    /**
     * Element being extended by text, raster or shape output; null after a page reset, which makes
     * showText open a new paragraph.
     */
    private DocumentElement currentElement;
    /**
     * Run that showText and addSpace append to; cleared by resetText before every command that is
     * not a ParameterizedCommand.
     */
    private TextRun currentRun;
    private int sectionCount = 0;
    /**
     * True until the first element is added after a section or page reset; addElementToSection
     * then inserts a page-start marker paragraph first.
     */
    private boolean startOfSection = true;
    private boolean graphicsFlag = false;
    private BaseFontHelper fontHelper = new BaseFontHelper(this);
    private PCLTextMeasurer textMeasurer = new PCLTextMeasurer();
    private byte[] rasterData;
    /**
     * Every composed command is pushed here; the list is replaced with a fresh one on each new
     * page.
     */
    private LinkedList<TextElement2> currentStack = new LinkedList<>();
    /**
     * Cursor positions saved by pushCursor, newest at index 0.
     */
    private List<Point2D.Float> pathPoints = new ArrayList<>();
    boolean pendingBreak;
    /**
     * While true, page model, orientation, page height, page settings and character spacing
     * changes are ignored.
     */
    boolean locked;
    private boolean symbolFlag = true;
    private boolean underlined = false;
    private int selectedPattern = 0;

    /**
     * Field initializers run before this body, so pageModel already exists when the logical page
     * is built from it; the rasterizer needs that logical page, and initSection then opens the
     * first section sized by the page model. composer may be null, as the no-argument constructor
     * passes.
     */
    public PclComposer2(Composer composer) {
        this.composer = composer;
        this.logicalPage = new Pcl5PageLayout(this.pageModel);
        this.rasterizer = new RasterWriter(this.logicalPage);
        this.renderer = new PclFontReader(this);
        this.patternHandler = new HpglPainter(this);
        this.initSection();
    }

    public PclComposer2() {
        this(null);
    }

    public Composer getComposer() {
        return this.composer;
    }

    /**
     * When graphicsFlag is set and distance is positive, the cursor is moved only to read the
     * target x, restoreState is called on the logical page, and moveAndWrap shows spaces covering
     * the gap so that showText advances the cursor. Example: cursor x 100 and an absolute move to
     * 160 give spaces for width 60; a relative move landing at 130 passes 30, which moveAndWrap
     * turns back into end 130.
     */
    public void moveX(float distance, boolean forward) {
        // in graphics mode the skipped horizontal gap is filled with spaces
        if (graphicsFlag && distance > 0) {
            float x = this.logicalPage.getCharShear().x;
            if (forward) {
                PCLCalculator.setCursorX(this.logicalPage, distance);
            } else {
                PCLCalculator.moveCursorX(this.logicalPage, distance);
            }
            float newX = this.logicalPage.getCharShear().x;
            this.logicalPage.restoreState();
            this.moveAndWrap(x, forward ? newX : newX - x, forward);
        } else {
            if (forward) {
                PCLCalculator.setCursorX(this.logicalPage, distance);
            } else {
                PCLCalculator.moveCursorX(this.logicalPage, distance);
            }
        }
    }

    /**
     * forward selects setCursorY, otherwise moveCursorY; unlike moveX, no spaces are ever
     * produced.
     */
    public void moveY(float distance, boolean forward) {
        if (forward) {
            PCLCalculator.setCursorY(this.logicalPage, distance);
        } else {
            PCLCalculator.moveCursorY(this.logicalPage, distance);
        }
    }

    /**
     * Uses the active symbol set's line spacing, so switching symbol sets can change the line
     * pitch; halfLineFeed advances by half of the same value.
     */
    public void lineFeed() {
        PCLCalculator.advanceLine(this.logicalPage, this.getActiveTextState().getLineSpacing());
    }

    public void halfLineFeed() {
        PCLCalculator.advanceLine(this.logicalPage, this.getActiveTextState().getLineSpacing() * 0.5f);
    }

    public void carriageReturn() {
        PCLCalculator.carriageReturn(this.logicalPage);
    }

    /**
     * With no open run, or when canAppendSpace rejects the cursor against the run's element, the
     * space is only a one-column cursor move. Otherwise a space is appended to the run, the
     * element widens by the HMI-derived width times UNIT_SCALE, and the cursor moves by the
     * unscaled width, keeping cursor and element end together.
     */
    public void addSpace() {
        if (this.currentRun == null) {
            PCLCalculator.moveByColumns(this.logicalPage, 1);
        } else {
            // Stored width is scaled, so it is divided by UNIT_SCALE to compare in cursor units.
            Rectangle2D.Float bounds = PCLCalculator.createBounds(this.currentElement.getX(), this.currentElement.getY(), this.currentElement.getWidth() / UNIT_SCALE, this.currentElement.getHeight());
            if (!PCLCalculator.canAppendSpace(this.logicalPage, bounds, new Point2D.Float(this.currentElement.getX(), this.currentElement.getY()), this.currentRun.getFormat().getLineHeight(), this.currentRun.getFormat().getFontHeight())) {
                PCLCalculator.moveByColumns(this.logicalPage, 1);
            } else {
                float spaceWidth = PCLCalculator.hmiToWidth(this.logicalPage.getHmi());
                this.currentRun.setText(this.currentRun.getText() + " ");
                this.currentElement.setWidth(this.currentElement.getWidth() + spaceWidth * UNIT_SCALE);
                PCLCalculator.moveCursorX(this.logicalPage, spaceWidth);
            }
        }
    }

    public void backspace() {
        PCLCalculator.backspace(this.logicalPage);
    }

    public void horizontalTab() {
        // Moves a fixed eight columns from wherever the cursor is.
        PCLCalculator.moveByColumns(this.logicalPage, 8);
    }

    /**
     * Text metrics are recomputed only on an actual change of the flag.
     */
    public void setSymbolFlag(boolean flag) {
        if (this.symbolFlag != flag) {
            this.symbolFlag = flag;
            this.logicalPage.updateTextMetrics();
        }
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public void setSelectedPattern(int pattern) {
        this.selectedPattern = pattern;
    }

    /**
     * The clone keeps the saved point from following later in-place cursor edits; popCursor
     * without a matching push throws IndexOutOfBoundsException from ArrayList.remove.
     */
    public void pushCursor() {
        this.pathPoints.add(0, (Point2D.Float) this.logicalPage.getCharShear().clone());
    }

    public void popCursor() {
        this.logicalPage.setCharShear(this.pathPoints.remove(0));
    }

    /**
     * onFlagChanged is an empty hook here; getActiveTextState follows primarySymbolSet as soon as
     * it is set.
     */
    public void usePrimarySymbolSet() {
        this.primarySymbolSet = true;
        this.onFlagChanged(this.primarySymbolSet);
        this.currentEncoding = this.primaryEncoding;
    }

    public boolean isPrimarySymbolSet() {
        return this.primarySymbolSet;
    }

    public void useSecondarySymbolSet() {
        this.primarySymbolSet = false;
        this.onFlagChanged(this.primarySymbolSet);
        this.currentEncoding = this.secondaryEncoding;
    }

    /**
     * Does not open a new section: it clears the current element and run and marks startOfSection,
     * so the next added element is preceded by a page-start marker paragraph in the same section.
     */
    public void startNewPage() {
        this.resetLogicalPage();
        this.resetText(true);
        this.currentStack = new LinkedList<TextElement2>();
    }

    public void ignoreControl(int code) {
    }

    public void flushSections() {
        this.removeEmptySections();
    }

    /**
     * Codes 1 and 2 are ignored; 0 and any other code start a new page.
     */
    public void applyPageBreak(int code) {
        switch (code) {
            case 1:
            case 2:
                return;
            case 0:
            default:
                this.startNewPage();
        }
    }

    public void onFlagChanged(boolean flag) {
    }

    /**
     * Configures the rasterizer from the current graphics state and starts a new page first when
     * the image does not fit. The RasterImage is added to the section empty; finishImage later
     * fills in its image, position and size on the same object. A pattern is attached unless the
     * stored pattern is inverted, and an offset only when positive.
     */
    public void beginRasterImage(int count) {
        this.rasterizer.setImageModel(this.graphicsState);
        this.rasterizer.startPage(count);
        if (!this.hasRasterSpace()) {
            this.startNewPage();
        }
        RasterImage newElement = new RasterImage();
        if (this.rasterizer.getOffset() > 0) {
            newElement.setOffset(this.rasterizer.getOffset());
        }
        if (!this.rasterSet.getPattern().isInverted()) {
            byte[] data = this.rasterSet.setPathSegment(this.graphicsState.getCurrentColor());
            newElement.setPattern(data);
            newElement.setUsePattern(true);
        }
        this.currentElement = newElement;
        this.addElementToSection();
    }

    /**
     * Rows arriving with no current element open an image lazily, passing the rasterizer's copy
     * count as the start argument.
     */
    public void writeRasterData(byte[] data, int count, boolean flag) {
        if (this.currentElement == null) {
            this.beginRasterImage(this.rasterizer.getCopies());
        }
        this.rasterizer.writeRows(data, count, flag);
    }

    /**
     * complete true takes the rasterizer's finish path, false its finishPage path.
     */
    public void finishRaster(boolean complete) {
        this.finishImage(complete, true);
    }

    /**
     * Does nothing unless the current element is a RasterImage. Size is the rasterizer's pixel
     * dimensions times pixel size, e.g. 200 by 50 pixels at size 0.5 gives 100 by 25. With a
     * pattern and clipping disabled, the white unpatterned clone is added after the original and
     * becomes the current element.
     */
    void finishImage(boolean complete, boolean flag) {
        if (this.currentElement != null && this.currentElement instanceof RasterImage) {
            RasterImage image = (RasterImage) this.currentElement;
            if (complete) {
                image.setImage(this.rasterizer.finish(flag));
            } else {
                image.setImage(this.rasterizer.finishPage());
            }
            image.setX(this.rasterizer.getOrigin().x);
            image.setY(this.rasterizer.getOrigin().y);
            image.setScale(this.rasterizer.getPixelSize());
            this.currentElement.setWidth(this.rasterizer.getWidth() * this.rasterizer.getPixelSize());
            this.currentElement.setHeight(this.rasterizer.getHeight() * this.rasterizer.getPixelSize());
            if (image.getPattern() != null && !this.clipEnabled) {
                // add a white copy of the image without the pattern
                RasterImage copy = (RasterImage) image.clone();
                copy.setColor(new Color2((short) 255, (short) 255, (short) 255));
                copy.setUsePattern(false);
                this.currentElement = copy;
                this.addElementToSection();
            }
        }
    }

    /**
     * A negative id switches to reverse landscape first, which through setOrientation may open a
     * new section; the fit check is skipped for id -1, so that id never starts a new page here.
     */
    public void beginPattern(int patternId) {
        if (patternId < 0) {
            this.setOrientation(Orientation.REVERSE_LANDSCAPE.ordinal());
        }
        this.patternHandler.setGraphicsState(this.graphicsState);
        this.patternHandler.begin(patternId);
        if (!this.hasPatternSpace() && patternId != -1) {
            this.startNewPage();
        }
    }

    /**
     * The handler's main shape is added before its other shapes; with updateCursor the text cursor
     * jumps to the final pen position. A negative handler mode switches back to portrait, pairing
     * with beginPattern's negative id.
     */
    public void endPattern(boolean updateCursor) {
        this.setCurrentElement(this.patternHandler.getShape());
        if (updateCursor) {
            this.logicalPage.getCharShear().x = this.patternHandler.getPenPosition().x;
            this.logicalPage.getCharShear().y = this.patternHandler.getPenPosition().y;
        }
        for (ShapeElement node : this.patternHandler.getShapes()) {
            this.setCurrentElement(node);
        }
        if (this.patternHandler.getMode() < 0) {
            this.setOrientation(Orientation.PORTRAIT.ordinal());
        }
    }

    /**
     * The fill color comes from a pattern built for the path and the current color; the framed box
     * is placed at the text cursor and added only when the frame has non-zero width or height,
     * with the page's drawing mode set on both the box and its style.
     */
    public void drawPath(FillPath path) {
        RasterPattern pattern = this.rasterSet.createPattern(path);
        pattern.setColorDepth(this.graphicsState.getCurrentColor());
        Color2 color = pattern.toPattern();
        this.imageBuilder.setX(this.logicalPage.getCharShear().x);
        this.imageBuilder.setY(this.logicalPage.getCharShear().y);
        if (this.imageBuilder.getWidth() > 0 || this.imageBuilder.getHeight() > 0) {
            ShapeElement node = this.imageBuilder.createFramedBox(color, this.logicalPage.getDrawingMode());
            node.getStyle().setDrawingMode(this.logicalPage.getDrawingMode());
            this.setCurrentElement(node);
        }
    }

    /**
     * Every shape passes through here, so the section keeps shapes in the order they are produced.
     */
    private void setCurrentElement(ShapeElement element) {
        this.currentElement = element;
        this.addElementToSection();
    }

    /**
     * Every element is pushed on currentStack. Commands other than ParameterizedCommand first drop
     * the open run, so text after them starts a new paragraph; the command then calls back into
     * this composer. Raw text is decoded with the current encoding and split by LineNumberReader,
     * whose terminators produce no line feed here; before each line a new page is started when
     * isCursorOnPage is false. Both paths return true.
     */
    public boolean composeElement(TextElement2 element) throws UnsupportedEncodingException, IOException {
        this.currentStack.push(element);
        if (!element.isRawText()) {
            if (!(element instanceof ParameterizedCommand)) {
                this.resetText(false);
            }
            element.execute(this);
            return true;
        } else {
            String text = this.decodeBytes(((RawTextCommand) element).getData());
            LineNumberReader reader = new LineNumberReader(new StringReader(text));
            Object line = null;
            while ((line = reader.readLine()) != null) {
                if (!this.isAtLineStart()) {
                    this.startNewPage();
                }
                this.showText((String) line);
            }
            reader.close();
            return true;
        }
    }

    public void flush() throws InterruptedException {
    }

    /**
     * Reports PCLCalculator.isCursorOnPage; composeElement starts a new page when it is false.
     */
    private boolean isAtLineStart() {
        return PCLCalculator.isCursorOnPage(this.logicalPage);
    }

    private boolean hasRasterSpace() {
        return PCLCalculator.rasterFitsOnPage(this.rasterizer, this.logicalPage);
    }

    private boolean hasPatternSpace() {
        return PCLCalculator.hpglFitsOnPage(this.patternHandler, this.logicalPage);
    }

    /**
     * Text continues the current run only if canAppendText accepts the cursor against the
     * element's bounds; otherwise a new paragraph is opened. When appending, the cursor goes back
     * to the element's start and the measured width is widened to the combined width, so the final
     * move lands at the new end. Example: element at x 100 holding width 40 plus text width 10
     * gives cursor 100, width 50, element width 50 times UNIT_SCALE, cursor ending at 150.
     */
    public void showText(String text) {
        Rectangle2D metrics = this.textMeasurer.measure(text, this.getActiveTextState());
        if (this.currentRun == null || this.currentElement == null) {
            this.showTextBlock(text, metrics);
        } else {
            Rectangle2D.Float r1 = PCLCalculator.createBounds(this.currentElement.getX(), this.currentElement.getY(), this.currentElement.getWidth() / UNIT_SCALE, this.currentElement.getHeight());
            if (!PCLCalculator.canAppendText(this.logicalPage, r1, new Point2D.Float(this.currentElement.getX(), this.currentElement.getY()), this.currentRun.getFormat().getLineHeight(), this.currentRun.getFormat().getFontHeight())) {
                this.showTextBlock(text, metrics);
            } else {
                // append to the current run and grow the element
                this.currentRun.setText(this.currentRun.getText() + toText(text));
                this.logicalPage.getCharShear().x = this.currentElement.getX();
                // measure must return a Rectangle2D.Float, since the widened width is written
                // through a cast below.
                float width = (float) metrics.getWidth() * UNIT_SCALE;
                ((Rectangle2D.Float) metrics).width = this.currentElement.getWidth() / UNIT_SCALE + (float) metrics.getWidth();
                this.currentElement.setWidth(this.currentElement.getWidth() + width);
            }
        }
        // Runs for both branches; in the new-paragraph branch metrics hold only this text's width.
        PCLCalculator.moveCursorX(this.logicalPage, (float) metrics.getWidth());
    }

    private String decodeBytes(byte[] bytes) throws UnsupportedEncodingException {
        return this.currentEncoding.getString(bytes);
    }

    /**
     * The origin subtracts the active state's horizontal and vertical offsets. The paragraph is
     * added to the section before its run exists; the run then gets the active state's copy()
     * result and pattern bytes for the current color.
     */
    private void showTextBlock(String text, Rectangle2D metrics) {
        Point2D.Float origin = PCLCalculator.textOrigin(this.logicalPage, -this.getActiveTextState().getHorizontalOffset(), -this.getActiveTextState().getVerticalOffset(), (float) metrics.getWidth());
        this.startParagraph();
        this.currentElement.setX(origin.x);
        this.currentElement.setY(origin.y);
        this.currentElement.setWidth((float) metrics.getWidth() * UNIT_SCALE);
        this.currentElement.setHeight((float) metrics.getHeight());
        this.addElementToSection();
        String converted = this.toText(text);
        if (converted != null) {
            this.currentRun = new TextRun(converted);
            this.currentRun.setTextState(this.getActiveTextState().copy());
            byte[] patternBorder = this.rasterSet.setPathSegment(this.graphicsState.getCurrentColor());
            this.currentRun.getFormat().setPattern(patternBorder);
            ((Paragraph) this.currentElement).getRuns().add(this.currentRun);
        }
    }

    /**
     * The first addition after a reset inserts a paragraph flagged as page start with one empty
     * TextRun; removeEmptySections recognises it by isPageStart and null text. sectionCount counts
     * these markers.
     */
    private void addElementToSection() {
        if (this.startOfSection) {
            TextRun line = new TextRun();
            Paragraph paragraph = new Paragraph();
            paragraph.getRuns().add(line);
            paragraph.setPageStart(true);
            this.currentSection.getElements().add(paragraph);
            this.sectionCount++;
            this.startOfSection = false;
        }
        this.currentSection.getElements().add(this.currentElement);
    }

    /**
     * Drawing mode 0 is left unset on the paragraph; any other mode is taken from the logical
     * page.
     */
    void startParagraph() {
        Paragraph paragraph = new Paragraph();
        this.currentElement = paragraph;
        if (this.logicalPage.getDrawingMode() != 0) {
            paragraph.setDrawingMode(this.logicalPage.getDrawingMode());
        }
    }

    /**
     * Appends a new section to the document and makes it current; orientations above 1 rotate it
     * 180 degrees, so 2 and 3 rotate while 0 and 1 do not. The layout size is read from pageModel,
     * so callers replace pageModel before calling this.
     */
    void initSection() {
        this.currentSection = new Section();
        this.document.getSections().add(this.currentSection);
        if (this.orientation > 1) {
            this.currentSection.setRotation(180.0f);
        }
        SectionLayout layout = new SectionLayout();
        layout.setWidth(this.pageModel.getPageWidth());
        layout.setHeight(this.pageModel.getPageHeight());
        this.currentSection.setLayout(layout);
    }

    PaintObject getActiveTextState() {
        return this.primarySymbolSet ? this.primaryTextState : this.secondaryTextState;
    }

    /**
     * Returns its input unchanged, so showTextBlock skips creating a run only for null text.
     */
    private String toText(String text) {
        return text;
    }

    /**
     * Leaves currentRun as it is; callers needing a fresh run also call resetText.
     */
    void resetLogicalPage() {
        this.currentElement = null;
        this.startOfSection = true;
        this.logicalPage.clearClip();
    }

    /**
     * reset true also drops the current element; false keeps it, and the null run then makes the
     * next showText open a new paragraph.
     */
    private void resetText(boolean reset) {
        this.currentRun = null;
        if (reset) {
            this.currentElement = null;
        }
    }

    /**
     * Per section, elements without visible content are collected and then removed, and the
     * section is marked for removal when none was visible; afterwards a trailing page-start marker
     * with null text is dropped.
     */
    void removeEmptySections() {
        List emptySections = new ArrayList();
        for (int sectionIndex = 0; sectionIndex < this.document.getSections().size(); sectionIndex++) {
            Section section = (Section) this.document.getSections().get(sectionIndex);
            if (section.getElements().size() == 0) {
                emptySections.add(section);
            } else {
                int hasVisible = 0;
                List removable = new ArrayList();
                for (int elementIndex = 0; elementIndex < section.getElements().size(); elementIndex++) {
                    DocumentElement element = (DocumentElement) section.getElements().get(elementIndex);
                    if (!this.hasVisibleContent(element)) {
                        removable.add(element);
                    } else {
                        hasVisible = 1;
                    }
                }
                for (DocumentElement element : (List<DocumentElement>) removable) {
                    section.getElements().remove(element);
                }
                if (hasVisible == 0) {
                    emptySections.add(section);
                }
                if (section.getElements().size() > 0) {
                    DocumentElement last = (DocumentElement) section.getElements().get(section.getElements().size() - 1);
                    // Marker paragraphs survive the visibility pass because page start counts as
                    // visible, so a trailing one is removed only here.
                    if (last instanceof Paragraph && last.isPageStart() && ((TextRun) ((Paragraph) last).getRuns().get(0)).getText() == null) {
                        section.getElements().remove(last);
                    }
                }
            }
        }
        // Removal is deferred to here so the index loop above never walks a shrinking list.
        for (Section section : (List<Section>) emptySections) {
            this.document.getSections().remove(section);
        }
    }

    /**
     * Page-start paragraphs always count as visible; other paragraphs need a run with non-blank
     * text or a pattern. Raster images always count, shapes need at least one fill or stroke, and
     * any other element type counts as invisible.
     */
    private boolean hasVisibleContent(DocumentElement element) {
        boolean visible = false;
        if (element instanceof Paragraph) {
            Paragraph paragraph = (Paragraph) element;
            if (paragraph.isPageStart()) {
                return true;
            }
            if (paragraph.getRuns().size() != 0) {
                for (int i = 0; i < paragraph.getRuns().size(); i++) {
                    TextRun item = (TextRun) paragraph.getRuns().get(i);
                    if (item.getText().trim().length() > 0 || item.getFormat().hasPattern()) {
                        return true;
                    }
                }
            }
        } else if (element instanceof RasterImage) {
            visible = true;
        } else if (element instanceof ShapeElement) {
            ShapeElement node = (ShapeElement) element;
            if (node.getFills().size() > 0 || node.getStrokes().size() > 0) {
                visible = true;
            }
        }
        return visible;
    }

    /**
     * With forward, end is an absolute x; otherwise it is a distance from start and becomes
     * absolute here. Example: start 100 and distance 30 give end 130, so spaces for width 30 are
     * shown; an end at or left of start shows nothing.
     */
    private void moveAndWrap(float start, float end, boolean forward) {
        if (!forward) {
            end = start + end;
        }
        if (start >= end) {
            return;
        }
        this.showText(this.textMeasurer.spacesForWidth(end - start, this.getActiveTextState()));
    }

    public PclDocument getDocument() {
        return this.document;
    }

    public FontHelper getFontHelper() {
        return this.fontHelper;
    }

    @Override
    public PaintObject getTextState(boolean primary) {
        if (primary) {
            return primaryTextState;
        } else {
            return secondaryTextState;
        }
    }

    @Override
    public void setTextState(PaintObject state, boolean primary) {
        if (primary) {
            this.primaryTextState = state;
        } else {
            this.secondaryTextState = state;
        }
    }

    @Override
    public PaintObject getPrimaryTextState() {
        return primaryTextState;
    }

    @Override
    public void setPrimaryTextState(PaintObject state) {
        this.primaryTextState = state;
    }

    @Override
    public PaintObject getSecondaryTextState() {
        return this.secondaryTextState;
    }

    public void setSecondaryTextState(PaintObject state) {
        this.secondaryTextState = state;
    }

    @Override
    public Encoding2 getEncoding(boolean primary) {
        return primary ? this.primaryEncoding : this.secondaryEncoding;
    }

    /**
     * An encoding with the same code page as the slot's current one is ignored. currentEncoding
     * follows only when the changed slot is active: with the secondary set active, a new primary
     * encoding takes effect at the next usePrimarySymbolSet.
     */
    @Override
    public void setEncoding(Encoding2 encoding, boolean primary) {
        if (primary) {
            if (encoding.getCodePage() != primaryEncoding.getCodePage()) {
                primaryEncoding = encoding;
                if (this.isPrimarySymbolSet()) {
                    currentEncoding = primaryEncoding;
                }
            }
        } else if (encoding.getCodePage() != secondaryEncoding.getCodePage()) {
            secondaryEncoding = encoding;
            if (!this.isPrimarySymbolSet()) {
                currentEncoding = secondaryEncoding;
            }
        }
    }

    public GraphicsState getGraphicsState() {
        return graphicsState;
    }

    /**
     * A null or equal state is ignored; otherwise the outgoing state's copyStateTo receives the
     * incoming one before it becomes current.
     */
    @Override
    public void setGraphicsState(GraphicsState state) {
        if (state != null && !graphicsState.equals(state)) {
            graphicsState.copyStateTo(state);
            graphicsState = state;
        }
    }

    /**
     * An unknown index is ignored; the saved object itself becomes current, so later edits also
     * change the saved entry.
     */
    @Override
    public void restoreState(int index) {
        GraphicsState saved = savedStates.get(index);
        if (saved != null) {
            graphicsState.copyStateTo(saved);
            graphicsState = saved;
        }
    }

    /**
     * Stores the live object, not a clone, so the entry reflects later changes to it; manageStates
     * code 6 stores a clone instead.
     */
    @Override
    public void saveState(int i) {
        savedStates.put(i, graphicsState);
    }

    @Override
    public void pushState() {
        stateStack.push(graphicsState);
    }

    /**
     * LinkedList.pop throws NoSuchElementException on an empty stack; the null check only matters
     * if null was pushed.
     */
    @Override
    public void popState() {
        GraphicsState saved = stateStack.pop();
        if (saved != null) {
            graphicsState.copyStateTo(saved);
            graphicsState = saved;
        }
    }

    public Map<Integer, GraphicsState> getSavedStates() {
        return savedStates;
    }

    public LinkedList<GraphicsState> getStateStack() {
        return stateStack;
    }

    /**
     * 0 clears saved states, installs a fresh state and resets stateId; 1 clears the stack; 2
     * removes the entry for a non-zero stateId and installs a fresh state; 6 saves a clone under
     * stateId; 3, 4, 5 and other codes do nothing. Fresh states here bypass copyStateTo, unlike
     * setGraphicsState.
     */
    public void manageStates(int code) {
        switch (code) {
            case 0:
                this.savedStates.clear();
                graphicsState = new GraphicsState(1);
                stateId = DEFAULT_VALUE;
                break;
            case 1:
                this.stateStack.clear();
                break;
            case 3:
            case 4:
            case 5:
            default:
                break;
            case 2:
                if (stateId != 0) {
                    if (savedStates.containsKey(stateId)) {
                        this.savedStates.remove(stateId);
                    }
                }
                this.graphicsState = new GraphicsState(1);
                break;
            case 6:
                GraphicsState copy = (GraphicsState) this.graphicsState.clone();
                this.savedStates.put(stateId, copy);
                break;
        }
    }

    @Override
    public int getStateId() {
        return stateId;
    }

    @Override
    public void setStateId(int id) {
        stateId = id;
    }

    public boolean isClipEnabled() {
        return this.clipEnabled;
    }

    public void setClipEnabled(boolean enabled) {
        this.clipEnabled = enabled;
    }

    public PclPen getPageModel() {
        return pageModel;
    }

    /**
     * The type check runs before the lock check, so a wrong type throws even while locked.
     * Otherwise a new model resets the logical page and opens a new section sized by it.
     */
    public void setPageModel(PclPen pageModel) {
        if (!(pageModel instanceof PclPenImpl)) {
            throw new IllegalArgumentException("Must be Pcl5PageModel");
        }
        if (this.locked) {
            return;
        }
        this.pageModel = (PclPenImpl) pageModel;
        this.logicalPage.setFont(pageModel);
        this.resetLogicalPage();
        this.initSection();
    }

    public int getOrientation() {
        return this.orientation;
    }

    /**
     * Ignored when unchanged or locked. The page model is looked up again for the same id and the
     * new orientation before initSection, which reads its size and applies the rotation for
     * orientations above 1.
     */
    @Override
    public void setOrientation(int value) {
        if (orientation == value) {
            return;
        }
        if (locked) {
            return;
        }
        orientation = value;
        pageModel = PaperSizes2.getPageModel(pageModel.getId(), orientation);
        logicalPage.setFont(pageModel);
        this.resetLogicalPage();
        this.initSection();
    }

    public int getPageHeight() {
        return this.pageHeight;
    }

    /**
     * Ignored while locked; applyPageSettings also writes pageHeight, bypassing this setter.
     */
    @Override
    public void setPageHeight(int height) {
        if (locked) {
            return;
        }
        pageHeight = height;
    }

    public LogicalPage getLogicalPage() {
        return logicalPage;
    }

    /**
     * Requires a Pcl5PageLayout, otherwise throws IllegalArgumentException; later cursor, clip and
     * metric calls use the new layout.
     */
    public void setLogicalPage(LogicalPage page) {
        if (!(page instanceof Pcl5PageLayout)) {
            throw new IllegalArgumentException("Must be Pcl5LogicalPage");
        }
        logicalPage = (Pcl5PageLayout) page;
    }

    public byte[] getRasterData() {
        return rasterData;
    }

    public void setRasterData(byte[] data) {
        this.rasterData = data;
    }

    /**
     * Negative codes leave that setting alone. Orientation and font index changes each rebuild the
     * page model, keeping the logical page's line width truncated to int, and together open only
     * one new section. A symbol set id maps to a page height unless the lookup returns -1.
     * isFlagSet, told whether the model changed, decides whether the logical page state is saved,
     * its clip cleared and the current element reset.
     */
    public void applyPageSettings(PageAttributes settings) {
        if (locked) {
            return;
        }
        boolean changed = false;
        boolean sectionChanged = false;
        if (settings.getOrientationCode() >= 0 && settings.getOrientationCode() != this.orientation) {
            this.orientation = settings.getOrientationCode();
            this.pageModel = PaperSizes2.getPageModel(this.pageModel.getId(), this.orientation).withLineWidth((int) this.logicalPage.getLineWidth());
            this.logicalPage.setFont(this.pageModel);
            changed = true;
            sectionChanged = true;
        }
        if (settings.getFontIndex() >= 0 && settings.getFontIndex() != this.pageModel.getId()) {
            this.pageModel = PaperSizes2.getPageModel(settings.getFontIndex(), this.orientation).withLineWidth((int) this.logicalPage.getLineWidth());
            this.logicalPage.setFont(this.pageModel);
            changed = true;
            sectionChanged = true;
        }
        if (settings.getSymbolSetId() >= 0) {
            int paperCode = PaperSizes2.lookupPaperSize(settings.getSymbolSetId());
            if (paperCode != -1 && this.pageHeight != paperCode) {
                this.pageHeight = paperCode;
            }
        }
        boolean fontChanged = this.logicalPage.isFlagSet(settings, changed);
        if (sectionChanged) {
            this.initSection();
        }
        if (fontChanged) {
            this.logicalPage.saveState();
            this.logicalPage.clearClip();
            this.resetLogicalPage();
        }
    }

    /**
     * Ignored while locked. Any open raster image is first closed through its finishPage path; the
     * new transform uses the active text state's pitch, offsets and line spacing.
     */
    public void applyCharSpacing(int i) {
        if (this.locked) {
            return;
        }
        this.finishRaster(false);
        PaintObject activeState = this.getActiveTextState();
        this.logicalPage.setTransform(i, activeState.getPitch(), activeState.getHorizontalOffset(), activeState.getVerticalOffset(), activeState.getLineSpacing());
    }

    /**
     * Keeps the font helper's graphics mode in step with graphicsFlag, which moveX reads to decide
     * on space filling.
     */
    public void setGraphicsFlag(boolean flag) {
        graphicsFlag = flag;
        fontHelper.setGraphicsMode(flag);
    }

    public boolean isGraphicsFlag() {
        return graphicsFlag;
    }

    public HpglPainter getPatternHandler() {
        return this.patternHandler;
    }

    public RasterWriter getRasterizer() {
        return rasterizer;
    }

    public void setRasterizer(RasterWriter rasterizer) {
        this.rasterizer = rasterizer;
    }

    public void setPatternHandler(HpglPainter patternHandler) {
        this.patternHandler = patternHandler;
    }

    public PageFrame getImageBuilder() {
        return this.imageBuilder;
    }

    public void setImageBuilder(PageFrame imageBuilder) {
        this.imageBuilder = imageBuilder;
    }

    @Override
    public PatternStore getRasterSet() {
        return this.rasterSet;
    }

    @Override
    public PclFontReader getRenderer() {
        return renderer;
    }

    void setTextMeasurer(PCLTextMeasurer textMeasurer) {
        this.textMeasurer = textMeasurer;
    }

    TextRun getCurrentRun() {
        return currentRun;
    }

    void setCurrentRun(TextRun run) {
        this.currentRun = run;
    }

    DocumentElement getCurrentElement() {
        return currentElement;
    }

    void setCurrentElementValue(DocumentElement element) {
        this.currentElement = element;
    }

    PCLTextMeasurer getTextMeasurer() {
        return this.textMeasurer;
    }

    Section getCurrentSection() {
        return this.currentSection;
    }

    void setCurrentSection(Section section) {
        this.currentSection = section;
    }

    void setDocument(PclDocument document) {
        this.document = document;
    }

    @Override
    public boolean isPendingBreak() {
        return pendingBreak;
    }

    @Override
    public void setPendingBreak(boolean value) {
        pendingBreak = value;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Exposes the pattern handler as the drawing context.
     */
    @Override
    public DrawingContext getRasterPath() {
        return this.getPatternHandler();
    }
}
