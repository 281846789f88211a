/*
 * Resolves type names to runtime types by asking each loader in turn and caching the answer. A
 * single shared instance is created lazily under a lock on the class's type object. Lookups share
 * a read-write lock: cache hits hold only the read lock, and a new result is stored under the
 * write lock.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jsarray;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.ResourceLoader;
import com.belvovio.viewer.internal.threading2.TimerConstants;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class CachedResolver implements TypeResolver {
    private static CachedResolver instance;

    public static CachedResolver getInstance() {
        synchronized (TypeHelper.typeOf(CachedResolver.class)) {
            CachedResolver result = instance;
            if (result == null) {
                result = new CachedResolver();
                instance = result;
            }

            return result;
        }
    }

    private final Dictionary3<String, RuntimeType> cache = new Dictionary3<String, RuntimeType>();
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    @Override
    public RuntimeType resolve(String typeName) throws InterruptedException {
        // The flags record which locks were actually obtained within the timeout, so the finally
        // block releases only those.
        boolean readLocked = lock.readLock().tryLock(TimerConstants.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        boolean isWriteLocked = false;
        try {
            if (this.cache.containsKey(typeName)) {
                return this.cache.get_Item(typeName);
            }

            RuntimeType result = null;
            // Loaders are asked in order and the first non-null type wins; if none finds the name,
            // null is stored and returned.
            for (ResourceLoader loader : ConstructorLoader.getInstance().getLoaders()) {
                result = loader.findType(typeName, false, false);
                if (result != null) {
                    break;
                }
            }

            // A read lock cannot be upgraded, so it is released before the write lock is taken.
            if (readLocked) {
                lock.readLock().unlock();
                readLocked = false;
            }
            // Between releasing the read lock and taking the write lock another thread can run, so
            // two threads may both reach addItem for the same name.
            isWriteLocked = lock.writeLock().tryLock(TimerConstants.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
            cache.addItem(typeName, result);
            return result;

        } finally {
            if (readLocked) {
                lock.readLock().unlock();
            }
            if (isWriteLocked) {
                lock.writeLock().unlock();
            }
        }
    }
}
