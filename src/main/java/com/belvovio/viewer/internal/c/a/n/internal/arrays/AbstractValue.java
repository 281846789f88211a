/*
 * Adds null-aware static equality helpers on top of Delegate. Two null references count as equal,
 * and otherwise the left operand's equals decides.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;

public abstract class AbstractValue extends Delegate {
    public final Delegate[] getInvocationList() {
        throw new NotImplementedException();
    }

    protected Delegate combineWith(Delegate d) {
        throw new NotImplementedException();
    }

    protected final Delegate removeFrom(Delegate value) {
        throw new NotImplementedException();
    }

    public static boolean isEqual(AbstractValue a, AbstractValue b) {
        return (a == null) ? (b == null) : a.equals(b);
    }

    /**
     * Exact negation of isEqual: a null left with a non-null right gives true, and two nulls give
     * false.
     */
    public static boolean notEqual(AbstractValue a, AbstractValue b) {
        return (a == null) ? (b != null) : !a.equals(b);
    }
}
