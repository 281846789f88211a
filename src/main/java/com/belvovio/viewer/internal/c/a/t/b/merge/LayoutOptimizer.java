/*
 * Reshapes a TextLayoutBuilder's placed items in place through static passes: regrouping through
 * TextGrouper at a chosen scale, appending PageLayoutEngine results before combining, and a refine
 * pass. The refine pass, depending on the render options, aligns columns, repeats linked and
 * connected shape merges, breaks loose two-row groups apart, wraps bare items into one-item
 * TextLineGroups and moves matching single-row words into a following group. Items taken out
 * during a scan are marked with LineCursor.setSpacer, and their replacements are gathered in a
 * separate builder that is appended with addChildren once the scan ends. findNextLine and
 * findNextWord share their row and cell position with the caller through one-element int arrays.
 */
package com.belvovio.viewer.internal.c.a.t.b.merge;

import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;
import com.belvovio.viewer.internal.c.a.t.b.layout3.ItemList;
import com.belvovio.viewer.internal.c.a.t.b.layout3.LineCursor;
import com.belvovio.viewer.internal.c.a.t.b.layout3.PageElement2;
import com.belvovio.viewer.internal.c.a.t.b.layout3.PlacementLine;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SweepItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLayoutBuilder;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLine;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLineGroup;
import com.belvovio.viewer.internal.page.RenderContext2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Provides text layout group optimization methods.
 */
public class LayoutOptimizer 
{
    /**
     * Regroups the layout with the current render scale.
     */
    public static void smoothBlock(TextLayoutBuilder tf) 
    {
        // The scale is read from the process-wide RenderContext2 singleton, so the result depends
        // on the current render state.
        TextGrouper.regroupScaled(tf, RenderContext2.getInstance().getScale());
    }

    /**
     * Regroups the layout with its own weight sum.
     */
    public static void normalizeLayout(TextLayoutBuilder tf) 
    {
        if (tf == null) return;
        // The builder's own weight sum, cast to float, serves as the scale.
        TextGrouper.regroupScaled(tf, (float)tf.getWeightSum());
    }

    /**
     * Adds the result elements of the page layout engine and combines the layout.
     */
    public static void finalizeLayout(TextLayoutBuilder tf) 
    {
        // The engine is built over the same builder, and its results are appended before
        // combineLayout so the combine step sees them.
        tf.addChildren(new PageLayoutEngine(tf).getResultElements());

        ElementGrouper.combineLayout(tf);
    }

    /**
     * Aligns, merges and prunes the layout lines according to the render options.
     */
    public static void refineLayout(TextLayoutBuilder tf)
    {
        if (RenderContext2.getInstance().getOptions().isAdaptive())
        {
            alignColumns(tf);

            // mergeAllLinked runs inside the loop condition, so pruneEmpty follows only a round
            // that merged; with a limit of 3 and merge results true, true, false, pruning runs
            // twice.
            for (int m = 0; m < ShapeMerger.getLimit() && ShapeMerger.mergeAllLinked(tf); m++)
            {
                tf.pruneEmpty();
            }
        }

        // wrapUnpositioned runs after pruneShortLines, so anything that pass adds to the builder
        // is wrapped as well.
        pruneShortLines(tf);
        wrapUnpositioned(tf);

        if (RenderContext2.getInstance().getOptions().isAdaptive())
        {
            // Both flags start true so the first round runs; rounds continue while either merge
            // reports a change, up to ShapeMerger.getLimit(), and each round calls mergeConnected
            // before mergeAllLinked.
            boolean mergedO = true, mergedC = true;
            for (int m = 0; m < ShapeMerger.getLimit() && (mergedO | mergedC) ; m++)
            {
                mergedC = ShapeMerger.mergeConnected(tf);
                mergedO = ShapeMerger.mergeAllLinked(tf);
            }
        }

        // Labels are attached only in mode 0 with zero passes and the legacy option off.
        if (RenderContext2.getInstance().getOptions().getMode() == 0 &&
            RenderContext2.getInstance().getOptions().getPasses() == 0 && !RenderContext2.getInstance().getOptions().isLegacy())
        {
            attachLabels(tf);
        }
    }

    /**
     * Scans row-major from the in/out position for the first item that coerces to TextLineGroup
     * and leaves the position on it, so the caller must bump the cell to move past it; a cell past
     * the row end first moves to the next row (cell 2 of a two-item row 0 becomes row 1, cell 0),
     * and null is returned once rows run out.
     */
    private static TextLineGroup findNextLine(TextLayoutBuilder tf, int[] currentRow, int[] currentCell)
    {
        if (currentRow[0] >= tf.getRowCount())
            return null;

        if (currentCell[0] >= tf.getRow(currentRow[0]).countItems())
        {
            currentRow[0]++;
            currentCell[0] = 0;
        }

        TextLineGroup nextLine = null;
        for (int r = currentRow[0]; r < tf.getRowCount(); r++)
        {
            PlacementLine line = tf.getRow(r);
            for (int c = currentCell[0]; c < line.countItems(); c++)
            {
                TextLineGroup tlg = TypeHelper.coerce(line.getLine(c), TextLineGroup.class);
                if (tlg != null)
                {
                    currentRow[0] = r;
                    currentCell[0] = c;
                    return tlg;
                }
            }
            // Rows after the starting one are scanned from their first cell.
            currentCell[0] = 0;
        }

        return nextLine;
    }

    /**
     * Same in/out row-major scan as findNextLine, but over the rows of one TextLineGroup,
     * returning the first item that coerces to TextLine.
     */
    private static TextLine findNextWord(TextLineGroup line, int[] currentRow, int[] currentCell)
    {
        if (currentRow[0] >= line.getRowCount())
            return null;

        if (currentCell[0] >= line.getRow(currentRow[0]).countItems())
        {
            currentRow[0]++;
            currentCell[0] = 0;
        }

        TextLine nextWord = null;
        for (int r = currentRow[0]; r < line.getRowCount(); r++)
        {
            PlacementLine words = line.getRow(r);
            for (int c = currentCell[0]; c < words.countItems(); c++)
            {
                TextLine word = TypeHelper.coerce(words.getLine(c), TextLine.class);
                if (word != null)
                {
                    currentRow[0] = r;
                    currentCell[0] = c;
                    return word;
                }
            }
            currentCell[0] = 0;
        }

        return nextWord;
    }

    // moves words of single-row lines into a following multi-row line they align with
    private static void attachLabels(TextLayoutBuilder tf)
    {
        if (tf == null)
            return;

        int currentLineIndexS = 0, currentWordIndexS = 0;
        int[] currentLineIndex = new int[]{0}, currentWordIndex = new int[]{0};
        TextLineGroup currentLine = null;
        // The saved copies of the cursor let the cell be advanced by one after each visit, so
        // every group is reached once.
        while ((currentLine = findNextLine(tf, currentLineIndex, currentWordIndex)) != null)
        {
            currentLineIndexS = currentLineIndex[0];
            currentWordIndexS = currentWordIndex[0];
            // Only single-row groups supply words to move.
            if (currentLine.getRowCount() == 1)
            {
                int currentDataIndexS = 0, currentTupleArrayIndexS = 0;
                int[] currentDataIndex = new int[]{0}, currentTupleArrayIndex = new int[]{0};
                TextLine currentWord = null;
                // The currentDataIndexS == 0 test keeps the word scan inside the first row.
                while (currentDataIndexS == 0 && (currentWord = findNextWord(currentLine, currentDataIndex, currentTupleArrayIndex)) != null)
                {
                    currentDataIndexS = currentDataIndex[0];
                    currentTupleArrayIndexS = currentTupleArrayIndex[0];
                    int nextLineIndexS = 0, nextWordIndexS = 0;
                    // Target groups are searched from the row after the current group's row.
                    int[] nextLineIndex = new int[]{currentLineIndexS + 1}, nextWordIndex = new int[]{0};
                    TextLineGroup nextLine = null;
                    while ((nextLine = findNextLine(tf, nextLineIndex, nextWordIndex)) != null)
                    {
                        nextLineIndexS = nextLineIndex[0];
                        nextWordIndexS = nextWordIndex[0];
                        // With a target right edge of 120, a word left edge of 100 and a margin of
                        // 5, the offset is 20, which exceeds 5 and ends the search for this word.
                        float xOffset = nextLine.getBounds().getRight() - currentWord.getBounds().getLeft();
                        if (xOffset > currentWord.getBounds().getMargin())
                            break;
                        else if (nextLine.getRowCount() > 1 && xOffset > -currentWord.getBounds().getMargin() / 2.0f &&
                            currentWord.getBounds().getTop() >= nextLine.getBounds().getTop() && 
                            currentWord.getBounds().getTop() <= nextLine.getBounds().getTop() + nextLine.getBounds().getHeight() / 2f &&
                            currentWord.getBounds().getWidth() / nextLine.getBounds().getWidth() >= 0.5f &&
                            currentWord.getBounds().getWidth() / nextLine.getBounds().getWidth() < 1.2f &&
                            Math.abs((nextLine.getGaps().get(0) - (nextLine.getRow(0).getOrigin().getY() - currentWord.getOrigin().getY()))) <= 0.5d)
                        {
                            nextLine.addChild(currentWord);
                            nextLine.pruneEmpty();
                            currentLine.removeChild(currentWord);
                            tf.pruneEmpty();
                        }
                        // Moves the target scan past the group just tested.
                        nextWordIndex[0] = ++nextWordIndexS;
                    }
                    // Moves the word scan to the next cell of the source group.
                    currentTupleArrayIndex[0] = ++currentTupleArrayIndexS;
                }
            }
            currentWordIndex[0] = ++currentWordIndexS;
        }
    }

    /**
     * Breaks two-row lines whose row gap is large compared to the lines above into their items.
     */
    public static boolean pruneShortLines(TextLayoutBuilder tf)
    {
        if (tf == null) return false;
        TextLayoutBuilder pruneContent = new TextLayoutBuilder();
        for (LineCursor lineRec : tf)
        {
            TextLineGroup line = TypeHelper.coerce(lineRec.getElement(), TextLineGroup.class);
            boolean prune = false;
            if (line != null && line.getRowCount() == 2)
            {
                // The horizontal gap between the two rows is the reference that nearby lines are
                // compared against.
                float refXOffset = (float)LayoutGeometry.boxHorizontalGap(line.getRow(0), line.getRow(1));

                // Aligned lines above are tried first and any lines above serve as a fallback; a
                // gap of 10 against an average of 4 gives 2.5, which is above 2, so the group is
                // broken up.
                ItemList aboveLine = tf.findAboveAligned(lineRec, refXOffset, 0.0f);
                prune |= !aboveLine.isEmpty() && refXOffset / aboveLine.averageValue(line) > 2.0f;
                if (!prune)
                {
                    aboveLine = tf.findAbove(lineRec, refXOffset, 0.0f);
                    prune |= !aboveLine.isEmpty() && refXOffset / aboveLine.averageValue(line) > 2.0f;
                }
            }
            if (prune)
            {
                // The group's items are copied out and the group itself is left as a spacer; the
                // items reach the builder only after the scan.
                for (LineCursor item : line)
                    pruneContent.addChild(item.getElement());


                lineRec.setSpacer();
            }
        }

        tf.addChildren(pruneContent);
        // Returns true when at least one group was broken up.
        return !pruneContent.isEmpty();
    }

    public static boolean alignColumns(TextLayoutBuilder tf)
    {
        if (tf == null) return false;
        boolean isNotAligned = false;
        TextLayoutBuilder manifestedChanges = new TextLayoutBuilder();

        for (int row = 0; row < tf.getRowCount(); row++)
        {
            PlacementLine line = tf.getRow(row);
            ItemList processingGroup = new ItemList();
            boolean merge = false;
            // Cells start at 1, and the upper bound is the row's computeAverageSize value.
            for (int cell = 1; cell < line.computeAverageSize(); cell++)
            {
                if (line.getLine(cell) instanceof TextItem || line.getLine(cell) instanceof TextLine)
                {
                    // The group restarts whenever the current item is not already in it.
                    if (!processingGroup.containsItem(tf.getItem(row, cell)))
                    {
                        processingGroup.clear();
                        merge = false;
                    }

                    // The non-short-circuit & and &= always call canMergeSide, so its additions to
                    // processingGroup happen even when merge is already false; the backward check
                    // is skipped for the first scanned cell.
                    if (cell != 1)
                        merge &= canMergeSide(cell, row, processingGroup, tf, true);
                    // Precedence reads this as (merge & forward check) | last cell, so reaching
                    // the last cell forces a merge of whatever has been gathered.
                    merge = merge & canMergeSide(cell, row, processingGroup, tf, false) |
                        cell == line.computeAverageSize() - 1; // merge processing set

                    // The current item joins only a group that the side checks have already
                    // started.
                    if (!processingGroup.isEmpty())
                        processingGroup.addIfAbsent(tf.getItem(row, cell));
                }

                if (merge && !processingGroup.isEmpty())
                {
                    mergeIntoColumn(processingGroup, manifestedChanges, tf);
                    processingGroup.clear();
                }
            }
        }

        // New column groups are appended after all rows are scanned, while their source items were
        // left as spacers.
        tf.addChildren(manifestedChanges);
        return isNotAligned;
    }

    public static boolean canMergeSide(int startIndex, int row, ItemList processingGroup, TextLayoutBuilder tf, boolean backwards)
    {
        if (tf == null) return false;
        // Row neighbours of the item at this cell are found before or after it, depending on
        // backwards.
        ItemList adjacentCore = backwards ?
            tf.findPreviousInRow(tf.getItem(row, startIndex), 0.0f, 1.0f) :
            tf.findNextInRow(tf.getItem(row, startIndex), 0.0f, 1.0f);

        // drop tall line groups
        for (int i = adjacentCore.size() - 1; i >= 0; i--)
        {
            if (adjacentCore.get(i).getElement() instanceof TextLineGroup &&
                LayoutGeometry.isTall(adjacentCore.get(i).getElement()))
            {
                adjacentCore.removeAt(i);
            }
        }

        SweepItem coreItem = tf.getItem(row, startIndex).getElement();
        // drop items whose left edge is 3 or more away from the core item
        for (int i = adjacentCore.size() - 1; i >= 0; i--)
        {
            SweepItem aliItem = adjacentCore.get(i).getElement();

            // With a core left edge of 10, a neighbour at 12.5 is kept and one at 13 is dropped.
            float xOffset = Math.abs(coreItem.getBounds().getLeft() - aliItem.getBounds().getLeft());
            if (xOffset >= 3.0f)
                   adjacentCore.removeAt(i);
        }
        // The remaining neighbours are added to processingGroup, and the negation of addMissing's
        // result is returned.
        return !processingGroup.addMissing(adjacentCore);
    }

    public static void mergeIntoColumn(ItemList processingGroup, TextLayoutBuilder manifestedChanges, TextLayoutBuilder tf)
    {
        if (processingGroup == null || tf == null) return;
        // Items covering the joined bounds of the group are gathered together with the group
        // itself.
        ItemList core = tf.findCovering(processingGroup.joinAll().getBounds());
        if (core == null) return;
        core.addAll(processingGroup);

        boolean skipProcessing = false;
        // A single tall TextLineGroup among them cancels the merge.
        for (LineCursor lineRec : core)
        {
            if (lineRec.getElement() instanceof TextLineGroup && LayoutGeometry.isTall(lineRec.getElement()))
            {
                skipProcessing = true;
                break;
            }
        }

        if (!skipProcessing)
        {
            // The items move into one new group whose originals become spacers; the caller appends
            // manifestedChanges to the builder.
            TextLineGroup multiItemGroup = new TextLineGroup();
            for (LineCursor itemCursor : processingGroup)
            {
                multiItemGroup.addChild(itemCursor.getElement());
                itemCursor.setSpacer();
            }
            manifestedChanges.addChild(multiItemGroup);
        }
    }

    public static void wrapUnpositioned(TextLayoutBuilder tf)
    {
        if (tf == null) return;
        for (LineCursor line : tf)
        {
            // Each bare item that is neither a group nor a PageElement2 is replaced in place by a
            // one-item group with its centre computed.
            if (!(line.getElement() instanceof TextLineGroup) && !(line.getElement() instanceof PageElement2))
            {
                TextLineGroup segmentedLine = new TextLineGroup();
                segmentedLine.addChild(line.getElement());
                segmentedLine.computeCenter();
                line.setElement(segmentedLine);
            }
        }
    }    
    
}
