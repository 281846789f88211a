/*
 * Groups links into four buckets indexed by each link's kind, skips duplicates within a bucket,
 * and keeps a running count across all buckets so that isEmpty needs no scan. Buckets are created
 * only on first add. items returns a cursor that reads the live lists, walking buckets 0 to 3 in
 * order and each bucket's slots in list order.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.engine.layout.base.collections.Cursor;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;
import com.belvovio.viewer.internal.collections7.VersionedList;

import java.util.Iterator;

final class LevelBuckets {
    /**
     * Fixed at four slots, so a link kind outside 0..3 makes add, remove and getBucket throw
     * ArrayIndexOutOfBoundsException.
     */
    private final VersionedList<Link>[] buckets = new VersionedList[4];
    /**
     * Number of distinct links held; it rises only on a real insert and falls only when removeItem
     * reports success, so duplicates and absent links leave it unchanged.
     */
    private int count;

    public LevelBuckets() {
    }

    public final void add(Link link) {
        VersionedList<Link> bucket = this.buckets[link.getKind()];
        if (bucket == null) {
            // A new bucket starts empty, so the first link needs no duplicate check.
            bucket = new VersionedList<Link>(2);
            this.buckets[link.getKind()] = bucket;
            bucket.addItem(link);
            ++this.count;
        } else {
            if (!bucket.containsItem(link)) {
                bucket.addItem(link);
                ++this.count;
            }
        }

    }

    public final ItemCollection<Link> items() {
        return new LevelBuckets.BucketIterator(this);
    }

    public final ItemCollection<Link> getBucket(int index) {
        VersionedList bucket = this.buckets[index];
        // A missing bucket yields a fresh empty list, so callers never get null; adding to that
        // list does not store it here.
        return bucket == null ? new VersionedList() : bucket;
    }

    public final int bucketSize(int index) {
        VersionedList bucket = this.buckets[index];
        return bucket != null ? bucket.size() : 0;
    }

    public final boolean isEmpty() {
        return this.count == 0;
    }

    public final void remove(Link link) {
        VersionedList<Link> bucket = this.buckets[link.getKind()];
        // An absent or empty bucket cannot hold the link, so the count is left alone.
        if (bucket != null && bucket.size() != 0) {
            if (bucket.removeItem(link)) {
                --this.count;
            }

        }
    }

    /**
     * Serves as both the collection and its own enumerator, so getEnumerator and iterator return
     * the same object and share one position; reset rewinds it to before the first bucket.
     */
    private static final class BucketIterator implements ItemCollection<Link>, ItemEnumerator {
        private final LevelBuckets owner;
        private int bucketIndex = -1;
        private int slotIndex = -1;

        public BucketIterator(LevelBuckets owner) {
            this.owner = owner;
        }

        @Override
        public final void close() {
        }

        @Override
        public final boolean hasNext() {
            // Skips missing and finished buckets; with buckets {null, [a,b], null, [c]}, calls
            // yield a (bucket 1, slot 0), b (slot 1), then c (bucket 3, slot 0), then reach index
            // 4 and return false.
            while (this.getValue()) {
                ++this.bucketIndex;
                this.slotIndex = -1;
            }

            if (this.bucketIndex >= this.owner.buckets.length) {
                return false;
            } else {
                // hasNext itself advances the slot, so calling it twice without reading skips an
                // item.
                ++this.slotIndex;
                return true;
            }
        }

        @Override
        public final ItemEnumerator<Link> getEnumerator() {
            return this;
        }

        /**
         * Valid only after hasNext has returned true.
         */
        public final Link current() {
            return (Link) this.owner.buckets[this.bucketIndex].getAt(this.slotIndex);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final void reset() {
            this.bucketIndex = -1;
            this.slotIndex = -1;
        }

        // True while the current bucket is missing or already exhausted.
        private boolean getValue() {
            if (this.bucketIndex < 0) {
                return true;
            } else if (this.bucketIndex >= this.owner.buckets.length) {
                return false;
            } else {
                VersionedList bucket = this.owner.buckets[this.bucketIndex];
                return bucket == null || this.slotIndex >= bucket.size() - 1;
            }
        }

        @Override
        public Object next() {
            return current();
        }

        @Override
        public Cursor asIteratorView() {
            return getEnumerator();
        }

        @Override
        public Iterator iterator() {
            return getEnumerator();
        }
    }
}
