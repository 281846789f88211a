/*
 * Exposes the scales of a SheetMetrics source as an indexed, iterable sequence of doubles. The
 * count is zero unless the source is locked. Values are fetched lazily into a cache list. Later
 * reads of a cached slot are checked against a fresh value from the source.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class DoubleSequence implements Iterable<Double> {
    private SheetMetrics source;
    private ArrayList<Double> cache = new ArrayList<Double>();

    public int getCount() {
        return this.source.isLocked() ? this.source.getCount() : 0;
    }

    public double get(final int index) {
        // Bounds use getCount, so every index is rejected while the source is unlocked.
        if (index < 0 || index >= this.getCount()) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: index");
        }
        return this.readCached(index);
    }

    @Override
    public Iterator<Double> iterator() {
        return new CachedIterator(this);
    }

    /**
     * hasNext advances the index and next only reads at that index, so each next must follow
     * exactly one hasNext.
     */
    static final class CachedIterator implements Iterator<Double> {
        private DoubleSequence sequence;
        private int index = -1;

        CachedIterator(final DoubleSequence sequence) {
            this.sequence = sequence;
        }

        @Override
        public final boolean hasNext() {
            ++this.index;
            return this.index < this.sequence.getCount();
        }

        @Override
        public final Double next() {
            return this.currentValue();
        }

        private Double currentValue() {
            return this.sequence.get(this.index);
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Returns the value at the index, filling the cache on first access.
     */
    private double readCached(final int index) {
        this.getCount();
        // Grows the cache with NaN placeholders up to the index, for example from 2 to 6 entries
        // when index 5 is requested.
        while (this.cache.size() <= index) {
            ListUtil.add(this.cache, Double.NaN);
        }
        // NaN marks a slot as not yet filled, so a source value that is itself NaN is fetched
        // again on every read.
        if (Double.isNaN(this.cache.get(index))) {
            this.cache.set(index, this.source.getScale(index));
        } else {
            // Once a slot is filled, each read fetches the source value again and passes it to
            // DoubleComparer.checkEqual together with the cached one.
            DoubleComparer.checkEqual(this.cache.get(index), this.source.getScale(index));
        }
        return this.cache.get(index);
    }
}
