/*
 * Turns runs of list paragraphs into nested HTML ul/ol and li elements, adding label spans, spacer
 * spans and generated CSS counter rules. The scanner base calls isMatch to pick list paragraphs,
 * then handleMatch to open or close lists and start an li, then handleRange to write the paragraph
 * body with its labels and spacing; end closes whatever is still open. A stack of ListEntry
 * objects mirrors the open list elements, each holding its list, indent, item count and counter
 * name. openList pushes and closeList pops alongside the element they open or close in
 * htmlWriter's font context, which keeps the stack and the written markup in step. The rendered
 * flag records whether handleRange or handleMatch ran last.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

final class ListElementRenderer extends RunScanner {
    private HtmlOptions options;
    private DirectionHandler paragraphRenderer;
    private DocumentContext3 htmlWriter;
    private BlockRenderer blockRenderer;
    private TextFlowWriter styleWriter;
    private RevisionFormatter borderRenderer;
    private StyleSheet styleSheet;
    private ItemDecorator itemDecorator;
    /**
     * The top of the stack is the innermost open list, and its indent and list id drive every open
     * and close decision in handleMatch.
     */
    private NodeStack<ListEntry> listStack;
    /**
     * Marker codes checked by writeStyled: a paragraph whose attribute kind is 10 gets its
     * run-styled label span only when its attributes match one of these.
     */
    private static int[] bulletCodes = new int[] {'\u001E', '(', '2'};
    /**
     * Set to true by handleRange and to false by handleMatch, and read through isRendered.
     */
    private boolean rendered;
    /**
     * Only ever incremented, in openList, so each counter-styled list gets its own awlistN class
     * and awlistcounterN counter name for the life of this renderer.
     */
    private int listCounter;
    /**
     * Flushed right after the block renderer writes a range, before any label or spacer output.
     */
    private NodeBuffer layoutState;

    ListElementRenderer(HtmlOptions options, DirectionHandler paragraphRenderer, DocumentContext3 htmlWriter,
                                BlockRenderer blockRenderer, TextFlowWriter styleWriter, RevisionFormatter borderRenderer,
                                StyleSheet styleSheet, ItemDecorator itemDecorator, NodeBuffer layoutState) {
        this.options = options;
        this.paragraphRenderer = paragraphRenderer;
        this.htmlWriter = htmlWriter;
        this.blockRenderer = blockRenderer;
        this.styleWriter = styleWriter;
        this.borderRenderer = borderRenderer;
        this.styleSheet = styleSheet;
        this.itemDecorator = itemDecorator;
        this.listStack = new NodeStack<ListEntry>();
        this.layoutState = layoutState;
    }

    /**
     * Walks the whole stack, not just the top, and compares the argument with each entry's list
     * id, so any open ancestor list with that id counts.
     */
    private boolean hasItemAtLevel(int listLevel) {
        for (ListEntry entry : this.listStack) {
            if (entry.getList().getListId() == listLevel) {
                return true;
            }
        }
        return false;
    }

    @Override
    final void begin() {
    }

    @Override
    final void end() {
        // Each closeList removes one entry, so this loop closes every pending li and list element,
        // innermost first.
        while (listStack.size() > 0) {
            closeList();
        }
    }

    @Override
    protected final void handleMatch(Paragraph2 paragraph, PageBreakBox box, int index) throws Exception {
        // With an empty stack currentIndent is -1, so any non-negative indent skips this block and
        // the second check below opens the first list.
        int indentCompare = box.getIndent() - currentIndent();
        if (indentCompare <= 0) {
            // Closes deeper lists until the innermost open list is no deeper than this item; for
            // example, with lists open at indents 0 and 720, an item at indent 0 closes the 720
            // list.
            while (currentIndent() > box.getIndent()) {
                closeList();
            }
            // At the surviving level, a different list id ends the current list and starts a new
            // one at this item's indent; currentLevel is -1 only when the stack has emptied, and
            // then nothing is closed.
            if (box.getListId() != currentLevel()) {
                if (currentLevel() != -1) {
                    closeList();
                }
                openList(paragraph, box);
            }
        }

        // Recomputed because the block above may have changed the top; a list opened there has the
        // same indent, so this opens a nested list only when the item is deeper than the surviving
        // top.
        indentCompare = box.getIndent() - currentIndent();
        if (indentCompare > 0) {
            openList(paragraph, box);
        }

        ListEntry entry = currentEntry();
        // Ends the previous li of the top list; a freshly opened list has item count 0, so nothing
        // closes and the enclosing list's li stays open around the nested ul or ol.
        closeListItem();
        htmlWriter.getFontContext().openElement("li", 2);
        // This count is what later lets closeListItem close the li just opened.
        currentEntry().setItemCount(currentEntry().getItemCount() + 1);
        if (this.itemDecorator != null) {
            this.itemDecorator.decorate(paragraph, box);
        }

        this.paragraphRenderer.apply(paragraph, box);
        this.htmlWriter.getCurrentPosition().writeListItem(paragraph, box, currentEntry().getListLevel(), index,
            this.options.isRoundtripInfoExported());

        // The item spacer is written as after-paragraph, so under roundtrip export it carries the
        // ignore marker instead of the spaces marker.
        addItemSpacing(paragraph);
        this.rendered = false;
    }

    @Override
    protected final void handleRange(Paragraph2 paragraph, PageBreakBox box, int index, boolean change) throws Exception {
        this.blockRenderer.render(paragraph, box, index, change);
        this.layoutState.flushNodes();
        boolean needImport = false;
        ShapeSpacing spacing = ShapeSpacing.forParagraph(paragraph);
        needImport = spacing.needsImportMarker();
        // Under roundtrip export, a span tagged -aw-import ignore wraps the labels and spacer; the
        // same condition closes it at the end of this method.
        if (this.options.isRoundtripInfoExported() && needImport) {
            this.htmlWriter.getFontContext().openElement("span", 0);
            CssStyle2 style = new CssStyle2();
            style.addDeclaration(new NamedStyle2("-aw-import", CssValue.IMPORT_IGNORE));
            this.htmlWriter.getFontContext().addStyleReference(style.toCssText());
        }

        // Labels count as differing only when both exist and their texts are unequal.
        boolean labelsDiffer = paragraph.hasLabelAfter() && paragraph.hasLabelBefore()
            && !StringUtil.areEqual(paragraph.getLabels().getBeforeText(), paragraph.getLabels().getAfterText());
        ParagraphFormat3 styleFormat;
        double overlap = 0;
        double beforeSpacingTwips = 0;
        boolean borderRendered = false;
        // Runs when the labels differ or only a before label exists; its width seeds the spacing
        // and its overlap is kept for the subtraction further down.
        if (labelsDiffer || paragraph.hasLabelBefore() && !paragraph.hasLabelAfter()) {
            double spaceBefore;
            renderBorderBefore(paragraph, labelsDiffer);
            styleFormat = ParagraphFormat3.fromRange(paragraph, 0);
            spaceBefore = styleFormat.getWidth();
            // A width of zero or less is ignored, leaving the spacing at 0.
            if (spaceBefore > 0) {
                beforeSpacingTwips = spaceBefore;
            }

            overlap = styleFormat.getOverlap();
            borderRendered = true;
        }

        // Runs when the labels differ or only an after label exists; the wider of the before and
        // after widths is kept.
        if (labelsDiffer || !paragraph.hasLabelBefore() && paragraph.hasLabelAfter()) {
            double spaceBefore;
            renderBorderAfter(paragraph, labelsDiffer);
            spaceBefore = ParagraphFormat3.fromRange(paragraph, 1).getWidth();
            beforeSpacingTwips = Math.max(beforeSpacingTwips, spaceBefore);

            borderRendered = true;
        }

        // Reached when neither label exists or both are equal; an equal pair is written once,
        // using the paragraph-level spacing, and the width is read from range 1.
        if (!borderRendered) {
            if (paragraph.hasLabelAfter()) {
                spacing = ShapeSpacing.forParagraph(paragraph);
                writeStyled(paragraph, spacing.getFont(), spacing.getLabelText());
            }

            styleFormat = ParagraphFormat3.fromRange(paragraph, 1);
            beforeSpacingTwips = Math.max(beforeSpacingTwips, styleFormat.getWidth());
        }

        // Example: before width 360, overlap 120 and after width 240 give max 360, then 360 - 120
        // = 240.
        if (labelsDiffer) {
            beforeSpacingTwips -= overlap;
        }

        // The spacer is written only when the caller passes change; addSpacer drops any
        // non-positive width, which the overlap subtraction can produce.
        if (change) {
            addSpacer(beforeSpacingTwips, false);
        }

        if (this.options.isRoundtripInfoExported() && needImport) {
            String name = this.htmlWriter.getFontContext().getCurrent().getTagName();
            this.htmlWriter.getFontContext().closeNamedElement("span");
        }

        this.rendered = true;
    }

    @Override
    protected final boolean isMatch(Paragraph2 paragraph, PageBreakBox box) {
        if (paragraph.isExcluded()) {
            return false;
        }

        // True when the item is deeper than the innermost open list, or when no open list shares
        // its list id.
        boolean mayBeLowerLevel = box.getIndent() - currentIndent() > 0 || !hasItemAtLevel(box.getListId());

        int classification = classifyItem(paragraph, mayBeLowerLevel);
        // Mode 0 takes only classification 2, mode 1 takes nothing, and mode 2 takes everything
        // except headings (0); any other mode takes nothing.
        switch (this.options.getListExportMode()) {
            case 0:
                return classification == 2;
            case 1:
                return false;
            case 2:
                return classification != 0;
        }

        return false;
    }

    private void openList(Paragraph2 paragraph, PageBreakBox box) throws Exception {
        ShapeSpacing spacing = ShapeSpacing.forParagraph(paragraph);
        Paragraph3 paragraphStyle = spacing.getLevel();

        // The default list style gives ul; any other style gives ol, whose start attribute is
        // written only when it is not 1 and plain markup is off.
        boolean isUL = ListStyleWriter.isDefaultListStyle(paragraphStyle);
        if (isUL) {
            this.htmlWriter.getFontContext().openElement("ul", 0);
        } else {
            this.htmlWriter.getFontContext().openElement("ol", 0);
            int start = spacing.getStartAt();
            if (start != 1 && !this.options.isPlainListMarkup()) {
                this.htmlWriter.getFontContext().addStyleProperty("start", Integer.toString(start));
            }
        }

        // The type attribute needs plain markup off, a style that is not custom, and list type not
        // omitted.
        if (!this.options.isPlainListMarkup() && !paragraphStyle.isCustomStyle() && !this.options.isListTypeOmitted()) {
            ListStyle listStyle = ListStyle.forParagraph(paragraphStyle);
            this.htmlWriter.getFontContext().addStyleProperty("type", listStyle.getTypeAttribute());
        }

        ListEntry listEntry = new ListEntry(paragraph.getList(), box.getIndent());
        // Multi-level numbered markers are drawn with CSS counters: the list gets a unique class
        // with list-style none and a counter reset, and a second rule keyed on li and that class
        // increments the counter and supplies the content text built by counterContentStyle.
        if (isNumberedMarker(paragraphStyle)) {
            CssStyle2 style = new CssStyle2();
            this.listCounter++;
            String container = this.styleSheet.getUniqueName("awlist" + IntFormatter.format(this.listCounter));
            String counter = "awlistcounter" + IntFormatter.format(this.listCounter);

            style.setValue("counter-reset", counterResetStyle(counter, spacing.getStartAt()));
            style.setProperty("list-style", "none");
            StyleBinding binding = new StyleBinding(ParsedSelector.forClass(container), style);
            this.styleSheet.addRule(binding);
            this.htmlWriter.getFontContext().addStyleProperty("class", container);

            style = new CssStyle2();
            style.setProperty("counter-increment", counter);
            style.setValue("content", counterContentStyle(counter, spacing.getLevel().getNumberFormat(), spacing.getLabelText()));
            TextRunChain selector =
                ParsedSelector.forElement("li").withDescendant(ParsedSelector.forClass(container));
            binding = new StyleBinding(selector, style);
            this.styleSheet.addRule(binding);
            listEntry.setCounterName(counter);
        }

        // The entry is pushed last, after the writer has begun the list, and from then on governs
        // the indent and id checks.
        this.htmlWriter.getCurrentPosition().beginList(paragraph);
        listStack.push(listEntry);
    }

    /**
     * CSS counter-increment raises the counter before each li shows it, so the reset value is
     * start minus one: start 3 resets to 2 and the first item shows 3. For starts of 1 or less
     * only the name is given, which resets to 0 and shows 1 first.
     */
    private static CssValueList counterResetStyle(String counter, int initValue) {
        CssValueList list = new CssValueList();
        list.add(new StyleKeyword(counter));
        if (initValue > 1) {
            list.add(new NumericValue4(initValue - 1));
        }
        return list;
    }

    private static CssValueList counterContentStyle(String counter, String format, String suffix) {
        // Walks back from the end, collecting the trailing non-placeholder text into prefixText;
        // placeholderPos ends on the index of the last placeholder, or stays -1 when the format
        // ends in a placeholder.
        int pos = format.length() - 1;
        int placeholderPos = -1;
        String prefixText = "";
        while (pos >= 0 && !Paragraph3.isPlaceholder(format.charAt(pos))) {
            placeholderPos = pos - 1;
            prefixText = format.charAt(pos) + prefixText;
            pos--;
        }

        // Skip the placeholder in front of the trailing text
        pos = placeholderPos - 1;
        // Collects the text between the last two placeholders into separator.
        String separator = "";
        while (pos >= 0 && !Paragraph3.isPlaceholder(format.charAt(pos))) {
            separator = format.charAt(pos) + separator;
            pos--;
        }

        // Removes the trailing text, the separator and one character for the current level's
        // number from the label, leaving the outer levels' numbering. Example: format P0 . P1 .
        // with label 1.2. gives prefixText ".", separator "." and suffixText 1, so the content
        // reads "1." counter ".".
        String suffixText = suffix.substring(0, suffix.length() - prefixText.length() - 1 - separator.length() + 0);

        CssValueList list = new CssValueList();
        list.add(new CssQuotedValue(suffixText + separator));
        list.add(new CounterFunction("counter", new StyleKeyword(counter)));
        // Empty trailing text adds no third part.
        if (!StringUtil.areEqual(prefixText, "")) {
            list.add(new CssQuotedValue(prefixText));
        }
        return list;
    }

    private void closeList() {
        int indent = currentIndent();
        // The last li is closed before its list element, then the entry is popped so the stack
        // matches the markup.
        closeListItem();
        if (!"ol".equals(this.htmlWriter.getFontContext().getCurrent().getTagName())) {
            this.htmlWriter.getFontContext().getCurrent().getTagName();
        }

        this.htmlWriter.getFontContext().closeElement();
        this.listStack.pop();
    }

    private void addSpacer(double widthTwips, boolean afterParagraph) {
        // Widths of zero or less write nothing.
        if (widthTwips <= 0) {
            return;
        }

        // Caps the width at 5.5 * 72 * 4 = 1584.
        widthTwips = DoubleComparer.clamp(widthTwips, 0, (5.5 * 72 * 4));
        // Rounded count of filler characters; for example, 360 gives 360 * 0.6857 + 0.5 = 247.36,
        // which truncates to 247.
        int width = (int) ((widthTwips * 0.6857142857142857) + 0.5);

        this.htmlWriter.getFontContext().openElement("span", 0);
        CssStyle2 style = new CssStyle2();
        style.setFont(new Length2(7.0, 4), new CssQuotedValue("Times New Roman"));
        style.addDeclaration(new NamedStyle2("display", CssValue.INLINE_BLOCK));
        style.addDeclaration(new NamedStyle2("width", new Length2(widthTwips, 4)));
        if (this.options.isRoundtripInfoExported()) {
            // After-paragraph spacers are tagged ignore; other spacers are tagged spaces only when
            // the count exceeds 1.
            if (afterParagraph || width > 1) {
                StyleKeyword value = afterParagraph ? CssValue.IMPORT_IGNORE : CssValue.IMPORT_SPACES;
                style.addDeclaration(new NamedStyle2("-aw-import", value));
            }
        }

        this.htmlWriter.getFontContext().addStyleReference(style.toCssText());
        // The pre-decrement writes count minus one no-break spaces (246 for 247, none for 0 or 1);
        // with the plain space that follows, a count of 1 or more yields exactly that many
        // characters.
        while (--width > 0) {
            this.htmlWriter.getFontContext().writeRaw("&#xa0;", false);
        }

        this.htmlWriter.getFontContext().writeText(" ");

        this.htmlWriter.getFontContext().closeNamedElement("span");
    }

    private void renderBorderBefore(Paragraph2 paragraph, boolean spaceBefore) throws Exception {
        ShapeSpacing spacing = ShapeSpacing.forSide(paragraph, 0);
        TextFont style = spacing.getFont();

        // Revision details come from the paragraph's before revision, else from the box revision,
        // else, when spaceBefore is set, from an empty author with FixedDecimal.MIN_VALUE as the
        // date and the last flag true. With none of these no begin call is made, but the label is
        // still written and finish is still called.
        if (paragraph.getAttributes().hasBeforeRevision()) {
            this.borderRenderer.beginBefore(true, this.options.isRoundtripInfoExported(),
                paragraph.getAttributes().getBeforeRevision().getAuthor(), paragraph.getAttributes().getBeforeRevision().getDate(), false);
            this.borderRenderer.writeBefore(style, paragraph.getAttributes().getBeforeRevision().getAuthor(), spaceBefore);
        } else if (paragraph.getBox().hasRevision()) {
            this.borderRenderer.beginBefore(true, this.options.isRoundtripInfoExported(),
                paragraph.getBox().getRevision().getAuthor(), paragraph.getBox().getRevision().getDate(), false);
            this.borderRenderer.writeBefore(style, paragraph.getBox().getRevision().getAuthor(), false);
        } else if (spaceBefore) {
            this.borderRenderer.beginBefore(true, this.options.isRoundtripInfoExported(),
                "", FixedDecimal.MIN_VALUE, true);
            this.borderRenderer.writeBefore(style, "", true);
        }

        writeStyled(paragraph, style, spacing.getLabelText());
        this.borderRenderer.finish();
    }

    private void renderBorderAfter(Paragraph2 paragraph, boolean spaceAfter) throws Exception {
        // Follows the same order as renderBorderBefore, using the after revision and side 1.
        ShapeSpacing spacing = ShapeSpacing.forSide(paragraph, 1);
        TextFont style = spacing.getFont();

        if (paragraph.getAttributes().hasAfterRevision()) {
            this.borderRenderer.beginAfter(true, this.options.isRoundtripInfoExported(),
                paragraph.getAttributes().getAfterRevision().getAuthor(), paragraph.getAttributes().getAfterRevision().getDate(), false);
            this.borderRenderer.writeAfter(style, paragraph.getAttributes().getAfterRevision().getAuthor(), false);
        } else if (paragraph.getBox().hasRevision()) {
            this.borderRenderer.beginAfter(true, this.options.isRoundtripInfoExported(),
                paragraph.getBox().getRevision().getAuthor(), paragraph.getBox().getRevision().getDate(), false);
            this.borderRenderer.writeAfter(style, paragraph.getBox().getRevision().getAuthor(), false);
        } else if (spaceAfter) {
            this.borderRenderer.beginAfter(true, this.options.isRoundtripInfoExported(),
                "", FixedDecimal.MIN_VALUE, true);
            this.borderRenderer.writeAfter(style, "", true);
        }

        writeStyled(paragraph, style, spacing.getLabelText());
        this.borderRenderer.finish();
    }

    private void writeStyled(Paragraph2 paragraph, TextFont style, String spacing) throws Exception {
        style.setFitText(paragraph.getDocument().getFitText());
        boolean hasBullet = false;

        // Right-to-left boxes get an outer span with dir=rtl, opened first and closed last, so the
        // label sits inside it.
        if (paragraph.getBox().isRightToLeft()) {
            this.htmlWriter.getFontContext().openElement("span", 0);
            this.htmlWriter.getFontContext().addStyleProperty("dir", "rtl");
        }
        // Label mode 0 writes the text bare; other modes wrap it in a span carrying the
        // paragraph's run style when the attribute kind is not 10 or the attributes match
        // bulletCodes.
        if (this.options.getListLabelMode() == 0) {
            this.styleWriter.writeText(spacing, style);
        } else {
            AttributeMap format = paragraph.getAttributes();
            hasBullet = format.getKind() != 10 || format.isAnyOf(bulletCodes);
            if (hasBullet) {
                this.htmlWriter.getFontContext().openElement("span", 0);
                this.htmlWriter.getCurrentPosition().writeRunStyle(paragraph.getRunProperties(), 3, 4, null, this.htmlWriter.isAtEnd());
            }

            this.styleWriter.writeText(spacing, style);

            if (hasBullet) {
                String name = this.htmlWriter.getFontContext().getCurrent().getTagName();
                this.htmlWriter.getFontContext().closeNamedElement("span");
            }
        }
        if (paragraph.getBox().isRightToLeft()) {
            this.htmlWriter.getFontContext().closeNamedElement("span");
        }
    }

    private void addItemSpacing(Paragraph2 paragraph) {
        // The width comes from the current list level, so this must run after handleMatch has
        // settled the stack.
        double spaceBefore = ParagraphFormat3.create(paragraph, currentEntry().getListLevel(),
            this.options.getPrettyFormat()).getWidth();
        addSpacer(spaceBefore, true);
    }

    private int classifyItem(Paragraph2 paragraph, boolean mayBeLowerLevel) {
        // Returns 0 for headings, 2 for recognised list markers outside strict documents, and 1
        // otherwise; isMatch maps these values through the export mode.
        PageBreakBox box = paragraph.getBox();
        ShapeSpacing spacing = ShapeSpacing.forParagraph(paragraph);
        Paragraph3 paragraphStyle = spacing.getLevel();

        if (StyleValues.isHeadingLevel(box)) {
            return 0;
        }

        // Under plain markup openList writes no start attribute, so a numeric list that starts at
        // a number other than 1 and may open a new list is classed as 1.
        if (this.options.isPlainListMarkup()) {
            if (mayBeLowerLevel) {
                if (spacing.getStartAt() != 1 && MathTextConverter.isNumeric(paragraphStyle.getNumberStyle())) {
                    return 1;
                }
            }
        }

        if (hasListMarker(paragraphStyle)) {
            // Strict document settings or options downgrade a recognised marker to 1.
            if (paragraph.getDocument().getSettings().isStrict() || paragraph.getDocument().getOptions().isStrict()) {
                return 1;
            }
            return 2;
        }

        return 1;
    }

    private boolean hasListMarker(Paragraph3 paragraphStyle) {
        String marker = paragraphStyle.getNumberFormat();
        if (StringUtil.areEqual(marker, "")) {
            return false;
        }

        // The font family is taken only when it is set directly; when it is inherited or absent,
        // markerFont stays null.
        FontFamily2 fontFamily = (FontFamily2) paragraphStyle.getRunAttributes().get(230);
        String markerFont = null;
        if (fontFamily != null && !fontFamily.isInherited()) {
            markerFont = fontFamily.getName();
        }

        // A one-character format is a bullet only when its font matches the bullet font for that
        // character. A two-character format needs number style 0 to 4, a first character whose
        // code equals the level number, and a dot. Longer formats count only inside an open list,
        // and only as multi-level numbering.
        switch (marker.length()) {
            case 1:
                switch (marker.charAt(0)) {
                    case 61607:
                    case 61623:
                    case 'o':
                        boolean result = StringUtils.sameText(NodeHelper.getBulletFont(marker.charAt(0)),
                            markerFont);
                        return result;
                    default:
                        return false;
                }
            case 2:
                switch (paragraphStyle.getNumberStyle()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        if (marker.charAt(0) == paragraphStyle.getLevelNumber() && marker.charAt(1) == '.') {
                            return true;
                        }
                        return false;
                    default:
                        return false;
                }
            default:
                if (currentEntry() != null) {
                    if (isNumberedMarker(paragraphStyle)) {
                        return true;
                    }
                }
                return false;
        }
    }

    private static boolean isNumberedMarker(Paragraph3 paragraphStyle) {
        // Placeholders are compared with a running count, so their codes must run 0, 1, 2 in
        // order. Example: P0 . P1 . at level 1 counts 2, and 1 == 2 - 1 gives true; a single
        // placeholder counts 1 and fails, so level 0 never qualifies.
        if (paragraphStyle.getNumberStyle() != 0) {
            return false;
        }
        String marker = paragraphStyle.getNumberFormat();
        if (StringUtil.areEqual(marker, "")) {
            return false;
        }

        int currentNumber = 0;
        for (int i = 0; i < marker.length(); i++) {
            if (Paragraph3.isPlaceholder(marker.charAt(i))) {
                if (marker.charAt(i) != currentNumber) {
                    return false;
                }
                currentNumber++;
            }
        }
        // Placeholders must run in level order and end at this level
        if (currentNumber > 1) {
            if (paragraphStyle.getLevelNumber() == currentNumber - 1) {
                return true;
            }
        }
        return false;
    }

    private void closeListItem() {
        // Only the innermost list's li is closed, and only once that list has items.
        if (currentEntry() != null && currentEntry().getItemCount() > 0) {
            this.htmlWriter.getFontContext().closeNamedElement("li");
            this.htmlWriter.getCurrentPosition().endListItem();
        }
    }

    final boolean isRendered() {
        return rendered;
    }

    private ListEntry currentEntry() {
        if (this.listStack.size() > 0) {
            return this.listStack.peek();
        }
        return null;
    }

    /**
     * Returns -1 when no list is open, which is below any non-negative indent.
     */
    private int currentIndent() {
        if (currentEntry() != null) {
            return currentEntry().getIndent();
        }
        return -1;
    }

    /**
     * Returns -1 when no list is open, which tells handleMatch there is nothing to close.
     */
    private int currentLevel() {
        if (currentEntry() != null) {
            return currentEntry().getList().getListId();
        }
        return -1;
    }
}
