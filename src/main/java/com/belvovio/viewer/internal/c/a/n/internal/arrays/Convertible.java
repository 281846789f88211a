package com.belvovio.viewer.internal.c.a.n.internal.arrays;

/**
 * This interface allows the conversion of an object to another type.
 *
 */
public interface Convertible {

    /**
     * Converts the supplied value to a boolean value.
     *
     * @param provider A formatting provider to be used in conversion
     * @return The converted value.
     */
    boolean toBoolean(FormatProvider provider);

    /**
     * Converts the supplied value to a byte value.
     *
     * @param provider A formatting provider to be used in conversion
     * @return The converted value.
     */
    byte toByte(FormatProvider provider);

    /**
     * Converts the supplied value to a char value.
     *
     * @param provider A formatting provider to be used in conversion
     * @return The converted value.
     */
    char toChar(FormatProvider provider);

    /**
     * Converts the supplied value to a reference value.
     *
     * @param provider A formatting provider to be used in conversion
     * @return The converted value.
     */
    Decimal toReference(FormatProvider provider);

    /**
     * Converts the supplied value to a double value.
     *
     * @param provider A formatting provider to be used in conversion
     * @return The converted value.
     */
    double toDouble(FormatProvider provider);

    /**
     * Converts the supplied value to a short value.
     *
     * @param provider A formatting provider to be used in conversion
     * @return The converted value.
     */
    short toShort(FormatProvider provider);

    /**
     * Converts the supplied value to a int value.
     *
     * @param provider A formatting provider to be used in conversion
     * @return The converted value.
     */
    int toInt(FormatProvider provider);

    /**
     * Converts the supplied value to a long value.
     *
     * @param provider A formatting provider to be used in conversion
     * @return The converted value.
     */
    long toLong(FormatProvider provider);

    /**
     * Converts the supplied value to a float value.
     *
     * @param provider A formatting provider to be used in conversion
     * @return The converted value.
     */
    float toFloat(FormatProvider provider);

    /**
     * Converts the supplied value to a unsigned long value.
     *
     * @param provider A formatting provider to be used in conversion
     * @return The converted value.
     */
    long toUnsignedLong(FormatProvider provider);

}
