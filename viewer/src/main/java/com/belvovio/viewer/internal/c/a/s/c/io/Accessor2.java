/*
 * Contract for copying values between a byte array and an object position given by index and
 * sub-indices.
 */
package com.belvovio.viewer.internal.c.a.s.c.io;

public interface Accessor2
{
    int getMemberType();

    boolean hasValue();

    void setLength(int value);

    void setRange(int value, int offset);

    void transfer(byte[] array, int index, Object o, int i, int[] subIndex);

    void transferInto(Object o, int i, int[] subIndex);
}
