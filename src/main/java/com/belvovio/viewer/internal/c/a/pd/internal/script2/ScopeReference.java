/*
 * Holds a scope object and a value as one reference. duplicate, clone and Clone each build a new
 * instance and fill it through copyInto, so every copy points at the same scope and value objects
 * as the source.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script2;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
 * The reference in certain scope.
 */
class ScopeReference extends CloneableBase {
    /**
     * Scope.
     */
    public JsObject scope;
    /**
     * Value.
     */
    public JsValue value;

    /**
     * Initializes the {@link ScopeReference} class
     */
    public ScopeReference() {}

    /**
     * Copies current instance object into provided one.
     */
    public void copyInto(ScopeReference target) {
        target.scope = scope;
        target.value = value;
    }

    public ScopeReference duplicate() {
        ScopeReference copy = new ScopeReference();
        copyInto(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    /**
     * Two references match when both scope and value compare equal through ObjectHelper.equal.
     */
    private boolean sameFields(ScopeReference other) {
        return ObjectHelper.equal(other.scope, scope)
                && ObjectHelper.equal(other.value, value);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof ScopeReference)) {
            return false;
        }
        return sameFields((ScopeReference) obj);
    }

    /**
     * Delegates to a.equals(b), so a must not be null.
     */
    public static boolean isEqual(ScopeReference a, ScopeReference b) {
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object target) {
        // The cast throws ClassCastException when target is not a ScopeReference.
        copyInto((ScopeReference) target);
    }

}
