/*
 * Extracts positioned text segments from a PDF page or from a form XObject's appearance stream,
 * then serves plain text, layout text and search results built from them. Each constructor records
 * the content, resources and options and calls loadWords, which runs a ContentStreamProcessor over
 * the content to fill the shared words list and the bounds rectangle. For a page, loadWords can
 * also read form field appearances. The text getters first call detectRotation, which may reload
 * the words once under the dominant text angle, and then pass words and bounds to a layout class.
 * findWordsInMode searches the same list through cached layout engines, and findMatches searches
 * it segment by segment with a distance check.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.contentstream;

import com.belvovio.viewer.internal.pdf.Matrix2;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.ItemCollection;
import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.Point2D2;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.FormFieldAnnotation;
import com.belvovio.viewer.internal.pdf.AppearanceStream;
import com.belvovio.viewer.internal.pdf.TextExtractionError;
import com.belvovio.viewer.internal.pdf.PageScale;
import com.belvovio.viewer.internal.pdf.FormFieldOptions;
import com.belvovio.viewer.internal.pdf.AnnotationBase;
import com.belvovio.viewer.internal.pdf.ContentItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.font.AffineMatrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageBox;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ScriptHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.GrayColor;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.unicode.UnicodeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.unicode.CjkBlock;

import java.util.Iterator;

public class PageTextExtractor {
    /**
     * Host page; the AppearanceStream constructors leave it null, so extractWords then builds no
     * rotation matrices.
     */
    private Page2 page;
    /**
     * Set only by the AppearanceStream constructors; loadWords takes its bounding box as the page
     * size in XForm mode.
     */
    private AppearanceStream xformPage;
    private PageResources resources;
    private ContentItemList contents;
    /**
     * PageMode value that decides in loadWords whether the media box or the XObject bounding box
     * supplies the page size.
     */
    private int mode;
    /**
     * Built on the first word-mode search and then reused by later searches.
     */
    private TextLayoutEngine wordFinder;
    /**
     * Built on the first line-mode search (mode 2) and then reused.
     */
    private HighlightLayout lineFinder;
    /**
     * Processor from the most recent extractWords call; when annotation appearances are read, it
     * belongs to the last one processed, not to the page content.
     */
    private ContentStreamProcessor layout;
    /**
     * Default options carry an empty rectangle, so bounds stays empty unless options supply one.
     */
    private FormFieldOptions options = new FormFieldOptions(Rectangle3.getEmpty());
    /**
     * Extracted segments in processing order; loadWords clears and refills this list, and every
     * search and text getter reads it.
     */
    private GenericList<TextSegment> words = new GenericList<TextSegment>();
    /**
     * Clip rectangle taken from options.getAction(), possibly intersected with the page size; an
     * empty rectangle disables clipping in findWordsInMode.
     */
    private Rectangle3 bounds;
    private boolean cacheContents = false;
    /**
     * Result of PdfFactory.detectTextErrors; it is updated only when options.isPassword() is set.
     */
    private boolean ready = false;
    private GenericList<TextExtractionError> fragments = new GenericList<TextExtractionError>();
    /**
     * Extra angle in degrees, chosen by detectRotation and added to the page rotation in
     * extractWords.
     */
    private int rotation = 0;
    /**
     * Keeps detectRotation from reloading the words more than once.
     */
    private boolean rotationDetected = false;

    public PageTextExtractor(Page2 page) {
        this(page, new FormFieldOptions(Rectangle3.getEmpty()));
    }

    /**
     * Only this page constructor runs filterByFontSize after loading; the three-argument
     * constructor it delegates to does not.
     */
    public PageTextExtractor(Page2 page, FormFieldOptions options) {
        this(page, options, false);
        filterByFontSize();
    }

    /**
     * Builds contents from the given elements and keeps default options, so the words come from
     * those elements with the page's resources.
     */
    public PageTextExtractor(Page2 page, GenericList<AppearanceElement> elements) {
        this.page = page;
        this.contents = PdfFactory.createContents(elements);
        this.resources = page.getResources();
        this.mode = PageMode.SinglePage;
        this.options = new FormFieldOptions(Rectangle3.getEmpty());
        // Set before loadWords so the flag is already in place while the words are read.
        this.cacheContents = true;
        loadWords();
    }

    public PageTextExtractor(Page2 page, FormFieldOptions options, boolean cacheContents) {
        this.page = page;

        if (this.cacheContents)
        {
            this.contents = new ItemCollection(page.getContents());
        }
        else
        {
            this.contents = page.getContents();
        }
        this.resources = page.getResources();
        this.mode = PageMode.SinglePage;

        if (options != null)
        {
            this.options = options;
            // Applies the flag derived from the options to the contents before loadWords reads
            // them.
            PdfFactory.applyContentsFlag(this.contents, PdfFactory.getContentsFlag(options));
        }

        this.cacheContents = cacheContents;
        // Words are loaded before ScriptHelper.init runs.
        loadWords();
        ScriptHelper.init();
    }

    public PageTextExtractor(Page2 page, ContentItemList contents) {
        this(page, new FormFieldOptions(Rectangle3.getEmpty()), page.getResources(), contents);
    }

    public PageTextExtractor(Page2 page, PageResources resources, ContentItemList contents) {
        this(page, new FormFieldOptions(Rectangle3.getEmpty()), resources, contents);
    }

    public PageTextExtractor(Page2 page, FormFieldOptions options, PageResources resources, ContentItemList contents) {
        this(page, options, resources, contents, false);
    }

    public PageTextExtractor(Page2 page, FormFieldOptions options, PageResources resources, ContentItemList contents, boolean cacheContents) {
        this.page = page;
        if (this.cacheContents && contents instanceof OperatorCollection)
        {
            this.contents = new ItemCollection((OperatorCollection)contents);
        }
        else
        {
            this.contents = contents;
        }
        this.resources = resources;
        this.mode = PageMode.SinglePage;

        if (options != null)
        {
            this.options = options;
        }
        // Records whether the contents that were actually stored are an ItemCollection.
        this.cacheContents = this.contents instanceof ItemCollection;
        loadWords();
    }

    public PageTextExtractor(AppearanceStream page, ContentItemList contents) {
        this(page, new FormFieldOptions(Rectangle3.getEmpty()), contents);
    }

    public PageTextExtractor(AppearanceStream page, FormFieldOptions options, ContentItemList contents) {
        this(page, options, contents, false);
    }

    public PageTextExtractor(AppearanceStream page, FormFieldOptions options, ContentItemList contents, boolean cacheContents) {
        this.xformPage = page;
        if (this.cacheContents && contents instanceof OperatorCollection)
        {
            this.contents = new ItemCollection((OperatorCollection)contents);
        }
        else
        {
            this.contents = contents;
        }
        this.resources = page.getResources();
        // XForm mode makes loadWords take the XObject bounding box as the page size and skip
        // annotations.
        this.mode = PageMode.XForm;

        if (options != null)
        {
            this.options = options;
        }
        this.cacheContents = this.contents instanceof ItemCollection;
        loadWords();
    }

    public PageTextExtractor(AppearanceStream page) {
        this(page, new FormFieldOptions(Rectangle3.getEmpty()));
    }

    public PageTextExtractor(AppearanceStream page, FormFieldOptions options) {
        this(page, options, false);
    }

    public PageTextExtractor(AppearanceStream page, FormFieldOptions options, boolean cacheContents) {
        this.xformPage = page;

        if (this.cacheContents)
        {
            this.contents = new ItemCollection(page.getContents());
        }
        else
        {
            this.contents = page.getContents();
        }
        this.resources = page.getResources();
        this.mode = PageMode.XForm;

        if (options != null)
        {
            this.options = options;
        }

        // Here contents refers to the field, which was just assigned from the XObject.
        this.cacheContents = contents instanceof ItemCollection;
        loadWords();
        // After loading, segments are filtered and normalized in the same way as in the page
        // constructor that takes options.
        filterByFontSize();
    }

    public ContentStreamProcessor getLayout() {
        return layout;
    }

    public Page2 getPage() {
        return page;
    }

    public AppearanceStream getXFormPage() {
        return xformPage;
    }

    public boolean isReady() {
        return ready;
    }

    public GenericList<TextExtractionError> getFragments() {
        return fragments;
    }

    /**
     * Word-mode search (mode 1) with no regular expression.
     */
    public TextHighlight[] findWords(String word, boolean ignoreCase) {
        return findWordsInMode(word, ignoreCase, null, 1);
    }

    // Mode 2 lays the text out by lines, any other mode by words.
    public final TextHighlight[] findWordsInMode(String word, boolean ignoreCase, Regex2 regex, int wordsPaintingMode) {

        // One-element arrays stand in for the engines' out parameters: each value is written in
        // before the call and read back after it, so the next call resumes from where the last one
        // stopped.
        GenericList<TextHighlight> result = new GenericList<TextHighlight>();

        int indexOfSameSegment = 0;
        TextRun previousSegment = null;
        TextHighlight[] highlightString = null;

        switch (wordsPaintingMode) {
            case 2:
                if (lineFinder == null)
                {
                    // Caches the line layout for the current words and bounds, so later line-mode
                    // searches reuse it.
                    lineFinder = new HighlightLayout(words, bounds);
                }
                TextRun[] refPreviousSegment = new TextRun[1];
                refPreviousSegment[0] = previousSegment;
                TextHighlight[][] refHighlightString = new TextHighlight[1][];
                refHighlightString[0] = highlightString;
                TextSegment[] lineSegments = lineFinder.layoutText(word, ignoreCase, regex, refPreviousSegment, refHighlightString);
                previousSegment = refPreviousSegment[0];
                highlightString = refHighlightString[0];

                // A non-empty highlight array from the layout is returned as the whole result, and
                // any segments found are ignored.
                if (highlightString != null && highlightString.length != 0)
                {
                    return highlightString;
                }
                // In line mode the layout is queried once, and all segments it returns form a
                // single highlight.
                if (lineSegments != null && lineSegments.length > 0)
                {
                    TextHighlight highlight = new TextHighlight();
                    highlight.setSegments(lineSegments);
                    result.addItem(highlight);
                }
                break;

            default:
                if (wordFinder == null)
                {
                    // The third argument is false here, while getPlainText passes true to a fresh
                    // engine.
                    wordFinder = new TextLayoutEngine(words, bounds, false);
                }
                // The engine is called repeatedly, each call continuing from indexOfSameSegment
                // and previousSegment, until it returns no segments.
                while (true) {

                    TextSegment[] segments = null;
                    int[] refIndexOfSameSegment = new int[1];
                    refIndexOfSameSegment[0] = indexOfSameSegment;
                    TextRun[] refPreviousSegment2 = new TextRun[1];
                    refPreviousSegment2[0] = previousSegment;
                    int[] refStartIndex = new int[1];
                    // startIndex starts at 0 on every call; the engine writes back where its match
                    // starts within previousSegment.
                    refStartIndex[0] = 0;
                    TextHighlight[][] refHighlightString2 = new TextHighlight[1][];
                    refHighlightString2[0] = highlightString;
                    segments = wordFinder.splitLinesWithCache(refIndexOfSameSegment, word, ignoreCase, regex, refPreviousSegment2, refStartIndex, refHighlightString2);
                    indexOfSameSegment = refIndexOfSameSegment[0];
                    previousSegment = refPreviousSegment2[0];
                    int startIndex = refStartIndex[0];
                    highlightString = refHighlightString2[0];

                    // As in line mode, a non-empty highlight array ends the search at once and
                    // replaces the result.
                    if (highlightString != null && highlightString.length != 0) {
                        return highlightString;
                    }
                    if (segments != null && segments.length > 0)
                    {
                        // Without a search word, clip every segment to the horizontal bounds.
                        if (StringHelper.isNullOrEmpty(word) && !bounds.equals(Rectangle3.getEmpty())) {
                            for (TextSegment segment : segments) {
                                TextHighlight highlight = new TextHighlight();
                                highlight.setSegments(new TextSegment[]{ segment });
                                // Segments without a text state add no highlight.
                                if (segment.getTextState() != null)
                                {
                                    int contentLength = segment.getTextState().getContent().length();
                                    if (contentLength == 0)  {
                                        highlight.setRun(new TextRun());
                                        highlight.getRun().setText(StringHelper.EMPTY);
                                        highlight.setIndex(0);
                                    } else {
                                        double startLocation = segment.getXPosition(0);
                                        // Drops the whole segment when the midpoint of its first
                                        // character lies right of the bounds.
                                        if (startLocation + segment.measureRange(0,0, false) / 2  > bounds.getUpperRightX()) {
                                            continue;
                                        }
                                        // A segment that starts right of the left edge keeps all
                                        // its characters from index 0.
                                        if (startLocation > bounds.getLowerLeftX()) {
                                            highlight.setIndex(0);
                                        } else {
                                            // Walks right until the midpoint between consecutive
                                            // measured positions passes the left edge, e.g. start
                                            // 90, widths measured as 10 and 20 for ranges ending
                                            // at 0 and 1, left edge 100: at i=0 the midpoint is
                                            // 100 (not past), at i=1 it is 105, so the index
                                            // becomes 1.
                                            double prevLocation = startLocation + segment.measureRange(0,0, false);
                                            for (int i = 0; i < contentLength; i++)
                                            {
                                                highlight.setIndex(i);
                                                double currentLocation = startLocation + segment.measureRange(0, i, false);
                                                if ((prevLocation + currentLocation) / 2 > bounds.getLowerLeftX())
                                                {
                                                    break;
                                                }
                                                prevLocation = currentLocation;
                                            }
                                        }

                                        // Walks left from the last character until the midpoint
                                        // between two consecutive measured positions falls left of
                                        // the right edge; that index becomes the last character
                                        // kept.
                                        int endIndex = contentLength - 1;
                                        double previousLocation = startLocation + segment.measureRange(0,endIndex, false);
                                        for (int i = contentLength - 1; i >0 ; i--)
                                        {
                                            endIndex = i;
                                            double currentLocation = startLocation + segment.measureRange(0, i - 1, false);
                                            if ((currentLocation + previousLocation) / 2 < bounds.getUpperRightX())
                                            {
                                                break;
                                            }
                                            previousLocation = currentLocation;
                                        }

                                        // When nothing was trimmed, the segment's own run is
                                        // reused; otherwise a new run holds only the kept
                                        // substring.
                                        if (highlight.getIndex() == 0 && endIndex == contentLength - 1) {
                                            highlight.setRun(segment.getTextState());
                                        } else {
                                            highlight.setRun(new TextRun());
                                            String content = StringHelper.substring(segment.getTextState().getContent(), highlight.getIndex(), endIndex - highlight.getIndex() + 1);
                                            highlight.getRun().setContent(content);
                                        }

                                        result.addItem(highlight);
                                    }
                                }
                            }
                        }
                        else
                        {
                            // With a search word or without bounds, each batch from the engine
                            // becomes one highlight, with the run and start index the engine
                            // reported.
                            TextHighlight highlight2 = new TextHighlight();
                            highlight2.setSegments(segments);
                            highlight2.setRun(previousSegment);
                            highlight2.setIndex(startIndex);
                            result.addItem(highlight2);
                        }
                    }
                    // An empty batch ends the loop, and the collected highlights are returned.
                    if (segments == null || !(segments.length > 0))
                    {
                        break;
                    }
                }
                break;
        }

        return result.toArray(new TextHighlight[0]);
    }

    private TextHighlight[] collectWords(String word, boolean ignoreCase, Regex2 regex, GenericList<TextHighlight> result, int indexOfSameSegment, TextRun previousSegment, TextHighlight[] highlightString) {
        wordFinder = new TextLayoutEngine(words, bounds, false);
        while (true) {
            TextSegment[] segments = null;
            int[] refIndexOfSameSegment = new int[1];
            refIndexOfSameSegment[0] = indexOfSameSegment;
            int[] refStartIndex = new int[1];
            refStartIndex[0] = 0;
            TextRun[] refPreviousSegment = new TextRun[1];
            refPreviousSegment[0] = previousSegment;
            TextHighlight[][] refHighlightString = new TextHighlight[1][];
            refHighlightString[0] = highlightString;
            segments = wordFinder.splitLinesWithCache(refIndexOfSameSegment, word, ignoreCase, regex, refPreviousSegment, refStartIndex, refHighlightString);
            indexOfSameSegment = refIndexOfSameSegment[0];
            previousSegment = refPreviousSegment[0];
            int startIndex = refStartIndex[0];
            highlightString = refHighlightString[0];

            if (highlightString != null && highlightString.length != 0) {
                return highlightString;
            }

            if (segments != null && segments.length > 0)
            {
                // Without a search word, clip every segment to the horizontal bounds.
                if (StringHelper.isNullOrEmpty(word) && !bounds.equals(Rectangle3.getEmpty()))
                {
                    for (TextSegment segment : segments) {
                        TextHighlight highlight = new TextHighlight();
                        highlight.setSegments(new TextSegment[]{ segment });
                        if (segment.getTextState() != null)
                        {
                            int contentLength = segment.getTextState().getContent().length();
                            if (contentLength == 0)  {
                                highlight.setRun(new TextRun());
                                highlight.getRun().setText(StringHelper.EMPTY);
                                highlight.setIndex(0);
                            } else {
                                double startLocation = segment.getXPosition(0);
                                if (startLocation + segment.measureRange(0,0, false) / 2  > bounds.getUpperRightX()) {
                                    continue;
                                }
                                if (startLocation > bounds.getLowerLeftX()) {
                                    highlight.setIndex(0);
                                } else {
                                    double prevLocation = startLocation + segment.measureRange(0,0, false);
                                    for (int i = 0; i < contentLength; i++)
                                    {
                                        highlight.setIndex(i);
                                        double currentLocation = startLocation + segment.measureRange(0, i, false);
                                        if ((prevLocation + currentLocation) / 2 > bounds.getLowerLeftX())
                                        {
                                            break;
                                        }
                                        prevLocation = currentLocation;
                                    }
                                }

                                int endIndex = contentLength - 1;
                                double previousLocation = startLocation + segment.measureRange(0,endIndex, false);
                                for (int i = contentLength - 1; i >0 ; i--)
                                {
                                    endIndex = i;
                                    double currentLocation = startLocation + segment.measureRange(0, i - 1, false);
                                    if ((currentLocation + previousLocation) / 2 < bounds.getUpperRightX())
                                    {
                                        break;
                                    }
                                    previousLocation = currentLocation;
                                }

                                if (highlight.getIndex() == 0 && endIndex == contentLength - 1) {
                                    highlight.setRun(segment.getTextState());
                                } else {
                                    highlight.setRun(new TextRun());
                                    String content = StringHelper.substring(segment.getTextState().getContent(), highlight.getIndex(), endIndex - highlight.getIndex() + 1);
                                    highlight.getRun().setContent(content);
                                }

                                result.addItem(highlight);
                            }
                        }
                    }
                }
                else
                {
                    TextHighlight highlight2 = new TextHighlight();
                    highlight2.setSegments(segments);
                    highlight2.setRun(previousSegment);
                    highlight2.setIndex(startIndex);
                    result.addItem(highlight2);
                }
            }
            if (segments == null || !(segments.length > 0))
            {
                return null;
            }
        }

    }

    public String getPlainText() {
        // Rotation is settled first because detectRotation may reload the words that the layout
        // reads.
        detectRotation();
        // Builds a fresh engine on each call, with the third argument true, unlike the cached
        // search engine.
        return (new TextLayoutEngine(getWords(), bounds, true)).getText();
    }

    public String getPlainLayoutText() {
        detectRotation();
        // Plain layout uses the same words and bounds without a page scale.
        return (new PlainTextLayout(getWords(), bounds)).getText();
    }

    public String getFormattedText(PageScale pageScale) {
        detectRotation();
        // Same as getPlainLayoutText, but the layout also receives the given page scale.
        return (new PlainTextLayout(getWords(), bounds, pageScale)).getText();
    }

    public final String getLayoutText() {
        detectRotation();
        // Builds a fresh HighlightLayout rather than reusing lineFinder.
        return (new HighlightLayout(words, bounds).getText());
    }

    public final TextHighlight[] findMatches(String text, TextHighlight[] exclusions) {

        GenericList<TextHighlight> result = new GenericList<TextHighlight>();
        // Blank text or a page with no words gives an empty array.
        if (StringHelper.isNullOrEmpty(text) || StringHelper.isNullOrEmpty(StringHelper.trim(text, new char[]{})) ||
                this.getWords().size() == 0)
        {
            return result.toArray(new TextHighlight[0]);
        }

        String match = StringHelper.trim(text, new char[]{});
        // Search text shorter than three characters after trimming gives no matches.
        if (match.length() < 3)
        {
            return result.toArray(new TextHighlight[0]);
        }

        GenericList<TextSegment> segments = new GenericList<TextSegment>();
        // Keeps every segment that is not, by reference identity, part of any exclusion highlight;
        // the skip flag turns false as soon as the segment is found in one.
        for( TextSegment sg: this.getWords()){
            boolean skip = true;
            for (TextHighlight tt:exclusions){
                if (!skip) {
                    continue;
                }
                for (TextSegment str:tt.getSegments()) {
                    if (skip && sg == str) {
                        skip = false;
                    }
                }
            }
            if (skip) {
                segments.addItem(sg);
            }
        }

        // Running match state: the characters collected so far, their segments, the position in
        // the search text and the origin of the last matched character.
        boolean firstChar = true;
        TextBuilder lastString = new TextBuilder();
        GenericList<TextSegment> wordSegments = new GenericList<TextSegment>();
        int currentIndex = 0;
        int matchedIndex = 0;
        Point2D2 prevPosition = null;
        // currentIndex stays 0, so each segment contributes only its first character to the match.
        for( TextSegment textSeg: segments){
            boolean newChar = true;
            int[] refMatchedIndex = new int[1];
            refMatchedIndex[0] = matchedIndex;
            newChar = isCharMatch(textSeg, currentIndex, match, refMatchedIndex);
            matchedIndex = refMatchedIndex[0];
            // The first character of a candidate match needs no adjacency check; each later one
            // must lie near the previous one.
            if (newChar && !firstChar) {
                newChar = isAdjacent(textSeg, currentIndex, prevPosition);
            }

            if (newChar) {
                lastString.append(textSeg.getTextState().getText().charAt(currentIndex));
                wordSegments.addItem(textSeg);

                matchedIndex++;

                // Stores the origin of the matched character, x from getXPosition and y from
                // computePosition, for the next adjacency test.
                prevPosition = new Point2D2(textSeg.getXPosition(currentIndex), textSeg.computePosition(currentIndex, 0));
                firstChar = false;
            } else {
                // On a mismatch all state resets; the segment that broke the match is not tried
                // again as the start of a new one.
                lastString = new TextBuilder();
                wordSegments.clear();
                matchedIndex = 0;
                prevPosition = null;
                firstChar = true;
            }

            // A full match becomes one highlight whose run text is the collected characters, and
            // then matching starts over, so matches never overlap.
            if (matchedIndex == match.length()) {
                TextHighlight highlight = new TextHighlight();

                highlight.setSegments(wordSegments.toArray(new TextSegment[0]));

                highlight.setRun(new TextRun());
                highlight.getRun().setText(lastString.toString());
                highlight.setIndex(0);
                result.addItem(highlight);

                lastString = new TextBuilder();
                wordSegments.clear();
                matchedIndex = 0;
                prevPosition = null;
                firstChar = true;
            }
        }

        return result.toArray(new TextHighlight[0]);
    }

    /**
     * Matches one segment character against the search text at matchedIndex[0]. Whitespace in the
     * segment matches only a space in the search text. A space in the search text before a
     * non-whitespace character is skipped by advancing matchedIndex[0], unless it is the last
     * character. For example, searching "ab c" over segments 'a', 'b', 'c': at index 2 the space
     * is skipped to index 3, 'c' matches, and the caller's increment reaches 4, which completes
     * the match.
     */
    private boolean isCharMatch(TextSegment textSeg, int currentIndex, String match, int[] matchedIndex) {

        // A segment without text never matches, which resets the caller's match.
        if(textSeg.getTextState() == null || StringHelper.isNullOrEmpty(textSeg.getTextState().getText())) {
            return false;
        }
        char charInSegment = textSeg.getTextState().getText().charAt(currentIndex);
        char charInMatch = match.charAt(matchedIndex[0]);
        if (Char.isWhitespace(charInSegment)) {
            if (charInMatch != ' ') {
                return false;
            }
        } else {
            if (charInMatch == ' ' && matchedIndex[0] < match.length() - 1) {
                matchedIndex[0]++;
                charInMatch = match.charAt(matchedIndex[0]);
            }
            if (charInSegment != charInMatch) {
                return false;
            }
        }

        return true;
    }

    /**
     * Accepts a character only if its origin lies within three times the scaled font size of the
     * previous one. The scale is sqrt(b²+d²) from the text matrix. For example, font size 12 with
     * b=0 and d=1 allows a distance of up to 36.
     */
    private boolean isAdjacent(TextSegment textSeg, int currentIndex, Point2D2 prevPosition) {

        // No previous position means there is nothing to be adjacent to.
        if (prevPosition == null) {
            return false;
        }

        double dx = textSeg.getXPosition(currentIndex) - prevPosition.getX();
        double dy = textSeg.computePosition(currentIndex, 0) - prevPosition.getY();
        double delta = MathHelper.sqrt(dx * dx + dy * dy);
        // Without a graphics state, a font size of 10 is assumed and no matrix scale is applied,
        // so the limit is 30.
        double expected = 10;
        if (textSeg.getGraphicsState() != null) {
            expected = MathHelper.abs(textSeg.getGraphicsState().getFontSize());
        }

        if (delta > (textSeg.getGraphicsState() != null ? (MathHelper.sqrt((textSeg.getGraphicsState().getTextMatrix().getB() * textSeg.getGraphicsState().getTextMatrix().getB() + textSeg.getGraphicsState().getTextMatrix().getD() * textSeg.getGraphicsState().getTextMatrix().getD())) * expected) : expected) * 3) {
            return false;
        }

        return true;
    }

    /**
     * Rebuilds the word list and the bounds from the stored source. It is called from every
     * constructor and again by detectRotation after it picks a new angle.
     */
    private void loadWords() {
        getWords().clear();

        Rectangle3 pageSize = Rectangle3.getEmpty();
        switch (mode) {
            case PageMode.SinglePage:
                // Page content is read with an empty form rectangle, so the initial graphics state
                // has no bounding box.
                addWords(contents, resources, Rectangle3.getEmpty());
                // When the options allow it, the text in each form field's normal appearance is
                // added, using the annotation rectangle as its bounding box.
                if (options.isSelectable()) {
                    Iterator enumerator = page.getAnnotations().iterator();
                    try {
                        while (enumerator.hasNext()) {
                            FormFieldAnnotation ff = TypeHelper.castTo((AnnotationBase) enumerator.next(), FormFieldAnnotation.class);
                            if (ff != null && ff.getNormalAppearanceStream() != null) {
                                addWords(ff.getNormalAppearanceStream().getContents(), ff.getNormalAppearanceStream().getResources(), ff.getRect());
                            }
                        }
                    } finally {
                        // The iterator is disposed only if it implements Disposable, and the
                        // finally block makes this happen even if reading an appearance throws.
                        if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                            (( Disposable) enumerator).dispose();
                        }
                    }
                }

                // The clone matters because intersectInPlace below changes pageSize, which must
                // not alter the page's own media box.
                pageSize = (Rectangle3) page.getMediaBox().clone();
                break;

            case PageMode.XForm:
                addWords(contents, resources, Rectangle3.getEmpty());
                pageSize = (Rectangle3) xformPage.getBoundingBox().clone();
                break;

            default:
                break;
        }
        // Bounds come from the options; when isRequired is set they are narrowed to the page size,
        // or replaced by it if empty.
        bounds = options.getAction();

        if (options.isRequired())
        {
            if (!bounds.isEmpty())
            {
                pageSize.intersectInPlace(bounds);
            }

            bounds = pageSize;
        }
    }

    /**
     * Appends one content stream's segments to words, first removing overlapping duplicates when
     * options.isComb() is set.
     */
    private void addWords(ContentItemList contents, PageResources resources, Rectangle3 formBounds) {

        if (contents != null) {
            GenericList<TextSegment> words = !options.isComb() ? extractWords(contents, resources, page, formBounds) : removeOverlaps(extractWords(contents, resources, page, formBounds));
            this.words.addRange(words);
        }

        // Error detection runs after every call on all words gathered so far, so ready and
        // fragments reflect the last call.
        if (options.isPassword()) {
            GenericList<TextExtractionError>[] refFragments = new GenericList[1];
            refFragments[0] = fragments;
            this.ready = PdfFactory.detectTextErrors(getPage(), getWords(), refFragments);
            this.fragments = refFragments[0];
        }
    }

    /**
     * Runs a ContentStreamProcessor over one content stream and returns its segments. If the page
     * or this extractor has a rotation, the processor also receives a rotation matrix and its
     * inverse.
     */
    private GenericList<TextSegment> extractWords(ContentItemList os, PageResources resources, Page2 hostPage, Rectangle3 formBounds) {

        AffineMatrix2 matrix = null;
        AffineMatrix2 inverse = null;
        if (hostPage != null) {
            PdfObject obj = hostPage.getPageObject().getPageInfo().getRotationObject();
            PageBox mediaBox = hostPage.getPageObject().getPageInfo().getMediaBox();
            // The page extent uses the larger coordinate of each axis of the media box.
            float cWidth = (float)Math.max(mediaBox.getUpperRightX(), mediaBox.getLowerLeftX());
            float cHeight = (float)Math.max(mediaBox.getUpperRightY(), mediaBox.getLowerLeftY());
            int rotation = 0;
            // The page rotation is brought into the range 0 to 359, e.g. -90 becomes 270.
            if (obj != null && !obj.isNull() && obj.isRotated()) {
                rotation = rotation + obj.getRotation().getIntValue();
                while (rotation < 0)
                    rotation += 360;
                while (rotation >= 360)
                    rotation -= 360;
            }

            // Adds the angle chosen by detectRotation; the sum is not brought back into range
            // here.
            if (this.rotation != 0) {
                rotation += this.rotation;
            }

            if (rotation != 0) {
                // Forward matrix for the combined angle over the page extent.
                matrix = new AffineMatrix2(PdfPageRenderer.rotationMatrixComponents(rotation, cWidth, cHeight));

                double p1X = 0; double p1Y = 0; double p2X = 0; double p2Y = 0;
                double [] refP1X = new double[1];
                refP1X[0] = p1X;
                double [] refP1Y = new double[1];
                refP1Y[0] = p1Y;
                // Maps both media box corners through the forward matrix to measure the rotated
                // extent.
                matrix.transformPoint(mediaBox.getLowerLeftX(), mediaBox.getLowerLeftY(), refP1X, refP1Y);
                p1X = refP1X[0];
                p1Y = refP1Y[0];

                double [] refP2X = new double[1];
                refP2X[0] = p2X;
                double [] refP2Y = new double[1];
                refP2Y[0] = p2Y;
                matrix.transformPoint(mediaBox.getUpperRightX(), mediaBox.getUpperRightY(), refP2X, refP2Y);
                p2X = refP2X[0];
                p2Y = refP2Y[0];
                // The inverse rotates by the negative angle over the rotated extent; for a quarter
                // turn, width and height of that extent are exchanged.
                double[] inverseMatrix = (PdfPageRenderer.rotationMatrixComponents(-rotation, (float)(Math.max(p2X,p1X)), (float)(Math.max(p2Y,p1Y))));
                inverse = new AffineMatrix2(inverseMatrix);
            }
        }

        // Copies the form-field related options into the processor's own option object.
        TextFieldOptions tfOptions = new TextFieldOptions();
        tfOptions.setMultiline(options.isMultiline());
        tfOptions.setLocked(options.isLocked() || PdfFactory.hasLockFlag(options));
        tfOptions.setValue(PdfFactory.getOptionValue(options));
        tfOptions.setPrintable(options.isPrintable());
        tfOptions.setMaxLength(options.getMaxLength());

        GraphicsState initState = new GraphicsState();
        initState.setPage(hostPage);
        initState.setBBox(formBounds);
        // Stored in the field, so getLayout returns the processor from the latest call.
        layout = new ContentStreamProcessor(os, resources, matrix, inverse, initState, tfOptions);

        layout.processContent(hostPage);

        return layout.getAllSegments();
    }

    // Skips a text part repeated at almost the same place by a neighbour when its gray level is higher than the neighbour's.
    private GenericList<TextSegment> removeOverlaps(GenericList<TextSegment> textParts) {
        // Zero or one segment cannot overlap, so the list is returned unchanged.
        if (textParts.size() <= 1) {
            return textParts;
        }

        GenericList<TextSegment> result = new GenericList<TextSegment>();

        for (int i = 0; i < textParts.size(); i++) {
            TextSegment current = textParts.get_Item(i);

            // Compares with the next segment: same text and origins closer than a tenth of the
            // current advance on both axes. For example, "Total" at x 100.0 and 100.3 with advance
            // 20 has a tolerance of 2, so they count as overlapping.
            if (i + 1 < textParts.size()) {
                TextSegment next = textParts.get_Item(i + 1);
                if (StringHelper.isSameText(current.getTextState().getContent(), next.getTextState().getContent())
                && MathHelper.abs(current.getXPosition(0) - next.getXPosition(0)) < current.getAdvance() / 10
                && MathHelper.abs(current.getPosition(0) - next.getPosition(0)) < current.getAdvance() / 10) {
                    // Only when both getMatrix values are GrayColor is the current one skipped,
                    // and only if its value is greater, e.g. 0.8 against 0.
                    if (TypeHelper.isInstance(current.getGraphicsState().getMatrix(), GrayColor.class) &&
                            TypeHelper.isInstance(next.getGraphicsState().getMatrix(), GrayColor.class) &&
                            ((GrayColor) (TypeHelper.isInstance(current.getGraphicsState().getMatrix(), GrayColor.class) ? current.getGraphicsState().getMatrix() : null)).getValue() >
                            ((GrayColor) (TypeHelper.isInstance(next.getGraphicsState().getMatrix(), GrayColor.class) ? next.getGraphicsState().getMatrix() : null)).getValue()) {
                        continue;
                    }
                }
            }

            // Compares with the previous segment in the same way, but the tolerance is a tenth of
            // the font size rather than of the advance.
            if (i - 1 >= 0) {
                TextSegment prev = textParts.get_Item(i - 1);
                if (StringHelper.isSameText(current.getTextState().getContent(), prev.getTextState().getContent()) &&
                    MathHelper.abs(current.getXPosition(0) - prev.getXPosition(0)) < current.getGraphicsState().getFontSize() / 10f &&
                    MathHelper.abs(current.getPosition(0) - prev.getPosition(0)) < current.getGraphicsState().getFontSize() / 10f) {
                    if (TypeHelper.isInstance(current.getGraphicsState().getMatrix(), GrayColor.class)
                            && TypeHelper.isInstance(prev.getGraphicsState().getMatrix(), GrayColor.class)
                            && ((GrayColor)(TypeHelper.isInstance(current.getGraphicsState().getMatrix(), GrayColor.class) ? current.getGraphicsState().getMatrix() : null)).getValue()
                            > ((GrayColor)(TypeHelper.isInstance(prev.getGraphicsState().getMatrix(), GrayColor.class) ? prev.getGraphicsState().getMatrix() : null)).getValue()) {
                        continue;
                    }
                }
            }

            // Segments that are skipped by neither test are kept in their original order.
            result.addItem(current);
        }

        return result;
    }

    /**
     * Counts the TextLine segments and collects those with at least two characters that pass
     * isWideEnough. The ratio passed is 1000, or 200 when the content's Unicode block is CJK. The
     * collected segments, or in some cases all words, are then normalized.
     */
    private void filterByFontSize() {
        GenericList<TextSegment> trues = new GenericList<TextSegment>();
        int totalLines = 0;

        for (TextSegment segment:this.getWords()) {
            if (TypeHelper.isInstance(segment, TextLine.class)) {
                totalLines++;
                String content = segment.getTextState().getContent();
                if (content.length() < 2) {
                    continue;
                }

                double minRatio = 1000.0;
                Object block = UnicodeHelper.detectBlock(content);
                if (TypeHelper.isInstance(block, CjkBlock.class)) {
                    minRatio = 200;
                }

                if (segment.isWideEnough(minRatio)) {
                    trues.addItem(segment);
                }
            }
        }

        // If more than half the lines qualify, every word is normalized instead; e.g. 12 of 20
        // lines.
        if (trues.size() > totalLines * 0.5) {
            trues = getWords();
        }
        // The count must exceed both 10 percent of the lines and 1. With 20 lines, 3 qualifying
        // segments are normalized but 2 are not.
        if (trues.size() > MathHelper.max(totalLines * 0.1, (short) 1)) {
            for( TextSegment segment: trues) {
                segment.normalize();
            }
        }
    }

    // Re-reads the words once, rotated by the most frequent text angle on the page.
    private void detectRotation() {
        // The angle with the highest count wins; on a tie, the first one reached in iteration is
        // kept because the comparison is strict.
        if (!rotationDetected) {
            int maxRot = 0;
            int maxCount = 0;

            for (DictionaryEntry2 item : countRotations(getWords())) {
                if((Integer) item.getValue() > maxCount) {
                    maxRot = ValueConverter.toInt((Double) item.getKey());
                    maxCount = (Integer) item.getValue();
                }
            }

            // An angle of 0 needs no reload; any other angle is brought into 0 to 359 and the
            // words are read again with it.
            if (maxRot != 0) {
                rotation = maxRot;
                while (rotation < 0) { rotation += 360; }
                while (rotation >= 360) { rotation -= 360; }

                loadWords();
            }

            // Set even when no reload happened, so the counting runs once per extractor.
            rotationDetected = true;
        }
    }

    public GenericList<TextSegment> getWords() {
        // Returns the live list, not a copy; loadWords clears and refills it in place.
        return this.words;
    }

    public void setWords(GenericList<TextSegment> value) {
        // Replaces the list; a later loadWords clears and fills the new list instead.
        this.words = value;
    }

    /**
     * Integer modes registered with EnumBase; any other value makes loadWords add no words and
     * leave the page size empty.
     */
    private static final class PageMode extends EnumBase {
        public static final int SinglePage = 0;
        public static final int XForm = 1;

        static {
            EnumBase.register(new EnumBase.EnumBuilder(PageMode.class, Integer.class) {
                {
                    addValue("SinglePage", 0L);
                    addValue("XForm", 1L);
                }
            });

        }
    }

    /**
     * Counts segments per text angle rounded to whole degrees, e.g. three segments at 0 and one at
     * 90 give {0: 3, 90: 1}.
     */
    public final Dictionary3<Double, Integer> countRotations(GenericList<TextSegment> words) {

        Dictionary3<Double, Integer> values = new Dictionary3<Double, Integer>();
        for (TextSegment word: words) {
            // Segments without a graphics state or a text matrix are not counted.
            if (word.getGraphicsState() == null ||  word.getGraphicsState().getTextMatrix() == null) {
                continue;
            }

            // The text matrix is combined with the CTM when one is present, so the angle reflects
            // the full transform.
            AffineMatrix2 mtrx = word.getGraphicsState().getCtm() != null ? word.getGraphicsState().getTextMatrix().multiply(word.getGraphicsState().getCtm()) : word.getGraphicsState().getTextMatrix();
            // The angle from PdfFactory.getValue is converted from radians to degrees and rounded,
            // so nearby angles share one key.
            double value = MathHelper.round(PdfFactory.getValue(
                    new Matrix2(mtrx.getA(), mtrx.getB(), mtrx.getC(), mtrx.getD(), mtrx.getE(), mtrx.getF())) * 180.0 / Math.PI);
            if (!values.containsKey(value)) {
                values.addItem(value, 1);
            } else {
                values.set_Item(value, (values.get_Item(value)) + 1);
            }
        }

        return values;
    }
}
