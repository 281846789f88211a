/*
 * Builds a PclDocument from a stream of PCL commands. addElement runs each command against this
 * context, and the callbacks it triggers do the work: they move a cursor on the logical page,
 * collect raster rows into image elements, register patterns, and turn text and plotter paths into
 * page elements. Each element is appended to the current Section, and a new Section opens when the
 * page model or pageCount changes. Once beginText creates a nested PclComposer2, every command
 * except a mode command is forwarded to it until a mode command ends it. Graphics state is saved
 * and restored on a stack whose nesting stateDepth tracks, and flushSections prunes invisible
 * elements and empty sections.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.ScalableFont;
import com.belvovio.viewer.internal.c.a.pd.internal.images.PclImage;
import com.belvovio.viewer.internal.c.a.pd.internal.model.DrawingState;
import com.belvovio.viewer.internal.c.a.pd.internal.model.LogicalPage;
import com.belvovio.viewer.internal.c.a.pd.internal.model.PageModel;
import com.belvovio.viewer.internal.c.a.pd.internal.model.PageModelFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.model.PatternScope;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Pcl6DrawingState;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Pcl6LogicalPage;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Pcl6PageModel;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Pcl6Raster;
import com.belvovio.viewer.internal.c.a.pd.internal.model.PclPath;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Raster;
import com.belvovio.viewer.internal.c.a.pd.internal.model.SectionInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.modes.IgnoredModeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.modes.ModeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.HpglPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.plot.Pcl6PdfPlot;
import com.belvovio.viewer.internal.c.a.pd.internal.plot.Plotter;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.PageAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.softfonts.FontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.softfonts.SoftFontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.state.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.state.PatternState;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.FillType;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PathItem;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PatternImage;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.RgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Section;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.TextBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.TextState;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.BaseFontHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.FontHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLTextMeasurer;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PclComposer3 implements GraphicsRenderContext {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Factor between calculator units and the page widths stored on elements. Element page widths
     * are kept multiplied by it and are divided by it again whenever bounds are rebuilt for
     * PCLCalculator.
     */
    public static final float UNIT_SCALE = PCLCalculator.getUnitScale();
    private Composer composer;
    private TextState textState = FontDefaults.DEFAULT.createTextState();
    /**
     * Saved states, with the most recent at index 0 because saveState pushes at the head.
     * stateDepth counts saves and can also be overwritten through setStateDepth.
     */
    private LinkedList<Pcl6DrawingState> graphicsStateStack = new LinkedList<Pcl6DrawingState>();
    private Pcl6DrawingState graphicsState = new Pcl6DrawingState();
    private int stateDepth;
    private Pcl6PageModel pageModel = PageModelFactory.create(2, 0);
    private int pageCount = 0;
    private int mediaSource = 0;
    private Pcl6LogicalPage logicalPage;
    private Pcl6Raster raster;
    private Pcl6PdfPlot plot;
    private SoftFontLoader softFontLoader;
    private PatternState imageRegistry;
    private PclDocument document = new PclDocument();
    /**
     * currentElement is the element being built, and startElement appends it here. currentText is
     * the last run added to a TextBlock; while both are set, drawGlyphs and wrapText may extend
     * that run instead of opening a new block.
     */
    private Section currentSection;
    private PageElement currentElement;
    private TextRun currentText;
    private int elementCount = 0;
    /**
     * True until the first element of a page is appended, at which point startElement inserts the
     * placeholder block first. resetGraphicsState sets it again.
     */
    private boolean startOfPage = true;
    private BaseFontHelper fontHelper = new BaseFontHelper(this);
    private PCLTextMeasurer textMeasurer = new PCLTextMeasurer();
    private String encoding = "ISO-8859-1";
    private byte[] imageData;
    /**
     * Every command passed to processElement since the last endPage, newest first.
     */
    private LinkedList<Command> pendingObjects = new LinkedList<Command>();
    /**
     * Non-null while a nested text composer is active; addElement routes commands to it.
     */
    PclComposer2 subComposer;
    private boolean enabled = true;

    /**
     * Order matters here. The logical page needs the initial page model, the raster needs the
     * logical page, and initSection needs the page model and document, so it runs last.
     */
    public PclComposer3(Composer owner) {
        this.composer = owner;
        logicalPage = new Pcl6LogicalPage(pageModel);
        graphicsState.setCharAngle(logicalPage.getCursor());
        graphicsState.setTextState(textState);
        raster = new Pcl6Raster(logicalPage);
        softFontLoader = new SoftFontLoader(this);
        plot = new Pcl6PdfPlot(this);
        imageRegistry = new PatternState(this);
        initSection();
    }

    public PclComposer3() {
        this(null);
    }

    public Composer getComposer() {
        return composer;
    }

    /**
     * Returns false only when a mode command ends the nested composer. In that case the command is
     * not executed here, and restoreState pops the graphics stack, so a saved state must be on it.
     */
    public boolean addElement(Command element) throws UnsupportedEncodingException,
            IOException {
        if (subComposer == null) {
            processElement(element);
            return true;
        }
        // while a nested composer is active, everything but a mode command goes to it
        if (!(element instanceof ModeCommand)) {
            subComposer.composeElement(element);
            return true;
        }
        // An ignored mode command is dropped and leaves the nested composer active.
        if (element instanceof IgnoredModeCommand)
            return true;

        subComposer = null;
        restoreState();
        return false;
    }

    public void checkCancelled() throws InterruptedException {
        // nothing
    }

    public void advanceX(float distance, boolean forward) {
        if (forward)
            PCLCalculator.setHorizontalPosition(logicalPage, distance);
        else
            PCLCalculator.moveHorizontally(logicalPage, distance);
    }

    /**
     * After the vertical move, the cursor is converted to plot coordinates with y negated. For
     * example, cursor (100, 200) with page scale 0.5 and unit text scales gives (50, -100). That
     * point becomes the logical page's char shear before the plotter pen moves to the matching
     * plot position.
     */
    public void moveCursor(float distance, boolean forward) {
        if (forward)
            PCLCalculator.setVerticalPosition(logicalPage, distance);
        else
            PCLCalculator.moveVertically(logicalPage, distance);

        float plotX = logicalPage.getCursor().x * logicalPage.getScale() * graphicsState.getTextTransform().getScaleX();
        float plotY = logicalPage.getCursor().y * (-logicalPage.getScale() * graphicsState.getTextTransform().getScaleY());
        logicalPage.setCharShear(new Point2D.Float(plotX, plotY));
        plot.moveTo(PCLCalculator.toPlotPosition(logicalPage, graphicsState, 0, 0));
    }

    /**
     * Moves down one full line spacing; halfLineFeed uses half, so a spacing of 12 gives 6.
     */
    public void lineFeed() {
        PCLCalculator.moveDown(logicalPage, getTextState().getLineSpacing());
    }

    public void halfLineFeed() {
        PCLCalculator.moveDown(logicalPage, getTextState().getLineSpacing() * 0.5f);
    }

    public void carriageReturn() {
        PCLCalculator.carriageReturn(logicalPage);
    }

    /**
     * With no open run, it only advances one column. Otherwise the run gains a space, the
     * element's page width grows by the space width times UNIT_SCALE, and the cursor moves by the
     * unscaled width, which keeps the stored and cursor measurements in step.
     */
    public void wrapText() {
        if (currentText == null) {
            PCLCalculator.moveByColumns(logicalPage, 1);
            return;
        } else {
            Rectangle2D.Float elementBounds = PCLCalculator.createRect(currentElement.getX(), currentElement.getY(),
                    currentElement.getPageWidth() / UNIT_SCALE, currentElement.getPageHeight());

            // a space that continues the current run is appended to it instead of only moving the cursor
            if (!PCLCalculator.canAppendSpace(logicalPage, graphicsState.getTextTransform().getSpacing(), elementBounds,
                    new Point2D.Float(currentElement.getX(), currentElement.getY()), currentText.getFormat().getFontFamily(),
                    currentText.getFormat().getFontSize(), getTextState().getFontHeight())) {
                PCLCalculator.moveByColumns(logicalPage, 1);
                return;
            } else {
                float spaceWidth = PCLCalculator.toSpaceWidth(logicalPage.getCharSpacing());
                currentText.setText(currentText.getText() + " ");
                currentElement.setPageWidth(currentElement.getPageWidth() + spaceWidth * UNIT_SCALE);
                PCLCalculator.moveHorizontally(logicalPage, spaceWidth);
            }
        }
    }

    public void backspace() {
        PCLCalculator.backspace(logicalPage);
    }

    /**
     * Moves the cursor eight columns, against the single column wrapText uses when no space is
     * appended.
     */
    public void selectFont8() {
        PCLCalculator.moveByColumns(logicalPage, 8);
    }

    public void setSymbolFlag(boolean flag) {
        // nothing
    }

    public void setUnderlined(boolean flag) {

    }

    public void setDrawingMode(int mode) {
    }

    public void setRotation() {
    }

    public void setPenState() {
        // nothing
    }

    public void setFillState() {
        // nothing
    }

    public boolean isEnabled() {
        return true;
    }

    public void clearDrawing() {
        // nothing
    }

    /**
     * Clears the current element and text, so the next element starts a fresh page with a new
     * placeholder block. It also resets the logical page and empties pendingObjects.
     */
    public void endPage() {
        resetGraphicsState();
        resetText(true);
        pendingObjects = new LinkedList<Command>();
    }

    /**
     * The code argument is not used. Visible plotter paths are queued as elements with the cursor
     * moved to the pen position, and then the registry's patterns are cleared.
     */
    public void ignoreControl(int code) {
        flushPlot(true);
        imageRegistry.clearPatterns();
    }

    public void flushSections() {
        removeEmptySections();
    }

    public void setPlotMode(int mode) {
    }

    public void setVisible(boolean flag) {
    }

    /**
     * count is not used. A fresh image element is prepared by beginPattern and appended to the
     * current section at once.
     */
    public void beginDrawing(int count) {
        beginPattern();
        startElement();
    }

    /**
     * When no element is open, a new image element is opened first. Otherwise rows go to the
     * raster without touching the current element, even if it is a text block.
     */
    public void writeRasterData(byte[] data, int count, boolean last) {
        if (currentElement == null)
            beginDrawing(raster.getCopies());

        raster.writeRows(data, count, last);
    }

    /**
     * Does nothing unless the current element is an image. It copies the raster's size, pixel
     * scale and page size onto that image. Pixel scales are reciprocals, so a pixel size of 300
     * gives 1/300.
     */
    public void finishRaster(boolean complete) {
        if (currentElement == null || !(currentElement instanceof ImageElement))
            return;

        ImageElement image = (ImageElement) currentElement;
        image.setOriginX(raster.getMaxRowCount());
        image.setOriginY(raster.getFormat());
        image.setWidth(raster.getOrigin().x);
        image.setHeight(raster.getOrigin().y);
        image.setPixelX(1.0F / raster.getPixelSize());
        image.setPixelY(1.0F / raster.getDefaultPixelSize());
        image.setPageWidth(raster.getPageWidth());
        image.setPageHeight(raster.getPageHeight());

        // a patterned image gets a white unfilled copy drawn over it
        if (image.getPattern() != null && !graphicsState.isClipEnabled()) {
            // The copy replaces currentElement and is appended after the original, so later raster
            // callbacks act on the copy.
            ImageElement copy = (ImageElement) image.clone();
            copy.setColor(new RgbColor((short) 255, (short) 255, (short) 255));
            copy.setFilled(false);
            currentElement = copy;
            startElement();
        }
    }

    /**
     * Prepares a new image element through beginPattern without appending it to the section. It
     * then builds a PatternImage from the raster's size and stores it under id in the map for the
     * given scope, where a repeated id replaces the earlier pattern. applyPattern is called on the
     * new pattern, and endPattern later fills in the data of the registry's current pattern.
     */
    public void registerPattern(int id, PatternScope patternScope) {
        beginPattern();
        if (currentElement == null || !(currentElement instanceof ImageElement))
            return;

        PatternImage pattern = new PatternImage(id, raster.getWidth(), raster.getHeight());
        pattern.setPatternX(raster.getPageWidth());
        pattern.setPatternY(raster.getPageHeight());
        pattern.setPatternOffset(graphicsState.getResolution());

        if (graphicsState.getPatternOffset() != null)
            pattern.setPatternFill(graphicsState.getPatternOffset());

        imageRegistry.getPatternsFor(patternScope).put(id, pattern);
        imageRegistry.applyPattern(pattern);
    }

    /**
     * Finishes the raster first so the image carries its final data. It then copies that data and
     * format onto the registry's current pattern, cast to PatternImage. An image without data
     * leaves the pattern unchanged.
     */
    public void endPattern() {
        finishRaster(false);
        if (currentElement == null || !(currentElement instanceof ImageElement))
            return;

        ImageElement image = (ImageElement) currentElement;
        if (image.getImageData() == null)
            return;

        PatternImage pattern = (PatternImage) imageRegistry.getPattern();
        pattern.setImageData(image.getImageData());
        pattern.setImageFormat(image.getImageFormat());
    }

    public void setPlotSource(int mode) {
        plot.setPlotMode(mode);
    }

    /**
     * Nothing happens while the plotter has no visible content. Otherwise each path item becomes
     * the current element in turn and is appended, so currentElement ends as the last path item.
     */
    public void flushPlot(boolean updateCursor) {
        if (!plot.hasVisibleContent())
            return;

        if (updateCursor) {
            logicalPage.getCursor().x = plot.getCurrentPoint().x;
            logicalPage.getCursor().y = plot.getCurrentPoint().y;
        }

        for (PathItem pathItem : plot.getPathItems())
            queueElement(pathItem);
    }

    public void drawPath(PclPath path) {
    }

    private void queueElement(PathItem pathItem) {
        currentElement = pathItem;
        startElement();
    }

    /**
     * Prepares but does not append a new raster image. The raster is bound to the current graphics
     * state, and pending raster bytes become the image spacing. A fill of type Pattern is attached
     * to the image, which is then left unfilled.
     */
    private void beginPattern() {
        raster.setGraphicsState(graphicsState);
        ImageElement image = new RasterImage();

        if (raster.getPendingBytes() > 0)
            image.setSpacing((float) raster.getPendingBytes());

        if (graphicsState.getPattern() != null && graphicsState.getPattern().getFillType() == FillType.Pattern) {
            image.setPattern(graphicsState.getPattern());
            image.setFilled(false);
        }

        currentElement = image;
    }

    /**
     * Any command other than a text command closes the current run, so text before and after it
     * never merges into one run. The current element itself is kept.
     */
    private void processElement(Command element) throws UnsupportedEncodingException,
            IOException {
        pendingObjects.push(element);

        if (!(element instanceof TextCommand))
            resetText(false);

        element.execute(this);
    }

    /**
     * Text is laid out as runs only when the current font is a ScalableFont and usePlot is false;
     * every other case goes to the plotter. codes and offsets are only passed through.
     */
    public void drawGlyphs(char[] chars, int[] codes, int[] offsets, boolean usePlot) {

        if (!shouldDrawText(codes, offsets) && !usePlot) {
            String s = new String(chars);

            Rectangle2D bounds = textMeasurer.measure(s, getTextState());

            if (currentText == null || currentElement == null) {
                showText(s, bounds);
            } else {
                Rectangle2D.Float elementBounds = PCLCalculator.createRect(currentElement.getX(), currentElement.getY(),
                        currentElement.getPageWidth() / UNIT_SCALE, currentElement.getPageHeight());

                if (!PCLCalculator.canAppendText(logicalPage, graphicsState.getTextTransform().getSpacing(), elementBounds,
                        new Point2D.Float(currentElement.getX(), currentElement.getY()), currentText
                                .getFormat().getFontFamily(), currentText.getFormat().getFontSize(), getTextState().getFontHeight()))
                    showText(s, bounds);
                else {
                    currentText.setText(currentText.getText() + toText(s));
                    // Appending restarts the cursor at the element's x and widens bounds to cover
                    // the whole run. For example, a stored width of 30 times UNIT_SCALE plus new
                    // text 12 wide gives bounds width 42 and element page width 42 times
                    // UNIT_SCALE. The final move then covers 42.
                    logicalPage.getCursor().x = currentElement.getX();

                    float advance = (float) bounds.getWidth() * UNIT_SCALE;
                    ((Rectangle2D.Float) bounds).width = currentElement.getPageWidth() / UNIT_SCALE
                            + (float) bounds.getWidth();
                    currentElement.setPageWidth(currentElement.getPageWidth() + advance);
                }
            }
            // Runs for both new and extended runs, using bounds, which the append branch widened.
            PCLCalculator.moveHorizontally(logicalPage, (float) bounds.getWidth());
        } else
            plot.drawText(chars, codes, offsets, usePlot);
    }

    /**
     * The nested composer is created once and writes into this same document. Each call hands it
     * the current section and this page's cursor, and locks it when nothing has been appended to
     * the page yet.
     */
    public void beginText() {

        if (subComposer == null) {
            subComposer = new PclComposer2(getComposer());
            subComposer.setEmbedded(true);
            subComposer.setDocument(document);
        }

        if (startOfPage)
            subComposer.setLocked(true);

        subComposer.setCurrentElementValue(currentSection);
        subComposer.getLogicalPage().setCharShear(logicalPage.getCursor());
    }

    /**
     * Returns false only when a font is set and is a ScalableFont; the code and offset arrays are
     * not consulted.
     */
    private boolean shouldDrawText(int[] codes, int[] offsets) {
        boolean result = true;

        if (getTextState().hasFont() && getTextState().getFont() != null
                && (getTextState().getFont() instanceof ScalableFont))
            result = false;

        return result;
    }

    /**
     * Opens a new TextBlock placed from the cursor, the negated text offsets and the text width,
     * and appends it. Its page width is the measured width times UNIT_SCALE, the same unit
     * drawGlyphs extends later. A new TextRun takes the current format, which is also handed to
     * the plotter.
     */
    private void showText(String s, Rectangle2D bounds) {
        Point2D.Float origin = PCLCalculator.getTextOrigin(logicalPage, -getTextState().getOffsetX(), -getTextState().getOffsetY(),
                (float) bounds.getWidth());
        beginTextElement();

        currentElement.setWidth(origin.x);
        currentElement.setHeight(origin.y);

        currentElement.setPageWidth((float) bounds.getWidth() * UNIT_SCALE);
        currentElement.setPageHeight((float) bounds.getHeight());

        startElement();

        String text = toText(s);
        if (text != null) {
            currentText = new TextRun(text);
            currentText.setFormat(getTextState().getFormat());
            plot.setTextFormat(currentText.getFormat());
            ((TextBlock) currentElement).getRuns().add(currentText);
        }
    }

    private void startElement() {
        // every page starts with an empty drawn text block
        if (startOfPage) {
            // The placeholder is one drawn TextBlock holding a run with no text.
            // removeEmptySections recognises it by that shape, and it is the only element counted
            // in elementCount.
            TextRun run = new TextRun();
            TextBlock block = new TextBlock();
            block.getRuns().add(run);
            block.setDrawn(true);
            currentSection.getElements().add(block);
            elementCount++;
            startOfPage = false;
        }

        currentSection.getElements().add(currentElement);
    }

    /**
     * A non-zero spacing from the text transform is copied onto the block; zero leaves the block's
     * own default.
     */
    void beginTextElement() {
        TextBlock block = new TextBlock();
        currentElement = block;

        if (graphicsState.getTextTransform().getSpacing() != 0)
            block.setSpacing(graphicsState.getTextTransform().getSpacing());
    }

    /**
     * Each call appends a new section, even when the previous one is still empty, and leaves empty
     * ones for flushSections. A pageCount above 1 rotates the section 180 degrees, so 2 rotates
     * and 0 or 1 does not.
     */
    void initSection() {
        currentSection = new Section();
        document.getSections().add(currentSection);

        if (pageCount > 1)
            currentSection.setRotation(180.0F);

        PageSettings pageSettings = new PageSettings();
        pageSettings.setPageHeight(pageModel.getPageHeight());
        pageSettings.setPageWidth(pageModel.getPageWidth());
        currentSection.setPageSettings(pageSettings);
    }

    TextState getTextState() {
        return textState;
    }

    private String toText(String s) {
        return s;
    }

    /**
     * The drawing state and its stack are left as they are. Only the current element, the
     * page-start flag and the logical page are reset.
     */
    void resetGraphicsState() {
        currentElement = null;
        startOfPage = true;
        logicalPage.reset();
    }

    /**
     * currentText is always dropped so the next text opens a new run; currentElement is dropped
     * only when asked.
     */
    private void resetText(boolean clearElement) {
        currentText = null;

        if (clearElement)
            currentElement = null;
    }

    /**
     * Each section is checked in three steps. Invisible elements are removed, a section with no
     * visible element is marked, and a trailing placeholder is dropped. Marked sections are
     * removed after the loop so the indices stay valid. For example, [placeholder, blank block]
     * loses the blank block and keeps the section, because the drawn placeholder counts as
     * visible. The placeholder is then trailing and is removed, which leaves the section with no
     * elements.
     */
    void removeEmptySections() {
        List<Section> emptySections = new ArrayList<Section>();

        for (int i = 0; i < document.getSections().size(); i++) {
            Section section = (Section) document.getSections().get(i);

            if (section.getElements().size() == 0) {
                emptySections.add(section);
                continue;
            }

            int hasVisible = 0;

            List<PageElement> hiddenElements = new ArrayList<PageElement>();

            for (int j = 0; j < section.getElements().size(); j++) {
                PageElement element = (PageElement) section.getElements().get(j);

                if (!hasVisibleContent(element))
                    hiddenElements.add(element);
                else
                    hasVisible = 1;
            }

            for (PageElement element : hiddenElements)
                section.getElements().remove(element);

            if (hasVisible == 0)
                emptySections.add(section);

            // drop a trailing empty page-start block
            if (section.getElements().size() > 0) {
                PageElement element = (PageElement) section.getElements().get(section.getElements().size() - 1);

                if ((element instanceof TextBlock) && element.isDrawn()
                        && ((TextRun) ((TextBlock) element).getRuns().get(0)).getText() == null)
                    section.getElements().remove(element);
            }
        }

        for (Section section : emptySections)
            document.getSections().remove(section);
    }

    /**
     * A drawn text block, any image, and a path with at least one stroke or fill all count as
     * visible. A non-drawn block needs a run whose text is not blank or whose format is
     * underlined. Any other element type is invisible.
     */
    private boolean hasVisibleContent(PageElement element) {
        boolean visible = false;

        if (element instanceof TextBlock) {
            TextBlock block = (TextBlock) element;

            if (block.isDrawn())
                return true;

            if (block.getRuns().size() != 0) {
                for (int i = 0; i < block.getRuns().size(); i++) {
                    TextRun run = (TextRun) block.getRuns().get(i);

                    if (run.getText().trim().length() > 0 || run.getFormat().isUnderlined())
                        return true;
                }
            }
        } else if (element instanceof ImageElement) {
            visible = true;
        } else if (element instanceof PathItem) {
            PathItem pathItem = (PathItem) element;

            if (pathItem.getStrokes().size() > 0 || pathItem.getFills().size() > 0)
                visible = true;
        }
        return visible;
    }

    public PclDocument getDocument() {
        return document;
    }

    public FontHelper getFontHelper() {
        return fontHelper;
    }

    public TextState getTextStateRef(boolean secondary) {
        return textState;
    }

    /**
     * The secondary flag is ignored. Primary and secondary lookups share one text state here,
     * while getSecondaryTextState returns null.
     */
    public void setFont(TextState textState, boolean secondary) {
        this.textState = textState;
    }

    public TextState getPaintObject() {
        return textState;
    }

    public void setTextState(TextState textState) {
        this.textState = textState;
    }

    public TextState getSecondaryTextState() {
        return null;
    }

    public void setSecondaryTextState(TextState textState1) {
    }

    /**
     * The default encoding is returned for both flags, and setEncoding ignores its input.
     */
    public Encoding2 getEncoding(boolean secondary) {
        return Encoding2.getDefault();
    }

    public void setEncoding(Encoding2 encoding1, boolean secondary) {
        // nothing
    }

    public DrawingState getGraphicsState() {
        return graphicsState;
    }

    /**
     * The depth equal to stateDepth returns the live state. Other depths index the stack, whose
     * index 0 is the most recently saved state, so depth 0 with stateDepth 2 returns the latest
     * save.
     */
    public DrawingState getGraphicsStateAt(int depth) {
        if (depth == stateDepth)
            return graphicsState;
        else
            return graphicsStateStack.get(depth);
    }

    public int getStateDepth() {
        return stateDepth;
    }

    public void setStateDepth(int depth) {
        stateDepth = depth;
    }

    /**
     * A copy of the cursor is stored in the current state before the clone is pushed, so
     * restoreState can hand a copy back to the logical page. The live state stays current and
     * keeps being modified.
     */
    public void saveState() {
        graphicsState.setCharAngle((Point2D.Float) logicalPage.getCursor().clone());
        graphicsStateStack.push((Pcl6DrawingState) graphicsState.clone());
        imageRegistry.resetSelection();
        stateDepth++;
    }

    /**
     * LinkedList.pop throws NoSuchElementException when nothing was saved. Otherwise the clone
     * taken on save becomes the current state.
     */
    public void restoreState() {
        imageRegistry.resetSelection();
        graphicsState = graphicsStateStack.pop();
        logicalPage.setCharShear((Point2D.Float) graphicsState.getCharAngle().clone());
        stateDepth--;
    }

    /**
     * Replaces the current state without touching the stack or stateDepth.
     */
    public void resetGraphicsStateNew() {
        graphicsState = new Pcl6DrawingState();
    }

    public PclImage getImage() {
        return null;
    }

    public void setColorSettings(PclImage image) {

    }

    public void setRenderMode(int mode) {

    }

    public void setWindingRule(int rule) {
    }

    public void endText() {
    }

    public void endImage() {
    }

    public Map<Integer, PclImage> getImageMap() {
        return null;
    }

    public LinkedList<PclImage> getImageList() {
        return null;
    }

    public void setTextOrientation(int orientation) {
    }

    public int getRenderDepth() {
        return 0;
    }

    public void setClipping(int mode) {
    }

    public boolean isClipped() {
        return graphicsState.isClipEnabled();
    }

    public void setClipEnabled(boolean clip) {
        graphicsState.setClipEnabled(clip);
    }

    public PageModel getPageModel() {
        return pageModel;
    }

    /**
     * Accepts only a Pcl6PageModel. A new model clears the current element, resets the logical
     * page and opens a new section.
     */
    public void setPageModel(PageModel pageModel1) {
        if (!(pageModel1 instanceof Pcl6PageModel))
            throw new IllegalArgumentException("Must be Pcl6PageModel.");

        pageModel = (Pcl6PageModel) pageModel1;
        logicalPage.setPageModel(pageModel1);

        resetGraphicsState();
        initSection();
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * An unchanged value returns early, so no extra section is opened. Otherwise the model is
     * rebuilt from the current paper size and the new value, which also decides the section's
     * rotation in initSection.
     */
    public void setPageCount(int pageCount1) {
        if (this.pageCount == pageCount1)
            return;

        this.pageCount = pageCount1;
        pageModel = PageModelFactory.create(pageModel.getPaperSize(), this.pageCount);

        logicalPage.setPageModel(pageModel);

        resetGraphicsState();
        initSection();
    }

    public int getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(int mediaSource1) {
        mediaSource = mediaSource1;
    }

    public LogicalPage getLogicalPage() {
        return logicalPage;
    }

    /**
     * Only swaps the reference; nothing else is reset or rebuilt here.
     */
    public void setLogicalPage(LogicalPage logicalPage1) {
        if (!(logicalPage1 instanceof Pcl6LogicalPage))
            throw new IllegalArgumentException("Must be Pcl6LogicalPage.");

        logicalPage = (Pcl6LogicalPage) logicalPage1;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData1) {
        imageData = imageData1;
    }

    /**
     * Up to four model changes are tried in order, and a later one replaces an earlier one. The
     * order is orientation code, numeric font index used as paper size, a named model, then a
     * custom size from line length and char width. Negative codes and indexes count as unset. For
     * example, orientation code 1 with pageCount 0, font index -1, no name and zero line length
     * rebuilds only the first model.
     */
    public void applyPageSettings(PageAttributes attributes) {
        int sectionChanged = 0;
        int layoutChanged = 0;

        if (attributes.getOrientationCode() >= 0
                && attributes.getOrientationCode() != pageCount) {
            pageCount = attributes.getOrientationCode();
            pageModel = PageModelFactory.create(pageModel.getPaperSize(), pageCount).withResolution(logicalPage.getResolution());
            logicalPage.setPageModel(pageModel);
            layoutChanged = 1;
            sectionChanged = 1;
        }

        if (attributes.getFontIndex() >= 0 && attributes.getFontIndex() != pageModel.getPaperSize()) {
            pageModel = PageModelFactory.create(attributes.getFontIndex(), pageCount).withResolution(logicalPage.getResolution());
            logicalPage.setPageModel(pageModel);
            layoutChanged = 1;
            sectionChanged = 1;
        }

        Pcl6PageModel namedModel = null;
        if (attributes.getFontIndex() < 0 && attributes.getFontName() != null) {
            namedModel = PageModelFactory.createByName(attributes.getFontName(), pageCount);
            if (namedModel != null) {
                pageModel = namedModel.withResolution(logicalPage.getResolution());
                logicalPage.setPageModel(pageModel);
                layoutChanged = 1;
                sectionChanged = 1;
            }
        }

        if (attributes.getFontIndex() < 0 && namedModel == null
                && attributes.getLineLength() > 0 && attributes.getCharWidth() > 0) {
            pageModel = PageModelFactory.createCustom(attributes.getLineLength(), attributes.getCharWidth(),
                    attributes.getFontName(), pageCount);
            logicalPage.setPageModel(pageModel);
            layoutChanged = 1;
            sectionChanged = 1;
        }

        if (attributes.getSymbolSetId() >= 0) {
            // A result of -1 from toMediaSource means no mapping and leaves mediaSource unchanged.
            int source = PageModelFactory.toMediaSource(attributes.getSymbolSetId());
            if (source != -1 && mediaSource != source)
                mediaSource = source;
        }

        // Both flags are always set together, so any model change yields exactly one new section
        // and one layout reset, even when several branches matched.
        if (sectionChanged != 0)
            initSection();

        if (layoutChanged != 0) {
            logicalPage.updateLayout();
            logicalPage.reset();
            resetGraphicsState();
        }
    }

    /**
     * Finishes any open raster image before the transform changes. The transform is built from the
     * current text state's pitch, offsets and line spacing.
     */
    public void applyTransform(int orientation) {
        finishRaster(false);
        TextState textState1 = getTextState();
        logicalPage.setTransform(orientation, textState1.getPitch(), textState1.getOffsetX(), textState1.getOffsetY(),
                textState1.getLineSpacing());
    }

    public void setVisibleFlag(boolean visible) {
    }

    public boolean isPattern() {
        return false;
    }

    public Raster getRaster() {
        return raster;
    }

    /**
     * Only a Pcl6Raster is accepted, because the rest of this class calls its Pcl6-specific
     * methods.
     */
    public void setRaster(Raster raster1) {
        if (!(raster1 instanceof Pcl6Raster))
            throw new IllegalArgumentException(
                    "Only instance of Pcl6Raster can be set in Pcl6PdfComposer");

        this.raster = (Pcl6Raster) raster1;
    }

    public HpglPainter getPlot() {
        return plot;
    }

    public SectionInfo getSection() {
        return null;
    }

    public void setSection(SectionInfo section) {
    }

    public FontLoader getPageModelSource() {
        return softFontLoader;
    }

    public GraphicsState getRasterSource() {
        return imageRegistry;
    }

    /**
     * Restores the default page resolution, a miter limit of 300 and a reset pattern registry. The
     * cursor, elements and sections are left alone.
     */
    public void resetPage() {
        logicalPage.setPageResolution(Pcl6LogicalPage.DEFAULT_RESOLUTION);
        logicalPage.setMiterLimit(300.0f);
        imageRegistry.reset();
    }

    void setTextMeasurer(PCLTextMeasurer textMeasurer1) {
        textMeasurer = textMeasurer1;
    }

    TextRun getCurrentText() {
        return currentText;
    }

    void setCurrentText(TextRun currentText1) {
        currentText = currentText1;
    }

    PageElement getCurrentElement() {
        return currentElement;
    }

    void setCurrentElement(PageElement currentElement1) {
        currentElement = currentElement1;
    }

    PCLTextMeasurer getTextMeasurer() {
        return textMeasurer;
    }

    Section getSections() {
        return currentSection;
    }

    void setDocument(PclDocument document1) {
        document = document1;
    }

    /**
     * Only a Pcl6PdfPlot is accepted, because flushPlot and the text path call its own methods.
     */
    public void setPlot(HpglPainter painter) {
        if (!(painter instanceof Pcl6PdfPlot))
            throw new IllegalArgumentException(
                    "Only an instance of Pcl6PdfPlot can be set in Pcl6PdfComposer");

        this.plot = (Pcl6PdfPlot) painter;
    }

    public Plotter getPlotSource() {
        return getPlot();
    }
}
