/*
 * Turns render-listener callbacks for sections, paragraphs, tables, rows, cells, text boxes, runs
 * and page clip data into a tree of shapes under rootModel. buildModel then lays that tree out and
 * writes the result to the output stream. Nesting is tracked with "current" fields plus three
 * stacks: a table opened inside a cell pushes the enclosing block, a row pushes the enclosing
 * line, a cell pushes the enclosing span, and each matching End callback restores them. Section
 * callbacks set `scale`, which later callbacks multiply into most geometry, so a section must open
 * before its content. onPageInfo turns each clipped region into a JPEG image placed on the current
 * page.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.Stopwatch;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.Triplet;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Graphics2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout14.TextRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout14.TextSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LineLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.listeners.AbstractRenderListener;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.pagemodel.Disposable;
import com.belvovio.viewer.internal.pdf.layout.DocumentLayout;
import com.belvovio.viewer.internal.pdf.layout.LineElement;
import com.belvovio.viewer.internal.c.a.pd.internal.pdflayout.LinkRun;
import com.belvovio.viewer.internal.pdf.layout.LinkTarget;
import com.belvovio.viewer.internal.pdf.layout.LockableList;
import com.belvovio.viewer.internal.pdf.layout.PageSection;
import com.belvovio.viewer.internal.pdf.layout.Shape2;
import com.belvovio.viewer.internal.pdf.layout.ShapeCollection;
import com.belvovio.viewer.internal.pdf.layout.SortableItem;
import com.belvovio.viewer.internal.pdf.layout.Stroke2;
import com.belvovio.viewer.internal.pdf.layout.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.pdflayout.TextSpan;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Trace;
import com.belvovio.viewer.internal.c.a.pd.internal.model3.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.properties.TextSplitter;

import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Builds a document model from render listener callbacks.
 */
public class DocModelBuilder extends AbstractRenderListener {

    /**
     * Page shape for the open section. Its X and Y hold the clamped page width and height, and it
     * collects text boxes, tables, frames and images as children.
     */
    private Shape2 currentPage;
    /**
     * Table block that onRowEnd fills with rows. It is null outside a table or after a top-level
     * table ends.
     */
    private LockableList currentBlock;
    /**
     * Open row. onCellEnd attaches finished cells to it.
     */
    private LineElement currentLine;
    /**
     * Open cell. While it is set, text goes into the cell's items and a new table nests inside it
     * instead of going to the page.
     */
    private TextSpan currentSpan;
    /**
     * Text box opened by onTextBox. While it is set, paragraphs register in its blocks and runs go
     * straight into currentBox.
     */
    private PageSection currentFrame;
    /**
     * Paragraph template. Text boxes are built as copies of it through Stroke2(currentBox), and
     * their parent is compared against it to continue a box. onParagraphEnd clears it.
     */
    private Stroke2 currentBox;
    /**
     * Most recent paragraph or text box. onTable sets its baseline when no finished row precedes
     * the table.
     */
    private Stroke2 lastBox;
    /**
     * Last finished row. onTable adds spacing to its indent, and a new paragraph clears it when no
     * row is open.
     */
    private LineElement lastLine;

    /**
     * Created by beginDocument. Page shapes are appended to it by addShape.
     */
    private ShapeCollection rootModel;
    private TextSettings docContext;
    /**
     * Reset by beginDocument and incremented before each rasterized region, so the first image
     * after a reset gets index 1.
     */
    private int imageIndex = 0;
    /**
     * Set when a top-level table ends and cleared by every appendText. While it is true,
     * appendTextToLines skips the descent-based height reduction on level-1 paragraphs.
     */
    private boolean lastWasBreak;
    /**
     * Amount subtracted from the spacing that onTable applies when half of that spacing exceeds
     * this value.
     */
    private float paragraphSpacing = 2.0f;

    private Stream outputStream;

    /**
     * Enclosing blocks, spans and lines saved while tables, cells and rows nest, so each End
     * callback can restore the outer one.
     */
    private Stack<LockableList> blockStack = new Stack<>();
    private Stack<TextSpan> spanStack = new Stack<>();
    private Stack<LineElement> lineStack = new Stack<>();

    public TextSettings getDocContext() {
        return docContext;
    }

    protected Stream getOutputStream() {
        return outputStream;
    }

    /**
     * Must run before buildModel, which visits rootModel and would find it unset otherwise.
     */
    public void beginDocument() {
        this.rootModel = new ShapeCollection();
        imageIndex = 0;
    }

    /**
     * Clears every "current" reference and both "last" references, empties the stacks and then
     * drops the stack references themselves.
     */
    private void resetState() {
        currentPage = null;
        currentBlock = null;
        currentLine = null;
        currentSpan = null;
        currentFrame = null;
        currentBox = null;
        lastBox = null;
        lastLine = null;
        blockStack.clear();
        blockStack = null;
        spanStack.clear();
        spanStack = null;
        lineStack.clear();
        lineStack = null;
    }

    /**
     * Fills the document from the embedded stream and loads it into a layout bound to the document
     * context. Subclasses can override this to supply another layout.
     */
    protected DocumentLayout createDocumentLayout(WordBinaryDocument doc) {
        doc.load(EmbeddedStreamHolder.getInstance().getStream());
        TextSettings ctx = this.getDocContext();
        DocumentLayout layout = new DocumentLayout(ctx);
        layout.load(doc);
        return layout;
    }

    /** Builds the model. */
    public HeaderData buildModel() {
        // Page state from earlier callbacks is discarded before the document is loaded and laid
        // out.
        resetState();
        WordBinaryDocument doc = new WordBinaryDocument();
        DocumentLayout layout = createDocumentLayout(doc);

        // The header collects its data by visiting the model before the text pass visits it.
        HeaderData header = new HeaderData();
        rootModel.accept(header);

        {
            // The stopwatch only feeds the trace message. The elapsed seconds are rounded before
            // being formatted into the log line.
            Stopwatch timer = new Stopwatch();
            timer.start();

            Trace.log("Started making DOC model...", this);
            TextRenderContext ctx = new TextRenderContext(layout, doc);
            rootModel.accept(ctx);
            timer.stop();
            Trace.log(StringHelper.format("...took {0} sec.", new Object[]{DoubleHelper.roundSeconds(timer.getElapsed().getTotalSeconds())}), this);
        }

        // The order is fixed: the header goes into the layout, the document writes its streams,
        // the layout writes into the document, and only then is the document saved.
        layout.writeHeader(header);

        doc.writeStreams();

        layout.write(doc);

        doc.save(outputStream);
        // The stream is rewound only when something was written, so a caller reading it afterwards
        // starts at the beginning.
        if (outputStream.getLength() > 0L) {
            outputStream.seek(0L, 0);
        }

        return header;
    }

    /**
     * Start document.
     */
    @Override
    public void onDocumentStart() {
    }

    /**
     * End document.
     */
    @Override
    public void onDocumentEnd() {
    }

    /**
     * Factor applied to section, paragraph, table, cell and image geometry. Only clampSizes
     * changes it.
     */
    private float scale = 1f;

    /**
     * Uses single-element arrays as out parameters and caps the longer side at 1584, keeping the
     * aspect ratio. For example, 2000 by 1000 gives p = 0.5, scale = 0.792, and a result of 1584
     * by 792. Equal sides take the height branch. When both sides are within the cap, scale keeps
     * its previous value.
     */
    private void clampSizes(float[] width, float[] height) {
        final float max = 1584.0F;
        if (height[0] <= max && width[0] <= max) return;

        if (width[0] > height[0]) {
            float p = height[0] / width[0];
            scale = max / width[0];
            width[0] = max;
            height[0] = max * p;
        } else {
            float p = width[0] / height[0];
            scale = max / height[0];
            height[0] = max;
            width[0] = max * p;
        }
    }

    /**
     * Starts a page that has only a size. The X and Y of the page shape carry the clamped width
     * and height.
     */
    @Override
    public void onSection(float width, float height) {
        float[] w = new float[]{width};
        float[] h = new float[]{height};
        clampSizes(w, h);
        width = w[0]; height = h[0];

        currentPage = new Shape2();
        currentPage.setX(width);
        currentPage.setY(height);
    }

    /**
     * Start new section (page).
     */
    @Override
    public void onSectionWithAttributes(float width, float height, PropertyMap attributes) {
        // The page size is clamped first, so `scale` is already set when the attributes below are
        // scaled.
        float[] w = new float[]{width};
        float[] h = new float[]{height};
        clampSizes(w, h);
        width = w[0]; height = h[0];

        currentPage = new Shape2();
        currentPage.setX(width);
        currentPage.setY(height);
        // With an empty config, the page keeps only its size and the attribute-derived fields stay
        // unset.
        if (docContext.getConfig().getCount() == 0)
            return;

        // Attributes 2, 3 and 4 are read as floats and scaled. The height is capped at 5 after
        // scaling, and ScaleY is always zero.
        currentPage.setWidth((float) attributes.get(2) * scale);
        currentPage.setHeight((float) attributes.get(3) * scale);
        if (currentPage.getHeight() > 5f)
            currentPage.setHeight(5f);
        currentPage.setScaleX((float) attributes.get(4) * scale);
        currentPage.setScaleY(0f);
    }

    @Override
    public void onSectionEnd() {
        // When sections are pending, frames are pruned before the page is added, so the model
        // never holds the unpruned page.
        if (getDocContext().getConfig().pending.count() != 0) {
            this.layoutSections();

        }
        this.addShape(currentPage);
        // The parent context receives a triplet after each page unless the mode is 1.
        if (docContext.getParent() != null && docContext.getMode() != 1) {
            docContext.getParent().applyTriplet(new Triplet(1, 0, 0));

        }
    }

    /**
     * Appends in call order, so model pages follow section order.
     */
    void addShape(Shape2 shape) {
        rootModel.getShapes().add(shape);
    }

    /**
     * Builds a paragraph template from four plain values, scaled. Clearing lastLine when no row is
     * open makes a later onTable adjust this paragraph instead of an old row.
     */
    @Override
    public void onParagraph(float spaceBefore, float leftIndent, float firstIndent, float spaceAfter) {
        if (lastLine != null && currentLine == null) {
            lastLine = null;

        }
        Stroke2 paragraph = new Stroke2();

        paragraph.setX(spaceBefore * scale);
        paragraph.setWidth(leftIndent * scale);
        paragraph.setHeight(firstIndent * scale);
        paragraph.setBaseline(spaceAfter * scale);

        currentBox = paragraph;
        lastBox = currentBox;
    }

    private boolean atLineStart = true;

    /**
     * Start new paragraph.
     */
    @Override
    public void onParagraphAttributes(PropertyMap attributes) {
        // Marks the paragraph start so the first run sees wasNewline as true.
        atLineStart = true;
        if (lastLine != null && currentLine == null) {
            lastLine = null;

        }
        Stroke2 paragraph = new Stroke2();
        if (attributes.has(14)) paragraph.setAscent((float) attributes.get(14) * scale);
        if (attributes.has(13)) paragraph.setDescent((float) attributes.get(13) * scale);
        if (attributes.has(26)) paragraph.opacity = (float) attributes.get(26) * scale;

        // Width is the page width minus attribute 3 minus 5.1, then scaled. For example, a page X
        // of 600 and an attribute of 50 at scale 1 give 544.9.
        if (attributes.has(3))
            paragraph.setWidth((currentPage.getX() - (float) attributes.get(3) - 5.1f) * scale);
        if (attributes.has(2)) paragraph.setX((float) attributes.get(2) * scale);
        if (attributes.has(36)) paragraph.setY((float) attributes.get(36) * scale);
        if (attributes.has(4)) {
            paragraph.setHeight((float) attributes.get(4) * scale);
        }
        // Unlike the other attributes, the baseline from attribute 5 is not multiplied by scale.
        if (attributes.has(5)) paragraph.setBaseline((float) attributes.get(5));

        // Each entry adds a point. Outside any cell or frame, x is t[0] scaled minus the page
        // width; otherwise it is t[1] scaled. t[2] is passed through unscaled.
        if (attributes.has(14)) {
            for (float[] t : (GenericList<float[]>) attributes.get(14)) {
                paragraph.addPoint((currentSpan == null && currentFrame == null)
                        ? (t[0] * scale - currentPage.getWidth()) : t[1] * scale, t[2]);
            }
        }
        if (attributes.has(11)) paragraph.setStyleIndex((int) attributes.get(11));

        currentBox = paragraph;
        // Inside a frame, the paragraph is registered with the frame at once. On the page, boxes
        // appear only when text arrives through appendText.
        if (currentFrame != null) {
            currentFrame.getBlocks().addItem(currentBox);
        }

        lastBox = currentBox;
    }

    @Override
    public void onParagraphEnd() {
        // Later text outside a paragraph would find no template, so runs are expected only between
        // paragraph start and end.
        currentBox = null;
    }

    /**
     * Start new frame.
     */
    @Override
    public void onTextBox(Rectangle2 bounds) {
        // Copies the bounds into a new scaled rectangle so the caller's rectangle is left
        // unchanged.
        Rectangle2 rect = new Rectangle2();

        rect.setX(bounds.getX() * scale);
        rect.setY(bounds.getY() * scale);
        rect.setWidth(bounds.getWidth() * scale);
        rect.setHeight(bounds.getHeight() * scale);

        currentFrame = new PageSection(rect.toBounds());
    }

    @Override
    public void onTextBoxEnd() {
        // An end without an open frame is ignored, and a closed frame is attached to the page
        // exactly once.
        if (currentFrame == null) {
            return;

        }
        currentPage.getChildren().add(currentFrame);
        currentFrame = null;
    }

    @Override
    public void onTable(PropertyMap attributes) {
        // Attribute 4 is spacing before the table. It is added to the last row's indent, or
        // replaces the last paragraph's baseline. When half of it exceeds paragraphSpacing, 2 is
        // taken off: spacing 10 gives 10 - 2 = 8, while spacing 3 (half 1.5) is applied in full.
        if (attributes.has(4)) {
            float baseline = (float) attributes.get(4) * scale;
            if (lastLine != null) {
                lastLine.setIndent(lastLine.getIndent() + baseline);
                if (baseline * 0.5d > paragraphSpacing) {
                    lastLine.setIndent(lastLine.getIndent() - paragraphSpacing);

                }
            } else if (lastBox != null) {
                lastBox.setBaseline(baseline);
                if (baseline * 0.5d > paragraphSpacing) {
                    lastBox.setBaseline(lastBox.getBaseline() - paragraphSpacing);


                }
            }
        }
        LockableList block = new LockableList();
        // A table inside a cell saves the outer block and is locked. onTableEnd then places it
        // into the cell rather than the page.
        if (currentSpan != null) {
            blockStack.push(currentBlock);
            block.setLocked(true);

        }
        currentBlock = block;
    }

    @Override
    public void onTableEnd() {
        // In the nested case, the block goes into the cell's items and the outer block is
        // restored. Otherwise it goes onto the page and lastWasBreak is set for the next text.
        if (blockStack.size() > 0 && currentSpan != null) {
            currentSpan.getItems().add(currentBlock);
            currentBlock = blockStack.pop();
        } else {
            currentPage.getChildren().add(currentBlock);
            currentBlock = null;

            lastWasBreak = true;
        }
    }

    /**
     * Table row with cell layout attributes.
     *
     * @param shift      Shift
     * @param attributes Attributes.
     */
    @Override
    public void onRow(float shift, PropertyMap attributes) {
        // The enclosing row is saved before this one replaces it, so a row inside a nested table
        // restores the outer row on end. The shift becomes the scaled indent.
        LineElement line = new LineElement();
        if (lineStack != null) {
            lineStack.push(currentLine);
        }
        line.setIndent(shift * scale);
        currentLine = line;
    }

    @Override
    public void onRowEnd() {
        // Recorded so the spacing of a following table can be applied to this row.
        lastLine = currentLine;
        if (currentBlock != null) {
            currentBlock.getEntries().addItem(currentLine);

        }
        // The outer row is restored when one was saved; otherwise no row stays open.
        if (lineStack.size() > 0) {
            currentLine = lineStack.pop();
        } else {
            currentLine = null;
        }
    }

    /**
     * Set by onLineBreak and cleared by onStep. While it is set, addRuns wraps each text piece as
     * a LinkTarget built from this value.
     */
    private Destination2 currentFont = null;

    @Override
    public void onLineBreak(Destination2 font) {
        currentFont = font;

    }

    @Override
    public void onStep() {
        currentFont = null;
    }

    /**
     * Table cell with cell layout attributes.
     */
    @Override
    public void onCell(float shift, PropertyMap attributes, boolean isHeader) {
        // Saves any open cell so nested cells restore it on end. Header cells are marked bold and
        // the shift is scaled into the indent.
        TextSpan span = new TextSpan();
        if (currentSpan != null) {
            spanStack.push(currentSpan);
        }
        span.setIndent(shift * scale);
        span.setBold(isHeader);
        currentSpan = span;
    }

    @Override
    public void onCellEnd() {
        // A cell attaches only when a row is open. In either case the enclosing cell, if any, is
        // restored.
        if (currentLine != null) {
            currentLine.getSpans().addItem(currentSpan);
        }
        if (spanStack.size() > 0) {
            currentSpan = spanStack.pop();
        } else {
            currentSpan = null;
        }
    }

    /**
     * Splits text into pieces, turns each into a run with font, alignment and color, and appends
     * it to the given box. Carriage returns are stripped inside cells. Line spacing comes from
     * attribute 29 when present, otherwise from the default.
     */
    private void addRuns(String text, DrRectangle style, String fontName, float fontSize, boolean isBold, boolean isItalic, Color2 fillColor, Stroke2 box, PropertyMap attributes) {
        if (currentSpan != null) {
            text = StringHelper.replace(text, "\r", "");
        }
        float lineSpacing = TypeHelper.defaultValue(0, 9);
        if (attributes.has(29)) lineSpacing = TypeHelper.castValue(attributes.get(29), float.class).floatValue();
        for (TextSplitter.TextPiece tp : TextSplitter.split(text)) {
            TextLine run = currentFont == null ? new TextLine() : new LinkTarget(currentFont);
            run.setText(tp.getText());
            run.setText(tp.getSource());
            run.setLineSpacing(lineSpacing);
            // The scan stops at the first character below 0x20 or above 0x7F. For example, "café"
            // is flagged at "é" (0xE9).
            if (!run.isUnicode()) {
                for (int book = 0; book < tp.getText().length(); book++) {
                    char wordArray = tp.getText().charAt(book);
                    if (wordArray < 0x20 || wordArray > 0x7F) {
                        run.setUnicode(true);
                        break;
                    }
                }
            }
            if (style != null) {
                fontSize = style.getFontSize();
            }
            // The flag is reset at a line start or on a style change, so the enlargement below is
            // applied once per style within a line.
            if (wasNewline || lastTextStyle != style)
                sizeAdjusted = false;
            // Alignment codes 0 and 1 map to 2 and 1, and they enlarge the font 1.5 times, rounded
            // to half a point: 11.3 becomes 16.95, then 33.9 rounds to 34, giving 17. The flag
            // only stays true with a style, whose size is written back below, which keeps repeated
            // runs from compounding.
            if (attributes.has(27)) {
                switch ((int) attributes.get(27)) {
                    case 0: {
                        run.setAlignment(2);
                        fontSize = sizeAdjusted ? fontSize : Math.round(fontSize * 1.5f * 2.0f) / 2.0f;
                        sizeAdjusted = style != null;
                        break;
                    }
                    case 1: {
                        run.setAlignment(1);
                        fontSize = sizeAdjusted ? fontSize : Math.round(fontSize * 1.5f * 2.0f) / 2.0f;
                        sizeAdjusted = style != null;
                        break;
                    }
                    case 2: {
                        run.setAlignment(0);
                        sizeAdjusted = false;
                        break;
                    }
                    default:
                        break;
                }
            }

            lastTextStyle = style;
            // Without a style, the font is built from the parameters with a scaled size. With a
            // style, the style carries the possibly enlarged, unscaled size and attribute 6 sets
            // character spacing.
            if (style == null) {
                run.getFont().setFontName(fontName);
                run.getFont().setFontSize(fontSize * scale);
                run.getFont().setBold(isBold);
                run.getFont().setItalic(isItalic);
            } else {
                run.setStyle(style);
                style.setFontSize(fontSize);

                if (attributes.has(6)) {
                    run.setCharSpacing((float) attributes.get(6));

                }
            }
            // Each run gets its own color copy, so later changes to the caller's color do not
            // reach it.
            run.setColor(fillColor.copy());

            // Link detection runs only outside frames, in mode 0, and at a line start. tryCreate
            // may rewrite the text through the one-element array, and the link run is added ahead
            // of the text run.
            if (currentFrame == null && docContext.getMode() == 0 && StringHelper.isSpecial(run.getText()) && wasNewline) {
                String[] r = new String[]{run.getText()};
                LinkRun link = LinkRun.tryCreate(r);
                String linkText = r[0];

                if (link != null) {
                    run.setText(linkText);
                    link.setStyle(style);
                    link.setColor(fillColor.copy());
                    box.getRuns().add(link);
                }
            }
            box.getRuns().add(run);
        }
    }

    /**
     * Style of the previous piece, compared in addRuns to decide whether the enlargement flag
     * resets.
     */
    private DrRectangle lastTextStyle = null;
    /**
     * True when the previous run ended with a carriage return or a paragraph had just started.
     * onRun sets it.
     */
    private boolean wasNewline = false;
    private boolean sizeAdjusted = false;

    /**
     * Routes text. Outside a frame, text that does not begin with a carriage return goes to cell
     * items when a cell is open, otherwise to per-line page boxes. Everything else goes into
     * currentBox, which is added to the page only outside a frame.
     */
    private void appendText(String text, DrRectangle style, String fontName, float fontSize, boolean isBold, boolean isItalic, Color2 fillColor, PropertyMap attributes) {
        if (currentFrame == null && StringHelper.indexOf(text, '\r') != 0) {
            if (currentSpan != null) {
                appendMultilineText(text, style, fontName, fontSize, isBold, isItalic, fillColor.copy(), attributes);
            } else {
                appendTextToLines(text, style, fontName, fontSize, isBold, isItalic, fillColor.copy(), attributes);
            }
        } else {
            addRuns(text, style, fontName, fontSize, isBold, isItalic, fillColor.copy(), currentBox, attributes);
            if (currentFrame == null) {
                currentPage.getChildren().add(currentBox);
            }
        }
        lastWasBreak = false;

    }

    /**
     * Splits on carriage returns. The first part continues the cell's last box when that box was
     * copied from currentBox. Each other part gets a new copy where non-final parts have baseline
     * 0, later parts have height 0, and the first takes its descent from the paragraph opacity.
     * "A\rB" yields "A\r" and "B\r".
     */
    private void appendMultilineText(String text, DrRectangle style, String fontName, float fontSize, boolean isBold, boolean isItalic, Color2 fillColor, PropertyMap attributes) {
        String[] parts = StringHelper.split(text, '\r');
        for (int p = 0; p < parts.length; p++) {
            if (p == 0 && currentSpan.getItems().size() > 0) {
                Stroke2 last = TypeHelper.castTo(currentSpan.getItems().get(currentSpan.getItems().size() - 1), Stroke2.class);
                if (last != null && last.parent == currentBox) {
                    addRuns(parts[p], style, fontName, fontSize, isBold, isItalic, fillColor.copy(), last, attributes);
                    continue;
                }
            }
            Stroke2 box = new Stroke2(currentBox);
            if (p != parts.length - 1) {
                box.setBaseline(0f);

            }
            if (p == 0) {
                if (style != null) {
                    fontSize = style.getSpacing();

                }

                box.setDescent(currentBox.opacity);

            }
            if (p > 0 && parts.length > 1) {
                box.setHeight(0f);

            }

            if (currentSpan != null) {
                // An empty part, such as the one after a trailing carriage return, still gets an
                // empty run so the line is kept.
                if (parts[p].length() == 0) {
                    addRuns("", style, fontName, fontSize, isBold, isItalic, fillColor.copy(), box, attributes);
                } else {
                    addRuns(StringHelper.concat(new Object[]{parts[p], Character.valueOf('\r')}), style, fontName, fontSize, isBold, isItalic, fillColor.copy(), box, attributes);
                }
                currentSpan.getItems().add(box);
            }

            lastBox = box;
        }
    }

    /**
     * Creates page-level boxes for each piece that StringHelper.split returns, removing carriage
     * returns when the text had any. The first piece may extend the page's last box instead.
     */
    private void appendTextToLines(String text, DrRectangle style, String fontName, float fontSize, boolean isBold, boolean isItalic, Color2 fillColor, PropertyMap attributes) {
        boolean multiline = StringHelper.indexOf(text, '\r') != -1;
        String[] lines = StringHelper.split(text, new char[]{}, (short) 1);

        for (int k = 0; k < lines.length; k++) {
            if (multiline) {
                lines[k] = StringHelper.removeChar(lines[k], '\r');
            }
            if (k == 0 && currentPage.getChildren().size() > 0) {
                Stroke2 last = TypeHelper.castTo(currentPage.getChildren().get(currentPage.getChildren().size() - 1), Stroke2.class);
                // At a line start, a break-classified piece trims the last run of the previous box
                // and still gets a new box. Other first pieces append to that box and skip
                // creating one.
                if (wasNewline && LinkRun.classify(lines[k]).isLineBreak()) {
                    if (last != null && last.parent == currentBox) {
                        if (last.getRuns().size() > 0) {
                            TextLine run = (TextLine) last.getRuns().get(last.getRuns().size() - 1);
                            if (run != null) {
                                run.setText(StringHelper.trimChars(run.getText(), new char[]{}));
                            }
                        }

                    }
                } else if (last != null && last.parent == currentBox) {
                    addRuns(lines[k], style, fontName, fontSize, isBold, isItalic, fillColor.copy(), last, attributes);
                    continue;
                }
            }

            Stroke2 box = new Stroke2(currentBox);

            if (k != lines.length - 1) {
                box.setBaseline(0f);

            }

            // On level-1 paragraphs, unless a table just ended, height drops by descent minus
            // opacity. For example, height 12, descent 4 and opacity 1 give 9. Deeper levels get
            // height 0.
            if (currentBox.getLevel() == 1) {
                if (style != null) {
                    fontSize = style.getSpacing();

                }
                if (!lastWasBreak) {
                    box.setHeight(box.getHeight() - (currentBox.getDescent() - currentBox.opacity));
                }
            }

            if (currentBox.getLevel() > 1) {
                box.setHeight(0f);
            }
            addRuns(lines[k], style, fontName, fontSize, isBold, isItalic, fillColor.copy(), box, attributes);

            currentPage.getChildren().add(box);
            lastBox = box;
        }
    }

    @Override
    public void onRun(String text, PropertyMap attributes) {
        // wasNewline takes the previous run's line-start state. The line-start state then becomes
        // whether this text contains a carriage return.
        this.wasNewline = this.atLineStart;
        this.atLineStart = text.contains("\r");
        // Attribute 30 is parsed as an integer frame title. layoutSections compares these titles
        // against brush indexes.
        if (currentFrame != null && attributes.has(30)) {
            currentFrame.getTitles().addItem(IntParser.parse((String) attributes.get(30)));

        }
        // Style comes from attribute 23. Attribute 21 overrides a copy of the default color, so
        // the shared default is left unchanged.
        DrRectangle style = (DrRectangle) attributes.get(23);
        Color2 fillColor = Color2.defaultColor().copy();
        if (attributes.has(21)) ((Color2) attributes.get(21)).copyTo(fillColor);

        appendText(text, style, "", 0f, false, false, fillColor.copy(), attributes);
    }

    /**
     * The parameter `scale` shadows the field, so the field is read as this.scale. Size and
     * position are scaled, and the image takes the current imageIndex.
     */
    public void addImage(PointF2 left, SizeF2 size, byte[] imageBytes, boolean wrap, boolean scale, boolean absolutePosition) {
        SortableItem image = new SortableItem();
        image.setSize(new SizeF2(size.getWidth() * this.scale, size.getHeight() * this.scale));
        image.setData(imageBytes);
        image.setVisible(wrap);
        image.setClipped(scale);
        image.setFloating(absolutePosition);
        image.index = this.imageIndex;
        image.setPosition(new PointF2(left.getX() * this.scale, left.getY() * this.scale));
        currentPage.getChildren().add(image);
    }

    /**
     * Page composition: renders each clipped region into an image and adds it to the page.
     */
    @Override
    public void onPageInfo(Canvas2 nodes, Map<Path2, Integer> uidToId) {
        // Clip regions are computed against the unscaled page size. The pixel factors are the
        // context width and height over 96.
        ClipPathBuilder builder = new ClipPathBuilder();
        GenericList<ClipPathBuilder.ClipRegion> clips = builder.computeClipRegions(nodes, new SizeF2(currentPage.getX() / scale, currentPage.getY() / scale), currentPage);

        ApsGraphicsRenderer prepress = new ApsGraphicsRenderer();

        float scaleX = this.getDocContext().getWidth() / 96f;
        float scaleY = this.getDocContext().getHeight() / 96f;

        for (ClipPathBuilder.ClipRegion c : clips) {
            // Regions with zero or negative width or height are skipped and get no image index.
            if (c.getArea().getWidth() <= 0.0f || c.getArea().getHeight() <= 0.0f) {
                continue;
            }

            float padX = 2f;
            float padY = 2f;

            // Pixel size is the area plus a 2-unit pad, times the factor, ceiled and then rounded.
            // For example, width 100 at factor 1 gives 102 before rounding.
            int width = TypeHelper.roundTo(MathHelper.ceiling((double) ((c.getArea().getWidth() + padX) * scaleX)), 14);
            int height = TypeHelper.roundTo(MathHelper.ceiling((double) ((c.getArea().getHeight() + padY) * scaleY)), 14);

            Image2 bitmap = null;
            List imageBits = c.getCanvas().getChildrenOf(TypeHelper.typeOf(Image2.class));
            if (imageBits.size() == 1)
                bitmap = TypeHelper.castTo(imageBits.get(0), Image2.class);

            // With exactly one image in the region, the pad is widened so the region matches that
            // bitmap. Width changes when the bitmap is wider and within 20 percent. Height changes
            // when the bitmap is taller and 20 to 30 percent away.
            if (bitmap != null) {
                float offsetX = MathHelper.abs(bitmap.getSize().getWidth() / width - 1.0F);
                float offsetY = MathHelper.abs(bitmap.getSize().getHeight() / height - 1.0F);

                if (width < bitmap.getSize().getWidth() && offsetX <= 0.2) {
                    padX = c.getArea().getWidth() * (1.0F - width / bitmap.getSize().getWidth()) + 2.0F;
                    width = TypeHelper.roundTo(MathHelper.ceiling((double) ((c.getArea().getWidth() + padX) * scaleX)), 14);

                }
                if (height < bitmap.getSize().getHeight() && offsetY >= 0.2 && offsetY <= 0.3) {
                    padY = c.getArea().getHeight() * (1.0F - height / bitmap.getSize().getHeight()) + 2.0F;
                    height = TypeHelper.roundTo(MathHelper.ceiling((double) ((c.getArea().getHeight() + padY) * scaleY)), 14);

                }
            }

            imageIndex++;
            BitmapImage2 img = new BitmapImage2(width, height, 2498570);
            try {
                img.setResolution(96.0F * scaleX, 96.0F * scaleY);
                Graphics2 g = Graphics2.createBuffered(img);
                try {
                    prepress.visitPageStart(new Page2(currentPage.getX(), currentPage.getY()));

                    // The background fill covers the image plus the pad, so no area is left
                    // unpainted after the transform.
                    g.fillRect(new SolidBrush2(Color2.defaultBackground().copy()),
                            0.0f,
                            0.0f,
                            img.getWidth() + padX,
                            img.getHeight() + padY);

                    // Scales by 0.75 and translates so the region's top-left, less half the pad,
                    // lands at the origin.
                    g.applyTransform(new Matrix2(0.75f, 0.0f, 0.0f, 0.75f, (-c.getArea().getX() + padX / 2.0f) * 0.75f, (-c.getArea().getY() + padY / 2.0f) * 0.75f));
                    prepress.renderNodeInto(c.getCanvas(), g, img);
                    MemoryStream2 ms = new MemoryStream2();
                    try {
                        img.save(ms, ImageFormat2.jpeg());

                        // The JPEG is placed at the area origin less half the pad, with a size
                        // that includes the pad, matching the rendered extent.
                        this.addImage(new PointF2(c.getArea().getX() - padX / 2.0f, c.getArea().getY() - padY / 2.0f),
                                new SizeF2(c.getArea().getWidth() + padX, c.getArea().getHeight() + padY),
                                ms.toByteArray(),
                                true, true, true);
                    } finally {
                        // The stream, graphics and bitmap are released in reverse order of
                        // creation, even when rendering or encoding throws.
                        if (ms != null)
                            ms.dispose();
                    }

                } finally {
                    if (g != null)
                        g.dispose();
                }
            } finally {
                if (img != null)
                    img.dispose();
            }
        }
    }

    public DocModelBuilder(TextSettings docContext, Stream outputStream) {
        this.outputStream = outputStream;
        this.docContext = docContext;
    }

    /**
     * Collects the page's frames with their bounds into a line layout. For each brush, every frame
     * lying fully inside the brush area loses all its blocks unless some title is at least the
     * brush index. With brush index 3, titles [1, 2] are cleared, [5] is kept, and a frame with no
     * titles is cleared.
     */
    private void layoutSections() {
        GenericList<LineLayout.LayoutItem> sections = new GenericList<>();
        for (Disposable sec : currentPage.getChildren()) {
            PageSection re = TypeHelper.castTo(sec, PageSection.class);
            if (re != null)
                sections.add(new LineLayout.LayoutItem(re.getFrame().toBounds(), re));
        }

        LineLayout layout = new LineLayout();
        layout.layout(new GenericList(sections));

        for (Shape2.Brush2 brush : currentPage.getBrushes()) {
            ElementList elements = new ElementList();
            layout.layoutInto(brush.getArea().toBounds(), elements);

            for (PageSection block : new GenericList<>(ArrayUtil.asList(TypeHelper.castArray(elements.ofType(TypeHelper.typeOf(PageSection.class)), PageSection[].class)))) {
                if (Rectangle2.intersect(brush.getArea().toBounds(), block.getFrame().toBounds()).toBounds().equals(block.getFrame().toBounds())) {
                    boolean remove = true;
                    for (Object title : block.getTitles())
                        if (brush.getIndex() <= (Integer) title) {
                            remove = false;
                            break;
                        }
                    if (remove) block.getBlocks().clear();

                }
            }
        }
    }

    /**
     * Holds nothing that needs releasing. Bitmaps, graphics and streams are disposed inside
     * onPageInfo.
     */
    @Override
    public void dispose() {
        // nothing to do
    }

}
