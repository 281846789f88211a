/*
 * Typed facade over an attribute store keyed by K. Subclasses supply only getValue and setValue,
 * which take a TypeMapping. Every helper here builds that mapping from a ConvertibleKey by
 * choosing one of its tables (plain, date, decimal, enum or GUID), so one key can read and write
 * through a conversion that matches the value type.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

abstract class AttributeAccessor<K> {

    abstract <T> T getValue(final TypeMapping<T, K, ?> x);

    abstract <T> void setValue(final TypeMapping<T, K, ?> x, final T value);

    <T> T get(final ConvertibleKey<T, K> key) {
        return this.getValue(key.createPlainTable());
    }

    <T> T getTyped(Class<T> type, final ConvertibleKey<T, K> key) {
        return this.getValue(key.createPlainTable());
    }

    final DateValue getDate(final ConvertibleKey<Date, K> key) {
        return this.getValue(key.createDateTable());
    }

    final DateValue getDateTyped(Class<DateValue> type, final ConvertibleKey<Date, K> key) {
        return this.getValue(key.createDateTable());
    }

    final Decimal getDecimal(final ConvertibleKey<BigDecimal, K> key) {
        return this.getValue(key.createDecimalTable());
    }

    final Decimal getDecimalTyped(Class<Decimal> type, final ConvertibleKey<BigDecimal, K> key) {
        return this.getValue(key.createDecimalTable());
    }

    /**
     * Reads through the enum table: the key's value type is ValueWrapper, while callers receive an
     * EnumValue.
     */
    final EnumValue getSize(final ConvertibleKey<ValueWrapper, K> key) {
        return this.getValue(key.createEnumTable());
    }

    final EnumValue getSizeTyped(Class<EnumValue> type, final ConvertibleKey<ValueWrapper, K> key) {
        return this.getValue(key.createEnumTable());
    }

    <T> void set(final ConvertibleKey<T, K> key, final T value) {
        this.setValue(key.createPlainTable(), value);
    }

    <T> void setTyped(Class<T> type, final ConvertibleKey<T, K> key, final T value) {
        this.setValue(key.createPlainTable(), value);
    }

    final void setDate(final ConvertibleKey<Date, K> key, final DateValue value) {
        this.setValue(key.createDateTable(), value);
    }

    /**
     * Wraps the boolean in a new FlagPair before storing it through the plain table.
     */
    final void setFlag(final ConvertibleKey<FlagPair, K> key, final boolean value) {
        this.setValue(key.createPlainTable(), new FlagPair(value));
    }

    /**
     * Works the other way round from setFlag: this key holds a Boolean, so only the FlagPair's
     * value is stored.
     */
    final void setFlagValue(final ConvertibleKey<Boolean, K> key, final FlagPair flag) {
        this.setValue(key.createPlainTable(), flag.getValue());
    }

    final void setDecimalTyped(Class<Decimal> type, final ConvertibleKey<BigDecimal, K> key, final Decimal value) {
        this.setValue(key.createDecimalTable(), value);
    }

    final void setDateTyped(Class<DateValue> type, final ConvertibleKey<Date, K> key, final DateValue value) {
        this.setValue(key.createDateTable(), value);
    }

    final void setDecimal(final ConvertibleKey<BigDecimal, K> key, final Decimal value) {
        this.setValue(key.createDecimalTable(), value);
    }

    /**
     * Uses the key's GUID table to write the FontInfo value.
     */
    final void setUuid(final ConvertibleKey<UUID, K> key, final FontInfo value) {
        this.setValue(key.createGuidTable(), value);
    }

    final void setSize(final ConvertibleKey<ValueWrapper, K> key, final EnumValue value) {
        this.setValue(key.createEnumTable(), value);
    }

}
