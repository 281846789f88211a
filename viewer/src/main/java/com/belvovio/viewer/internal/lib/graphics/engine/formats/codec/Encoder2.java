/*
 * Declares an encoder's operations: setters for a limit, a first-to-last range and code and
 * qualifier arrays, an encode call taking a destination byte array, a count, pixels and an offset
 * array, and queries for bit count and completion.
 */
package com.belvovio.viewer.internal.lib.graphics.engine.formats.codec;

public interface Encoder2
{
    int getBitCount();
    boolean isFinished();

    void setLimit(int limit);

    void setRange(int first, int last);
    void encode(byte[] dst, int count, int[] pixels, int[] offset);
    void setMap(int[] codes, int[] qualifiers);
}
