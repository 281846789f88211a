/*
 * Keeps built objects for reuse in a fixed set of atomic slots, taking no locks. acquire empties
 * and returns the first filled slot, checking sharedSlot before the array, and asks the factory
 * only when all slots are empty. release resets the item when the factory is reusable and parks it
 * in the first empty slot. lease pairs acquire with a Disposable whose dispose calls release.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Activator;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc0;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.concurrent.atomic.AtomicReference;

public class ObjectPool<T> extends PoolFactory {

    private final ObjectFactory<T> factory;
    /**
     * Null means empty; capacity is these slots plus sharedSlot.
     */
    private final AtomicReference<T>[] slots;

    private AtomicReference<T> sharedSlot = new AtomicReference<>();

    public ObjectPool(AsyncFunc0<T> creator, int size, Class<T> type) {
        this(new DelegateFactory<T>(creator), size, type);
    }

    public ObjectPool(ObjectFactory<T> objectFactory, int size, Class<T> type) {
        this.factory = objectFactory;
        slots = (AtomicReference[]) Activator.createArray(AtomicReference.class, size);
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new AtomicReference<>();
        }
    }

    /**
     * Capture pooled object
     */
    public T acquire() {
        T item = null;

        // try the shared slot first
        if ((item = sharedSlot.getAndSet(null)) != null) {
            return item;
        }

        for (int i = 0; i < slots.length; i++) {
            T current = slots[i].getAndSet(null);
            if (current != null) {
                item = current;
                break;
            }
        }
        // With nothing pooled a new object is made, so acquire never waits and live objects are
        // not capped by the pool size.
        if (item == null) {
            item = factory.create();
        }
        return item;
    }

    /**
     * Release pooled object
     *
     * @param item Object being released
     */
    public void release(T item) {
        // The reset runs before the item becomes visible in a slot, so the next acquirer never
        // sees old state.
        if (factory.isReusable()) {
            factory.reset(item);
        }
        if (sharedSlot.compareAndSet(null, item)) {
            // success
            return;
        }
        // When every slot is taken the item is simply not kept; nothing detects an item already
        // pooled, so each item must be released once.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].compareAndSet(null, item)) {
                break;
            }
        }
    }

    /**
     * Lease instance of object from pool
     */
    public Lease<T> lease() {
        return new PooledLease<>(this, acquire());
    }

    public interface Lease<T> extends Disposable {

        /**
         * Get reference to leased instance
         */
        T get();
    }

    private static class DelegateFactory<T> extends PoolFactory.ObjectFactory<T> {

        private AsyncFunc0<T> delegate;

        public DelegateFactory(AsyncFunc0<T> function) {
            this.delegate = function;
        }

        @Override
        public T create() {
            return delegate.invoke();
        }

        @Override
        public boolean isReusable() {
            return false;
        }

        @Override
        public void reset(T obj) {
            // no-op
        }
    }

    private static class PooledLease<T> implements Lease<T> {

        private ObjectPool<T> pool;
        private T item;

        public PooledLease(ObjectPool<T> pool, T item) {
            this.item = item;
            this.pool = pool;
        }

        @Override
        public T get() {
            return item;
        }

        @Override
        public void dispose() {
            // Clearing both fields makes a second dispose a no-op and makes get return null
            // afterwards.
            if (pool != null && item != null) {
                pool.release(item);
                item = null;
                pool = null;
            }
        }
    }
}
