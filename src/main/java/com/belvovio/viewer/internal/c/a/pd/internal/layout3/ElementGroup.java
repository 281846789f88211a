/*
 * Groups layout elements into rows held by a LineBuilder and presents the group as one layout
 * element whose bounds, center, spacing, offset, density and order come from its children. Adding
 * or removing children calls refresh, which marks those derived values dirty; the next getter that
 * needs one runs recompute once. The group is its own iterator: iterator() resets the LineBuilder
 * cursor and hasNext advances it, so every loop over the group shares one cursor, which is why
 * rectangle queries and recompute save and restore its position. Other queries pick children by
 * rectangle overlap or walk rows outward from an anchor reference.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.ClipRecord;
import com.belvovio.viewer.internal.foundation.rendering.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.LinkedList;
import java.util.List;

public class ElementGroup
        extends LayoutElement
        implements ElementCursor, ElementIterable<ItemReference>, ElementIterator {
    private static final float UNBOUNDED = Float.POSITIVE_INFINITY;
    protected static final int NONE = -1;
    /**
     * Holds the child rows and also the single cursor state that iteration, getCurrent, getChild
     * and next all read.
     */
    protected final LineBuilder rows = new LineBuilder();
    /**
     * Reused across collectHits calls, so a collection returned earlier is cleared and refilled by
     * the next call.
     */
    protected SortedItemCollection hitCache;
    private PointF2 centroid = new PointF2();
    private float averageValue;
    private PointF2 origin = new PointF2();
    private float density;
    private int kind = 0;
    /**
     * Starts true so the first getter computes the derived fields. It is cleared only inside
     * recompute and set again by refresh.
     */
    private boolean dirty = true;

    public ElementGroup() {
    }

    /**
     * Each element goes through add4, so the group is refreshed once per element rather than once
     * at the end as in addRange.
     */
    public ElementGroup(List<LayoutElement> elementSequence) {
        for (LayoutElement el : elementSequence)
            add4(el);
    }

    /**
     * Appends to the rows, makes this group the parent, and marks the derived values stale. It
     * returns true in every case.
     */
    public boolean add4(LayoutElement placement) {
        rows.addElement(placement);
        placement.setParent(this);
        refresh();
        return true;
    }

    /**
     * Iterating other resets and advances other's own cursor, not this group's.
     */
    public void addGroup(ElementGroup other) {
        for (ItemReference ref : other)
            add4((ref).getElement());
    }

    /**
     * Builds the list in row-major order: all of row 0 left to right, then row 1, and so on.
     */
    public List<LayoutElement> flatten() {
        List<LayoutElement> result = new LinkedList<LayoutElement>();
        for (int i = 0; i < rows.getLineCount(); i++)
            for (int j = 0; j < rows.getLine(i).size(); j++)
                result.add(rows.getLine(i).get(j));
        return result;
    }

    @Override
    public void refresh() {
        // Resetting kind and setting dirty forces getOrder and the other cached getters to rerun
        // recompute before returning anything.
        kind = 0;
        dirty = true;
        super.refresh();
    }

    @Override
    public void render(ClipRecord clip) {
        // Calling getOffset here may trigger recompute. The marker is a line two units long
        // running right from the group's offset, drawn in dark orange before the children render.
        PointF2 midPt = new PointF2(getOffset().getX() + 2, getOffset().getY());
        PathNode pn = PathNode.createLine(getOffset().toPoint(), midPt.toPoint());
        pn.setPen(new Pen(DrColor.DARK_ORANGE));
        clip.add((ApsNode) pn);
        for (ItemReference ref : this) {
            ref.getElement().render(clip);
        }
    }

    /**
     * With hitCache null a new collection is built with this sort. Otherwise the existing one is
     * emptied and re-sorted, and the caller receives that same object each time.
     */
    public SortedItemCollection collectHits(int order, boolean reverse) {
        if (hitCache == null)
            hitCache = new SortedItemCollection(order, reverse);
        else {
            hitCache.clear();
            hitCache.setSort(order, reverse);
        }
        for (int i = 0; i < getRowCount(); i++) {
            for (int j = 0; j < rows.getLine(i).size(); j++) {
                ItemReference ref = new ItemReference(i, j, rows);
                // DeletedTextGrouping children are left out of the hit list but stay in the rows.
                if (!(ref.getElement() instanceof DeletedTextGrouping))
                    hitCache.add(ref);
            }
        }
        hitCache.setSort(order, reverse);
        return hitCache;
    }

    /**
     * Adds all elements first and refreshes once, unlike the per-element refresh in add4.
     */
    public void addRange(List<LayoutElement> newElements) {
        rows.addElements(newElements);
        for (LayoutElement e : newElements)
            e.setParent(this);
        refresh();
    }


    public boolean containsNested() {
        boolean retVal = false;
        for (ItemReference ref : this) {
            if (ref.getElement() instanceof NestedElement) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }

    /**
     * Removes elem from the rows and marks the derived values stale.
     */
    public void insert(LayoutElement elem) {
        rows.removeElement(elem);
        refresh();
    }

    public void getSize() {
        rows.resetPosition();
    }

    @Override
    public void reset() {
        rows.resetPosition();
    }

    public boolean canAdvance() {
        return rows.moveToNextLine();
    }

    public boolean hasCurrent() {
        return rows.moveToNextElement();
    }

    /**
     * Each call moves the cursor forward. It first tries the next element in the current line,
     * then keeps moving to later lines until one yields an element, so calling it twice without
     * next skips an element.
     */
    @Override
    public boolean hasNext() {
        boolean hasNext = rows.moveToNextElement();
        while (!hasNext && rows.moveToNextLine()) {
            hasNext = rows.moveToNextElement();
        }
        return hasNext;
    }

    /**
     * Resets the shared row cursor through getSize and returns this group as the cursor.
     */
    public ElementCursor getCursor() {
        ElementCursor item = this;
        item.getSize();
        return item;
    }

    /**
     * Returns this same object after resetting the cursor, so two live iterations over one group
     * interfere with each other.
     */
    public ElementIterator<ItemReference> iterator() {
        ElementIterator<ItemReference> item = this;
        item.reset();
        return item;
    }

    public boolean isEmpty() {
        return rows.removeSpaces();
    }

    /**
     * Uses the strict mode of selectInRect and passes a copy of box.
     */
    public SortedItemCollection hitTestRect(Rectangle2 box) {
        return selectInRect(box.copy(), true);
    }

    /**
     * With factor 2 and cheap false, an element is taken when its overlap with box is wider and
     * taller than 2 units. Each taken element moves into the new layout, its slot here is cleared,
     * and layoutChildren then drops the emptied rows.
     */
    public TextBlockLayout extractWithin(Rectangle2 box) {
        Iterable<ItemReference> hits = selectRect(box.copy(), 2, false);
        TextBlockLayout group = new TextBlockLayout();
        for (ItemReference ref : hits) {
            group.addElement(ref.getElement());
            ref.clearElement();
        }
        layoutChildren();
        return group;
    }

    /**
     * Returns null for an empty box. With cheap false any non-empty intersection qualifies; with
     * cheap true the element must also pass GeometryUtil.isInside with its bounds and the box.
     */
    public SortedItemCollection selectInRect(Rectangle2 box, boolean cheap) {
        if (box.isEmpty())
            return null;
        SortedItemCollection layout = new SortedItemCollection();
        // The for-each below resets the shared cursor, so the caller's position is saved here and
        // restored before returning.
        rows.savePosition();

        for (ItemReference ref : this) {
            if (!Rectangle2.intersect(
                    ref.getElement().getBounds().copy(), box.copy()).copy().isEmpty()) {
                if (!cheap ||
                        GeometryUtil.isInside(ref.getElement().getBounds().copy(), box.copy()))
                    layout.add(ref);
            }
        }

        rows.restorePosition();
        return layout;
    }

    public SortedItemCollection selectNearRect(Rectangle2 box, float factor) {
        return selectRect(box.copy(), factor, true);
    }

    /**
     * Recurses into child groups and adds their results through addMissing. The references it
     * returns may therefore point into nested groups' rows rather than this one.
     */
    public SortedItemCollection selectDeepNear(Rectangle2 box, float factor) {
        SortedItemCollection ret = new SortedItemCollection();
        for (ItemReference ref : selectNearRect(box.copy(), factor)) {
            if (ref.getElement() instanceof ElementGroup) {
                ret.addMissing(((ElementGroup) ref.getElement())
                        .selectDeepNear(box.copy(),
                                factor));
            } else {
                ret.add(ref);
            }
        }
        return ret;
    }


    /**
     * Returns null for an empty box. cheap selects the ratio-based isNear test; otherwise isLarger
     * compares the intersection's sides with factor as an absolute length.
     */
    public SortedItemCollection selectRect(Rectangle2 box, float factor, boolean
            cheap) {
        if (box.isEmpty())
            return null;

        SortedItemCollection layout = new SortedItemCollection();
        rows.savePosition();

        for (ItemReference ref : this) {
            Rectangle2 sect =
                    Rectangle2.intersect(ref.getElement()
                            .getBounds().copy(), box.copy()).copy();

            if (!sect.isEmpty()) {
                if ((cheap &&
                        isNear(ref, factor, sect, box.copy()))
                        || (!cheap && isLarger(factor, sect)))
                    layout.add(ref);
            }
        }

        rows.restorePosition();
        return layout;
    }

    /**
     * Any one of three ratio tests is enough. For example, a 30-unit intersection inside a
     * 100-unit box gives 0.3, which passes when factor is 0.25. The other two tests need full
     * containment, reported as 1.0, in either direction, plus an areaRatio above factor.
     */
    private static boolean isNear(ItemReference ref, float factor,
                                  com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2 sect,
                                  com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2 box) {
        return GeometryUtil.area(sect.copy())
                / GeometryUtil.area(box.copy())
                > factor ||
                (GeometryUtil.containment(
                        ref.getElement().getBounds().copy(),
                        box.copy()) == 1.0f &&
                        GeometryUtil.areaRatio(
                                ref.getElement().getBounds().copy(),
                                box.copy()) > factor

                ) || (GeometryUtil.containment(
                box.copy(),
                ref.getElement().getBounds().copy()) == 1.0f &&
                GeometryUtil.areaRatio(
                        box.copy(),
                        ref.getElement().getBounds().copy()) > factor

        );
    }

    /**
     * Both sides must strictly exceed factor. With factor 2, a 3 by 1 intersection fails because
     * its height is not above 2.
     */
    private static boolean isLarger(float factor, com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2 sect) {
        return sect.getWidth() > factor &&
                sect.getHeight() > factor;
    }

    /**
     * Walks toward lower row indices and stops at the first row that yields hits.
     */
    public SortedItemCollection findAfter(ItemReference anchor, float xTolerance, float yTolerance) {
        return collectAdjacent(anchor.getRow(), anchor.getColumn(),
                xTolerance, yTolerance, false, true);
    }

    public SortedItemCollection findAfterRecursive(ItemReference anchor, float xTolerance, float yTolerance) {
        return collectAdjacentCore(anchor.getRow(), anchor.getColumn(),
                xTolerance, yTolerance, false, true, true);
    }

    /**
     * Walks toward higher row indices and stops at the first row with hits, or at the first
     * non-empty row that fails the horizontal reach test.
     */
    public SortedItemCollection findBefore(ItemReference anchor, float xTolerance, float yTolerance) {
        return collectAdjacentCore(anchor.getRow(), anchor.getColumn(),
                xTolerance, yTolerance, true, true, true);
    }

    public SortedItemCollection findBeforeRecursive(ItemReference anchor, float xTolerance, float yTolerance) {
        return collectAdjacent(anchor.getRow(), anchor.getColumn(),
                xTolerance, yTolerance, true, true);
    }

    /**
     * Combines the full upward walk with near neighbours found in the anchor's own row, leaving
     * out the anchor's column.
     */
    public SortedItemCollection findAboveAll(ItemReference anchor, float xTolerance, float yTolerance) {
        SortedItemCollection retVal = collectAdjacent(anchor.getRow(), anchor.getColumn(), xTolerance, yTolerance, true, false);
        PlacementLine line = getRow(anchor.getRow());
        List<Integer> hits = collectNearIndices(anchor.getElement(), line, yTolerance, xTolerance);
        for (int hit : hits) {
            if (hit == anchor.getColumn())
                continue;
            // Each same-row match is added with addFirst, not add.
            retVal.addFirst(new ItemReference(anchor.getRow(), hit, rows));
        }
        return retVal;
    }

    public SortedItemCollection findBelowAll(ItemReference anchor, float xTolerance, float yTolerance) {
        SortedItemCollection retVal = collectAdjacent(anchor.getRow(), anchor.getColumn(), xTolerance, yTolerance, false, false);
        PlacementLine line = getRow(anchor.getRow());
        List<Integer> hits = collectNearIndices(anchor.getElement(), line, yTolerance, xTolerance);
        for (int hit : hits) {
            if (hit == anchor.getColumn())
                continue;
            retVal.addFirst(new ItemReference(anchor.getRow(), hit, rows));
        }
        return retVal;
    }

    /**
     * Returns null for a null anchor. Otherwise it scans every row through collectSiblings and
     * keeps all matches, not just the first.
     */
    public SortedItemCollection findAboveNearest(ItemReference anchor, float xTolerance, float yTolerance) {
        if (anchor == null)
            return null;
        return collectSiblings(anchor.getRow(), anchor.getColumn(), xTolerance, yTolerance, true, false);
    }

    public SortedItemCollection findBelowNearest(ItemReference anchor, float xTolerance, float yTolerance) {
        if (anchor == null)
            return null;
        return collectSiblings(anchor.getRow(), anchor.getColumn(), xTolerance, yTolerance, false, false);
    }

    /**
     * Child groups are laid out depth-first, and a child left with zero elements has its slot
     * cleared. The return value is what removeEmptyLines reports after those cleared slots are
     * gone.
     */
    public boolean layoutChildren() {
        for (ItemReference ref : this) {
            if (ref.getElement() instanceof ElementGroup) {
                ElementGroup g = (ElementGroup) ref.getElement();
                g.layoutChildren();
                if (g.countElements() == 0)
                    ref.clearElement();
            }
        }
        refresh();
        return rows.removeEmptyLines();
    }

    public ItemReference elementAt(int r, int c) {
        return new ItemReference(r, c, rows);
    }

    public void trimRows() {
        rows.clearLines();
    }

    /**
     * True when every row's updateAverage() is 0, and also when there are no rows at all.
     */
    public boolean isBlank() {
        boolean retVal = true;
        for (int i = 0; i < rows.getLineCount(); i++) {
            if (getRow(i).updateAverage() != 0) {
                retVal = false;
                break;
            }
        }
        return retVal;
    }

    public void appendTo(LayoutElement elem) {
        rows.updateBounds(elem);
    }

    /**
     * The cast requires the parent to be an ElementGroup; any other parent type throws
     * ClassCastException.
     */
    public void attachToParent() {
        rows.alignLines();
        if (getParent5() != null)
            ((ElementGroup) getParent5()).appendTo((LayoutElement) this);
    }

    /**
     * Returns the getOrder value shared by every child, or 8 as soon as two children differ. It
     * returns 0 for an empty iterable. For example, orders 3, 3, 5 stop at the 5 and return 8.
     */
    public static int computeKind(ElementIterable<ItemReference> el) {
        int kind = 0;
        boolean isFirst = true;
        for (ItemReference ref : el) {
            if (isFirst) {
                kind = ref.getElement().getOrder();
                isFirst = false;
            }
            if (kind != ref.getElement().getOrder()) {
                kind = 8;
                break;
            }
        }
        return kind;
    }

    /**
     * Averages the children's centers. With no children c stays 0, so both coordinates become NaN;
     * recompute calls this only for a non-blank group.
     */
    public static PointF2 computeCentroid(ElementIterable<ItemReference> el) {
        float x = 0.0f, y = 0.0f, c = 0.0f;
        for (ItemReference ref : el) {
            LayoutElement content = ref.getElement();
            x += content.getCenter().getX();
            y += content.getCenter().getY();
            ++c;
        }
        return new PointF2(x / c, y / c);
    }

    /**
     * Mean of getSpacing over the children. With none, 0.0f divided by 0 yields NaN.
     */
    public static float computeAverage(ElementIterable<ItemReference> el) {
        float avg = 0.0f;
        int c = 0;
        for (ItemReference ref : el) {
            avg += ref.getElement().getSpacing();
            ++c;
        }
        avg /= c;
        return avg;
    }

    /**
     * TextPiece children add their plain area and other children add area times getScale; the sum
     * is then divided by w times h. For example, two 10 by 5 text pieces in a 20 by 10 group give
     * 100 divided by 200, which is 0.5. A zero-area group gives 0.
     */
    public static float computeDensity(ElementIterable<ItemReference> el, float w,
                                       float h) {
        float density = 0.0f;
        for (ItemReference ref : el) {
            LayoutElement elem = ref.getElement();
            if (elem instanceof TextPiece)
                density += elem.getBounds().getWidth() *
                        elem.getBounds().getHeight();
            else
                density += (elem.getScale() *
                        elem.getBounds().getWidth() * elem.getBounds()
                        .getHeight());
        }
        density = (w * h != 0.0f) ? (density / (w * h)) : 0.0f;
        return density;
    }

    /**
     * Scans every row. The anchor itself and detached elements are skipped. A match needs
     * closeness (text pieces compare distance with a font height, other elements use vertical
     * overlap or a gap under yTolerance), horizontal overlap or a gap up to xTolerance, and, when
     * searching below, a bottom edge at or below the anchor's.
     */
    private SortedItemCollection collectSiblings(int row, int col, float xTolerance, float yTolerance, boolean above, boolean theOnlyOne) {
        SortedItemCollection hits = new SortedItemCollection();
        LayoutElement elAnchor = getRow(row).getElement(col);
        boolean found = false, hasNext = false;
        for (int i = 0; i < getRowCount(); i++) {
            hasNext = (rows.getLine(i).size() != 0);
            for (int j = 0; hasNext; j++) {
                if (row != i || col != j) {
                    LayoutElement current = getRow(i).getElement(j);
                    if (current.isDetached()) {
                        // Detached elements skip the checks below, so the loop condition has to be
                        // updated here before continuing.
                        hasNext = hasNext && (j + 1 < rows.getLine(i).size());
                        continue;
                    }

                    // an element failing the vertical order check ends the scan of this line
                    hasNext = !above || (current.getBounds().getTop() <= elAnchor.getBounds().getTop());
                    if (!hasNext) {
                        continue;
                    }

                    boolean near = false;
                    if (elAnchor instanceof TextPiece)
                        near = GeometryUtil.distance(elAnchor.getBounds().copy(), current.getBounds().copy(), 1.0) <
                                GeometryUtil.fontHeight(((TextPiece) elAnchor).getFont());
                    else {
                        if (current instanceof TextPiece)
                            near = GeometryUtil.distance(elAnchor.getBounds().copy(), current.getBounds().copy(), 1.0) <
                                    GeometryUtil.fontHeight(((TextPiece) current).getFont());
                        else near = GeometryUtil.overlapsVertically(elAnchor, current) ||
                                (GeometryUtil.verticalGap(elAnchor, current) < yTolerance);
                    }

                    boolean plunges = GeometryUtil.overlapsHorizontally(elAnchor, current)
                            || (GeometryUtil.horizontalGap(elAnchor, current) <= xTolerance);
                    boolean norml = above || (current.getBounds().getBottom() >= elAnchor.getBounds().getBottom());

                    if (near && plunges && norml) {
                        ItemReference match = new ItemReference(i, j, rows);
                        hits.add(match);
                        found = true;
                        if (theOnlyOne)
                            break;
                    }
                }
                // Ends the line once j reaches its last index, because the for header has no bound
                // of its own.
                hasNext = hasNext && (j + 1 < rows.getLine(i).size());
            }
            // With theOnlyOne, the inner break only leaves the row, so this stops the scan of the
            // remaining rows.
            if (found && theOnlyOne) {
                break;
            }
        }
        return hits;
    }

    private SortedItemCollection collectAdjacent(int row, int col, float xTolerance, float yTolerance, boolean above, boolean untilHit) {
        return collectAdjacentCore(row, col, xTolerance, yTolerance, above, untilHit, false);
    }

    /**
     * Moves one row at a time from the anchor's row, upward in index when above is true and
     * downward otherwise, until the index leaves the range. Rows whose updateAverage() is 0 or
     * whose bounds are empty are passed over without ending the walk. For example, anchor row 3 in
     * six rows with above true visits rows 4 and 5, then stops.
     */
    private SortedItemCollection collectAdjacentCore(int row, int col, float xTolerance, float yTolerance, boolean above, boolean untilHit, boolean checkMissing) {
        SortedItemCollection hits = new SortedItemCollection();
        LayoutElement elAnchor = getRow(row).getElement(col);
        int current = row;

        // Every candidate row is compared with the anchor's own row; thatline is never moved along
        // with current.
        PlacementLine thatline = getRow(current);
        while (true) {
            if (above)
                ++current;
            else
                --current;

            if ((above && current < getRowCount()) ||
                    (!above && current >= 0)) {
                PlacementLine next = getRow(current);

                if (next.updateAverage() != 0 && !next.getBounds().isEmpty()) {
                    boolean plunges = GeometryUtil.horizontalGap(thatline, next) <=
                            xTolerance || GeometryUtil.overlapsHorizontally(thatline, next);

                    if (plunges) {
                        List<Integer> cuts = collectNearIndices(elAnchor, next, yTolerance, xTolerance);
                        if (cuts.size() != 0) {
                            for (int cut : cuts) {
                                ItemReference match = new ItemReference(current,
                                        cut, rows);
                                hits.add(match);
                            }

                            if (untilHit)
                                break;
                        }
                    } else {
                        // A row out of horizontal reach ends the walk when going up in index or
                        // when checkMissing is set. Otherwise the downward walk continues past it.
                        if (above || checkMissing)
                            break;
                    }
                }
            } else
                break;
        }

        return hits;
    }

    /**
     * Returns the matching indices in ascending order. A candidate needs a horizontal gap strictly
     * below xTolerance and then either vertical overlap or a vertical gap strictly below
     * yTolerance. DeletedTextGrouping elements are never returned.
     */
    private static List<Integer> collectNearIndices(LayoutElement elAnchor, PlacementLine next, float yTolerance,
                                                    float xTolerance) {
        boolean hit;
        List<Integer> cutAt = new LinkedList<Integer>();
        // updateAverage() of the line is used as the element count for this loop.
        for (int i = 0; i < next.updateAverage(); i++) {
            LayoutElement other = next.getElement(i);
            if (other instanceof DeletedTextGrouping)
                continue;

            hit = (GeometryUtil.horizontalGap(elAnchor, other) <
                    xTolerance);
            if (hit) {
                hit = GeometryUtil.overlapsVertically(elAnchor, other);
                if (hit) {
                    cutAt.add(i);
                } else {
                    hit = (GeometryUtil.verticalGap(elAnchor, other) <
                            yTolerance);
                    if (hit) {
                        cutAt.add(i);
                    }
                }
            }
        }
        return cutAt;
    }

    /**
     * dirty is cleared first because attachToParent and updateDensity call getBounds, which would
     * otherwise reenter recompute. The helpers iterate this group, so the cursor is saved around
     * them. A blank group gets zeroed values instead.
     */
    private void recompute() {
        dirty = false;

        if (!isBlank()) {
            rows.savePosition();
            attachToParent();
            updateCentroid();
            updateAverage();
            updateOrigin();
            updateDensity();
            updateKind();
            rows.restorePosition();
        } else {
            centroid = new PointF2();
            averageValue = 0;
            origin = new PointF2();
            density = 0;
            kind = 0;
        }
    }

    private void updateCentroid() {
        computeCentroid(this).copyTo(centroid);
    }

    private void updateAverage() {
        averageValue = computeAverage(this);
    }

    /**
     * Requires row 0 to hold at least one element. A group that is not blank but has an empty
     * first row still throws here.
     */
    private void updateOrigin() {
        if ((rows.getLineCount() == 0) ||
                (rows.getLine(0).size() == 0))
            throw new InvalidOperationException2(
                    "Please report exception. Null reference while calculating Origin.");

        rows.getLine(0).get(0).getOffset().copyTo(origin);
    }

    private void updateDensity() {
        density = computeDensity(this, getBounds().getWidth(),
                getBounds().getHeight());
    }

    private void updateKind() {
        kind = computeKind(this);
    }

    public int getRowCount() {
        return rows.getLineCount();
    }

    public PlacementLine getRow(int row) {
        return new PlacementLine(rows.getLine(row));
    }

    public void setRow(int row, PlacementLine line) {
        rows.setLine(row, line.toList());
    }

    /**
     * Recomputes the cached values first if needed, but the rectangle itself always comes from the
     * rows.
     */
    @Override
    public Rectangle2 getBounds() {
        if (dirty) {
            recompute();
        }

        return rows.getBounds();
    }

    /**
     * Joins the children's labels row by row and ends each row, including the last, with a
     * newline.
     */
    @Override
    public String getLabel() {
        TextBuilder ret = new TextBuilder();
        for (int i = 0; i < rows.getLineCount(); i++) {
            for (LayoutElement child : rows.getLine(i))
                ret.append(child.getLabel());
            ret.append("\n");
        }
        return ret.toString();
    }

    /**
     * Children are dumped first, then a closing tag is printed: "</tb>" for an ElementSeries and
     * "</GR>" otherwise.
     */
    @Override
    public void dump() {
        for (int i = 0; i < rows.getLineCount(); i++) {
            for (LayoutElement child : rows.getLine(i))
                child.dump();
        }
        System.out.println((this instanceof ElementSeries
                ? "</tb>" : "</GR>"));
    }

    @Override
    public PointF2 getCenter() {
        if (dirty) {
            recompute();
        }

        return centroid;
    }

    @Override
    public float getSpacing() {
        if (dirty) {
            recompute();
        }

        return averageValue;
    }

    @Override
    public PointF2 getOffset() {
        if (dirty) {
            recompute();
        }

        return origin;
    }

    /**
     * Writes into origin without marking the group dirty, so the next recompute after a refresh
     * replaces this value with the first element's offset.
     */
    @Override
    public void setOffset(PointF2 point) {
        point.copyTo(origin);
    }

    @Override
    public float getScale() {
        if (dirty) {
            recompute();
        }

        return density;
    }

    @Override
    public int getOrder() {
        if (dirty) {
            recompute();
        }

        return kind;
    }

    public double getLength() {
        return rows.computeSpacingScore();
    }

    public ItemReference getCurrent() {
        return rows.getCursor();
    }

    @Override
    public ItemReference getChild() {
        return rows.getCursor();
    }

    public int countElements() {
        int count = 0;

        for (int i = 0; i < rows.getLineCount(); i++)
            count += rows.getLine(i).size();

        return count;
    }

    @Override
    public boolean isCollapsed() {
        return true;
    }

    /**
     * Takes the largest row depth and returns 0 when there are no rows.
     */
    @Override
    public float getDepth() {
        float max = Float.NEGATIVE_INFINITY;

        for (int i = 0; i < getRowCount(); i++) {
            if (max < MathHelper.toSingle(getRow(i).getDepth()))
                max = getRow(i).getDepth();
        }

        return (max == Float.NEGATIVE_INFINITY) ? 0 : max;
    }

    /**
     * Returns the empty string for a blank group, the shared name when every child has the same
     * name, and "Mixed" as soon as one differs. Reading row 0, element 0 needs the same non-empty
     * first row as updateOrigin.
     */
    @Override
    public String getName() {
        String ret =
                "";
        if (!isBlank()) {
            ret = this.getRow(0).getElement(0).getName();
            for (ItemReference ref : this) {
                if (StringHelper.areEqual(ret,
                        ref.getElement().getName()))
                    continue;
                ret = "Mixed";
                break;
            }
        }
        return ret;
    }

    /**
     * Averages the row margins. Returning 0 for a blank group also avoids dividing by a zero row
     * count.
     */
    @Override
    public float getMargin() {
        float m = 0.0f;
        for (int i = 0; i < getRowCount(); i++)
            m += getRow(i).getMargin();
        return isBlank() ? 0.0f : m / getRowCount();
    }

    @Override
    public boolean isFixed() {
        return true;
    }

    @Override
    public ElementGroup asContainer() {
        return this;
    }

    public HighlightedTextLine getOwner() {
        return null;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the element under the shared cursor without moving it; hasNext is what advances.
     */
    @Override
    public Object next() {
        return getChild();
    }

}
