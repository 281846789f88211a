/*
 * Splits a long-indexed array into fixed-size pages held in Page2 slots and managed through a
 * BufferSwapper cache, which gets the page table at construction and again whenever setLength
 * changes the page count. The typed subclasses use pageSize, cache and checkIndex to reach single
 * items. Bulk copies describe each side as a sequence of spans: SpanIterator yields one span per
 * page, and SpanPairIterator cuts two span sequences into chunks of equal length, which copySpans
 * copies one pair at a time while holding both sources' locks.
 */
package com.belvovio.viewer.internal.c.a.cd.g.paged;

import com.belvovio.viewer.internal.components.common.shared.support.config.ConversionOptions;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.thirdparty.engine.core.system.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.span.DefaultingPageSpan;
import com.belvovio.viewer.internal.c.a.cd.g.span.LazyBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.span.PageSpan;
import com.belvovio.viewer.internal.c.a.cd.g.span.Span;
import com.belvovio.viewer.internal.c.a.cd.g.span.SpanPair;
import com.belvovio.viewer.internal.c.a.cd.g.span.ValueSpan;
import com.belvovio.viewer.internal.cache.swap.BufferSwapper;
import com.belvovio.viewer.internal.cache.swap.BufferSwapperFactory;
import com.belvovio.viewer.internal.thirdparty.engine.core.system.types.TypeChecker;
import com.belvovio.viewer.internal.components.common.shared.support.utilities.TypeSizes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Represents a pageable array.
 */
public class PagedArray<T> implements Disposable {
    /**
     * One Page2 per page, in page order, and the same array is handed to the cache. setLength
     * replaces it with a resized copy.
     */
    private Page2[] pages;

    /**
     * Public so that subclasses and span classes, which reach it through LazyBuffer.source, can
     * fetch and load pages and read the default value stored as the tag.
     */
    public final BufferSwapper cache;
    private long length;
    /**
     * Items per page, fixed at construction. setLength recomputes the page count with this value
     * but never changes the value itself.
     */
    public final int pageSize;

    /**
     * Initializes a new instance of the PagedArray class.
     *
     * @param arraySize Size of the array.
     */
    public PagedArray(long arraySize, ConversionOptions options, Class<?> elementType, Object defaultValue) {
        // Zero is allowed and yields no pages.
        if (arraySize < 0) {
            throw new ArgumentOutOfRangeException2("arraySize", "array size is less than zero.");
        }

        if (options == null) {
            options = ConversionOptions.createDefault();
        }

        // The buffer must hold at least one element, so the division below gives one or more items
        // per page.
        int elementSize = TypeSizes.sizeOf(elementType);

        if (options.getBufferSize() < elementSize) {
            throw new ArgumentOutOfRangeException2("MaxBufferSize", "Maximum buffer size is less than item size.");
        }

        this.length = arraySize;
        // Items per page, capped at a nonzero array length. Example: buffer size 4096 with 4-byte ints
        // gives 1024, and length 10 caps it to 10.
        int bufferItems = options.getBufferSize() / elementSize;
        if (bufferItems > this.length && this.length > 0) {
            bufferItems = (int) this.length;
        }
        this.pageSize = bufferItems;
        // The count is the number of whole pages plus the sign of the remainder. Example: length
        // 2500 with 1024 items per page gives 2 + 1 = 3 pages.
        int pagesCount = 0;
        if (this.pageSize > 0) {
            pagesCount = (int) (arraySize / this.pageSize + MathOps.sign(arraySize % this.pageSize));
        }
        this.pages = new Page2[pagesCount];

        for (int i = 0; i < pagesCount; i++) {
            this.pages[i] = new Page2();
        }

        // The cache gets this same page array, so the Page2 objects it fills are the ones the
        // accessors read.
        this.cache = BufferSwapperFactory.create(elementType, options, this.pages, this.pageSize);
        this.cache.setTag(defaultValue);
    }

    public final long getLength() {
        return this.length;
    }

    public final Object getDefaultValue() {
        return this.cache.getTag();
    }

    @Override
    public final void dispose() {
        // The cache is disposed first, and then each page's data is dropped so that no buffer is
        // held after disposal.
        this.cache.dispose();
        for (Page2 page : pages) {
            page.setValue(null);
        }
    }

    /**
     * The results come back through one-element arrays. Example: index 2500 with pageSize 1024
     * gives page 2, offset 452. A pageSize of zero maps every index to page 0, offset 0.
     */
    final void splitIndex(long index, int[] pageIndex, int[] offset) {
        if (this.pageSize == 0) {
            pageIndex[0] = 0;
            offset[0] = 0;
            return;
        }
        pageIndex[0] = (int) (index / this.pageSize);
        offset[0] = (int) (index % this.pageSize);
    }

    /**
     * The length always changes, but the page table is rebuilt only when the page count differs.
     * Example: pageSize 1024 and a new length of 3000 gives 3 pages. Growing keeps the old pages
     * and adds empty ones, shrinking drops pages from the end, and in both cases the cache gets
     * the new table.
     */
    public final void setLength(long value) {
        this.length = value;
        long pagesCount = value / this.pageSize + MathOps.sign(value % this.pageSize);
        if (pagesCount == this.pages.length) {
            return;
        }

        int oldCount = this.pages.length;
        this.pages = Arrays.copyOf(this.pages, (int) pagesCount);
        for (int i = oldCount; i < pagesCount; i++) {
            this.pages[i] = new Page2();
        }
        this.cache.replaceBuffers(this.pages);
    }

    /**
     * Valid indexes run from 0 to length - 1.
     */
    void checkIndex(long itemIndex) {
        if (itemIndex < 0 || itemIndex >= this.length) {
            throw new ArgumentOutOfRangeException2("itemIndex", "item index is out of range.");
        }
    }

    /**
     * The first array is walked with defaulting spans, so a page with no data reads as a cleared
     * buffer. The second array uses plain spans, whose pages are loaded with loadBuffer.
     */
    public static void copy(PagedArray<?> firstArray, long firstOffset, PagedArray<?> secondArray, long secondOffset, long length) {
        copySpans(firstArray.spans(firstOffset, length, true), secondArray.spans(secondOffset, length, false));
    }

    /**
     * This array's side uses defaulting spans, and the plain array is wrapped as one ValueSpan.
     * Both sides are passed to copySpans in the same order as copy uses.
     */
    public final void writeFrom(long destinationOffset, Object sourceArray, long sourceOffset, long length) {
        copySpans(spans(destinationOffset, length, true), wrapSpan(sourceArray, sourceOffset, length));
    }

    /**
     * The plain array goes first and this array's non-defaulting spans second.
     */
    public final void readInto(long sourceOffset, Object destinationArray, long destinationOffset, long length) {
        copySpans(wrapSpan(destinationArray, destinationOffset, length), spans(sourceOffset, length, false));
    }

    public final ChunkIterable<Span> spans(long index, long length, boolean defaulting) {
        return new SpanIterator(this, index, length, defaulting);
    }

    /**
     * Wraps a plain array as a single span, so it can be paired against many page spans.
     */
    private static ChunkIterable<Span> wrapSpan(Object array, long index, long length) {
        ItemList<Span> list = new ItemList<Span>();
        list.add(new ValueSpan(array, index, length));
        return list;
    }

    /**
     * Each pair's first span is passed as the first array and offset to ArrayUtils2.arraycopy2,
     * and the second span as the second. Both sources are locked in the same first-then-second
     * order for each chunk. Copying stops when either side runs out of spans.
     */
    private static void copySpans(ChunkIterable<Span> sourceSpans, ChunkIterable<Span> destinationSpans) {
        Iterator iterator = new SpanPairIterator(sourceSpans, destinationSpans).iterator();
        try {
            while (iterator.hasNext()) {
                SpanPair pair = (SpanPair) iterator.next();
                synchronized (pair.first.getSource()) {
                    synchronized (pair.second.getSource()) {
                        ArrayUtils2.arraycopy2((Object) pair.first.getData(), (int) pair.first.offset, (Object) pair.second.getData(), (int) pair.second.offset, (int) pair.count);
                    }
                }
            }
        } finally {
            // Releases the span iterators even when a copy throws.
            if (TypeChecker.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Walks a range of the array page by page. Only the first span can start inside a page, and
     * each later span starts at offset 0. Each hasNext call builds the next span and moves past
     * it, so callers must call hasNext once before each next.
     */
    private static class SpanIterator implements ChunkIterable<Span>, ChunkIterator {
        private int startPage = 0;
        private int startOffset = 0;
        private final long totalLength;
        private final boolean defaulting;
        private final LazyBuffer holder;

        private Span currentSpan;
        private long remaining;
        private int page;
        private int offset;

        public SpanIterator(PagedArray<?> array, long startIndex, long requestLength, boolean defaulting) {
            int[] pi = new int[]{this.startPage}, ofs = new int[]{this.startOffset};
            array.splitIndex(startIndex, pi, ofs);
            this.startPage = pi[0];
            this.startOffset = ofs[0];
            this.totalLength = requestLength;
            this.defaulting = defaulting;

            this.holder = new LazyBuffer(array);
            reset();
        }

        public final Span currentSpan() {
            if (currentSpan == null) {
                throw new NoSuchElementException();
            }
            return currentSpan;
        }

        @Override
        public final ChunkIterator<Span> iterator() {
            return this;
        }

        @Override
        public final boolean hasNext() {
            if (remaining <= 0) {
                currentSpan = null;
                return false;
            }

            // Example: pageSize 1024, start index 1000, length 100 gives page 0 offset 1000 length
            // 24, then page 1 offset 0 length 76.
            int length = (int) MathOps.min(remaining, (long) holder.source.pageSize - offset);

            if (defaulting) {
                currentSpan = new DefaultingPageSpan(holder, page, offset, length);
            } else {
                currentSpan = new PageSpan(holder, page, offset, length);
            }
            page++;
            offset = 0;
            remaining -= length;
            return true;
        }

        /**
         * Rewinds to the starting page and offset. Until hasNext is called again, next throws
         * NoSuchElementException.
         */
        public final void reset() {
            remaining = totalLength;
            page = startPage;
            offset = startOffset;
            currentSpan = null;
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
            return currentSpan();
        }
    }

    /**
     * Merges two span sequences into pairs of equal length, carrying the unused tail of the longer
     * span into the next pair. hasNext does all the work and next returns the pair it built.
     */
    private static class SpanPairIterator implements ChunkIterable<SpanPair>, ChunkIterator {
        private final ChunkIterator<Span> firstSpans;

        private final ChunkIterator<Span> secondSpans;

        private SpanPair currentPair;

        public SpanPairIterator(ChunkIterable<Span> firstSpans, ChunkIterable<Span> secondSpans) {
            this.firstSpans = firstSpans.iterator();
            this.secondSpans = secondSpans.iterator();
        }

        /**
         * Throws once hasNext has reported the end. Otherwise it returns the last pair built.
         */
        public final SpanPair nextPair() {
            if (finished)
                throw new NoSuchElementException();

            return currentPair;
        }

        @Override
        public ChunkIterator<SpanPair> iterator() {
            return this;
        }

        private Span currentFirst;
        private Span currentSecond;
        private boolean finished = false;

        @Override
        public final boolean hasNext() {
            // On the first call no pair exists yet, so one span is taken from each side.
            if (currentPair == null) {
                if (!(firstSpans.hasNext() && secondSpans.hasNext())) {
                    finished = true;
                    return false;
                }

                this.currentFirst = firstSpans.next();
                this.currentSecond = secondSpans.next();
            }

            if (currentFirst == null || currentSecond == null) {
                finished = true;
                return false;
            }

            // A span that has been used up is replaced by the next span on its side, and an empty
            // side ends the iteration.
            if (currentFirst.length <= 0) {
                if (!firstSpans.hasNext()) {
                    currentFirst = null;
                    finished = true;
                    return false;
                }

                currentFirst = firstSpans.next();
            }

            if (currentSecond.length <= 0) {
                if (!secondSpans.hasNext()) {
                    currentSecond = null;
                    finished = true;
                    return false;
                }

                currentSecond = secondSpans.next();
            }

            // Example: first side spans 24 and 76, second side one span of 100. The first pair has
            // 24 items and leaves 0 and 76. On the next call the first side takes its 76, which
            // gives a second pair of 76. On the third call the sequences are empty.
            long chunkSize = MathOps.min(currentFirst.length, currentSecond.length);

            this.currentPair = new SpanPair(currentFirst.limit(chunkSize), currentSecond.limit(chunkSize), chunkSize);

            this.currentFirst = currentFirst.advance(chunkSize);
            this.currentSecond = currentSecond.advance(chunkSize);
            return true;
        }

        @Override
        public final void dispose() {
            firstSpans.dispose();
            secondSpans.dispose();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return nextPair();
        }
    }
}
