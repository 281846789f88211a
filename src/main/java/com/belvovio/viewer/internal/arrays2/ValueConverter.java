/*
 * Declares how a value converts to each primitive Java type, a string or a BigNumber, with every
 * method taking a Converter2 provider; BigNumber implements it.
 */
package com.belvovio.viewer.internal.arrays2;

public interface ValueConverter {
    boolean toBoolean(Converter2 provider);
    byte toByte(Converter2 provider);
    char toChar(Converter2 provider);
    DateTimeValue toDateTime(Converter2 provider);
    BigNumber toDecimal(Converter2 provider);
    double toDouble(Converter2 provider);
    short toInt16(Converter2 provider);
    int toInt32(Converter2 provider);
    long toInt64(Converter2 provider);
    byte toSByte(Converter2 provider);
    float toSingle(Converter2 provider);
    String toString(Converter2 provider);

    /**
     * Unsigned 16- and 32-bit results come back in the next wider signed type, int and long.
     */
    int toUInt16(Converter2 provider);

    long toUInt32(Converter2 provider);

    long toUInt64(Converter2 provider);
}
