/*
 * Thin wrapper over a ReentrantReadWriteLock that exposes its read and write locks as plain lock
 * and unlock calls. Many readers may hold the read lock at once, while the write lock is
 * exclusive. Each unlock must come from the thread that holds that lock, otherwise the JDK lock
 * throws IllegalMonitorStateException.
 */
package com.belvovio.viewer.internal.components.common.shared.support.utilities;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ReadWriteGuard {

    private final ReadWriteLock lock;
    private final Lock readLock;
    private final Lock writeLock;

    public ReadWriteGuard() {
        lock = new ReentrantReadWriteLock();
        this.readLock = this.lock.readLock();
        this.writeLock = this.lock.writeLock();
    }

    public final void lockRead() {
        this.readLock.lock();
    }

    public final void unlockRead() {
        this.readLock.unlock();
    }

    public final void lockWrite() {
        this.writeLock.lock();
    }

    public final void unlockWrite() {
        this.writeLock.unlock();
    }
}
