/*
 * Base class for callable objects that can be chained together and carry their own call state. The
 * static combine, combineAll, remove and removeAll helpers handle null operands and a type check,
 * then hand off to the overridable combineWith and removeFrom. In this base class combining two
 * non-null delegates always throws, and removal works by equality. Each instance also holds a
 * target, an argument array and a stored exception that throwIfException rethrows.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.MulticastNotSupportedException;

public abstract class Delegate {
    private Object target;
    private RuntimeException exception;
    private Object[] args;

    public Delegate[] getInvocationList() {
        return new Delegate[]{this};
    }

    /**
     * Either side may be null: two nulls give null, one null gives the other operand. Only
     * operands of the same type, as reported by ObjectUtils.getType, reach combineWith.
     */
    public static Delegate combine(Delegate a, Delegate b) {
        if (a == null) {
            if (b == null) {
                return null;
            }
            return b;
        } else if (b == null) {
            return a;
        } else if (ObjectUtils.getType(a) != ObjectUtils.getType(b)) {
            throw new ArgumentException(StringUtils.format("Incompatible Delegate Types. First is {0} second is {1}.", ObjectUtils.getType(a).getName(), ObjectUtils.getType(b).getName()));
        } else {
            return a.combineWith(b);
        }
    }

    /**
     * Folds left to right through combine, so null entries are skipped and an empty array gives
     * null.
     */
    public static Delegate combineAll(Delegate... delegates) {
        if (delegates == null) {
            return null;
        }

        Delegate result = null;
        for (Delegate delegate : delegates) {
            result = combine(result, delegate);
        }

        return result;
    }

    protected Delegate combineWith(Delegate b) {
        throw new MulticastNotSupportedException(StringUtils.multicastNotSupported);
    }

    /**
     * A null value leaves source unchanged; otherwise both operands must have the same type before
     * removeFrom runs.
     */
    public static Delegate remove(Delegate source, Delegate value) {
        if (source == null) {
            return null;
        } else if (value == null) {
            return source;
        } else if (ObjectUtils.getType(source) != ObjectUtils.getType(value)) {
            throw new ArgumentException(StringUtils.format("Incompatible Delegate Types. First is {0} second is {1}.", ObjectUtils.getType(source).getName(), ObjectUtils.getType(value).getName()));

        } else {
            return source.removeFrom(value);
        }
    }

    protected Delegate removeFrom(Delegate b) {
        if (this.equals(b)) {
            return null;
        } else {
            return this;
        }
    }

    /**
     * Repeats remove until a pass returns something equal to the previous result. With the base
     * removeFrom, removing an equal delegate gives null on the first pass, the second pass returns
     * null as well, and the loop returns null.
     */
    public static Delegate removeAll(Delegate source, Delegate value) {
        Delegate orig = source;
        Delegate d = remove(source, value);
        while (notEqual(d, orig)) {
            orig = d;
            d = remove(d, value);
        }
        return orig;
    }

    protected void setTarget(Object target) {
        this.target = target;
    }

    protected void setArgs(Object... args) {
        this.args = args;
    }

    /**
     * Fails with an exception if setArgs was never called or num is outside the stored array.
     */
    public Object getArg(int num) {
        return args[num];
    }

    public Object getTarget() {
        return target;
    }

    public void setException(RuntimeException ex) {
        this.exception = ex;
    }

    public void throwIfException() {
        if (exception != null) {
            throw exception;
        }
    }

    /**
     * Two nulls count as equal; otherwise the delegates' own equals decides.
     */
    public static boolean isEqual(Delegate a, Delegate b) {
        if (a == null) {
            if (b == null) {
                return true;
            } else {
                return false;
            }
        } else if (b == null) {
            return false;
        } else {
            return a.equals(b);
        }
    }

    public static boolean notEqual(Delegate a, Delegate b) {
        return !isEqual(a, b);
    }

}
