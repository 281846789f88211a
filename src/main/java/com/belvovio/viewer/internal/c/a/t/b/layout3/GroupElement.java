/*
 * Holds layout items arranged in rows inside a LineCollector and answers spatial queries over
 * them: overlap and nearness searches, neighbour lookups along and across rows, and aggregate
 * values such as center, average depth, coverage and common level. The group is its own iterator.
 * iterator(), beginIteration() and iteratorFromEnd() reset the collector's indices and return
 * this. hasNext() moves the shared position and next() reads it, so only one walk can be active at
 * a time, and walks that may run inside a caller's walk wrap themselves in pushState/popState.
 * Mutators call reset(), which marks the derived values stale, and the getters recompute them
 * lazily through refresh().
 */
package com.belvovio.viewer.internal.c.a.t.b.layout3;

import com.belvovio.viewer.internal.core.engine.model.system.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.engine.model.impl.arrays.StringHelper;
import com.belvovio.viewer.internal.core.engine.model.impl.collections.Cursor;
import com.belvovio.viewer.internal.core.engine.model.impl.collections.CursorSource;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GroupElement extends SweepItem implements CursorSource<LineCursor>, SweepCursor {
    /**
     * Set by reset() and cleared at the start of refresh(); while true, every derived getter
     * recomputes before answering.
     */
    private boolean needsUpdate = true;
    /**
     * Common child level from commonType: 0 when empty or stale, 8 when the children's levels
     * differ.
     */
    private int level = 0;
    private FloatPoint center = new FloatPoint();
    /**
     * Mean getDepth() of the children, returned by getDepth().
     */
    private float averageSize;
    /**
     * Copied from the first row's first element, unless overwritten through setOrigin.
     */
    private FloatPoint origin = new FloatPoint();
    /**
     * Coverage ratio from coverageRatio, exposed as getAlpha(), so a parent group weights this
     * group's area by it.
     */
    private float density;
    /**
     * Reused by getSections: every call clears and refills this same instance, so a list returned
     * earlier changes with the next call.
     */
    protected ItemList cachedSections;
    protected final LineCollector items = new LineCollector();

    /**
     * Always returns true; the child's parent becomes this group and the cached values are
     * invalidated.
     */
    public boolean addChild(SweepItem child) {
        this.items.insert(child);
        child.setParent(this);
        reset();
        return true;
    }




    /**
     * Walks source with its shared cursor, so any walk already in progress over source is reset;
     * children are reparented here but stay in source's collector.
     */
    public void addAllFrom(GroupElement source) {
        for (LineCursor item : source) {
            addChild(item.getElement());
        }
    }



    @Override
    public void reset() {
        level = 0;
        needsUpdate = true;
        super.reset();
    }



    /**
     * Adds a cursor for every item in row order, skipping NullSweepItem placeholders, and then
     * applies the sort. For example, two rows of sizes 2 and 1 that hold one placeholder yield two
     * cursors.
     */
    public ItemList getSections(int sort, boolean ascending) {
        if (cachedSections == null) {
            cachedSections = new ItemList(sort, ascending);
        } else {
            cachedSections.clear();
            cachedSections.setSort(sort, ascending);
        }
        
        for (int i = 0; i < getRowCount(); i++) {
            for (int n = 0; n < items.getLine(i).size(); n++) {
                LineCursor cur = new LineCursor(i, n, items);
                if (!(cur.getElement() instanceof NullSweepItem)) {
                    cachedSections.addItem(cur);
                }
            }
        }

        cachedSections.setSort(sort, ascending);
        
        return cachedSections;
    }

    /**
     * The whole list is inserted before any parent is set, and reset() runs once for the batch.
     */
    public void addChildren(List<SweepItem> sources) {
        items.insertAll(sources);
        for (SweepItem src : sources) {
            src.setParent(this);
        }
        reset();
    }

    /**
     * Stops at the first PageElement2; walks with the shared cursor without saving its position.
     */
    public boolean hasSpecialChild() {
        boolean found = false;
        for (LineCursor cur : this) {
            if (cur.getElement() instanceof PageElement2) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * The removed child's parent link is left unchanged.
     */
    public void removeChild(SweepItem child) {
        items.removeElement(child);
        reset();
    }



    /**
     * rewind() and end() both only reset the collector's indices, so iteration starts from the
     * same point either way.
     */
    @Override
    public void rewind() {
        items.resetIndices();
    }

    @Override
    public void end() {
        items.resetIndices();
    }

    /**
     * Moves to the next row only; moveNext moves within the current row.
     */
    @Override
    public boolean hasMore() {
        return items.advanceLine();
    }

    @Override
    public boolean moveNext() {
        return items.advanceElement();
    }



    /**
     * The move happens here, not in next(). It tries the next element in the current row and, when
     * the row is exhausted, steps through following rows until one yields an element. next() then
     * returns the cursor at that position.
     */
    @Override
    public boolean hasNext() {
        boolean nxt;


        nxt = items.advanceElement();

        while (!nxt && items.advanceLine()) {
            nxt = items.advanceElement();
        }

        return nxt;
    }



    /**
     * Returns this group itself after rewinding, not a separate cursor.
     */
    public SweepCursor beginIteration() {
        SweepCursor cur = this;
        cur.rewind();
        return cur;
    }



    @Override
    public Cursor<LineCursor> iteratorFromEnd() {
        Cursor<LineCursor> cur = this;
        cur.end();
        return cur;
    }



    public boolean isEmpty() {
        return items.removeBlanks();
    }



    /**
     * A match needs both a non-empty intersection and LayoutGeometry.overlapsBoxes.
     */
    public ItemList findCovering(FloatRectangle seed) {
        return findOverlapping(seed.copy(), true);
    }



    /**
     * Returns null for empty bounds. With checkBounds false, any element whose bounds intersect
     * bounds with a non-empty area is kept. The cursor state is saved and restored, so a caller's
     * walk over this group continues afterward.
     */
    public ItemList findOverlapping(FloatRectangle bounds, boolean checkBounds) {
        if (bounds.isEmpty()) {
            return null;
        }

        ItemList result = new ItemList();
        items.pushState();
        for (LineCursor cur : this) {
            FloatRectangle overlap = FloatRectangle.intersect(cur.getElement().getBounds().copy(), bounds.copy());
            if (!overlap.copy().isEmpty()) {
                if (!checkBounds || LayoutGeometry.overlapsBoxes(cur.getElement().getBounds().copy(), bounds.copy())) {
                    result.addItem(cur);
                }
            }
        }
        items.popState();
        return result;
    }



    public ItemList findNearby(FloatRectangle bounds, float factor) {
        return findNearbyFiltered(bounds.copy(), factor, true);
    }




    /**
     * Child groups are replaced by their own nearby items, recursing down to leaves; addMissing
     * merges the nested results into the list.
     */
    public ItemList findNearbyFlat(FloatRectangle bounds, float factor) {
        ItemList result = new ItemList();
        for (LineCursor cur : findNearby(bounds.copy(), factor)) {
            if (cur.getElement() instanceof GroupElement) {
                GroupElement grp = (GroupElement) cur.getElement();
                result.addMissing(grp.findNearbyFlat(bounds.copy(), factor));
            } else {
                result.addItem(cur);
            }
        }
        return result;
    }



    /**
     * Returns null for empty bounds. With checkBounds, an intersecting element is kept by isNear's
     * relative tests; without it, by isLargerThan's absolute overlap size. The cursor state is
     * pushed and popped around the walk.
     */
    public ItemList findNearbyFiltered(FloatRectangle bounds, float factor, boolean checkBounds) {
        if (bounds.isEmpty()) {
            return null;
        }

        ItemList result = new ItemList();
        items.pushState();
        for (LineCursor cur : this) {
            FloatRectangle overlap = FloatRectangle.intersect(cur.getElement().getBounds().copy(), bounds.copy()).copy();
            if (!overlap.isEmpty()) {
                if (checkBounds && isNear(cur, factor, overlap.copy(), bounds.copy())
                        || !checkBounds && isLargerThan(factor, overlap.copy())) {
                    result.addItem(cur);
                }
            }
        }
        items.popState();
        return result;
    }



    /**
     * True when the overlap covers more than f of bounds' area, or when one rectangle spans the
     * other horizontally with overlap exactly 1 and their vertical overlap exceeds f. Example with
     * f = 0.5: bounds 10x10 and overlap 6x10 give 60/100 = 0.6, so the element is near.
     */
    private static boolean isNear(LineCursor cur, float f, FloatRectangle overlap, FloatRectangle bounds) {
        return
            LayoutGeometry.area(overlap.copy()) / LayoutGeometry.area(bounds.copy()) > f ||
            LayoutGeometry.horizontalOverlap(cur.getElement().getBounds().copy(), bounds.copy()) == 1
                    && LayoutGeometry.verticalOverlap(cur.getElement().getBounds().copy(), bounds.copy()) > f ||
            LayoutGeometry.horizontalOverlap(bounds.copy(), cur.getElement().getBounds().copy()) == 1
                    && LayoutGeometry.verticalOverlap(bounds.copy(), cur.getElement().getBounds().copy()) > f;
    }



    /**
     * Here f is an absolute size: with f = 2, an overlap of 3x1 fails because its height is not
     * above 2.
     */
    private static boolean isLargerThan(float f, FloatRectangle overlap) {
        return
            overlap.getWidth() > f &&
            (overlap.getHeight() > f);
    }




    /**
     * Walks toward lower row indices and stops at the first row with matches or at the first row
     * that is not close to the starting row.
     */
    public ItemList findPrevious(LineCursor cur, float previous, float dy) {
        return collectAlongRow(cur.getListIndex(), cur.getItemIndex(), previous, dy, false, true, true);
    }




    /**
     * The same walk, toward higher row indices.
     */
    public ItemList findNext(LineCursor cur, float previous, float dy) {
        return collectAlongRow(cur.getListIndex(), cur.getItemIndex(), previous, dy, true, true, true);
    }




    /**
     * Walks toward higher row indices and stops at the first row with matches; a row that is not
     * close also ends the walk.
     */
    public ItemList findBelow(LineCursor cur, float previous, float dy) {
        return collectInRange(cur.getListIndex(), cur.getItemIndex(), previous, dy, true, true);
    }




    /**
     * Collects from every close higher row, then adds matches from the item's own row, except the
     * item itself. Each is added at the front, so same-row indices end up in descending order
     * ahead of the others.
     */
    public ItemList findAbove(LineCursor cur, float previous, float dy) {
        ItemList result = collectInRange(cur.getListIndex(), cur.getItemIndex(), previous, dy, true, false);

        List<Integer> col = findIndicesNear(cur.getElement(), getRow(cur.getListIndex()), dy, previous);
        for (int idx : col) {
            if (idx != cur.getItemIndex()) {
                result.addFirst(new LineCursor(cur.getListIndex(), idx, items));
            }
        }
        return result;
    }




    /**
     * Like findAbove but walks toward lower row indices. There, a row that is not close is passed
     * over instead of ending the walk, so scanning goes on down to row 0.
     */
    public ItemList findAboveAligned(LineCursor cur, float previous, float dy) {
        ItemList result = collectInRange(cur.getListIndex(), cur.getItemIndex(), previous, dy, false, false);

        List<Integer> col = findIndicesNear(cur.getElement(), getRow(cur.getListIndex()), dy, previous);
        for (int idx : col) {
            if (idx != cur.getItemIndex()) {
                result.addFirst(new LineCursor(cur.getListIndex(), idx, items));
            }
        }
        return result;
    }




    /**
     * Returns null for a null cursor; otherwise at most one element, the first in row order whose
     * right edge is not past the item's and that passes findCandidates' closeness tests.
     */
    public ItemList findPreviousInRow(LineCursor cur, float previous, float dy) {
        if (cur == null) {
            return null;
        }

        return findCandidates(cur.getListIndex(), cur.getItemIndex(), previous, dy, true, false);
    }



    /**
     * Returns null for a null cursor; otherwise at most one element whose left edge is at or after
     * the item's and that passes the closeness tests.
     */
    public ItemList findNextInRow(LineCursor cur, float previous, float dy) {
        if (cur == null) {
            return null;
        }

        return findCandidates(cur.getListIndex(), cur.getItemIndex(), previous, dy, false, false);
    }



    /**
     * Nested groups are pruned first, so a child group left with no items after its own pruning is
     * marked as a spacer here and then removed. The cached values are then marked for
     * recomputation.
     */
    public boolean pruneEmpty() {
        for (LineCursor cur : this) {
            if (cur.getElement() instanceof GroupElement) {
                GroupElement grp = (GroupElement) cur.getElement();
                grp.pruneEmpty();
                if (grp.countItems() == 0) {
                    cur.setSpacer();
                }
            }
        }

        reset();
        return items.removeSpacers();
    }



    /**
     * No range check; the indices pass straight to the cursor.
     */
    public LineCursor getItem(int listIndex, int itemIndex) {
        return new LineCursor(listIndex, itemIndex, items);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Also true when there are no rows at all.
     */
    public boolean isAllEmpty() {
        boolean allEmpty = true;
        for (int i = 0; i < items.getLineCount(); i++) {
            PlacementLine l = getRow(i);
            if (l.getCount() != 0) {
                allEmpty = false;
                break;
            }
        }
        return allEmpty;
    }

    /**
     * Only updates this group's bounds for src; nothing is passed further up.
     */
    public void detachChild(SweepItem src) {
        items.updateBounds(src);
    }

    /**
     * Recomputes its own bounds first, so the parent's update sees them; the parent is cast to
     * GroupElement.
     */
    public void detach() {
        items.recomputeBounds();
        if (getParent() != null) {
            ((GroupElement) getParent()).detachChild(this);
        }
    }




    /**
     * Starts from iteratorFromEnd, which resets the source's shared cursor; an empty source gives
     * 0.
     */
    public static int commonType(CursorSource<LineCursor> src) {
        boolean first = true;
        int level = 0;
        Iterator iterator = src.iteratorFromEnd();
        while (iterator.hasNext()) {
            LineCursor cur = (LineCursor) iterator.next();
            if (first) {
                level = cur.getElement().getLevel();
                first = false;
            }
            if (level != cur.getElement().getLevel()) {
                // 8 marks a mix of different levels
                level = 8;
                break;
            }
        }
        return level;
    }




    /**
     * Plain mean of the element centers. With no elements this divides 0 by 0 and yields NaN;
     * refresh() calls it only when isAllEmpty() is false.
     */
    public static FloatPoint averageCenter(CursorSource<LineCursor> src) {
        float totalX = 0;
        float totalY = 0;
        float elements = 0;
        Iterator iterator = src.iteratorFromEnd();
        while (iterator.hasNext()) {
            SweepItem p = ((LineCursor) iterator.next()).getElement();
            totalX += p.getCenter().getX();
            totalY += p.getCenter().getY();
            elements++;
        }

        return new FloatPoint(totalX / elements, totalY / elements);
    }




    /**
     * Mean of getDepth(); the float total divided by a zero count gives NaN.
     */
    public static float averageHeight(CursorSource<LineCursor> src) {
        float total = 0;
        int elements = 0;
        Iterator iterator = src.iteratorFromEnd();
        while (iterator.hasNext()) {
            total += ((LineCursor) iterator.next()).getElement().getDepth();
            elements++;
        }

        return total / elements;
    }




    /**
     * Text items count with their full area and others are weighted by getAlpha(), so nested
     * groups contribute their own density. Example: one non-text 10x10 item with alpha 0.5 in a
     * 20x10 box gives 50 / 200 = 0.25. A zero box area returns 0.
     */
    public static float coverageRatio(CursorSource<LineCursor> src, float width, float height) {
        float total = 0;
        Iterator iterator = src.iteratorFromEnd();
        while (iterator.hasNext()) {
            SweepItem current = ((LineCursor) iterator.next()).getElement();
            if (current instanceof TextItem) {
                total += current.getBounds().getWidth() * current.getBounds().getHeight();
            } else {
                total += current.getAlpha() * current.getBounds().getWidth() * current.getBounds().getHeight();
            }
        }

        return width * height != 0 ? total / (width * height) : 0;
    }

    /**
     * Scans every row, skipping the item itself. dcheck accepts horizontal overlap or a distance
     * below dy. pcheck accepts vertical overlap or a horizontal gap of at most previous. In after
     * mode, direction also requires a left edge at or after the item's. With includeAll false, the
     * first hit ends both loops.
     */
    private ItemList findCandidates(int listIndex, int itemIndex, float previous, float dy, boolean before, boolean includeAll) {
        ItemList result = new ItemList();
        SweepItem itm = getRow(listIndex).elementAt(itemIndex);
        boolean hasNext;
        boolean hasResults = false;

        for (int i = 0; i < getRowCount(); i++) {
            hasNext = items.getLine(i).size() != 0;
            for (int n = 0; hasNext; n++) {
                if (listIndex != i || itemIndex != n) {
                    SweepItem comp = getRow(i).elementAt(n);
                    if (!(comp instanceof NullSweepItem)) {
                        // In before mode, the row is left at the first element whose right edge
                        // passes the item's right edge.
                        hasNext = !before || comp.getBounds().getRight() <= itm.getBounds().getRight();
                        if (hasNext) {
                            boolean dcheck = LayoutGeometry.hasHorizontalOverlap(itm, comp) ||
                                LayoutGeometry.boxRectDistance(itm, comp) < dy;

                            boolean pcheck = LayoutGeometry.hasVerticalOverlap(itm, comp) ||
                                LayoutGeometry.boxHorizontalGap(itm, comp) <= previous;

                            boolean direction = before ||
                                !before && comp.getBounds().getLeft() >= itm.getBounds().getLeft();

                            if (dcheck && pcheck && direction) {
                                result.addItem(new LineCursor(i, n, items));
                                hasResults = true;
                                if (!includeAll) {
                                    break;
                                }
                            }
                        }
                    }
                }
                // The row loop goes on only while the before test held and another index exists;
                // placeholders leave hasNext as it was.
                hasNext = hasNext && n + 1 < items.getLine(i).size();
            }
            if (hasResults && !includeAll) {
                break;
            }
        }
        return result;
    }

    private ItemList collectInRange(int listIndex, int itemIndex, float previous, float dy, boolean findRight, boolean stopFirst) {
        return collectAlongRow(listIndex, itemIndex, previous, dy, findRight, stopFirst, false);
    }



    /**
     * Steps one row at a time away from listIndex, toward higher indices when findRight, and skips
     * rows with no items or empty bounds. A row counts as close when its horizontal gap to the
     * starting row is at most previous, or when the two rows overlap vertically; currentLine is
     * never advanced. Close rows add their findIndicesNear matches, and stopFirst ends the walk
     * after the first row that has any. A row that is not close ends the walk when findRight or
     * findAll is set, and is passed over otherwise. Leaving the row range also ends the walk.
     */
    private ItemList collectAlongRow(int listIndex, int itemIndex, float previous, float dy, boolean findRight, boolean stopFirst, boolean findAll) {
        ItemList result = new ItemList();
        SweepItem itm = getRow(listIndex).elementAt(itemIndex);
        boolean hasNext = true;
        int currentIndex = listIndex;

        PlacementLine currentLine = getRow(listIndex);

        do {
            hasNext = true;
            currentIndex = findRight ? currentIndex + 1 : currentIndex - 1;

            if (!findRight || currentIndex < getRowCount()) {
                if (findRight || currentIndex >= 0) {
                    PlacementLine look = getRow(currentIndex);
                    if (look.getCount() != 0 && !look.getBounds().isEmpty()) {
                        boolean fbreak = LayoutGeometry.boxHorizontalGap(currentLine, look) <= previous ||
                            LayoutGeometry.hasVerticalOverlap(currentLine, look);

                        if (fbreak) {
                            List<Integer> col = findIndicesNear(itm, look, dy, previous);
                            if (col.size() != 0) {
                                for (int idx : col) {
                                    result.addItem(new LineCursor(currentIndex, idx, items));
                                }
                                if (stopFirst) {
                                    hasNext = false;
                                }
                            }
                        } else if (findRight || findAll) {
                            hasNext = false;
                        }
                    }
                } else {
                    hasNext = false;
                }
            } else {
                hasNext = false;
            }
        } while (hasNext);
        return result;
    }

    /**
     * Returns ascending indices of non-placeholder elements whose horizontal gap to itm is below
     * previous and that either overlap itm horizontally or lie closer than dy.
     */
    private static List<Integer> findIndicesNear(SweepItem itm, PlacementLine translated, float dy, float previous) {
        List<Integer> col = new LinkedList<Integer>();
        for (int n = 0; n < translated.getCount(); n++) {
            SweepItem com = translated.elementAt(n);
            if (!(com instanceof NullSweepItem)) {
                if (LayoutGeometry.boxHorizontalGap(itm, com) < previous) {
                    boolean fmatch = LayoutGeometry.hasHorizontalOverlap(itm, com);
                    if (fmatch) {
                        col.add(n);
                        continue;
                    }
                    fmatch = LayoutGeometry.boxRectDistance(itm, com) < dy;
                    if (fmatch) {
                        col.add(n);
                    }
                }
            }
        }
        return col;
    }

    /**
     * needsUpdate is cleared first because the compute steps call getBounds() and the helpers walk
     * this group, which would otherwise re-enter refresh. The cursor state is saved because those
     * helpers reset it through iteratorFromEnd. detach() runs before computeDensity, so the bounds
     * it reads are current. An all-empty group gets zeroed values without any walk.
     */
    private void refresh() {
        needsUpdate = false;
        if (!isAllEmpty()) {
            items.pushState();
            detach();
            computeCenter();
            computeAverageSize();
            computeOrigin();
            computeDensity();
            computeLevel();
            items.popState();
        } else {
            center = new FloatPoint();
            averageSize = 0;
            origin = new FloatPoint();
            density = 0;
            level = 0;
        }
    }

    private void computeCenter() {
        GroupElement.averageCenter(this).copyTo(this.center);
    }

    private void computeAverageSize() {
        this.averageSize = GroupElement.averageHeight(this);
    }

    /**
     * Throws when there are no rows or the first row is empty; isAllEmpty() being false does not
     * rule out an empty first row.
     */
    private void computeOrigin() {
        if ((items.getLineCount() == 0) || (items.getLine(0).size() == 0)) {
            throw new InvalidOperationException2("Please report exception. Null reference while calculating Origin.");
        }

        ((SweepItem) items.getLine(0).get(0)).getOrigin().copyTo(this.origin);
    }

    private void computeDensity() {
        this.density = GroupElement.coverageRatio(this, getBounds().getWidth(), getBounds().getHeight());
    }

    private void computeLevel() {
        this.level = GroupElement.commonType(this);
    }

    public int getRowCount() {
        return items.getLineCount();
    }

    /**
     * Wraps the row in a new PlacementLine on every call.
     */
    public PlacementLine getRow(int idx) {
        return new PlacementLine(items.getLine(idx));
    }

    /**
     * This and the other derived getters refresh first when the values are stale.
     */
    @Override
    public FloatRectangle getBounds() {
        if (needsUpdate) {
            refresh();
        }
        return items.getBounds();
    }

    /**
     * Appends child labels row by row, with a newline after every row, empty rows included.
     */
    @Override
    public String getLabel() {
        TextBuilder lbl = new TextBuilder();
        for (int i = 0; i < items.getLineCount(); i++) {
            Iterator iterator = items.getLine(i).iterator();
            while (iterator.hasNext()) {
                lbl.appendString(((SweepItem) iterator.next()).getLabel());
            }
            lbl.appendString("\n");
        }

        return lbl.toString();
    }

    @Override
    public FloatPoint getCenter() {
        if (needsUpdate) {
            refresh();
        }

        return this.center;
    }

    @Override
    public float getDepth() {
        if (needsUpdate) {
            refresh();
        }
        return this.averageSize;
    }

    @Override
    public FloatPoint getOrigin() {
        if (needsUpdate) {
            refresh();
        }
        return this.origin;
    }

    /**
     * Copies into the existing origin object and leaves needsUpdate as it is, so a later stale
     * getter overwrites this value from the first element.
     */
    @Override
    public void setOrigin(FloatPoint origin) {
        origin.copyTo(this.origin);
    }

    @Override
    public float getAlpha() {
        if (needsUpdate) {
            refresh();
        }
        return this.density;
    }

    @Override
    public int getLevel() {
        if (needsUpdate) {
            refresh();
        }
        return level;
    }

    public double getWeightSum() {
        return items.getSpacingScore();
    }

    /**
     * getPlane and nextPlane both return the collector's current cursor without moving it;
     * movement happens in hasNext().
     */
    @Override
    public LineCursor getPlane() {
        return items.getCursor();
    }

    @Override
    public LineCursor nextPlane() {
        return items.getCursor();
    }

    /**
     * Sums raw row sizes, so placeholder entries still in the rows are counted.
     */
    public int countItems() {
        int count = 0;
        for (int i = 0; i < items.getLineCount(); i++) {
            count += items.getLine(i).size();
        }
        return count;
    }


    /**
     * Compares the stored signed value against each row's absolute spacing and keeps the signed
     * one; for row spacings -5 then 3 the result is 3. No rows give 0.
     */
    @Override
    public float getSpacing() {
        float mostIncident = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < getRowCount(); i++) {
            if (mostIncident < MathHelper.abs(getRow(i).getSpacing())) {
                mostIncident = getRow(i).getSpacing();
            }
        }

        return mostIncident == Float.NEGATIVE_INFINITY ? 0 : mostIncident;
    }

    /**
     * An empty string for an all-empty group, the first element's key when every key matches it,
     * otherwise Mixed.
     */
    @Override
    public String getKey4() {
        String key = "";
        if (!isAllEmpty()) {
            key = getRow(0).elementAt(0).getKey4();
            Iterator iterator = iteratorFromEnd();
            while (iterator.hasNext()) {
                if (!StringHelper.areEqual(key, ((LineCursor) iterator.next()).getElement().getKey4())) {
                    key = "Mixed";
                    break;
                }
            }
        }
        return key;
    }




    @Override
    public boolean isFlat() {
        return true;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the current cursor after hasNext() has moved it.
     */
    @Override
    public Object next() {
        return nextPlane();
    }

    /**
     * Returns this group after resetting it, so nested for-each loops over the same group share
     * one position.
     */
    @Override
    public Iterator iterator() {
        return this.iteratorFromEnd();
    }
}
