/*
 * Immutable description of how values of one type map to a Java type under a key. It holds an
 * optional converter for each direction, a nullable flag and an index. When a converter is null,
 * the conversion in that direction is an unchecked cast of the input.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

final class TypeMapping<TValue, TKeyType, TJavaType> {
	private final TKeyType key;
	private final int keyId;
	private final Class<TValue> valueType;
	private final Class<TJavaType> javaType;
	private final Converter<TValue, TJavaType> toValueConverter;
	private final Converter<TJavaType, TValue> toJavaTypeConverter;
	private final boolean nullable;
	private final int index;

	TypeMapping(TKeyType key, Class<TValue> valueType, Class<TJavaType> javaType,
			Converter<TValue, TJavaType> toValueConverter, Converter<TJavaType, TValue> toJavaTypeConverter,
			boolean nullable, int index) {
		this.key = key;
		// keyId is derived from the key through TypeHelper.requireNonNull, with int.class as the
		// target.
		this.keyId = TypeHelper.requireNonNull(key, int.class);
		this.valueType = valueType;
		this.javaType = javaType;
		this.toValueConverter = toValueConverter;
		this.toJavaTypeConverter = toJavaTypeConverter;
		this.nullable = nullable;
		this.index = index;
	}

	final TKeyType getKey() {
		return key;
	}

	final int getKeyId() {
		return keyId;
	}

	final boolean isNullable() {
		return nullable;
	}

	final int getIndex() {
		return index;
	}

	final Class<TValue> getValueType() {
		return valueType;
	}

	public TValue toValue(TJavaType javaValue) {
		if (toValueConverter == null) {
			// The cast is unchecked, so a value of the wrong type surfaces as ClassCastException
			// only where the value is later used as TValue.
			return (TValue) javaValue;
		}
		return toValueConverter.convert(javaValue);
	}

	public TJavaType toJavaType(TValue typeValue) {
		if (toJavaTypeConverter == null) {
			return (TJavaType) typeValue;
		}
		return toJavaTypeConverter.convert(typeValue);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}

		if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		}

		if (!(obj instanceof TypeMapping)) {
			return false;
		}

		// The instanceof check uses the raw type, so mappings with other type arguments are
		// compared in the same way.
		return sameKeyAs((TypeMapping<TValue, TKeyType, TJavaType>) obj);
	}

	@Override
	public int hashCode() {
		// Combines the key and valueType hashes with the usual 17 and 31 constants.
		int hash = 17;
		hash = hash * 31 + key.hashCode();
		hash = hash * 31 + valueType.hashCode();
		return hash;
	}

	private boolean sameKeyAs(TypeMapping<TValue, TKeyType, TJavaType> other) {
		// Only nullable, keyId and key decide equality; valueType, javaType, the converters and
		// the index do not.
		return other.nullable == this.nullable && other.keyId == this.keyId
				&& ObjectUtils.equalsValue(other.key, key);
	}

	public TypeMapping<TValue, TKeyType, TJavaType> identity() {
		return this;
	}

	interface Converter<T, F> {
		T convert(F value);
	}
}
