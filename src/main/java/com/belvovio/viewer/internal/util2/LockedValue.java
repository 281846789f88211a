/*
 * Wraps one value with a BasicAllocator guard and lets callers run an action on it while the guard
 * is held. Each runExclusive overload enters the guard's exclusive mode and each runShared
 * overload enters its shared mode. The action receives the value plus up to five extra arguments
 * (exclusive) or three (shared), and the guard is left in a finally block. The value reference is
 * fixed at construction, and this class exposes it only to these actions.
 */
package com.belvovio.viewer.internal.util2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Actions;

/**
 * Provides access to protected resource.
 */
public class LockedValue<T> {
    private final T value;
    /**
     * One guard per instance. Every method enters and exits it in matching pairs.
     */
    private final BasicAllocator guard;

    public LockedValue(T value) {
        this.guard = new BasicAllocator();
        this.value = value;
    }

    public final void runExclusive(ForEachAction<T> action) {
        guard.enterExclusive();
        // The finally block exits the guard even if the action throws, so a failing action never
        // leaves it held.
        try {
            action.invoke(value);
        } finally {
            guard.exitExclusive();
        }
    }

    /**
     * Extra arguments are passed after the value, letting the action receive its inputs as
     * parameters instead of capturing them.
     */
    public final <T1> void runExclusive(final Actions.Action2<T, T1> action, T1 p1) {
        guard.enterExclusive();
        try {
            action.invoke(value, p1);
        } finally {
            guard.exitExclusive();
        }
    }

    public final <T1, T2> void runExclusive(final Actions.Action3<T, T1, T2> action, T1 p1, T2 p2) {
        guard.enterExclusive();
        try {
            action.invoke(value, p1, p2);
        } finally {
            guard.exitExclusive();
        }
    }

    public final <T1, T2, T3> void runExclusive(final Actions.Action4<T, T1, T2, T3> action, T1 p1, T2 p2, T3 p3) {
        guard.enterExclusive();
        try {
            action.invoke(value, p1, p2, p3);
        } finally {
            guard.exitExclusive();
        }
    }

    public final <T1, T2, T3, T4> void runExclusive(final Actions.Action5<T, T1, T2, T3, T4> action, T1 p1, T2 p2, T3 p3, T4 p4) {
        guard.enterExclusive();
        try {
            action.invoke(value, p1, p2, p3, p4);
        } finally {
            guard.exitExclusive();
        }
    }

    public final <T1, T2, T3, T4, T5> void runExclusive(final Actions.Action6<T, T1, T2, T3, T4, T5> action, T1 p1, T2 p2, T3 p3, T4 p4, T5 p5) {
        guard.enterExclusive();
        try {
            action.invoke(value, p1, p2, p3, p4, p5);
        } finally {
            guard.exitExclusive();
        }
    }

    /**
     * Same pattern as runExclusive, but pairs enterShared with exitShared around the action.
     */
    public final void runShared(ForEachAction<T> action) {
        guard.enterShared();
        try {
            action.invoke(value);
        } finally {
            guard.exitShared();
        }
    }

    public final <T1> void runShared(final Actions.Action2<T, T1> action, T1 p1) {
        guard.enterShared();
        try {
            action.invoke(value, p1);
        } finally {
            guard.exitShared();
        }
    }

    public final <T1, T2> void runShared(final Actions.Action3<T, T1, T2> action, T1 p1, T2 p2) {
        guard.enterShared();
        try {
            action.invoke(value, p1, p2);
        } finally {
            guard.exitShared();
        }
    }

    public final <T1, T2, T3> void runShared(final Actions.Action4<T, T1, T2, T3> action, T1 p1, T2 p2, T3 p3) {
        guard.enterShared();
        try {
            action.invoke(value, p1, p2, p3);
        } finally {
            guard.exitShared();
        }
    }
}
