/*
 * Turns the rows of recognized table blocks into flowing paragraphs by deciding which rows and
 * text lines belong together. mergeRuns drives the work for one block. It walks the rows and lets
 * canMergeSegment flag single-column rows as paragraph parts and set their alignment. It folds a
 * row into the previous one when shouldMergeLines or evaluateSpacing agrees, and removes each
 * merged row from both the block and its page. It then runs layoutSegments on the remaining cells,
 * which groups each cell's text fragments into Paragraph objects and fills their spacing and
 * borders through applyOffsets. The isPartOfParagraph and nextRow flags written during the row
 * walk are read again by the layout step, so the walk must finish first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.core.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.core.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.core.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;
import com.belvovio.viewer.internal.c.a.pd.internal.util.SpacingResult;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.pdf.internal.reflection.HorizontalAlignment;

/**
 * Every operation is static, and initialize does nothing, so instances carry no state of their
 * own.
 */
public class TextLineLayout2 extends BaseProcessor {

    public TextLineLayout2(EmptyOptions context) {
    }

    public TextLineLayout2() {
        initialize(this);
    }

    protected static void initialize(TextLineLayout2 att) {
    }

    /**
     * Flags the only row of a one-row, one-cell block as a paragraph part. This happens when the
     * cell has no right border, or when that border's width plus 5 exceeds the right edge of the
     * page cell.
     */
    public static boolean markSingleSegmentLine(TableBlock block) {
        if (block.rows.size == 1 && block.rows.get(0).getCells().size == 1 &&
                (!block.getFirstRow().firstCell().hasRightBorder() ||
                        block.getFirstRow().firstCell().borderRight.width + 5 > block.parent.getPage().cell.right)) {
            block.getFirstRow().isPartOfParagraph = true;
            return true;
        }
        return false;
    }

    /**
     * Checks every table on the page without stopping early and reports whether at least one was
     * flagged.
     */
    public static boolean markSingleSegmentLines(Layout2 page1) {
        boolean updated = false;
        for (int i = 0; i < page1.tables.size; i++) {
            TableBlock block = page1.tables.get(i);
            if (markSingleSegmentLine(block)) {
                updated = true;
            }
        }
        return updated;
    }

    /**
     * Gives a three-way answer. False forbids merging the cell into previousRow, True allows it,
     * and Unknown means no overlapping cell with text decided it. A top border, inner horizontal
     * borders or an existing paragraph mark on the cell forbid merging at once.
     */
    public static SpacingResult evaluateSpacing(CellStyle cell, TableRow previousRow, TableBlock container) {
        if (cell.hasTopBorder() || cell.hasHorizontalInnerBorders() || cell.isParagraph()) {
            return SpacingResult.False;
        }

        // Cells are scanned left to right, so a bottom border on any previous cell reached before
        // an overlapping match also forbids the merge.
        for (int i = 0; i < previousRow.getCells().size; i++) {
            CellStyle previousCell = previousRow.getCells().get(i);
            if (previousCell.borderBottom != null) {
                return SpacingResult.False;
            }

            if (cell.overlapsHorizontally(previousCell) && cell.textFragments.size > 0 && previousCell.textFragments.size > 0) {
                // Here the previous cell's first fragment is tested against this cell's last
                // fragment, with checkValue true, so the comma rule does not need a wide line.
                if (shouldMergeLines(previousCell.getFirstFragment(), cell.getLastFragment(), container, true, false)) {
                    return SpacingResult.True;
                }
                // When either cell ends in a bottom line, a failed test is not final and the
                // remaining previous cells may still give True.
                if (previousCell.hasBottomLine() || cell.hasBottomLine()) {
                    continue;
                }
                return SpacingResult.False;
            }
        }
        return SpacingResult.Unknown;
    }

    /**
     * Merging removes the current row and keeps rowIndex unchanged, so the following row moves
     * into the same index and is tested next against the enlarged previousRow. isSegment records
     * whether the last processed row passed canMergeSegment, and the line test on first non-empty
     * cells is only tried between two such rows.
     */
    public static boolean mergeRuns(TableBlock block) {
        boolean isUpdate = false;
        Layout2 page1 = block.parent;
        boolean isSegment = true;

        TableRow previousRow = null;
        int rowIndex = 0;
        TableRow nextRow = null;

        while (rowIndex < block.rows.size) {
            TableRow row = block.rows.get(rowIndex);
            if (rowIndex < block.rows.size - 1) {
                nextRow = block.rows.get(rowIndex + 1);
            } else {
                nextRow = null;
            }

            // canMergeSegment has side effects even when its result is ignored: it may set
            // isPartOfParagraph on this and the next row and assign an alignment.
            if (canMergeSegment(row, isSegment, previousRow, nextRow, page1)) {
                if (previousRow != null && isSegment && shouldMergeLines(previousRow.getFirstNotEmptyCell().getFirstFragment(), row.getFirstNotEmptyCell().getLastFragment(), block, false, false)) {
                    row.mergeTo(previousRow, true);
                    TableRecognizer.updateLineHeights(previousRow);
                    page1.rows.remove(row);
                    block.rows.remove(row);
                    isUpdate = true;
                } else {
                    previousRow = row;
                    rowIndex++;
                }
                isSegment = true;
            } else {
                isSegment = false;
                if (previousRow != null) {
                    boolean canMergeLines = false;
                    // The per-cell answers combine so that any False wins at once, even after an
                    // earlier True. Unknown leaves the current decision alone, so a row of only
                    // Unknown cells is not merged.
                    for (int i = 0; i < row.getCells().size; i++) {
                        CellStyle cell = row.getCells().get(i);
                        SpacingResult result = evaluateSpacing(cell, previousRow, block);
                        if (result == SpacingResult.False) {
                            canMergeLines = false;
                            break;
                        } else if (result == SpacingResult.True) {
                            canMergeLines = true;
                        }
                    }

                    if (canMergeLines) {
                        row.mergeTo(previousRow, true);
                        TableRecognizer.updateLineHeights(previousRow);
                        block.rows.remove(row);
                        page1.rows.remove(row);
                        isUpdate = true;
                    } else {
                        previousRow = row;
                        rowIndex++;
                    }
                } else {
                    previousRow = row;
                    rowIndex++;
                }
            }

            // Once the walk reaches the end, the last kept row's nextRow link is cleared.
            // previousRow is set here because a row was either kept or merged into it.
            if (rowIndex == block.rows.size) {
                previousRow.nextRow = null;
            }
        }

        // With no text items on the page, the paragraph cell of a flagged row is taken at index 1
        // instead of 0.
        int noTextCellInd = 0;
        if (block.parent.getPage().textItems.isEmpty()) {
            noTextCellInd = 1;
        }

        int lineIndex = 0;

        for (int i = 0; i < block.rows.size; i++) {
            TableRow row = block.rows.get(i);
            if (row.isPartOfParagraph) {
                // A flagged row passes its spacingBefore to the paragraph cell and runs
                // processBlock only when that row has more cells than the paragraph cell's index
                // plus one. Only that one cell is then laid out.
                if (row.getCells().size > noTextCellInd + 1) {
                    row.getCells().get(noTextCellInd).spacingBefore = row.spacingBefore;
                    TableRecognizer.processBlock(row.getCells().get(noTextCellInd), page1);
                }
                if (row.getCells().size > noTextCellInd) {
                    layoutSegments(row.getCells().get(noTextCellInd), lineIndex, block);
                }
            } else {
                for (int j = 0; j < row.getCells().size; j++) {
                    CellStyle cell = row.getCells().get(j);
                    layoutSegments(cell, lineIndex, block);
                }
            }
            // lineIndex always equals i, the row's position in block.rows after merging, which
            // layoutSegments uses to find the next row.
            lineIndex++;
        }
        // The result reports only row merges, not flag or alignment changes made by
        // canMergeSegment.
        return isUpdate;
    }

    /**
     * Fills spacing and borders on a new paragraph. For a cell's first paragraph with a top
     * border, spacingBefore is the distance from the cell top to that border: border at 105 and
     * cell top at 100 give 5.
     */
    public static void applyOffsets(TextFragment previousLine, Paragraph lineData, CellStyle cell) {
        if (previousLine == null) {
            if (cell.hasTopBorder()) {
                lineData.spacingBefore = cell.borderTop.position - cell.top;
                // The border stays on the paragraph only when both this row and the row above are
                // paragraph parts. Otherwise the paragraph just records that the element before it
                // has a bottom border.
                if (!cell.getRow().isPartOfParagraph || cell.getRow().previousRow == null || !cell.getRow().previousRow.isPartOfParagraph) {
                    lineData.previousElementHasBorderBottom = true;
                } else {
                    lineData.borderTop = cell.borderTop;
                }
            }
        } else {
            // layoutSegments calls this before adding lineData to cell.paragraphs, so the cell's
            // existing paragraph gets its spacingAfter set to its bottom minus the new line's top.
            cell.getParagraph().spacingAfter = cell.getParagraph().bottom - lineData.top;
        }

        // The paragraphs.size check keeps getParagraph from running on a cell that has no
        // paragraph yet. The bottom border goes to the paragraph only when the next row is missing
        // or is also a paragraph part.
        if (cell.getRow().isPartOfParagraph && cell.hasBottomBorder() && cell.paragraphs.size > 0) {
            if (cell.getRow().nextRow == null || cell.getRow().nextRow != null && cell.getRow().nextRow.isPartOfParagraph) {
                cell.getParagraph().borderBottom = cell.borderBottom;
            }
        }
    }

    /**
     * Builds the cell's paragraphs in fragment order: each fragment either extends the current
     * paragraph or starts a new one. The spacing after the last paragraph is set at the end.
     */
    public static void layoutSegments(CellStyle cell, int rowIndex, TableBlock container) {
        TextFragment previousFragment = null;
        Layout2 page1 = container.parent;
        if (cell == null || cell.isHidden) {
            return;
        }
        for (int i = 0; i < cell.textFragments.size; i++) {
            TextFragment fragment = cell.textFragments.get(i);
            // A fragment that opens a list item always starts a new paragraph. Otherwise the full
            // line test runs with both checkValue and mergeTwoFragments enabled.
            if (previousFragment != null && !fragment.spacingFragments.get(0).isListItem() && shouldMergeLines(previousFragment, fragment, container, true, true)) {
                cell.getParagraph().addTextLine(fragment);
            } else {
                Paragraph paragraph = new Paragraph(fragment, cell);
                applyOffsets(previousFragment, paragraph, cell);
                cell.paragraphs.add(paragraph);
            }
            previousFragment = fragment;
        }

        // With a bottom border, spacingAfter is the paragraph bottom minus the border position:
        // 120 and 126 give -6.
        if (cell.borderBottom != null) {
            cell.getParagraph().spacingAfter = cell.getParagraph().bottom - cell.borderBottom.position;
        } else if (rowIndex + 1 < cell.getRow().parentContainer.rows.size) {
            if (!cell.hasHorizontalInnerBorders() && !cell.isParagraph()) {
                double spacing = cell.bottom;
                cell.getParagraph().spacingAfter = spacing - cell.getRow().parentContainer.rows.get(rowIndex + 1).top;
            }
        } else {
            // The last row of the container takes the container's bottom margin.
            cell.getParagraph().spacingAfter = cell.getRow().parentContainer.marginBottom;
        }
    }

    /**
     * Returns true only for text that changes under case mapping and equals its lower-case form.
     * "a" gives true, while "A" and "7" give false because "7" is the same in both cases.
     */
    public static boolean isLowerCase(String character) {
        if (!ValueConverter.areEqual(character.toLowerCase(), character.toUpperCase())) {
            return ValueConverter.areEqual(character, character.toLowerCase());
        } else {
            return false;
        }
    }

    /**
     * Mirror of isLowerCase: "A" gives true, while "a" and digits or punctuation give false.
     */
    public static boolean isUpperCase(String character) {
        if (!ValueConverter.areEqual(character.toLowerCase(), character.toUpperCase())) {
            return ValueConverter.areEqual(character, character.toUpperCase());
        } else {
            return false;
        }
    }

    /**
     * Decides whether line2 continues line1. Punctuation and case are tested first, then whether
     * line1 was broken only for lack of room, then indentation and edge alignment. The first rule
     * that fires decides the result.
     */
    public static boolean shouldMergeLines(TextFragment line1, TextFragment line2, TableBlock block, boolean checkValue, boolean mergeTwoFragments) {
        Layout2 page1 = block.parent;

        String previousLocal = line1.getLastLetter();
        String currentLocal = line2.getFirstLetter();
        // In the comma rule below, a line ending with a comma merges when line2 starts lower-case
        // or the height ratio exceeds 1.5, and checkValue waives the need for line1 to exceed 60%
        // of the page width.
        double wordWidth = line2.getFirstWordRectangle().getWidth();
        //если предыдущая строка заканчивается запятой, нужно объединить строки
        if (TextUtils.isComma(previousLocal) && currentLocal != null && (isLowerCase(currentLocal) || Math.abs(line2.getHeight() / line2.getHeightRatio(line1)) > 1.5) &&
                (checkValue || line1.getWidth() > block.parent.getWidth() * 0.6))
            return true;

        // A line ending in a period is never continued, whatever its geometry.
        if (TextUtils.isPeriod(previousLocal))
            return false;

        // Average width per unit of length of line1's last fragment, used as a character-width
        // estimate.
        double lastWordWidth = line1.getLastFragment().getWidth() / line1.getLastFragment().getLength();
        double leftOffset = line1.left - line2.left;

        // Estimates how wide line1 would have been had line2's first word fit on it, plus three
        // characters of slack. For example, widths 300 and 40, offset 0 and char width 6 give 358.
        double remainingWidth = line1.getWidth() + leftOffset + wordWidth + lastWordWidth * 3;

        double whiteSpace = Math.max(lastWordWidth, line1.maxWhiteSpaceWidth);
        // With a cell 400 wide, 358 is smaller, so the word would have fit and the break was
        // deliberate. The lines are then not merged.
        if (remainingWidth < line2.parentCell.getWidth())
            return false;
        //разных столбцов или вертикальные границы
        if (line1.parentCell.hasVerticalBorders() && (page1.left - line1.right > wordWidth + 10 || line1.getWidth() < page1.getWidth() / (2 * block.textColumnCount))) {
            return false;
        }
        // Lines shorter than six letters are never continued by the geometric rules below.
        if (line1.letterCount < 6) {
            return false;
        }

        // On a page 600 wide these limits are 30 and 60, so a first line indented 40 to the right
        // of line2 counts as a paragraph indent.
        double minLeft = page1.getWidth() / 20;
        double maxRight = page1.getWidth() / 10;

        if (remainingWidth > line2.getWidth() && leftOffset >= minLeft && leftOffset < maxRight && line1.parentCell.hasVerticalBorders())
            return true;

        // Flush-left lines in bordered cells merge when line1 fills over 80% of a column's share
        // of the page width and the two lines overlap or sit less than half of line2's height
        // apart.
        if (remainingWidth > line2.getWidth() && Measure.approxEquals(leftOffset, 0, whiteSpace) && line2.parentCell.hasVerticalBorders() && line1.parentCell.hasVerticalBorders() &&
                line1.getWidth() > page1.getWidth() * 0.8 / block.textColumnCount && line1.bottom - line2.top < line2.getHeight() / 2) {
            return true;
        }

        // The alignment tolerance is 1% of the narrower line: widths 200 and 300 allow a
        // difference of 2.
        double minDelta = Math.min(line2.getWidth(), line1.getWidth()) * 0.01;
        boolean valueOne = Measure.approxEquals(line2.left, line1.left, minDelta);
        boolean valueTwo = Measure.approxEquals(line2.right, line1.right, minDelta);
        boolean valueThree = Measure.approxEquals(line2.getCenterX(), line1.getCenterX(), minDelta);

        // Only the per-cell layout enables this rule, which needs the lines to be vertically
        // close. Matching left and right edges merge at once.
        if (mergeTwoFragments && line1.bottom - line2.top < line2.getHeight() / 2) {
            if (valueOne && valueTwo)
                return true;
            // newSpace is one and a half average letter widths of line1, the tolerance for
            // treating the two widths as equal.
            double newSpace = line1.getWidth() / line1.letterCount * 1.5;
            if (line1.getWidth() > line2.getWidth() || Measure.approxEquals(line1.getWidth(), line2.getWidth(), newSpace)) {
                if (valueOne && line2.parentCell.isStartANewTable)
                    return true;
                if (valueTwo && line2.parentCell.isEndOfRow)
                    return true;
            }
        }
        // Lines sharing no edge or center and holding no list item do not merge unless line1 sits
        // above its cell bottom.
        if (!valueOne && !valueTwo && !valueThree && !line2.isListItem() && !line1.isListItem() && !isRaised(line1))
            return false;
        // As a last resort, a lower-case start of a non-list line2 marks a continuation.
        if (currentLocal != null && isLowerCase(currentLocal) && !line2.isListItem()) {
            return true;
        }
        return false;
    }

    /**
     * True when the cell bottom lies more than 2 units beyond the line's bottom.
     */
    public static boolean isRaised(TextFragment line1) {
        return line1.getParentCell().bottom > line1.bottom + 2;
    }

    /**
     * Considers only rows with one non-empty column. It returns true when it newly flags this row,
     * or when a next row exists. In the latter case the next row is also flagged if it has one
     * non-empty column outside the region.
     */
    public static boolean canMergeSegment(TableRow row, boolean compareCurrentRow, TableRow previousRow, TableRow nextRow, Layout2 page1) {
        boolean isUpdate = false;
        if (row.getNotEmptyColumnsCount() == 1) {
            CellStyle c = row.getFirstNotEmptyCell();
            if (c.hasHorizontalInnerBorders() && (c.getHorizontalBorders().hasTop || c.getHorizontalBorders().hasBottom)) {
                return false;
            }
            if (isInsideRegion(row, page1)) {
                return false;
            }
            if (previousRow != null && hasOverlappingRun(previousRow, row)) {
                return false;
            }
            if (nextRow != null && hasOverlappingRun(nextRow, row)) {
                return false;
            }
            // An indented cell starting past one third of the sum of the page's left and width is
            // treated as separate text.
            if (isIndented(c) && c.left > (page1.left + page1.getWidth()) / 3) {
                return false;
            }
            if (c.previousCell != null && c.previousCell.parentRow != null && c.left > c.previousCell.parentRow.right) {
                return false;
            }
            if (compareCurrentRow && !row.isPartOfParagraph && !isInsideRegion(row, page1)) {
                isUpdate = true;
                row.isPartOfParagraph = true;
            } else if (nextRow != null) {
                // isUpdate becomes true here even when neither row is flagged.
                if (nextRow.getNotEmptyColumnsCount() == 1 && !isInsideRegion(nextRow, page1)) {
                    nextRow.isPartOfParagraph = true;
                    row.isPartOfParagraph = true;
                }
                isUpdate = true;
            }

            // Alignment is set only for rows that this call accepts.
            if (isUpdate) {
                setAlignment(page1, row);
            }
        }
        return isUpdate;
    }

    /**
     * Counts as indented only when the previous cell has a text row with row data and this cell
     * starts more than 1 unit to its right.
     */
    public static boolean isIndented(CellStyle currentCell) {
        if (currentCell.previousCell != null && currentCell.previousCell.getTextRow() != null && currentCell.previousCell.getTextRow().rowData != null) {
            return currentCell.left > currentCell.previousCell.left + 1;
        }
        return false;
    }

    /**
     * pageHeight serves as the full horizontal extent and each margin is capped at 90. With
     * pageHeight 800, left 50 and right 760, effectiveLeft is 50, effectiveRight is 40 and
     * newWidth is 710.
     */
    public static void setAlignment(Layout2 page1, TableRow currentRow) {
        double effectiveLeft = Math.min(90, (page1.left));
        double effectiveRight = Math.min(90, (page1.getPage().pageHeight - page1.right));
        double newWidth = page1.getPage().pageHeight - effectiveLeft - effectiveRight;
        // With those numbers, centering needs left above 121, right below 689 and the center
        // between 341.1 and 468.9. A centered row failing the line-count test gets no alignment
        // and skips the other branches.
        if (currentRow.left > effectiveLeft + newWidth * 0.1 && currentRow.right < page1.getPage().pageHeight - effectiveRight - newWidth * 0.1 &&
                currentRow.getCenterX() > effectiveLeft + newWidth * 0.41 && currentRow.getCenterX() < effectiveLeft + newWidth * 0.59) {
            if (currentRow.firstCell().getLineInfo().getLineCount() < currentRow.firstCell().getLineInfo().getLineSpan() * 2 || currentRow.firstCell().getLineInfo().isSingleLine())
                currentRow.firstCell().alignment = HorizontalAlignment.Center;
        } else if (currentRow.left > effectiveLeft + newWidth * 0.2 && currentRow.right > page1.getPage().pageHeight - effectiveRight - newWidth * 0.1) {
            // Right alignment needs left above 192 and right beyond 689 in the same example.
            currentRow.firstCell().alignment = HorizontalAlignment.Right;
        } else if (GradientStopComparator.isJustified(currentRow.firstCell(), page1)) {
            currentRow.firstCell().alignment = HorizontalAlignment.Justify;
        }
    }
    /**
     * Exactly one column makes the block count as a single item.
     */
    public static boolean hasSingleItem(TableBlock block) {
        return block.columns.size == 1;
    }
    /**
     * Overwrites every table's isParagraph flag, so tables with several columns are reset to
     * false.
     */
    public static void updateSingleFlags(Layout2 page1) {
        for (int i = 0; i < page1.tables.size; i++) {
            TableBlock table = page1.tables.get(i);
            table.isParagraph = hasSingleItem(table);
        }
    }

    /**
     * Looks for a previous-row cell that begins the horizontal overlap with the current row's
     * first cell, meaning its left neighbour does not overlap. Scanning starts at index 1 so index
     * i - 1 always exists, and rows with fewer than two cells return false.
     */
    public static boolean hasOverlappingRun(TableRow previousRow, TableRow currentRow) {
        CellStyle currentCell = currentRow.firstCell();
        for (int i = 1, cellCount = previousRow.getCells().size; i < cellCount; i++) {
            if (previousRow.getCells().get(i).overlapsHorizontally(currentCell) && !previousRow.getCells().get(i - 1).overlapsHorizontally(currentCell) && (previousRow.getCells().get(i).isIntersectByY(currentCell) || previousRow.getCells().get(i).isIntersectByX(currentCell) || previousRow.getCells().get(i).isCenterAligned(currentCell))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rows outside the region checker's span for the page's horizontal bounds are never inside.
     */
    public static boolean isInsideRegion(TableRow currentRow, Layout2 page)
    {
        if (!page.regionChecker.contains(page.left, page.right, currentRow.top, currentRow.bottom)) {
            return false;
        }
        // borderBottom is read only after both borders are known to exist. A row missing either
        // border counts as inside, as does one whose bottom border coincides with the next row's
        // top border.
        if ((!(currentRow.hasBottomBorder() && currentRow.hasTopBorder())) || (currentRow.nextRow != null && (currentRow.nextRow.hasTopBorder() && currentRow.nextRow.borderTop.position == currentRow.borderBottom.position))) {
            return true;
        }
        return false;
    }
}
