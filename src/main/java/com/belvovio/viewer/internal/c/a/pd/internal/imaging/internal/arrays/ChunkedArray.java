/*
 * Splits a logical array, whose length is a long, into pages of pageSize items and keeps one Page2
 * for each page. The page array goes to a BackingStore from BackingStoreFactory, which loads and
 * keeps page contents. Typed subclasses read and write single items through the store. Bulk copies
 * go through RangeIterator, which cuts an index span into one range per touched page, and
 * PairIterator, which lines source and target ranges up into equal-length pairs. copyRanges copies
 * each pair while holding both range locks. After setLength replaces the page array, the store
 * receives the new one through updatePages.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ranges.ForwardRange;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ranges.Range;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ranges.RangeCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ranges.RangePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ranges.RangeSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ranges.ReverseRange;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.storage.BackingStore;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.storage.BackingStoreFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeSizes;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.ErrorReporter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class ChunkedArray<T> implements Disposable {

    /**
     * Item count that checkIndex bounds against; setLength changes it and resizes the page array
     * to match.
     */
    private long length;
    /**
     * One Page2 for each page, held by reference by the store as well. Entries start empty here,
     * and their contents come from the store.
     */
    private Page2[] pages;

    public final BackingStore store;
    /**
     * Items per page, fixed at construction. setLength keeps it, so growing adds pages rather than
     * widening them.
     */
    public final int pageSize;

    /**
     * Null options fall back to LoadOptions2.createDefault(). Example: a buffer size of 1000 and
     * an item size of 4 give pageSize 250. A length of 600 then yields 600 / 250 = 2 full pages
     * plus MathUtils.oneIfNonZero of the remainder 100. A length of 100 caps pageSize at 100.
     */
    public ChunkedArray(long length, LoadOptions2 options, Class<?> type, Object defaultValue) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException("arraySize", "array size is less than zero.");
        }

        if (options == null) {
            options = LoadOptions2.createDefault();
        }

        int typeSize = TypeSizes.sizeOf(type);
        // If the buffer held less than one item, the integer division below would give a pageSize
        // of zero.
        if (options.getBufferSize() < typeSize) {
            throw new ArgumentOutOfRangeException("MaxBufferSize", "Maximum buffer size is less than item size.");
        }
        this.length = length;

        // Items per page, never more than a nonempty array
        int pageSize = options.getBufferSize() / typeSize;
        if (pageSize > this.length && this.length > 0) {
            pageSize = (int) this.length;
        }
        this.pageSize = pageSize;

        int pageCount = 0;
        // An empty array keeps a full pageSize, so setLength can grow it, and gets no pages.
        if (this.pageSize > 0) {
            pageCount = (int) (length / this.pageSize + MathUtils.oneIfNonZero(length % this.pageSize));
        }

        pages = new Page2[pageCount];
        for (int i = 0; i < pageCount; i++) {
            pages[i] = new Page2();
        }

        // The store gets the same pages array and pageSize, so it is created only after the pages
        // exist. The default value is kept in the store, and getDefaultValue and the typed getters
        // read it back for pages that have no value.
        this.store = BackingStoreFactory.create(type, options, pages, this.pageSize);
        this.store.setDefaultValue((Object) defaultValue);
    }

    public final long getLength() {
        return this.length;
    }

    public final Object getDefaultValue() {
        return this.store.getDefaultValue();
    }

    @Override
    public final void dispose() {
        // Disposes the store first, then drops each page's contents. Unlike clear, this leaves
        // each page's valid flag as it was.
        this.store.dispose();

        for (Page2 page : pages) {
            page.setValue(null);
        }
    }

    public final void clear() {
        // Invalidates the store before resetting every page to empty and not valid. If the store
        // then does not report itself consistent, the problem goes to ErrorReporter.
        this.store.invalidate();

        for (Page2 page : pages) {
            page.setValue(null);
            page.setValid(false);
        }

        if (!this.store.isConsistent()) {
            ErrorReporter.report();
        }
    }

    /**
     * Returns its results through single-element arrays, because Java has no out parameters. When
     * pageSize is 0, every index maps to page 0, offset 0 instead of dividing by zero.
     */
    final void splitIndex(long index, int[] pageNumber, int[] offset) {
        if (this.pageSize == 0) {
            pageNumber[0] = 0;
            offset[0] = 0;
            return;
        }
        pageNumber[0] = (int) (index / this.pageSize);
        offset[0] = (int) (index % this.pageSize);
    }

    /**
     * Recomputes the page count from the new length with the constructor's formula. Shrinking
     * truncates the page array, growing appends fresh Page2 objects, and an unchanged count
     * returns without touching the store. No index check or data reset is done here.
     */
    public final void setLength(long value) {
        this.length = value;

        long pageCount = length / pageSize + MathUtils.oneIfNonZero(length % pageSize);

        if (pageCount == pages.length) {
            return;
        }

        // This local length is the old page count and shadows the field, so only the newly added
        // slots get new pages.
        int length = this.pages.length;
        this.pages = Arrays.copyOf(this.pages, (int) pageCount);

        for (int i = length; i < pageCount; i++) {
            this.pages[i] = new Page2();
        }

        // The store still holds the previous array, so the replacement must be passed to it again.
        this.store.updatePages(this.pages);
    }

    /**
     * Valid indexes run from 0 to length - 1, so an array of length 0 rejects every index.
     */
    void checkIndex(long index) {
        if (index < 0 || index >= length) {
            throw new ArgumentOutOfRangeException("itemIndex", "item index is out of range.");
        }
    }

    /**
     * The source side is built with loadOnRead true and the destination with false, which makes
     * them ForwardRange and ReverseRange pieces. copyRanges then copies in matching chunks across
     * the page boundaries of both arrays.
     */
    public static void copyBetween(ChunkedArray<?> source, long sourceIndex, ChunkedArray<?> destination, long destinationIndex, long length) {
        copyRanges(source.createRanges(sourceIndex, length, true), destination.createRanges(destinationIndex, length, false));
    }

    /**
     * Copies length items starting at index of this array into the plain array starting at
     * arrayIndex. This array supplies the source ranges, and the plain array is a single
     * RangeSegment target.
     */
    public final void copyFrom(long index, Object array, long arrayIndex, long length) {
        copyRanges(createRanges(index, length, true), singleRange(array, arrayIndex, length));
    }

    /**
     * Copies length items from the plain array starting at arrayIndex into this array starting at
     * index. Here the plain array is the single source segment.
     */
    public final void copyTo(long index, Object array, long arrayIndex, long length) {
        copyRanges(singleRange(array, arrayIndex, length), createRanges(index, length, false));
    }

    /**
     * The returned list is also its own iterator, so two walks over it share position; call reset
     * to start over.
     */
    public final ReadOnlyList<Range> createRanges(long index, long length, boolean loadOnRead) {
        return new RangeIterator(this, index, length, loadOnRead);
    }

    /**
     * Each pair is copied while the source range lock is held, and inside it the target range
     * lock. The finally block disposes the pair iterator, and with it both range iterators, even
     * when a copy throws.
     */
    private static void copyRanges(ReadOnlyList<Range> source, ReadOnlyList<Range> destination) {
        Iterator iterator = new PairIterator(source, destination).iterator();
        try {
            while (iterator.hasNext()) {
                RangePair rangePair = (RangePair) iterator.next();
                synchronized (rangePair.source.getLock()) {
                    synchronized (rangePair.target.getLock()) {
                        ArrayUtils.copy(rangePair.source.getArray(), (int) rangePair.source.offset, rangePair.target.getArray(),
                            (int) rangePair.target.offset, (int) rangePair.count);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                Disposable disposable = (Disposable) iterator;
                disposable.dispose();
            }
        }
    }

    /**
     * Wraps a plain array as a one-item range list so it can be paired with a ChunkedArray's page
     * ranges.
     */
    private static ReadOnlyList<Range> singleRange(Object array, long arrayIndex, long length) {
        ItemList ranges = new ItemList();
        ranges.add(new RangeSegment(array, arrayIndex, length));
        return ranges;
    }

    // Walks the array page by page, yielding one range per touched page
    private static class RangeIterator
        implements Enumerator, ReadOnlyList<Range> {

        private final long totalCount;
        private final RangeCursor cursor;
        private final boolean forward;

        private Range current;

        private int page;
        private int offset;

        /**
         * Items still to yield. page and offset mark where the next range starts, while startPage
         * and startOffset keep the split of the first index for reset.
         */
        private long remaining;
        private int startPage = 0;
        private int startOffset = 0;

        /**
         * Splits index once into a start page and offset and keeps loadOnRead as the forward
         * choice. It then calls reset, so the first hasNext starts at the requested index.
         */
        public RangeIterator(ChunkedArray<?> array, long index, long length, boolean loadOnRead) {
            int[] pageNumber = new int[] { startPage };
            int[] pageIndex = new int[] { startOffset };

            array.splitIndex(index, pageNumber, pageIndex);

            startPage = pageNumber[0];
            startOffset = pageIndex[0];
            totalCount = length;
            forward = loadOnRead;

            this.cursor = new RangeCursor(array);
            this.reset();
        }

        public final Range getCurrent() {
            if (current == null) {
                throw new NoSuchElementException();
            }
            return current;
        }

        @Override
        public final Enumerator<Range> iterator() {
            return this;
        }

        /**
         * hasNext does the advancing: each call builds the next range and moves past it, and next
         * only returns it, so callers must call hasNext once before each next. A range runs from
         * offset to the end of the page or for the remaining count, whichever is smaller, and
         * every later page starts at offset 0. Example: pageSize 250, index 240 and length 30 give
         * page 0, offset 240, count 10, then page 1, offset 0, count 20, then false.
         */
        @Override
        public final boolean hasNext() {
            if (remaining <= 0) {
                current = null;
                return false;
            }

            long count = (int) MathUtils.min(remaining, (long) cursor.array.pageSize - offset);

            if (forward) {
                this.current = new ForwardRange(cursor, page, offset, count);
            } else {
                this.current = new ReverseRange(cursor, page, offset, count);
            }

            this.page++;
            this.offset = 0;
            this.remaining -= count;

            return true;
        }

        @Override
        public final void reset() {
            // Restores the start position so the same span can be walked again.
            this.remaining = this.totalCount;
            this.page = this.startPage;
            this.offset = this.startOffset;
            this.current = null;
        }

        @Override
        public final void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }

    // Pairs source and target ranges, splitting them to equal lengths
    private static class PairIterator
        implements Enumerator, ReadOnlyList<RangePair> {

        /**
         * Both iterators are taken from the lists at construction, and reset and dispose are
         * forwarded to them.
         */
        private final Enumerator<Range> sourceIterator;
        private final Enumerator<Range> targetIterator;

        private RangePair current;

        /**
         * Once done is set, getCurrent throws. sourceRange and targetRange hold the unused rest of
         * the current pieces between calls.
         */
        private boolean done = false;
        private Range sourceRange;
        private Range targetRange;

        public PairIterator(ReadOnlyList<Range> source, ReadOnlyList<Range> target) {
            this.sourceIterator = source.iterator();
            this.targetIterator = target.iterator();
        }

        public final RangePair getCurrent() {
            if (done) {
                throw new NoSuchElementException();
            }
            return current;
        }

        @Override
        public Enumerator<RangePair> iterator() {
            return this;
        }

        /**
         * Like RangeIterator, this advances in hasNext, and next just returns current. The first
         * call pulls one range from each side. After that, a side is fetched again only when its
         * leftover count has reached zero, and each pair takes the smaller of the two counts.
         * Example: source pieces of 10 and 20 against one target piece of 30 give a pair of 10,
         * then, once the next source piece is fetched, a pair of 20.
         */
        @Override
        public final boolean hasNext() {
            if (current == null) {
                if (!sourceIterator.hasNext() || !targetIterator.hasNext()) {
                    done = true;
                    return false;
                }

                this.sourceRange = this.sourceIterator.next();
                this.targetRange = this.targetIterator.next();
            }

            // A null piece on either side also ends the walk.
            if ((this.sourceRange == null) || (this.targetRange == null)) {
                done = true;
                return false;
            }

            if (this.sourceRange.count <= 0) {
                if (!sourceIterator.hasNext()) {
                    this.sourceRange = null;
                    done = true;
                    return false;
                }
                this.sourceRange = this.sourceIterator.next();
            }

            if (this.targetRange.count <= 0) {
                if (!targetIterator.hasNext()) {
                    this.targetRange = null;
                    done = true;
                    return false;
                }
                this.targetRange = this.targetIterator.next();
            }

            long count = MathUtils.min(this.sourceRange.count, this.targetRange.count);

            this.current = new RangePair(this.sourceRange.take(count), this.targetRange.take(count), count);

            this.sourceRange = this.sourceRange.skip(count);
            this.targetRange = this.targetRange.skip(count);

            return true;
        }

        @Override
        public final void reset() {
            this.sourceIterator.reset();
            this.targetIterator.reset();
            // Clearing current makes the next hasNext pull a fresh first range from each side.
            this.current = null;
        }

        @Override
        public final void dispose() {
            this.sourceIterator.dispose();
            this.targetIterator.dispose();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }
}
