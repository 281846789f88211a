package com.belvovio.viewer.internal.c.a.pd.internal.concurrent;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Synchronized iterator.
 *
 * @param <T> The type of the iterator element.
 */
class SynchronizedIterator<T> implements Enumerator<T> {
    /**
     * The inner enumerator.
     */
    protected final Enumerator<T> inner;

    /**
     * The reader/writer lock.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Initializes a new instance of the SynchronizedIterator class.
     *
     * @param collection The collection.
     * @param rwLock     The reader/writer lock.
     */
    public SynchronizedIterator(Enumerable<T> collection, ReentrantReadWriteLock rwLock) {
        this.lock.readLock().lock();
        // The inner enumerator is created once here; reset rewinds this same enumerator rather
        // than taking a fresh one.
        this.inner = collection.iterator();
        this.lock = rwLock;
    }

    /**
     * Releases the read lock.
     */
    @Override
    public final void dispose() {
        this.lock.readLock().unlock();
    }

    /**
     * Determines whether the collection has another element.
     *
     * @return True if there is another element; otherwise, false.
     */
    @Override
    public final boolean hasNext() {
        // hasNext, reset and next go straight to the inner enumerator without touching the lock.
        return this.inner.hasNext();
    }

    /**
     * Sets the enumerator to its initial position, which is before the first element in the collection.
     */
    @Override
    public final void reset() {
        this.inner.reset();
    }

    /**
     * Advances the enumerator to the next element in the collection.
     *
     * @return The next element in the collection.
     */
    @Override
    public final T next() {
        return this.inner.next();
    }

    @Override
    public void remove() {
        // Elements can only be removed through the owning collection's removeItem, which takes the
        // write lock.
        throw new UnsupportedOperationException();
    }
}
