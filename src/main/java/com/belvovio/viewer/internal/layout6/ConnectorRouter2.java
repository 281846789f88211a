/*
 * Builds connector drawers for the links of a diagram laid out over a grid of pages, with
 * layoutOf().getColumnCount() pages per grid row. routeShape walks the nodes of one page and draws
 * the links on each node's four overflow sides within that page. routeAllEdges revisits every node
 * of every page and hands each link not yet recorded to a router chosen by the link's kind, which
 * walks the pages between the two ends. All routers made by createRouter share one visited
 * dictionary, so a link recorded by one pass is skipped by later ones. Several walk steps are
 * empty here and createConnector returns null, so in this class they draw nothing.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.diagrams.layout.system.arrays.Disposable;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

class ConnectorRouter2 {
    private final LineBreaker layout;
    /**
     * Maps a link to true when it was drawn between two non-virtual anchors and to false
     * otherwise. isRouted treats only true as done, and the side loops add a link only when its
     * key is absent, so the first value they record stays.
     */
    private Dictionary2<Link, Boolean> visited = new Dictionary2<>();

    ConnectorRouter2(LineBreaker layout) {
        this.layout = layout;
    }

    /**
     * createRouter uses this so that a router for one link kind writes into the same visited
     * dictionary as its creator instead of a fresh one.
     */
    protected ConnectorRouter2(LineBreaker layout, Dictionary2<Link, Boolean> visited) {
        this.layout = layout;
        this.visited = visited;
    }

    /**
     * Reached from routeBetween when the start page is in an earlier grid column than the end page
     * but in another grid row: a reversed link goes to routeForward, any other to routeBackward.
     */
    private void routeEdge(ConnectorFrame r, ConnectorFrame rp, LayoutSource c, LayoutSource cp, Link l) {
        if (l.isReversed()) {
            this.routeForward(r, rp, c, cp, l);
        } else {
            this.routeBackward(r, rp, c, cp, l);
        }
    }

    /**
     * Empty in this class, so a reversed link sent here by routeEdge draws nothing unless a
     * subclass overrides it.
     */
    protected void routeForward(ConnectorFrame r, ConnectorFrame rp, LayoutSource c, LayoutSource cp, Link l) {
    }

    /**
     * Walks up the grid from the start page. Subtracting the column count keeps the grid column
     * and moves to the previous grid row: with 3 columns and a start on page 8 it visits pages 8,
     * 5 and 2, then stops below 1. If no page in rp's grid row is met, the walk simply ends.
     */
    protected final void routeUpward(ConnectorFrame r, ConnectorFrame rp, LayoutSource c, LayoutSource cp, Link l) {
        int row = r.getPageNumber();

        while(row >= 1) {
            if (row == r.getPageNumber()) {
                // The first segment runs from c to the left edge of the start page at c's bottom y
                // (y plus height), with kind 1.
                FloatPoint midp = new FloatPoint(r.getFrame().getStartX(), c.getY() + c.getSize().getHeight());
                LayoutSource sp = r.createAnchor(cp.getShape(), midp);
                AbstractDrawer conn = this.createConnector(l, c, sp, 1, false);
                r.addDrawer(conn);
            } else {
                // On reaching a page in the same grid row as the end page, the rest of the path
                // runs along that row from the page's right edge via routeVertical, and the walk
                // ends. Pages before that are only crossed.
                if (this.isSameColumn(this.pageAt(row), rp)) {
                    ConnectorFrame rj = this.pageAt(row);
                    FloatPoint start = new FloatPoint(rj.getFrame().getEndX(), c.getY() + c.getSize().getHeight());
                    LayoutSource end = r.createAnchor(c.getShape(), start);
                    this.routeVertical(rj, rp, end, cp, l);
                    break;
                }

                this.routeIntermediate(row, r, rp, c, cp, l);
            }

            row -= this.layoutOf().getColumnCount();
        }

    }

    /**
     * Empty in this class; routeEdge sends the non-reversed case here.
     */
    protected void routeBackward(ConnectorFrame r, ConnectorFrame rp, LayoutSource c, LayoutSource cp, Link l) {
    }

    /**
     * Walks down the grid toward the end page, adding the column count at each step so the grid
     * column stays the same. With 3 columns, from page 2 to page 9 it visits 2, 5 and 8. Page 8 is
     * in the same grid row as page 9, so the walk hands over to routeVertical there.
     */
    protected final void routeDownward(ConnectorFrame r, ConnectorFrame rp, LayoutSource c, LayoutSource cp, Link l) {
        ConnectorFrame cr = c.getPageSize();

        int row;
        for(row = r.getPageNumber(); row <= rp.getPageNumber(); row += this.layoutOf().getColumnCount()) {
            if (row == r.getPageNumber()) {
                // The first segment runs from c to the right edge of c's own page at c's top y,
                // with kind 1. routeUpward uses c's bottom y instead.
                FloatPoint sp = new FloatPoint(cr.getFrame().getEndX(), c.getY());
                LayoutSource first = r.createAnchor(cp.getShape(), sp);
                AbstractDrawer conn = this.createConnector(l, c, first, 1, false);
                r.addDrawer(conn);
            } else {
                if (this.isSameColumn(this.pageAt(row), rp)) {
                    ConnectorFrame rj = this.pageAt(row);
                    // Here the row part starts at the inner x of the page found in the end page's
                    // grid row.
                    FloatPoint entry = new FloatPoint(rj.getInnerX(), c.getY());
                    LayoutSource firstx = r.createAnchor(c.getShape(), entry);
                    this.routeVertical(rj, rp, firstx, cp, l);
                    break;
                }

                this.routeIntermediate(row, r, rp, c, cp, l);
            }
        }

    }

    /**
     * Steps page numbers by one, not by the column count, so it covers neighbouring pages of one
     * grid row. The first page gets routeAlongRow, the last gets routeHead, and any in between get
     * routeStep. When r and rp are the same page, only routeAlongRow runs. When r's number exceeds
     * rp's, nothing runs.
     */
    protected final void routeVertical(ConnectorFrame r, ConnectorFrame rp, LayoutSource c, LayoutSource cp, Link l) {
        for(int row = r.getPageNumber(); row <= rp.getPageNumber(); ++row) {
            if (row == r.getPageNumber()) {
                this.routeAlongRow(r, c, cp, l);
            } else if (row == rp.getPageNumber()) {
                this.routeHead(r, rp, c, cp, l);
            } else {
                this.routeStep(row, r, rp, c, cp, l);
            }
        }

    }

    /**
     * Routes the links on side 0 of c's overflow table with straight connectors through
     * connectBottomEdge. The one-element array lets that call replace the start anchor, so an
     * anchor created for one link is reused for the following ones.
     */
    private void routeTopEdges(ConnectorFrame p, LayoutNode c) {
        ChartMarkerPainter anchor = p.getAnchor((Integer) c.getProperty(Integer.class, FieldTypeCodes.TYPE_1_INT.getCode()));
        Iterator enumerator = c.getOverflowTable().getSide(0).enumerateLinks();

        try {
            while (enumerator.hasNext()) {
                Link l = (Link) enumerator.next();
                ChartMarkerPainter[] t3 = new ChartMarkerPainter[]{anchor};
                this.connectBottomEdge(p, c, l, t3);
                anchor = t3[0];
            }
        } finally {
            // Disposes the iterator in finally when TypeHelper reports it as Disposable, so it is
            // released even if routing throws.
            if (TypeHelper.isSpecialIterator(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }

        }

    }

    /**
     * Routes side 1 links of c within page p with directed connectors, and a reversed link gets
     * the corner painter. A link is skipped when isRouted reports it as done or when its far
     * anchor is excluded.
     */
    private void routeBottomEdges(ConnectorFrame p, LayoutNode c) {
        ChartMarkerPainter anchor = p.getAnchor((Integer) c.getProperty(Integer.class, FieldTypeCodes.TYPE_1_INT.getCode()));
        Iterator enumerator = c.getOverflowTable().getSide(1).enumerateLinks();

        try {
            while (enumerator.hasNext()) {
                Link l = (Link) enumerator.next();
                if (!this.isRouted(l)) {
                    boolean reversed = l.isReversed();
                    int index = (Integer) l.getEnd().getProperty(Integer.class, FieldTypeCodes.TYPE_1_INT.getCode());
                    ChartMarkerPainter oppositeAnchor = p.getAnchor(index);
                    if (!this.isPlaceholder(oppositeAnchor)) {
                        // kind is taken before either anchor is created below, so it reflects the
                        // anchors as found on the page.
                        int kind = this.chooseKind(anchor, oppositeAnchor);
                        // Only a null far anchor is replaced here; a virtual one is kept as is.
                        // For a link that is not reversed, the new far anchor sits on the page's
                        // right edge and c's anchor on the inner x; a reversed link swaps the two.
                        if (oppositeAnchor == null) {
                            float x = !reversed ? (float) p.getFrame().getEndX() : p.getInnerX();
                            float y = p.getAnchorY(l.getEnd());
                            // A y near -1 from getAnchorY skips this link, with nothing drawn or
                            // recorded.
                            if (CommonUtils.nearlyEqualFloat(y, -1.0F)) {
                                continue;
                            }

                            FloatPoint endp = new FloatPoint(x, y);
                            oppositeAnchor = p.createAnchor(l.getEnd(), endp);
                        }

                        if (anchor == null) {
                            float x = !reversed ? (float) p.getInnerX() : p.getFrame().getEndX();
                            float y = p.getAnchorY(c);
                            FloatPoint start = new FloatPoint(x, y);
                            anchor = p.createAnchor(c, start);
                        }

                        // The cross flag is true when c's anchor has a greater y than the far one.
                        p.addDrawer(ConnectorFactory.createDirected(reversed, anchor, oppositeAnchor, this.isAfter(anchor, oppositeAnchor), kind));
                        // The link is recorded only once. Its value is true only when both anchors
                        // are non-virtual, so a link that touches a virtual anchor is not skipped
                        // by isRouted in later side loops.
                        if (!this.visitedEdges().containsKey(l)) {
                            this.visitedEdges().addItem(l, !anchor.isVirtual() && !oppositeAnchor.isVirtual());
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }

        }

    }

    /**
     * Routes every node of page p whose FlagPair property is not set, taking the sides in a fixed
     * order: 1, 3, 0, then 2. The order matters because each side loop records links in
     * visitedEdges, and later sides skip those that isRouted reports as done.
     */
    final void routeShape(ConnectorFrame p) {
        Iterator enumerator = p.getNodes().getEnumerator();

        try {
            while (enumerator.hasNext()) {
                LayoutNode c = (LayoutNode) enumerator.next();
                FlagPair hidden = (FlagPair) c.getProperty(FlagPair.class, FieldTypeCodes.TYPE_87_OBJ.getCode());
                if (!hidden.isSet()) {
                    this.routeBottomEdges(p, c);
                    this.routeRightEdges(p, c);
                    this.routeTopEdges(p, c);
                    this.routeLeftEdges(p, c);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }

        }

    }

    /**
     * Picks the walk from c's page to p's page by comparing grid positions. For example, with 3
     * columns, c on page 4 and p on page 6: isBefore compares columns 0 < 2 and isSameColumn finds
     * both in grid row 1, so routeVertical runs. With c on page 6 and p on page 4, routeReversed
     * runs instead.
     */
    private void routeBetween(LayoutSource c, LayoutSource p, Link l) {
        ConnectorFrame r = c.getPageSize();
        ConnectorFrame rp = p.getPageSize();
        boolean sameRow = this.isSameColumn(r, rp);
        if (this.isBefore(r, rp)) {
            if (sameRow) {
                this.routeVertical(r, rp, c, p, l);
            } else {
                this.routeEdge(r, rp, c, p, l);
            }
        } else if (sameRow) {
            this.routeReversed(r, rp, c, p, l);
        } else {
            this.routeBranch(r, rp, c, p, l);
        }

    }

    /**
     * Connects c to a point at cp's x on r's top edge with kind 7. The null check matters because
     * createConnector returns null in this class.
     */
    protected void routeAlongRow(ConnectorFrame r, LayoutSource c, LayoutSource cp, Link l) {
        AbstractDrawer connector = this.createConnector(l, c, r.createAnchor(cp.getShape(), new FloatPoint(cp.getX(), r.getTop())), 7, false);
        if (connector != null) {
            r.addDrawer(connector);
        }

    }

    /**
     * Draws the final segment on the end page rp, from a point at cp's left bound and c's y. It
     * marks the link as fully routed whether or not a drawer was made.
     */
    protected void routeToEnd(ConnectorFrame r, ConnectorFrame rp, LayoutSource c, LayoutSource cp, Link l) {
        AbstractDrawer connector = this.createConnector(l, r.createAnchor(c.getShape(), new FloatPoint(cp.getBounds().getLeft(), c.getY())), cp, 5, true);
        if (connector != null) {
            rp.addDrawer(connector);
        }

        this.visitedEdges().addItem(l, true);
    }

    /**
     * Crosses page ri, the only page that receives the drawer, even though the two anchors are
     * created on r and rp. The segment runs from ri's left edge at c's y to its right edge at cp's
     * y, with kind 3 and not reversed.
     */
    protected void routeIntermediate(int row, ConnectorFrame r, ConnectorFrame rp, LayoutSource c, LayoutSource cp, Link l) {
        ConnectorFrame ri = this.pageAt(row);
        FloatPoint start = new FloatPoint(ri.getFrame().getStartX(), c.getY());
        FloatPoint end = new FloatPoint(ri.getFrame().getEndX(), cp.getY());
        LayoutSource sp1 = r.createAnchor(c.getShape(), start);
        LayoutSource sp2 = rp.createAnchor(cp.getShape(), end);
        AbstractDrawer conn = this.createConnector(l, sp1, sp2, 3, false);
        ri.addDrawer(conn);
    }

    /**
     * Draws one side 2 link with a createDirectedAlt connector and writes any anchor it creates
     * for c back into tref[0]. Unlike routeBottomEdges, a virtual anchor at either end is replaced
     * with a fresh one here, although kind is still taken from the original anchors.
     */
    private void connectTopEdge(ConnectorFrame p, LayoutNode c, Link l, ChartMarkerPainter[] tref) {
        if (!this.isRouted(l)) {
            int index = (Integer) l.getEnd().getProperty(Integer.class, FieldTypeCodes.TYPE_1_INT.getCode());
            ChartMarkerPainter oppositeAnchor = p.getAnchor(index);
            if (!this.isPlaceholder(oppositeAnchor)) {
                int kind = this.chooseKind(tref[0], oppositeAnchor);
                boolean reversed = l.isReversed();
                if (oppositeAnchor == null || oppositeAnchor.isVirtual()) {
                    float x = !reversed ? (float) p.getFrame().getEndX() : p.getInnerX();
                    float y = p.getAnchorY(l.getEnd());
                    // Returning here ends only this link; routeLeftEdges goes on to the next one
                    // with tref[0] unchanged.
                    if (CommonUtils.nearlyEqualFloat(y, -1.0F)) {
                        return;
                    }

                    FloatPoint endp = new FloatPoint(x, y);
                    oppositeAnchor = p.createAnchor(l.getEnd(), endp);
                }

                if (tref[0] == null || tref[0].isVirtual()) {
                    float x = !reversed ? (float) p.getInnerX() : p.getFrame().getEndX();
                    float y = p.getAnchorY(c);
                    FloatPoint enda = new FloatPoint(x, y);
                    tref[0] = p.createAnchor(c, enda);
                }

                boolean after = this.isAfter(tref[0], oppositeAnchor);
                p.addDrawer(ConnectorFactory.createDirectedAlt(reversed, tref[0], oppositeAnchor, after, kind));
                if (!this.visitedEdges().containsKey(l)) {
                    this.visitedEdges().addItem(l, !tref[0].isVirtual() && !oppositeAnchor.isVirtual());
                }

            }
        }
    }

    /**
     * Runs connectTopEdge for each side 2 link of c, threading the start anchor through a
     * one-element array so that an anchor created for one link is used for the next.
     */
    private void routeLeftEdges(ConnectorFrame p, LayoutNode c) {
        ChartMarkerPainter anchor = p.getAnchor((Integer) c.getProperty(Integer.class, FieldTypeCodes.TYPE_1_INT.getCode()));
        Iterator enumerator = c.getOverflowTable().getSide(2).enumerateLinks();

        try {
            while (enumerator.hasNext()) {
                Link l = (Link) enumerator.next();
                ChartMarkerPainter[] t3 = new ChartMarkerPainter[]{anchor};
                this.connectTopEdge(p, c, l, t3);
                anchor = t3[0];
            }
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }

        }

    }

    /**
     * Routes side 3 links of c with elbow connectors. It follows the same steps as
     * routeBottomEdges, except that virtual anchors, not just missing ones, are replaced before
     * drawing.
     */
    private void routeRightEdges(ConnectorFrame p, LayoutNode c) {
        ChartMarkerPainter anchor = p.getAnchor((Integer) c.getProperty(Integer.class, FieldTypeCodes.TYPE_1_INT.getCode()));
        Iterator enumerator = c.getOverflowTable().getSide(3).enumerateLinks();

        try {
            while (enumerator.hasNext()) {
                Link l = (Link) enumerator.next();
                if (!this.isRouted(l)) {
                    boolean r = l.isReversed();
                    int index = (Integer) l.getEnd().getProperty(Integer.class, FieldTypeCodes.TYPE_1_INT.getCode());
                    ChartMarkerPainter oppositeAnchor = p.getAnchor(index);
                    if (!this.isPlaceholder(oppositeAnchor)) {
                        int kind = this.chooseKind(anchor, oppositeAnchor);
                        if (oppositeAnchor == null || oppositeAnchor.isVirtual()) {
                            float x = !r ? (float) p.getFrame().getEndX() : p.getInnerX();
                            float y = p.getAnchorY(l.getEnd());
                            if (CommonUtils.nearlyEqualFloat(y, -1.0F)) {
                                continue;
                            }

                            FloatPoint endp = new FloatPoint(x, y);
                            oppositeAnchor = p.createAnchor(l.getEnd(), endp);
                        }

                        if (anchor == null || anchor.isVirtual()) {
                            float x = !r ? (float) p.getInnerX() : p.getFrame().getEndX();
                            float y = p.getAnchorY(c);
                            FloatPoint start = new FloatPoint(x, y);
                            anchor = p.createAnchor(c, start);
                        }

                        boolean after = this.isAfter(anchor, oppositeAnchor);
                        p.addDrawer(ConnectorFactory.createElbow(anchor, oppositeAnchor, after, kind));
                        if (!this.visitedEdges().containsKey(l)) {
                            this.visitedEdges().addItem(l, !anchor.isVirtual() && !oppositeAnchor.isVirtual());
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }

        }

    }

    /**
     * Handles links of c that no earlier pass has keyed in visitedEdges, whatever value was
     * recorded. Only nodes with an anchor on page p are processed. A link is routed only when some
     * page holds a non-virtual anchor for its far end, and the walk is done by a new router of the
     * link's kind that shares this layout and visited dictionary.
     */
    private void routeRemainingEdges(ConnectorFrame p, LayoutNode c) {
        ChartMarkerPainter anchor = p.getAnchor((Integer) c.getProperty(Integer.class, FieldTypeCodes.TYPE_1_INT.getCode()));
        if (anchor != null) {
            Iterator links = anchor.getShape().getOverflowView().enumerateLinks();

            try {
                while (links.hasNext()) {
                    Link l = (Link) links.next();
                    if (!this.visitedEdges().containsKey(l)) {
                        int index = (Integer) l.getEnd().getProperty(Integer.class, FieldTypeCodes.TYPE_1_INT.getCode());
                        ChartMarkerPainter target = this.findAnchor(index);
                        if (target != null) {
                            ConnectorRouter2 r = this.createRouter(l.getKind());
                            r.routeBetween(anchor, target, l);
                        }
                    }
                }
            } finally {
                if (TypeHelper.isSpecialIterator(links, Disposable.class)) {
                    ((Disposable) links).dispose();
                }

            }
        }

    }

    /**
     * Runs from c to a point at cp's x on r's bottom edge, with kind 6 and the reversed flag set;
     * routeReversed uses it for the start page.
     */
    protected void routeTailSegment(ConnectorFrame r, LayoutSource c, LayoutSource cp, Link l) {
        AbstractDrawer connector = this.createConnector(l, c, r.createAnchor(cp.getShape(), new FloatPoint(cp.getX(), r.getBottom())), 6, true);
        if (connector != null) {
            r.addDrawer(connector);
        }

    }

    /**
     * Empty here; routeVertical calls it for the end page of a walk along one grid row.
     */
    protected void routeHead(ConnectorFrame r, ConnectorFrame rp, LayoutSource c, LayoutSource cp, Link l) {
    }

    /**
     * Reached when the start page is not in an earlier grid column than the end page and the two
     * pages are in different grid rows. Reversed links go to routeForwardLoop and all others to
     * routeBackwardLoop; both are empty in this class.
     */
    private void routeBranch(ConnectorFrame r, ConnectorFrame rp, LayoutSource c, LayoutSource cp, Link l) {
        if (l.isReversed()) {
            this.routeForwardLoop(r, rp, c, cp, l);
        } else {
            this.routeBackwardLoop(r, rp, c, cp, l);
        }

    }

    protected void routeForwardLoop(ConnectorFrame r, ConnectorFrame rp, LayoutSource c, LayoutSource cp, Link l) {
    }

    /**
     * Same upward walk as routeUpward, with three differences. The first segment leaves at c's own
     * y with kind 6, middle pages are crossed by routeOverlay, and the row part goes to
     * routeReversed. As a result, every drawer is made with the reversed flag set.
     */
    protected final void routeUpwardLoop(ConnectorFrame r, ConnectorFrame rp, LayoutSource c, LayoutSource cp, Link l) {
        int row = r.getPageNumber();

        while(row >= 1) {
            if (row == r.getPageNumber()) {
                FloatPoint midp = new FloatPoint(r.getFrame().getStartX(), c.getY());
                LayoutSource sp = r.createAnchor(cp.getShape(), midp);
                AbstractDrawer conn = this.createConnector(l, c, sp, 6, true);
                r.addDrawer(conn);
            } else {
                if (this.isSameColumn(this.pageAt(row), rp)) {
                    ConnectorFrame rj = this.pageAt(row);
                    FloatPoint start = new FloatPoint(rj.getFrame().getEndX(), c.getY());
                    LayoutSource end = r.createAnchor(c.getShape(), start);
                    this.routeReversed(rj, rp, end, cp, l);
                    break;
                }

                this.routeOverlay(row, r, rp, c, cp, l);
            }

            row -= this.layoutOf().getColumnCount();
        }

    }

    protected void routeBackwardLoop(ConnectorFrame r, ConnectorFrame rp, LayoutSource c, LayoutSource cp, Link l) {
    }

    /**
     * Same downward walk as routeDownward, but with reversed drawers. The loop is bounded by the
     * total page count rather than the end page, so it continues to the last grid row until it
     * meets a page in rp's grid row. With 3 columns, 7 pages and a start on page 1, it visits 1, 4
     * and 7.
     */
    protected final void routeDownwardLoop(ConnectorFrame r, ConnectorFrame rp, LayoutSource c, LayoutSource cp, Link l) {
        ConnectorFrame cr = c.getPageSize();

        int row;
        for (row = r.getPageNumber(); row <= this.layoutOf().getPages().size(); row += this.layoutOf().getColumnCount()) {
            if (row == r.getPageNumber()) {
                FloatPoint sp = new FloatPoint(cr.getFrame().getEndX(), c.getY());
                LayoutSource first = r.createAnchor(cp.getShape(), sp);
                AbstractDrawer conn = this.createConnector(l, c, first, 1, true);
                r.addDrawer(conn);
            } else {
                if (this.isSameColumn(this.pageAt(row), rp)) {
                    ConnectorFrame rj = this.pageAt(row);
                    FloatPoint entry = new FloatPoint(rj.getInnerX(), c.getY());
                    LayoutSource firstx = r.createAnchor(c.getShape(), entry);
                    this.routeReversed(rj, rp, firstx, cp, l);
                    break;
                }

                this.routeOverlay(row, r, rp, c, cp, l);
            }
        }

    }

    /**
     * Same page crossing as routeIntermediate, but the kind 3 drawer is made with the reversed
     * flag set.
     */
    private void routeOverlay(int row, ConnectorFrame r, ConnectorFrame rp, LayoutSource c, LayoutSource cp, Link l) {
        ConnectorFrame ri = this.pageAt(row);
        FloatPoint start = new FloatPoint(ri.getFrame().getStartX(), c.getY());
        FloatPoint end = new FloatPoint(ri.getFrame().getEndX(), cp.getY());
        LayoutSource sp1 = r.createAnchor(c.getShape(), start);
        LayoutSource sp2 = rp.createAnchor(cp.getShape(), end);
        AbstractDrawer conn = this.createConnector(l, sp1, sp2, 3, true);
        ri.addDrawer(conn);
    }

    /**
     * Steps page numbers down by one from r to rp. r gets routeTailSegment, rp gets routeToEnd
     * (which marks the link as routed), and pages in between get routeStep. If rp's number is
     * greater than r's, nothing runs. If they are equal, only routeTailSegment runs and the link
     * is not marked.
     */
    protected final void routeReversed(ConnectorFrame r, ConnectorFrame rp, LayoutSource c, LayoutSource cp, Link l) {
        for (int row = r.getPageNumber(); row >= rp.getPageNumber(); --row) {
            if (row == r.getPageNumber()) {
                this.routeTailSegment(r, c, cp, l);
            } else if (row == rp.getPageNumber()) {
                this.routeToEnd(r, rp, c, cp, l);
            } else {
                this.routeStep(row, r, rp, c, cp, l);
            }
        }

    }

    /**
     * Makes a second pass over every node of every page, in page order, routing the links not yet
     * keyed in visitedEdges. Both iterators are disposed in nested finally blocks, the inner one
     * once per page.
     */
    final void routeAllEdges() {
        Iterator enumeratorPage = this.layoutOf().getPages().getEnumerator();

        try {
            while (enumeratorPage.hasNext()) {
                ConnectorFrame p = (ConnectorFrame)enumeratorPage.next();
                Iterator enumeratorCell = p.getNodes().getEnumerator();

                try {
                    while (enumeratorCell.hasNext()) {
                        LayoutNode c = (LayoutNode) enumeratorCell.next();
                        this.routeRemainingEdges(p, c);
                    }
                } finally {
                    if (TypeHelper.isSpecialIterator(enumeratorCell, Disposable.class)) {
                        ((Disposable) enumeratorCell).dispose();
                    }

                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(enumeratorPage, Disposable.class)) {
                ((Disposable) enumeratorPage).dispose();
            }

        }

    }

    /**
     * Empty here; routeVertical and routeReversed call it for pages strictly between the two ends.
     */
    protected void routeStep(int row, ConnectorFrame r, ConnectorFrame rp, LayoutSource c, LayoutSource cp, Link l) {
    }

    /**
     * True when c1 has a greater y than c2; an equal y gives false.
     */
    private boolean isAfter(LayoutSource c1, LayoutSource c2) {
        return c1.getY() > c2.getY();
    }

    protected final LineBreaker layoutOf() {
        return this.layout;
    }

    /**
     * g receives the segment kind chosen by each walk in this class: 1, 3, 5, 6 or 7.
     */
    protected AbstractDrawer createConnector(Link l, LayoutSource p1, LayoutSource p2, int g, boolean reversed) {
        return null;
    }

    /**
     * Encodes which of the two anchors are usable, meaning non-null and non-virtual: 0 for both, 1
     * for only c, 2 for only the opposite, 3 for neither. For example, a real c with a virtual
     * opposite passes isFirstVisible and gives 1.
     */
    private int chooseKind(LayoutSource c, LayoutSource oppositeAnchor) {
        if (this.isFirstVisible(c, oppositeAnchor)) {
            return 1;
        } else if (this.bothMissing(c, oppositeAnchor)) {
            return 3;
        } else {
            return c != null && !c.isVirtual() ? 0 : 2;
        }
    }

    // Page numbers are 1-based.
    protected final ConnectorFrame pageAt(int row) {
        return (ConnectorFrame) this.layoutOf().getPages().getAt(row - 1);
    }

    protected final Dictionary2<Link, Boolean> visitedEdges() {
        return this.visited;
    }

    /**
     * Returns the first non-virtual anchor for index, in page order, or null. The finally block
     * still disposes the iterator when the loop returns early.
     */
    private ChartMarkerPainter findAnchor(int index) {
        Iterator pages = this.layoutOf().getPages().getEnumerator();

        try {
            while (pages.hasNext()) {
                ConnectorFrame p = (ConnectorFrame) pages.next();
                ChartMarkerPainter anchor = p.getAnchor(index);
                if (anchor != null && !anchor.isVirtual()) {
                    return anchor;
                }
            }

            return null;
        } finally {
            if (TypeHelper.isSpecialIterator(pages, Disposable.class)) {
                ((Disposable) pages).dispose();
            }

        }
    }

    /**
     * Kind 1 and any value outside 0 to 3 give ResultMerger. Each router shares this layout and
     * this visited dictionary, so what it records is seen when later links are routed.
     */
    private ConnectorRouter2 createRouter(int kind) {
        switch (kind) {
            case 0:
                return new ConnectorRouter(this.layoutOf(), this.visitedEdges());
            case 1:
            default:
                return new ResultMerger(this.layoutOf(), this.visitedEdges());
            case 2:
                return new ConnectorPathRouter(this.layoutOf(), this.visitedEdges());
            case 3:
                return new RowLayoutEngine(this.layoutOf(), this.visitedEdges());
        }
    }

    /**
     * Compares grid column indices, (page - 1) % columns. With 3 columns, page 4 is in column 0
     * and page 5 in column 1, so isBefore(page 4, page 5) is true and isBefore(page 5, page 4) is
     * false.
     */
    final boolean isBefore(ConnectorFrame r, ConnectorFrame rp) {
        return (r.getPageNumber() - 1) % this.layoutOf().getColumnCount() < (rp.getPageNumber() - 1) % this.layoutOf().getColumnCount();
    }

    private boolean isFirstVisible(LayoutSource c, LayoutSource cp) {
        return c != null && !c.isVirtual() && (cp == null || cp.isVirtual());
    }

    private boolean bothMissing(LayoutSource c, LayoutSource cp) {
        return (c == null || c.isVirtual()) && (cp == null || cp.isVirtual());
    }

    private boolean isRouted(Link l) {
        // The one-element array is the out-parameter for tryGetValue and keeps false when the link
        // is absent.
        Boolean[] r = new Boolean[]{false};
        this.visitedEdges().tryGetValue(l, r);
        // A link also counts as routed when its end node has the FlagPair set, so the side loops
        // never draw links into such nodes.
        return r[0] || ((FlagPair)l.getEnd().getProperty(FlagPair.class, FieldTypeCodes.TYPE_87_OBJ.getCode())).isSet();
    }

    private boolean isPlaceholder(ChartMarkerPainter anchor) {
        // Only a non-null excluded anchor counts as a placeholder. A null anchor does not, and the
        // side loops create an anchor in its place.
        return anchor != null && anchor.isExcluded();
    }

    final boolean isSameRow(ConnectorFrame r1, ConnectorFrame r2) {
        // Compares grid column indices, (page - 1) % columns; with 3 columns, pages 2 and 8 both
        // give 1.
        return (r1.getPageNumber() - 1) % this.layoutOf().getColumnCount() == (r2.getPageNumber() - 1) % this.layoutOf().getColumnCount();
    }

    final boolean isSameColumn(ConnectorFrame r1, ConnectorFrame r2) {
        // Compares grid row indices, (page - 1) / columns; with 3 columns, pages 4, 5 and 6 all
        // give 1 and page 7 gives 2.
        return (r1.getPageNumber() - 1) / this.layoutOf().getColumnCount() == (r2.getPageNumber() - 1) / this.layoutOf().getColumnCount();
    }

    /**
     * Draws one side 0 link with a straight connector. Like connectTopEdge, it replaces missing or
     * virtual anchors and writes c's anchor back into tref[0]. It passes the isAfter result as
     * createStraight's dashed flag.
     */
    private void connectBottomEdge(ConnectorFrame p, LayoutNode c, Link l, ChartMarkerPainter[] tref) {
        if (!this.isRouted(l)) {
            int index = (Integer) l.getEnd().getProperty(Integer.class, FieldTypeCodes.TYPE_1_INT.getCode());
            ChartMarkerPainter oppositeAnchor = p.getAnchor(index);
            if (!this.isPlaceholder(oppositeAnchor)) {
                boolean reversed = l.isReversed();
                int kind = this.chooseKind(tref[0], oppositeAnchor);
                if (oppositeAnchor == null || oppositeAnchor.isVirtual()) {
                    float x = !reversed ? (float) p.getFrame().getEndX() : p.getInnerX();
                    float y = p.getAnchorY(l.getEnd());
                    if (CommonUtils.nearlyEqualFloat(y, -1.0F)) {
                        return;
                    }

                    FloatPoint endp = new FloatPoint(x, y);
                    oppositeAnchor = p.createAnchor(l.getEnd(), endp);
                }

                if (tref[0] == null || tref[0].isVirtual()) {
                    float x = !reversed ? (float) p.getInnerX() : p.getFrame().getEndX();
                    float y = p.getAnchorY(c);
                    FloatPoint start = new FloatPoint(x, y);
                    tref[0] = p.createAnchor(c, start);
                }

                boolean after = this.isAfter(tref[0], oppositeAnchor);
                p.addDrawer(ConnectorFactory.createStraight(tref[0], oppositeAnchor, after, kind));
                if (!this.visitedEdges().containsKey(l)) {
                    this.visitedEdges().addItem(l, !tref[0].isVirtual() && !oppositeAnchor.isVirtual());
                }

            }
        }
    }
}
