/*
 * Holds an ordered list of PageCollection pieces with a closed flag, draws them in list order, and
 * flattens them into PageInfo segments. getSegments walks the loaded pieces and copies each
 * piece's own PageInfos. When a piece is an open Connector, it adds LineSegment joins from that
 * piece's end to the start of the next loaded open Connector, which findNextItem finds by scanning
 * forward with wraparound. The closed flag decides whether the last open piece is joined back to
 * the first, or whether a lone piece is closed onto itself.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.geometry.segment.LineSegment;
import com.belvovio.viewer.internal.embedded.engine.drawing.core.reflection2.ArrayHelper;
import com.belvovio.viewer.internal.embedded.engine.drawing.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Represents a collection of tasks that describe a figure. A flag indicates whether the figure is closed.
 */
@MarkerAttribute
public class FigurePath extends RenderTask {
    /**
     * Pieces in insertion order; getSegments relies on this order to decide which piece follows
     * which.
     */
    private final ItemList<PageCollection> items = new ItemList<PageCollection>();
    /**
     * When true, getSegments adds joins that lead from the last open piece back to the first.
     */
    private boolean closed;

    public PageCollection[] getItems() {
        return items.toArray(new PageCollection[0]);
    }

    /**
     * True if the figure is closed; otherwise - false.
     *
     * @return the boolean
     */
    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean value) {
        closed = value;
    }

    /**
     * Gets a sequence of line segments in the path.
     *
     * @return the pageInfos
     */
    public PageInfo[] getSegments() {
        // start and end hold the first and the latest indices of open Connector pieces in the
        // current chain, with -1 meaning none seen. They feed the closing join when the chain
        // can't link forward.
        ItemList<PageInfo> result = new ItemList<PageInfo>();
        int start = -1;
        int end = -1;
        int count = items.size();
        for (int index = 0; index < count; index++) {
            PageCollection item = items.get_Item(index);
            boolean breaking = false;
            // Unloaded pieces contribute no PageInfos and take no part in joining.
            if (!item.isLoaded()) {
                continue;
            }
            PageInfo[] pageInfos = item.getPageInfos();
            result.addRange(pageInfos);
            // A piece that isn't a Connector, or is a closed one, keeps its own PageInfos but is
            // never joined to its neighbours.
            Connector connector = TypeHelper.as(item, Connector.class);
            if (connector == (Connector) null) {
                continue;
            }
            if (connector.isClosed()) {
                continue;
            }
            // The first open connector starts the chain and later ones move end forward, so end
            // stays -1 while only one has been seen.
            if (start < 0) {
                start = index;
            } else {
                end = index;
            }

            boolean linked = false;
            // The cursor holds the next loaded piece after index, wrapping past the list end; its
            // item is null when no other piece is loaded.
            Cursor next = findNextItem(index);
            if (next.getItem() != (PageCollection) null) {
                connector = TypeHelper.as(next.getItem(), Connector.class);
                // Join forward when the next piece is an open Connector further on, or when the
                // scan wrapped back to the chain's first piece and the figure is closed. Example:
                // three open connectors at 0, 1 and 2 in a closed figure give joins 0→1, 1→2 and
                // then 2→0.
                if ((connector != (Connector) null) && connector.isClosed() == false &&
                        ((next.getIndex() > index) || ((next.getIndex() < index) && (next.getIndex() == start) && closed))) {
                    result.addItem(new LineSegment(((Connector) item).getEnd(), connector.getStart()));
                    linked = true;
                } else {
                    // The chain can't continue, so a closed figure joins its latest open piece
                    // back to the first, and then the chain is reset. end > 0 needs a second open
                    // piece, so a single one is never joined to itself here.
                    if (closed && ((start >= 0) && (end > 0))) {
                        result.addItem(new LineSegment(((Connector) items.get_Item(end)).getEnd(), ((Connector) items.get_Item(start)).getStart()));
                        linked = true;
                    }

                    start = -1;
                    end = -1;
                }

                // Jump to just before the next loaded piece so that the loop's increment lands on
                // it, skipping unloaded pieces in between. A wrap to an earlier index means the
                // whole list was covered, so the loop stops after this piece.
                if (next.getIndex() > index) {
                    index = (next.getIndex() - 1);
                } else {
                    breaking = true;
                }
            } else {
                // No other loaded piece exists, so this is the last pass.
                breaking = true;
            }

            // In a closed figure, a piece that got no join closes its own outline when it has
            // several PageInfos and the first one's getSize point differs from the last one's
            // getBounds point.
            if (closed && (!linked && (pageInfos.length > 1) && PointF2.notEquals(pageInfos[0].getSize(), pageInfos[pageInfos.length - 1].getBounds()))) {
                result.addItem(new LineSegment(pageInfos[pageInfos.length - 1].getBounds(), pageInfos[0].getSize()));
            }

            // The break comes after the closing check above, so the final piece can still be
            // closed on itself.
            if (breaking) {
                break;
            }
        }

        return result.toArray(new PageInfo[]{});
    }

    public void addItem(PageCollection item) {
        items.addItem(item);
    }

    public void addRange(PageCollection[] items) {
        this.items.addRange(ArrayHelper.asIterable(items));
    }

    /**
     * Draws the figure to the entity.
     *
     * @param entity The entity object.
     */
    @Override
    public void drawTo(ColorValue entity) {
        // Draws every item in list order, loaded or not. The finally block disposes the iterator
        // when it is Disposable, even if a draw throws.
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                ((PageCollection) iterator.next()).drawTo(entity);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Scans forward from index, wrapping to 0 at the list end, and returns the first loaded piece
     * it finds. Example: with 3 pieces and index 2 it checks 0 and then 1; if neither is loaded
     * the index comes back to 2 and the item stays null. The piece at index itself is never
     * returned.
     */
    private Cursor findNextItem(int index) {
        Cursor result = new Cursor();
        result.setIndex(index);

        while (result.getItem() == (PageCollection) null) {
            result.setIndex(result.getIndex() + 1);
            if (result.getIndex() == items.size()) {
                result.setIndex(0);
            }

            if (result.getIndex() == index) {
                break;
            }

            PageCollection temp = items.get_Item(result.getIndex());
            if (temp.isLoaded()) {
                result.setItem(temp);
            }
        }

        return result;
    }

    /**
     * Result of findNextItem: the piece found, or null, and the index where the scan stopped.
     */
    private static class Cursor {
        private PageCollection item;
        private int index;

        public PageCollection getItem() {
            return item;
        }

        public void setItem(PageCollection value) {
            item = value;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int value) {
            index = value;
        }

    }
}
