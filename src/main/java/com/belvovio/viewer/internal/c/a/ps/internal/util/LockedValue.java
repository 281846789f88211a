/*
 * Wraps one value so that caller-supplied actions run on it under a read-write lock. The read
 * overloads take the shared lock, so several readers may run at once, while the write overloads
 * take the exclusive lock, which waits for all readers and writers. Extra arguments go straight
 * through to the action, up to five for reads and three for writes. The lock covers only the time
 * the action runs, and the wrapped reference itself never changes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.util;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Action2;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Action3;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Action4;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Action5;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Action6;

public class LockedValue<T> {
  private final T value;
  /**
   * The lock is reentrant, so a write action may call read on this same object, but a read action
   * that calls write blocks forever because a read lock cannot be upgraded.
   */
  private final ReadWriteLocker lock = new ReadWriteLocker();

  public LockedValue(T value) {
    this.value = value;
  }

  /// region Read
  public final void read(ValueCallback<T> action) {
    // The lock is taken before the try, so if taking it fails no unlock runs; the finally block
    // releases it even when the action throws.
    lock.lockRead();
    try {
      action.execute(value);
    } finally {
      lock.unlockRead();
    }
  }

  public final <T1> void read(Action2<T, T1> action, T1 arg1) {
    lock.lockRead();
    try {
      action.execute(value, arg1);
    } finally {
      lock.unlockRead();
    }
  }

  public final <T1, T2> void read(Action3<T, T1, T2> action, T1 arg1, T2 arg2) {
    lock.lockRead();
    try {
      action.execute(value, arg1, arg2);
    } finally {
      lock.unlockRead();
    }
  }

  public final <T1, T2, T3> void read(Action4<T, T1, T2, T3> action, T1 arg1, T2 arg2, T3 arg3) {
    lock.lockRead();
    try {
      action.execute(value, arg1, arg2, arg3);
    } finally {
      lock.unlockRead();
    }
  }

  public final <T1, T2, T3, T4> void read(Action5<T, T1, T2, T3, T4> action, T1 arg1, T2 arg2, T3 arg3, T4 arg4) {
    lock.lockRead();
    try {
      action.execute(value, arg1, arg2, arg3, arg4);
    } finally {
      lock.unlockRead();
    }
  }

  public final <T1, T2, T3, T4, T5> void read(Action6<T, T1, T2, T3, T4, T5> action, T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5) {
    lock.lockRead();
    try {
      action.execute(value, arg1, arg2, arg3, arg4, arg5);
    } finally {
      lock.unlockRead();
    }
  }
  /// endregion

  /// region Write
  public final void write(ValueCallback<T> action) {
    // While this action runs, no read action and no other write action runs.
    lock.lockWrite();
    try {
      action.execute(value);
    } finally {
      lock.unlockWrite();
    }
  }

  public final <T1> void write(Action2<T, T1> action, T1 arg1) {
    lock.lockWrite();
    try {
      action.execute(value, arg1);
    } finally {
      lock.unlockWrite();
    }
  }

  public final <T1, T2> void write(Action3<T, T1, T2> action, T1 arg1, T2 arg2) {
    lock.lockWrite();
    try {
      action.execute(value, arg1, arg2);
    } finally {
      lock.unlockWrite();
    }
  }

  public final <T1, T2, T3> void write(Action4<T, T1, T2, T3> action, T1 arg1, T2 arg2, T3 arg3) {
    lock.lockWrite();
    try {
      action.execute(value, arg1, arg2, arg3);
    } finally {
      lock.unlockWrite();
    }
  }
  /// endregion
}
