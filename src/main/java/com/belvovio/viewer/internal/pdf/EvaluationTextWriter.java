/*
 * Writes paragraphs and text fragments into a content list, either a page's own contents, a
 * supplied list or an appearance stream's contents, through the writer of a PageTextExtractor
 * built in the constructor. Every call to addLines or addFragment first asks the RenderGate
 * whether the current fragmentCount is over the limit and throws if so, then increments it.
 * addFragment wraps its output in save/restore graphics state operators with an optional rotation
 * matrix, renders each paragraph through addLines, and then writes a log entry to the page for
 * each numbered message in the fragment. The public addParagraph first splits segments where a
 * separator is followed by an index character. Each writing method brackets its work in writer
 * begin and end, with end in a finally block.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.structure.EvaluationException;
import com.belvovio.viewer.internal.c.a.pd.internal.script.CharCategory;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.PageTextExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.RestoreGraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.SaveGraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * The public facade of the low-level text rendering API.
 */
public final class EvaluationTextWriter {
    // Knows how many times the objects have been invoked in evaluation mode.
    private com.belvovio.viewer.internal.c.a.pd.internal.plugin.RenderGate
            counter = new com.belvovio.viewer.internal.c.a.pd.internal.plugin.RenderGate();

    /**
     * Gets the low-level text writer context.
     */
    public PageTextExtractor getContext() {
        return context;
    }

    /**
     * Gets the page this text helper associated with.
     */
    private Page2 page;

    /**
     * Stays null when the writer was built from an appearance stream, because that constructor
     * does not set the page.
     */
    Page2 getPage() {
        return page;
    }

    /**
     * Contents to append to.
     */
    private ContentItemList contents;
    /**
     * Count of addLines and addFragment calls so far; it is passed to the gate before being
     * incremented, so the first call is checked with 0.
     */
    private int fragmentCount;
    private PageTextExtractor context;
    PdfDocument2 document;
    static long timestamp = 0L;

    /**
     * Initializes a new instance of the {@code EvaluationTextWriter} class.
     *
     * @param page The page to use this text helper for.
     */
    public EvaluationTextWriter(Page2 page) {
        // The crop box is refreshed only when the page has a size, and the extractor writes into
        // the page's own content list using the page resources and printable field options.
        this.page = page;
        this.document = page.document;
        if (page.getPageSize() != null) {
            page.updateCropBox();
        }
        this.contents = page.getContents();
        FormFieldOptions fontContext = new FormFieldOptions(false);
        fontContext.setPrintable(true);
        this.context = new PageTextExtractor(page, fontContext, page.getResources(), this.contents);
    }

    /**
     * Initializes a new instance of the {@code EvaluationTextWriter} class.
     *
     * @param page         Page to use this text helper for.
     * @param contentArray Commands list.
     */
    public EvaluationTextWriter(Page2 page, ContentItemList contentArray) {
        this.page = page;
        this.document = page.document;
        if (page.getPageSize() != null) {
            page.updateCropBox();
        }
        // Same as the page constructor, except that output goes to the caller's list rather than
        // the page contents.
        this.contents = contentArray;

        FormFieldOptions fontContext = new FormFieldOptions(false);
        fontContext.setPrintable(true);
        this.context = new PageTextExtractor(page, fontContext, page.getResources(), this.contents);
    }

    EvaluationTextWriter(AppearanceStream target) {
        AppearanceStream source = target;
        // No page is recorded here; the document comes from the stream's owner and the extractor
        // is built from the stream and its contents.
        document = (PdfDocument2) target.ownerDocument;
        contents = target.getContents();
        context = new PageTextExtractor(target, contents);
    }

    /**
     * Draws the rotated fragment.
     *
     * @param fragment The fragment to draw.
     */
    public void addRotatedFragment(TextLayout2 fragment) {
        // The fragment's double rotation is converted to the int angle that addFragment expects.
        addFragment(fragment, TypeHelper.convert(Double.valueOf(fragment.getRotation()), 14));
    }

    /**
     * Adds a paragraph.
     *
     * @param paragraph The paragraph to add.
     */
    public void addParagraph(Paragraph paragraph) {
        // Splitting happens only on this public path; the package-private overload and addFragment
        // render the portions as they are.
        splitTextFragments(paragraph);

        addLines(paragraph, 0, false);
    }

    void addParagraph(Paragraph paragraph, boolean underlineAllContent) {
        addLines(paragraph, 0, underlineAllContent);
    }

    void addLines(Paragraph paragraph, int rotation, boolean underlineAllContent) {
        int idx = fragmentCount;

        if (counter.isEnabled(document, idx)) {
            // Throwing before the increment leaves fragmentCount unchanged, so a rejected call
            // does not consume a slot.
            throw new EvaluationException(ByteStreamHelper.getLimitMessage());
        }

        fragmentCount++;
        // The underline flag is set both on the shared graphics state and on each segment's
        // painter, so it covers the whole block.
        getContext().getWriter().getGraphicsState().setUnderline(underlineAllContent);

        try {
            long t1 = 0;
            getContext().getWriter().begin();

            // Each segment gets its own clipped painter built from that segment's font and style,
            // then draws its line through it.
            for (TextSegment segment : paragraph.getPortions().getItems()) {
                AbstractTextPainter painter =
                        getContext().getWriter().createPainter(segment.getTextState().getFont(), segment.getTextState().getFontStyle());
                painter.getDecoration().setUnderline(underlineAllContent);
                painter.setClipped(true);
                segment.applyLine(painter);
            }

            // The source is set only after every segment has painted; if a segment throws, end
            // still runs but the source is not set.
            paragraph.setSource(getContext());
        } finally {
            getContext().getWriter().end();
        }
    }

    /**
     * Draws the fragment of the text.
     *
     * @param fragment The fragment to draw.
     * @param rotation The rotation of the fragment's text.
     */
    public void addFragment(TextLayout2 fragment, int rotation) {
        // Because addLines below also checks and increments the counter, a fragment with two
        // paragraphs advances fragmentCount by three.
        if (counter.isEnabled(document, fragmentCount)) {
            throw new ArgumentException3("At most 4 text fragments can be added in evaluation mode.");
        }

        fragmentCount++;
        getContext().getWriter().begin();
        // Taking the current operator count as the offset appends the save-state operator after
        // everything already written.
        int offset = getContext().getWriter().getOperators().size();
        getContext().getWriter()
                .insert(offset, AppearanceElement.create(new SaveGraphicsState()));

        // Sine and cosine are rounded to 5 places to drop floating residue; at 90 degrees cos is
        // about 6e-17, which rounds to 0, giving the matrix [0 1 -1 0 x y] translated to the
        // fragment origin. The origin is then reset to 0,0 so that the text is placed inside the
        // rotated frame.
        if (rotation != 0) {
            double sin = MathHelper.round(MathHelper.sin(rotation * Math.PI / 180), 5);
            double cos = MathHelper.round(MathHelper.cos(rotation * Math.PI / 180), 5);

            ConcatenateMatrix matrix = new ConcatenateMatrix(
                    cos, sin,
                    -1 * sin, cos,
                    fragment.getOrigin().getX(),
                    fragment.getOrigin().getY());
            getContext().getWriter()
                    .insert(offset + 1, AppearanceElement.create(matrix));
            fragment.setOrigin(new Point2D2(0, 0));
        }

        try {
            if (fragment.getFormatting() != null && fragment.getFormatting().isEnabled()) {
                fragment.setFormatting(fragment.getFormatting());
            }

            // Use the left indent of the first paragraph
            for (Paragraph it : fragment.getLines().getParagraphs()) {
                // The loop breaks after the first paragraph; with no paragraphs the writer's
                // indent is left unchanged.
                Paragraph p = it;
                CompositeTextFormat state;
                state = p.getState();
                getContext().getWriter().setIndent(state.getLeftIndent().getValue());
                break;
            }

            for (Paragraph paragraph : fragment.getLines().getParagraphs()) {
                addLines(paragraph, rotation, false);
            }

            fragment.setRenderContext(getContext());

            // Numbering starts at 1 and skips segments with empty text, so message keys count only
            // the non-empty segments across all paragraphs; for segments "a", "", "b" the keys are
            // 1 and 2.
            int textSegmentCounter = 1;

            for (Paragraph paragraph : fragment.getLines().getParagraphs()) {
                for (TextSegment textSegment : paragraph.getPortions().getItems()) {
                    if (StringHelper.equals(textSegment.getText(), StringHelper.Empty)) {
                        continue;
                    }

                    if (fragment.getMessages().containsKey(textSegmentCounter)) {
                        String message = (String) fragment.getMessages().get_Item(textSegmentCounter);

                        double pageRight = textSegment.getBounds().getUpperRightX();
                        double pageBottom = textSegment.getBounds().getLowerLeftY();
                        // The doubled brace prints a literal opening brace, the closing brace is
                        // passed in as argument 3, and N1 prints each coordinate with one decimal
                        // place in the culture's number format.
                        String text = StringHelper.format(CultureInfo2.getCulture(),
                                "The line '{0}' was finished at {{X={1:N1}, Y={2:N1}{3} because {4}.",
                                new Object[]{textSegment.getText(),
                                TypeHelper.box(Double.valueOf(pageRight)),
                                TypeHelper.box(Double.valueOf(pageBottom)),
                                "}",
                                message});

                        // Only this exact message gets the note about wrapping.
                        if ("line reached right margin".equals(message)) {
                            text = StringHelper.concat(text, " Remaining text was wrapped to the next line(s).");
                        }

                        getPage().setLogEntry(text);
                    }

                    textSegmentCounter++;
                }
            }
        } finally {
            // The restore operator is appended in finally, so it always pairs with the save
            // inserted above, even when rendering throws.
            int idx = getContext().getWriter().getOperators().size();
            getContext().getWriter()
                    .insert(idx, AppearanceElement.create(new RestoreGraphicsState()));
            getContext().getWriter().end();
        }
    }

    /**
     * Scans each segment's adjacent character pairs. When a separator is followed by an index
     * character, the text up to and including the separator becomes a segment at the running x
     * position. The index character becomes its own segment, shifted right by 0.15 and down by
     * 0.22 of the font size from the end of the preceding text. For example, with size 10 at (100,
     * 50), a first piece 20 wide and an index character 5 wide, the pieces go to (100, 50) and
     * (116.5, 47.8).
     */
    private void splitTextFragments(Paragraph paragraph) {
        TextSegment[] items = new TextSegment[paragraph.getPortions().size()];
        paragraph.getPortions().copyTo(items, 0);
        GenericList<TextSegment> result = new GenericList<TextSegment>();

        for (TextSegment ts : items) {
            boolean splitDone = false;
            TextBuilder tb = new TextBuilder();
            double startLocX = ts.getLocation().getX();
            double startLocY = ts.getLocation().getY();

            // The loop stops one short of the end and visits pairs; the last character is added
            // only by the branches that test j equal to length minus 2. Text of length 0 or 1
            // never enters the loop and keeps the segment whole.
            for (int j = 0; j < ts.getText().length() - 1; j++) {
                char spaceCh = ts.getText().charAt(j);
                char nextCh = ts.getText().charAt(j + 1);

                tb.append(spaceCh);

                if (CharCategory.isSeparator(spaceCh) && CharCategory.isIndexChar(nextCh)) {
                    TextSegment tsLetter = new TextSegment(tb.toString());
                    tsLetter.getTextState().copyFrom(ts.getTextState());
                    tsLetter.setLocation(new Point2D2(startLocX, startLocY));
                    // Only the first piece advances startLocX; the index character's width is not
                    // added, so the next piece starts where the index character was anchored.
                    startLocX += tsLetter.getWidth();
                    result.addItem(tsLetter);

                    tb = new TextBuilder();
                    tb.append(nextCh);
                    TextSegment tsnLetter = new TextSegment(tb.toString());
                    tsnLetter.getTextState().copyFrom(ts.getTextState());
                    double width = tsnLetter.getWidth();
                    double fsize = tsnLetter.getTextState().getFontSize();
                    tsnLetter.setLocation(new Point2D2(startLocX - width + fsize * 0.15, startLocY - fsize * 0.22));
                    result.addItem(tsnLetter);

                    tb = new TextBuilder();
                    // Skips the index character that has just been consumed.
                    j++;
                    splitDone = true;

                    // If the consumed character was second to last, the loop ends without visiting
                    // the final character, so it is added here.
                    if (j == ts.getText().length() - 2) {
                        tb.append(ts.getText().charAt(j + 1));
                    }
                } else if (j == ts.getText().length() - 2) {
                    tb.append(nextCh);
                }
            }

            // Unsplit segments are kept as the original object; for split ones, any text remaining
            // after the last split is emitted at the advanced x position.
            if (!splitDone) {

                result.addItem(ts);
            } else if (tb.getLength() > 0) {
                TextSegment tsLetter = new TextSegment(tb.toString());
                tsLetter.getTextState().copyFrom(ts.getTextState());
                tsLetter.setLocation(new Point2D2(startLocX, startLocY));
                result.addItem(tsLetter);
            }
        }

        // An unsplit segment contributes one item and a split one at least two, so the count grows
        // only when some split happened; otherwise the paragraph is left untouched.
        if (result.size() <= paragraph.getPortions().size()) {
            return;
        }

        paragraph.getPortions().clear();

        for (TextSegment item : result) {
            paragraph.getPortions().add(item);
        }
    }
}
