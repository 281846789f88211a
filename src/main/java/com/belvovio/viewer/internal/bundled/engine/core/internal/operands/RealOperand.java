package com.belvovio.viewer.internal.bundled.engine.core.internal.operands;

import com.belvovio.viewer.internal.bundled.engine.core.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.bundled.engine.core.internal.resources2.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Decimal;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.FormatProvider;
import com.belvovio.viewer.internal.bundled.engine.core.internal.resources2.Rect2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

/**
 * PostScript real number operand.
 */
public class RealOperand extends PsOperand implements Rect2 {

    private final float value;

    /**
     * Initializes an instance of the RealOperand class.
     *
     * @param value Value.
     */
    public RealOperand(double value) {
        // Doubles beyond the float range become Infinity, and some small values become zero.
        this((float) value);
    }

    /**
     * Initializes an instance of the RealOperand class.
     *
     * @param value Value.
     */
    public RealOperand(float value) {
        this.value = value;
    }

    /**
     * Gets the real number value.
     *
     * @return Returns the real number value.
     */
    public final float getValue() {
        return value;
    }

    /**
     * Returns operand value as double.
     *
     * @return Returns operand value as double.
     */
    public final double toDouble() {
        // Widening float to double is exact but does not restore precision lost when the value was
        // stored.
        return value;
    }

    /**
     * Returns operand value as integer.
     *
     * @return Returns operand value as integer.
     */
    public final int toInt() {
        // Rounding and out-of-range handling are left to TypeHelper.castToInt.
        return TypeHelper.castToInt(value);
    }

    @Override
    public PsOperand copy() {
        // The value is final, so the copy always equals the original.
        return new RealOperand(value);
    }

    /**
     * Gets the type code for the object.
     *
     * @return The type code for this object.
     */
    @Override
    public final int getTypeCode() {
        // Always 13, whatever the value.
        return 13;
    }

    /**
     * Returns a Single (single-precision floating point value) equivalent to this
     * object.
     *
     * @param provider An object that supplies culture-specific formatting information.
     * @return A single-precision floating point number.
     */
    @Override
    public final float toSingle(FormatProvider provider) {
        // The provider is ignored.
        return value;
    }

    /**
     * This conversion is not supported.
     *
     * @param provider An object that supplies culture-specific formatting information.
     * @return The value.
     */
    @Override
    public final boolean toBoolean(FormatProvider provider) {
        // Only the single, double and 32-bit integer conversions work. Every other conversion
        // throws NotImplementedException.
        throw new NotImplementedException();
    }

    /**
     * This conversion is not supported.
     *
     * @param provider An object that supplies culture-specific formatting information.
     * @return The value.
     */
    @Override
    public final byte toByte(FormatProvider provider) {
        throw new NotImplementedException();
    }

    /**
     * This conversion is not supported.
     *
     * @param provider An object that supplies culture-specific formatting information.
     * @return The value.
     */
    @Override
    public final char toChar(FormatProvider provider) {
        throw new NotImplementedException();
    }

    /**
     * Returns a double-precision floating point value equivalent to this object.
     *
     * @param provider An object that supplies culture-specific formatting information.
     * @return The value.
     */
    @Override
    public final double toDouble(FormatProvider provider) {
        return toDouble();
    }

    @Override
    public final DateTime toDateTime(FormatProvider provider) {
        throw new NotImplementedException();
    }

    @Override
    public final Decimal toDecimal(FormatProvider provider) {
        throw new NotImplementedException();
    }

    /**
     * This conversion is not supported.
     *
     * @param provider An object that supplies culture-specific formatting information.
     * @return The value.
     */
    @Override
    public final short toInt16(FormatProvider provider) {
        throw new NotImplementedException();
    }

    /**
     * Returns a 32-bit signed integer whose value is equivalent to the value of this object.
     *
     * @param provider An object that supplies culture-specific formatting information.
     * @return The value.
     */
    @Override
    public final int toInt32(FormatProvider provider) {
        // Same result as toInt(); the provider is ignored.
        return toInt();
    }

    @Override
    public final long toInt64(FormatProvider provider) {
        // Throws even though the 32-bit conversion works.
        throw new NotImplementedException();
    }

    @Override
    public final byte toSByte(FormatProvider provider) {
        throw new NotImplementedException();
    }

    @Override
    public final String toString(FormatProvider provider) {
        // This overload throws as well; the provider is never consulted.
        throw new NotImplementedException();
    }

    @Override
    public final Object toType(RuntimeType conversionType, FormatProvider provider) {
        throw new NotImplementedException();
    }

    @Override
    public final int toUInt16(FormatProvider provider) {
        throw new NotImplementedException();
    }

    @Override
    public final long toUInt32(FormatProvider provider) {
        throw new NotImplementedException();
    }

    @Override
    public final long toUInt64(FormatProvider provider) {
        throw new NotImplementedException();
    }
}
