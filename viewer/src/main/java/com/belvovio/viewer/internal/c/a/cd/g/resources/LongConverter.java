package com.belvovio.viewer.internal.c.a.cd.g.resources;

/**
 * Converts long values to other long values.
 */
public interface LongConverter {
    /**
     * Converts one long value to another long value.
     *
     * @param longValue original value.
     * @return converted value.
     */
    long convert(long longValue);
}
