/*
 * A two-level index of TextElement2 items. The first level maps spacing to a bucket, and each
 * bucket maps a normalized end date to the list of elements ending on it. add and remove keep that
 * structure. createCursor finds the nearest key at or before a date and accumulates over a one-day
 * window. findBetween collects elements in a key range whose start falls on the same day as the
 * upper bound.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.KeyedCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.core.common.layout6.errors.ArgumentException2;

import java.util.Comparator;

final class KeyedIndex2 {
    /**
     * Shared across instances; it holds no state and only orders DateValue keys for the binary
     * search.
     */
    private static final KeyedIndex2.KeyComparator comparator = new KeyedIndex2.KeyComparator();
    private final Dictionary3<Integer, KeyedCollection<DateValue, VersionedList<TextElement2>>> buckets = new Dictionary2<>();

    public final void add(TextElement2 element) {
        int spacing = element.getSpacing();
        // Single-element arrays act as out-parameters for tryGetValue.
        KeyedCollection[] bucketHolder = {null};
        boolean missingBucket = !this.buckets.tryGetValue(Integer.valueOf(spacing), bucketHolder);
        KeyedCollection bucket = bucketHolder[0];
        VersionedList elements;
        if (missingBucket) {
            this.buckets.setItem(spacing, new KeyedCollection<>());
            elements = new VersionedList<>(1);
            elements.addItem(element);
            this.buckets.getItem(spacing).addItem(element.getEnd().normalized(), elements);
        } else {
            VersionedList[] elementsHolder = {null};
            boolean missingList = !bucket.tryGetValue(element.getEnd().normalized(), elementsHolder);
            elements = elementsHolder[0];
            if (missingList) {
                elements = new VersionedList<>();
                bucket.setItem(element.getEnd().normalized(), elements);
            }

            // No duplicate check, so adding the same element twice stores it twice.
            elements.addItem(element);
        }

    }

    final void clear() {
        this.buckets.clear();
    }

    private static int binarySearchKey(DateValue date, KeyedCollection<DateValue, VersionedList<TextElement2>> bucket) {
        int index = CollectionUtils.binarySearch(bucket.getKeys(), 0, bucket.getKeys().size(), date.getDate().normalized(), comparator);
        // The negative result is read as a complemented insertion point. With keys [d1, d3] and
        // search d2, ~index is 1, giving index 0 (d1). A date before every key is clamped to 0.
        if (index < 0) {
            // No exact match: use the nearest preceding key.
            index = MathHelper.max(0, ~index - 1);
        }

        return index;
    }

    final EnumValue createCursor(LayoutNode2 node, int spacing, DateValue date) {
        KeyedCollection[] bucketHolder = {null};
        boolean missingBucket = !this.buckets.tryGetValue(Integer.valueOf(spacing), bucketHolder);
        KeyedCollection bucket = bucketHolder[0];
        if (missingBucket) {
            return EnumValue.NONE;
        } else {
            int index = binarySearchKey(date.normalized(), bucket);
            // Only an empty bucket reaches this, because the search never yields more than size -
            // 1 otherwise. remove can leave a bucket empty.
            if (index == bucket.size()) {
                return EnumValue.NONE;
            } else {
                DateValue start = date.getDate().normalized();
                // The window runs from the normalized date to one day later, and the cursor starts
                // at the found key bounded by that end.
                DateValue end = date.getDate().addDays(1.0D).normalized();
                CursorNode cursor = new CursorNode(bucket, index, end.normalized());
                return Aggregator.accumulate(node, start.normalized(), end.normalized(), cursor);
            }
        }
    }

    public final void remove(TextElement2 element) {
        KeyedCollection bucket = null;
        VersionedList elements = null;
        KeyedCollection[] bucketHolder = {bucket};
        VersionedList[] elementsHolder = {elements};
        // The && short-circuits, so the date lookup runs only when the spacing bucket exists.
        boolean found = this.buckets.tryGetValue(Integer.valueOf(element.getSpacing()), bucketHolder)
                && bucketHolder[0].tryGetValue(element.getEnd().normalized(), elementsHolder);
        KeyedCollection foundBucket = bucketHolder[0];
        VersionedList foundElements = elementsHolder[0];
        if (found) {
            foundElements.removeItem(element);
            // An emptied date list is dropped so the keys hold only dates with elements, but the
            // spacing bucket itself stays even when empty.
            if (foundElements.size() == 0) {
                this.buckets.getItem(element.getSpacing()).removeItemByKey(element.getEnd().normalized());
            }
        }

    }

    public final IndexedList<TextElement2> findBetween(int spacing, DateValue from, DateValue to) {
        if (DateValue.isAfter(from, to)) {
            throw new ArgumentException2(StringDecoder.decode(new byte[] {}));
        } else {
            KeyedCollection[] bucketHolder = {null};
            boolean missingBucket = !this.buckets.tryGetValue(Integer.valueOf(spacing), bucketHolder);
            KeyedCollection bucket = bucketHolder[0];
            if (missingBucket) {
                return new VersionedList<>();
            } else {
                VersionedList keys = new VersionedList<>(bucket.getKeys());
                // A miss is complemented to its insertion point, the first key after from. If that
                // equals size, every key precedes from.
                int first = keys.indexOfItem(from.normalized());
                if (first < 0) {
                    first ^= -1;
                }

                if (first == keys.size()) {
                    return new VersionedList<>();
                } else {
                    int last = keys.indexOfItem(to.normalized());
                    if (last < 0) {
                        // A miss becomes the key just before to's insertion point, and -1 means
                        // every key follows to.
                        last = ~last - 1;
                    }

                    if (last == -1) {
                        return new VersionedList<>();
                    } else {
                        DiagnosticLog.require(last - first + 1 >= 0, StringDecoder.decode(new byte[] {}));
                        VersionedList range = keys.getRange(first, last - first + 1);
                        VersionedList matches = new VersionedList<>();

                        for (int i = 0; i < range.size(); ++i) {
                            for (int j = 0;
                                 j < ((VersionedList) bucket.getItem(((DateValue) range.getAt(i)).normalized())).size();
                                 ++j) {
                                // Keys inside [from, to] only choose the lists. An element is kept
                                // only when its start is the same day as to.
                                if (DateValue.isSameDay(
                                        ((TextElement2) ((VersionedList) bucket.getItem(((DateValue) range.getAt(i)).normalized())).getAt(j))
                                                .getStart(),
                                        to)) {
                                    matches.addItem((TextElement2) ((VersionedList) bucket.getItem(((DateValue) range.getAt(i)).normalized()))
                                            .getAt(j));
                                }
                            }
                        }

                        return matches;
                    }
                }
            }
        }
    }

    private static final class KeyComparator implements Comparator {
        public final int compareKey(DateValue first, DateValue second) {
            return first.compareTo(second.normalized());
        }

        @Override
        public int compare(Object o, Object o1) {
            return compareKey((DateValue) o, (DateValue) o1);
        }
    }
}
