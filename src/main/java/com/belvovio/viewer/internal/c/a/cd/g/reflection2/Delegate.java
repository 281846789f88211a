/*
 * Base for delegate objects. Static helpers combine and remove delegates null-safely after
 * checking that both share one type descriptor. Each instance also keeps a result, an exception
 * and out/ref parameters that asynchronous helpers push and later read. Combining two non-null
 * delegates needs a subclass that overrides combineImpl, since the base throws
 * MulticastNotSupportedException2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.MulticastNotSupportedException2;

public abstract class Delegate {
    private Object result;
    private RuntimeException exception;
    private Object[] outRefParams;

    /**
     * The base delegate is its own single-entry invocation list.
     */
    public Delegate[] getInvocationList() {
        return new Delegate[]{this};
    }

    /**
     * A null side returns the other, so combine(null, null) is null; only two non-null delegates
     * reach the type check and combineImpl.
     */
    public static Delegate combine(Delegate a, Delegate b) {
        if (a == null) {
            if (b == null) return null;
            return b;
        }

        if (b == null) {
            return a;
        }

        // Types come from DelegateUtils.getTypeInfo and are compared with !=, so they match only
        // when it yields the same descriptor object.
        if (DelegateUtils.getTypeInfo(a) != DelegateUtils.getTypeInfo(b)) {
            throw new ArgumentException2(Strings.format("Incompatible Delegate Types. First is {0} second is {1}." ,
                    new Object[]{
                            DelegateUtils.getTypeInfo(a).getName21(),
                            DelegateUtils.getTypeInfo(b).getName21()
                    }));
        }

        return a.combineImpl(b);
    }

    /**
     * Folds left over the array. Null entries are skipped by the two-argument rules, and an array
     * holding only nulls gives null.
     */
    public static Delegate combine(Delegate... delegates) {
        if (delegates == null) {
            return null;
        }

        Delegate combinedDelegate = null;
        for (Delegate delegateItem : delegates) {
            combinedDelegate = combine(combinedDelegate, delegateItem);
        }

        return combinedDelegate;
    }

    protected Delegate combineImpl(Delegate followup) {
        throw new MulticastNotSupportedException2(Strings.EMPTY);
    }

    /**
     * A null source gives null and a null value leaves source as it is; otherwise the types must
     * match before removeImpl decides.
     */
    public static Delegate remove(Delegate source, Delegate value) {
        if (source == null) {
            return null;
        }

        if (value == null) {
            return source;
        }

        if (DelegateUtils.getTypeInfo(source) != DelegateUtils.getTypeInfo(value)) {
            throw new ArgumentException2(Strings.format ("Incompatible Delegate Types. First is {0} second is {1}.",
                            new Object[]{
                                    DelegateUtils.getTypeInfo(source).getName21(),
                                    DelegateUtils.getTypeInfo(value).getName21()
                            }));
        }
        return source.removeImpl(value);
    }

    /**
     * The base drops the delegate only when it equals the one being removed, and otherwise keeps
     * it unchanged.
     */
    protected Delegate removeImpl(Delegate sourceDelegate) {
        if (this.equals(sourceDelegate)) {
            return null;
        }
        return this;
    }

    /**
     * With the base removeImpl, removing a delegate equal to source first gives null. The next
     * pass, remove(null, value), gives null again, op_Inequality(null, null) is false, and null is
     * returned after two calls.
     */
    public static Delegate removeAll(Delegate source, Delegate value) {
        Delegate originalSource = source;
        // Keep removing until the result no longer changes.
        while (op_Inequality(source = Delegate.remove(source, value), originalSource)) {
            originalSource = source;
        }

        return originalSource;
    }

    protected void pushResult(Object result) {
        this.result = result;
    }

    protected void pushOutRefParams(Object... args) {
        outRefParams = args;
    }

    /**
     * Before pushOutRefParams runs, the array is null and this throws NullPointerException; a
     * position past the end throws ArrayIndexOutOfBoundsException.
     */
    public Object peekOutRefParam(int pos) {
        return outRefParams[pos];
    }

    public Object peekResult() {
        return result;
    }

    public void setException(RuntimeException exception) {
        this.exception = exception;
    }

    /**
     * The stored exception is not cleared, so a second call throws it again.
     */
    public void throwException() {
        if (exception != null) {
            throw exception;
        }
    }

    /**
     * Two nulls are equal and one null is not; otherwise equals decides.
     */
    public static boolean op_Equality(Delegate a, Delegate b) {
        if (a == null) {
            if (b == null) return true;
            return false;
        }
        if (b == null) return false;

        return a.equals(b);
    }

    public static boolean op_Inequality(Delegate a, Delegate b) {
        return !op_Equality(a, b);
    }
}
