package com.belvovio.viewer.internal.c.a.t.b.layout3;

import com.belvovio.viewer.internal.core.engine.toolkit.system.InvalidOperationException2;
import com.belvovio.viewer.internal.core.engine.toolkit.system.NotImplementedException2;
import com.belvovio.viewer.internal.core.engine.toolkit.rendering.collections.Cursor;
import com.belvovio.viewer.internal.core.engine.toolkit.rendering.collections.PairOperands;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;

import java.util.Iterator;

/**
 * A group element representing a collection of neighbouring heterogenous objects.
 */
public class AdaptiveResampler extends SweepItem
        implements PairOperands<LineCursor>, SweepCursor {
    private boolean initialized = false;

    /**
     * Create a new, empty AdaptiveResampler instance.
     *
     */
    public AdaptiveResampler() {
        // The single-item constructor chains here, so the list exists before addItem runs.
        items = new ItemList();
    }

    /**
     * Create a new AdaptiveResampler instance with the specified member item.
     *
     * @param item An LineCursor implementation describing the group member.
     */

    public AdaptiveResampler(LineCursor item) {
        this();
        addItem(item);
    }

    private boolean stale = false;

    /**
     * Adds an item reference to the group computation.
     *
     * @param item An LineCursor implementation used to make the group calculation.
     */

    public void addItem(LineCursor item) {
        // An item already in the group is ignored and does not mark the derived values stale.
        if (!items.containsItem(item)) {
            items.addItem(item);
            reset();
        }
    }

    /** Instruct the group element to recalculate its derived values. */

    @Override
    public void reset() {
        // Derived values are recomputed lazily by the next getter that sees stale set.
        stale = true;
        super.reset();
    }

    private ItemList items;
    private FloatRectangle bounds = new FloatRectangle();
    private FloatPoint origin = new FloatPoint();
    private float depth;
    private int level;
    private FloatPoint center = new FloatPoint();
    private float alpha;

    /**
     * Retrieve the bounding rectangle for the mixed content.
     *
     * @return A FloatRectangle giving the bounding rectangle for the mixed content.
     */
    @Override
    public FloatRectangle getBounds() {
        if (stale) recalculate();
        return bounds;
    }

    /**
     * Retrieve the origin for the group. Note that this is intended to correspond to the writing
     * origin for text grouping. The value is calculated as the first origin in the group enumerator
     * after sorting.
     *
     * @return A FloatPoint giving the baseline writing origin for the group.
     */

    @Override
    public FloatPoint getOrigin() {
        if (stale) recalculate();
        return origin;
    }

    /**
     * Throw a not supported exception.
     *
     * @param value An FloatPoint value to be set as the label origin on the AdaptiveResampler.
     */
    @Override
    public void setOrigin(FloatPoint value) {
        throw new InvalidOperationException2(
                "Please report exception. Can not set origin point for BasicTextGrouping.");
    }

    /**
     * Construct a string approximating recover text content from the group.
     *
     * @return A string approximating string content for the group.
     */
    @Override
    public String getLabel() {
        return buildLabel();
    }

    /**
     * Retrieve the approximate center of activity within the group.
     *
     * @return A FloatPoint corresponding to the center of the group elements by weight.
     */

    @Override
    public FloatPoint getCenter() {
        if (stale) recalculate();
        return center;
    }

    /**
     * Retrieve the depth calculated for the group's member elements.
     *
     * @return A float value giving the depth of the group.
     */

    @Override
    public float getDepth() {
        if (stale) recalculate();
        return depth;
    }

    /**
     * Retrieve a bit-field representing the classes of operands in the group.
     *
     * @return An integer corresponding to a bit-field of flags representing the different element
     *     classes for the group's member elements.
     */

    @Override
    public int getLevel() {
        if (stale) recalculate();
        return level;
    }

    /** Perform a recalculation of all derived calculation values for the group element. */

    private void recalculate() {
        // stale must be cleared first: getBounds below, and any getter reached from the
        // GroupElement helpers, then returns the current fields instead of re-entering
        // recalculate.
        stale = false;
        // Sorting comes before the other steps, so the origin is taken from the first item in
        // sorted order.
        items.setSort(0, false);
        computeBounds().copyTo(bounds);
        // The coverage uses bounds already copied by the previous line.
        alpha = GroupElement.coverageRatio(this, getBounds().getWidth(), getBounds().getHeight());
        depth = GroupElement.averageHeight(this);
        GroupElement.averageCenter((PairOperands) this).copyTo(center);
        level = GroupElement.commonType(this);

        origin = new FloatPoint();
        // iterator() resets the group's shared cursor, so any enumeration in progress over this
        // group restarts.
        Iterator<LineCursor> items = iterator();
        // An empty group keeps the fresh FloatPoint as its origin.
        if (items.hasNext())
            items.next().getElement().getOrigin().copyTo(origin);
    }

    /** Perform a recalculation of the group's layout bounds for the group element. */

    private FloatRectangle computeBounds() {
        FloatRectangle bounds = new FloatRectangle();
        for (LineCursor item : items) {
            // The first item, or any item seen while the running bounds are still empty, replaces
            // them; later items are merged by union. An empty group yields an empty rectangle.
            if (bounds.isEmpty())
                item.getElement().getBounds().copyTo(bounds);
            else
                FloatRectangle.union(bounds.copy(), item.getElement().getBounds().copy())
                      .copyTo(bounds);
        }
        return bounds;
    }

    /**
     * Produce a best guess approximation of the text content collected into the group.
     *
     * @return A string approximating the contiguous text extracted from the page.
     */

    private String buildLabel() {
        TextBuilder sb = new TextBuilder();
        // Not cached: each call sorts and joins the labels with no separator.
        items.setSort(0, false);
        for (LineCursor item : items)
            sb.appendString(item.getElement().getLabel());
        return sb.toString();
    }

    /**
     * Retrieve a value giving the surface area coverage for the group.
     *
     * @return A float value representing the page coverage by elements in the group.
     */

    @Override
    public float getAlpha() {
        if (stale) recalculate();
        return alpha;
    }

    /**
     * Retrieve the group's average inter-glyph spacing calculated by averaging the spacing of the
     * sub-elements in the group.
     *
     * @return A float value giving the average inter-character spacing for text content contained
     *     within the group.
     */

    @Override
    public float getSpacing() {
        float spacing = 0;
        // Iterating this resets the shared cursor.
        for (LineCursor item : this)
            spacing += item.getElement().getSpacing();

        // An empty group returns 0; 0f / 0 would be NaN.
        return count() == 0 ? 0 : spacing / count();
    }

    /**
     * Enumerate over at the child subgroups within the group.
     *
     * @return A LineCursor giving the subgroup enumerator.
     */
    @Override
    public LineCursor nextPlane() {
        // resetCursor or iteratorFromEnd must run first; until then cursor is null.
        return cursor.next();
    }

    private Cursor<LineCursor> cursor;

    /**
     * Restart the group's sub-element enumerator.
     */
    @Override
    public void resetCursor() {
        cursor = items.iteratorFromEnd();
    }

    /**
     * Return true if the group has more subgroup elements.
     *
     * @return bool
     */
    @Override
    public boolean hasNext() {
        return cursor.hasNext();
    }

    /**
     * Return a cursor over the group's sorted sub-elements.
     *
     * @return A LineCursor instance implementing the IPlane interface.
     */
    @Override
    public Cursor<LineCursor> iteratorFromEnd() {
        // The group itself serves as the iterator, so two enumerations of one group cannot run at
        // the same time.
        resetCursor();
        return this;
    }

    /**
     * Return a count of the group's sub-elements.
     *
     * @return An integer count of the elements contained within the group.
     */

    public int count() {
        return items.size();
    }

    /**
     * Retrieve a reference to the indexed child group from the collection of member elements.
     *
     * @param index Zero based index into the group's member elements.
     * @return An LineCursor implementation reference to the group member.
     */

    public LineCursor getItemAt(int index) {
        return items.get(index);
    }

    private SweepCursor sweepCursor;

    /**
     * Restart the group's sub-element enumerator.
     */

    @Override
    public void rewind() {
        // getPlane, hasMore and moveNext work on the cursor set here and need rewind to have run
        // first.
        sweepCursor = items.restart();
        sweepCursor.rewind();
    }

    /**
     * Gets the element at the current enumerator position
     *
     * @return An IPlane implementation representing the child element at the enumerator's
     *     position.
     */

    @Override
    public LineCursor getPlane() {
        return sweepCursor.getPlane();
    }

    /**
     * Return true if the group's sub-element enumerator has more items.
     * @return True if more elements exist in the enumerator.
     */
    @Override
    public boolean hasMore() {
        return sweepCursor.hasMore();
    }

    /**
     * Move to the next sub-element in the group's enumerator and return true if a subelement
     * exists.
     * @return True if next nested IPlane exists.
     */
    @Override
    public boolean moveNext() {
        return sweepCursor.moveNext();
    }

    /**
     * Throw a not implemented exception.
     */
    @Override
    public String getKey4() {
        throw new NotImplementedException2();
    }

    /**
     * Throw an InvalidOperationException; the group does not answer this query.
     */
    @Override
    public boolean isFlat() {
        throw new InvalidOperationException2("Please report exception.");
    }

    @Override
    public void remove() {
        // Items cannot be removed through the iterator.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return nextPlane();
    }

    @Override
    public Iterator iterator() {
        return iteratorFromEnd();
    }
}
