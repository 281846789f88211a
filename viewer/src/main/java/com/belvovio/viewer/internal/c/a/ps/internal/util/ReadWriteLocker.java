/*
 * Exposes the read and write locks of one ReentrantReadWriteLock as paired lock and unlock calls;
 * each unlock must come from the thread that holds that lock, or it throws
 * IllegalMonitorStateException.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.util;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ReadWriteLocker {
  private final ReadWriteLock rwLock = new ReentrantReadWriteLock();
  private final Lock readLock = rwLock.readLock();
  private final Lock writeLock = rwLock.writeLock();

  public final void lockRead() {
    readLock.lock();
  }

  public final void unlockRead() {
    readLock.unlock();
  }

  public final void lockWrite() {
    writeLock.lock();
  }

  public final void unlockWrite() {
    writeLock.unlock();
  }
}
