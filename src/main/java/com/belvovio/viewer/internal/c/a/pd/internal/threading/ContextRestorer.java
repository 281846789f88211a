/*
 * Token returned when a thread context feature is switched off, used to undo that change once.
 * Kind 1 restores flow through FlowControl.restoreFlow, and kind 2 calls FontSource2.operations.
 * Equality is by value over the held task and kind, computed on copies.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

public class ContextRestorer extends CloneableBase implements Disposable  {
    /// <summary>
    ///     Holds the context where context was suppressed
    /// </summary>
    private RegisteredWaitTask context;
    /// <summary>
    ///     Target context kind
    /// </summary>
    private int kind;

    public ContextRestorer() {
    }

    public ContextRestorer(RegisteredWaitTask context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    /**
     * undo clears context after running, so a second call, or a call on an instance from the
     * no-argument constructor, fails with InvalidOperationException; a kind other than 1 or 2 runs
     * nothing but still uses up the token.
     */
    public void undo() {
        if (context == null) {
            throw new InvalidOperationException("Can only be called once.");
        }

        switch (kind) {
            case 1:
                FlowControl.restoreFlow();
                break;
            case 2:
                FontSource2.operations();
                break;
        }

        context = null;
    }

    @Override
    public void dispose() {
        // Guarding on context makes dispose a no-op after undo or on a second dispose, instead of
        // raising the exception undo would throw.
        if (context != null) {
            undo();
            context = null;
            kind = 0;
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ContextRestorer)) {
            return false;
        }
        // Compares the other object's task and kind with a copy of this one; the task is compared
        // with ObjectUtils.areEqual and the kind with ==.
        return ((ContextRestorer) obj).sameAs(copy());
    }

    public static boolean isSameAs(ContextRestorer lhs, ContextRestorer rhs) {
        return lhs.sameAs(rhs.copy());
    }

    public static boolean isDifferent(ContextRestorer lhs, ContextRestorer rhs) {
        return !(lhs.sameAs(rhs.copy()));
    }

    /**
     * Copies references only, so the target shares the same RegisteredWaitTask object.
     */
    public void copyTo(ContextRestorer target) {
        target.context = context;
        target.kind = kind;
    }

    public ContextRestorer copy() {
        ContextRestorer target = new ContextRestorer();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(ContextRestorer other) {
        return (ObjectUtils.areEqual(other.context, context)) &&
                (other.kind == kind);
    }

    public static boolean areEqual(ContextRestorer objA, ContextRestorer objB) {
        // objA must not be null, since equals is called on it directly.
        return objA.equals(objB);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyTo((ContextRestorer) target);
    }
}
