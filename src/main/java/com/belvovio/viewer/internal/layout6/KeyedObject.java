/*
 * Base for objects whose identity is one int key, fixed at construction because setKey is private.
 * equals compares the runtime type and the key, and hashCode returns a hash computed once from the
 * key. The class is also its own equality comparer: getHashCode and equals3 route to the cached
 * hash and keysEqual, while equalsUntyped defers to Objects.equals.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.EqualityComparer3;

import java.util.Objects;

abstract class KeyedObject implements EqualityComparer3 {

    private int key;
    private final int hash;

    protected KeyedObject(int value) {
        setKey(value);
        // The hash can be cached because the key cannot change after this constructor, so hashCode
        // stays consistent with equals for the object's lifetime.
        hash = computeHash();
    }

    private int computeHash() {
        return 31 * 17 + com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter.hashOf(getKey());
    }

    @Override
    public boolean equals(Object obj) {
        if (com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils.referenceEquals(null, obj))
            return false;

        if (com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils.referenceEquals(this, obj))
            return true;

        // Requiring the same runtime type keeps instances of two different subclasses that share a
        // key from comparing equal.
        return com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils.getTypeOf(obj) == com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils.getTypeOf(this) &&
                keysEqual(this, (KeyedObject) obj);
    }

    public final boolean keysEqual(KeyedObject x, KeyedObject y) {
        if (com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils.referenceEquals(null, y))
            return false;

        if (com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils.referenceEquals(null, x))
            return false;

        if (com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils.referenceEquals(x, y))
            return true;

        return x.getKey() == y.getKey();
    }

    public final int getKey() {
        return key;
    }

    private void setKey(int value) {
        key = value;
    }

    /**
     * The argument is ignored, so getHashCode(o) returns this comparer's own cached hash rather
     * than the hash of o.
     */
    @Override
    public final int hashCodeUntyped(Object obj) {
        return hash;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equalsUntyped(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public int hashOfKey(KeyedObject keyedObject) {
        return hashCodeUntyped(keyedObject);
    }

    @Override
    public int getHashCode(Object o) {
        return hashOfKey((KeyedObject) o);
    }

    @Override
    public boolean equals3(Object x, Object y) {
        return keysEqual((KeyedObject) x, (KeyedObject) y);
    }
}
