package com.belvovio.viewer.internal.c.a.pd.internal.concurrent;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericCollection;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Synchronized collection.
 *
 * @param <T> The type of the parameter.
 */
public class SynchronizedCollection<T> implements GenericCollection<T> {
    /**
     * The inner collection.
     */
    protected GenericCollection<T> inner;

    /**
     * The lock used to synchronize collection.
     */
    protected ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Initializes a new instance of the SynchronizedCollection class.
     *
     * @param collection The collection.
     * @param rwLock     The reader/writer locker.
     */
    public SynchronizedCollection(GenericCollection<T> collection, ReentrantReadWriteLock rwLock) {
        // The lock comes from the caller, so several wrappers built on one lock, such as a
        // dictionary and its key and value views, exclude each other.
        this.lock = rwLock;
        this.inner = collection;
    }

    /**
     * Gets the number of elements contained in the collection.
     *
     * @return The number of elements contained in the collection.
     */
    @Override
    public final int size() {
        // Takes the read lock, so it can run alongside other readers.
        this.lock.readLock().lock();
        try {
            return this.inner.size();
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * Gets a value indicating whether the source collection is read-only.
     *
     * @return True if the source collection is read-only; otherwise, false.
     */
    @Override
    public final boolean isReadOnly() {
        // Reads inner without taking any lock.
        return this.inner.isReadOnly();
    }

    /**
     * Adds an item to the collection.
     *
     * @param item The object to add to the collection.
     */
    @Override
    public final void addItem(T item) {
        this.lock.writeLock().lock();
        try {
            this.inner.addItem(item);
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Removes all items from the collection.
     */
    @Override
    public final void clear() {
        this.lock.writeLock().lock();
        try {
            this.inner.clear();
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Determines whether the collection contains a specific value.
     *
     * @param item The object to locate in the collection.
     * @return True if item is found in the collection; otherwise, false.
     */
    @Override
    public final boolean containsItem(T item) {
        // Takes the read lock, so containment checks can run in parallel with each other and
        // with other readers.
        this.lock.readLock().lock();
        try {
            return this.inner.containsItem(item);
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * Copies the elements of the collection to an array, starting at a particular array index.
     *
     * @param array      The one-dimensional array that is the destination of the elements copied from the collection. The array must have zero-based indexing.
     * @param arrayIndex The zero-based index in array at which copying begins.
     */
    @Override
    public final void copyToTArray(T[] array, int arrayIndex) {
        // The copy runs under the write lock, so the collection cannot change while it is being
        // copied.
        this.lock.writeLock().lock();
        try {
            this.inner.copyToTArray(array, arrayIndex);
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Returns an enumerator that iterates through a collection.
     *
     * @return An enumerator that can be used to iterate through the collection.
     */
    @Override
    public final Enumerator<T> iterator() {
        // No lock is taken here; SynchronizedIterator handles locking, and its dispose releases
        // the read lock.
        return new SynchronizedIterator<T>(this.inner, this.lock);
    }

    /**
     * Removes the first occurrence of a specific object from the collection.
     *
     * @param item The object to remove from the collection.
     * @return True if item was successfully removed from the collection; otherwise, false. This method also returns false if item is not found in the original collection.
     */
    @Override
    public final boolean removeItem(T item) {
        this.lock.writeLock().lock();
        try {
            return this.inner.removeItem(item);
        } finally {
            this.lock.writeLock().unlock();
        }
    }
}
