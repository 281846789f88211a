/*
 * Keeps a list of TimeRange values, setting this list as each range's listener when the range is
 * taken in. It answers queries over them: the earliest and latest range, summed durations and the
 * span up to a given date. A range that already belongs to another listener is copied rather than
 * shared, and removal or clear sets the listener back to null. tryAdd, add, addChecked and the
 * Iterable constructor stop at five items. Order-dependent queries call sortByStart first; sort
 * works on a copy and sets a flag, which adds, removals and clear reset so the next query sorts
 * again.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.layout6.errors.ArgumentNullException3;

/**
 * Owned list of at most five time ranges, sorted on demand.
 */
public class PenDocumentRef extends SortableList implements ItemCollection2 {
    /**
     * Shared instance returned by getDefault; it starts empty, and any change made through it is
     * seen by every caller of getDefault.
     */
    private static final PenDocumentRef DEFAULT = new PenDocumentRef();
    private EnumValue scratchA = new EnumValue();
    private EnumValue scratchB = new EnumValue();
    private EnumValue scratchC = new EnumValue();
    /**
     * Set after a full sort so that later sorts return at once; resetFlags clears it.
     */
    private boolean sorted;
    private boolean dirty;
    private VersionedList<TimeRange> items = new VersionedList<TimeRange>(5);

    PenDocumentRef() {
    }

    /**
     * Takes at most the first five ranges from source: a source of seven leaves the last two
     * unread, and an empty source gives an empty list.
     */
    PenDocumentRef(final java.lang.Iterable<TimeRange> source) {
        int i = 0;
        final java.util.Iterator<TimeRange> iterator = source.iterator();
        try {
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                final TimeRange temp = iterator.next();
                addOwned(temp);
            }
            while (++i < 5);

        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
                ((CloseableIterator) iterator).dispose();
        }
        // Flags are cleared once all items are in, so the first order-dependent query sorts them.
        resetFlags();
    }

    public final boolean tryAdd(final TimeRange temp) {
        return addIfRoom(temp);
    }

    /**
     * No size check here; the limit is enforced by the callers.
     */
    private void addOwned(final TimeRange item) {
        items.addItem(prepareItem(item));
    }

    private boolean addIfRoom(final TimeRange item) {
        // With five items already held, the range is refused and false is returned, leaving the
        // list and flags as they were.
        if (items.size() >= 5)
            return false;

        addOwned(item);
        resetFlags();
        return true;
    }

    final boolean addChecked(final TimeRange item) {
        // Gives the same result as addIfRoom, but the flags are cleared even when the add is
        // refused.
        final boolean flag = addIfRoom(item);
        resetFlags();
        return flag;
    }

    final void resetFlags() {
        dirty = false;
        sorted = false;
    }

    @Override
    public final void clear() {
        // Listeners are cleared before the list is emptied, so a range freed here can later be
        // taken by another list without being copied.
        final java.util.Iterator<TimeRange> iterator = items.getEnumerator();
        try {
            while (iterator.hasNext())
                iterator.next().setListener(null);

        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
                ((CloseableIterator) iterator).dispose();
        }
        items.clear();
        resetFlags();
    }

    @Override
    public final boolean contains(final Object obj) {
        // A non-null argument that is not a TimeRange throws ClassCastException.
        return items.containsItem((TimeRange) obj);
    }

    // An item owned by another list is copied before it is taken over.
    private TimeRange prepareItem(TimeRange temp) {
        // When the listener is null or already this list, the same instance is kept; otherwise the
        // copy gets copies of the start and end.
        TimeRange temp2 = temp;
        if (temp.getListener() != null && !ObjectUtils.referenceEquals(temp.getListener(), this))
            temp2 = new TimeRange(temp.getStart().copy(), temp.getEnd().copy());

        temp2.setListener(this);
        return temp2;
    }

    final DateValue resolveEnd(final DateValue start, final EnumValue pixelsPerUnit) {
        // With ranges present, the earliest one by ItemComparator2 is combined with start; with
        // none, the result is start's start plus pixelsPerUnit.
        final TimeRange first = firstItem();
        if (first != null)
            return first.combineWithStart(start.copy());

        return start.getStart().plus(pixelsPerUnit.copy());
    }

    final EnumValue computeSpan(final DateValue start) {
        final EnumValue total = EnumValue.ZERO.copy();
        // After sorting, the walk goes from earliest to latest, adding each duration to total;
        // durations 2 and 3 with no early exit give 5.
        sortByStart();
        for (int i = 0; i < size(); i++) {
            final TimeRange temp = itemAt(i);
            // A range whose duration equals defaultRowHeight stops the walk with the difference
            // between start and that range's start.
            if (EnumValue.isEqual(temp.getDuration(), DateFunctions.defaultRowHeight))
                return EnumValue.diff(start.toValue(), temp.getStart().toValue());

            // When start lies before the earliest range, the span is zero.
            if (i == 0 && EnumValue.isLess(start.toValue(), temp.getStart().toValue()))
                return total;

            // A range that begins before start and whose end, raised to at least ZERO_DATE, is not
            // after start returns the difference between start and its start plus the total so
            // far.
            if (EnumValue.isLessOrEqual(DateValue.max(temp.getEnd(), DateValue.ZERO_DATE).toSpan(), start.toValue())
                    && EnumValue.isLess(temp.getStart().toValue(), start.toValue()))
                return EnumValue.add(EnumValue.diff(start.toValue(), temp.getStart().toValue()), total);

            EnumValue.add(total, temp.getDuration()).copyTo(total);
        }
        return total;
    }

    static PenDocumentRef getDefault() {
        return DEFAULT;
    }

    final TimeRange firstItem() {
        // Returns null when the list is empty; a single item needs no sort.
        if (size() == 0)
            return null;

        if (size() > 1)
            sortByStart();

        return itemAt(0);
    }

    /**
     * Adds temp.durationOf for every held range, in iteration order.
     */
    final EnumValue sumOverlaps(final TimeRange temp) {
        EnumValue result = EnumValue.ZERO.copy();
        final java.util.Iterator<TimeRange> iterator = iterator();
        try {
            while (iterator.hasNext()) {
                EnumValue.add(result, temp.durationOf(iterator.next())).copyTo(result);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
                ((CloseableIterator) iterator).dispose();
        }
        return result;
    }

    final TimeRange lastItem() {
        // Size is read before sorting; sort swaps in a copy of the same size, so i - 1 still
        // indexes the last, latest item.
        final int i = items.size();
        if (i == 0)
            return null;

        if (i > 1)
            sortByStart();

        return itemAt(i - 1);
    }

    final EnumValue totalDuration() {
        EnumValue total = EnumValue.ZERO.copy();
        for (int i = 0; i < items.size(); i++) {
            total.plus(items.getAt(i).getDuration().copy()).copyTo(total);
        }
        // A zero total with items present, for example when every range has zero length, is
        // replaced by defaultRowHeight; an empty list returns zero.
        if (total.sign() == 0 && size() > 0)
            DateFunctions.defaultRowHeight.copyTo(total);

        return total;
    }

    final TimeRange itemAt(final int index) {
        return items.getAt(index);
    }

    @Override
    public final boolean remove(final Object obj) {
        // A null argument throws ArgumentNullException3 instead of returning false.
        if (obj == null)
            throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));

        final boolean flag = items.removeItem((TimeRange) obj);
        // Only a range that was actually removed has its listener cleared and the flags reset.
        if (flag) {
            ((TimeRange) obj).setListener(null);
            resetFlags();
        }
        return flag;
    }

    @Override
    final void removeAt(final int index) {
        // The range is fetched before removal so its listener can still be cleared afterwards.
        final TimeRange temp = items.getAt(index);
        items.removeAt(index);
        temp.setListener(null);
        resetFlags();
    }

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final void sort(final java.util.Comparator comparator) {
        // There is nothing to do when the list is already sorted or holds fewer than two items.
        if (sorted || size() == 0 || size() == 1)
            return;

        // Two ranges already in ItemComparator2 order are left as they are, without setting
        // sorted, whatever comparator was passed.
        if (items.size() == 2 && ItemComparator2.getInstance().compareItems(items.getAt(0), items.getAt(1)) <= 0)
            return;

        // Sorting happens on a copy, which then replaces items.
        final VersionedList<TimeRange> temp = new VersionedList<TimeRange>(items);
        temp.sort(comparator);
        items = temp;
        sorted = true;
    }

    public void insert(final int index, final TimeRange item) {
        // Places the range in the backing list directly, with no size check, no listener change
        // and no flag reset.
        items.insert(index, item);
    }

    @Override
    public TimeRange getItem(final int index) {
        return itemAt(index);
    }

    final void sortByStart() {
        sort(ItemComparator2.getInstance());
    }

    public TimeRange takeAt(final int index) {
        // Returns the range after removeAt has cleared its listener.
        final TimeRange temp = getItem(index);
        removeAt(index);
        return temp;
    }

    @Override
    Object getItem8(final int index) {
        return itemAt(index);
    }

    @Override
    public java.lang.Object remove(final int index) {
        return takeAt(index);
    }

    @Override
    public void add(final int index, final java.lang.Object element) {
        insert(index, (TimeRange) element);
    }

    @Override
    public java.lang.Object get(final int index) {
        return getItem(index);
    }

    /**
     * Returns false instead of throwing when five items are already held.
     */
    @Override
    public boolean add(final java.lang.Object object) {
        return tryAdd((TimeRange) object);
    }

}
