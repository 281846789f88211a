/*
 * Contract for reading one value at a time: boolean, byte, char, Decimal, double, short, int,
 * long, float, and an unsigned long carried in a Java long. Every method receives an
 * IFormatProvider2.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.array.IFormatProvider2;

public interface PrimitiveReader {
    boolean readBoolean(IFormatProvider2 provider);

    byte readByte(IFormatProvider2 provider);

    char readChar(IFormatProvider2 provider);

    Decimal readValue(IFormatProvider2 provider);

    double readDouble(IFormatProvider2 provider);

    short readShort(IFormatProvider2 provider);

    int readInt(IFormatProvider2 provider);

    long readLong(IFormatProvider2 provider);

    float readFloat(IFormatProvider2 provider);

    long readUnsignedLong(IFormatProvider2 provider);
}
