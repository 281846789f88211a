/*
 * Identifies a stream by pairing the fingerprint held by StreamFingerprint with a string key. Two
 * keys match only when sameAs holds for the fingerprints and the strings are equal or both null.
 * hashCode mixes the same two parts, so equal keys share a hash.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.document;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;

import java.util.Objects;

public class StreamKey extends StreamFingerprint {
    private final String key;

    public StreamKey(Stream stream, String key) {
        super(stream);
        this.key = key;
    }

    public boolean equalsKey(StreamKey other) {
        if (ObjectHelper.referenceEquals(null, other))
            return false;

        if (ObjectHelper.referenceEquals(this, other))
            return true;

        return super.sameAs(other)
                && (Objects.equals(this.key, other.key));
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj))
            return false;

        if (ObjectHelper.referenceEquals(this, obj))
            return true;

        return equalsKey(TypeHelper.<StreamKey>cast(obj, StreamKey.class));
    }

    @Override
    public int hashCode() {
        // Multiplication binds tighter than ^, so this is (super.hashCode() * 397) ^ keyHash; a
        // null key contributes 0.
        return super.hashCode() * 397 ^ (key != null ? key.hashCode() : 0);
    }

    public static boolean equal(StreamKey left, StreamKey right) {
        return ObjectHelper.objectEquals(left, right);
    }

    public static boolean notEqual(StreamKey left, StreamKey right) {
        return !ObjectHelper.objectEquals(left, right);
    }
}
