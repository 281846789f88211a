/*
 * Groups the text fragments of each table row into cells, takes cell borders from matching ruling
 * segments, then runs per-cell passes over a whole layout. buildCells walks a row's fragments left
 * to right and keeps one current cell. For each fragment it decides whether the fragment joins
 * that cell or opens a new one, through canMerge and its helper predicates, which mostly compare
 * gaps with the fragment's symbol width. recognizeCells, processTable, processEmptyCells and
 * normalizeWordText each iterate over every row of a Layout2. processTable reads the cells that
 * buildCells added, so it has work only after recognizeCells has run.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.common.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.common.Chars;
import com.belvovio.viewer.internal.c.a.pd.internal.common.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.common.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.SegmentFinder;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.FlowBox;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.pdf.internal.reflection.LineProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.NumberFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TimeLogger;

/**
 * Declares no fields; every working method is static and acts only on the page, row, cell or
 * layout passed to it.
 */
public class TableRecognizer extends BaseProcessor {
    /**
     * The options argument is ignored and initialize is not called here, unlike in the no-argument
     * constructor.
     */
    public TableRecognizer(EmptyOptions options) {

    }

    public TableRecognizer() {
        initialize(this);
    }

    /**
     * Called by the no-argument constructor; its body is empty, so construction performs no setup.
     */
    protected static void initialize(TableRecognizer tableRecognizer) {

    }

    /**
     * Checks whether the cell holds exactly one fragment that is a currency symbol.
     */
    public static boolean isSingleWord(CellStyle cell) {
        // The null check lets callers pass a fragment's parentCell directly; only a cell of
        // exactly one fragment qualifies, so a symbol and an amount sharing a cell fail.
        return cell != null && cell.fragments.count == 1 && NumberFormat2.isCurrencySymbol(cell.fragments.get(0).getText());
    }

    /**
     * Checks the fragment with canMerge against every fragment of the cell.
     */
    public static boolean isWithinBlock(TextFragment2 prev, CellStyle cell) {
        // Stops at the first fragment for which canMerge returns false; an empty cell yields true
        // because the loop body never runs.
        for (int i = 0; i < cell.fragments.count; i++) {
            TextFragment2 next = (TextFragment2) cell.fragments.get(i);
            if (!canMerge(prev, next)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks narrow, close fragments for a shared row or an aligned left margin.
     */
    public static boolean isMergeable(TextFragment2 prevFrag, TextFragment2 frag, double distance, boolean isClose) {
        // A fragment more than twice as wide as it is tall, for example width 30 against height 12
        // (30 > 24), blocks this rule unless it ends its line.
        if (frag.getWidth() > frag.getHeight() * 2 && !frag.isEndOfLine()) {
            return false;
        }
        if (prevFrag.getWidth() > prevFrag.getHeight() * 2 && !prevFrag.isEndOfLine()) {
            return false;
        }
        // isClose comes from canMerge and means a gap under 1.5 of prevFrag's symbol widths.
        if (!isClose) {
            return false;
        }
        // Since && binds tighter than ||, this reads as isSameRow or (gap below a quarter symbol
        // width and frag not above prevFrag); with symbol width 8 a gap of 1.5 is under 2 and
        // qualifies.
        if (!prevFrag.isFirstInRow() && (isSameRow(frag, prevFrag) || distance < prevFrag.getSymbolWidth() / 4.0 && !frag.isAbove(prevFrag))) {
            return true;
        }
        // Otherwise left margins within 3% suffice, unless frag's text is a bullet character and
        // prevFrag's paragraph already has text lines.
        if (Measure.isWithinPercent(frag.maxLeftMargin, prevFrag.maxLeftMargin, 3.0) && (!LineRecognizer.isBulletChar(frag.getText()) || prevFrag.getParagraph().getTextLineCount() <= 0)) {
            return true;
        }
        return false;

    }

    /**
     * Returns false when any rule keeps the two fragments together, true otherwise.
     */
    public static boolean canMerge(TextFragment2 prevFrag, TextFragment2 frag) {

        // All three thresholds scale with prevFrag's symbol width; with width 10, a gap of 12 is
        // close (under 15) and near (under 23), while a gap of 20 is only near.
        double distance = prevFrag.distanceTo(frag);
        boolean isClose = distance < prevFrag.getSymbolWidth() * 1.5;
        boolean isNear = distance < prevFrag.getSymbolWidth() * 2.3;

        // A previous fragment whose first letter is a closing bracket, comma or colon is always
        // kept with the next one.
        if (ValueConverter.matches(prevFrag.getFirstLetter(), ")") || ValueConverter.matches(prevFrag.getFirstLetter(), "]")
                || TextUtils.isComma(prevFrag.getFirstLetter())
                || ValueConverter.matches(prevFrag.getFirstLetter(), ":")) {
            return false;
        }

        // A leading period or a trailing comma keeps the pair together only when the gap is also
        // close.
        if (isClose) {
            if (TextUtils.isPeriod(prevFrag.getFirstLetter())) {
                return false;
            }
            if (TextUtils.isComma(frag.getLastLetter())) {
                return false;
            }
        }

        // A lone currency symbol in frag's cell stays with a preceding text that starts with a
        // sign.
        if (isSingleWord(frag.parentCell)) {
            if (NumberFormat2.startsWithSign(prevFrag.getText())) {
                return false;
            }
        }
        // isJoinable, isPairCandidate and isMergeable return true to keep the pair together, which
        // canMerge turns into false.
        if (isJoinable(prevFrag, frag, distance)) {
            return false;
        }

        if (isPairCandidate(prevFrag, frag, distance)) {
            return false;
        }

        if (isMergeable(prevFrag, frag, distance, isClose)) {
            return false;
        }
        // Fragments flagged as not part of a table always stay with the following fragment.
        if (prevFrag.getNotPartOfTable()) {
            return false;
        }
        // The larger symbol width of the two fragments drives the thresholds below.
        double symbolWidth = Math.max(prevFrag.getSymbolWidth(), frag.getSymbolWidth());
        // A gap equal to the width of frag's cell within 3% also keeps the pair together.
        if (Measure.isWithinPercent(frag.parentCell.getWidth(), distance, 3.0)) {
            return false;
        }
        // These two checks run only when prevFrag has a right neighbour and its paragraph reports
        // getLastTextLine as true.
        if ((prevFrag.fragmentOnRight != null) && prevFrag.getParagraph().getLastTextLine()) {
            // A gap repeating prevFrag's own gap to its right neighbour within 2%, no wider than
            // prevFrag and under three symbol widths, keeps the pair together.
            if (Measure.isWithinPercent(prevFrag.distanceTo(prevFrag.fragmentOnRight), distance, 2.0)
                    && distance <= prevFrag.getWidth() && distance < symbolWidth * 3.0) {
                return false;
            }
            // distant empty text parts check
            if (Measure.isWithinPercent(distance, prevFrag.getSymbolWidth(), 2.0)
                    && Measure.isWithinPercent(distance, prevFrag.maxLeftMargin, 40.0)
                    && Measure.isWithinPercent(distance, prevFrag.maxRightMargin, 40.0)) {
                return false;
            }
        }

        // The justified and sparse-text checks below apply only when prevFrag's paragraph is
        // single-line with fewer than two lines.
        if (prevFrag.getParagraph().isSingleLine() && prevFrag.getParagraph().getLineCount() < 2) {
            if (frag.getParagraph().isJustified() && frag.isBold() && isNear) {
                return false;
            }
            // This parses as justified, or (character density at most 0.3 and no top neighbour
            // ending left of frag's right edge); for example, 6 characters over length 25 give
            // 0.24.
            if (frag.getParagraph().isJustified() || frag.getParagraph().getCharCount() / (double) frag.getParagraph().getLength() <= 0.3
                    && (frag.fragmentOnTop == null || frag.fragmentOnTop.right >= frag.right)) {
                // The value -1 marks a missing right neighbour and always fails the rightGap >
                // symbolWidth / 3 test below.
                double rightGap = -1;
                if (prevFrag.fragmentOnRight != null) {
                    rightGap = prevFrag.distanceTo(prevFrag.fragmentOnRight);
                }

                double hOffset = 0;
                // A trailing space narrows the allowed gap by a quarter of frag's symbol width;
                // with symbol width 8 the limit drops from 8 to 6.
                if (frag.isEndsWithSpace()) {
                    hOffset = frag.getSymbolWidth() / 4.0;
                }
                if (distance < symbolWidth - hOffset) {
                    if (prevFrag.horizontalDistance(frag) > 1) {
                        // The empty branch leaves the decision to later checks when the right
                        // neighbour lies between a third and 2.2 symbol widths away, the gap
                        // exceeds a third of a symbol width, and the gap differs from rightGap by
                        // more than 25%.
                        if ((rightGap < symbolWidth * 2.2 && rightGap > symbolWidth / 3 && distance > symbolWidth / 3) && !Measure.isWithinPercent(distance, rightGap, 25.0)) {
                        } else {
                            // Heights within 50% of each other keep the pair together.
                            if (Measure.isWithinPercent(frag.getHeight(), prevFrag.getHeight(), 50.0)) {
                                return false;
                            }
                        }
                    }
                }
            }
        }

        // Close fragments that ScriptFormatter reports as a superscript pair are kept together.
        if (isClose && ScriptFormatter.isSuperScript(frag, prevFrag)) {
            return false;
        }

        // The fragments are passed in swapped order, so inside isContinuation frag must end in a
        // digit and prevFrag must carry the numeric prefix.
        if (isContinuation(frag, prevFrag, distance)) {
            return false;
        }
        // No rule applied, so the fragments may be separated.
        return true;
    }

    /**
     * Checks a number followed by a numeric prefix at a distance close to the symbol width.
     */
    public static boolean isContinuation(TextFragment2 prevFrag, TextFragment2 frag, double distance) {
        // The first argument must end in a digit, and the second must pass hasNumericPrefix with
        // no characters counted yet.
        if (!TextUtils.isNumber(prevFrag.getLastLetter())) {
            return false;
        }
        if (!hasNumericPrefix(frag, 0)) {
            return false;
        }

        // When both texts compare at -1 or below against "1", the stricter 20% tolerance between
        // symbol width and gap applies; otherwise the tolerance is 40%.
        if (Chars.compareTo(frag.getText(), "1", null) <= -1 && Chars.compareTo(prevFrag.getText(), "1", null) <= -1) {
            return Measure.isWithinPercent(Math.max(frag.getSymbolWidth(), prevFrag.getSymbolWidth()), distance, 20.0);
        } else {
            return Measure.isWithinPercent(Math.max(frag.getSymbolWidth(), prevFrag.getSymbolWidth()), distance, 40.0);
        }
    }

    /**
     * Checks the first characters of the fragment, continuing into the fragment on the right when it is close.
     */
    public static boolean hasNumericPrefix(TextFragment2 frag, int cnt) {
        // cnt is how many characters earlier fragments already supplied; at most four characters
        // are examined in total, so a call with cnt 2 checks at most 2 more.
        int numCnt = 4 - cnt;
        int length = frag.getText().length();
        if (length < numCnt) {
            numCnt = length;
        }
        for (int i = 0; i < numCnt; i++) {
            boolean isPeriod = TextUtils.isRepeated(ValueConverter.charToString(Chars.charAt(frag.getText(), i)));
            // Overall position 3 decides the result: it must fail isRepeated, while every earlier
            // position must pass it.
            if (i + cnt == 3) {
                return !isPeriod;
            }
            if (!isPeriod) {
                return false;
            }
        }
        // Reached when the text ran out before position 3; with cnt 0 and text length 2, a right
        // neighbour closer than a third of a symbol width continues the scan with cnt 2.
        if (length + cnt < 4) {
            if ((frag.fragmentOnRight != null) && frag.distanceTo(frag.fragmentOnRight) < frag.getSymbolWidth() / 3) {
                return hasNumericPrefix(frag.fragmentOnRight, cnt + length);
            }
            // With no close neighbour, three passing characters are still accepted, while fewer
            // are rejected.
            if (cnt + length < 3) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares only the maxRightMargin values of the two fragments, within 3%.
     */
    public static boolean isSameRow(TextFragment2 prevFrag, TextFragment2 frag) {
        return Measure.isWithinPercent(prevFrag.maxRightMargin, frag.maxRightMargin, 3.0);
    }

    /**
     * Checks whether the gaps between the fragments of the row are even and small enough.
     */
    public static boolean isValidRow(TableRow row) {

        // mainDist holds the largest gap seen and sameDistCount the number of gaps roughly equal
        // to it; spaceWidth and spaceCount add up the wider gaps plus the spaces inside fragments.
        double mainDist = 0;
        int sameDistCount = 0;
        double spaceWidth = 0;
        double symbolWidth = 0;
        int spaceCount = 0;

        TextFragment2 prevFrag = null;

        // A row that opens with a bullet and has further fragments is not treated as a valid row.
        if (LineRecognizer.isBulletChar(row.fragments.get(0).getText()) && row.fragments.count > 1) {
            return false;
        }

        // checking for the same distances and width to themselves
        for (int i = 0; i < row.fragments.count; i++) {
            TextFragment2 frag = (TextFragment2) row.fragments.get(i);
            if (prevFrag != null) {
                double cDist = frag.distanceTo(prevFrag);
                // A larger gap restarts the count at 1; gaps 5, 5, 9 end with mainDist 9 and
                // sameDistCount 1.
                if (Measure.approxEquals(cDist, mainDist, null)) {
                    sameDistCount++;
                } else if (cDist > mainDist) {
                    mainDist = cDist;
                    sameDistCount = 1;
                }

                symbolWidth = Math.max(symbolWidth, frag.getSymbolWidth());

                // A gap over a quarter of a symbol width counts as one space of the gap's own
                // width.
                if (cDist > frag.getSymbolWidth() / 4.0) {
                    spaceWidth += cDist;
                    spaceCount++;
                }

                // Each inner space of the fragment is costed at that fragment's symbol width.
                spaceCount += frag.whiteSpaceCount;
                spaceWidth += frag.whiteSpaceCount * frag.getSymbolWidth();

                // Every gap must stay under three times the larger symbol width, and even then the
                // row fails if frag's paragraph has text lines or prevFrag's has characters.
                if (frag.distanceTo(prevFrag) < Math.max(frag.getSymbolWidth(), prevFrag.getSymbolWidth()) * 3) {
                    if (frag.getParagraph().getTextLineCount() > 0 || prevFrag.getParagraph().getCharCount() > 0) {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            prevFrag = frag;
        }

        // The guard keeps the divisor positive; with spaceWidth 30, mainDist 9, sameDistCount 1
        // and spaceCount 4, the result is (30 - 9) / 3 * 2 = 14, which is not below 9, so this
        // check passes.
        if (spaceCount > sameDistCount
                && (spaceWidth - mainDist * sameDistCount) / (spaceCount - sameDistCount) * 2 < mainDist) {
            return false;
        }
        // A single-fragment row leaves both mainDist and symbolWidth at 0, so it fails this test
        // and returns false.
        if (mainDist < symbolWidth * 2) {
            return true;
        }
        return false;
    }

    /**
     * Checks for an evenly spaced "-" between its neighbours.
     */
    public static boolean isSeparatorLine(int wordIndex, TableRow row) {
        // The first and last positions lack a neighbour on one side and are rejected.
        if (wordIndex == 0 || wordIndex == row.fragments.count - 1) {
            return false;
        }
        TextFragment2 word = row.fragments.get(wordIndex);
        TextFragment2 prevWord = row.fragments.get(wordIndex - 1);
        TextFragment2 nextWord = row.fragments.get(wordIndex + 1);

        // The gaps on both sides must match within 5% and stay under three symbol widths.
        return Measure.isWithinPercent(word.distanceTo(prevWord), word.distanceTo(nextWord), 5.0)
                && word.distanceTo(prevWord) < word.getSymbolWidth() * 3
                && ValueConverter.matches(word.getText(), "-");
    }

    /**
     * Counts the close following fragments with the same text.
     */
    public static int countMatchingLines(String toCount, int index, TableRow row) {
        int counter = 0;

        // Starts after index and stops at the first fragment whose text differs or whose gap to
        // its predecessor reaches four symbol widths; the fragment at index is not counted.
        for (int i = index + 1; i < row.fragments.count; i++) {

            if (ValueConverter.matches(row.fragments.get(i).getText(), toCount)) {
                if (row.fragments.get(i - 1).distanceTo(row.fragments.get(i)) < row.fragments.get(i).getSymbolWidth() * 4) {
                    counter++;
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        return counter;
    }

    /**
     * Checks for a run of "." fragments around the given index.
     */
    public static boolean isDotsLine(int wordIndex, TableRow row) {
        // Like isSeparatorLine, a word needs a neighbour on both sides.
        if (wordIndex == 0 || wordIndex == row.fragments.count - 1) {
            return false;
        }
        TextFragment2 word = row.fragments.get(wordIndex);
        TextFragment2 prevWord = row.fragments.get(wordIndex - 1);
        TextFragment2 nextWord = row.fragments.get(wordIndex + 1);

        // Only a gap to the previous word under ten symbol widths is considered.
        if (word.distanceTo(prevWord) < word.getSymbolWidth() * 10) {
            // After a period, the word and the next word must be periods too; otherwise the word
            // and the next two words must each be exactly ".", with the index check guarding the
            // access two positions ahead.
            if (TextUtils.isPeriod(prevWord.getText())) {
                if ((word.distanceTo(prevWord) == word.distanceTo(prevWord)) && TextUtils.isPeriod(word.getText()) && TextUtils.isPeriod(nextWord.getText())) {
                    return true;
                }
            } else if (wordIndex < row.fragments.count - 2
                    && ValueConverter.matches(word.getText(), ".") && ValueConverter.matches(nextWord.getText(), ".")
                    && ValueConverter.matches(row.fragments.get(wordIndex + 2).getText(), ".")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the word stays in the cell: a close, bottom-aligned word next to a left-first cell of a multi-cell row.
     */
    public static boolean isSeparatedFrom(TextFragment2 word, CellStyle cell) {
        // All four conditions must hold; in buildCells a true result keeps the word in the current
        // cell.
        return cell.isLeftFirst() && cell.getRow().getCells().count > 1
                && !LineRecognizer.isSingleLetter(cell)
                && cell.distanceTo(word) < word.getSymbolWidth() * 3
                && Measure.approxEquals(cell.bottom, word.bottom, null);
    }

    /**
     * Splits the fragments of the row into cells and takes their borders from the matching segments.
     */
    public static void buildCells(Page2 page, TableRow row) {
        // The two pseudo-borders sit at the page's left edge (0) and right edge (pageWidth); their
        // top and bottom are filled in from the first and last fragments for segment matching.
        FlowBox prevBorder = new FlowBox();
        prevBorder.left = 0;
        prevBorder.right = 0;
        FlowBox nextBorder = new FlowBox();
        nextBorder.left = page.pageWidth;
        nextBorder.right = page.pageWidth;

        // wordIndex counts only the fragments actually processed, so a skipped placeholder does
        // not make the next fragment the first.
        int wordIndex = 0;
        // This empty cell becomes the row's first cell when the first kept fragment arrives.
        CellStyle prevCell = new CellStyle();

        // create cells of the row
        boolean canAttachDot = false;
        // canAttachDot carries a running dot or dash state from one fragment to the next; inTable
        // is computed once and keeps fragments without matching segments in the current cell.
        boolean inTable = isValidRow(row);

        for (int fragIndex = 0; fragIndex < row.fragments.count; fragIndex++) {
            TextFragment2 frag = (TextFragment2) row.fragments.get(fragIndex);

            // isEmptyPlaceholder may remove fragments from the row, so row.fragments.count is read
            // again on each iteration.
            if (isEmptyPlaceholder(row, frag, fragIndex)) {
                continue;
            }

            boolean newCell = true;
            boolean isFirst = wordIndex == 0;
            boolean isLast = fragIndex == row.fragments.count - 1;

            ObjectList matchingRects = null;

            // The first kept fragment goes into the existing cell, which collects its segments
            // against the left page-edge border.
            if (isFirst) {
                newCell = false;
                row.addCell(prevCell);
                prevBorder.top = frag.top;
                prevBorder.bottom = frag.bottom;
                matchingRects = prevCell.collectSegments(frag, prevBorder, row.parentLayout.segmentStyles);
            } else {

                TextFragment2 lastFrag = row.fragments.get(fragIndex - 1);
                // Segments matched between the previous fragment and this one are added to the
                // current cell below and give the new cell its left border.
                matchingRects = row.parentLayout.segmentStyles.matchSegments(lastFrag, frag, true);

                // check for image to merge
                if (frag.isImage || lastFrag.isImage || lastFrag.isPartOfImage || lastFrag.isEmulation) {
                    if (frag.verticalDistance(lastFrag) > 20) {
                        newCell = false;
                    }
                } else {
                    // check for segment collision
                    if (matchingRects.count > 0) {
                        prevCell.addSegment(SegmentFinder.findLeftmost(matchingRects));
                    } else {
                        // While a dot run is active each fragment joins the current cell, and
                        // isDotsLine decides whether the run continues.
                        if (canAttachDot) {
                            newCell = false;
                            canAttachDot = isDotsLine(fragIndex, row);
                        }

                        if (newCell) {
                            // In a valid row, fragments without segments stay together; otherwise
                            // isWithinBlock decides.
                            if (inTable) {
                                newCell = false;
                            } else {
                                newCell = isWithinBlock(frag, prevCell);
                            }

                            // A separator dash or a dot run joins the current cell and switches on
                            // the dot state for the following fragments.
                            if (isSeparatorLine(fragIndex, row) || isDotsLine(fragIndex, row)) {
                                newCell = false;
                                canAttachDot = true;
                            }
                        }

                        if (isSeparatedFrom(frag, prevCell)) {
                            newCell = false;
                        }

                        if (newCell) {
                            // Adjacent fragments join unless frag is an image or image part, or
                            // lastFrag is an emulation.
                            if (frag.isAdjacentTo(lastFrag) && !frag.isImage && !frag.isPartOfImage && !lastFrag.isEmulation) {
                                newCell = false;
                            }
                        }
                    }
                }
            }

            if (newCell) {
                // The rightmost matching segment becomes the new cell's left border, with its
                // "Left" and "color" values read by name.
                prevCell = new CellStyle();
                prevCell.addFragment(frag);

                if (matchingRects.count > 0) {
                    prevCell.borderLeft = new LineProperties();
                    Object rect = SegmentFinder.findRightmost(matchingRects);
                    prevCell.borderLeft.x = ValueConverter.getDouble(rect, "Left", true);
                    prevCell.borderLeft.color = ValueConverter.parseColor(ValueConverter.getValue(rect, "color", true));
                }

                // The cell at index - 2 becomes upperCell; the stored gap is the new cell's left
                // minus that cell's right, for example 120 - 100 = 20.
                int index = row.addCell(prevCell);
                prevCell.upperCell = (CellStyle) row.getCells().get(index - 2);
                prevCell.upperCell.setCellGap(prevCell.left - prevCell.upperCell.right);
                prevCell.upperCell.lowerCell = prevCell;
                prevCell.attachTo(prevCell.upperCell.getBottomEdge());

            } else {
                prevCell.addFragment(frag);
            }

            // On the last fragment the right page-edge border is matched; setOffset records the
            // distance from the cell's right edge to the leftmost matching segment, for example
            // 300 - 280 = 20.
            if (isLast) {
                nextBorder.top = frag.top;
                nextBorder.bottom = frag.bottom;
                // check right border
                Connector.connect(prevCell, nextBorder, row.parentLayout.segmentStyles, page.pageWidth);
                matchingRects = row.parentLayout.segmentStyles.matchSegments(frag, nextBorder, false);
                if (matchingRects.count > 0) {
                    prevCell.borderRight = new LineProperties();
                    Object rect = SegmentFinder.findLeftmost(matchingRects);
                    prevCell.borderRight.x = ValueConverter.getDouble(rect, "Left", true);
                    prevCell.borderRight.color = ValueConverter.parseColor(ValueConverter.getValue(rect, "color", true));

                    prevCell.setOffset(prevCell.borderRight.x - prevCell.right);
                }
            }

            // An emulation fragment's four borders replace any borders set on the cell above.
            if (frag.isEmulation) {
                copyGeometry(prevCell, frag);
            }
            wordIndex++;
        }
    }

    /**
     * Copies the four borders of the fragment to the cell.
     */
    public static void copyGeometry(CellStyle toCell, TextFragment2 fromRtl) {
        // These are reference assignments, so the cell and the fragment share the same border
        // objects.
        toCell.borderLeft = fromRtl.borderLeft;
        toCell.borderRight = fromRtl.borderRight;
        toCell.borderTop = fromRtl.borderTop;
        toCell.borderBottom = fromRtl.borderBottom;
    }

    /**
     * Each row is normalized before its cells are built, and the whole pass runs between the start
     * and stop timing calls.
     */
    public static void recognizeCells(Page2 page, Layout2 layout) {
        TimeLogger.startLogTime("---- Recognize Cells");
        for (int i = 0; i < layout.rows.count; i++) {
            TableRow row = (TableRow) layout.rows.get(i);
            row.normalizeRow();
            buildCells(page, row);
        }
        TimeLogger.stopLogTime();
    }

    /**
     * Drops long runs of "-" or "." and empties repeated-character fragments; returns true when the fragment is skipped.
     */
    public static boolean isEmptyPlaceholder(TableRow row, TextFragment2 word, int wordIndex) {
        if (ValueConverter.matches(word.getText(), "-") || ValueConverter.matches(word.getText(), ".")) {
            // A dash or dot followed by more than seven matching close fragments, such as a leader
            // of nine dashes, passes its index and count to removeRange.
            int count = countMatchingLines(word.getText(), wordIndex, row);
            if (count > 7) {
                row.fragments.removeRange(wordIndex, count);
                return true;
            }
        }
        // A repeated-character text is blanked in place and skipped, so the fragment stays in the
        // row with empty text.
        if (TextUtils.isRepeated(word.getText())) {
            word.setText("");
            return true;
        }
        return false;
    }

    /**
     * Checks for very close, horizontally overlapping fragments.
     */
    public static boolean isJoinable(TextFragment2 prevFrag, TextFragment2 frag, double distance) {
        // The gap limit is the larger of 0.73 symbol widths and a fixed 3.6; with symbol width 4
        // it is 3.6, and with width 10 it is 7.3.
        if ((distance < prevFrag.getSymbolWidth() * 0.73 || distance < 3.6) && prevFrag.horizontalDistance(frag) > 1) {
            if (prevFrag.isEndOfLine()) {
                return true;
            }
            // A narrow previous fragment, at most twice as wide as it is tall, joins.
            if (prevFrag.getWidth() <= prevFrag.getHeight() * 2) {
                return true;
            }
            // Otherwise frag must end its line and either sit in a justified paragraph or repeat
            // prevFrag's text.
            if (frag.isEndOfLine() && (frag.getParagraph().isJustified() || ValueConverter.matches(prevFrag.getText(), frag.getText()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs processLine on every row between the timing calls.
     */
    public static void processTable(Layout2 layout) {
        TimeLogger.startLogTime("---- Proccess Table ");
        for (int i = 0; i < layout.rows.count; i++) {
            TableRow row = (TableRow) layout.rows.get(i);
            processLine(row);
        }
        TimeLogger.stopLogTime();
    }

    /**
     * Processes each cell of the row and updates the row's maximum line count.
     */
    public static void processLine(TableRow row) {
        ObjectList cells = row.getCells();
        for (int i = 0; i < cells.count; i++) {
            CellStyle cell = (CellStyle) cells.get(i);
            processBlock(cell, row.parentLayout);
            // The row's existing maxLineCount takes part, so a value from an earlier pass carries
            // over.
            row.maxLineCount = Measure.max(row.maxLineCount, cell.lines.count);
        }
    }

    /**
     * Refreshes cell heights and updates the maximum line count from unmerged cells that do not end the row.
     */
    public static void updateLineHeights(TableRow row) {
        ObjectList cells = row.getCells();
        for (int i = 0; i < cells.count; i++) {
            CellStyle cell = (CellStyle) cells.get(i);
            refreshBlock(cell);

            // Merged cells and the row-ending cell still get their height refreshed, but their
            // line counts do not enter maxLineCount.
            if (!cell.isMerged && !cell.isRowEnd()) {
                row.maxLineCount = Measure.max(row.maxLineCount, cell.lines.count);
            }
        }
    }

    /**
     * Groups segments, marks underlines and connects the cell before measuring, so calcHeight sees
     * the result of those steps.
     */
    public static void processBlock(CellStyle cell, Layout2 layout) {
        SegmentGrouper.groupSegments(cell);
        UnderlineMarker.markUnderlines(cell, layout.segmentStyles);
        Connector.connect(layout, cell);
        double height = cell.calcHeight();
        cell.setHeight(height);
    }

    /**
     * Recomputes the height only, without the grouping, underline and connect steps of
     * processBlock.
     */
    public static void refreshBlock(CellStyle cell) {
        double height = cell.calcHeight();
        cell.setHeight(height);
    }

    /**
     * Connects every cell of every row to the layout, whether or not the cell holds fragments.
     */
    public static void processEmptyCells(Layout2 layout) {
        TimeLogger.startLogTime("---- proccess Empty Cells ");
        int rowCount = 0;
        for (int i = 0; i < layout.rows.count; i++) {
            TableRow row = (TableRow) layout.rows.get(i);
            rowCount++;

            ObjectList cells = row.getCells();
            for (int j = 0; j < cells.count; j++) {
                CellStyle cell = (CellStyle) cells.get(j);
                Connector.connect(layout, cell);
            }
        }
        TimeLogger.stopLogTime();
    }

    /**
     * Reorders the lines of right-to-left paragraphs and reverses the text of right-to-left fragments.
     */
    public static void normalizeWordText(Layout2 layout) {

        for (int i = 0; i < layout.rows.count; i++) {
            TableRow row = (TableRow) layout.rows.get(i);
            ObjectList cells = row.getCells();
            for (int j = 0; j < cells.count; j++) {
                CellStyle cell = (CellStyle) cells.get(j);
                for (int k = 0; k < cell.paragraphs.count; k++) {
                    Paragraph paragraph = (Paragraph) cell.paragraphs.get(k);
                    // Only paragraphs flagged hasRtl are changed; each of their lines first has
                    // its fragments replaced by getRTLFragments.
                    if (paragraph.hasRtl) {
                        for (int m = 0; m < paragraph.textLines.count; m++) {
                            TextFragment line = (TextFragment) paragraph.textLines.get(m);
                            line.fragments = line.getRTLFragments();
                            for (int n = 0; n < line.fragments.count; n++) {
                                TextFragment2 fragment = (TextFragment2) line.fragments.get(n);
                                // Only fragments flagged hasRtl have their text reversed; the
                                // others in the same line keep their character order.
                                if (fragment.hasRtl) {
                                    fragment.setText(TextUtils.reverse(fragment.getText()));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The pair check is evaluated but not used; the method always returns false.
     */
    public static boolean isPairCandidate(TextFragment2 toFrag, TextFragment2 fromFrag, double distance) {
        boolean isPair = (distance < 1) && toFrag.hasSameStyle(fromFrag)
                && (toFrag.getParagraph().isSingleLine() || toFrag.getParagraph().getTextLineCount() == toFrag.getParagraph().getCharCount())
                && toFrag.horizontalDistance(fromFrag) > 1;
        return false;
    }

    public static boolean isFarApart(TextFragment2 prevFrag, TextFragment2 frag, double distance) {

        // True only for a gap under 2 between same-style fragments, where frag's paragraph is
        // justified, prevFrag's is single-line and horizontalGap exceeds 70.
        if (distance < 2 && prevFrag.hasSameStyle(frag)
                && frag.getParagraph().isJustified() && prevFrag.getParagraph().isSingleLine()
                && prevFrag.horizontalGap(frag) > 70) {
            return true;
        }
        return false;
    }

    /**
     * Merges a fragment into its predecessor when isFarApart holds and removes it from the row.
     */
    public static void sortWordsByX(Page2 page, TableRow row) {
        TextFragment2 prevFrag = null;
        int wordIndex = 0;

        for (int i = 0; i < row.fragments.count; i++) {
            TextFragment2 frag = (TextFragment2) row.fragments.get(i);
            // prevFrag is taken at wordIndex - 1, which matches i - 1; isFarApart receives frag
            // first, so frag's paragraph must be single-line and prevFrag's justified.
            if (wordIndex > 0) {
                prevFrag = row.fragments.get(wordIndex - 1);
                double distance = frag.distanceTo(prevFrag);

                if (isFarApart(frag, prevFrag, distance)) {
                    // The fragment is merged into its predecessor and then removed from
                    // row.fragments.
                    frag.mergeFragmentTo(prevFrag);
                    row.fragments.remove(frag);
                }
            }
            wordIndex++;
        }
    }
}
