/*
 * Reflows the words around one edited text painter (the painter of segment 1 of a Paragraph) so
 * the paragraph still fits its width after the text changes. The constructor gathers the
 * neighbouring words on the page by growing a search area around that painter and records each
 * word's bounds. layoutLines then either wraps the painter character by character into free page
 * space (single-word or form-filling case), or breaks the gathered words into lines and pushes or
 * pulls words across line ends through moveWordsBetweenLines, splitting words at spaces when
 * needed. Static ThreadLocal fields share the last search area, page number, document and page
 * region array between instances on the same thread. The constructor must run first because it
 * fills wordBounds and words, which every later step reads, while wrapText is a separate static
 * helper that cuts a string to a width with a given font.
 */
package com.belvovio.viewer.internal.c.a.pd;

import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.CellTextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.ContentStreamProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout22.LineBreaker;
import com.belvovio.viewer.internal.c.a.pd.internal.layout22.Section;
import com.belvovio.viewer.internal.c.a.pd.internal.markers.ResizeEndMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.markers.ResizeStartMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes4.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes4.ShapeData;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes4.ShapePath;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.pdf.operators.RectangleOperator;

import java.util.Iterator;

class CachedPenData {
    /**
     * Width planned for the edited painter's line; it caps the painter's right edge in
     * layoutLines, widens the first search area in collectWords and is the wrap limit in
     * form-filling mode.
     */
    private double lineWidth2;
    /**
     * Paragraph holding the edited painter; its options (indent, flags, line spacing, offset), its
     * page and its paragraph list are read throughout, and where options are tested for null a
     * missing options object turns the optional behaviours off.
     */
    private Paragraph textBlock;
    private AbstractTextPainter currentWord;
    /**
     * Page that receives warnings; it stays null until findFreeRect copies the paragraph's page or
     * moveWordsBetweenLines meets a word whose graphics state is owned by a Page2, and
     * logMovedWord is silent until then.
     */
    private Page2 pageInfo;
    /**
     * Words judged to share the edited painter's text block, filled once by collectWords;
     * layoutLines breaks exactly these into lines.
     */
    private GenericList<AbstractTextPainter> words;
    /**
     * Bounds of every candidate word keyed by painter, built by buildWordBounds inside
     * collectWords. Bounds of words outside the block act as obstacles in findFreeRect and
     * isNearBottomEdge.
     */
    private Dictionary3<AbstractTextPainter, Rectangle3> wordBounds;
    /**
     * True when the collected words are just the edited painter itself; together with form-filling
     * mode it routes layoutLines to splitWordToFit.
     */
    private boolean isSingleWordLine;
    /**
     * Taken from the paragraph options; when true collectWords returns every merged or content
     * word without the geometric search.
     */
    private boolean useFixedLayout;

    /**
     * Last grown search area on this thread; collectWords reuses it through getCachedOrSelf when
     * the next edited painter starts inside it, and while it is set the search area stops growing.
     */
    private static ThreadLocal<Rectangle3> cachedBounds = new ThreadLocal<Rectangle3>();
    /**
     * Page number whose regions are held in cachedBoundsArray; a different page number makes
     * findCachedBounds run a fresh RegionCollector pass.
     */
    private static ThreadLocal<Integer> cachedPageIndex = new ThreadLocal<Integer>();
    /**
     * Document seen last on this thread; the constructor compares against it to decide when every
     * cache must be dropped, and clearThreadCache leaves it in place.
     */
    private static ThreadLocal<PdfDocument2> cachedPage = new ThreadLocal<PdfDocument2>();
    /**
     * Regions of the current page as stored by setBoundsFor; layoutLines reads it to lower the
     * right limit for words that end inside a region.
     */
    private static ThreadLocal<Rectangle3[]> cachedBoundsArray = new ThreadLocal<Rectangle3[]>();
    private GenericList<Integer> pendingIndexes = new GenericList<Integer>();

    /**
     * Caches are reset only when the paragraph has a page and that page's document differs from
     * the one remembered on this thread, so regions and search areas never carry over from another
     * document; a paragraph without a page keeps whatever is cached. currentWord and
     * useFixedLayout are assigned before collectWords because collectWords branches on
     * useFixedLayout, selectWords reads currentWord, and wordBounds is filled there as a side
     * effect.
     */
    CachedPenData(Paragraph textBlock, double lineWidth) {
        if (textBlock.getPage() != null && getCachedPage() != textBlock.getPage().document) {
            clearThreadCache();
            textBlock.getPage().getParent().getContext().getRenderer().getSettings().getCache().getBoundsCache().clear();
            setCachedPage(textBlock.getPage().document);
        }
        this.lineWidth2 = lineWidth;
        this.textBlock = textBlock;
        this.currentWord = textBlock.getSegments().getSegment(1).getPainter();
        this.useFixedLayout = textBlock.getOptions() != null && textBlock.getOptions().isFixedLayout();
        this.words = collectWords(this.textBlock, this.lineWidth2);
        // Reference comparison: a single collected word counts only when it is the edited painter
        // object itself.
        this.isSingleWordLine = this.words.size() == 1 && this.words.get_Item(0) == this.currentWord;
    }

    /**
     * Drops the search area, page number and region array for this thread but keeps the remembered
     * document; the renderer's per-page bounds map is cleared separately by the constructor.
     */
    public static void clearThreadCache() {
        cachedBounds.remove();
        cachedPageIndex.remove();
        cachedBoundsArray.remove();
    }

    private static Rectangle3 getCachedBounds() {
        return cachedBounds.get();
    }

    private static void setCachedBounds(Rectangle3 value) {
        // A null value removes the entry, so getCachedBounds reports no area and the next
        // collectWords stores a fresh one.
        if (value == null) {
            cachedBounds.remove();
        }
        cachedBounds.set(value);
    }

    /**
     * Looks up the renderer-wide region array by page number; null means no regions were collected
     * for that page yet.
     */
    private static Rectangle3[] getBoundsFor(Page2 page) {
        return (Rectangle3[]) page.getParent().getContext().getRenderer().getSettings().getCache().getBoundsCache().getMap()
                .get(Integer.valueOf(page.getPageNumber()));
    }

    /**
     * Writes the array both to the thread-local copy that layoutLines scans and to the renderer's
     * map keyed by page number, so later lookups by page find it.
     */
    private static void setBoundsFor(Page2 page, Rectangle3[] value) {
        if (page != null) {
            cachedBoundsArray.set(value);
        }
        page.getParent().getContext().getRenderer().getSettings().getCache().getBoundsCache().getMap()
                .set(Integer.valueOf(page.getPageNumber()), value);
    }

    private static PdfDocument2 getCachedPage() {
        return cachedPage.get();
    }

    private static void setCachedPage(PdfDocument2 value) {
        cachedPage.set(value);
    }

    private static int getCachedPageIndex() {
        return cachedPageIndex.get();
    }

    private static void setCachedPageIndex(int value) {
        cachedPageIndex.set(value);
    }

    /**
     * Repositions words on the edited painter's line and the lines below it. The steps run in
     * order: an early exit through splitWordToFit, computing the right limit realXLimit,
     * tightening it by page regions, breaking the collected words into lines, adjusting the line
     * that holds the painter, and then for that line and each later one trading words across the
     * line end so each line ends near realXLimit.
     */
    void layoutLines() {
        // splitWordToFit returns false without changing anything unless the painter stands alone
        // or form filling is on; when it returns true the wrapping is complete and no line
        // breaking follows.
        if (splitWordToFit(this.currentWord)) {
            return;
        }
        GenericList<AbstractTextPainter> wordList = this.words;

        double lineWidthCopy = this.lineWidth2;
        // WholeWordsHyphenation is tested as a bit in the option flags; with it off only spacing
        // inside the painter's line and space widths change, and no word crosses a line end.
        boolean wholeWordsHyphenation = this.textBlock.getOptions() != null
                ? (this.textBlock.getOptions().getFlags().getValue()
                & TextOptions2.TextFlag.WholeWordsHyphenation.getValue()) == TextOptions2.TextFlag.WholeWordsHyphenation.getValue()
                : false;
        // Measured before any word moves, so widthDiff below compares the painter's real width
        // with the planned line width: a 120-wide painter on a 100 line gives 20, by which the
        // words after it are pushed right.
        double currentWordWidth = this.currentWord.measureWidth(false);
        double leftShift = this.textBlock.getOptions() != null ? this.textBlock.getOptions().getIndent() : 0;

        // realXLimit is the rightmost edge over all collected bounds, except that the painter
        // contributes its left edge plus lineWidth2 instead of its measured right edge. Example:
        // other words end at 300 and 310, the painter starts at 100 with lineWidth2 250, giving
        // 350; an indent of 10 makes 360, and the result is never below the painter's own x.
        double realXLimit = 0;
        for (DictionaryEntry2<AbstractTextPainter, Rectangle3> wordBound : this.wordBounds) {
            double bound = ObjectHelper.referenceEquals(wordBound.getKey(), (Object) this.currentWord) ? wordBound.getValue().getLowerLeftX() + this.lineWidth2 : wordBound.getValue().getUpperRightX();
            if (bound > realXLimit)
                realXLimit = bound;
        }
        realXLimit += leftShift;
        realXLimit = MathHelper.max(realXLimit, this.currentWord.getX(0));

        // A word whose right end, at its line y, lies inside one of the page's regions replaces
        // the limit with that region's right edge minus half the word's font size, e.g. 500 and
        // font size 12 give 494. Only the first matching region per word is used, and a later word
        // can override an earlier word's limit. A region lower than two font sizes holds one line
        // only, so moving words to another line is switched off.
        for (AbstractTextPainter word : wordList) {
            double wordWidth = word.measureWidth(false);
            double wordRight = word.getX(0) + wordWidth;
            // cachedBoundsArray is filled by findCachedBounds during collectWords when the
            // paragraph has a page, and may still hold an earlier instance's array on this thread;
            // with no regions the limit from the bounds stays.
            if ((cachedBoundsArray.get() == null || cachedBoundsArray.get().length <= 0)) continue;

            for (Rectangle3 r : cachedBoundsArray.get()) {
                if (!r.containsPoint(new DoublePoint(wordRight, word.getLineY(0, 0)))) continue;
                realXLimit = r.getUpperRightX() - word.getGraphicsState().getFontSize() * 0.5;
                if (r.getHeight() < word.getGraphicsState().getFontSize() * 2.0F) {
                    wholeWordsHyphenation = false;
                }
                break;
            }
        }

        // diff holds the words that still have to be fitted on the line being processed; after
        // each trade it is replaced by the words of the following line.
        GenericList<AbstractTextPainter> diff = null;
        // Each Section is one line; lines[i - 1] is treated below as the previous line and lines[i
        // + 1] as the next one.
        LineBreaker breaker = new LineBreaker();
        breaker.addWords(wordList);
        Section[] lines = breaker.breakLines();
        boolean currentWordFound = false;
        // Words pushed past the end of the last line; the do-while loop below feeds them back into
        // diff and repeats while any were pushed.
        GenericList<AbstractTextPainter> prevNextWords = new GenericList<AbstractTextPainter>();
        for (int i = 0; i < lines.length; i++) {
            Section line = lines[i];
            GenericList<AbstractTextPainter> words = line.getWords();
            GenericList<AbstractTextPainter> nextLineWords = null;
            // an empty current word on this line goes before the first word that is not left of it
            if (StringHelper.areEqual(this.currentWord.getTextState().getText(), StringHelper.Empty)
                    && MathHelper.abs(this.currentWord.getY(0) - line.getY()) < line.getTolerance()) {
                // insertIndex defaults to the end, so an empty painter right of every word is
                // appended; otherwise it goes before the first word at or beyond its x. Example:
                // words at x 10, 50 and 90 with the painter at 60 give index 2.
                int insertIndex = words.size();
                double currentWordBound = this.currentWord.getX(0);
                boolean indexWasCalculated = false;
                for (int indexI = 0; indexI < words.size() && !indexWasCalculated; indexI++) {
                    if (words.get_Item(indexI).getX(0) < currentWordBound) continue;
                    insertIndex = indexI;
                    indexWasCalculated = true;
                }
                words.insertItem(insertIndex, this.currentWord);
            }
            // A line with no words has no right end to measure and is skipped, even after the
            // painter's line was found.
            if (words.size() == 0) continue;
            AbstractTextPainter lastWord = words.get_Item(words.size() - 1);
            double rightX = lastWord.getX(0) + lastWord.measureWidth(false);
            // The painter is found on this line either because LineBreaker put it there or because
            // the empty-text branch just inserted it.
            boolean isRightPart = words.containsItem(this.currentWord);
            if (isRightPart) {
                currentWordFound = true;
                // A positive difference means the painter grew past its planned width and the
                // words after it move right by that much; a negative one moves them left.
                double widthDiff = currentWordWidth - lineWidthCopy;
                nextLineWords = words;
                diff = words;
                // On a later line with whole-word moving on, the other words are prepared first,
                // spacing on this line is reset rather than justified, and words are then traded
                // with the previous line: a positive gap between that line's right end and
                // realXLimit pulls leading words up, a negative one pushes its trailing words down
                // onto this line.
                if (i > 0 && wholeWordsHyphenation) {
                    GenericList<AbstractTextPainter> otherWords = new GenericList<AbstractTextPainter>(words);
                    otherWords.removeItem(this.currentWord);
                    finalizeWords(otherWords);
                    this.moveWordsBetweenLines2(words, widthDiff, true);

                    GenericList<AbstractTextPainter> wordsAtPreviousLine = lines[i - 1].getWords();
                    if (wordsAtPreviousLine.size() > 0) {
                        AbstractTextPainter lastWordAtLine = wordsAtPreviousLine.get_Item(wordsAtPreviousLine.size() - 1);
                        double realWidthAtLeft = lastWordAtLine.getX(0) + lastWordAtLine.measureWidth(false);
                        // moveWordsBetweenLines returns its new lists through one-element arrays,
                        // so the locals are read back from the arrays after each call.
                        Object[] outWordsAtLine = new Object[]{wordsAtPreviousLine};
                        Object[] outDiff = new Object[]{diff};
                        this.moveWordsBetweenLines(outWordsAtLine, outDiff, realXLimit - realWidthAtLeft);
                        wordsAtPreviousLine = (GenericList<AbstractTextPainter>) outWordsAtLine[0];
                        diff = (GenericList<AbstractTextPainter>) outDiff[0];
                    }
                } else {
                    moveWordsBetweenLines2(words, widthDiff, false);
                }
            }
            // every line from the one with the current word on is realigned
            if (currentWordFound) {
                double widthAtRight = rightX;
                double widthRemains = 0;
                if (isRightPart)
                    widthRemains = lineWidthCopy - currentWordWidth;
                if (wholeWordsHyphenation) {
                    // For a later line the words in diff are laid out again from the first word's
                    // x, each placed right after the previous one's measured width with TextLine
                    // spacing reset, so the line's right end reflects natural widths before words
                    // are traded with the next line.
                    if (!isRightPart && diff.size() > 0) {
                        double realLeftX = diff.get_Item(0).getX(0);
                        finalizeWords(diff);
                        for (AbstractTextPainter word : diff) {
                            if (ObjectHelper.getType(word) == TypeHelper.typeOf(TextLine.class)) {
                                ((TextLine) word).resetSpacing();
                            }
                            word.moveTo(TypeHelper.convert(Double.valueOf(realLeftX), 14),
                                    TypeHelper.convert(Double.valueOf(word.getY(0)), 14), 1);
                            realLeftX = realLeftX + word.measureWidth(false);
                        }
                    }

                    // diff is traded with the next line's words, or with an empty list on the last
                    // line so overflow starts a new line; an empty diff ends the whole layout
                    // here. After the trade the finished line is kept for space distribution, the
                    // next line becomes diff, and the slack is measured again against realXLimit.
                    if (i < lines.length) {
                        GenericList<AbstractTextPainter> part1 = diff;
                        GenericList<AbstractTextPainter> part2 = (i + 1) != lines.length ? lines[i + 1].getWords() : new GenericList<AbstractTextPainter>();
                        if (part1.size() == 0) {
                            return;
                        }

                        AbstractTextPainter lastWordAtDiff = part1.get_Item(part1.size() - 1);
                        double realWidthAtLeft = lastWordAtDiff.getX(0) + lastWordAtDiff.measureWidth(false);
                        double shift = realXLimit - realWidthAtLeft;
                        Object[] words1 = new Object[]{part1};
                        Object[] words2 = new Object[]{part2};
                        moveWordsBetweenLines(words1, words2, shift);
                        part1 = (GenericList<AbstractTextPainter>) words1[0];
                        part2 = (GenericList<AbstractTextPainter>) words2[0];

                        nextLineWords = part1;
                        diff = part2;

                        lastWordAtDiff = part1.get_Item(part1.size() - 1);
                        realWidthAtLeft = lastWordAtDiff.getX(0) + lastWordAtDiff.measureWidth(false);
                        widthRemains = realXLimit - realWidthAtLeft;
                    }
                }

                // AdjustSpaceWidth spreads the remaining slack over the spaces of the finished
                // line; distributeSpaces does nothing when the slack is zero or negative.
                boolean adjustSpaceWidth = this.textBlock.getOptions() != null ? (this.textBlock.getOptions().getFlags().getValue()
                        & TextOptions2.TextFlag.AdjustSpaceWidth.getValue()) == TextOptions2.TextFlag.AdjustSpaceWidth.getValue()
                        : false;
                if (adjustSpaceWidth) {
                    distributeSpaces(nextLineWords, widthRemains);
                }

                // The body runs at least once per line from the painter's line on, moves words
                // only when whole-word moving is on and this is the last line, and repeats while
                // the pass pushed words out.
                do {
                    //move prev derived words
                    if (prevNextWords.size() > 0) {
                        diff.addRange(prevNextWords);
                    }
                    prevNextWords.clear();

                    // on the last line, words that overflow the limit are pushed on
                    int size = diff.size();
                    if (wholeWordsHyphenation && size > 0 && i + 1 >= lines.length) {
                        //calculate diff
                        AbstractTextPainter lastDiffWord = diff.get_Item(size - 1);
                        double wordDiffLeftX = lastDiffWord.getX(0) + lastDiffWord.measureWidth(false);
                        double realLeftX = diff.get_Item(0).getX(0);

                        // prevPage becomes the owner of the first collected word whose graphics
                        // state is owned by a Page2; the check at the top of the loop stops the
                        // scan once one is found.
                        Page2 prevPage = null;
                        for (AbstractTextPainter word : this.words) {
                            if (prevPage != null)
                                break;
                            prevPage = TypeHelper.castOrNull(word.getGraphicsState().getOwner(), Page2.class);
                        }

                        double realDiff;
                        // With a page owner the allowed right end is realXLimit, reduced by the
                        // line's left x when diff holds one word; a negative realDiff is the
                        // overflow, e.g. limit 500 and right end 530 give -30. Without a page
                        // owner the minimum returned by ByteStringConverter.getLimits serves as
                        // the limit.
                        if (prevPage != null) {
                            double limit = realXLimit;
                            if (diff.size() == 1)
                                limit -= realLeftX;
                            realDiff = limit - wordDiffLeftX;
                        } else {
                            double[] minX = new double[]{0.0};
                            double[] maxX = new double[]{0.0};
                            ByteStringConverter.getLimits(4, minX, maxX);
                            realDiff = minX[0] - wordDiffLeftX;
                        }
                        // Words are pushed down only on overflow and only when no collected word
                        // outside this block has its top edge within 0.3 of the line's y.
                        if (!this.isNearBottomEdge(wordList, diff.get_Item(0).getY(0)) && realDiff < 0) {
                            GenericList<AbstractTextPainter>[] rightWithoutCurrentWordIn = new GenericList[]{diff};
                            GenericList<AbstractTextPainter>[] prevNextWordsTemp = new GenericList[]{prevNextWords};
                            moveWordsBetweenLines(rightWithoutCurrentWordIn, prevNextWordsTemp, realDiff);
                            diff = rightWithoutCurrentWordIn[0];
                            prevNextWords = prevNextWordsTemp[0];
                        }
                    }
                } while (prevNextWords.size() > 0);
            }
        }
    }


    /**
     * Adjusts positions within one line. Each TextLine resets its spacing (isLeft) or is justified
     * by width, and the amount returned is added to totalShift; each word is moved left by the
     * total gathered from words before it when that exceeds 0.05, and each word after the painter
     * moves right by width. Example: words A, painter, C with no TextLines and width 20 leave A
     * and the painter in place and move C right by 20.
     */
    void moveWordsBetweenLines2(GenericList<AbstractTextPainter> wordsToShift, double width, boolean isLeft) {
        // Fewer than two words leave nothing to shift relative to each other, and a width under
        // 0.05 is treated as no change.
        if (wordsToShift.size() < 2 || MathHelper.abs(width) < 0.05) {
            return;
        }

        boolean currentWordFound = false;
        boolean nextWordsShift = false;
        double totalShift = 0;
        for (AbstractTextPainter word : wordsToShift) {
            double oldShift = totalShift;
            if (ObjectHelper.getType(word) == TypeHelper.typeOf(TextLine.class)) {
                if (isLeft) {
                    totalShift += ((TextLine) word).resetSpacing();
                } else {
                    totalShift += ((TextLine) word).justify(width);
                }
            }
            // oldShift excludes this word's own spacing change, so that change affects only the
            // words after it.
            if (MathHelper.abs(oldShift) > 0.05)
                word.moveTo(TypeHelper.convert(Double.valueOf(word.getX(0) - oldShift), 14),
                        TypeHelper.convert(Double.valueOf(word.getY(0)), 14), 1);
            if (word == this.currentWord) {
                currentWordFound = true;
            } else if (currentWordFound) {
                nextWordsShift = true;
            }
            if (nextWordsShift) {
                word.moveTo(TypeHelper.convert(Double.valueOf(word.getX(0) + width), 14),
                        TypeHelper.convert(Double.valueOf(word.getY(0)), 14), 1);
            }
        }
    }

    /**
     * Spreads width evenly over the space and tab characters of a line's words. The first pass
     * counts spaces, with the last word's text passed through trimEnd so only that shortened
     * length is scanned; the second pass moves each word right by the width already given to
     * earlier spaces and records spaceWidth for each unset space index of TextLine words. Example:
     * width 20 over two spaces gives 10 each, and a second word after one space in the first moves
     * right 10.
     */
    private static void distributeSpaces(GenericList<AbstractTextPainter> nextLineWords, double width) {
        if (width <= 0) return;
        double widthToShift = 0;
        int spaceCount = 0;
        AbstractTextPainter lastNextLineWord = nextLineWords.get_Item(nextLineWords.size() - 1);
        for (AbstractTextPainter nextLineWord : nextLineWords) {
            String spaceCheckText = nextLineWord.getTextState().getDisplayText();
            if (nextLineWord == lastNextLineWord) {
                spaceCheckText = StringHelper.trimEnd(nextLineWord.getTextState().getDisplayText(), new char[]{});
            }
            for (int i = 0; i < spaceCheckText.length(); i++) {
                // Characters are read from the untrimmed display text; only the loop length comes
                // from the trimmed copy.
                if (isSpaceChar(nextLineWord.getTextState().getDisplayText().charAt(i)))
                    spaceCount++;
            }
        }
        double spaceWidth = width / spaceCount;
        for (AbstractTextPainter nextLineWord : nextLineWords) {
            nextLineWord.moveTo(TypeHelper.convert(Double.valueOf(nextLineWord.getX(0) + widthToShift), 14),
                    TypeHelper.convert(Double.valueOf(nextLineWord.getY(0)), 14), 1);
            if (ObjectHelper.getType(nextLineWord) == TypeHelper.typeOf(TextLine.class)) {
                String textToCheck = nextLineWord.getTextState().getDisplayText();
                if (nextLineWord == lastNextLineWord) {
                    textToCheck = StringHelper.trimEnd(nextLineWord.getTextState().getDisplayText(), new char[]{});
                }
                for (int i = 0; i < textToCheck.length(); i++) {
                    if (isSpaceChar(nextLineWord.getTextState().getDisplayText().charAt(i))) {
                        // A space that already has a width keeps it and adds nothing to the shift
                        // of later words.
                        if (((TextLine) nextLineWord).getSpaceWidths().containsKey(i)) {
                            continue;
                        }
                        widthToShift += spaceWidth;
                        ((TextLine) nextLineWord).setSpaceWidth(i, spaceWidth);
                    }
                }
            }
        }
    }

    /**
     * Trades words across the end of a line: wordsAtLeft[0] is the line that ends, wordsAtRight[0]
     * the line after it. A negative realShift is how far the left line overruns and pushes
     * trailing words or word tails to the front of the right line; a positive one is free space
     * that pulls leading words or word heads up. At most one word is split per call. The result
     * sums moved widths, negative when pushing and positive when pulling, and shifts under 1 in
     * magnitude return 0 with nothing moved.
     */
    private double moveWordsBetweenLines(Object[] wordsAtLeft, Object[] wordsAtRight, double realShift) {
        if (MathHelper.abs(realShift) < 1) return 0;
        double realWidthAtLeft = 0;
        double remainingShift = realShift;
        double realWidthAtRight;
        double lineYAtRight;
        AbstractTextPainter lastWordAtLeft;
        AbstractTextPainter firstWordAtRight;

        // With an empty right line the moved words start a new line at the left line's first x,
        // one line spacing below its last word: y 700, font size 12, y scale 1 and spacing 1.2
        // give 685.6.
        firstWordAtRight = ((GenericList<AbstractTextPainter>) wordsAtRight[0]).size() != 0 ? ((GenericList<AbstractTextPainter>) wordsAtRight[0]).get_Item(0) : null;
        lastWordAtLeft = ((GenericList<AbstractTextPainter>) wordsAtLeft[0]).get_Item(((GenericList<AbstractTextPainter>) wordsAtLeft[0]).size() - 1);
        double positionOfLeftBorderAtLeft = lastWordAtLeft.getX(0) + lastWordAtLeft.measureWidth(false);
        double lastYOfLeft = lastWordAtLeft.getY(0);

        if (firstWordAtRight != null) {
            realWidthAtRight = firstWordAtRight.getX(0);
            lineYAtRight = firstWordAtRight.getY(0);
        } else {
            realWidthAtRight = ((GenericList<AbstractTextPainter>) wordsAtLeft[0]).get_Item(0).getX(0);
            lineYAtRight = lastWordAtLeft.getY(0) - lastWordAtLeft.getGraphicsState().getFontSize() * MathHelper.abs(lastWordAtLeft.getGraphicsState().getTextMatrix().getScaleY()) * this.textBlock.getOptions().getLineSpacing();
        }
        // The copies are edited and handed back through the arrays at the end, while the loops
        // below iterate the original lists unchanged.
        GenericList<AbstractTextPainter> tempWordsAtLeft = new GenericList<AbstractTextPainter>(((GenericList<AbstractTextPainter>) wordsAtLeft[0]));
        GenericList<AbstractTextPainter> tempWordsAtRight = new GenericList<AbstractTextPainter>(((GenericList<AbstractTextPainter>) wordsAtRight[0]));
        // diff is the target x: when pushing, where the left line must end (right end 520 with
        // shift -30 gives 490); when pulling, how far right-line content may reach (start 40 with
        // shift 60 gives 100).
        double diff = positionOfLeftBorderAtLeft + realShift;
        if (realShift > 0) {
            diff = realWidthAtRight + realShift;
        }

        //word cannot be placed to the line - don't even try to put it there
        if (diff < realWidthAtRight || diff > positionOfLeftBorderAtLeft) {
            return 0;
        }

        // wordTrims gives each left-line word either Integer.MAX_VALUE, meaning the whole word
        // moves down, or the index of the space where it is cut.
        if (realShift < 0) {
            Dictionary3<AbstractTextPainter, Integer> wordTrims = new Dictionary3<AbstractTextPainter, Integer>();
            boolean isWordAppeared = false;

            for (AbstractTextPainter word : (GenericList<AbstractTextPainter>) wordsAtLeft[0]) {
                if (this.pageInfo == null && TypeHelper.isInstance(word.getGraphicsState().getOwner(), Page2.class)) {
                    this.pageInfo = TypeHelper.castOrNull(word.getGraphicsState().getOwner(), Page2.class);
                }
                double wordBoundRight = word.getX(0);
                double wordBoundLeft = wordBoundRight + word.measureWidth(false);
                // A word moves whole when it begins at or past the target, has no leading space to
                // break at, or has its first space past the target. Otherwise the cut defaults to
                // the last space, and when the word runs past the target it becomes the last space
                // whose prefix ends before the target.
                if (wordBoundRight >= diff) {
                    wordTrims.addItem(word, Integer.MAX_VALUE);
                } else if (!startsWithSpace(word)) {
                    wordTrims.addItem(word, Integer.MAX_VALUE);
                } else {
                    String wordText = word.getTextState().getText();
                    if (wordBoundRight + word.measureRange(0, firstSpaceIndex(wordText), false) > diff) {
                        wordTrims.addItem(word, Integer.MAX_VALUE);
                    } else {

                        int k = lastSpaceIndex(wordText);
                        if (wordBoundLeft > diff) {
                            // charIndex advances once per loop step while i also skips the low
                            // half of a surrogate pair, so charIndex trails i by one for every
                            // pair passed; k stores i.
                            for (int i = 0, charIndex = 0; i < wordText.length(); i++, charIndex++) {
                                char c = wordText.charAt(i);
                                boolean isPair = Char.isHighSurrogate(wordText, i);
                                if (!isSpaceChar(c)) {
                                    if (isPair)
                                        i++;
                                    continue;
                                }
                                if (wordBoundRight + word.measureRange(0, charIndex, false) < diff) {
                                    k = i;
                                }
                                if (isPair)
                                    i++;
                            }
                        }
                        wordTrims.addItem(word, k);
                        isWordAppeared = true;
                    }
                }
            }
            // If every word was marked for a whole move, the line has no break point and nothing
            // is moved.
            if (!isWordAppeared) {
                return 0;
            }
            // Walks the left line from its end, peeling off whole words until a word cut at its
            // last character stops the walk or a cut word is split.
            for (int i = ((GenericList<AbstractTextPainter>) wordsAtLeft[0]).size() - 1; i >= 0; i--) {
                AbstractTextPainter word = ((GenericList<AbstractTextPainter>) wordsAtLeft[0]).get_Item(i);
                double wordWidth = word.measureWidth(false);
                int trim = word.getTextState().getText().length() - 1;
                int k = wordTrims.get_Item(word);
                // A cut at the last character means the word already ends with its break space, so
                // nothing more moves.
                if (k == trim)
                    break;
                if (k >= trim) {
                    // set current text to the next line
                    if (TypeHelper.isInstance(firstWordAtRight, CellTextLine.class) && !firstWordAtRight.isLastInLine() && !endsWithSpace(firstWordAtRight) && !containsTrailingSpace(word) && !isOverlappingWord(word, this.words)) {
                        word.setTextData(new ShapeData(StringHelper.concat(new String[]{word.getTextState().getText(), " "})));
                        wordWidth = word.measureWidth(false);
                    }

                    realWidthAtLeft -= wordWidth;
                    remainingShift += wordWidth;
                    // Each moved word is placed at the same start x, and the words already on the
                    // right line, including earlier moved ones, shift right by its width, so the
                    // peeled words keep their order.
                    word.moveTo(TypeHelper.convert(Double.valueOf(realWidthAtRight), 14),
                            TypeHelper.convert(Double.valueOf(lineYAtRight), 14), 1);
                    word.setMoved(true);
                    // Annotations follow the moved text unless the overflow mode of the left
                    // line's first word is KeepIntact.
                    if (((GenericList<AbstractTextPainter>) wordsAtLeft[0]).get_Item(0).getTextState2().getOverflowMode() != TextRenderOptions.OverflowMode.KeepIntact) {
                        updateAnnotations(word, ((GenericList<AbstractTextPainter>) wordsAtLeft[0]).get_Item(0));
                    }
                    firstWordAtRight = word;
                    for (AbstractTextPainter nextLineWord : tempWordsAtRight) {
                        nextLineWord.moveTo(TypeHelper.convert(Double.valueOf(nextLineWord.getX(0) + wordWidth), 14),
                                TypeHelper.convert(Double.valueOf(nextLineWord.getY(0)), 14), 1);
                    }
                    tempWordsAtLeft.removeAt(i);
                    tempWordsAtRight.insertItem(0, word);
                    continue;
                }
                // split the word at the last space that still fits
                AbstractTextPainter newTextPainter = null;

                // As used here split(0, k) leaves the head in word and returns the tail, which
                // moves down; a leading ' ' on the tail's display text is trimmed so the new line
                // does not start with a gap. EdgeSegment carries the original length so the
                // segments that referenced word are told of the split.
                int originalLength = word.getTextState().getText().length();
                AbstractTextPainter[] newTextPainterL = new AbstractTextPainter[]{newTextPainter};
                word.split(0, k, newTextPainterL);
                newTextPainter = newTextPainterL[0];
                if (newTextPainter.getTextState().getDisplayText().length() > 0 && newTextPainter.getTextState().getDisplayText().charAt(0) == ' ') {
                    String newText = StringHelper.trimStart(newTextPainter.getTextState().getDisplayText(), new char[]{' '});
                    newTextPainter.getTextState().setDisplayText(newText);
                }
                EdgeSegment b = new EdgeSegment(word, newTextPainter, originalLength);
                handleWordSplit(b);

                if (TypeHelper.isInstance(firstWordAtRight, CellTextLine.class) && !firstWordAtRight.isLastInLine() && !endsWithSpace(firstWordAtRight) && !containsTrailingSpace(newTextPainter)) {
                    newTextPainter.setTextData(new ShapeData(StringHelper.concat(new String[]{newTextPainter.getTextState().getText(), " "})));
                }
                // Pushing down logs a warning; the tail is placed at the front of the right line,
                // the rest of that line moves right by its width, and the walk stops.
                this.logMovedWord(newTextPainter, true);
                double realMove = newTextPainter.measureWidth(false);
                realWidthAtLeft -= realMove;
                newTextPainter.moveTo(TypeHelper.convert(Double.valueOf(realWidthAtRight), 14),
                        TypeHelper.convert(Double.valueOf(lineYAtRight), 14), 1);
                newTextPainter.setMoved(true);
                if (((GenericList<AbstractTextPainter>) wordsAtLeft[0]).get_Item(0).getTextState2().getOverflowMode() != TextRenderOptions.OverflowMode.KeepIntact) {
                    updateAnnotations(newTextPainter, ((GenericList<AbstractTextPainter>) wordsAtLeft[0]).get_Item(0));
                }
                firstWordAtRight = newTextPainter;
                AbstractTextPainter nextLineWord2;
                for (Iterator<AbstractTextPainter> iterator = tempWordsAtRight.iterator(); iterator.hasNext(); nextLineWord2.moveTo(TypeHelper.convert(Double.valueOf(nextLineWord2.getX(0) + realMove), 14), TypeHelper.convert(Double.valueOf(nextLineWord2.getY(0)), 14), 1)) {
                    nextLineWord2 = iterator.next();
                }
                tempWordsAtRight.insertItem(0, newTextPainter);
                break;
            }
            wordsAtLeft[0] = tempWordsAtLeft;
            wordsAtRight[0] = tempWordsAtRight;
            return realWidthAtLeft;
        } else {
            // Pulling first checks that some space in a right-line word lies before the target;
            // realWordTrims records such space positions keyed by x, keeping the first word per
            // position.
            Dictionary3<AbstractTextPainter, Integer> wordTrims = new Dictionary3<AbstractTextPainter, Integer>();
            Dictionary3<Double, AbstractTextPainter> realWordTrims = new Dictionary3<Double, AbstractTextPainter>();
            for (AbstractTextPainter word : (GenericList<AbstractTextPainter>) wordsAtRight[0]) {
                if (this.pageInfo == null && TypeHelper.isInstance(word.getGraphicsState().getOwner(), Page2.class)) {
                    this.pageInfo = TypeHelper.castOrNull(word.getGraphicsState().getOwner(), Page2.class);
                }
                double wordBoundRight = word.getX(0);
                if (wordBoundRight >= diff || !startsWithSpace(word)) continue;
                String wordText = word.getTextState().getText();
                for (int i = 0; i < wordText.length(); i++) {
                    char c = wordText.charAt(i);
                    if (!isSpaceChar(c)) continue;
                    double wordBoundLeft = wordBoundRight + word.measureRange(0, i, false);
                    if (wordBoundLeft > diff)
                        break;
                    if (wordBoundLeft < diff) {
                        if (!realWordTrims.containsKey(wordBoundLeft))
                            realWordTrims.addItem(Double.valueOf(wordBoundLeft), word);
                    }
                }
            }
            // No space before the target means no word head fits on the left line, so nothing
            // moves.
            if (realWordTrims.size() == 0) {
                return 0;
            }
            DictionaryEntry2<Double, AbstractTextPainter> leftTrim = new DictionaryEntry2<Double, AbstractTextPainter>(Double.valueOf(0.0), null);
            for (DictionaryEntry2<Double, AbstractTextPainter> entry : realWordTrims) {
                if (entry.getKey() > leftTrim.getKey())
                    entry.copyTo(leftTrim);
            }
            // Each right-line word gets Integer.MAX_VALUE when it ends by the target and moves
            // whole, -1 when it cannot be cut (no leading space, or its first space already past
            // the target), or the last space found before the first space that no longer fits.
            for (AbstractTextPainter word : (GenericList<AbstractTextPainter>) wordsAtRight[0]) {
                double wordBoundLeft;
                double wordBoundRight = word.getX(0);
                if ((wordBoundLeft = wordBoundRight + word.measureWidth(false)) <= diff) {
                    wordTrims.addItem(word, Integer.MAX_VALUE);
                } else if (!startsWithSpace(word)) {

                    wordTrims.addItem(word, -1);
                } else {
                    String wordText = word.getTextState().getText();
                    if (wordBoundRight + word.measureRange(0, firstSpaceIndex(wordText), false) > diff) {
                        wordTrims.addItem(word, -1);
                    } else {
                        int k = -1;
                        if (wordBoundLeft > diff) {
                            for (int i = 0; i < wordText.length(); i++) {
                                char c = wordText.charAt(i);
                                if (!isSpaceChar(c)) continue;
                                if (wordBoundRight + word.measureRange(0, i, false) < diff) {
                                    k = i;
                                    continue;
                                }
                                break;
                            }
                        }
                        wordTrims.addItem(word, k);
                    }
                }
            }
            // Walks the right line from its start, stopping at the first -1 or at a cut at the
            // last character. Whole words go to the end of the left line at its right end and y,
            // the rest of the right line shifts left by their width, and the left line's end is
            // updated so the next word lines up after it.
            for (int i = 0; i < ((GenericList<AbstractTextPainter>) wordsAtRight[0]).size(); ++i) {

                AbstractTextPainter word = ((GenericList<AbstractTextPainter>) wordsAtRight[0]).get_Item(i);
                double width = word.measureWidth(false);
                int len = word.getTextState().getText().length() - 1;
                int k = wordTrims.get_Item(word);
                if (k == -1 || k == len) break;
                if (k >= len) {
                    realWidthAtLeft += width;
                    word.moveTo(TypeHelper.convert(Double.valueOf(positionOfLeftBorderAtLeft), 14),
                            TypeHelper.convert(Double.valueOf(lastYOfLeft), 14), 1);
                    if (tempWordsAtRight.size() < 2)
                        tempWordsAtRight.clear();
                    else
                        tempWordsAtRight.removeAt(0);
                    tempWordsAtLeft.addItem(word);
                    for (AbstractTextPainter nextLineWord3 : tempWordsAtRight) {
                        nextLineWord3.moveTo(TypeHelper.convert(Double.valueOf(nextLineWord3.getX(0) - width), 14),
                                TypeHelper.convert(Double.valueOf(nextLineWord3.getY(0)), 14), 1);
                    }
                    lastWordAtLeft = word;
                    positionOfLeftBorderAtLeft = lastWordAtLeft.getX(0) + lastWordAtLeft.measureWidth(false);
                    lastYOfLeft = lastWordAtLeft.getY(0);
                    remainingShift -= width;
                    continue;
                }
                // split the word at the last space that still fits
                AbstractTextPainter newTextPainter = null;

                double moveProp = 0;
                int originalLength = word.getTextState().getText().length();
                AbstractTextPainter[] newTextPainterL = new AbstractTextPainter[]{newTextPainter};
                word.split(0, k, newTextPainterL);
                newTextPainter = newTextPainterL[0];
                EdgeSegment b = new EdgeSegment(word, newTextPainter, originalLength);
                handleWordSplit(b);

                double realMove = word.measureWidth(false);
                realWidthAtLeft += realMove;
                word.moveTo(TypeHelper.convert(Double.valueOf(positionOfLeftBorderAtLeft), 14)
                        + TypeHelper.convert(Double.valueOf(moveProp), 14),
                        TypeHelper.convert(Double.valueOf(lastYOfLeft), 14), 1);
                this.logMovedWord(word, false);
                tempWordsAtRight.removeAt(0);
                tempWordsAtLeft.addItem(word);
                tempWordsAtRight.insertItem(0, newTextPainter);
                for (AbstractTextPainter nextLineWord : tempWordsAtRight) {
                    nextLineWord.moveTo(TypeHelper.convert(Double.valueOf(nextLineWord.getX(0) - realMove), 14),
                            TypeHelper.convert(Double.valueOf(nextLineWord.getY(0)), 14), 1);
                }
                break;
            }
            wordsAtLeft[0] = tempWordsAtLeft;
            wordsAtRight[0] = tempWordsAtRight;
            return realWidthAtLeft;
        }
    }

    /**
     * Compares the given value, a line y as called from layoutLines, with the top edge of every
     * bound whose word is not in the list; a match within 0.3 returns true.
     */
    private boolean isNearBottomEdge(GenericList<AbstractTextPainter> words, double x) {
        for (DictionaryEntry2<AbstractTextPainter, Rectangle3> entry : this.wordBounds) {
            if (((GenericList<AbstractTextPainter>) words).containsItem(entry.getKey())) continue;
            if (!(MathHelper.abs(x - entry.getValue().getUpperRightY()) < 0.3)) continue;
            return true;
        }
        return false;
    }

    /**
     * Wraps the edited segment's characters into lines inside a free page area, splitting the
     * painter at each line end and moving the tail one line down. Width per character comes from
     * the segment's CharacterInfo bounds; a line is committed at word-break characters, and a
     * single word wider than the line is cut before the character that overflows. Returns false,
     * untouched, unless the painter stands alone or the flags equal IsFormFillingMode; otherwise
     * returns true.
     */
    private boolean splitWordToFit(AbstractTextPainter wordInfo) {
        double indentWordsRight = 0;
        double extraRightHeight = 0;
        if (this.textBlock.getOptions() != null) {
            indentWordsRight = this.textBlock.getOptions().getIndent();
            extraRightHeight = this.textBlock.getOptions().getOffsetX();
        }
        boolean isFormFilling = this.textBlock.getOptions() != null && this.textBlock.getOptions().getFlags() == TextOptions2.TextFlag.IsFormFillingMode;
        if (!(this.isSingleWordLine || isFormFilling)) {
            return false;
        }

        double currentWordWidth = wordInfo.measureWidth(false);
        double oldFontSize = wordInfo.getFontSize();
        // currentWordHeight is width times font size, an area figure that adjustRect compares with
        // rectangle areas: 200 wide at font size 10 needs 2000.
        double currentWordHeight = currentWordWidth * oldFontSize;
        double rectWithNewTextX = wordInfo.getX(0) + extraRightHeight;
        double rectWithNewTextY = wordInfo.getLineY(0, 0);

        // The free area starts at the painter's x plus the OffsetX option and reaches up to one
        // font size above its line.
        Rectangle3 rectWithNewText = this.findFreeRect(rectWithNewTextX, rectWithNewTextY, oldFontSize);
        rectWithNewText = this.adjustRect(rectWithNewText, currentWordHeight, oldFontSize);

        // In form filling the paragraph's width replaces the free area's width; the indent is
        // added in both cases.
        double widthLimit = ((isFormFilling) ? this.lineWidth2 : rectWithNewText.getWidth()) + indentWordsRight;

        double realHeight = rectWithNewText.getHeight();

        double newWrappedWordWidth = 0;
        double newWordWidth = 0;
        TextBuilder sb = new TextBuilder();
        TextBuilder newWord = new TextBuilder();
        String rawInputString = this.textBlock.getSegments().getSegment(1).getText();
        CharacterInfo[] inputCharacters = new CharacterInfo[this.textBlock.getSegments().getSegment(1).getCharacters().size()];
        this.textBlock.getSegments().getSegment(1).getCharacters().copyTo(inputCharacters, 0);
        boolean warningResized = false;
        // The raw text and the CharacterInfo array are indexed together, character by character.
        for (int i = 0; i < inputCharacters.length; i++) {
            char newCurrentChar = rawInputString.charAt(i);
            CharacterInfo currentCharInfo = inputCharacters[i];
            newWord.append(newCurrentChar);
            newWordWidth += currentCharInfo.getBounds().getWidth();
            if (i == 0) continue;
            // When it fits, a word-break character closes the pending word into sb; on overflow a
            // word-break character still closes it, so that character ends the current line.
            if (newWrappedWordWidth + newWordWidth <= widthLimit) {
                if (!ByteStringConverter.isWordBreak(newCurrentChar)) continue;
                sb.append(newWord.toString());
                newWrappedWordWidth += newWordWidth;

                newWord = new TextBuilder();
                newWordWidth = 0;
                continue;
            }
            if (ByteStringConverter.isWordBreak(newCurrentChar)) {
                sb.append(newWord.toString());
                newWrappedWordWidth += newWordWidth;

                newWord = new TextBuilder();
                newWordWidth = 0;
                continue;
            }

            // Nothing committed on this line means one word is wider than the line; it is cut
            // before the overflowing character, which starts the next piece.
            if (newWrappedWordWidth == 0) {
                newWord.remove(newWord.length() - 1, 1);
                newWordWidth -= currentCharInfo.getBounds().getWidth();
                sb.append(newWord.toString());
                newWrappedWordWidth += newWordWidth;

                newWord = new TextBuilder();
                newWord.append(newCurrentChar);
                newWordWidth = currentCharInfo.getBounds().getWidth();
            }
            // The painter is split after the committed text (sb.length() - 1), and the tail
            // becomes the painter for the next line at the area's x, one font size times line
            // spacing lower; the remaining height shrinks by the same step.
            int oldStringLength = wordInfo.getTextState().getText().length();
            AbstractTextPainter[] newTextPainterL = new AbstractTextPainter[]{null};
            wordInfo.split(0, sb.length() - 1, newTextPainterL);
            AbstractTextPainter newTextPainter = newTextPainterL[0];
            realHeight -= oldFontSize * this.textBlock.getOptions().getLineSpacing();
            // Once less than one font size of height remains, a ResizeStartMarker is inserted at
            // the tail's location, once per call, and a ResizeEndMarker is added if a split
            // happens at the last character.
            if (realHeight < oldFontSize && !warningResized) {
                newTextPainter.getContent().insert(newTextPainter.getLocation().getIndex(), AppearanceElement.create(new ResizeStartMarker()));
                warningResized = true;
            }

            newTextPainter.moveTo((float) rectWithNewTextX, (float) (wordInfo.getY(0) - oldFontSize * this.textBlock.getOptions().getLineSpacing()), 1);
            if (warningResized && i == inputCharacters.length - 1) {
                newTextPainter.getContent().insert(newTextPainter.getLocation().getIndex(), AppearanceElement.create(new ResizeEndMarker()));
            }
            EdgeSegment b = new EdgeSegment(wordInfo, newTextPainter, oldStringLength);
            this.handleWordSplit(b);
            wordInfo = newTextPainter;

            // The carried-over pending word keeps its width in newWordWidth, so the next line
            // starts with it already counted.
            sb = new TextBuilder();
            newWrappedWordWidth = 0;
        }
        return true;
    }

    /**
     * Builds a rectangle from rectX to the page's right edge and from the page bottom up to rectY
     * + height, then cuts it back for each overlapping word. When the gap between left edges is no
     * larger than the gap between tops, the bottom is raised to just under that word's top;
     * otherwise the right edge moves in to the word's left minus its height plus 1. The word at
     * the starting point, words starting more than 1 left of the area and words lying above it are
     * ignored.
     */
    private Rectangle3 findFreeRect(double rectX, double rectY, double height) {
        if (this.pageInfo == null)
            this.pageInfo = this.textBlock.getPage();

        Rectangle3 result = new Rectangle3(rectX, this.pageInfo.getPageRect().getLowerLeftY(), this.pageInfo.getPageRect().getUpperRightX(), rectY + height);
        for (Rectangle3 wordBound : this.wordBounds.getValues()) {
            if ((ByteStringConverter.nearlyEqual(wordBound.getLowerLeftX(), rectX, 1.0)
                    && ByteStringConverter.nearlyEqual(wordBound.getLowerLeftY(), rectY, 1.0))
                    || wordBound.getLowerLeftX() + 1 < result.getLowerLeftX()
                    || wordBound.getLowerLeftY() + 1 > result.getUpperRightY()) continue;
            if (!result.intersectsWith(wordBound)) continue;
            if (MathHelper.abs(result.getLowerLeftX() - wordBound.getLowerLeftX()) <= MathHelper.abs(result.getUpperRightY() - wordBound.getUpperRightY())) {
                result.setLowerLeftY(wordBound.getUpperRightY() - 1);
                continue;
            }
            result.setUpperRightX(wordBound.getLowerLeftX() - wordBound.getHeight() + 1);
        }
        return result;
    }

    /**
     * Shrinks a copy of the free rectangle toward the margins while its area stays above the
     * needed size; areas within 1.1 times the need come back unchanged. A right margin under 36 is
     * widened to 36; for a left edge at 72 or more within the page's first third the right edge
     * moves in 36 more; then, in that first third, a left margin larger than the right one moves
     * the right edge in by the difference; last, a bottom margin under 36 is raised to 36. Each
     * step is skipped if it would leave no more than the needed area.
     */
    private Rectangle3 adjustRect(Rectangle3 rect, double size, double charHeight) {
        double minDistToEdge = 72.0;
        Rectangle3 result = (Rectangle3) rect.deepClone();

        double currentCapacity;

        double resizeTill = currentCapacity = result.getWidth() * result.getHeight();

        // it's okay to resize by 1.1 times than needed
        if (currentCapacity <= size * 1.1) return result;

        double rectUpLimit = result.getLowerLeftX();
        double rectBottomLimit = this.pageInfo.getPageRect().getUpperRightX() - result.getUpperRightX();

        if (rectBottomLimit < minDistToEdge / 2) {
            // Example: page right 612 and area right 600 give a margin of 12, so 24 times the
            // area's height is subtracted and the right edge becomes 576 if more than the need
            // remains.
            double newCapacity = currentCapacity - (minDistToEdge / 2 - rectBottomLimit) * result.getHeight();
            if (newCapacity > size) {
                result.setUpperRightX(this.pageInfo.getPageRect().getUpperRightX() - (minDistToEdge / 2));
                currentCapacity = newCapacity;
            }
            if (rectUpLimit >= minDistToEdge && rectUpLimit < this.pageInfo.getPageRect().getLowerLeftX() + this.pageInfo.getPageRect().getWidth() / 3) {
                newCapacity = currentCapacity - (minDistToEdge / 2 - rectBottomLimit) * result.getHeight();
                if (newCapacity > size) {
                    result.setUpperRightX(result.getUpperRightX() - (minDistToEdge / 2));
                    currentCapacity = newCapacity;
                }
            }
        }

        rectBottomLimit = this.pageInfo.getPageRect().getUpperRightX() - result.getUpperRightX();
        // Balancing margins: a left margin of 100 and right margin of 36 move the right edge in by
        // 64.
        if (rectUpLimit > rectBottomLimit && rectUpLimit < this.pageInfo.getPageRect().getLowerLeftX() + this.pageInfo.getPageRect().getWidth() / 3) {
            double newCapacity = currentCapacity - (rectUpLimit - rectBottomLimit) * result.getHeight();
            if (newCapacity > size) {
                result.setUpperRightX(result.getUpperRightX() - (rectUpLimit - rectBottomLimit));
                currentCapacity = newCapacity;
            }
        }

        double rightBoundDelta = this.pageInfo.getPageRect().getUpperRightY() - result.getUpperRightY();
        double leftBoundDelta = result.getLowerLeftY() - this.pageInfo.getPageRect().getLowerLeftY();
        if (leftBoundDelta < minDistToEdge / 2) {
            double newCapacity = currentCapacity - (minDistToEdge / 2 - leftBoundDelta) * result.getWidth();
            if (newCapacity > size) {
                result.setLowerLeftY(this.pageInfo.getPageRect().getLowerLeftY() + minDistToEdge / 2);
                currentCapacity = newCapacity;
            }
        }
        return result;
    }

    /**
     * Detects a word that directly abuts another on the same line: bottoms equal within 0.5 and
     * the other's left edge within 0.2 font sizes of this word's right edge. Missing bounds or a
     * null or empty list give false, and the word itself is skipped.
     */
    private boolean isOverlappingWord(AbstractTextPainter wordInfo, GenericList<AbstractTextPainter> diffWords) {
        if (this.wordBounds == null || !this.wordBounds.containsKey(wordInfo) || diffWords == null || diffWords.size() == 0) {
            return false;
        }
        Rectangle3 wordRect = this.wordBounds.get_Item(wordInfo);
        for (AbstractTextPainter secondWord : diffWords) {
            if (secondWord == wordInfo) continue;
            if (!this.wordBounds.containsKey(secondWord)) continue;
            Rectangle3 secondRect = this.wordBounds.get_Item(secondWord);
            if (!ByteStringConverter.nearlyEqual(wordRect.getLowerLeftY(), secondRect.getLowerLeftY(), 0.5)) continue;
            if (!ByteStringConverter.nearlyEqual(wordRect.getUpperRightX(), secondRect.getLowerLeftX(), wordInfo.getGraphicsState().getFontSize() * 0.2))
                continue;
            return true;
        }
        return false;
    }

    /**
     * Records a warning on pageInfo naming the moved text and its position, formatted with the
     * invariant culture and N1, so X 123.456 prints as 123.5. The doubled brace yields a literal
     * '{' and argument 3 supplies the closing '}'.
     */
    private void logMovedWord(AbstractTextPainter wordInfo, boolean moveNext) {
        if (this.pageInfo == null) {
            return;
        }
        String logLine;
        if (moveNext) {
            logLine = "The word(s) \'{0}\' is(are) moved to the next line because text reached paragraph right border near {{X={1:N1}, Y={2:N1}{3}.";
        } else {
            logLine = "The word(s) \'{0}\' is(are) moved to previous line because it has free space near {{X={1:N1}, Y={2:N1}{3}.";
        }
        double X = wordInfo.getX(0);
        double Y = wordInfo.getLineY(0, 0);

        logLine = StringHelper.format(CultureInfo2.getInvariantCulture(), logLine, new Object[]{wordInfo.getTextState().getDisplayText(), TypeHelper.box(Double.valueOf(X)), TypeHelper.box(Double.valueOf(Y)), "}"});
        this.pageInfo.addWarning(logLine);
    }

    /**
     * Collects the words of the edited painter's block. Candidates are the painter's merged-line
     * words when that line has more than two, else all words of its content. Starting from the
     * painter's bounds widened to lineWidth, each pass adds every remaining candidate with the
     * same rotation (within 0.01) whose bounds meet a padded area around the words found so far,
     * until a pass adds nothing. The result is narrowed by selectWords unless a one-line search
     * finds more words through findLineWords.
     */
    private GenericList<AbstractTextPainter> collectWords(Paragraph textBlock, double lineWidth) {
        AbstractTextPainter currentWord = textBlock.getSegments().getSegment(1).getPainter();

        double bottomLimit = 0;
        if (currentWord.getGraphicsState() != null) {
            // bottomLimit holds the painter's rotation angle, not a coordinate; only words with
            // the same angle join the block, and it is passed on to findLineWords.
            bottomLimit = Matrix2.rotationAngle(Matrix2.fromInternalMatrix(currentWord.getGraphicsState().getMatrix()));
        }
        GenericList<AbstractTextPainter> result = new GenericList<AbstractTextPainter>();
        GenericList<AbstractTextPainter> mergeWords = (currentWord.getMergedLine() != null && currentWord.getMergedLine().getWords().size() > 2) ? currentWord.getMergedLine().getWords().getRange(0, currentWord.getMergedLine().getWords().size()) : currentWord.getContent().getWords();

        if (!mergeWords.containsItem(currentWord))
            mergeWords.addItem(currentWord);

        // upperMove is one line's height (font size times both y scales) and sets the padding;
        // e.g. font size 10 with unit scales pads the area by 6.5 on the left, bottom and top and
        // 6 on the right.
        double upperMove = currentWord.getGraphicsState().getFontSize() * currentWord.getGraphicsState().getTextMatrix().getScaleY() * currentWord.getGraphicsState().getTransform().getScaleY();
        boolean isFirstWord = true;
        this.wordBounds = buildWordBounds(mergeWords);
        if (this.useFixedLayout) {
            return mergeWords;
        }
        Rectangle3 searchArea = (Rectangle3) this.wordBounds.get_Item(currentWord).deepClone();
        searchArea.setUpperRightX(searchArea.getLowerLeftX() + lineWidth);

        // If the painter's origin lies in the area cached by an earlier call on this thread, that
        // larger area is reused.
        searchArea = getCachedOrSelf(searchArea);

        Rectangle3 galeaArea = new Rectangle3(searchArea.getLowerLeftX() - upperMove * 0.65, searchArea.getLowerLeftY() - upperMove * 0.65, searchArea.getUpperRightX() + upperMove * 0.6, searchArea.getUpperRightY() + upperMove * 0.65);
        Rectangle3 pageBounds = null;
        boolean foundPageBounds = false;
        // When the paragraph has a page, the smallest page region containing the search area later
        // clamps the padded area, keeping the search inside that region.
        if (textBlock.getPage() != null) {
            Rectangle3[] out = new Rectangle3[]{pageBounds};
            boolean f = findCachedBounds(textBlock.getPage(), searchArea, out);
            pageBounds = out[0];
            foundPageBounds = f;
        }

        result.addItem(currentWord);

        GenericList<AbstractTextPainter> wordsToSearch = new GenericList<AbstractTextPainter>(mergeWords);
        wordsToSearch.removeItem(currentWord);
        boolean withAdding = false;
        // Each pass loops over wordsToSearch while removals go to searchClone, so the list being
        // iterated is not modified.
        do {
            withAdding = false;
            GenericList<AbstractTextPainter> searchClone = new GenericList<AbstractTextPainter>(wordsToSearch);
            for (AbstractTextPainter word : wordsToSearch) {
                if (!ByteStringConverter.nearlyEqual(bottomLimit, Matrix2.rotationAngle(Matrix2.fromInternalMatrix(word.getGraphicsState().getMatrix())), 0.01)) continue;
                Rectangle3 wordRect = this.wordBounds.get_Item(word);
                if (!galeaArea.intersectsWith(wordRect)) continue;
                withAdding = true;
                searchClone.removeItem(word);
                result.addItem(word);
                // Single-space words and searches from a cached area are added without growing the
                // area; otherwise the area takes in the word's bounds and the padding becomes 0.62
                // of the line height on every side, where the first added word sets the height and
                // later ones can only lower it.
                if (" ".equals(word.getTextState().getText()) || getCachedBounds() != null)
                    continue;
                searchArea.setLowerLeftX(MathHelper.min(searchArea.getLowerLeftX(), wordRect.getLowerLeftX()));
                searchArea.setLowerLeftY(MathHelper.min(searchArea.getLowerLeftY(), wordRect.getLowerLeftY()));
                searchArea.setUpperRightX(MathHelper.max(searchArea.getUpperRightX(), wordRect.getUpperRightX()));
                searchArea.setUpperRightY(MathHelper.max(searchArea.getUpperRightY(), wordRect.getUpperRightY()));

                if (isFirstWord) {
                    isFirstWord = false;
                    upperMove = word.getGraphicsState().getFontSize() * word.getGraphicsState().getTextMatrix().getScaleY() * word.getGraphicsState().getTransform().getScaleY();
                } else {
                    upperMove = MathHelper.min(upperMove, word.getGraphicsState().getFontSize() * word.getGraphicsState().getTextMatrix().getScaleY() * word.getGraphicsState().getTransform().getScaleY());
                }
                galeaArea = new Rectangle3(searchArea.getLowerLeftX() - upperMove * 0.62, searchArea.getLowerLeftY() - upperMove * 0.62, searchArea.getUpperRightX() + upperMove * 0.62, searchArea.getUpperRightY() + upperMove * 0.62);

                if (foundPageBounds && pageBounds != null) {
                    galeaArea.setLowerLeftX(MathHelper.max(galeaArea.getLowerLeftX(), pageBounds.getLowerLeftX()));
                    galeaArea.setLowerLeftY(MathHelper.max(galeaArea.getLowerLeftY(), pageBounds.getLowerLeftY()));
                    galeaArea.setUpperRightX(MathHelper.min(galeaArea.getUpperRightX(), pageBounds.getUpperRightX()));
                    galeaArea.setUpperRightY(MathHelper.min(galeaArea.getUpperRightY(), pageBounds.getUpperRightY()));
                }
            }
            wordsToSearch = new GenericList<AbstractTextPainter>(searchClone);
        } while (withAdding);
        // Only a search that found no area cached on this thread stores its area for reuse.
        if (getCachedBounds() == null) {
            setCachedBounds(searchArea);
        }
        double textHeight = searchArea.getHeight();
        // An area about one line high (within 0.5) without a merged line is treated as a single
        // line, and the paragraph's own line lookup wins when it finds more words.
        if (MathHelper.abs(textHeight - upperMove) < 0.5 && currentWord.getMergedLine() == null) {
            GenericList<AbstractTextPainter> words4 = this.textBlock.findLineWords(this.wordBounds.get_Item(currentWord).getLowerLeftX(), this.wordBounds.get_Item(currentWord).getLowerLeftY(), bottomLimit);
            if (words4.size() > result.size()) return words4;
        }
        return selectWords(result, this.wordBounds);
    }

    /**
     * Bounds run from the painter's x and line y to x plus measured width and line y plus font
     * size times the text-matrix and transform y scales.
     */
    private static Dictionary3<AbstractTextPainter, Rectangle3> buildWordBounds(GenericList<AbstractTextPainter> mergeWords) {
        Dictionary3<AbstractTextPainter, Rectangle3> wordBounds = new Dictionary3<AbstractTextPainter, Rectangle3>();
        for (AbstractTextPainter mergeWord : mergeWords) {
            double y = mergeWord.getLineY(0, 0);
            double x = mergeWord.getX(0);
            double width = mergeWord.measureWidth(false);
            double height = mergeWord.getGraphicsState().getFontSize() * mergeWord.getGraphicsState().getTextMatrix().getScaleY() * mergeWord.getGraphicsState().getTransform().getScaleY();
            wordBounds.addItem(mergeWord, new Rectangle3(x, y, x + width, y + height));
        }
        return wordBounds;
    }

    /**
     * Returns the cached area when the given area's lower-left corner lies inside it (lower edges
     * inclusive, upper exclusive); a corner outside drops the cache and the given area is
     * returned.
     */
    private static Rectangle3 getCachedOrSelf(Rectangle3 pageBounds) {
        Rectangle3 result = pageBounds;

        if (getCachedBounds() != null) {
            if (pageBounds.getLowerLeftX() >= getCachedBounds().getLowerLeftX() && pageBounds.getLowerLeftX() < getCachedBounds().getUpperRightX() &&
                    pageBounds.getLowerLeftY() >= getCachedBounds().getLowerLeftY() && pageBounds.getLowerLeftY() < getCachedBounds().getUpperRightY()) {
                result = getCachedBounds();
            } else {
                setCachedBounds((Rectangle3) null);
            }
        }
        return result;
    }

    /**
     * Recollects regions when none are stored for the page or the thread last handled another page
     * number. Among regions that fully contain the search area the smallest by area is returned in
     * pageBounds[0] with true; e.g. containing areas of 5000 and 3000 yield the 3000 one, and of
     * equal areas the later wins. With no containing region the result is false.
     */
    private static boolean findCachedBounds(Page2 page, Rectangle3 searchArea, Rectangle3[] pageBounds) {
        boolean foundPageBounds = false;

        if (getBoundsFor(page) == null || getCachedPageIndex() != page.getPageNumber()) {
            setBoundsFor(page, new RegionCollector().collect(page));
            setCachedPageIndex(page.getPageNumber());
        }

        if (getBoundsFor(page).length > 0) {

            GenericList<Rectangle3> secondPassBounds = new GenericList<Rectangle3>();
            for (Rectangle3 area : getBoundsFor(page)) {

                if (area.containsRect(searchArea, 0)) {
                    pageBounds[0] = area;
                    secondPassBounds.addItem(area);
                }
            }
            double currentClosestArea = Double.MAX_VALUE;
            for (Rectangle3 area1 : secondPassBounds) {

                double figureArea = area1.getWidth() * area1.getHeight();
                if (figureArea > currentClosestArea) continue;
                currentClosestArea = figureArea;
                pageBounds[0] = area1;
                foundPageBounds = true;
            }
        }
        return foundPageBounds;
    }

    /**
     * Narrows the collected words to a run of baselines around the painter when the block has
     * indented lines. Baselines whose leftmost start lies more than distEmSpace right of the
     * block's leftmost start are indented; with fewer than two the words come back unchanged. The
     * walk goes from the highest baseline key down, notes when it passes the painter's line, and
     * stops at an indented baseline met after that when the next higher key was not indented.
     */
    private GenericList<AbstractTextPainter> selectWords(GenericList<AbstractTextPainter> words, Dictionary3<AbstractTextPainter, Rectangle3> wordBounds) {
        SortedDictionary2<Double, Double> piedra = groupByBaseline(words, wordBounds);
        SortedDictionary2<Double, Boolean> result = new SortedDictionary2<Double, Boolean>();
        int totalUpperCount = this.markOutliers(piedra, new Object[]{result});
        if (totalUpperCount < 2) {
            return words;
        }
        double lineOfText = this.currentWord.getLineY(0, 0);
        boolean foundsFlatTop = false;

        Double[] pathPoints = new Double[result.size()];
        result.getKeys().copyTo(pathPoints, 0);
        double pathStart = pathPoints[0];
        double downEdge = pathPoints[pathPoints.length - 1];

        // Example: keys 100 (indented), 112, 124 (painter) and 136 (indented): 136 sets downEdge
        // and pathStart, 124 marks the painter, 112 moves pathStart, and 100 stops the walk
        // because 112 was not indented, so words from 112 to 136 are kept.
        for (int i = result.size() - 1; i >= 0; i--) {
            double currentKey = pathPoints[i];
            boolean isRange = result.get_Item(currentKey);
            if (isRange && foundsFlatTop && !result.get_Item(pathPoints[i + 1]))
                break;
            if (MathHelper.abs(currentKey - lineOfText) < 0.5)
                foundsFlatTop = true;
            if (isRange)
                downEdge = currentKey;
            pathStart = currentKey;
        }
        // The upper end is raised to the painter's line when it lies below it.
        if (downEdge < lineOfText)
            downEdge = lineOfText;

        GenericList<AbstractTextPainter> result2 = selectWordsInRange(words, pathStart, downEdge);
        return removeDuplicateWords(result2);
    }

    /**
     * Keeps words whose line y lies within the inclusive range widened by 0.5 on both ends, which
     * covers the rounding of the baseline keys.
     */
    private static GenericList<AbstractTextPainter> selectWordsInRange(GenericList<AbstractTextPainter> words, double lower, double higher) {
        GenericList<AbstractTextPainter> result = new GenericList<AbstractTextPainter>();
        for (AbstractTextPainter word : words) {
            double y = word.getLineY(0, 0);
            if (y >= lower - 0.5 && y <= higher + 0.5) {
                result.addItem(word);
            }
        }
        return result;
    }

    // whitespace-only words with no other word on the same line are dropped
    private static GenericList<AbstractTextPainter> removeDuplicateWords(GenericList<AbstractTextPainter> words) {
        // isAllSpace also accepts empty display text, and two lines count as the same when their y
        // values are within 1.
        GenericList<AbstractTextPainter> result = new GenericList<AbstractTextPainter>(words);
        for (AbstractTextPainter word : words) {
            if (!isAllSpace(word.getTextState().getDisplayText())) continue;
            double y = word.getLineY(0, 0);
            boolean foundDuplicate = true;

            for (AbstractTextPainter word2 : words) {
                if (word2 == word) continue;
                if (ByteStringConverter.nearlyEqual(y, word2.getLineY(0, 0), 1.0)) {
                    foundDuplicate = false;
                    break;
                }
            }
            if (!foundDuplicate) continue;
            result.removeItem(word);
        }
        return result;
    }

    /**
     * Finds the smallest line start, then marks each baseline whose start exceeds it by more than
     * distEmSpace and returns how many were marked; the marks go into the sorted map in result[0].
     * distEmSpace is twice the scaled width of 130/1000 of the font size, e.g. scaleWidth(1.3) for
     * font size 10.
     */
    private int markOutliers(SortedDictionary2<Double, Double> piedra, Object[] result) {
        double minimalLeft = Double.MAX_VALUE;
        for (DictionaryEntry2<Double, Double> entry : piedra) {
            if (entry.getValue() >= minimalLeft)
                continue;
            minimalLeft = entry.getValue();
        }
        double distEmSpace = 2 * this.currentWord.scaleWidth(130.0 * this.currentWord.getGraphicsState().getFontSize() / 1000);
        int upperCount = 0;

        for (DictionaryEntry2<Double, Double> entry : piedra) {
            boolean upper = entry.getValue() > minimalLeft + distEmSpace;
            ((SortedDictionary2<Double, Boolean>) result[0]).addItem(entry.getKey(), Boolean.valueOf(upper));
            if (upper) {
                upperCount++;
            }
        }
        return upperCount;
    }

    /**
     * Keys are lower-left y rounded by MathHelper.round, values the smallest left x on that
     * baseline; whitespace-only words cannot lower an existing value but set it when first on
     * their baseline. Example: words at y 99.6 and 100.2 with x 40 and 30 share key 100 with value
     * 30.
     */
    private static SortedDictionary2<Double, Double> groupByBaseline(GenericList<AbstractTextPainter> words, Dictionary3<AbstractTextPainter, Rectangle3> wordBounds) {
        SortedDictionary2<Double, Double> result = new SortedDictionary2<Double, Double>();
        for (AbstractTextPainter word : words) {
            Rectangle3 bbox = wordBounds.get_Item(word);
            double baseLine = MathHelper.round(bbox.getLowerLeftY());
            double beginLine = bbox.getLowerLeftX();
            if (result.containsKey(baseLine)) {
                if (beginLine < result.get_Item(baseLine) && !isAllSpace(word.getTextState().getDisplayText())) {
                    result.set_Item(baseLine, beginLine);
                }
            } else {
                result.addItem(baseLine, beginLine);
            }
        }
        return result;
    }

    /**
     * An empty string counts as all whitespace, since the loop finds no other character.
     */
    private static boolean isAllSpace(String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!Char.isWhiteSpace(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Notifies every segment, across all paragraphs of the block, whose painter is the word that
     * was split; the segments are copied to an array first, so the loop runs over a fixed
     * snapshot.
     */
    private void handleWordSplit(EdgeSegment segment) {
        AbstractTextPainter originalWord = segment.getOriginalWord();
        for (Paragraph paragraph : this.textBlock.getParagraphs()) {
            TextSegment[] wordArray = new TextSegment[paragraph.getSegments().size()];
            paragraph.getSegments().copyTo(wordArray, 0);
            for (TextSegment word : wordArray) {
                if (word.getPainter() == null || word.getPainter() != originalWord)
                    continue;
                word.notifyBoundsChanged(segment);
            }
        }
    }

    /**
     * Only ' ' and '\t' count as spaces here and in the helpers below; other whitespace characters
     * do not.
     */
    private static boolean startsWithSpace(AbstractTextPainter word) {
        String text = word.getTextState().getText();
        return StringHelper.startsWith(text, " ") ||
                StringHelper.startsWith(text, "\t");
    }

    private static boolean endsWithSpace(AbstractTextPainter word) {
        String text = word.getTextState().getText();
        return StringHelper.endsWith(text, " ") ||
                StringHelper.endsWith(text, "\t");
    }

    /**
     * True when a space or tab appears anywhere in the text.
     */
    private static boolean containsTrailingSpace(AbstractTextPainter word) {
        String text = word.getTextState().getText();
        return StringHelper.contains(text, " ") ||
                StringHelper.contains(text, "\t");
    }

    private static boolean isSpaceChar(char space) {
        return space == ' ' || space == '\t';
    }

    /**
     * Smaller of the first space and first tab index, or -1 when the text has neither; e.g. "ab\tc
     * d" gives 2.
     */
    private static int firstSpaceIndex(String wordText) {
        int index2 = StringHelper.indexOf(wordText, '\t');
        int index1 = StringHelper.indexOf(wordText, ' ');
        if (index2 >= 0) {
            return index1 >= 0 ? MathHelper.min(index1, index2) : index2;
        }
        return index1;
    }

    /**
     * Larger of the last space and last tab index, -1 when neither occurs.
     */
    private static int lastSpaceIndex(String wordText) {
        return MathHelper.max(StringHelper.lastIndexOf(wordText, ' '), StringHelper.lastIndexOf(wordText, '\t'));
    }

    /**
     * For each path group in the old word's content, the path nearest the old word is updated for
     * the moved word. In Expand mode a rectangle operator clipped from the new word's measured
     * bounds is inserted before the path's first operation, which is then removed and replaced in
     * the path, keeping the operator order; a null clip leaves the path as it is. In Remove mode
     * the path is moved to the old word's owner.
     */
    private void updateAnnotations(AbstractTextPainter newWord, AbstractTextPainter oldWordInfo) {
        for (PathGroup group : oldWordInfo.getContent().getGroups()) {
            ShapePath path = group.findNearest(oldWordInfo);
            if (path != null) {
                if (oldWordInfo.getTextState2().getOverflowMode() == TextRenderOptions.OverflowMode.Expand) {
                    double[] buf = newWord.measure(0, newWord.getTextState().getText().length() - 1, false);
                    double[] newRect = path.clipToRect(new Rectangle3(buf[0], buf[1], buf[2], buf[3]));
                    if (newRect != null) {
                        RectangleOperator op = new RectangleOperator(newRect[0], newRect[1], newRect[2], newRect[3]);
                        GenericList<ContentStreamProcessor.OperationRef> containers = path.getAllItems();
                        ContentStreamProcessor.OperationRef newItem = oldWordInfo.getContent().addBefore(PdfFactory.wrapOperation(containers.get_Item(0)), op);
                        oldWordInfo.getContent().remove(containers.get_Item(0));
                        path.replaceFirst(newItem);
                    }
                } else if (oldWordInfo.getTextState2().getOverflowMode() == TextRenderOptions.OverflowMode.Remove) {
                    oldWordInfo.moveItemToOwner(path);
                }
            }
        }
    }

    /**
     * An empty list is skipped before prepareWords.
     */
    private static void finalizeWords(GenericList<AbstractTextPainter> wordsList) {
        if (wordsList.size() == 0)
            return;
        AbstractTextPainter.prepareWords(wordsList);
    }

    /**
     * Cuts from wrappedText[0] the longest prefix that fits usedWidth with the given font, returns
     * it and leaves the rest in wrappedText[0]. When FontResolver cannot resolve a character for
     * the font name, the fallback is applied before measuring. A break falls at the last space
     * before the overflow, consuming that space; if the overflowing character ends a word and
     * overshoots by less than 0.2 font sizes, it is kept and horizontal scaling squeezes the line.
     * With no usable space the result is empty and the text unchanged; text that fits entirely is
     * returned whole and wrappedText[0] becomes empty.
     */
    static String wrapText(double usedWidth, Font2 font, String[] wrappedText) {
        double newWordWidth = 0;
        double fontSize = (double) Math.abs(font.getFontSize());
        double dontThinkWeCanSplit = 0.2 * fontSize;
        TextBuilder peekedWord = new TextBuilder();
        int lastEndOfWordIndex = -1;
        for (int i = 0; i < wrappedText[0].length(); i++) {
            ResolvedFont[] resolvedFont = new ResolvedFont[]{null};
            boolean fontNotResolved = !FontResolver.tryResolve(Char.toCodePoint(wrappedText[0].charAt(i)), font.getFontName(), resolvedFont);
            if (fontNotResolved) {
                font.applyFallback(resolvedFont[0]);
            }
            newWordWidth += font.getCharWidth(Char.toCodePoint(wrappedText[0].charAt(i)));
            if (newWordWidth <= usedWidth) {
                peekedWord.append(wrappedText[0].charAt(i));
                if (wrappedText[0].charAt(i) == ' ') {
                    lastEndOfWordIndex = i;
                    continue;
                }
            } else {
                if (wrappedText[0].charAt(i) == ' ') {
                    wrappedText[0] = StringHelper.remove(wrappedText[0], 0, i + 1);
                    return peekedWord.toString();
                }
                // Example: font size 10 allows 2 of overshoot; usedWidth 100 and a running width
                // of 101, with a space or the end after this character, give scaling 100 * 100 /
                // 101, about 99.0.
                if (i != wrappedText[0].length() - 1 && wrappedText[0].charAt(i + 1) != ' ' || !(newWordWidth - usedWidth < dontThinkWeCanSplit)) {
                    // lastEndOfWordIndex must be above 0, so a space at the very start is no break
                    // point; peekedWord holds exactly the first i characters here, so removing
                    // from the space onwards leaves the text before it.
                    if (lastEndOfWordIndex > 0) {
                        peekedWord.remove(lastEndOfWordIndex, i - lastEndOfWordIndex);
                        wrappedText[0] = StringHelper.remove(wrappedText[0], 0, lastEndOfWordIndex + 1);
                        return peekedWord.toString();
                    }
                    return StringHelper.Empty;
                }
                peekedWord.append(wrappedText[0].charAt(i));
                font.setHorizontalScaling((float) (100 * usedWidth / newWordWidth));
                wrappedText[0] = StringHelper.remove(wrappedText[0], 0, i + 1);
                return peekedWord.toString();
            }
        }
        wrappedText[0] = StringHelper.Empty;
        return peekedWord.toString();
    }
}
