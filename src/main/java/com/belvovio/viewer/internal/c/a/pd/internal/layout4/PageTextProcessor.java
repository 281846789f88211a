package com.belvovio.viewer.internal.c.a.pd.internal.layout4;

import com.belvovio.viewer.internal.c.a.pd.internal.document.ExportSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.document.ThreadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementSeries;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ItemReference;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.PictureElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.PlacementLine;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.SortedItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextBlockLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextPiece;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.GeometryUtil;

/**
 * Provides utility methods for organizing PDF page text into logical layouts.
 *
 * <p>The public {@code processPage} entry point applies a series of heuristics
 * that align rows, join elements, split and build series, and wrap loose
 * content into series.</p>
 */
public class PageTextProcessor {
    
    /**
     * Compute spatial groups within the supplied layout using the active render scale.
     */
    public static void groupLines(TextBlockLayout layout) {
        // Takes the scale from the per-thread context, so the result depends on the ratio set for
        // the current thread, not on the layout.
        TextGrouper.groupLinesScaled(layout, ThreadContext.getInstance().getRatio());
    }

    /**
     * Compute spatial groups within the supplied layout using the page's own scale.
     */
    public static void groupLinesByPageScale(TextBlockLayout layout) {
        if (layout == null) {
            return;
        }
        // The page scale is narrowed from double to float before grouping.
        TextGrouper.groupLinesScaled(layout, (float)layout.getPageScale());
    }
    
    /**
     * Merge generated regions back into the layout and rebalance loose elements.
     *
     * @param layout destination layout
     */
    public static void finalizeLayout(TextBlockLayout layout) {
        RegionMerger regionMerger = new RegionMerger(layout);
        TextBlockLayout regions = regionMerger.getResult();

        layout.addFrom(regions);
        LooseElementFitter.fitLooseElements(layout);
    }
    
    /**
     * Apply a sequence of post-processing heuristics to a laid-out text block.
     *
     * <p>Steps include aligning rows, stitching elements, splitting two-row
     * series, wrapping elements into series and attaching single-row lines,
     * depending on the current export settings.</p>
     *
     * @param layout target layout to process; must not be {@code null}
     */
    public static void processPage(TextBlockLayout layout) {        
        ExportSettings settings = ThreadContext.getInstance().getSettings();        

        boolean flag = settings.requiresFullRender();
        if (flag) { // full render
            alignRows(layout);
            
            // Bounded by the default limit, so stitching ends even if every pass reports a change.
            // The layout is compacted after each productive pass, before the next attempt.
            for (int i = 0; i < PathJoiner.getDefaultLimit(); i++) {
                flag = PathJoiner.stitchAllDefault(layout);
                if (!flag) {
                    break;
                }
                layout.compact();
            }            
        }

        mergeSeriesGroups(layout);
        wrapNonTextElements(layout);
        
        // Settings are read again here, so the second phase follows the current value rather than
        // the earlier result.
        flag = settings.requiresFullRender();
        if (flag) {
            // both joiners run on every pass
            for (int i = 0; i < PathJoiner.getDefaultLimit(); i++) {
                // Unlike the first loop, this one does not compact between passes. It stops once
                // neither joiner changed anything, or at the limit.
                flag = false;
                flag |= PathJoiner.joinAll(layout);
                flag |= PathJoiner.stitchAllDefault(layout);                
                
                if (!flag) {
                    break;
                }
            }
        }
        // Single-row lines are attached only with page layout 0, zero offset and auto-fit off.
        if (settings.getPageLayout() == 0 && settings.getOffset() == 0 && !settings.isAutoFit()) {
            attachSingleRowLines(layout);
        }
    }

    /**
     * Locate the next {@link ElementSeries} starting from the provided indices.
     * <p>Indices are advanced by reference so the search can resume where it
     * left off. Non-series elements are skipped.</p>
     *
     * @param layout source layout
     * @param rowIdx current row index cursor
     * @param colIdx current column index cursor
     * @return next series encountered, or {@code null} if none
     */
    private static ElementSeries findNextSeries(TextBlockLayout layout, int[] rowIdx, int[] colIdx) {
        if (rowIdx[0] >= layout.getRowCount()) {
            return null;
        }
        // A column cursor past the end of its row moves to column 0 of the next row. The scan
        // below then starts there.
        if (colIdx[0] >= layout.getRow(rowIdx[0]).getCount()) {
            rowIdx[0]++;
            colIdx[0] = 0;
        }
        for (int i = rowIdx[0]; i < layout.getRowCount(); i++) {
            PlacementLine row = layout.getRow(i);
            for (int j = colIdx[0]; j < row.getCount(); j++) {
                LayoutElement e = row.getElement(j);
                ElementSeries eg = TypeHelper.safeCast(e, ElementSeries.class);
                if (eg != null) {
                    // The cursors point at the returned series itself. Callers must step the
                    // column past it to resume.
                    rowIdx[0] = i;
                    colIdx[0] = j;
                    return eg;
                }
            }
            colIdx[0] = 0;
        }
        return null;
    }

    /**
     * Find the next {@link TextLine} within the given {@link ElementSeries}.
     * <p>The search advances row and column pointers held in the provided
     * arrays.</p>
     *
     * @param seq  container to search within
     * @param pRow row index cursor
     * @param pCol column index cursor
     * @return next text line encountered, or {@code null} if none
     */
    private static TextLine findNextTextLine(ElementSeries seq, int[] pRow, int[] pCol) {
        if (pRow[0] >= seq.getRowCount()) {
            return null;
        }
        if (pCol[0] >= seq.getRow(pRow[0]).getCount()) {
            pRow[0]++;
            pCol[0] = 0;
        }
        for (int i = pRow[0]; i < seq.getRowCount(); i++) {
            PlacementLine row = seq.getRow(i);
            for (int j = pCol[0]; j < row.getCount(); j++) {
                LayoutElement e = row.getElement(j);
                TextLine tl = TypeHelper.safeCast(e, TextLine.class);
                if (tl != null) {
                    pRow[0] = i;
                    pCol[0] = j;
                    return tl;
                }
            }
            pCol[0] = 0;
        }
        return null;
    }

    /**
     * Attempt to insert single-row text lines into compatible multi-row series.
     * <p>The algorithm scans the layout for series with a single row of text
     * and attempts to attach their lines to following multi-row series when the
     * spatial heuristics match.</p>
     *
     * @param layout source layout
     */
    private static void attachSingleRowLines(TextBlockLayout layout) {
        if (layout == null) {
            return;
        }

        int[] basePosR = {0};
        int[] basePosC = {0};

        ElementSeries baseSer;
        while ((baseSer = findNextSeries(layout, basePosR, basePosC)) != null) {
            int curR = basePosR[0];
            int curC = basePosC[0];

            // Only series with exactly one row give away lines.
            if (baseSer.getRowCount() == 1) {
                // try to find a series in the following rows that fits the current line.

                int[] linePosR = {0};
                int[] linePosC = {0};

                ElementSeries relSer;
                TextLine relLine;

                // stops once a line is found beyond the first row
                boolean finished = false;
                while (!finished && (relLine = findNextTextLine(baseSer, linePosR, linePosC)) != null) {
                    finished = linePosR[0] != 0;
                    int relLinePosC = linePosC[0];
                    // Candidate series are searched from the row after the base series onward.
                    int[] relPosR = {curR + 1};
                    int[] relPosC = {0};

                    while ((relSer = findNextSeries(layout, relPosR, relPosC)) != null) {
                        int serPosC = relPosC[0];

                        float dist = relSer.getBounds().getRight() - relLine.getBounds().getLeft();
                        // Once a candidate's right edge lies more than the line's max gap to the
                        // right of the line's left edge, no later candidate in this scan is tried.
                        if (dist > relLine.getBounds().getMaxGap()) {
                            break;
                        }

                        // A candidate must have several rows, and the line's height must be 0.5 to
                        // under 1.2 times the series height. For example, heights 10 and 12 give
                        // 0.83, which is accepted. The vertical offset from the series' first row
                        // to the line must be within 0.5 of the series' first stored distance.
                        if (relSer.getRowCount() > 1
                                && dist > -relLine.getBounds().getMaxGap() / 2f
                                && relLine.getBounds().getX() >= relSer.getBounds().getX()
                                && relLine.getBounds().getX() <= relSer.getBounds().getX() + relSer.getBounds().getWidth() / 2f
                                && relLine.getBounds().getHeight() / relSer.getBounds().getHeight() >= .5f
                                && relLine.getBounds().getHeight() / relSer.getBounds().getHeight() < 1.2f
                                && Math.abs(((Double) relSer.getDistances().get(0)).doubleValue()
                                - (relSer.getRow(0).getOffset().getY() - relLine.getOffset().getY())) <= 0.5) {
                            // absorb a line
                            relSer.add4((LayoutElement) relLine);
                            // Bounds are recomputed so later candidate checks see the enlarged
                            // series.
                            relSer.recomputeBounds();
                            baseSer.remove((LayoutElement) relLine);
                            layout.compact();
                        }
                        // Resume after the candidate just examined.
                        relPosC[0] = serPosC + 1;
                    }
                    linePosC[0] = relLinePosC + 1;
                }
            }
            // Advance past the base series so the outer search does not return it again.
            basePosC[0] = curC + 1;
        }
    }

    /**
     * Split two-row series whose row gap is more than twice the gap sum of
     * their right or left neighbours, moving their elements back into the
     * layout.
     *
     * @param layout the layout to process
     * @return {@code true} when any elements were moved
     */
    public static boolean mergeSeriesGroups(TextBlockLayout layout) {
        if (layout == null) {
            return false;
        }

        // Freed elements are collected separately and added back only after the iteration ends.
        TextBlockLayout sre = new TextBlockLayout();
        
        for (ItemReference pr : layout) {
            ElementSeries ms = TypeHelper.safeCast(pr.getElement(), ElementSeries.class);
            if (ms == null) {
                continue;
            }
            
            boolean k1 = false;
            if (ms.getRowCount() == 2) {
                //analyze gap between two rows in the group
                // check for presence of neighborhood
                float dif = (float) GeometryUtil.getRowDistance(ms.getRow(0), ms.getRow(1));
                
                SortedItemCollection sct = layout.findRight(pr, dif, 0);
                // Floating-point division: a gap of 30 over a neighbour gap sum of 12 gives 2.5,
                // so the series is split. A zero gap sum with a positive gap gives infinity and
                // also splits.
                k1 = !sct.isEmpty() && (dif / sct.getGapSum(ms)) > 2;

                // Left neighbours are consulted only when the right side did not qualify.
                if (!k1) {
                    SortedItemCollection sct2 = layout.findLeft(pr, dif, 0);
                    k1 = !sct2.isEmpty() && (dif / sct2.getGapSum(ms)) > 2;                    
                }
                
            }
            if (k1) {
                for (ItemReference r : ms) {
                    sre.add(r.getElement());
                }
                // The slot is emptied after its elements are copied out, so they are not held
                // twice once re-added.
                pr.clearElement();
            }
        }
        layout.addFrom(sre);
        return !sre.isBlank();        
    }

    /**
     * Collect text pieces and lines of each row together with the items
     * aligned with them above and below, and gather such groups into new
     * series.
     *
     * @param layout layout to mutate
     * @return always {@code false}
     */
    public static boolean alignRows(TextBlockLayout layout) {
        if (layout == null) {
            return false;
        }
        
        boolean flag = false;
        TextBlockLayout sre = new TextBlockLayout();
        
        for (int i = 0; i < layout.getRowCount(); i++) {
            PlacementLine row = layout.getRow(i);
            SortedItemCollection sct = new SortedItemCollection();
            boolean checkNeighborhood = false;
            // Starts at 1, so the first element of each row is never a candidate.
            for (int j = 1; j < row.getElementCount(); j++) {
                // A non-text element ends the current run. A pending group is flushed only if the
                // neighbourhood test passed.
                if ((!(row.getElement(j) instanceof TextPiece) && !(row.getElement(j) instanceof TextLine))) {
                    if (checkNeighborhood && !sct.isEmpty()) {
                        attachCandidate(sct, sre, layout);
                        sct.clear();
                    }
                    
                    continue;
                }
                
                // An item not already collected starts a fresh group.
                if (!sct.contains(layout.getItem(i, j))) {
                    sct.clear();
                    checkNeighborhood = false;
                }
                
                if (j != 1) {
                    checkNeighborhood &= checkCandidate(j, i, sct, layout, true);
                }
                // Precedence gives (previous & below-check) | isLast, so the last element always
                // forces a flush. The non-short-circuit & still runs the below-check, and its
                // items are collected, even when the previous result was false.
                checkNeighborhood = checkNeighborhood &
                        checkCandidate(j, i, sct, layout, false)
                        | j == row.getElementCount() - 1;
                
                // The current item joins only when neighbours were already collected.
                if (!sct.isEmpty()) {
                    sct.addIfAbsent(layout.getItem(i, j));
                }
                
                if (checkNeighborhood && !sct.isEmpty()) {
                    attachCandidate(sct, sre, layout);
                    sct.clear();
                }
            }
        }
        
        layout.addFrom(sre);
        
        return flag;        
    }

    /**
     * Determine whether a layout item should be bridged to the items
     * above or below.
     *
     * @param n current column index
     * @param m current row index
     * @param sct collector storing linked items
     * @param layout source layout
     * @param top evaluate the row above
     * @return negation of the result of adding the found candidates to {@code sct}
     */
    public static boolean checkCandidate(int n, int m, SortedItemCollection sct, TextBlockLayout layout, boolean top) {
        if (layout == null) {
            return false;
        }
        
        SortedItemCollection f =
                top ? layout.findAbove(layout.getItem(m, n), 0, 1)
                        : layout.findBelow(layout.getItem(m, n), 0, 1);

        // Iterates backwards so removeAt does not shift entries not yet visited.
        for (int i = f.size() - 1; i >= 0; i--) {
            if ((f.get(i).getElement() instanceof ElementSeries)
                    && GeometryUtil.isFixedSeries(f.get(i).getElement())) {
                f.removeAt(i);
            }
        }
        LayoutElement xx = layout.getItem(m, n).getElement();
        
        for (int i = f.size() - 1; i >= 0; i--) {
            LayoutElement x1 = f.get(i).getElement();
            // Left edges must differ by less than 3. For example, 100 against 102.5 is kept, and
            // 100 against 103 is dropped.
            if (Math.abs(xx.getBounds().getLeft() - x1.getBounds().getLeft()) >= 3) {
                f.removeAt(i);
            }
        }
        return !sct.addMissing(f);
    }

    /**
     * Add the contents of {@code sct} to the matching collection of
     * {@code layout} and, unless that collection holds a fixed series, move
     * them into a new {@link ElementSeries} added to {@code rev}.
     */
    public static void attachCandidate(SortedItemCollection sct, TextBlockLayout rev, TextBlockLayout layout) {
        if (sct == null || layout == null) {
            return;
        }
        
        // With no matching collection, nothing is added or moved.
        SortedItemCollection col = layout.findMatching(sct.toLayout().getRegion());
        if (col == null) {
            return;
        }
        col.addAllFrom(sct);
        
        boolean flag = false;
        for (ItemReference pr : col) {
            if (pr.getElement() instanceof ElementSeries && GeometryUtil.isFixedSeries(pr.getElement())) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            ElementSeries mas = new ElementSeries();
            for (ItemReference lr : sct) {
                mas.add4(lr.getElement());
                // Original slots are emptied so each element lives only in the new series, which
                // the caller merges via rev.
                lr.clearElement();
            }
            rev.add((LayoutElement) mas);
        }
    }
    
    /**
     * Wrap each layout element that is not already a series or an image into an {@link ElementSeries}.
     * This ensures uniform handling in later processing stages.
     */
    public static void wrapNonTextElements(TextBlockLayout layout) {
        if (layout == null) {
            return;
        }
        
        for (ItemReference pr : layout) {
            if (pr.getElement() instanceof ElementSeries) { // do not wrap existing series
                continue;
            }
            
            if (pr.getElement() instanceof PictureElement) { // do not wrap images
                continue;
            }
            
            ElementSeries s = new ElementSeries();
            s.add4(pr.getElement());
            // The centroid is refreshed after the single add so the new series reports the
            // element's position.
            s.updateCentroid();
            pr.setElement(s);
        }
    }        
}
