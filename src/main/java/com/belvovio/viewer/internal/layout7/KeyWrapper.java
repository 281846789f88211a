package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

/**
 * Equality uses contentEquals on the wrapped value, while the hash comes from the value's
 * hashCode. Both must agree for lookups to work.
 */
class KeyWrapper {
    private CachedObjectStore value;

    /// <summary>
    /// Wraps a value for use as a lookup key.
    /// </summary>
    /// <param name="value">The wrapped value.</param>
    KeyWrapper(CachedObjectStore value) {
        this.value = value;
    }

    /// <summary>
    /// Determines whether this instance is equal to a specified object.
    /// </summary>
    /// <param name="obj">An object to compare with this instance. </param>
    /// <returns>Return true if obj is a KeyWrapper with an equal value.</returns>
    @Override
    public boolean equals(Object obj) {
        if (ArchiveUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ArchiveUtil.referenceEquals(this, obj)) {
            return true;
        }

        // Exact class match, so a subclass instance is never equal.
        if (obj.getClass() != KeyWrapper.class) {
            return false;
        }

        return sameValue((KeyWrapper) obj);
    }

    private boolean sameValue(KeyWrapper other) {
        if (ArchiveUtil.referenceEquals(null, other)) {
            return false;
        }

        if (ArchiveUtil.referenceEquals(this, other)) {
            return true;
        }

        return value.contentEquals(other.value, null);
    }

    /// <summary>
    /// Returns the hash code of the wrapped value.
    /// </summary>
    @Override
    public int hashCode() {
        // A null value hashes to 0.
        if (value != null) {
            return value.hashCode();
        } else {
            return 0;
        }
    }

    /// <summary>
    /// Returns the wrapped value.
    /// </summary>
    final CachedObjectStore getValue() {
        return value;
    }
}
