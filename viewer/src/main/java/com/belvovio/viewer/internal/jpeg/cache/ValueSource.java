package com.belvovio.viewer.internal.jpeg.cache;

/**
 * Supplies a value on demand; ValueCache calls compute only on a cache miss.
 */
public abstract class ValueSource
{
    /// <summary>
    /// Computes a value.
    /// </summary>
    /// <returns>The computed value.</returns>
    public abstract Double compute();
}
