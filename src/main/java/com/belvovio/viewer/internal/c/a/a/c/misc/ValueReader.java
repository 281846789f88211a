/*
 * Interface for reading one value as a boolean, a numeric or char type, a string, a DateTimeTicks,
 * or a DateTimeType (from readDecimal). Every method takes a FormatProvider for culture-specific
 * parsing. Unsigned reads return signed Java int or long.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

public interface ValueReader {
    boolean readBoolean(FormatProvider provider);
    byte readByte(FormatProvider provider);
    byte readSByte(FormatProvider provider);
    short readShort(FormatProvider provider);
    int readInt32(FormatProvider provider);
    long readInt64(FormatProvider provider);
    char readChar(FormatProvider provider);
    float readSingle(FormatProvider provider);
    double readDouble(FormatProvider provider);
    DateTimeType readDecimal(FormatProvider provider);
    DateTimeTicks readDateTime(FormatProvider provider);
    String readString(FormatProvider provider);
    int readUInt32(FormatProvider provider);
    long readUInt64(FormatProvider provider);
    long readUInt64Raw(FormatProvider provider);
}
