/*
 * Finds page text that matches a search string, one or more regular expressions, or nothing at all
 * (whole runs), and stores each hit as a Paragraph of TextSegments in a TextFragmentCollection.
 * processPage and processPages build a PageTextExtractor for each page and ask it for
 * TextHighlight matches. fixRunOrder reorders two-run matches, then splitSegments clips runs to
 * the matched characters or appendSegments keeps whole runs. usedPositions is shared by
 * isDuplicateRun and removeDuplicateSegments and lives across calls until initialize runs again.
 * getText rebuilds plain text from each paragraph source and caches it until dirty is set again.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.PageTextExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.TextHighlight;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.memory.MemoryTracker;
import com.belvovio.viewer.internal.c.a.pd.internal.ligature.LigatureDecomposer;
import com.belvovio.viewer.internal.c.a.pd.internal.ligature.LigatureUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontLookup;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ChangeArgs;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Class, which contains all necessary information about text search
 */
public final class TextBlock extends TextExtractor {
    /**
     * Search string; when it is empty and no action rectangle is set, matches are kept as whole
     * runs instead of being clipped.
     */
    private String text;
    /**
     * Paragraphs found so far; in pattern mode it is only scratch space and is swapped for a fresh
     * collection after each pattern.
     */
    private TextFragmentCollection lines;
    private TextRenderOptions fontSettings;
    private FormFieldOptions formatSettings;
    private TextOptions2 lineMode;
    /**
     * Appearance resource id, then run start position, then the match keys already taken there;
     * used to skip a run or match seen before.
     */
    private Dictionary3<Integer, Dictionary3<Integer, GenericList<Integer>>> usedPositions;
    /**
     * Set whenever lines changes; getText reuses its cached string only while this is false.
     */
    private boolean dirty;
    /**
     * processPage overwrites it with one page's readiness, while processPages ORs the readiness of
     * every page into it.
     */
    private boolean hasFonts;
    /**
     * Replaced by one page's fragments in processPage, but appended to for each page in
     * processPages.
     */
    private GenericList<TextExtractionError> entries;
    /**
     * Single regex passed to findWordsInMode and used when relinking segments; when it is non-null
     * it forces the editing search mode.
     */
    private Regex2 pattern;
    /**
     * When non-null, processPage searches once per pattern and files the results in linesByPattern
     * rather than leaving them in lines.
     */
    private Regex2[] patterns;
    private Dictionary3<Regex2, TextFragmentCollection> linesByPattern;

    /**
     * Initializes new instance of {@link TextBlock}.
     */
    public TextBlock() {
        // These defaults stay in place because initialize replaces the settings only for non-null
        // arguments, and both constructors pass null.
        this.fontSettings = new TextRenderOptions(TextRenderOptions.MissingFontPolicy.UseStandardFont);
        this.formatSettings = new FormFieldOptions(false);
        this.lineMode = new TextOptions2(TextOptions2.TextFlag.ShiftRestOfLine);
        this.dirty = true;
        this.entries = new GenericList<TextExtractionError>();
        this.pattern = null;
        this.patterns = null;

        initialize(StringHelper.EMPTY, null, null);
    }

    /**
     * Initializes new instance of {@link TextBlock} from a {@link String}.
     *
     * @param text Text to search for.
     */
    public TextBlock(String text) {
        this.fontSettings = new TextRenderOptions(TextRenderOptions.MissingFontPolicy.UseStandardFont);
        this.formatSettings = new FormFieldOptions(false);
        this.lineMode = new TextOptions2(TextOptions2.TextFlag.ShiftRestOfLine);
        this.dirty = true;
        this.entries = new GenericList<TextExtractionError>();
        this.pattern = null;
        this.patterns = null;

        initialize(text, null, null);
    }

    /**
     * Resets options to PageScale(1) and starts empty lines and usedPositions maps, so duplicate
     * tracking restarts from nothing.
     */
    private void initialize(String text, FormFieldOptions formatSettings, TextRenderOptions fontSettings) {
        this.text = text;
        if (formatSettings != null) {
            this.formatSettings = formatSettings;
        }
        if (fontSettings != null) {
            this.fontSettings = fontSettings;
        }

        super.setOptions(new PageScale(1));
        this.lines = new TextFragmentCollection();

        this.usedPositions = new Dictionary3<Integer, Dictionary3<Integer, GenericList<Integer>>>();

        this.dirty = true;
    }

    /**
     * Each run of each match becomes its own Paragraph with one segment over its whole raw text,
     * for example raw text "Hello" gives indices 0 to 4. Empty raw text gives 0 to 0 rather than a
     * negative end.
     */
    private void appendSegments(PageTextExtractor pageTextRuns, TextHighlight[] matches) {
        if ((matches != null) && (matches.length > 0)) {
            for (TextHighlight match : matches) {
                // Drops runs already recorded at the same form position under the same key, so
                // repeated form content is not added twice.
                removeDuplicateSegments(match);

                for (AbstractTextPainter text : match.getRuns()) {
                    TextSegment s = new TextSegment(text, 0, (text.getTextState().getRawText().length() > 0) ? text.getTextState().getRawText().length() - 1 : 0, getFontSettings());
                    TextSegmentCollection segments = new TextSegmentCollection();
                    segments.add(s);
                    Paragraph p = new Paragraph(pageTextRuns, segments.getSegment(1).getText(), segments);

                    lines.addFragment(p);
                }
            }
            this.dirty = true;
        }
    }

    /**
     * Clips each match to the characters it covers: the first run from start, the last run up to
     * end, and the runs between in full. A match whose start stays -1 produces no paragraph.
     */
    private void splitSegments(PageTextExtractor pageTextRuns, TextHighlight[] matches) {
        if ((matches != null) && (matches.length > 0)) {
            for (TextHighlight match : matches) {
                if (isDuplicateRun(match)) {
                    continue;
                }

                int start = 0;
                int end = 0;
                // A one-element array, so stripLineBreaks can replace the string in place.
                final String[] text = {match.getState().getText()};
                stripLineBreaks(text);
                String fullTextWithoutLineBreaks = text[0];

                // With one run, start is the match text's position in the run text, with the
                // search beginning at the match key. For example run "foo bar", match "bar" and
                // key 0 give start 4 and end 6.
                if (match.getRuns().length == 1) {

                    start =
                        CultureInfo2.current().getCompareInfo().indexOf(match.getRuns()[0].getTextState().getText(),
                            fullTextWithoutLineBreaks, match.getKey(), 1073741824L);
                    end = (start + fullTextWithoutLineBreaks.length() - 1);

                    // When the match text is not found and has a leading or trailing space, the
                    // search is retried with trimmed text so end uses the trimmed length.
                    if (start == -1) {
                        String input = fullTextWithoutLineBreaks;
                        int length = input.length();
                        if ((length > 0) && ((input.charAt(length - 1) == ' ') || (input.charAt(0) == ' '))) {
                            String revisedText = StringHelper.trim(input);

                            int revisedLength = revisedText.length();
                            if (revisedLength > 0) {
                                start =
                                    CultureInfo2.current().getCompareInfo().indexOf(match.getRuns()[0].getTextState().getText(),
                                        revisedText, match.getKey(), 1073741824L);
                                end = (start + revisedLength - 1);
                            }
                        }
                    }
                } else {
                    // If the first run has no suffix that is a prefix of the match text, the
                    // second run is tried; when that works, the first run is removed from the
                    // match.
                    start = findOffset(fullTextWithoutLineBreaks, match.getRuns()[0]);
                    if ((start < 0) && match.getRuns().length > 1) {
                        start = findOffset(fullTextWithoutLineBreaks, match.getRuns()[1]);
                        if (start >= 0) {
                            AbstractTextPainter[] array = new AbstractTextPainter[match.getRuns().length - 1];
                            ArrayUtil.copy(ArrayUtil.wrap((Object) match.getRuns()), 1, ArrayUtil.wrap((Object) array), 0,
                                match.getRuns().length - 1);
                            match.setRuns(array);
                        }
                    }

                    // end becomes l - 1 for the longest suffix of the match text that ends the
                    // last run text, because later, longer hits overwrite earlier ones.
                    for (int l = 1; l <= fullTextWithoutLineBreaks.length(); l++) {
                        String s = StringHelper.substring(fullTextWithoutLineBreaks,
                            (fullTextWithoutLineBreaks.length() - l), l);
                        if (StringHelper.endsWith(match.getRuns()[match.getRuns().length - 1].getTextState().getText(), s,
                            (short) 4)) {
                            end = l - 1;
                        }
                    }
                }

                TextSegmentCollection segments = new TextSegmentCollection();
                if (start != -1) {
                    // A match with a single run gets both start and end on the same segment,
                    // because that run is both first and last.
                    for (AbstractTextPainter run : match.getRuns()) {
                        int s = 0;
                        int e = run.getTextState().getRawText().length() - 1;

                        if (run == match.getRuns()[0]) {
                            s = start;
                        }
                        if (run == match.getRuns()[match.getRuns().length - 1]) {
                            e = end;
                        }

                        segments.add(new TextSegment(run, s, e, fontSettings));
                    }

                    // The Paragraph text comes from the raw match text with line breaks removed,
                    // while the search above used the decoded text.
                    text[0] = match.getState().getRawText();
                    stripLineBreaks(text);
                    String rawText = text[0];

                    Paragraph p = new Paragraph(pageTextRuns, rawText, segments);
                    lines.addFragment(p);
                }
            }

            // Registers bounds-change listeners on every segment collected so far, including
            // paragraphs from earlier calls.
            attachHandlers();
            this.dirty = true;
        }
    }

    /**
     * Returns where the match text begins inside the run by finding the longest prefix of the
     * match that ends the run text. For example run "Hello wor" and match "world" match on "wor"
     * (l = 3), so start = 9 - 3 = 6. Returns -1 when no prefix fits.
     */
    private static int findOffset(String fullTextWithoutLineBreaks, AbstractTextPainter run) {
        int start = -1;
        for (int l = 1; l <= fullTextWithoutLineBreaks.length(); l++) {
            String s = StringHelper.substring(fullTextWithoutLineBreaks, 0, l);
            if (StringHelper.endsWith(run.getTextState().getText(), s, (short) 4)) {
                start = run.getTextState().getText().length() - l;
            }
        }
        // When no prefix fits and the text starts with a word character and is longer than one
        // character, the search is repeated on the text converted by ByteStringConverter's default
        // encoding.
        if ((start < 0) && (fullTextWithoutLineBreaks.length() > 1) && Char.isWordChar(fullTextWithoutLineBreaks.charAt(0))) {
            start = findOffset(StringHelper.convert(fullTextWithoutLineBreaks, ByteStringConverter.DEFAULT_ENCODING), run);
        }
        return start;
    }

    /**
     * Removes every CR and LF from text[0]; the string is left as is when it holds neither.
     */
    private static void stripLineBreaks(final String[] text) {
        if (StringHelper.contains(text[0], "\r") || StringHelper.contains(text[0], "\n")) {
            text[0] = StringHelper.replace(text[0], "\r", StringHelper.EMPTY);
            text[0] = StringHelper.replace(text[0], "\n", StringHelper.EMPTY);
        }
    }

    /**
     * Text Fragment collection
     *
     * @return Found text fragments.
     */
    public TextFragmentCollection getLines() {
        return lines;
    }

    /**
     * @return Returns source text.
     */
    public String getSourceText() {
        return text;
    }

    @Override
    public FormFieldOptions getFontContext() {
        return formatSettings;
    }

    @Override
    public void setFontContext(FormFieldOptions value) {
        formatSettings = value;
    }

    /**
     * <p>
     * Gets font settings.
     * </p>
     *
     * @return Font settings.
     */
    public TextRenderOptions getFontSettings() {
        return fontSettings;
    }

    public TextOptions2 getLineMode() {
        return lineMode;
    }

    /**
     * Gets extracted text (without formatting)
     *
     * @return Returns string
     */
    @Override
    public String getText() {
        // The cache is reused only when it exists, is non-empty and no change has set dirty since
        // it was built.
        if ((textBuilder != null) && (textBuilder.length() > 0) && (!dirty)) {
            return textBuilder.toString();
        }

        if ((lines == null) || (lines.size() == 0)) {
            return StringHelper.EMPTY;
        }

        // Returns an empty string when a search string or a non-zero action rectangle is set, so
        // text is produced only after a whole-run extraction.
        if (((text != null) && (text.length() > 0))
            || ((formatSettings != null) && (formatSettings.getAction() != null) && (!formatSettings.getAction().equals(
                new Rectangle3(0.0, 0.0, 0.0, 0.0))))) {
            return StringHelper.EMPTY;
        }

        if (textBuilder == null) {
            textBuilder = new StringBuilder();
        } else {
            textBuilder.setLength(0);
        }

        // The visible flag is true only when the options index is 3, and it is set before every
        // page is extracted.
        getFontContext().setVisible(getOptions().getIndex() == 3);

        Object last = null;

        // A paragraph is skipped when it has the same source extractor as the one just before it,
        // so consecutive paragraphs from one page give one extraction. Extractions are joined with
        // CRLF.
        for (Paragraph p : lines.getFragments()) {
            if (p.getSource() == last) {
                continue;
            }
            last = p.getSource();

            if (textBuilder.length() > 0) {
                textBuilder.append("\r\n");
            }

            textBuilder.append(extractText((PageTextExtractor)last, getOptions().getIndex()));
        }

        dirty = false;
        return textBuilder.toString();
    }

    @Override
    public void processPage(Page2 page) {
        // Each call gives the document a new, empty pageStates dictionary.
        page.document.pageStates = new Dictionary3<>();

        page.getResources().enabled = formatSettings.isPrintable();

        MemoryTracker.getInstance().reportUsage(1L);

        if (fontSettings != null) {
            page.document.setFontSubsetMode(fontSettings.getFontCleanup());
        }

        // When the format settings are locked, font errors are ignored, or default font settings
        // are created if none exist.
        if ((formatSettings != null) && (formatSettings.isLocked())) {
            if (fontSettings != null) {
                fontSettings.setIgnoreErrors(true);
            } else {
                fontSettings = new TextRenderOptions(TextRenderOptions.MissingFontPolicy.UseStandardFont);
            }
        }

        // When errors are ignored or the overflow mode is not KeepIntact, the format settings are
        // locked and take over that overflow mode as their highlight.
        if ((fontSettings != null)
            && ((fontSettings.isIgnoreErrors()) || (!(fontSettings.getOverflowMode() == TextRenderOptions.OverflowMode.KeepIntact)))) {
            if (formatSettings != null) {
                formatSettings.setLocked(true);
                formatSettings.setHighlight(fontSettings.getOverflowMode());
            } else {
                formatSettings = new FormFieldOptions(false);
            }
        }

        boolean needsEditing = false;
        PageTextExtractor pageTextRuns = new PageTextExtractor(page, formatSettings);
        hasFonts = pageTextRuns.isReady();
        entries = pageTextRuns.getFragments();

        // needsEditing is true when the format settings are read-only or a single pattern is set;
        // the bitwise OR evaluates both sides.
        needsEditing = ((formatSettings == null) ? false : formatSettings.isReadOnly()) | (pattern != null);

        // Each pattern is searched, clipped and formatted on its own. The result is merged into
        // any collection already stored for that pattern, and then lines is replaced, so it ends
        // up empty here.
        if (patterns != null) {
            if (linesByPattern == null) {
                linesByPattern = new Dictionary3<Regex2, TextFragmentCollection>();
            }

            for (Regex2 pattern : patterns) {
                TextHighlight[] matches = pageTextRuns.findWordsInMode(pattern.toString(), true, pattern, getOptions().getIndex());
                fixRunOrder(matches);
                splitSegments(pageTextRuns, matches);
                reset();

                if (linesByPattern.containsKey(pattern)) {
                    linesByPattern.get_Item(pattern).addAll(lines);
                } else {
                    linesByPattern.addItem(pattern, lines);
                }

                lines = new TextFragmentCollection();
            }
        } else {

            // When fewer than three matches are found outside editing mode, the single-character
            // matches from findMatches are added after them.
            TextHighlight[] matches = pageTextRuns.findWordsInMode(text, needsEditing, pattern, getOptions().getIndex());
            if ((matches != null) && (matches.length < 3) && (!needsEditing)) {
                TextHighlight[] singleCharacters = pageTextRuns.findMatches(text, matches);
                GenericList<TextHighlight> list = new GenericList<TextHighlight>();
                list.addRange(ArrayUtil.wrap(matches));
                list.addRange(ArrayUtil.wrap(singleCharacters));
                matches = list.toArray(new TextHighlight[0]);
            }

            fixRunOrder(matches);

            // If nothing matched and the search text has ligatures, the search is retried once
            // with the ligatures decomposed, as long as decomposition left any text.
            if ((!needsEditing) && (matches.length == 0) && LigatureUtil.hasLigatures(text)) {
                String fixedText = fixLigatures(text);
                if (fixedText.length() > 0) {
                    matches = pageTextRuns.findWords(fixedText, false);
                }
            }

            // Clips matches when a search string is set, or when an action rectangle is set that
            // is neither the page's media box nor empty; otherwise runs are kept whole.
            if (((text != null) && (text.length() > 0))
                || ((formatSettings != null) && (formatSettings.getAction() != null)
                    && (!page.getCachedMediaBox().equals(formatSettings.getAction())) && (!formatSettings.getAction().equals(
                        Rectangle3.getEmpty())))) {
                splitSegments(pageTextRuns, matches);
            } else {
                appendSegments(pageTextRuns, matches);
            }

            reset();
        }
    }

    /**
     * Reports each paragraph's text length in megabytes, for example 2048 characters gives 2048 /
     * 1024 / 1024, about 0.002. It then applies lineMode and ties the paragraph to the collection
     * that owns it.
     */
    private void reset() {
        for (Paragraph line : lines.getFragments()) {
            int l = line.getText().length();
            MemoryTracker.getInstance().reportUsage((double)l / 1024 / 1024);
            line.setParagraphFormat(lineMode);
            line.setLayout(lines);
        }
    }

    /**
     * Same flow as processPage, but it covers all pages with findWords, with no patterns and no
     * ligature retry, and formats paragraphs once after the last page.
     */
    @Override
    public void processPages(Document2 doc) {
        ((PdfDocument2)doc).pageStates = new Dictionary3<>();

        if (fontSettings != null) {
            ((PdfDocument2)doc).setFontSubsetMode(fontSettings.getFontCleanup());
        }

        // The usage reported here is the page count, not a size.
        MemoryTracker.getInstance().reportUsage(doc.getMetadata().size());

        PageTextExtractor pageTextRuns = null;

        boolean needsEditing = false;
        // Pages are numbered from 1 up to and including the metadata size.
        for (int i = 1; i <= doc.getMetadata().size(); i++) {

            pageTextRuns = new PageTextExtractor(doc.getMetadata().getPage(i), formatSettings);
            hasFonts |= pageTextRuns.isReady();
            entries.addRange(pageTextRuns.getFragments());
            needsEditing = (formatSettings == null) ? false : formatSettings.isReadOnly();
            TextHighlight[] matches = pageTextRuns.findWords(text, needsEditing);

            if ((matches != null) && (matches.length < 3) && (!needsEditing)) {
                TextHighlight[] singleCharacters = pageTextRuns.findMatches(text, matches);
                GenericList<TextHighlight> list = new GenericList<TextHighlight>();
                list.addRange(ArrayUtil.wrap(matches));
                list.addRange(ArrayUtil.wrap(singleCharacters));
                matches = list.toArray(new TextHighlight[0]);
            }

            fixRunOrder(matches);

            if ((text != null) && (text.length() > 0)) {
                splitSegments(pageTextRuns, matches);
            } else {
                appendSegments(pageTextRuns, matches);
            }

        }

        for (Paragraph line : lines.getFragments()) {
            line.setParagraphFormat(lineMode);
            int l = line.getText().length();
            MemoryTracker.getInstance().reportUsage((double)l / 1024 / 1024);
            line.setLayout(lines);
        }
    }

    @Override
    public PageScale getOptions() {
        return super.getOptions();
    }

    @Override
    public void setOptions(PageScale value) {
        super.setOptions(value);
    }

    /**
     * Listener for a segment's bounds change. The EdgeSegment gives the run before the edge
     * (start), the run after it (end) and a width, and pieces that now fall in end are moved onto
     * it. Nothing happens when end is null.
     */
    private void relinkSegment(Object sender, final EdgeSegment u) {
        TextSegment target = TypeHelper.tryCast(sender, TextSegment.class);
        AbstractTextPainter start = u.getStart();
        AbstractTextPainter end = u.getEnd();
        int width = u.getWidth();
        if (end == null) {
            return;
        }

        boolean adjusting = false;
        for (Paragraph line : lines.getFragments()) {

            TextSegment[] pieces = new TextSegment[line.getPortions().size()];
            line.getPortions().relayoutSegments(pieces, 0);

            for (TextSegment piece : pieces) {
                // The target is the sender when it is a TextSegment, or otherwise the first piece
                // drawn by start; every later piece is then considered for moving.
                if ((target != null && piece == target) || (target == null && piece.getTextLine() == start)) {
                    adjusting = true;

                    // The target piece stays where it is when start's text equals the search text,
                    // or, in read-only mode, when the pattern (or the search text used as a regex)
                    // matches it.
                    if ((StringHelper.sameText(start.getTextState().getText(), text))
                        || ((formatSettings.isReadOnly()) && ((pattern != null ? pattern : new Regex2(text))
                            .isMatch(start.getTextState().getText())))) {
                        continue;
                    }
                }

                if (adjusting && piece.getTextLine() != null && piece.getTextLine() == start) {

                    // slide is the offset within width where end's text begins. For example width
                    // 10 and end text length 4 give slide 6.
                    int slide = width - end.getTextState().getText().length();

                    int startIndex = piece.getStartIndex();
                    int endIndex = piece.getEndIndex();

                    // A piece that lies entirely before slide, or that reaches width or beyond, is
                    // left alone. For example 2 to 4 with slide 6 is skipped.
                    if ((startIndex < slide) && (endIndex < slide) || (startIndex >= width) || (endIndex >= width)) {
                        continue;
                    }

                    // A piece that crosses slide keeps start's raw text, and a new segment on end
                    // covers 0 to endIndex - slide. For example 5 to 7 with slide 6 adds end 0 to
                    // 1.
                    if ((startIndex < slide) && (endIndex >= slide)) {
                        piece.setRawText(start.getTextState().getRawText());
                        line.getPortions().add(new TextSegment(end, 0, endIndex - slide, getFontSettings()));
                        continue;
                    } else if ((startIndex < slide) || (endIndex < slide)) {
                        if (!((startIndex >= slide) && (endIndex >= slide))) {
                            continue;
                        }
                    }

                    // Shifts the indices into end's coordinates. For example 7 to 8 with slide 6
                    // becomes 1 to 2.
                    startIndex -= slide;
                    endIndex -= slide;
                    line.getPortions().getSegment(1).reset();
                    line.getPortions().removeAt(1);
                    line.getPortions().insert(1, new TextSegment(end, startIndex, endIndex, getFontSettings()));

                    // The replacement segment gets its own listener only when the pattern matches
                    // end's text in read-only mode, or otherwise when the moved text occurs again
                    // in end after endIndex.
                    if (formatSettings.isReadOnly()) {
                        if ((pattern != null ? pattern : new Regex2(text)).isMatch(end.getTextState().getText())) {
                            line.getPortions().getSegment(1).boundsChangedEvent.addListener(new ChangeListener() {
                                @Override
                                public void onChanged(Object sender, ChangeArgs u) {
                                    relinkSegment(sender, (EdgeSegment)u);
                                }
                            });
                        }
                    } else {
                        String textToBeReplaced =
                            StringHelper.substring(end.getTextState().getText(), startIndex, endIndex - startIndex + 1);
                        int index = StringHelper.indexOf(end.getTextState().getText(), textToBeReplaced, endIndex + 1,
                            (short) 4);

                        if (index >= 0) {
                            line.getPortions().getSegment(1).boundsChangedEvent.addListener(new ChangeListener() {
                                @Override
                                public void onChanged(Object sender, ChangeArgs u) {
                                    relinkSegment(sender, (EdgeSegment)u);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when there is no search string and the action rectangle is empty. Segments with
     * no text line get no listener.
     */
    private void attachHandlers() {
        if (StringHelper.isNullOrEmpty(text) && formatSettings.getAction().isEmpty()) {
            return;
        }

        for (Paragraph line : lines.getFragments()) {

            for (TextSegment piece : line.getPortions().getSegmentList()) {

                if (piece.getTextLine() == null) {
                    continue;
                }

                piece.boundsChangedEvent.addListener(new ChangeListener() {
                    @Override
                    public void onChanged(Object sender, ChangeArgs u) {
                        relinkSegment(sender, (EdgeSegment)u);
                    }
                });
            }
        }
    }

    /**
     * Looks only at the first run. A run without an AppearanceStream is never a duplicate and is
     * not recorded. The method returns true only when the same resource id, start position and
     * match key were all recorded before, and records them otherwise.
     */
    private boolean isDuplicateRun(TextHighlight match) {

        AppearanceStream appearance = TypeHelper.tryCast(match.getRuns()[0].getGraphicsState().getAppearance(), AppearanceStream.class);
        if (appearance == null) {
            return false;
        }

        int form = appearance.resourceRef.getId();
        int pos = PdfFactory.toInt(match.getRuns()[0].getStartRef());

        // This new map is stored only when the resource id is unseen; otherwise it is replaced by
        // the stored one.
        Dictionary3<Integer, GenericList<Integer>> location = new Dictionary3<Integer, GenericList<Integer>>();
        if (!usedPositions.containsKey(form)) {
            GenericList<Integer> index = new GenericList<Integer>();
            index.addItem(match.getKey());
            location.addItem(pos, index);
            usedPositions.addItem(form, location);
            return false;
        }

        location = usedPositions.get_Item(form);
        if (!location.containsKey(pos)) {
            GenericList<Integer> index = new GenericList<Integer>();
            index.addItem(match.getKey());
            location.addItem(pos, index);
            return false;
        }

        GenericList<Integer> overlaps = location.get_Item(pos);

        if (!(overlaps.containsItem(match.getKey()))) {
            overlaps.addItem(match.getKey());
            return false;
        }

        return true;
    }

    /**
     * Applies the isDuplicateRun test to each run, keeping runs without an appearance and runs not
     * recorded before, and recording each kept one.
     */
    private void removeDuplicateSegments(TextHighlight match) {

        GenericList<AbstractTextPainter> runs = new GenericList<AbstractTextPainter>();
        for (AbstractTextPainter run : match.getRuns()) {
            AppearanceStream appearance = TypeHelper.tryCast(run.getGraphicsState().getAppearance(), AppearanceStream.class);

            if (appearance == null) {
                runs.addItem(run);
                continue;
            }
            int form = appearance.resourceRef.getId();
            int pos = PdfFactory.toInt(run.getStartRef());

            Dictionary3<Integer, GenericList<Integer>> location = new Dictionary3<Integer, GenericList<Integer>>();
            if (!usedPositions.containsKey(form)) {
                GenericList<Integer> index = new GenericList<Integer>();
                index.addItem(match.getKey());
                location.addItem(pos, index);
                usedPositions.addItem(form, location);
                runs.addItem(run);
                continue;
            }

            location = usedPositions.get_Item(form);
            if (!location.containsKey(pos)) {
                GenericList<Integer> index = new GenericList<Integer>();
                index.addItem(match.getKey());
                location.addItem(pos, index);
                runs.addItem(run);
                continue;
            }

            GenericList<Integer> overlaps = location.get_Item(pos);

            if (!(overlaps.containsItem(match.getKey()))) {
                overlaps.addItem(match.getKey());
                runs.addItem(run);
            }
        }

        // The key is zeroed when no run is left or the first run was dropped. splitSegments uses
        // the key as the search start in the first run, and swapMisorderedRuns acts only on key 0.
        if ((runs.size() == 0) || (match.getRuns()[0] != runs.get_Item(0))) {
            match.setKey(0);
        }
        match.setRuns(runs.toArray(new AbstractTextPainter[0]));
    }

    /**
     * Decomposes ligatures in the given text.
     *
     * @param textSegment text to process
     * @return text with decomposed ligatures
     */
    private String fixLigatures(String textSegment) {

        // The output buffer has the input's length, and exactly that many characters are copied
        // out, so the result is never longer than the input.
        int segmentLength = textSegment.length();
        char[] temp = StringHelper.toCharArray(textSegment, 0, segmentLength);
        char[] repl = new char[segmentLength];
        LigatureDecomposer.decompose(temp, 0, segmentLength, repl, 0, 0, 0);
        TextBuilder textLineBuffer = new TextBuilder();
        for (int l = 0; l <= segmentLength - 1; l++) {
            textLineBuffer.append(repl[l]);
        }
        return textLineBuffer.toString();
    }

    /**
     * Fixes each match in place before it is clipped into segments.
     */
    private void fixRunOrder(TextHighlight[] matches) {
        for (TextHighlight match : matches) {
            swapMisorderedRuns(match);
        }
    }

    /**
     * Acts only on a match with exactly two runs and key 0.
     */
    private void swapMisorderedRuns(TextHighlight match) {

        if (match.getRuns().length != 2) {
            return;
        }

        if (match.getKey() != 0) {
            return;
        }

        // The runs count as one line only when their getPosition(0) values differ by at most 0.8
        // times the larger advance. For example advances 10 and 12 allow 9.6.
        double max = MathHelper.max(match.getRuns()[0].getAdvance(), match.getRuns()[1].getAdvance()) * 0.8;
        if (MathHelper.abs(match.getRuns()[0].getPosition(0) - match.getRuns()[1].getPosition(0)) > max) {
            return;
        }

        // The runs are swapped only when the first one starts to the right of the second.
        if (match.getRuns()[0].getXPosition(0) <= match.getRuns()[1].getXPosition(0)) {
            return;
        }

        // Runs whose text FontLookup recognises are left in their order.
        if (FontLookup.find(match.getRuns()[0].getTextState().getText()) != null) {
            return;
        }

        if (FontLookup.find(match.getRuns()[1].getTextState().getText()) != null) {
            return;
        }

        AbstractTextPainter temp = match.getRuns()[1];
        match.getRuns()[1] = match.getRuns()[0];
        match.getRuns()[0] = temp;

        TextBuilder textLineBuffer = new TextBuilder(match.getRuns()[0].getTextState().getText());
        // After the swap the match text is rebuilt as first then second. A space goes between them
        // when neither side has one at the join and the gap from the first run's right edge is
        // larger than the threshold. The threshold is 150/1000 of the font size after scaleHeight,
        // for example 1.8 before scaling at size 12.
        if (match.getRuns()[0].getTextState().getText().length() > 0
            && match.getRuns()[0].getTextState().getText().charAt(match.getRuns()[0].getTextState().getText().length() - 1) != ' '
            && match.getRuns()[1].getTextState().getText().length() > 0 && match.getRuns()[1].getTextState().getText().charAt(0) != ' ') {
            double referencePoint =
                MathHelper.max(
                    MathHelper.abs(match.getRuns()[0].scaleHeight(150.0
                        * match.getRuns()[0].getGraphicsState().getFontSize() / 1000.0)),
                    MathHelper.abs(match.getRuns()[1].scaleHeight(150.0
                        * match.getRuns()[1].getGraphicsState().getFontSize() / 1000.0)));

            double e = match.getRuns()[0].getXPosition(0) + match.getRuns()[0].measureWidth(true);
            if ((match.getRuns()[1].getXPosition(0) - e) > referencePoint) {
                textLineBuffer.append(' ');
            }
        }
        textLineBuffer.append(match.getRuns()[1].getTextState().getText());
        match.getState().setText(textLineBuffer.toString());
    }
}
