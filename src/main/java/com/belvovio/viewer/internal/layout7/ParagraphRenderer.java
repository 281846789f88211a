/*
 * Tracks the horizontal position on the current line so that list labels can be aligned to tab
 * stops. startOffset comes from the indents, currentWidth is the width of everything emitted, and
 * visibleWidth leaves out trailing whitespace. Text is split into word and space tokens, and each
 * token becomes a span styled through writerContext. Tab-stop spans of kinds 1 and 2 are written
 * with a provisional width and kept as pendingTab. The next label, flushLine or startNewLine then
 * recomputes that width from the text written after the tab. Width tracking only applies after
 * startParagraph, because advanceWidth does nothing without a paragraph.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.MathUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.FontNameChecker;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.crypto.internal.Font4;

/**
 * Writes paragraphs, runs, tabs, and list labels to the text writer.
 */
final class ParagraphRenderer
{
    private DocumentModel fontSource;
    private DocumentContext3 writerContext;
    private DirectionHandler elementSink;
    private HtmlOptions options;
    private Paragraph2 currentParagraph;
    /**
     * Set by startParagraph; while false every public write method returns without emitting or
     * measuring.
     */
    private boolean enabled = true;
    private ParagraphNode2 currentRun;
    /**
     * Tab stops for the current paragraph, loaded lazily by findFragment and cleared only when
     * startParagraph switches paragraphs.
     */
    private LengthValue[] fragments;
    private double currentWidth;
    /**
     * Same as currentWidth except that the trailing whitespace of the last segment is not counted;
     * list labels and pending tabs measure from it.
     */
    private double visibleWidth;
    /**
     * Line start: left plus first-line indent on the first line, the left indent alone on later
     * lines.
     */
    private double startOffset;
    private boolean isFirstLine;
    /**
     * A tab span whose final width depends on the text written after it; applyPendingTab resolves
     * it.
     */
    private FillSettings pendingTab;
    /**
     * ORed with the run's div count in emitRun and passed unchanged to writeTabStop.
     */
    private int styleFlags;

    ParagraphRenderer(
            DocumentModel documentModel,
            DocumentContext3 writerContext,
            DirectionHandler elementSink,
            HtmlOptions options)
    {
        this.fontSource = documentModel;
        this.writerContext = writerContext;
        this.elementSink = elementSink;
        this.options = options;
    }

    final void writeText(TextFont font, String text, int direction) throws Exception
    {
        if (!enabled)
        {
            return;
        }

        writeSegment(font, text, direction, false);
    }

    final void writeWords(TextFont font, String text) throws Exception
    {
        if (!enabled)
        {
            return;
        }

        writeSegment(font, text, 3, false);
    }

    final void writePreservedWords(TextFont font, String text) throws Exception
    {
        if (!enabled)
        {
            return;
        }

        writeSegment(font, text, 3, true);
    }

    final void writeIndent(TextFont font, int divcount) throws Exception
    {
        if (!enabled)
        {
            return;
        }

        // Emits one no-break space entity with import behavior 1, then advances by the width of a
        // single NBSP character.
        emitRun(font, 3, true, divcount, 1, "&#xa0;", 1);
        advanceWidth(font, Defaults.NBSP);
    }

    final void writeListLabel(TextFont font) throws Exception
    {
        if (!enabled)
        {
            return;
        }

        // Resolving a pending tab first makes currentWidth include it; visibleWidth is then synced
        // so the label starts at the full written width.
        applyPendingTab();
        visibleWidth = currentWidth;

        if (writeFragment(font))
        {
            return;
        }

        // With exactly one tab stop and exactly one tab in the run, the label gets a 36-wide
        // trimmed leader and no later width adjustment.
        if (fragments != null && fragments.length == 1 && hasTwoTabs(font))
        {
            writeFragmentGlyph(fragments[0], 36, font, true);
            pendingTab = null;
            return;
        }

        // Fonts flagged by the checker are swapped for Arial before the fallback spaces are
        // written.
        if (FontNameChecker.needsFallback(font.getName()))
        {
            font = withFontName(font, "Arial");
        }

        // Fallback label: a run of no-break spaces ending in an ordinary space, written preserved
        // with direction 3.
        writeSegment(font, "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 ", 3,
                true);
    }

    /**
     * Returns true only when the font's run contains exactly one tab character; it is false with
     * no run, no tab, or a second tab.
     */
    private static boolean hasTwoTabs(TextFont font)
    {
        ParagraphNode2 node = ArchiveUtil.asType(font.getStore(),
                ParagraphNode2.class);
        int indexOf;
        if (node == null || (indexOf = node.getText().indexOf(0x9)) < 0)
        {
            return false;
        }

        return node.getText().indexOf(0x9, indexOf + 1) < 0;
    }

    final void startParagraph(Paragraph2 paragraph, boolean enableRendering)
    {
        // Repeated calls for the same paragraph do nothing, so the line state and enabled flag
        // survive.
        if (currentParagraph != paragraph)
        {
            currentParagraph = paragraph;
            resetLineMetrics();
            startOffset = paragraph.getParagraphFormat().getLeftIndent()
                    + paragraph.getParagraphFormat().getFirstLineIndent();
            isFirstLine = true;
            fragments = null;
            enabled = enableRendering;
            pendingTab = null;

            // For a list paragraph with a negative first-line indent and the default list style,
            // the line starts at the left indent. Example: left 36 and first-line -18 would give
            // 18, but here it gives 36.
            if (paragraph.hasListNumbering() && paragraph.getParagraphFormat().getFirstLineIndent() < 0
                    && ListStyleWriter.isDefaultListStyle(
                            paragraph.getListLevelOverride(false)))
            {
                startOffset = paragraph.getParagraphFormat().getLeftIndent();
            }

            // With a page split count of 1 and applicable shape spacing, the list label metrics
            // override both indent rules above.
            if (options.getPageSplitCount() == 1)
            {
                ShapeSpacing shapeSpacing = ShapeSpacing.fromParagraph(currentParagraph);
                if (shapeSpacing.isApplicable())
                {
                    ListLabelMetrics metrics = ListLabelMetrics.create(currentParagraph,
                            1);
                    startOffset = metrics.getOffsetFromStart() + metrics.getRemainder();
                }
            }
        }
    }

    final void setCurrentRun(ParagraphNode2 node)
    {
        currentRun = node;
    }

    final void flushLine()
    {
        applyPendingTab();
    }

    final void startNewLine()
    {
        // Any pending tab is resolved against the old line before the metrics reset; later lines
        // start at the left indent only.
        applyPendingTab();
        resetLineMetrics();
        pendingTab = null;

        if (currentParagraph != null)
        {
            isFirstLine = false;
            startOffset = currentParagraph.getParagraphFormat().getLeftIndent();
        }
    }

    /**
     * Example: count 3 gives two "&#xa0;" entities followed by one ordinary space, so the run can
     * still break at its end; count 1 gives a single entity, and count 0 gives a lone space.
     */
    private static String nonBreakingSpaces(int count)
    {
        if (count == 1)
        {
            return "&#xa0;";
        }

        StringBuilder builder = new StringBuilder(6 * count);

        for (int i = 0; i < count - 1; i++)
        {
            ArchiveUtil.append(builder, "&#xa0;");
        }

        builder.append(' ');
        return builder.toString();
    }

    private void writeSegment(TextFont font, String text, int bidiFlag, boolean preserveSpaces)
            throws Exception
    {
        StringUtil.checkNotNull(text);
        writeTokens(font, bidiFlag, preserveSpaces, text);

        // Tokens are written in entity form, but before measuring each entity is replaced by the
        // real NBSP so it counts as one character, not six.
        if (text.contains("&#xa0;"))
        {
            text = text.replace("&#xa0;", Defaults.NBSP);
        }

        advanceWidth(font, text);
    }

    private void resetLineMetrics()
    {
        startOffset = 0;
        currentWidth = 0;
        visibleWidth = 0;
    }

    private void advanceWidth(TextFont font, String text)
    {
        if (currentParagraph == null)
        {
            return;
        }

        // Example: with currentWidth 10, "ab  " measuring 20 and "ab" measuring 14 give
        // visibleWidth 24 and currentWidth 30. Because visibleWidth restarts from currentWidth,
        // earlier trailing spaces now count as visible.
        double width = measureText(text, font);
        String trimmedText = StringUtil.trimEnd(text);
        double visible = StringUtil.areEqual(trimmedText, text) ? width : measureText(trimmedText, font);
        visibleWidth = currentWidth;
        currentWidth += width;
        visibleWidth += visible;
    }

    private void writeTokens(TextFont font, int direction, boolean preserve, String text)
            throws Exception
    {
        if (!preserve)
        {
            // Preserved text skips font encoding and is emitted as given.
            text = encodeForRun(font, text, direction);
        }

        // Whether the writer's current content already ends after a space is passed to the
        // tokenizer.
        Tokenizer tokenizer = new Tokenizer(text, isAtEndOfText());

        while (tokenizer.nextToken())
        {
            String token = tokenizer.getToken();
            int spaceCount = token.length();

            int flags = 0;
            boolean preserveInRun = preserve;

            // Space tokens become entity strings, use import behavior 2 and are always written
            // preserved.
            if (tokenizer.isTokenSpace())
            {
                token = nonBreakingSpaces(spaceCount);
                flags = 2;
                preserveInRun = true;
            }

            emitRun(font, direction, preserveInRun, 0, flags, token, spaceCount);
        }
    }

    private boolean writeFragment(TextFont font) throws Exception
    {
        if (currentParagraph == null)
        {
            return false;
        }

        // Kind 0 pads up to the stop and advances the line. Example: startOffset 18, currentWidth
        // 30 and a stop at 72 give a 24-wide glyph and currentWidth 54. Kinds 1 and 2 write a
        // provisional 36-wide glyph that becomes pending. Kinds 3, 4, 6, 7 and unknown kinds
        // return false so the caller writes the label normally.
        double position = startOffset + currentWidth;
        LengthValue fragment = findFragment(position);

        if (fragment == null)
        {
            return false;
        }

        switch (fragment.getKind())
        {
        case 0:
            double fragmentWidth = fragment.getPoints() - position;
            writeFragmentGlyph(fragment, fragmentWidth, font, false);
            currentWidth += fragmentWidth;
            visibleWidth = currentWidth;
            return true;
        case 1:
        case 2:
            writeFragmentGlyph(fragment, 36, font, false);
            return true;
        case 3:
        case 4:
        case 6:
        case 7:
            return false;
        }

        return false;
    }

    private LengthValue findFragment(double position)
    {
        if (fragments == null)
        {
            // Loaded on first lookup; the result is reused until the next paragraph.
            fragments = NodeHelper.getTabStops(currentParagraph, isFirstLine);
        }

        for (LengthValue item : fragments)
        {
            // Returns the first stop whose range contains the position; it is null when none does.
            if (item.contains(position))
            {
                return item;
            }
        }

        return null;
    }

    private String encodeForRun(TextFont font, String text, int direction)
    {
        Font4 encoder = fontSource.getTextProperties()
                .getEncoder(font.getNameForScript(direction), font.getStyle());
        return encoder.encode(text);
    }

    private CssStyle2 createRunProperties(int direction, int behavior)
    {
        CssStyle2 style = new CssStyle2();
        applyImportBehavior(style, behavior);

        // Without a current run only the import declaration, if any, is applied.
        if (currentRun == null)
        {
            return style;
        }

        FrameState state = currentRun.getRunPropertiesInternal().getFrameState();
        // In finalized mode only the two EPUB properties are set. Otherwise the run becomes an
        // inline block rotated -90 degrees with -moz-transform. Upright orientation is added only
        // for direction 1, and the unprefixed and -webkit- transforms only for directions above 1.
        if (state != null && state.isEnabled())
        {
            if (options.isFinalized())
            {
                style.setProperty("-epub-text-orientation", "upright");
                style.setProperty("-epub-text-combine-horizontal", "all");
            }
            else
            {
                if (direction == 1)
                {
                    style.setProperty("text-orientation", "upright");
                    style.setProperty("-webkit-text-orientation", "upright");
                }

                style.setProperty("display", "inline-block");

                CssValueList rotation = new CssValueList(new CssValueBase[] { new DegreeValue(-90) });
                style.setFunction("-moz-transform", "rotate", rotation);

                if (direction > 1)
                {
                    style.setFunction("transform", "rotate", rotation);
                    style.setFunction("-webkit-transform", "rotate", rotation);
                }
            }
        }

        return style;
    }

    private boolean isAtEndOfText()
    {
        HtmlDocumentElement current = getTextWriter().getCurrent();

        // Returns true when the current element has no children, when its last child is an element
        // at position 6, or when that last element has one text child ending in a space; it is
        // false otherwise, including when there is no current element.
        if (current == null)
        {
            return false;
        }
        else if (current.getChildren().getCount() == 0)
        {
            return true;
        }
        else
        {
            HtmlDocumentElement node;
            HtmlNode last;

            if ((node = ArchiveUtil.asType(
                    current.getChildren()
                            .get(current.getChildren().getCount() - 1),
                    HtmlDocumentElement.class)) != null && node.getPosition() == 6)
            {
                return true;
            }
            else if (node != null && node.getChildren().getCount() == 1)
            {
                String text;

                if ((last = node.getChildren().get(0)) instanceof ShapeTextRun)
                {
                    text = ((ShapeTextRun) last).getText();
                }
                else if (last instanceof TextNode2)
                {
                    text = ((TextNode2) last).getText();
                }
                else
                {
                    text = "";
                }

                return StringUtil.endsWith(text, " ", MatchOptions.ORDINAL);
            }
            else
            {
                return false;
            }
        }
    }

    private void emitRun(TextFont font, int direction, boolean preserve, int divCount,
            int behavior, String text, int bidiFlag) throws Exception
    {
        CssStyle2 style = createRunProperties(bidiFlag, behavior);
        DocumentTreeBuilder textWriter = getTextWriter();
        textWriter.openElement("span", 0);
        HtmlElementWriter writer = writerContext.getCurrentPosition();
        writer.writeBlock(font, direction, styleFlags | divCount, style,
                writerContext.isAtEnd());
        elementSink.updateLanguage(font, direction);

        if (preserve)
        {
            getTextWriter().addBooleanProperty(text, false);
        }
        else
        {
            getTextWriter().addTextProperty(text);
        }

        getTextWriter().closeNamedElement("span");
    }

    private void applyImportBehavior(CssStyle2 style, int behavior)
    {
        // The -aw-import declaration is added only for full documents with a nonzero behavior; any
        // behavior other than 1 or 2 throws.
        if (options.isFullDocument() && behavior != 0)
        {
            StyleKeyword keyword;

            switch (behavior)
            {
            case 1:
                keyword = CssValueBase.IMPORT_INDENT;
                break;
            case 2:
                keyword = CssValueBase.IMPORT_SPACES;
                break;
            default:
                throw new IllegalStateException("Unknown element import behavior.");
            }

            style.addDeclaration(new NamedStyle2("-aw-import", keyword));
        }
    }

    private static String charAsText(char c)
    {
        // A space becomes the entity, char 0 gives an empty string, and any other character is
        // returned as itself.
        String text = "";

        if (c == ' ')
        {
            text = "&#xa0;";
        }
        else if (c != (char) 0)
        {
            text = StringUtil.repeat(c, 1);
        }

        return text;
    }

    private void writeFragmentGlyph(LengthValue fragment, double width, TextFont font,
            boolean trimToWidth) throws Exception
    {
        String text = "";
        TextFont fragmentFont = font;
        char fill = tabLeaderChar(fragment.getExtra(), font);
        double fragmentWidth = 0;
        String actualText = "";

        // With a leader character the span switches to Lucida Console and is filled with as many
        // leaders as fit. Example: width 36 and leader width 5 give round(7.2) = 7 and a width of
        // 35 when trimming, or floor 7 leaders with the width kept at 36 otherwise. A zero leader
        // width leaves the text empty.
        if (fill != (char) 0)
        {
            actualText = charAsText(fill);
            fragmentFont = withFontName(fragmentFont, "Lucida Console");

            if (!DoubleComparer.isZero(
                    fragmentWidth = measureText(StringUtil.repeat(fill, 1), fragmentFont)))
            {
                int charCount;

                if (trimToWidth)
                {
                    width = (charCount = (int) MathUtil.round(width / fragmentWidth))
                            * fragmentWidth;
                }
                else
                {
                    charCount = (int) MathUtil.floor(width / fragmentWidth);
                }

                StringBuilder builder = new StringBuilder();
                text = ArchiveUtil.appendRepeated(builder, 0, actualText, charCount)
                        .toString();
            }
        }

        DocumentTreeBuilder textWriter = getTextWriter();
        textWriter.openElement("span", 0);
        // The original font name is passed only when the leader font replaced it.
        String fontDescriptor = !StringUtil.areEqual(font.getName(),
                fragmentFont.getName()) ? font.getName() : "";
        HtmlElementWriter writer = writerContext.getCurrentPosition();
        writer.writeTabStop(fragment, width, fragmentFont, fontDescriptor, styleFlags);
        DocumentTreeBuilder glyphWriter = getTextWriter();
        // An empty fill is written as one no-break space entity so the span never ends up empty.
        String glyphContent = !StringUtil.areEqual(text, "") ? text : "&#xa0;";
        glyphWriter.addBooleanProperty(glyphContent, false);

        // For kinds 1 and 2 the record keeps the span element, the stop position, whether the kind
        // is 1, the line width before the tab, and the width and text of one leader character.
        if (fragment.getKind() == 1 || fragment.getKind() == 2)
        {
            pendingTab = new FillSettings(getTextWriter().getCurrent(), fragment.getPoints(),
                    fragment.getKind() == 1, currentWidth, fragmentWidth, actualText);
        }
        else
        {
            pendingTab = null;
        }

        getTextWriter().closeNamedElement("span");
    }

    private void applyPendingTab()
    {
        // These values come from the record made in writeFragmentGlyph: getOffsetX is the stop
        // position, getOffsetY is the line width when the tab was written, and getBlurRadius and
        // getLabel describe one leader character.
        if (pendingTab == null)
        {
            return;
        }

        // Example with startOffset 0, getOffsetX 200 and getOffsetY 50: position 130 gives 80 and
        // width 70; when isVisible halves 80 to 40 the width is 110. Negative results clamp to 0.
        double position = startOffset + visibleWidth;
        double targetWidth = position - startOffset - pendingTab.getOffsetY();

        if (pendingTab.isVisible())
        {
            targetWidth /= 2;
        }

        double widthToApply = pendingTab.getOffsetX() - targetWidth - pendingTab.getOffsetY()
                - startOffset;

        if (widthToApply < 0)
        {
            widthToApply = 0;
        }

        HtmlDocumentElement element = pendingTab.getColor();
        StyleBuilder style = new StyleBuilder(element.getStyle());
        style.add(new NamedStyle2("width", new Measure(widthToApply, 4)));
        // The whole style attribute is replaced by the element's existing style with the computed
        // width added.
        element.getAttributes().remove("style");
        element.getAttributes().add(new StyleAttribute(style.build()));
        String fillContent;

        if (!DoubleComparer.isZero(pendingTab.getBlurRadius()))
        {
            // Leader count is floor(width / leader width); with no leader width the content is a
            // single no-break space entity.
            int characterCount = (int) MathUtil.floor(
                    widthToApply / pendingTab.getBlurRadius());
            StringBuilder builder = new StringBuilder();
            fillContent = ArchiveUtil.appendRepeated(builder, 0, pendingTab.getLabel(),
                    characterCount).toString();
        }
        else
        {
            fillContent = "&#xa0;";
        }

        // The provisional glyph is removed first; when the repeat count is 0 the span is left with
        // no text child.
        element.getChildren().remove(element.getChildren().get(0));

        if (StringUtils.isNotEmpty(fillContent))
        {
            element.getChildren().add(new TextNode2(fillContent, false));
        }

        // The resolved tab width is counted on the line, and the record is cleared so it is
        // applied only once.
        currentWidth += widthToApply;
        visibleWidth = currentWidth;
        pendingTab = null;
    }

    private double measureText(String text, TextFont font)
    {
        // Empty or null text measures as 0 without touching the paragraph's font metrics.
        if (!StringUtils.isNotEmpty(text))
        {
            return 0;
        }
        else
        {
            ClipPath metrics = currentParagraph.getDocument().getTextProperties()
                    .getFontMetrics(font.getName(), (float) font.getSize(), font.getStyle());
            return metrics.measureWidth(text);
        }
    }

    private static char tabLeaderChar(int style, TextFont font)
    {
        char fill = 0;

        // Styles 1 to 5 map to a period, a hyphen, an underscore (styles 3 and 4) or a middle dot.
        // With no leader, a nonzero kerning or strikethrough still yields a plain space, so the
        // tab span gets filled.
        switch (style)
        {
        case 1:
            fill = 0x2e;
            break;
        case 3:
        case 4:
            fill = 0x5f;
            break;
        case 2:
            fill = 0x2d;
            break;
        case 5:
            fill = 0xb7;
            break;
        case 0:
        default:
            break;
        }

        if (fill == 0 && (font.getKerning() != 0 || font.getStrikethrough()))
        {
            fill = 0x20;
        }

        return fill;
    }

    private TextFont withFontName(TextFont font, String name)
    {
        // The cast requires the font's store to be a ParagraphNode2; a new TextFont is built from
        // the run's cloned properties and only its name is set.
        ParagraphNode2 run = (ParagraphNode2) font.getStore();
        ImageOptions properties = (ImageOptions) run.getRunPropertiesInternal()
                .cloneProperties();
        TextFont cloned;
        (cloned = new TextFont(properties, fontSource)).setName(name);
        return cloned;
    }

    final void setStyleFlags(int styleFlags)
    {
        this.styleFlags = styleFlags;
    }

    private DocumentTreeBuilder getTextWriter()
    {
        return writerContext.getFontContext();
    }
}
