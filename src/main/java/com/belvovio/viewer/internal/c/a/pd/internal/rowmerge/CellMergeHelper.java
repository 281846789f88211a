/*
 * Decides whether a table cell should join the block directly above it, going by geometry, font
 * sizes and line breaks of both. canMerge applies early rejections and acceptances in a fixed
 * order, and only then asks two helpers. hasAdjacentRun looks for fragments of both blocks lying
 * close together on one line. hasOverlappingBlock counts other blocks centred under the shared
 * span that getOverlapCenter computes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.rowmerge;

import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.core.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;

public class CellMergeHelper extends BaseProcessor
{
    public CellMergeHelper()
    {
        initialize(this);
    }

    public CellMergeHelper(EmptyOptions options)
    {
    }

    protected static void initialize(CellMergeHelper cm)
    {
    }

    // Decides whether the cell continues the block above it
    public static boolean canMerge(CellStyle cell)
    {
        CellStyle paragraphAtTop = cell.blockAbove;
        // A missing, finished or detached block above rejects the merge at once.
        if (paragraphAtTop == null || paragraphAtTop.isFinished() || paragraphAtTop.isDetached()) return false;
        if (cell.hasLeftBorder() && cell.borderLeft.position > paragraphAtTop.right)
            return false;

        // A negative distance counts as overlap and is accepted before the break and height checks
        // run.
        if (cell.distanceTo(paragraphAtTop) < 0) return true;
        if (paragraphAtTop.fragments.length > 0 && paragraphAtTop.getTrailingFragment().isBreak
                && cell.fragments.length > 0 && cell.getLeadingFragment().isBreak)
            return false;
        // Compares height per line: a three-line cell of height 36 gives 12, which is checked
        // against the block above's own per-line height with a tolerance of 30.
        if (!Measure.isWithinPercent(cell.getHeight() / cell.lines.length, paragraphAtTop.getHeight() / paragraphAtTop.lines.length, 30))
            return false;
        if (hasAdjacentRun(paragraphAtTop, cell)) return true;

        if (hasOverlappingBlock(paragraphAtTop, cell)) return true;

        return false;
    }

    public static boolean hasOverlappingBlock(CellStyle paragraphAtTop, CellStyle cell)
    {
        double overlapCenter = getOverlapCenter(paragraphAtTop, cell);
        int intersect = 0;
        // With a font size of 12 this gives a tolerance of 3 units for each position comparison
        // below.
        double treshold = cell.getFontSize() / 4d;
        ObjectList intersected = cell.getIntersectedByX();
        for (int index = 0; index < intersected.length; index++)
        {
            CellStyle b = (CellStyle) intersected.get(index);
            if (!b.isSkipped() && Measure.approxEquals(b.getCenterX(), overlapCenter, Double.valueOf(treshold)) &&
                    !Measure.approxEquals(b.left, paragraphAtTop.left, Double.valueOf(treshold)) &&
                    !Measure.approxEquals(b.left, cell.left, Double.valueOf(treshold)) &&
                    !Measure.approxEquals(b.right, cell.right, Double.valueOf(treshold)) &&
                    paragraphAtTop.distanceTo(cell) < cell.getFontSize() * 5 &&
                    b.right + b.getRightGap() > cell.right &&
                    b.left - b.getLeftGap() < paragraphAtTop.left &&
                    b.getParent().getChildren().length > 2) intersect++;
            // Returns on the third matching block; one or two matches are not enough.
            if (intersect > 2) return true;
        }
        return false;
    }

    public static boolean hasAdjacentRun(CellStyle paragraphAtTop, CellStyle cell)
    {
        double multiplier = 1.2d;
        // Font sizes of 10 and 12 give a left-gap limit of 12 * 1.2 = 14.4.
        double treshold = Math.max(cell.getFontSize(), paragraphAtTop.getFontSize()) * multiplier;
        if (cell.getStatInfo().isOpenEnded() && paragraphAtTop.getStatInfo().isContinued()
                && paragraphAtTop.getStatInfo().getBreakCount() < 2
                && cell.getIndent() == 0 && cell.getLeftGap() <= treshold)
            for (int index1 = 0; index1 < cell.fragments.length; index1++)
            {
                TextFragment2 f1 = (TextFragment2) cell.fragments.get(index1);
                for (int index2 = 0; index2 < paragraphAtTop.fragments.length; index2++)
                {
                    TextFragment2 f2 = (TextFragment2) paragraphAtTop.fragments.get(index2);
                    // A single pair of fragments on one line that are closer than 1.2 of the wider
                    // symbol width is enough to accept.
                    if (f1.isOnSameLine(f2) && f1.distanceTo(f2) <
                            Math.max(f1.getSymbolWidth(), f2.getSymbolWidth()) * multiplier)
                        return true;
                }
            }
        return false;
    }

    public static double getOverlapCenter(CellStyle paragraphAtTop, CellStyle cell)
    {
        // Midpoint of the union of both horizontal spans: a cell from 100 to 300 and a block from
        // 80 to 280 give (300 + 80) / 2 = 190.
        return (Math.max(cell.right, paragraphAtTop.right) + Math.min(cell.left, paragraphAtTop.left)) / 2;
    }
}
