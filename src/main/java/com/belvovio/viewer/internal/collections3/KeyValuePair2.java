/*
 * Holds one key and one value, and compares and hashes pairs by both fields together. copy, clone
 * and Clone each return a new pair filled by copyTo, so the new pair shares the same key and value
 * references. A static block registers a supplier with CharFactory that yields empty pairs.
 */
package com.belvovio.viewer.internal.collections3;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections2.Supplier;
import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

@ArrayMarker
public class KeyValuePair2<TKey, TValue> extends TypedBase {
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
    // A null key or value is passed as an empty string instead of calling toString on it.
    return StringUtils.concat(new String[]{
            "[",
            getKey() != null ? getKey().toString() : "",
            ", ",
            getValue() != null ? getValue().toString() : "",
            "]"});
}
/**
 * Only the references are assigned, so target then points at the same key and value objects.
 */
public void copyTo(KeyValuePair2 target) {
    target.key = this.key;
    target.value = this.value;
}

public KeyValuePair2 copy() {
    KeyValuePair2 result = new KeyValuePair2();
    this.copyTo(result);
    return result;
}

@Override
public Object clone() {
    return this.copy();
}

private boolean matches(KeyValuePair2 other) {
    return ObjectUtils.areEqual(other.key, this.key) && ObjectUtils.areEqual(other.value, this.value);
}

@Override
public boolean equals(Object obj) {
    if (obj == this) {
        return true;
    } else {
        return !(obj instanceof KeyValuePair2) ? false : this.matches((KeyValuePair2)obj);
    }
}

@Override
public int hashCode() {
    // Null fields hash as 0; for example, a key hash of 2 and a value hash of 5 give 31 * 2 + 5 =
    // 67.
    int result = this.key != null ? this.key.hashCode() : 0;
    result = 31 * result + (this.value != null ? this.value.hashCode() : 0);
    return result;
}
static {
    CharFactory.registerFactory(KeyValuePair2.class, new Supplier()
    {
        public KeyValuePair2 create() {
            return new KeyValuePair2();
        }

        public Object get() {
            return this.create();
        }
    });
}

@Override
public Object Clone() {
    return this.copy();
}
}
