/*
 * Turns a stream of parsed PCL commands into rendered pages. Commands enter through processCommand
 * and call back into this class's public methods, which move a shared cursor and build nodes:
 * glyph runs for text, raster canvases fed through begin/append/end text-run calls, HPGL path
 * canvases collected between startPage and endPage, image canvases and underline lines. Every node
 * passes through flushElement, which opens a fresh Page2 whenever needsPageInit is set, and
 * breakPage hands a finished page to the host only if something visible was drawn. While
 * recording, commands are stored instead of executed and are replayed when the page is emitted.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.BrushFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.DrawingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.HpglPathComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.RasterPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.RasterUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.CompressionMethod;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ImageColorSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.Pcl5PageLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PageFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PageOrientation;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PaperSizes2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclGraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclImage;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPen;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPenImpl;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclStateStack;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.RasterWriter;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.TextFormat;
import com.belvovio.viewer.internal.pdf.internal.raster.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.fontloader.PclFontReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.PageAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor.ParameterizedCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.macro.MacroControlCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.RawTextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PendingText;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.FontHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.Ms2JavaConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLTextMeasurer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.SoftFontHelper;

import java.awt.geom.AffineTransform;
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
import java.util.Stack;

/**
 * Serves both as the composer and as the command sink: commands run execute(this) and so reach the
 * cursor, text, raster and page methods below.
 */
public class PclPageComposer implements PclComposer, CommandSink {
    public static final int INITIAL_STATE = 0;
    /**
     * Host that receives exceptions and finished pages; breakPage and newPage cast it to
     * ComposerHost.
     */
    private Composer composer;
    /**
     * Primary and secondary text states; getActiveTextState picks one of them according to
     * primaryActive.
     */
    private PaintObject primaryState = EMPTY_PAINT.newPaint();
    private PaintObject secondaryState = EMPTY_PAINT.newPaint();
    private boolean primaryActive = true;
    /**
     * Encodings for the two font slots; activeEncoding points at the one for the active slot and
     * is what decodeText uses for raw text bytes.
     */
    private Encoding2 primaryEncoding = Encoding2.forName("ISO-8859-1");
    private Encoding2 secondaryEncoding = Encoding2.forName("ISO-8859-1");
    private Encoding2 activeEncoding;
    /**
     * Set while the next flushed element must open a new page; flushElement clears it after
     * initPage, and resetCursor and newPage set it again.
     */
    private boolean needsPageInit = true;
    private byte[] data;
    private boolean underline;
    /**
     * Receives every command passed to processCommand; reset replaces it with an empty stack.
     */
    private Stack<TextElement2> stateStack = new Stack<>();
    /**
     * Saved cursor positions, used as a stack whose top is index 0.
     */
    private List<Point2D.Float> positionStack = new ArrayList<>();
    /**
     * Orientation code; initPage rotates the page content by 180 degrees for values above 1.
     */
    private int orientation = 0;
    private int symbolSet = 0;
    private PclGraphicsState cursor;
    private PendingText pendingText;
    private RasterWriter textBuilder;
    private HpglPathComposer layoutHelper;
    private PageFrame pictureState = new PageFrame();
    private PclFontReader fontCache;
    private SoftFontHelper softFontHelper = new SoftFontHelper(this);
    private ImageColorSettings drawState = new ImageColorSettings(1);
    /**
     * Id under which handleStateOperation stores or removes a saved draw state.
     */
    private int stateId = 0;
    /**
     * Draw states saved by id; saveDrawState stores the live object, while case 6 of
     * handleStateOperation stores a clone.
     */
    private Map<Integer, ImageColorSettings> savedStates = new HashMap<>();
    /**
     * Draw states saved and restored in last-in, first-out order by pushDrawState and
     * popDrawState.
     */
    private LinkedList<ImageColorSettings> savedDrawStates = new LinkedList<>();
    /**
     * Decides whether a raster run starts out filled and, when false, whether finishText adds a
     * white copy behind a patterned raster.
     */
    private boolean autoFlow = true;
    /**
     * Stays true until visible content is added; breakPage emits the current page only when it is
     * false.
     */
    private boolean emptyPage = true;
    /**
     * Paper settings; their id is kept when orientation changes so the same paper is looked up
     * again in the new orientation.
     */
    private PclPenImpl pageSettings = PaperSizes2.getPaperSizeByOrientation(2, 0);
    /**
     * The page under construction and its root canvas, which receives every flushed element.
     */
    private Page2 layer;
    private Canvas2 currentLayer;
    /**
     * Glyph run that further text may extend; it is cleared after most commands so that later text
     * starts a new run.
     */
    private GlyphsNode currentText;
    private ApsNode currentElement;
    boolean clipEnabled;
    boolean fillEnabled;
    /**
     * When true, processCommand stores commands in operationList instead of executing them.
     */
    private boolean recording = false;
    private PCLTextMeasurer textMeasurer = new PCLTextMeasurer();
    private GraphicsState fontRegistry = new GraphicsState();
    private PclStateStack operationList;
    private boolean renderingEnabled = true;
    private boolean transparent = false;
    /**
     * printMode selects extra line moves for CR and LF; inPrint and printDone stop advanceLine and
     * carriageReturn from calling each other endlessly.
     */
    private int printMode = 0;
    private boolean inPrint = false;
    private boolean printDone = false;

    public PclPageComposer(ComposerHost host) {
        this.composer = host;
        initSubsystems();
    }

    /**
     * The cursor is built from pageSettings before the raster writer, which is built on that
     * cursor. The soft font helper created by the field initializer is replaced here.
     */
    private void initSubsystems() {
        activeEncoding = primaryEncoding;
        cursor = new Pcl5PageLayout(pageSettings);
        textBuilder = new RasterWriter(cursor);
        fontCache = new PclFontReader(this);
        softFontHelper = new SoftFontHelper(this);
        layoutHelper = new HpglPathComposer(this);
        operationList = new PclStateStack();
    }

    public Composer getComposer() {
        return composer;
    }

    /**
     * While recording, every command except a MacroControlCommand with action 1 is stored; raw
     * text is still decoded, so decoding errors surface even though the text is not shown. Outside
     * recording, raw text is split into lines and each line goes to showText without its line
     * terminator, so bytes "AB\nC" give two calls, "AB" and "C". Any exception goes to the host,
     * and the result is always true.
     */
    public boolean processCommand(TextElement2 command) throws UnsupportedEncodingException, IOException {
        stateStack.push(command);
        try {
            if (recording && (!(command instanceof MacroControlCommand) || ((MacroControlCommand) command).getAction() != 1)) {
                if (command.isRaw()) {
                    decodeText(((RawTextCommand) command).getData());
                }
                operationList.addToEntry(command);
                return true;
            }
            if (command.isRaw()) {
                String text = decodeText(((RawTextCommand) command).getData());
                LineNumberReader reader = new LineNumberReader(new StringReader(text));
                Object placeholder = null;
                String line;
                while ((line = reader.readLine()) != null) {
                    showText(line);
                }
                reader.close();
                return true;
            }
            command.execute(this);
            // Only parameterized commands keep the current glyph run, so text on either side of
            // any other command lands in separate runs.
            if (!(command instanceof ParameterizedCommand)) {
                currentText = null;
            }
        } catch (Exception e) {
            getComposer().handleException(e);
        }
        return true;
    }

    /**
     * Sleeping for zero milliseconds lets other threads run and lets an interrupt surface as
     * InterruptedException.
     */
    public void yieldThread() throws InterruptedException {
        Thread.sleep(0L);
    }

    private String decodeText(byte[] data) throws UnsupportedEncodingException {
        return activeEncoding.decode(data);
    }

    /**
     * True for fixed-pitch fonts, or for proportional ones whose font code equals the cursor's
     * character spacing; when false, glyphs are laid out at the cursor pitch instead of their own
     * widths.
     */
    private boolean isFontMatchingLayout() {
        return !getActiveTextState().isProportional() ||
                cursor.getCharSpacing() == PCLCalculator.fontCodeOf(getActiveTextState().getFontType());
    }

    /**
     * Text joins the current glyph run only when the layout matches and the cursor still lies
     * inside that run's box; otherwise a new run is started. The cursor then advances by the
     * measured width.
     */
    private void showText(String s) {
        if (getActiveTextState().usesSymbolSpace() && getActiveTextState().getSymbolSet().glyphAt(32) != null) {
            s = s.replace(' ', '\u00ff');
        }
        DrRectangle font = softFontHelper.getFont(getActiveTextState());
        Rectangle2D bounds = textMeasurer.measure(s, font);
        if (currentText != null && isFontMatchingLayout()) {
            if (!PCLCalculator.isWithinBounds(cursor, Ms2JavaConverter.toRectangle2D(currentText.getRectangle()),
                    Ms2JavaConverter.toPoint2D(currentText.getPosition()), currentText.getFont().getLineHeight(), currentText.getFont().getHeight())) {
                layoutText(s, bounds, font);
            } else {
                currentText.appendText(s, (float) bounds.getWidth());
            }
        } else {
            bounds = layoutText(s, bounds, font);
        }
        if (underline) {
            drawUnderline(cursor.getPosition().x, (float) bounds.getWidth(), false);
        }
        // A string that is empty or ends in a character above carriage return moves the cursor
        // right by the text width; one ending in a control character sets the word gap from the
        // font's line height instead.
        if (s.isEmpty() || s.charAt(s.length() - 1) > '\r') {
            PCLCalculator.advanceRight(cursor, (float) bounds.getWidth());
        } else {
            PCLCalculator.setWordGap(cursor, font.getLineHeight());
        }
    }

    /**
     * Builds a new glyph node at the cursor, shifted up by the ascent and down by the descent,
     * flushes it to the page, and returns the bounds actually used.
     */
    private Rectangle2D layoutText(String s, Rectangle2D bounds, DrRectangle font) {
        Point2D.Float origin = PCLCalculator.computeOrigin(cursor, -font.getAscent(), -font.getDescent(), (float) bounds.getWidth());
        Brush2 brush = BrushFactory.createBrush(fontRegistry.toColor(drawState.getCurrentColor()));
        boolean matching = isFontMatchingLayout();
        // For a non-matching font the width is the character count times the cursor pitch, so 5
        // characters at a pitch of 7.2 give a width of 36.
        if (!matching) {
            float width = s.length() * PCLCalculator.spacingFor(cursor.getCharSpacing());
            bounds = new Rectangle2D.Float(0.0F, 0.0F, width, (float) bounds.getHeight());
        }
        currentText = new GlyphsNode(font, brush, null, new PointF2(origin.x, origin.y), s,
                new SizeF2((float) bounds.getWidth(), (float) bounds.getHeight()), 0.0F);
        applySpacing(currentText, matching);
        // A drawing mode in degrees is turned into whole quarter turns around the text origin:
        // mode 90 gives -1, a quarter turn in the negative direction. getMatrix returns its values
        // in the order the Matrix2 constructor takes them here.
        if (cursor.getDrawingMode() != 0) {
            AffineTransform quadrantRotateInstance =
                    AffineTransform.getQuadrantRotateInstance(-cursor.getDrawingMode() / 90, origin.x, origin.y);
            double[] values = new double[6];
            quadrantRotateInstance.getMatrix(values);
            Matrix2 matrix = new Matrix2(
                    (float) values[0],
                    (float) values[1],
                    (float) values[2],
                    (float) values[3],
                    (float) values[4],
                    (float) values[5]);
            currentText.setMatrix(matrix);
        }
        currentElement = currentText;
        flushElement();
        // Only text that contains a non-whitespace character marks the page as non-empty.
        if (s.trim().length() > 0) {
            emptyPage = false;
        }
        return bounds;
    }

    // Spreads the text width evenly over all glyphs when the font does not match the layout pitch.
    private void applySpacing(GlyphsNode text, boolean matching) {
        if (matching) {
            return;
        }
        // Reads from currentText, which layoutText has just set to this same node; a width of 36
        // over 5 characters gives an advance of 7.2 per glyph.
        float advance = currentText.getTextState().getWidth() / currentText.getTextValue().length();
        TextFormat.Builder builder = new TextFormat.Builder();
        for (int index = 0; index < text.getTextValue().length(); index++) {
            builder.add(advance);
        }
        text.setRuns(builder.build());
    }

    /**
     * With underline on and a positive distance, a line is drawn from the old x to the new x.
     * Moving left makes the start greater than the end, so drawUnderline draws nothing: from x 100
     * a move of 20 to the left gives start 100 and end 80.
     */
    public void moveHorizontal(float distance, boolean leftward) {
        if (underline && distance > 0.0F) {
            float x = cursor.getPosition().x;
            if (leftward) {
                PCLCalculator.advanceLeft(cursor, distance);
            } else {
                PCLCalculator.advanceRight(cursor, distance);
            }
            drawUnderline(x, cursor.getPosition().x, true);
            return;
        }
        if (leftward) {
            PCLCalculator.advanceLeft(cursor, distance);
        } else {
            PCLCalculator.advanceRight(cursor, distance);
        }
    }

    /**
     * When a raster run is pending, the raster writer is told to fill to the bottom after the
     * move.
     */
    public void moveVertical(float distance, boolean down) {
        if (down) {
            PCLCalculator.moveDown(cursor, distance);
        } else {
            PCLCalculator.moveUp(cursor, distance);
        }
        if (pendingText != null) {
            textBuilder.fillToBottom();
        }
    }

    /**
     * In print modes 2 and 3 a line feed first does a carriage return. printDone stops that
     * carriage return from adding a line feed of its own, and inPrint skips this step when the
     * call comes from carriageReturn.
     */
    public void advanceLine() {
        if (printMode > 1 && !inPrint) {
            printDone = true;
            carriageReturn();
            printDone = false;
        }
        if (softFontHelper.getFont(getActiveTextState()).getHeight() > getActiveTextState().getFontSize() &&
                getActiveTextState().isProportional()) {
            getActiveTextState().getFontSize();
        }
        // The line advance is derived from the cursor's word spacing.
        float lineSpacing = PCLCalculator.lineSpacingOf(cursor.getWordSpacing());
        PCLCalculator.advanceLineBy(cursor, lineSpacing);
    }

    /**
     * The advance is half the font's line height, capped at the font size for proportional fonts:
     * a line height of 14 with size 12 moves the cursor by 6.
     */
    public void advanceHalfLine() {
        float lineHeight = softFontHelper.getFont(getActiveTextState()).getLineHeight();
        if (lineHeight > getActiveTextState().getFontSize() && getActiveTextState().isProportional()) {
            lineHeight = getActiveTextState().getFontSize();
        }
        PCLCalculator.advanceLineBy(cursor, lineHeight * 0.5F);
    }

    /**
     * In print modes 1 and 3 a carriage return also feeds a line unless advanceLine started it. In
     * mode 3, CR gives reset then advance, and LF gives reset then advance without repeating the
     * reset.
     */
    public void carriageReturn() {
        PCLCalculator.resetLine(cursor);
        if ((printMode == 1 || printMode == 3) && !printDone) {
            inPrint = true;
            advanceLine();
            inPrint = false;
        }
    }

    /**
     * A space is added to the current run at the cursor pitch only when a run exists and the
     * cursor lies inside its box; otherwise the cursor is stepped with setCharSteps.
     */
    public void space() {
        if (currentText == null) {
            PCLCalculator.setCharSteps(cursor, 1);
            return;
        }
        Rectangle2 rect = currentText.getRectangle();
        Rectangle2D.Float bounds =
                new Rectangle2D.Float(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        Point2D.Float position = new Point2D.Float(currentText.getPosition().getX(), currentText.getPosition().getY());
        if (!PCLCalculator.isWithinBounds(cursor, bounds, position, currentText.getFont().getLineHeight(), currentText.getFont().getHeight())) {
            PCLCalculator.setCharSteps(cursor, 1);
            return;
        }
        float spacing = PCLCalculator.spacingFor(cursor.getCharSpacing());
        currentText.appendText(" ", spacing);
        PCLCalculator.advanceRight(cursor, spacing);
    }

    public void tabulate() {
        PCLCalculator.tabulate(cursor);
    }

    public void backspace() {
        PCLCalculator.setCharSteps(cursor, 8);
    }

    /**
     * The cursor path is cleared only when the setting actually changes.
     */
    public void setRenderingEnabled(boolean enabled) {
        if (this.renderingEnabled == enabled) {
            return;
        }
        this.renderingEnabled = enabled;
        cursor.clearPath();
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public void setPrintMode(int mode) {
        this.printMode = mode;
    }

    /**
     * The position is cloned so that later cursor moves do not change the saved point.
     */
    public void pushPosition() {
        positionStack.add(0, (Point2D.Float) cursor.getPosition().clone());
    }

    /**
     * Takes the most recently pushed position; a push must come first, because removing from an
     * empty list throws.
     */
    public void popPosition() {
        cursor.setPosition(positionStack.remove(0));
    }

    /**
     * Font metrics are applied before the encoding switch; the encoding then follows the selected
     * slot.
     */
    public void enablePrimaryFont() {
        primaryActive = true;
        applyFontMetrics(primaryActive);
        activeEncoding = primaryEncoding;
    }

    public void enableSecondaryFont() {
        primaryActive = false;
        applyFontMetrics(primaryActive);
        activeEncoding = secondaryEncoding;
    }

    public boolean isPrimaryFontActive() {
        return primaryActive;
    }

    /**
     * Besides dropping the current run and element, this sets needsPageInit, so the next flushed
     * element first emits the current page through initPage.
     */
    public void reset() {
        resetCursor();
        currentElement = null;
        currentText = null;
        stateStack = new Stack<>();
    }

    private void resetCursor() {
        needsPageInit = true;
        cursor.clearClip();
    }

    /**
     * Character spacing comes from the slot's pitch and the cursor line width. A pitch of zero
     * still measures a space with the slot's soft font, but the result is not kept.
     */
    public void applyFontMetrics(boolean primary) {
        PaintObject paint = getPrimaryTextState();
        if (!primary) {
            paint = getSecondaryTextState();
        }
        float pitch = paint.getPitch();
        if (FloatHelper.nearlyEqual(pitch, 0.0F)) {
            DrRectangle font = softFontHelper.getFont(paint);
            textMeasurer.measure(" ", font);
        }
        float charSpacing = PCLCalculator.lineHeightOf(pitch, (int) cursor.getLineWidth());
        cursor.setCharSpacing(charSpacing);
    }

    /**
     * The palette is enabled even when a run is already pending; only the first call starts a run.
     * If the raster cannot be aligned to the cursor, reset forces a new page. A new Canvas2 is
     * flushed as the current element, and it must still be current when endText runs or the run is
     * not finished.
     */
    public void beginTextRun(int index) {
        drawState.getPalette().setEnabled(true);
        if (pendingText != null) {
            return;
        }
        textBuilder.setImageModel(drawState);
        textBuilder.startPage(index);
        if (!PCLCalculator.alignRaster(textBuilder, cursor)) {
            reset();
        }
        pendingText = new PendingText();
        pendingText.setFilled(autoFlow);
        if (textBuilder.getMaxRowCount() > 0) {
            pendingText.setMaxWidth((float) textBuilder.getMaxRowCount());
        }
        // A non-inverted pattern forces the run to be filled with the current color, whatever
        // autoFlow says.
        if (!fontRegistry.getPattern().isInverted()) {
            pendingText.setColor(fontRegistry.toColor(drawState.getCurrentColor()));
            pendingText.setFilled(true);
        }
        currentElement = new Canvas2();
        flushElement();
    }

    /**
     * Rows are written only while a raster run is pending; otherwise the bytes are ignored.
     */
    public void appendBytes(byte[] bytes, int count, boolean flag) {
        if (pendingText != null) {
            textBuilder.writeRows(bytes, count, flag);
        }
    }

    public void endText(boolean flush) {
        finishText(flush, true);
    }

    /**
     * This does nothing unless a raster is pending and the last flushed element is a Canvas2.
     * flush selects finish(flag) over finishPage.
     */
    void finishText(boolean flush, boolean flag) {
        if (pendingText == null || currentElement == null || !(currentElement instanceof Canvas2)) {
            return;
        }
        Canvas2 canvas = (Canvas2) currentElement;
        // flush chooses finish(flag) and otherwise finishPage; a non-empty byte result marks the
        // page as non-empty.
        pendingText.setBytes(flush ? textBuilder.finish(flag) : textBuilder.finishPage());
        if (pendingText.getBytes() != null && pendingText.getBytes().length > 0) {
            emptyPage = false;
        }
        pendingText.setX(textBuilder.getOrigin().x);
        pendingText.setY(textBuilder.getOrigin().y);
        pendingText.setPixelSize(textBuilder.getPixelSize());
        pendingText.setPixelLayout(textBuilder.getImageModel().getPixelLayout());
        // Pixel layouts whose ordinal is at most that of INDEXED_BY_PIXEL take the horizontal
        // scale; later layouts take the vertical one.
        pendingText.setScaleX(textBuilder.getImageModel().getPixelLayout().ordinal() <= CompressionMethod.INDEXED_BY_PIXEL.ordinal() ?
                textBuilder.getImageModel().getScaleX() : textBuilder.getImageModel().getScaleY());
        pendingText.setPalette(textBuilder.getImageModel().getPalette());
        pendingText.setLineWidth(textBuilder.getHeader().getWidth());
        float width = textBuilder.getWidth();
        float height = textBuilder.getHeight();
        RasterUtil.drawRaster(pendingText, canvas, width, height, textBuilder.getResolution());
        // Without auto flow a patterned raster also gets a white copy behind it.
        if (pendingText.getBrush() != null && !autoFlow) {
            PendingText copy = (PendingText) pendingText.clone();
            copy.setColor(new Color2((short) 255, (short) 255, (short) 255));
            copy.setFilled(false);
            currentElement = RasterUtil.createRaster(copy, width, height, textBuilder.getResolution());
            flushElement();
        }
        // The writer's dimensions are reset and pendingText is cleared so that the next
        // beginTextRun starts a fresh run.
        textBuilder.resetDimensions();
        pendingText = null;
    }

    private void addElement(Canvas2 element) {
        currentElement = element;
        flushElement();
    }

    public PclStateStack getOperationList() {
        return operationList;
    }

    /**
     * Opens an entry in the operation list; commands stored until stopRecording belong to it.
     */
    public void startRecording() {
        operationList.beginEntry();
        recording = true;
    }

    public void stopRecording() {
        operationList.endEntry();
        recording = false;
    }

    /**
     * Runs each command stored for the current entry through processCommand; an IOException is
     * rethrown as an unchecked exception. Nothing happens when the entry has no items.
     */
    public void replayOperations(boolean flag) {
        Iterable iterable = operationList.getEntryItems(operationList.getCurrentId());
        if (iterable == null) {
            return;
        }
        PclPageComposer self = this;
        try {
            for (TextElement2 element : (Iterable<TextElement2>) iterable) {
                self.processCommand(element);
            }
            return;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Codes 1 and 2 change nothing; every other code sets needsPageInit, so the next element
     * begins a new page.
     */
    public void handleFontCommand(int code) {
        switch (code) {
            case 1:
            case 2:
                break;
            default:
                resetCursor();
                break;
        }
    }

    public FontHelper getFontHelper() {
        return softFontHelper;
    }

    public PaintObject selectTextState(boolean primary) {
        return primary ? primaryState : secondaryState;
    }

    public void setTextState(PaintObject state, boolean primary) {
        if (primary) {
            this.primaryState = state;
        } else {
            secondaryState = state;
        }
    }

    public PaintObject getPrimaryTextState() {
        return primaryState;
    }

    public void setPrimaryTextState(PaintObject state) {
        this.primaryState = state;
    }

    public PaintObject getSecondaryTextState() {
        return secondaryState;
    }

    public void setSecondaryTextState(PaintObject state) {
        this.secondaryState = state;
    }

    public Encoding2 selectEncoding(boolean primary) {
        return primary ? primaryEncoding : secondaryEncoding;
    }

    /**
     * An encoding whose id equals the slot's current one is ignored. Otherwise the slot is
     * replaced, and activeEncoding follows only when that slot is the active one.
     */
    public void setEncoding(Encoding2 encoding, boolean primary) {
        int id = primary ? primaryEncoding.id() : secondaryEncoding.id();
        if (encoding.id() == id) {
            return;
        }
        if (primary) {
            primaryEncoding = encoding;
            if (isPrimaryFontActive()) {
                activeEncoding = primaryEncoding;
            }
            return;
        }
        secondaryEncoding = encoding;
        if (!isPrimaryFontActive()) {
            activeEncoding = secondaryEncoding;
        }
    }

    public ImageColorSettings getDrawState() {
        return drawState;
    }

    public void setDrawState(ImageColorSettings state) {
        this.drawState = state;
    }

    /**
     * A missing index leaves the state as it is. Otherwise copyStateTo is called from the current
     * state onto the saved object, which then becomes current; the map keeps that same object, so
     * later changes also reach the stored entry.
     */
    public void restoreDrawState(int index) {
        ImageColorSettings saved = savedStates.get(index);
        if (saved == null) {
            return;
        }
        drawState.copyStateTo(saved);
        drawState = saved;
    }

    /**
     * Stores the live object, not a copy, so later changes to the current state also change this
     * entry.
     */
    public void saveDrawState(int index) {
        savedStates.put(index, drawState);
    }

    public void pushDrawState() {
        savedDrawStates.push(drawState);
    }

    /**
     * LinkedList.pop takes the most recent push and throws on an empty list, so each pop needs a
     * matching earlier push.
     */
    public void popDrawState() {
        ImageColorSettings saved = savedDrawStates.pop();
        if (saved == null) {
            return;
        }
        drawState.copyStateTo(saved);
        drawState = saved;
    }

    public Map<Integer, ImageColorSettings> getSavedStates() {
        return savedStates;
    }

    public LinkedList<ImageColorSettings> getSavedDrawStates() {
        return savedDrawStates;
    }

    /**
     * Code 0 clears every saved state and resets both the state and the id to fresh values. Code 1
     * empties the push stack. Code 2 drops the entry for a non-zero current id and starts a fresh
     * state. Code 6 stores a clone under the current id. Other codes are ignored.
     */
    public void handleStateOperation(int code) {
        switch (code) {
            case 0:
                savedStates.clear();
                drawState = new ImageColorSettings(1);
                stateId = 0;
                break;
            case 1:
                savedDrawStates.clear();
                break;
            case 2:
                if (stateId != 0 && savedStates.containsKey(stateId)) {
                    savedStates.remove(Integer.valueOf(stateId));
                }
                drawState = new ImageColorSettings(1);
                break;
            case 6: {
                ImageColorSettings copy = (ImageColorSettings) drawState.clone();
                savedStates.put(stateId, copy);
                break;
            }
        }
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public boolean isAutoFlow() {
        return autoFlow;
    }

    public void setAutoFlow(boolean autoFlow) {
        this.autoFlow = autoFlow;
    }

    public PclPen getPageSettings() {
        return pageSettings;
    }

    /**
     * Only PclPenImpl settings are accepted; the cursor takes the new page metrics, and the next
     * element opens a new page.
     */
    public void setPageSettings(PclPen settings) {
        if (!(settings instanceof PclPenImpl)) {
            throw new IllegalArgumentException("Must be Pcl5PageModel");
        }
        pageSettings = (PclPenImpl) settings;
        cursor.setFont(settings);
        resetCursor();
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * An unchanged orientation is ignored. Otherwise the same paper id is looked up for the new
     * orientation, and the next element opens a new page.
     */
    public void setOrientation(int orientation) {
        if (this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;
        pageSettings = PaperSizes2.getPaperSizeByOrientation(pageSettings.getId(), this.orientation);
        cursor.setFont(pageSettings);
        resetCursor();
    }

    public int getSymbolSet() {
        return symbolSet;
    }

    public void setSymbolSet(int symbolSet) {
        this.symbolSet = symbolSet;
    }

    public PclGraphicsState getCursor() {
        return cursor;
    }

    public void setCursor(PclGraphicsState cursor) {
        this.cursor = cursor;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Negative attribute values mean the value is not set. Orientation and paper changes each look
     * up the paper again, scaled by the cursor line width, and update the cursor. A symbol set
     * whose paper code is -1 is ignored. When the cursor reports its flag for these attributes, it
     * saves its state, clears its clip, and a new page is started.
     */
    public void applyPageSettings(PageAttributes attributes) {
        boolean changed = false;
        if (attributes.getOrientationCode() >= 0 && attributes.getOrientationCode() != orientation) {
            orientation = attributes.getOrientationCode();
            pageSettings = PaperSizes2.getPaperSizeByOrientation(pageSettings.getId(), orientation)
                    .scaledCopy((int) cursor.getLineWidth());
            cursor.setFont(pageSettings);
            changed = true;
        }
        if (attributes.getFontIndex() >= 0 && attributes.getFontIndex() != pageSettings.getId()) {
            pageSettings = PaperSizes2.getPaperSizeByOrientation(attributes.getFontIndex(), orientation)
                    .scaledCopy((int) cursor.getLineWidth());
            cursor.setFont(pageSettings);
            changed = true;
        }
        if (attributes.getSymbolSetId() >= 0) {
            int paperCode = PaperSizes2.getPaperCode(attributes.getSymbolSetId());
            if (paperCode != -1 && symbolSet != paperCode) {
                symbolSet = paperCode;
            }
        }
        if (cursor.isFlagSet(attributes, changed)) {
            cursor.saveState();
            cursor.clearClip();
            resetCursor();
        }
    }

    /**
     * Passes the active soft font's height, ascent, descent and line height to the cursor together
     * with the given mode.
     */
    public void updateCursorMetrics(int mode) {
        DrRectangle font = softFontHelper.getFont(getActiveTextState());
        cursor.updateMetrics(mode, font.getHeight(), font.getAscent(), font.getDescent(), font.getLineHeight());
    }

    public RasterWriter getTextBuilder() {
        return textBuilder;
    }

    public void setTextBuilder(RasterWriter textBuilder) {
        this.textBuilder = textBuilder;
    }

    public DrawingContext getLayoutHelper() {
        return layoutHelper;
    }

    /**
     * A negative index switches to reverse landscape for this path, and endPage switches back to
     * portrait. A failed path alignment forces a new page, except for index -1.
     */
    public void startPage(int index) {
        if (index < 0) {
            setOrientation(PageOrientation.REVERSE_LANDSCAPE.ordinal());
        }
        layoutHelper.setDrawState(drawState);
        layoutHelper.setMode(index);
        if (!PCLCalculator.alignPath(layoutHelper, cursor) && index != -1) {
            reset();
        }
    }

    /**
     * Copies the rendering state and, if asked, the pen position back from the path composer, then
     * adds every collected canvas to the page. The page counts as non-empty when the first canvas
     * has children.
     */
    public void endPage(boolean updatePosition) {
        setRenderingEnabled(layoutHelper.getRenderingState());
        if (updatePosition) {
            cursor.setPosition(layoutHelper.getCurrentPosition());
        }
        List list = layoutHelper.getPathItems();
        if (list.size() > 0 && ((Canvas2) list.get(0)).getChildCount() > 0) {
            emptyPage = false;
        }
        for (Canvas2 canvas : (List<Canvas2>) list) {
            addElement(canvas);
        }
        if (list.size() > 0 && ((Canvas2) list.get(0)).getChildCount() > 0) {
            emptyPage = false;
        }
        if (layoutHelper.getMode() < 0) {
            setOrientation(PageOrientation.PORTRAIT.ordinal());
        }
    }

    public PageFrame getPictureState() {
        return pictureState;
    }

    public void setPictureState(PageFrame pictureState) {
        this.pictureState = pictureState;
    }

    /**
     * The image becomes a pattern filled with the current color and is placed at the cursor.
     * Nothing is drawn only when both width and height are zero or less. The node is transformed
     * by the drawing mode around the layout's half width and half height.
     */
    public void drawImage(PclImage image) {
        RasterPattern pattern = fontRegistry.createPattern(image);
        pattern.setFillColor(drawState.getCurrentColor());
        Color2 color = pattern.toPattern();
        pictureState.setX(cursor.getPosition().x);
        pictureState.setY(cursor.getPosition().y);
        if (pictureState.getWidth() <= 0.0F && pictureState.getHeight() <= 0.0F) {
            return;
        }
        HpglPathComposer layout = this.layoutHelper;
        PointF2 origin = new PointF2(layout.getHalfWidth(), layout.getHalfHeight());
        Brush2 brush = BrushFactory.createBrush(color);
        Canvas2 canvas = pictureState.createTransformedNode(brush,
                cursor.getDrawingMode(), origin);
        addElement(canvas);
        if (canvas.getChildCount() > 0) {
            emptyPage = false;
        }
    }

    public PclFontReader getFontCache() {
        return fontCache;
    }

    public GraphicsState getFontRegistry() {
        return fontRegistry;
    }

    public void setUnderline(boolean underlined) {
        underline = underlined;
        softFontHelper.setEnabled(underlined);
    }

    public boolean isUnderline() {
        return underline;
    }

    public PclDocument getDocument() {
        return null;
    }

    /**
     * When absoluteEnd is false, end is a length added to start. The line sits 1.2 units below the
     * cursor; its width is the underline width divided by 11, times 1.2 for bold, and it is
     * centered on that width. An underline width of 11 in bold gives width 1.2 and a line at y +
     * 1.2 + 0.6.
     */
    private void drawUnderline(float start, float end, boolean absoluteEnd) {
        if (!absoluteEnd) {
            end = start + end;
        }
        if (start >= end) {
            return;
        }
        float y = cursor.getPosition().y + 1.1999999F;
        float width = getActiveTextState().getUnderlineWidth() / 11.0F;
        if (getActiveTextState().isBold()) {
            width *= 1.2F;
        }
        float lineY = y + width / 2.0F;
        Path2 path = Path2.createLine(new PointF2(start, lineY), new PointF2(end, lineY));
        path.setPen(new Pen(BrushFactory.toDrColor(drawState.getCurrentColor()), width));
        currentElement = path;
        flushElement();
    }

    /**
     * Each flushed element is set on the current root canvas; the first element after
     * needsPageInit first builds a new page.
     */
    private void flushElement() {
        if (currentElement == null) {
            return;
        }
        if (needsPageInit) {
            initPage();
            needsPageInit = false;
        }
        currentLayer.setPath(currentElement);
    }

    /**
     * Calls breakPage first so that a non-empty previous page is handed over before being
     * replaced, then creates a page of the paper size with a new root canvas.
     */
    private void initPage() {
        breakPage(1);
        layer = new Page2(pageSettings.getWidth(), pageSettings.getHeight());
        currentLayer = new Canvas2();
        // Reversed orientations are drawn rotated by 180 degrees around the page center.
        if (orientation > 1) {
            Matrix2 rotation = new Matrix2();
            rotation.rotate(180.0F, new PointF2(pageSettings.getWidth() / 2.0F, pageSettings.getHeight() / 2.0F));
            currentLayer.setMatrix(rotation);
        }
        layer.setNode((ApsNode) currentLayer);
    }

    /**
     * A page is emitted only when one exists and something visible was drawn on it. Recorded
     * operations are replayed onto it first if the operation list has an active id. In every case
     * the page is marked empty again.
     */
    public void breakPage(int code) {
        if (layer != null && !emptyPage) {
            if (operationList.getActiveId() != -1) {
                replayOperations(false);
            }
            ((ComposerHost) getComposer()).addPage(layer);
            emptyPage = true;
            return;
        }
        emptyPage = true;
    }

    /**
     * Emits any pending page, forces the next element to build a new one, and adds a zero-size
     * page marked as first to the host.
     */
    public void newPage() {
        breakPage(1);
        needsPageInit = true;
        Page2 page = new Page2(0.0F, 0.0F);
        page.setFirst(true);
        ((ComposerHost) getComposer()).addPage(page);
    }

    public boolean isClipEnabled() {
        return clipEnabled;
    }

    public void setClipEnabled(boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
    }

    public boolean isFillEnabled() {
        return fillEnabled;
    }

    public void setFillEnabled(boolean fillEnabled) {
        this.fillEnabled = fillEnabled;
    }

    void setLayer(Page2 layer) {
        this.layer = layer;
    }

    void setCurrentLayer(Canvas2 layer) {
        this.currentLayer = layer;
    }

    /**
     * Returns the text state of whichever slot enablePrimaryFont or enableSecondaryFont selected
     * last.
     */
    private PaintObject getActiveTextState() {
        return primaryActive ? primaryState : secondaryState;
    }
}
