package com.belvovio.viewer.internal.c.a.t.b.merge;

import com.belvovio.viewer.internal.core.engine.text.layout.collections.Cursor;
import com.belvovio.viewer.internal.core.engine.text.layout.collections.ItemSequence;
import com.belvovio.viewer.internal.page.RenderContext2;
import com.belvovio.viewer.internal.core.engine.text.layout.elements.ChainItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.ItemList;
import com.belvovio.viewer.internal.c.a.t.b.layout3.LineCursor;
import com.belvovio.viewer.internal.c.a.t.b.layout3.LineVisitTracker;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SweepItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLayoutBuilder;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLine;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLineGroup;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.engine.text.system.ArgumentException2;

import java.util.LinkedHashMap;
import java.util.Map;

/// <summary>
/// Lays out elements on a page by combining each line with compatible lines on the same baseline.
/// </summary>
public class PageLayoutEngine {
    /**
     * Starts at -1 so the first nextPage call reads row 0; it only ever grows.
     */
    private int pageIndex;
    private TextLayoutBuilder pendingAdditions;
    private TextLayoutBuilder removedElements;
    private TextLayoutBuilder activeElements;
    private Map<LineCursor, LineCursor> pairedElements;
    private TextLayoutBuilder elements;
    private TextLayoutBuilder resultElements;

    /**
     * The whole layout runs inside the constructor, so getResultElements is complete once
     * construction returns. A null element set throws ArgumentException2.
     */
    public PageLayoutEngine(TextLayoutBuilder pageElements) {
        if (pageElements == null)
            throw new ArgumentException2();
        this.pendingAdditions = new TextLayoutBuilder();
        this.activeElements = new TextLayoutBuilder();
        this.removedElements = new TextLayoutBuilder();
        this.elements = pageElements;
        this.resultElements = new TextLayoutBuilder();
        this.pageIndex = -1;
        layout();
    }

    /**
     * Makes one pass per row, then one last pass in which nextPage returns null. In that last pass
     * every chain still active is moved to removedElements, so regroupElements gets a final chance
     * to emit it.
     */
    public void layout() {
        boolean hasMorePages = true;
        while (hasMorePages) {
            LineVisitTracker page = nextPage();
            if (page == null) {
                hasMorePages = false;
                this.removedElements.addAllFrom(this.activeElements);
                activeElements.clearItems();
            } else {
                processPage(page);
                addPageElements(page);
            }

            // The order matters. commitPending and collectMatches read pairedElements, so they
            // must run before resolvePairs clears it. appendPending moves the new chains into
            // activeElements for the next row. regroupElements runs last because it consumes and
            // then empties removedElements.
            commitPending();
            resolvePairs();
            appendPending();
            regroupElements();
        }

        // Both builders still hold the slots emptied by setSpacer during the passes; this drops
        // them from the final output.
        this.elements.pruneEmpty();
        this.resultElements.pruneEmpty();
    }

    /// <summary>
    /// Moves to the next page in the collection.
    /// </summary>
    /// <returns>A tracker for the next page if there is one; null if there are no more pages to process.</returns>
    public LineVisitTracker nextPage() {
        LineVisitTracker pageEnum = null;
        // The index still advances past the end, so every later call also returns null.
        this.pageIndex++;
        if (this.pageIndex < this.elements.getRowCount())
            pageEnum = new LineVisitTracker(this.elements.getRow(this.pageIndex));
        return pageEnum;
    }

    /// <summary>
    /// Performs the grouping of elements on a specific page.
    /// </summary>
    /// <param name="pageEnumerator">Page tracker.</param>
    /// <remarks>
    /// Elements that are candidates for pairing and regrouping are added to the following containers:
    ///     pairedElements => Dictionary used for storing pair wise merged elements.
    ///     activeElements => The list of elements carried over to the current page.
    ///     removedElements => A list of elements taken out of the active elements, to be regrouped.
    ///     pendingAdditions => The list of elements to be added to the active elements.
    ///     resultElements => The valid line groups.
    /// </remarks>
    public void processPage(LineVisitTracker pageEnumerator) {
        // Pairs are rebuilt for each row. The key is an active cursor and the value is its single
        // candidate on this row. Insertion order is kept so later scans follow the order of
        // activeElements.
        this.pairedElements = new LinkedHashMap<LineCursor, LineCursor>();
        for (LineCursor cursor : this.activeElements) {
            ItemList group = findCandidates(cursor, pageEnumerator);
            if (group.isEmpty()) {
                // No other elements with same base line
                continue;
            }

            // A chain is paired only when it has exactly one candidate and canPair accepts it.
            // With several candidates, or when the pairing is refused, the chain is retired to
            // removedElements and each candidate starts a new chain of its own.
            if (group.size() == 1 && canPair(cursor, group)) {
                this.pairedElements.put(cursor, group.get(0));
                // Marking candidates visited stops later active chains from claiming them, and
                // stops addPageElements from adding them a second time.
                markUsed(pageEnumerator, group);
            } else {
                this.removedElements.addChild(cursor.getElement());
                cursor.setSpacer();
                for (LineCursor lineCursor : group) {
                    this.pendingAdditions.addChild(new ChainItem(lineCursor));
                }

                markUsed(pageEnumerator, group);
            }
        }

        // Runs only after every active chain has been examined, so collectMatches sees the
        // complete pair map for this row.
        applyLayoutResult();
    }

    // Refuses the pairing when the last line of the chain starts vertically inside one of the candidates.
    private static boolean canPair(LineCursor cursor, ItemList candidates) {
        // The overlap test applies only when both option modes are 0; in any other mode pairing is
        // always allowed.
        if (RenderContext2.getInstance().getOptions().getMergeMode() == 0
                && RenderContext2.getInstance().getOptions().getOverlapMode() == 0) {
            // The cast holds because activeElements only receives ChainItem instances, from
            // pendingAdditions and from resolvePairs.
            ChainItem chain = (ChainItem) cursor.getElement();
            LineCursor last = chain.getAt(chain.size() - 1);
            Cursor<LineCursor> iter = candidates.iteratorFromEnd();
            while (iter.hasNext()) {
                LineCursor candidate = iter.next();
                // Both bounds are strict. For a candidate with top 100 and bottom 112, an origin Y
                // of 105 refuses the pairing, while 100 or 112 does not.
                if (candidate.getElement().getBounds().getTop() < last.getElement().getOrigin().getY()
                        && last.getElement().getOrigin().getY() < candidate.getElement().getBounds().getBottom()) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /// <summary>
    /// Applies the result of a merging of elements.
    /// </summary>
    /// <remarks>
    /// Collects the matches among the active and removed elements, and among the elements of the
    /// next page when both pages are mutually above, and applies them.
    /// </remarks>
    public void applyLayoutResult() {
        // Escalation applies to active chains only: their misaligned candidates are removed as
        // well. For removed chains, only the pair key is taken.
        ItemList matches = collectMatches(this.activeElements, true);
        matches.addMissing(collectMatches(this.removedElements, false));
        applyResult(matches);
        // The row count is checked first so getRow(pageIndex + 1) stays in range. The next row is
        // examined only when the two rows are mutually above each other.
        if (this.pageIndex + 1 < this.elements.getRowCount() && LayoutGeometry.isMutuallyAbove(this.elements.getRow(this.pageIndex), this.elements.getRow(this.pageIndex + 1))) {
            ItemList nextMatches = collectMatches(this.elements.getRow(this.pageIndex + 1), false);
            applyResult(nextMatches);
        }
    }

    /// <summary>
    /// Marks the elements from the candidate group list as used.
    /// </summary>
    /// <param name="pageEnumerator">Initial page enumerator</param>
    /// <param name="candidatesList">Candidates list.</param>
    public static void markUsed(LineVisitTracker pageEnumerator, ItemList candidatesList) {
        // A null list is a no-op.
        if (candidatesList == null)
            return;
        for (LineCursor cursor : candidatesList)
            pageEnumerator.markVisited(cursor.getItemIndex());
    }

    /// <summary>
    /// Adds the page elements, that are not marked as used.
    /// </summary>
    /// <param name="pageEnumerator">Page tracker.</param>
    public void addPageElements(LineVisitTracker pageEnumerator) {
        if (pageEnumerator == null)
            return;
        // Uses the same bound as findCandidates, so both methods walk the same index range of the
        // row.
        for (int pe = 0; pe < pageEnumerator.getLine().computeAverageSize(); pe++) {
            if (!pageEnumerator.isVisited(pe)) {
                // Each element that no chain claimed starts a new one-item chain, which becomes
                // active on the next row.
                ChainItem chain = new ChainItem(pageEnumerator.getLine().cursorAt(pe));
                this.pendingAdditions.addChild(chain);
            }
        }
    }

    public void commitPending() {
        // Escalated, so the matched pending candidates are also moved to removedElements.
        applyResult(collectMatches(this.pendingAdditions, true));
    }


    public void resolvePairs() {
        // The map is null only when no row was ever processed, which happens with an empty element
        // set.
        if (this.pairedElements != null) {
            TextLayoutBuilder newPendingPageLines = new TextLayoutBuilder();
            for (LineCursor k : this.pairedElements.keySet()) {
                ChainItem chain = (ChainItem) k.getElement();
                // The origin is copied before setPaired so a move can be detected. A chain that
                // moved is re-added at the end of activeElements and its old slot emptied; a chain
                // that did not move keeps its slot.
                FloatPoint oldPos = chain.getOrigin().copy();
                chain.setPaired(this.pairedElements.get(k));
                if (FloatPoint.notEqual(oldPos, chain.getOrigin())) {
                    newPendingPageLines.addChild(chain);
                    k.setSpacer();
                }
            }

            this.pairedElements.clear();
            // Pruning happens before the moved chains are re-added, so only the emptied slots are
            // dropped.
            this.activeElements.pruneEmpty();
            if (newPendingPageLines.countItems() != 0) {
                this.activeElements.addAllFrom(newPendingPageLines);
            }
        }
    }

    public void appendPending() {
        this.activeElements.addAllFrom(this.pendingAdditions);
        // Leaves pendingAdditions empty for the next row.
        this.pendingAdditions.clearItems();
    }

    // Finds the correct grouping of elements per page.
    public void regroupElements() {
        for (LineCursor cursor : this.removedElements) {
            ChainItem chain = TypeHelper.coerce(cursor.getElement(), ChainItem.class);
            // Only chains accepted by isValidGroup are emitted. Anything else in removedElements
            // is discarded when the list is cleared below.
            if (chain != null && isValidGroup(chain)) {
                TextLineGroup lg = new TextLineGroup();
                for (LineCursor item : chain) {
                    lg.addChild(item.getElement());
                }

                // Makes those elements spacers.
                for (LineCursor item : chain) {
                    // Members are emptied only after they have been copied into the group, so
                    // every element ends up in exactly one place.
                    item.setSpacer();
                }

                // Move the valid splitted group to resultElements
                TextLineGroup[] validLines = LineGrouper.splitSegments(lg);
                for (TextLineGroup sg : validLines) {
                    // Split all elements which are two rows groups.
                    if (sg.getRowCount() == 2 && sg.getAlpha() < 0.2f) {
                        for (LineCursor adopter : sg) {
                            this.resultElements.addChild(adopter.getElement());
                        }
                    } else {
                        this.resultElements.addChild(sg);
                    }
                }
            }
        }

        // Cleared on every pass, so an element can only reach the result in the pass in which it
        // was removed.
        this.removedElements.clearItems();
    }

    public boolean isValidGroup(ChainItem chainGroup) {
        return LayoutGeometry.isWide(chainGroup);
    }


    // Collects with same (approximate) top coordinate all other element on the page.
    public ItemList collectMatches(ItemSequence<LineCursor> elements, boolean escalate) {
        ItemList lines = new ItemList();
        // Only pair keys are checked, so the list stays empty while there are no pairs.
        if (this.pairedElements != null) {
            for (LineCursor k : this.pairedElements.keySet()) {
                if (lines.containsItem(k)) {
                    continue;
                }

                LineCursor other = this.pairedElements.get(k);
                FloatRectangle groupBounds = FloatRectangle
                        .union(k.getElement().getBounds().copy(), other.getElement().getBounds().copy()).copy();
                // When the union of the pair's bounds is empty, both sides are taken directly and
                // no candidates are scanned.
                if (groupBounds.isEmpty()) {
                    lines.addItem(k);
                    lines.addItem(other);
                } else {
                    Cursor<LineCursor> iter = elements.iteratorFromEnd();
                    while (iter.hasNext()) {
                        LineCursor candidate = iter.next();
                        if (LineCursor.equalPositions(candidate, k)) {
                            continue;
                        }

                        if (lines.containsItem(candidate)) {
                            continue;
                        }

                        // Each candidate that is misaligned with the pair's bounds pulls in the
                        // key. With escalate set, the candidate is pulled in too.
                        if (isMisaligned(groupBounds.copy(), candidate.getElement())) {
                            if (escalate) {
                                lines.addItem(candidate);
                            }

                            lines.addItem(k);
                        }
                    }
                }
            }
        }

        return lines;
    }

    // Moves the matched elements to the removed elements and their paired elements to the pending additions.
    public void applyResult(ItemList matches) {
        if (matches == null)
            return;
        TextLayoutBuilder newPendingPageLines = new TextLayoutBuilder();
        TextLayoutBuilder lpe = new TextLayoutBuilder();
        // A matched key loses its pair: its partner starts a fresh chain in pendingAdditions.
        // Every matched cursor, key or not, moves its element to removedElements. pairedElements
        // is dereferenced only inside this loop, and collectMatches returns an empty list whenever
        // it is null.
        for (LineCursor k : matches) {
            if (this.pairedElements.containsKey(k)) {
                LineCursor other = this.pairedElements.get(k);
                newPendingPageLines.addChild(new ChainItem(other));
                this.pairedElements.remove(k);
            }

            lpe.addChild(k.getElement());
            k.setSpacer();
        }

        this.pendingAdditions.addAllFrom(newPendingPageLines);
        this.removedElements.addAllFrom(lpe);
    }


    //
    // Returns true if the element bounds are not horizontally near the group bounds in either direction.
    //
    public static boolean isMisaligned(FloatRectangle groupElementsBounds, SweepItem other) {
        if (other == null) {
            return false;
        }

        // The non-short-circuit | evaluates both directions. The result is true when either
        // ordering is not near.
        return !LayoutGeometry.isNearHorizontally(other.getBounds().copy(), groupElementsBounds.copy())
                | !LayoutGeometry.isNearHorizontally(groupElementsBounds.copy(), other.getBounds().copy());
    }

    /// <summary>
    /// Gets the result of merge operation.
    /// </summary>
    /// <value>The result elements collected on the current page.</value>
    public TextLayoutBuilder getResultElements() {
        return this.resultElements;
    }

    // Determine a group consisting of elements that are approximately aligned and horizontal with the word group provided
    public static ItemList findCandidates(LineCursor initial, LineVisitTracker pageEnumerator) {
        // A null cursor yields null instead of an empty list.
        if (initial == null) {
            return null;
        }

        SweepItem top = initial.getElement();
        // For a chain, the vertical test uses the chain's last line, and that line is regrouped
        // first when it is a TextLine.
        if (initial.getElement() instanceof ChainItem) {
            ChainItem chain = (ChainItem) initial.getElement();
            top = chain.getAt(chain.size() - 1).getElement();
            if (top instanceof TextLine) {
                TextGrouper.regroupLine((TextLine) top);
            }
        }

        ItemList list = new ItemList();
        for (int i = 0; i < pageEnumerator.getLine().computeAverageSize(); i++) {
            if (!pageEnumerator.isVisited(i)) {
                LineCursor lnk = pageEnumerator.getLine().cursorAt(i);
                // A candidate must be mostly left of the element or mostly right of it. In strict
                // mode its top must also not be above the reference origin. With origin Y 50, a
                // candidate with top 48 is rejected in strict mode and accepted otherwise.
                if ((LayoutGeometry.isMostlyLeftOf(initial.getElement(), lnk.getElement())
                        || LayoutGeometry.isMostlyLeftOf(lnk.getElement(), initial.getElement()))
                        && (top.getOrigin().getY() <= lnk.getElement().getBounds().getTop()
                        || !RenderContext2.getInstance().getOptions().isStrict())) {
                    list.addItem(lnk);
                }
            }
        }

        return list;
    }
}
