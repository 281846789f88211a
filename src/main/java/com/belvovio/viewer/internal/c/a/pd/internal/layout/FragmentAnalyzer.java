/*
 * Builds neighbourhood statistics for the text fragments of a Layout2 and merges table cells based
 * on similar statistics. analyseFragments runs the Y pass, which links left and right neighbours,
 * then sorts the fragments, then runs the X pass, which links top and bottom neighbours and
 * absorbs heavily overlapping fragments, and finally links them; countNeighbours later reads those
 * links and intersection lists to count aligned neighbours. The cell merge part works on CellStyle
 * cells: computeDistances fills each cell's nearest cell below and its X intersections,
 * traverseNodes walks the rows and merges cells into their mergeTarget or into runs, and
 * updateNodeCounters recomputes the alignment counters after each merge.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.flow2.FlowBox;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.c.a.pd.internal.system.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.system.Chars;
import com.belvovio.viewer.internal.c.a.pd.internal.system.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.system.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.rowmerge.CellMergeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TimeLogger;

/// Collects neighbourhood statistics of text fragments and merges table cells.
public class FragmentAnalyzer extends BaseProcessor {

    /**
     * Builds an analyzer without calling initialize.
     */
    public FragmentAnalyzer(EmptyOptions ignored) {
    }

    /**
     * Runs the static initialize hook on the new instance; the hook has an empty body here.
     */
    public FragmentAnalyzer() {
        initialize(this);
    }

    /**
     * Hook called by the no-argument constructor; its body is empty.
     */
    protected static void initialize(FragmentAnalyzer analyzer) {
    }

    /// Collect neighbour statistics of all the fragments by Y and by X.
    public static void analyseFragments(Layout2 layout) {
        // The Y pass runs on the unsorted list and must finish before sortFragments, because the X
        // pass below depends on the sorted order for its early break.
        collectStatisticsByY(layout);
        layout.sortFragments();
        collectStatisticsByX(layout);
        // Runs only after both passes have set the neighbour fields on every fragment.
        layout.linkFragments();
    }

    /// Check if fragments are half on each other
    public static boolean absorbOverlap(double distanceByY, TextFragment2 a, TextFragment2 b, Layout2 layout) {
        // Overlap must exceed a third of the smaller height and a third of the smaller width; e.g.
        // heights 12 and 9 give a limit of -3, so a distance of -4 passes, and widths 30 and 60
        // need more than 10 px of X intersection.
        if ((distanceByY < 0)
                && (distanceByY < -Math.min(a.getHeight(), b.getHeight()) / 3)
                && a.intersectByXInPixels(b) > (Math.min(a.getWidth(), b.getWidth()) / 3)) {
            // One cell begins on the preceding line
            if (a.canBeAbsorbed()) {
                // a is only flagged here; the X pass removes flagged fragments when its outer loop
                // reaches them.
                a.absorbed = true;
                return true;
            } else {
                if (b.canBeAbsorbed()) {
                    b.absorbed = true;
                    // b is removed from layout.fragments at once, so a caller iterating that list
                    // must step its index back.
                    layout.fragments.remove(b);
                    return true;
                }
            }
        }

        return false;
    }

    /// Link fragments intersected by X with their nearest top and bottom neighbours.
    /// Absorbed fragments are removed from the list.
    public static void collectStatisticsByX(Layout2 layout) {
        // Each fragment is compared only with the fragments after it, and each qualifying pair
        // updates both fragments, so every pair is handled once.
        TimeLogger.startLogTime("---- Collect Fragment Statistics by X ");
        // Separately count intersection by X, find min margin
        for (int i = 0; i < layout.fragments.count; i++) {
            TextFragment2 a = (TextFragment2) layout.fragments.get(i);
            // Fragments flagged by an earlier absorbOverlap call are dropped from the list instead
            // of being linked.
            if (a.absorbed) {
                layout.fragments.remove(a);
                continue;
            }
            // Images, image parts and emulated fragments get no top or bottom links as the source;
            // as targets only images and image parts are skipped.
            if (a.isImage || a.isPartOfImage || a.isEmulation) {
                continue;
            }
            // Collect statistics
            int count = layout.fragments.count;
            // count is cached and kept in step by hand when b is removed during absorption.
            for (int j = i + 1; j < count; j++) {
                TextFragment2 b = (TextFragment2) layout.fragments.get(j);
                if (b.isImage || b.isPartOfImage || b.absorbed) {
                    continue;
                }
                if (a.isIntersectByX(b)) {
                    double distanceByY = a.distanceByYTo(b);
                    // When b or a is absorbed the pair gets no top or bottom link and no
                    // intersection entry.
                    if (absorbOverlap(distanceByY, a, b, layout)) {
                        if (b.absorbed) {
                            // b was taken out of the list, so the next fragment now sits at j.
                            j--;
                            count--;
                        }
                        continue;
                    }
                    // Even if they have overlap, we have to count them.
                    distanceByY = Math.max(0, distanceByY);
                    // Negative distances were clamped to zero on the line above, so overlapping
                    // fragments count as touching. Each side keeps the closest fragment seen so
                    // far, and the first candidate is always accepted because the link is null.
                    if (a.isOnTopOf(b)) {
                        if ((a.fragmentOnBottom == null) || (distanceByY < a.maxBottomMargin)) {
                            a.fragmentOnBottom = b;
                            a.maxBottomMargin = distanceByY;
                        }
                        if ((b.fragmentOnTop == null) || (distanceByY < b.maxTopMargin)) {
                            b.fragmentOnTop = a;
                            b.maxTopMargin = distanceByY;
                        }
                    } else {
                        // Mirror case: b lies above a, so a's top link and b's bottom link are
                        // candidates.
                        if ((b.fragmentOnBottom == null) || (distanceByY < b.maxBottomMargin)) {
                            b.fragmentOnBottom = a;
                            b.maxBottomMargin = distanceByY;
                        }
                        if ((a.fragmentOnTop == null) || distanceByY < a.maxTopMargin) {
                            a.fragmentOnTop = b;
                            a.maxTopMargin = distanceByY;
                        }
                    }
                    // The X-intersection list filled here is what countNeighbours scans later.
                    a.addIntersectedByX(b);
                } else {
                    // No more intersections
                    break;
                }
            }
        }

        TimeLogger.stopLogTime();
    }

    // Link fragments intersected by Y with their nearest left and right neighbours.
    public static void collectStatisticsByY(Layout2 page) {
        // Runs before sorting, so the early break below depends on the incoming order of
        // page.fragments.
        TimeLogger.startLogTime("---- Collect Fragment Statistics by Y");
        // Separately count intersection by Y, find min margin
        for (int i = 0; i < page.fragments.count; i++) {
            TextFragment2 a = (TextFragment2) page.fragments.get(i);
            if (a.isImage || a.isPartOfImage || a.isEmulation) {
                continue;
            }
            // Collect statistics
            int count = page.fragments.count;
            for (int j = i + 1; j < count; j++) {
                TextFragment2 b = (TextFragment2) page.fragments.get(j);
                // Absorption is not checked here; fragments that report isSkippedByY are ignored
                // as targets.
                if (b.isImage || b.isPartOfImage || b.isSkippedByY()) {
                    continue;
                }
                double intersectedByYPercent = a.intersectByYInPercents(b);
                // A pair counts as side by side when it overlaps by Y more than 10 percent and b
                // does not lie fully within a by X.
                if (a.intersectByYInPercents(b) > 10 && a.intersectByXInPercents(b) < 100) {
                    // Gaps are clamped to zero, so touching and overlapping fragments both have
                    // margin 0.
                    double distance = Math.max(0, a.distanceTo(b));
                    // Same nearest-wins rule as in the X pass: for each side the closest fragment
                    // replaces any farther one.
                    if (a.isOnLeft(b)) {
                        if ((a.fragmentOnRight == null) || distance < a.maxRightMargin) {
                            a.fragmentOnRight = b;
                            a.maxRightMargin = distance;
                        }
                        if ((b.fragmentOnLeft == null) || (distance < b.maxLeftMargin)) {
                            b.fragmentOnLeft = a;
                            b.maxLeftMargin = distance;
                        }
                    } else {
                        if ((b.fragmentOnRight == null) || (distance < b.maxRightMargin)) {
                            b.fragmentOnRight = a;
                            b.maxRightMargin = distance;
                        }
                        if ((a.fragmentOnLeft == null) || (distance < a.maxLeftMargin)) {
                            a.fragmentOnLeft = b;
                            a.maxLeftMargin = distance;
                        }
                    }
                    a.addIntersectedByY(b);
                } else {
                    // No more intersections
                    break;
                }
            }
        }

        TimeLogger.stopLogTime();
    }

    /**
     * Recomputes the layout bounds from its fragments. Top and right start at 0 and only grow to
     * the largest fragment values, while left and bottom start from the current bounds and only
     * shrink; with no fragments, top and right become 0 and left and bottom stay unchanged.
     */
    public static void computeBounds(Layout2 layout)
    {
        double maxRight = 0, maxTop = 0, minLeft = layout.getBounds().left, minBottom = layout.getBounds().bottom;
        ObjectList fragments = layout.fragments;
        for (int i = 0; i < fragments.count; i++) {
            TextFragment2 fragment = (TextFragment2) fragments.get(i);
            maxTop = Math.max(maxTop, fragment.top);
            maxRight = Math.max(maxRight, fragment.right);
            minBottom = Math.min(minBottom, fragment.bottom);
            minLeft = Math.min(minLeft, fragment.left);
        }
        // The argument order is left, right, top, bottom, and the code takes top as a maximum and
        // bottom as a minimum.
        layout.setBounds(minLeft, maxRight, maxTop, minBottom, true);
    }

    /// Count statistics for page.
    public static void analyseStatistics(Layout2 layout) {
        TimeLogger.startLogTime("---- Analyse FragmentsS tatistics");
        ObjectList fragments = layout.fragments;
        for (int i = 0; i < fragments.count; i++) {
            TextFragment2 fragment = (TextFragment2) fragments.get(i);
            // Relies on the intersection lists and neighbour links set by analyseFragments.
            countNeighbours(fragment);
        }

        TimeLogger.stopLogTime();
    }

    /// Check that strings are shifted versions of each other
    public static boolean isShiftedMatch(String aStr, String bStr) {
        // es - equal string, os - other string
        int es_len = Measure.min(aStr.length(), bStr.length());
        // es_start equals the length difference, the offset in the longer string where its suffix
        // is compared.
        int es_start = Measure.max(aStr.length(), bStr.length()) - es_len;
        String es = aStr, os = bStr;
        // es becomes the longer string and os the shorter one. The loop checks that the shorter
        // string equals the end of the longer one, e.g. "12abc" against "abc" has shift 2 and
        // compares positions 2 to 4 with 0 to 2. An empty shorter string always matches.
        int shift = aStr.length() - bStr.length();
        if (shift < 0) {
            es = bStr;
            os = aStr;
            shift = -shift;
        }
        for (int i = es_start; i < es_start + es_len; i++) {
            if (ValueConverter.toCode(Chars.charAt(es, i)) != ValueConverter.toCode(Chars.charAt((os), (i - shift)))) {
                return false;
            }
        }

        return true;
    }

    /// Compare text and width of the chains of left neighbours of both fragments.
    /// Returns true if they are identical
    public static boolean sameChainText(TextFragment2 a, TextFragment2 b) {
        // if there no fragments (so - only one), then it is empty
        TextFragment2 a_ch = a.fragmentOnLeft;
        // Both chains are walked leftwards in step; texts are prepended so that as and bs read
        // left to right, and widths are summed.
        TextFragment2 b_ch = b.fragmentOnLeft;
        double asum_l = a.left, bsum_l = b.left;
        String as = "", bs = "";
        double aws = 0, bws = 0;

        // No chaining - skip
        if (a_ch == null)
            return false;

        // Unite all letters
        while (a_ch != null) {
            // We are doing it only once
            if (ValueConverter.isSameText(as, "") && (a_ch != null)) {
                // While nothing has been collected yet, a's nearest left neighbour must lie within
                // three of its own symbol widths of a.
                if (a_ch.distanceTo(a) > a_ch.getSymbolWidth() * 3) {
                    return false;
                }
            }

            as = a_ch.getText() + as;
            aws += a_ch.getWidth();
            if (b_ch != null) {
                bs = b_ch.getText() + bs;
                bws += b_ch.getWidth();
            }

            // Chains with texts of the same length must have the same left
            if ((a_ch != null) && (b_ch != null) && (as.length() == bs.length())) {
                // When both collected texts have equal length, the current chain fragments must
                // start at the same x within 1 unit.
                if (!Measure.approxEquals(a_ch.left, b_ch.left, 1))
                    return false;
            }

            // alignment spans
            if ((a_ch.fragmentOnLeft != null) && (a_ch.fragmentOnLeft.distanceTo(a_ch) >
                    a_ch.getSymbolWidth() * 3)) {
                // Every link in a's chain must also be tight, within three symbol widths of the
                // next fragment to its left.
                return false;
            }

            a_ch = a_ch.fragmentOnLeft;
            if (a_ch != null) {
                asum_l += a_ch.left;
            }
            // If b's chain ends first, a has already added one more fragment, so as is usually
            // longer and the text test fails. Matching texts also need total widths within a tenth
            // of a's width, e.g. 40 and 43 pass because 3 < 4.
            if (b_ch == null) {
                break;
            }
            if (b_ch.fragmentOnLeft != null) {
                bsum_l += b_ch.left;
            }

            b_ch = b_ch.fragmentOnLeft;
        }

        // Compare strings
        if (ValueConverter.isSameText(as, bs)) {
            // Compare widths
            return Measure.approxEquals(aws, bws, aws / 10);
        } else {
            return false;
        }
    }

    /// <summary>
    ///     Go through all fragments and extract statistical information.
    /// </summary>
    /// <param name="fgmt">Fragment to process.</param>
    public static void countNeighbours(TextFragment2 fgmt) {
        // Image fragments keep their statistics untouched.
        if (fgmt.isImage || fgmt.isPartOfImage) {
            return;
        }

        // Sorting by top lets the loop treat a misaligned neighbour on top as a reset and a
        // misaligned one below as the end of the run.
        fgmt.sortIntersectedByTop();

        boolean noNeighbourByLeft = false;
        boolean noNeighbourByRight = false;
        boolean noNeighbourByCenter = false;

        // Worked example for the left count: neighbours in top order A aligned on top, B
        // misaligned on top, C aligned below, D misaligned below and E aligned below give 1, 0, 1,
        // then a stop, so E is never counted.
        ObjectList intersections = fgmt.getIntersectedByX();
        for (int k = 0; k < intersections.count; k++) {
            FlowBox f = (FlowBox) intersections.get(k);
            TextFragment2 neighbour = (TextFragment2) f;
            if (neighbour.isImage || neighbour.isPartOfImage) {
                continue;
            }

            // Cells which differ only by number should not be counted
            if (sameChainText(neighbour, fgmt)) {
                // Neighbours whose left chains match fgmt's in text and width are not counted.
                continue;
            }

            // count only if not the same as last by vertical
            if (!noNeighbourByLeft) {
                if (fgmt.hasSameLeft(neighbour)) {
                    if (fgmt.startsNewTable == neighbour.startsNewTable) {
                        // An aligned neighbour counts only if one of the two lacks a left
                        // neighbour, or their left neighbours differ in width and text and the
                        // neighbour's left margin is at least 1 and not about its own width.
                        if (neighbour.fragmentOnLeft == null || fgmt.fragmentOnLeft == null
                                || (!Measure.approxEquals(neighbour.fragmentOnLeft.getWidth(), fgmt.fragmentOnLeft.getWidth(), null)
                                && !ValueConverter.isSameText(neighbour.fragmentOnLeft.getText(), fgmt.fragmentOnLeft.getText())
                                && !(neighbour.maxLeftMargin < 1)
                                && !Measure.approxEquals(neighbour.maxLeftMargin, neighbour.getWidth(), null))) {
                            fgmt.getStatInfo().setLeftCount(fgmt.getStatInfo().getLeftCount() + 1);
                        }
                    }
                } else {
                    // A misaligned neighbour on top restarts the count; one below ends counting
                    // for this side.
                    if (neighbour.isOnTopOf(fgmt)) {
                        fgmt.getStatInfo().setLeftCount(0);
                    } else {
                        noNeighbourByLeft = true;
                    }
                }
            }
            if (!noNeighbourByRight) {
                // Right alignment counts only when both fragments share the same statInfo object
                // and right links allow it.
                if (fgmt.hasSameRight(neighbour)) {
                    // Count only fragments with the same stat info
                    if ((fgmt.statInfo == neighbour.statInfo)
                            && ((neighbour.fragmentOnRight == null) ||
                            (fgmt.fragmentOnRight == null ||
                                    (neighbour.maxRightMargin > 1)))) {
                        fgmt.getStatInfo().setRightCount(fgmt.getStatInfo().getRightCount() + 1);
                    }
                } else {
                    if (neighbour.isOnTopOf(fgmt)) {
                        fgmt.getStatInfo().setRightCount(0);
                    } else {
                        noNeighbourByRight = true;
                    }
                }
            }
            if (!noNeighbourByCenter) {
                if (fgmt.hasSameCenterX(neighbour)) {
                    // Center alignment counts only when each fragment's statInfo is the same
                    // reference as its startsNewTable and the neighbour has no side neighbour
                    // closer than 2 on either side.
                    if ((fgmt.statInfo == fgmt.startsNewTable)
                            && (neighbour.statInfo == neighbour.startsNewTable) &&
                            // New*Table stat info means that there are no tables to both sides
                            (neighbour.fragmentOnLeft == null || neighbour.maxLeftMargin > 2) &&
                            (neighbour.fragmentOnRight == null || neighbour.maxRightMargin > 2)) {
                        fgmt.getStatInfo().setCenterCount(fgmt.getStatInfo().getCenterCount() + 1);
                    }
                } else {
                    if (neighbour.isOnTopOf(fgmt)) {
                        fgmt.getStatInfo().setCenterCount(0);
                    } else {
                        noNeighbourByCenter = true;
                    }
                }
            }

            // Stops scanning once all three alignment runs have ended.
            if (noNeighbourByLeft && noNeighbourByRight && noNeighbourByCenter) {
                break;
            }
        }

        // Make vertical run
        fgmt.sortIntersectedByTop();
        FlowBox prev = null;
        ObjectList intersectionsByY = fgmt.getIntersectedByY();
        for (int k = 0; k < intersectionsByY.count; k++) {
            FlowBox f = (FlowBox) intersectionsByY.get(k);
            if (prev != null) {
                // Two consecutive fragments from the Y-intersection list that overlap by X more
                // than 10 percent mark fgmt as a possible vertical title.
                if (f.intersectByXInPercents(prev) > 10)
                    fgmt.couldBeVerticalTitle = true;
            }

            prev = f;
        }

    }

    /*
     Cell Merge Engine
     */
    public static void resetGraph(TableBlock table) {
        // Calls skipStatistics on every cell of every row of the table.
        ObjectList rows = table.rows;
        for (int i = 0; i < rows.count; i++) {
            TableRow r = (TableRow) rows.get(i);
            ObjectList cells = r.getCells();
            for (int j = 0; j < cells.count; j++) {
                CellStyle cell = (CellStyle) cells.get(j);
                cell.skipStatistics();
            }
        }
    }

    public static double relaxDistance(CellStyle sc, CellStyle tc, double cost) {
        // A cell is never related to itself; the running cost is returned unchanged.
        if (sc == tc) return cost;

        if (sc.isIntersectByX(tc) && sc.isOnTopOf(tc)) {
            // cost is one running value shared by all pairs in computeDistances, starting at -1.0
            // and carried from one source cell to the next; a cell with no nearest takes the first
            // qualifying cell below.
            if ((sc.nearest == null) || (sc.distanceByYTo(tc) < cost)) {
                cost = sc.distanceByYTo(tc);
                sc.nearest = tc;
                // Links both ways so the lower cell knows which cell chose it as nearest.
                tc.nearestBack = sc;
            }
            // Every cell below that intersects by X is recorded, nearest or not, for
            // updateNodeCounters.
            sc.addIntersectedByX(tc);
        }

        return cost;
    }

    /// <summary>
    ///     Compute distance between each cell and cells on top
    /// </summary>
    public static void computeDistances(TableBlock table, Layout2 layout) {
        // Each block compares every cell with every cell of the same block, so table cells and
        // layout cells are never paired with each other.
        double cost = -1.0;

        if (table != null) {
            ObjectList rows = table.rows;
            for (int i = 0; i < rows.count; i++) {
                TableRow r = (TableRow) rows.get(i);
                ObjectList cells = r.getCells();
                for (int j = 0; j < cells.count; j++) {
                    CellStyle sc = (CellStyle) cells.get(j);
                    ObjectList rows2 = table.rows;
                    for (int k = 0; k < rows2.count; k++) {
                        TableRow r2 = (TableRow) rows2.get(k);
                        ObjectList cells2 = r2.getCells();
                        for (int m = 0; m < cells2.count; m++) {
                            CellStyle tc = (CellStyle) cells2.get(m);
                            cost = relaxDistance(sc, tc, cost);
                        }
                    }
                }
            }
        }

        if (layout != null) {
            ObjectList rows = layout.rows;
            for (int i = 0; i < rows.count; i++) {
                TableRow r = (TableRow) rows.get(i);
                ObjectList cells = r.getCells();
                for (int j = 0; j < cells.count; j++) {
                    CellStyle sc = (CellStyle) cells.get(j);
                    ObjectList rows2 = layout.rows;
                    for (int k = 0; k < rows2.count; k++) {
                        TableRow r2 = (TableRow) rows2.get(k);
                        ObjectList cells2 = r2.getCells();
                        for (int m = 0; m < cells2.count; m++) {
                            CellStyle tc = (CellStyle) cells2.get(m);
                            cost = relaxDistance(sc, tc, cost);
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputes the counters of every cell in layout.rows, passing Boolean.TRUE as the second
     * argument.
     */
    public static void processAllNodes(Layout2 layout) {
        ObjectList rows = layout.rows;
        for (int i = 0; i < rows.count; i++) {
            TableRow r = (TableRow) rows.get(i);
            ObjectList cells = r.getCells();
            for (int j = 0; j < cells.count; j++) {
                CellStyle sc = (CellStyle) cells.get(j);
                updateNodeCounters(sc, Boolean.valueOf(true));
            }
        }
    }

    public static void traverseNodes(TableBlock table, Layout2 layout, Object disableTraverse) {
        // A null argument turns merging on. Any other value is used as the flag and is cast to
        // Boolean, so a non-Boolean value throws ClassCastException.
        Object traverse = ValueConverter.isSame(disableTraverse, (Object) null) ? Boolean.valueOf(true)
                : disableTraverse;

        ObjectList rows = table.rows;
        for (int k = 0; k < rows.count; k++) {
            TableRow r = (TableRow) rows.get(k);
            CellStyle nextCell = null;

            for (int i = 0; i < r.getCells().count; i++) {
                CellStyle cell = (CellStyle) r.getCells().get(i);

                // Do not process cells which are already processed
                if (cell.isProcessed())
                    continue;

                // Update counters
                updateNodeCounters(cell, null);

                // Set new group. If it is processed already, then it is ok
                cell.assignGroup(r.getGroupId(), false);

                // A cell that cannot be merged with the cell above tries to absorb the following cells
                if (cell.isNested() || cell.isBorderless() || !CellMergeHelper.canMerge(cell)) {
                    // Such a cell stays and may absorb the run of cells that follow it in the same
                    // row.
                    if (ValueConverter.toBoolean((Boolean) traverse)) {
                        mergeRun(layout, r, i);
                    }

                    continue;
                }
                // When merging is off, the cell keeps its place and the index moves on normally.
                if (ValueConverter.toBoolean((Boolean) traverse)) {
                    detachNode(layout, r, cell);
                    // The cell was removed from the row, stay at the same index
                    i--;
                }
            }
        }

    }

    /**
     * Merges cell into its mergeTarget and removes it from r. mergeTarget must be set, or
     * absorbCell throws NullPointerException.
     */
    public static void detachNode(Layout2 layout, TableRow r, CellStyle cell) {


        // Merge with the cell on top
        CellStyle horizSourceCell = cell.mergeTarget;
        // Merge
        horizSourceCell.absorbCell(cell);

        // Update statistics
        updateNodeCounters(horizSourceCell, null);

        // Counters are refreshed before the block is processed again, so processBlock sees the
        // merged cell's updated statistics.
        TableRecognizer.processBlock(horizSourceCell, layout);

        // Remove absorbed cell from row
        r.getCells().remove(cell);

    }

    public static void mergeRun(Layout2 layout, TableRow r, int i) {
        CellStyle primaryCell = (CellStyle) r.getCells().get(i);
        // n is the count reported by the row for cells after i with the same spacing between them.
        int n = r.getCellCountWithSameDistanceBeetween(i);
        // Runs of three or more always merge; a run of two merges only if it is bordered on the
        // left by the primary cell and on the right by the cell at i + 2.
        if (n > 2 || (n == 2
                && primaryCell.hasLeftBorder()
                && ((CellStyle) r.getCells().get(i + 2)).hasRightBorder())) {
            // Each pass absorbs whatever now sits at i + 1, because the previous removal shifted
            // the row left; e.g. n = 3 absorbs the original cells i + 1, i + 2 and i + 3.
            for (int j = 0; j < n; j++) {
                // Remove i+1 cell;
                primaryCell.absorbCell((CellStyle) r.getCells().get(i + 1));
                updateNodeCounters(primaryCell, null);
                TableRecognizer.processBlock(primaryCell, layout);

                // Remove absorbed cell from the row
                r.getCells().remove(r.getCells().get(i + 1));
            }
        }

    }

    /// <summary>
    ///     Update information in nodes w.r.t. their neigbours
    /// </summary>
    public static void updateNodeCounters(CellStyle fromNode, Object onlyIntersectedByX) {
        // Counters are rebuilt from scratch, so repeated calls after merges do not accumulate.
        fromNode.getStatInfo().reset();

        // Top order drives the same reset-on-top and stop-below rule as in countNeighbours.
        fromNode.sortIntersectedByTop();

        boolean noNeighbourByLeft = false;
        boolean noNeighbourByRight = false;
        boolean noNeighbourByCenter = false;

        // Do we have a chain of the cells above us?
        int neighbourCellsAbove = 1, gap = 1;
        FlowBox prev = null;

        ObjectList intersections = fromNode.getIntersectedByX();
        for (int k = 0; k < intersections.count; k++) {
            FlowBox f = (FlowBox) intersections.get(k);
            CellStyle neighbour = (CellStyle) f;

            // Cells from other containers are skipped without updating prev, so they do not break
            // the vertical run.
            if (neighbour.getRow().parentContainer != fromNode.getRow().parentContainer) {
                continue;
            }

            // Check vertical run
            if (prev != null) {
                // Consecutive neighbours that overlap by Y and are apart by X form a chain beside
                // each other; neighbourCellsAbove starts at 1, so the first such pair gives depth
                // 2.
                if (prev.intersectByYInPixels(neighbour) > 0) {
                    fromNode.hasVerticalGap = true;
                    if (prev.intersectByXInPixels(neighbour) < 0) {
                        if (neighbour.getRow().parentContainer != ((CellStyle) prev).getRow().parentContainer) {
                            continue;
                        }

                        neighbourCellsAbove++;
                        if (fromNode.getMaxDepth() < neighbourCellsAbove)
                            fromNode.setMaxDepth(neighbourCellsAbove);
                    }
                } else {
                    // A neighbour with no Y overlap with the previous one restarts the chain.
                    neighbourCellsAbove = 1;
                }
            }

            // Do we have the same left?
            boolean sameLeft = Measure.approxEquals(fromNode.left, neighbour.left, 2);
            // Tolerances are 2 for left, 3 for right and 2 for center. If left or right already
            // match, center needs 1.5, e.g. centers 150 and 151.8 match alone but not with a
            // matching left.
            boolean sameRight = Measure.approxEquals(fromNode.right, neighbour.right, 3);

            boolean sameCenter = Measure.approxEquals(fromNode.getCenterX(), neighbour.getCenterX(), 2);
            if (sameLeft || sameRight)
                sameCenter = Measure.approxEquals(fromNode.getCenterX(), neighbour.getCenterX(), 1.5);

            // Take into account only if not the same as last by vertical
            if (!noNeighbourByLeft) {
                // Counting follows the same rule as countNeighbours without its extra link
                // conditions: aligned neighbours add 1, a misaligned one on top resets, and a
                // misaligned one below stops that side.
                if (sameLeft) {
                    fromNode.getStatInfo().setLeftCount(fromNode.getStatInfo().getLeftCount() + 1);
                } else {
                    // All paragraphs lie on top of each other, so it is safe to say...
                    if (neighbour.isOnTopOf(fromNode))
                        fromNode.getStatInfo().setLeftCount(0);
                    else
                        noNeighbourByLeft = true;
                }
            }
            if (!noNeighbourByRight) {
                if (sameRight) {
                    fromNode.getStatInfo().setRightCount(fromNode.getStatInfo().getRightCount() + 1);
                } else {
                    if (neighbour.isOnTopOf(fromNode))
                        fromNode.getStatInfo().setRightCount(0);
                    else
                        noNeighbourByRight = true;
                }
            }
            if (!noNeighbourByCenter) {
                if (sameCenter) {
                    fromNode.getStatInfo().setCenterCount(fromNode.getStatInfo().getCenterCount() + 1);
                } else {
                    if (neighbour.isOnTopOf(fromNode))
                        fromNode.getStatInfo().setCenterCount(0);
                    else
                        noNeighbourByCenter = true;
                }
            }

            // prev is updated only for cells from the same container as fromNode that did not skip
            // at the chain check.
            prev = f;
        }
    }
}
