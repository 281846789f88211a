package com.belvovio.viewer.internal.c.a.pd.internal.api;

import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text2.EqualityHelper;

/// <summary>
/// Specifies the type.
/// </summary>
public class TypeKey {
    /**
     * Identifies a value type by its class plus a nullable flag, so of(X) and ofNullable(X) give
     * different keys.
     */
    private final Class  type;
    private final boolean nullable;
    private int hash;

    private TypeKey(Class type) {
        this(type, false);
    }

    private TypeKey(Class type, boolean nullable) {
        this.type = type;
        this.nullable = nullable;

        // The hash is fixed at construction because both inputs are final. With a for the type's
        // hash and b for the flag's hash, hash = (17 * 37 + a) * 37 + b = 23273 + 37a + b.
        hash = 17;
        hash = hash * 37 + EqualityHelper.objectHash(type);
        hash = hash * 37 + EqualityHelper.objectHash(TypeHelper.asObject(nullable));
    }

    /// <summary>
    /// Determines whether the specified values are equal.
    /// </summary>
    /// <param name="value1">value1</param>
    /// <param name="value2">value2</param>
    /// <returns>bool</returns>
    public static boolean areEqual(TypeKey value1, TypeKey value2) {
        // Two nulls, or the same instance twice, count as equal.
        if (ObjectHelper.referenceEquals(value1, value2))
            return true;
        // A null argument never equals a non-null one.
        if (ObjectHelper.referenceEquals(null, value1)
                || ObjectHelper.referenceEquals(null, value2))
            return false;
        return value1.equals(value2);
    }

    /// <summary>
    /// Determines whether the specified values are not equal.
    /// </summary>
    /// <param name="value1">value1</param>
    /// <param name="value2">value2</param>
    /// <returns>bool</returns>
    public static boolean areNotEqual(TypeKey value1, TypeKey value2) {
        if (ObjectHelper.referenceEquals(value1, value2))
            return false;
        if (ObjectHelper.referenceEquals(null, value1)
                || ObjectHelper.referenceEquals(null, value2))
            return true;
        return !value1.equals(value2);
    }

    /// <summary>
    /// Creates a <see cref="TypeKey"/> for the given type.
    /// </summary>
    /// <param name="type">type parameter.</param>
    /// <returns>TypeKey</returns>
    public static TypeKey of(Class type) {
        return new TypeKey(type);
    }

    /// <summary>
    /// Creates a nullable <see cref="TypeKey"/> for the given type.
    /// </summary>
    /// <param name="type">type parameter.</param>
    /// <returns>TypeKey</returns>
    public static TypeKey ofNullable(Class type) {
        return new TypeKey(type, true);
    }

    /// <summary>
    /// Determines whether the specified object is a TypeKey with the same hash.
    /// </summary>
    /// <param name="obj">obj</param>
    /// <returns>bool</returns>
    @Override
    public boolean equals(Object obj) {

        TypeKey other = TypeHelper.cast(obj, TypeKey.class);

        if (ObjectHelper.referenceEquals(null, other))
            return false;

        if (ObjectHelper.referenceEquals(this, other))
            return true;

        // Keys are equal exactly when their precomputed hashes match. Type and nullable are not
        // compared directly.
        return IntParser.valueEquals(hash, other.hash);
    }

    /// <summary>
    /// Serves as a hash function for a particular type.
    /// </summary>
    /// <returns>int</returns>
    @Override
    public int hashCode() {
        // Returns the value fixed in the constructor.
        return hash;
    }
}
