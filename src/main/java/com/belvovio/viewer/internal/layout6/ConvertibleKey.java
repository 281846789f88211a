/*
 * Holds a key, a target class, a strict flag and a scale, and turns them into a TypeMapping whose
 * converter pair is picked by the target class. Date, BigDecimal, UUID and ValueWrapper targets
 * get matching static converters to and from DateValue, Decimal, FontInfo and EnumValue; any other
 * class gets a mapping with no converters. Copies share the key reference, and equality ignores
 * the target class while the hash code uses it.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.layout6.core.reflection4.Container2;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ConvertibleKey<T, K> extends Container2 {
	private boolean strict;
	private K key;
	private int scale;
	private Class<T> type;
	/**
	 * Used only by copy, which fills every field through copyTo.
	 */
	private ConvertibleKey() {}

	ConvertibleKey(K key, Class<T> type) {
		this(key, type, false, 0);
	}

	ConvertibleKey(K key, Class<T> type, int scale) {
		this(key, type, false, scale);
	}

	ConvertibleKey(K key, Class<T> type, boolean strict) {
		this(key, type, strict, 0);
	}

	/**
	 * The shorter constructors delegate here with strict false and scale 0 as their defaults.
	 */
	ConvertibleKey(K key, Class<T> type, boolean strict, int scale) {
		this.key = key;
		this.strict = strict;
		this.scale = scale;
		this.type = type;
	}

	public ConvertibleKey<T, K> copy() {
		ConvertibleKey<T, K> result = new ConvertibleKey<T, K>();
		this.copyTo(result);
		return result;
	}

	/**
	 * Assigns field by field, so both objects reference the same key instance.
	 */
	public void copyTo(ConvertibleKey<T, K> result) {
		result.strict = this.strict;
		result.scale = this.scale;
		result.key = this.key;
		result.type = this.type;
	}

	/**
	 * Compares strict, scale and key; type takes no part in equality.
	 */
	private boolean fieldsEqual(ConvertibleKey<T, K> other) {
		return (other.strict == this.strict && other.scale == this.scale && ObjectUtils.equalsValue(other.key, this.key));
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		}
		// Any ConvertibleKey passes the instanceof test whatever its type arguments, so the cast
		// before fieldsEqual cannot fail.
		return obj instanceof ConvertibleKey && fieldsEqual((ConvertibleKey<T, K>) obj);
	}
	
	public final K getKey(){	
		return this.key;
	}
	
	final boolean isStrict()	{
		return this.strict;
	}
	
	final int getScale()	{
		return this.scale;
	}

	/**
	 * Combines key and type with 17 and 31 as seeds, so a null key or type makes this throw
	 * NullPointerException.
	 */
	@Override
	public int hashCode() {
		int hash = 17;

		hash = hash * 31 + this.key.hashCode();

		hash = hash * 31 + this.type.hashCode();

		return hash;
	}

	/**
	 * Passes dateValueToDate, which builds a DateValue from a Date, and then dateToDateValue,
	 * which builds a Date from a DateValue, along with the current strict flag and scale.
	 */
	TypeMapping<DateValue, K, Date> createDateTable() {
		return new TypeMapping(this.key, DateValue.class, Date.class, dateValueToDate, dateToDateValue, strict, getScale());
	}

	TypeMapping<Decimal, K, BigDecimal> createDecimalTable() {
		return new TypeMapping(this.key, Decimal.class, BigDecimal.class, decimalValueToBigDecimal, bigDecimalToDecimalValue, strict, getScale());
	}

	TypeMapping<FontInfo, K, UUID> createGuidTable() {
		return new TypeMapping(this.key, FontInfo.class, UUID.class, guidToUuid, uuidToGuid, strict, getScale());
	}

	TypeMapping<EnumValue, K, ValueWrapper> createEnumTable() {
		return new TypeMapping(this.key, EnumValue.class, ValueWrapper.class, wrapperToEnum, enumToWrapper, strict, getScale());
	}

	/**
	 * The mapping's source and target class are both the key's type, and both converters are null.
	 */
	TypeMapping<T, K, T> createPlainTable() {
		return new TypeMapping(this.key, this.type, this.type, null, null, strict, getScale());
	}

	/**
	 * The dispatch tests class identity with ==, so a subclass of Date or BigDecimal falls through
	 * to the plain table. For example, Integer.class gives a plain table, while UUID.class gives a
	 * FontInfo-to-UUID mapping.
	 */
	TypeMapping<?, K, T> createTable() {
		if (this.type == Date.class) {
			return (TypeMapping<?, K, T>)(TypeMapping)this.createDateTable();
		} else if (this.type == BigDecimal.class) {
			return (TypeMapping<?, K, T>)(TypeMapping)this.createDecimalTable();
		} else if (this.type == UUID.class) {
			return (TypeMapping<?, K, T>)(TypeMapping)this.createGuidTable();
		} else if (this.type == ValueWrapper.class) {
			return (TypeMapping<?, K, T>)(TypeMapping)this.createEnumTable();
		} else {
			return this.createPlainTable();
		}
	}

	/**
	 * Maps boxed and layout classes to defaults: zero for the numeric classes, false for Boolean,
	 * and null for String and the three layout types. Because HashMap keeps null values,
	 * containsKey is the only way to tell a mapped-to-null class from an absent one.
	 */
	private final static Map<Class<?>, Object> defaultValues;

	private static final TypeMapping.Converter<DateValue, Date> dateValueToDate;

	private static final TypeMapping.Converter<Date, DateValue> dateToDateValue;

	private static final TypeMapping.Converter<Decimal, BigDecimal> decimalValueToBigDecimal;

	private static final TypeMapping.Converter<BigDecimal, Decimal> bigDecimalToDecimalValue;

	private static final TypeMapping.Converter<FontInfo, UUID> guidToUuid;

	private static final TypeMapping.Converter<UUID, FontInfo> uuidToGuid;

	private static final TypeMapping.Converter<EnumValue, ValueWrapper> wrapperToEnum;

	private static final TypeMapping.Converter<ValueWrapper, EnumValue> enumToWrapper;

	static {
		defaultValues = new HashMap<Class<?>, Object>();
		defaultValues.put(String.class, null);
		defaultValues.put(Integer.class, 0);
		defaultValues.put(Long.class, 0L);
		defaultValues.put(Double.class, 0.0);
		defaultValues.put(Float.class, 0.0f);
		defaultValues.put(Boolean.class, false);
		defaultValues.put(LayoutNode.class, null);
		defaultValues.put(Cell4.class, null);
		defaultValues.put(LayoutNode2.class, null);

		// Despite its name, this converter takes a Date and returns DateValue.fromDate of it; the
		// raw Converter type means a wrong argument class fails only at the cast in convert.
		dateValueToDate = new TypeMapping.Converter() {
			public DateValue fromDate(Date date) {
				return DateValue.fromDate(date);
			}

			@Override
			public Object convert(Object value) {
				return this.fromDate((Date)value);
			}
		};

		// Takes a DateValue and returns the Date produced by DateValue.toDate.
		dateToDateValue = new TypeMapping.Converter() {
			public Date toDate(DateValue value) {
				return DateValue.toDate(value);
			}

			@Override
			public Object convert(Object value) {
				return this.toDate((DateValue)value);
			}
		};

		// Converts a BigDecimal into a Decimal; bigDecimalToDecimalValue below does the reverse.
		decimalValueToBigDecimal = new TypeMapping.Converter() {
			public Decimal fromBigDecimal(BigDecimal value) {
				return Decimal.fromBigDecimal(value);
			}

			@Override
			public Object convert(Object value) {
				return this.fromBigDecimal((BigDecimal)value);
			}
		};

		bigDecimalToDecimalValue = new TypeMapping.Converter() {
			public BigDecimal toBigDecimal(Decimal value) {
				return Decimal.toBigDecimal(value);
			}

			@Override
			public Object convert(Object value) {
				return this.toBigDecimal((Decimal)value);
			}
		};

		// Takes a UUID and returns a FontInfo; uuidToGuid below turns a FontInfo back into a UUID.
		guidToUuid = new TypeMapping.Converter() {
			public FontInfo fromUuid(UUID uuid) {
				return FontInfo.fromUuid(uuid);
			}

			@Override
			public Object convert(Object value) {
				return this.fromUuid((UUID)value);
			}
		};

		uuidToGuid = new TypeMapping.Converter() {
			public UUID toUuid(FontInfo guid) {
				return FontInfo.toUuid(guid);
			}

			@Override
			public Object convert(Object value) {
				return this.toUuid((FontInfo)value);
			}
		};

		// This is the only generically typed converter: it unwraps a ValueWrapper into an
		// EnumValue.
		wrapperToEnum = new TypeMapping.Converter<EnumValue, ValueWrapper>() {
			@Override
			public EnumValue convert(ValueWrapper value) {
				return ValueWrapper.unwrap(value);
			}
		};

		// Wraps an EnumValue in a ValueWrapper.
		enumToWrapper = new TypeMapping.Converter() {
			public ValueWrapper toWrapper(EnumValue value) {
				return ValueWrapper.wrap(value);
			}

			@Override
			public Object convert(Object value) {
				return this.toWrapper((EnumValue)value);
			}
		};
	}

	/**
	 * Like clone, this returns a copy made through copyTo.
	 */
	@Override
	public Object Clone() {
		return this.copy();
	}

}
