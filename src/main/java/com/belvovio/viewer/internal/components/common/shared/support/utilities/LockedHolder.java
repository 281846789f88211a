/*
 * Wraps one value with a ReadWriteGuard and runs caller actions on it under the lock. The readWith
 * overloads take the shared read lock, so several can run at once. The writeWith overloads take
 * the exclusive write lock. Each overload passes the value and the extra arguments to the action.
 * Each one unlocks in finally, so the lock is released even if the action throws.
 */
package com.belvovio.viewer.internal.components.common.shared.support.utilities;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Action2;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Action3;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Action5;

public class LockedHolder<T> {

    /**
     * The reference is final, but actions can still change the object it points to.
     */
    private final T value;
    private final ReadWriteGuard locker = new ReadWriteGuard();

    public LockedHolder(T value) {
        this.value = value;
    }

    public final <T1, T2>void readWith(Action3<T, T1, T2> action, T1 arg1, T2 arg2) {
        locker.lockRead();
        try {
            action.invoke(value, arg1, arg2);
        } finally {
            locker.unlockRead();
        }
    }

    public final <T1, T2, T3, T4> void readWith(Action5<T, T1, T2, T3, T4> action, T1 arg1, T2 arg2, T3 arg3, T4 arg4) {
        locker.lockRead();
        try {
            action.invoke(value, arg1, arg2, arg3, arg4);
        } finally {
            locker.unlockRead();
        }
    }

    public final <T1> void writeWith(Action2<T, T1> action, T1 arg1) {
        locker.lockWrite();
        try {
            action.invoke(value, arg1);
        } finally {
            locker.unlockWrite();
        }
    }

    public final <T1, T2> void writeWith(Action3<T, T1, T2> action, T1 arg1, T2 arg2) {
        locker.lockWrite();
        try {
            action.invoke(value, arg1, arg2);
        } finally {
            locker.unlockWrite();
        }
    }
}
