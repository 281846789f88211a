/*
 * Holds a key and a value that only the constructor or copyTo set, with value-based equality,
 * hashing and a bracketed string form. A static block registers a factory with TypeHelper so empty
 * instances can be created from the class alone.
 */
package com.belvovio.viewer.internal.collections7;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.dotnet.system.lib.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.Supplier;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

@CalendarMarker
public class KeyValuePair2<TKey, TValue> extends Container2 {
    static {
        // registers a factory that creates empty instances of this type
        TypeHelper.registerFactory(KeyValuePair2.class, new Supplier() {
            public KeyValuePair2 create() {
                return new KeyValuePair2();
            }

            @Override
            public Object get() {
                // get delegates to create, so each call hands out a fresh empty pair.
                return create();
            }
        });
    }

    private TKey key;
    private TValue value;

    public KeyValuePair2() {
    }

    public TKey getKey() {
        return key;
    }

    public TValue getValue() {
        return value;
    }

    public KeyValuePair2(TKey key, TValue value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        // A null key or value prints as empty text, so key 1 with a null value gives "[1, ]".
        return StringHelper.concatStrings(new String[]{"[", getKey() != null ? getKey().toString() : "", ", ", getValue() != null ? getValue().toString() : "", "]"});
    }

    /**
     * Copies the two references into d, so both pairs then share the same key and value objects.
     */
    public void copyTo(KeyValuePair2 d) {
        d.key = key;
        d.value = value;
    }

    public KeyValuePair2 copy() {
        KeyValuePair2 d = new KeyValuePair2();
        copyTo(d);
        return d;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean contentEquals(KeyValuePair2 s) {
        return ObjectUtils.equalsValue(s.key, key)
                && ObjectUtils.equalsValue(s.value, value);
    }

    @Override
    public boolean equals(Object s) {
        if (s == this) {
            return true;
        }
        if (!(s instanceof KeyValuePair2)) {
            return false;
        }
        return contentEquals((KeyValuePair2) s);
    }

    @Override
    public int hashCode() {
        // Follows contentEquals: a null key or value contributes 0, so pairs that compare equal
        // hash alike.
        return 31 * (key != null ? key.hashCode() : 0) + (value != null ? value.hashCode() : 0);
    }

    @Override
    public Object Clone() {
        return copy();
    }

}
