/*
 * Converts values of a catch-all XML schema type between their lexical string form and typed Java
 * values, as one link in a chain of converters. Every typed reader rejects null, parses a string
 * directly through XmlValues or the inherited parse helpers, and sends any other value through
 * convertObject. The convertX methods and convert handle the string and ConvertedValue cases first
 * and pass what is left to convertCore. convertCore either hands the call to the chained inner
 * converter through super.convertCore or throws a mismatch exception. Two shared static instances
 * differ only in the wrapped flag and the string type they give the base class.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.ArrayTypeMismatchException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.ported.dotnet.system.runtime.arrays.ListValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.ported.dotnet.system.runtime.arrays.TimeValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.ExceptionMessages;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NamespaceScope;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.QualifiedName;
import com.belvovio.viewer.internal.ported.dotnet.system.runtime.xml.XmlValues;

public class AnyTypes extends ChainedConverter {
	/**
	 * Decides in convertCore whether a conversion with no string on either side may still go to
	 * the inner converter; it is set only by the two-argument constructor and stays false
	 * otherwise.
	 */
	private boolean wrapped;
	/**
	 * Shared outer converter whose inner link is a fresh base-type AnyTypes; it passes STRING_TYPE
	 * to the base class and, being unwrapped, rejects in convertCore any conversion where neither
	 * end is a string.
	 */
	public static final ValueConverter Unwrapped = new AnyTypes(new AnyTypes(), false);
	/**
	 * Same chain as Unwrapped, but it passes STRING_LIST_TYPE to the base class and sets wrapped,
	 * so convertCore hands every conversion to the inner converter.
	 */
	public static final ValueConverter Wrapped = new AnyTypes(new AnyTypes(), true);

	/**
	 * Builds the inner link used by both static instances, from the base type supplied by
	 * Datatypes; wrapped keeps its default of false.
	 */
	protected AnyTypes() {
		super(Datatypes.getBaseType());
	}

	/**
	 * Builds an outer link around inner; the wrapped flag chooses both the string type given to
	 * the base class and the delegation rule in convertCore.
	 */
	protected AnyTypes(AnyTypes inner, boolean wrapped) {
		super(inner, wrapped ? ChainedConverter.STRING_LIST_TYPE : ChainedConverter.STRING_TYPE);
		this.wrapped = wrapped;
	}

	/**
	 * Returns a boolean from either a lexical string or any value that the chain can turn into
	 * BOOLEAN_TYPE.
	 */
	@Override
	public boolean toBoolean(Object value) {
		// Null is refused here with ArgumentNullException3, so the type test and the unboxing
		// below only ever see a real object.
		if (value == null) {
			throw new ArgumentNullException3("value");
		}
		// The type check uses identity on the type tag, so a string goes straight to the XML
		// lexical parser without touching the chain.
		if (ObjectUtils.getTypeOf(value) == ChainedConverter.STRING_TYPE) {
			return XmlValues.toBoolean((String) value);
		}
		// A ConvertedValue converts itself inside convertObject; any other value reaches
		// convertCore, and the result is unboxed to a primitive boolean.
		return TypeHelper.unbox(convertObject(value, ChainedConverter.BOOLEAN_TYPE, null), boolean.class).booleanValue();
	}

	/**
	 * The argument is already a String, so only the null check is needed before it goes to the
	 * inherited date parser.
	 */
	@Override
	public DateValue stringToDate(String value) {
		if (value == null) {
			throw new ArgumentNullException3("value");
		}
		return parseDate(value);
	}

	@Override
	public DateValue toDate(Object value) {
		if (value == null) {
			throw new ArgumentNullException3("value");
		}
		if (ObjectUtils.getTypeOf(value) == ChainedConverter.STRING_TYPE) {
			return parseDate((String) value);
		}
		// The chain's result is unboxed to the DateValue class rather than to a primitive, so a
		// date comes back as an object reference.
		return TypeHelper.unbox(convertObject(value, ChainedConverter.DATE_VALUE_TYPE, null), DateValue.class);
	}

	/**
	 * Same pattern as stringToDate, using the inherited time parser instead.
	 */
	@Override
	public TimeValue stringToTime(String value) {
		if (value == null) {
			throw new ArgumentNullException3("value");
		}
		return parseTime(value);
	}

	@Override
	public TimeValue toTime(Object value) {
		if (value == null) {
			throw new ArgumentNullException3("value");
		}
		if (ObjectUtils.getTypeOf(value) == ChainedConverter.STRING_TYPE) {
			return parseTime((String) value);
		}
		return TypeHelper.unbox(convertObject(value, ChainedConverter.TIME_VALUE_TYPE, null), TimeValue.class);
	}

	/**
	 * Parsing is left entirely to XmlValues, so any format rule or failure for bad text comes from
	 * there.
	 */
	@Override
	public Decimal stringToDecimal(String value) {
		if (value == null) {
			throw new ArgumentNullException3("value");
		}
		return XmlValues.toDecimal(value);
	}

	@Override
	public Decimal toDecimal(Object value) {
		if (value == null) {
			throw new ArgumentNullException3("value");
		}
		if (ObjectUtils.getTypeOf(value) == ChainedConverter.STRING_TYPE) {
			return XmlValues.toDecimal((String) value);
		}
		// Non-string values follow the same convertObject route as in toBoolean, with DECIMAL_TYPE
		// as the target.
		return TypeHelper.unbox(convertObject(value, ChainedConverter.DECIMAL_TYPE, null), Decimal.class);
	}

	@Override
	public double stringToDouble(String value) {
		if (value == null) {
			throw new ArgumentNullException3("value");
		}
		return XmlValues.toDouble(value);
	}

	@Override
	public double toDouble(Object value) {
		if (value == null) {
			throw new ArgumentNullException3("value");
		}
		if (ObjectUtils.getTypeOf(value) == ChainedConverter.STRING_TYPE) {
			return XmlValues.toDouble((String) value);
		}
		// The chain's result is unboxed to a primitive double, so whatever convertCore or a
		// ConvertedValue returns must unbox to that type.
		return TypeHelper.unbox(convertObject(value, ChainedConverter.DOUBLE_TYPE, null), double.class).doubleValue();
	}

	@Override
	public int stringToInt(String value) {
		if (value == null) {
			throw new ArgumentNullException3("value");
		}
		return XmlValues.toInt(value);
	}

	@Override
	public int toInt(Object value) {
		if (value == null) {
			throw new ArgumentNullException3("value");
		}
		if (ObjectUtils.getTypeOf(value) == ChainedConverter.STRING_TYPE) {
			return XmlValues.toInt((String) value);
		}
		// Worked case: on Unwrapped, a non-string value whose type tag is INT_TYPE reaches
		// convertCore with neither end a string, so it is rejected with the source-type message
		// instead of being returned as it is.
		return TypeHelper.unbox(convertObject(value, ChainedConverter.INT_TYPE, null), int.class).intValue();
	}

	@Override
	public long stringToLong(String value) {
		if (value == null) {
			throw new ArgumentNullException3("value");
		}
		return XmlValues.toLong(value);
	}

	@Override
	public long toLong(Object value) {
		if (value == null) {
			throw new ArgumentNullException3("value");
		}
		if (ObjectUtils.getTypeOf(value) == ChainedConverter.STRING_TYPE) {
			return XmlValues.toLong((String) value);
		}
		// Same route as toInt, with LONG_TYPE as the target and a primitive long as the result.
		return TypeHelper.unbox(convertObject(value, ChainedConverter.LONG_TYPE, null), long.class).longValue();
	}

	@Override
	public float stringToFloat(String value) {
		if (value == null) {
			throw new ArgumentNullException3("value");
		}
		return XmlValues.toFloat(value);
	}

	@Override
	public float toFloat(Object value) {
		if (value == null) {
			throw new ArgumentNullException3("value");
		}
		if (ObjectUtils.getTypeOf(value) == ChainedConverter.STRING_TYPE) {
			return XmlValues.toFloat((String) value);
		}
		return TypeHelper.unbox(convertObject(value, ChainedConverter.FLOAT_TYPE, null), float.class).floatValue();
	}

	/**
	 * There is no explicit null check here; calling booleanValue on a null argument throws
	 * NullPointerException before XmlValues is reached.
	 */
	@Override
	public String booleanToString(Boolean value) {
		return XmlValues.toString(value.booleanValue());
	}

	/**
	 * Only the date-time held by the DateValue is formatted, through the inherited formatDate.
	 */
	@Override
	public String dateToString(DateValue value) {
		return formatDate(value.getDateTime());
	}

	@Override
	public String timeToString(TimeValue value) {
		return formatTime(value.getTime());
	}

	/**
	 * The decimal goes to XmlValues.formatDecimal after copy() is called on it.
	 */
	@Override
	public String decimalToString(Decimal value) {
		return XmlValues.formatDecimal(value.copy());
	}

	@Override
	public String doubleToString(Double value) {
		return XmlValues.toString(value.doubleValue());
	}

	@Override
	public String intToString(Integer value) {
		return XmlValues.toString(value.intValue());
	}

	@Override
	public String longToString(Long value) {
		return XmlValues.toString(value.longValue());
	}

	@Override
	public String floatToString(Float value) {
		return XmlValues.toString(value.floatValue());
	}

	/**
	 * Formats any supported value as its XML lexical string, picking the formatter from the
	 * value's exact type tag; scope is used only for qualified names, ConvertedValue and the
	 * fallback.
	 */
	@Override
	public String objectToString(Object value, NamespaceScope scope) {
		if (value == null) {
			throw new ArgumentNullException3("value");
		}
		// The tag is computed once, and every test below except those for lists and qualified
		// names compares by identity, so a subtype of a listed tag does not match it.
		TypeInfo2 sourceType = ObjectUtils.getTypeOf(value);
		if (sourceType == ChainedConverter.BOOLEAN_TYPE) {
			return XmlValues.toString(TypeHelper.unbox(value, boolean.class).booleanValue());
		}
		// BYTE_TYPE and SIGNED_BYTE_TYPE both unbox to a Java byte, but the first is formatted
		// through toUnsignedString and the second through toString, so the tag, not the bits,
		// picks the form.
		if (sourceType == ChainedConverter.BYTE_TYPE) {
			return XmlValues.toUnsignedString(TypeHelper.unbox(value, byte.class).byteValue());
		}
		if (sourceType == ChainedConverter.BYTE_ARRAY_TYPE) {
			return formatBytes(TypeHelper.cast(value, byte[].class));
		}
		if (sourceType == ChainedConverter.DATE_VALUE_TYPE) {
			return formatDate(TypeHelper.unbox(value, DateValue.class).getDateTime());
		}
		if (sourceType == ChainedConverter.TIME_VALUE_TYPE) {
			return formatTime(TypeHelper.unbox(value, TimeValue.class).getTime());
		}
		if (sourceType == ChainedConverter.DECIMAL_TYPE) {
			return XmlValues.formatDecimal(TypeHelper.unbox(value, Decimal.class).copy());
		}
		if (sourceType == ChainedConverter.DOUBLE_TYPE) {
			return XmlValues.toString(TypeHelper.unbox(value, double.class).doubleValue());
		}
		if (sourceType == ChainedConverter.SHORT_TYPE) {
			return XmlValues.toString(TypeHelper.unbox(value, short.class).shortValue());
		}
		if (sourceType == ChainedConverter.INT_TYPE) {
			return XmlValues.toString(TypeHelper.unbox(value, int.class).intValue());
		}
		if (sourceType == ChainedConverter.LONG_TYPE) {
			return XmlValues.toString(TypeHelper.unbox(value, long.class).longValue());
		}
		if (sourceType == ChainedConverter.SIGNED_BYTE_TYPE) {
			return XmlValues.toString(TypeHelper.unbox(value, byte.class).byteValue());
		}
		if (sourceType == ChainedConverter.FLOAT_TYPE) {
			return XmlValues.toString(TypeHelper.unbox(value, float.class).floatValue());
		}
		// A string value is already in lexical form and is returned as the same instance.
		if (sourceType == ChainedConverter.STRING_TYPE) {
			return (String) value;
		}
		if (sourceType == ChainedConverter.ENUM_VALUE_TYPE) {
			return formatEnum(TypeHelper.unbox(value, EnumValue.class).getValue());
		}
		// Unsigned tags are unboxed to a Java type wider than their name: unsigned short as int,
		// unsigned int as long, while unsigned long stays a long and goes to toUnsignedLongString.
		if (sourceType == ChainedConverter.UNSIGNED_SHORT_TYPE) {
			return XmlValues.toUnsignedString(TypeHelper.unbox(value, int.class).intValue());
		}
		if (sourceType == ChainedConverter.UNSIGNED_INT_TYPE) {
			return XmlValues.toUnsignedString(TypeHelper.unbox(value, long.class).longValue());
		}
		if (sourceType == ChainedConverter.UNSIGNED_LONG_TYPE) {
			return XmlValues.toUnsignedLongString(TypeHelper.unbox(value, long.class).longValue());
		}
		// Lists and qualified names are matched with isDerivedFrom, so subclasses of ListValue or
		// QualifiedName are formatted here too.
		if (isDerivedFrom(sourceType, ChainedConverter.LIST_VALUE_TYPE)) {
			return formatList((ListValue) value);
		}
		// A ConvertedValue formats itself by converting to STRING_TYPE with the same scope.
		if (sourceType == ChainedConverter.CONVERTED_VALUE_TYPE) {
			return (String) ((ConvertedValue) value).convertTo(ChainedConverter.STRING_TYPE, scope);
		}
		if (isDerivedFrom(sourceType, ChainedConverter.QUALIFIED_NAME_TYPE)) {
			return formatQualifiedName((QualifiedName) value, scope);
		}
		// Any other type is handed to the chain, which for Unwrapped succeeds only because the
		// destination is a string.
		return (String) convertObject(value, ChainedConverter.STRING_TYPE, scope);
	}

	/**
	 * Converts a boolean to the requested type; an OBJECT_TYPE request is first replaced by the
	 * default type, and a string request is formatted at once.
	 */
	@Override
	public Object convertBoolean(Boolean value, TypeInfo2 destinationType) {
		if (destinationType == null) {
			throw new ArgumentNullException3("destinationType");
		}
		// OBJECT_TYPE means no particular type was asked for, so the default type from
		// getDefaultClrType decides the result, and every test below sees that type instead.
		if (destinationType == ChainedConverter.OBJECT_TYPE) {
			destinationType = getDefaultClrType();
		}
		if (destinationType == ChainedConverter.STRING_TYPE) {
			return XmlValues.toString(value.booleanValue());
		}
		// Other targets go to convertToType, which wraps the value's string form in a
		// ConvertedValue for either ConvertedValue tag and otherwise calls convertCore.
		return convertToType(value, destinationType, null);
	}

	@Override
	public Object convertDate(DateValue value, TypeInfo2 destinationType) {
		if (destinationType == null) {
			throw new ArgumentNullException3("destinationType");
		}
		if (destinationType == ChainedConverter.OBJECT_TYPE) {
			destinationType = getDefaultClrType();
		}
		if (destinationType == ChainedConverter.STRING_TYPE) {
			return formatDate(value.getDateTime());
		}
		// The result of getDateTime is passed on, not the DateValue, so convertToType and
		// convertCore see that object's type rather than DATE_VALUE_TYPE.
		return convertToType(value.getDateTime(), destinationType, null);
	}

	@Override
	public Object convertDecimal(Decimal value, TypeInfo2 destinationType) {
		if (destinationType == null) {
			throw new ArgumentNullException3("destinationType");
		}
		if (destinationType == ChainedConverter.OBJECT_TYPE) {
			destinationType = getDefaultClrType();
		}
		if (destinationType == ChainedConverter.STRING_TYPE) {
			return XmlValues.formatDecimal(value.copy());
		}
		return convertToType(value.copy(), destinationType, null);
	}

	@Override
	public Object convertDouble(Double value, TypeInfo2 destinationType) {
		if (destinationType == null) {
			throw new ArgumentNullException3("destinationType");
		}
		if (destinationType == ChainedConverter.OBJECT_TYPE) {
			destinationType = getDefaultClrType();
		}
		if (destinationType == ChainedConverter.STRING_TYPE) {
			return XmlValues.toString(value.doubleValue());
		}
		return convertToType(value, destinationType, null);
	}

	@Override
	public Object convertInt(Integer value, TypeInfo2 destinationType) {
		if (destinationType == null) {
			throw new ArgumentNullException3("destinationType");
		}
		if (destinationType == ChainedConverter.OBJECT_TYPE) {
			destinationType = getDefaultClrType();
		}
		if (destinationType == ChainedConverter.STRING_TYPE) {
			return XmlValues.toString(value.intValue());
		}
		return convertToType(value, destinationType, null);
	}

	@Override
	public Object convertLong(Long value, TypeInfo2 destinationType) {
		if (destinationType == null) {
			throw new ArgumentNullException3("destinationType");
		}
		if (destinationType == ChainedConverter.OBJECT_TYPE) {
			destinationType = getDefaultClrType();
		}
		if (destinationType == ChainedConverter.STRING_TYPE) {
			return XmlValues.toString(value.longValue());
		}
		return convertToType(value, destinationType, null);
	}

	/**
	 * Parses a string into the requested type by testing the destination tag in turn; targets no
	 * test matches go to convertToType.
	 */
	@Override
	public Object convertString(String value, TypeInfo2 destinationType, NamespaceScope scope) {
		if (value == null) {
			throw new ArgumentNullException3("value");
		}
		if (destinationType == null) {
			throw new ArgumentNullException3("destinationType");
		}
		if (destinationType == ChainedConverter.OBJECT_TYPE) {
			destinationType = getDefaultClrType();
		}
		if (destinationType == ChainedConverter.BOOLEAN_TYPE) {
			return XmlValues.toBoolean(value);
		}
		// Byte, short, signed byte and unsigned short are parsed as int first and then narrowed by
		// the inherited toByte, toShort, toSignedByte and toUnsignedShort helpers.
		if (destinationType == ChainedConverter.BYTE_TYPE) {
			return toByte(XmlValues.toInt(value));
		}
		if (destinationType == ChainedConverter.BYTE_ARRAY_TYPE) {
			return parseBytes(value);
		}
		if (destinationType == ChainedConverter.DATE_VALUE_TYPE) {
			return parseDate(value);
		}
		if (destinationType == ChainedConverter.TIME_VALUE_TYPE) {
			return parseTime(value);
		}
		if (destinationType == ChainedConverter.DECIMAL_TYPE) {
			return XmlValues.toDecimal(value);
		}
		if (destinationType == ChainedConverter.DOUBLE_TYPE) {
			return XmlValues.toDouble(value);
		}
		if (destinationType == ChainedConverter.SHORT_TYPE) {
			return toShort(XmlValues.toInt(value));
		}
		if (destinationType == ChainedConverter.INT_TYPE) {
			return XmlValues.toInt(value);
		}
		if (destinationType == ChainedConverter.LONG_TYPE) {
			return XmlValues.toLong(value);
		}
		if (destinationType == ChainedConverter.SIGNED_BYTE_TYPE) {
			return toSignedByte(XmlValues.toInt(value));
		}
		if (destinationType == ChainedConverter.FLOAT_TYPE) {
			return XmlValues.toFloat(value);
		}
		if (destinationType == ChainedConverter.ENUM_VALUE_TYPE) {
			return parseEnum(value);
		}
		if (destinationType == ChainedConverter.UNSIGNED_SHORT_TYPE) {
			return toUnsignedShort(XmlValues.toInt(value));
		}
		// Unsigned int is parsed as a long because its range, up to 4294967295, does not fit in an
		// int.
		if (destinationType == ChainedConverter.UNSIGNED_INT_TYPE) {
			return toUnsignedInt(XmlValues.toLong(value));
		}
		// Unsigned long is parsed as a decimal because its range, up to 18446744073709551615, is
		// more than a long holds (at most 9223372036854775807).
		if (destinationType == ChainedConverter.UNSIGNED_LONG_TYPE) {
			return toUnsignedLong(XmlValues.toDecimal(value).copy());
		}
		if (destinationType == ChainedConverter.LIST_VALUE_TYPE) {
			return XmlValues.toListValue(value);
		}
		// The ConvertedValue tag and its base tag both give a new ConvertedValue that pairs the
		// schema type with the unparsed text.
		if (destinationType == ChainedConverter.CONVERTED_VALUE_TYPE) {
			return new ConvertedValue(getSchemaType(), value);
		}
		if (destinationType == ChainedConverter.QUALIFIED_NAME_TYPE) {
			return parseQualifiedName(value, scope);
		}
		if (destinationType == ChainedConverter.CONVERTED_VALUE_BASE_TYPE) {
			return new ConvertedValue(getSchemaType(), value);
		}
		// A string target gives back the same instance, without parsing.
		if (destinationType == ChainedConverter.STRING_TYPE) {
			return value;
		}
		return convertToType(value, destinationType, scope);
	}

	/**
	 * General entry point that looks at both the source and the destination tag; the string-source
	 * cases match convertString, and the rest are settled in a fixed order.
	 */
	@Override
	public Object convert(Object value, TypeInfo2 destinationType, NamespaceScope scope) {
		if (value == null) {
			throw new ArgumentNullException3("value");
		}
		if (destinationType == null) {
			throw new ArgumentNullException3("destinationType");
		}
		// The source tag is read before OBJECT_TYPE is replaced, so only the destination changes,
		// for example to the default type.
		TypeInfo2 sourceType = ObjectUtils.getTypeOf(value);
		if (destinationType == ChainedConverter.OBJECT_TYPE) {
			destinationType = getDefaultClrType();
		}
		// Each fast path needs both a matching destination and a string source; a non-string
		// source skips all of them and falls through to the later checks.
		if (destinationType == ChainedConverter.BOOLEAN_TYPE && sourceType == ChainedConverter.STRING_TYPE) {
			return XmlValues.toBoolean((String) value);
		}
		if (destinationType == ChainedConverter.BYTE_TYPE && sourceType == ChainedConverter.STRING_TYPE) {
			return toByte(XmlValues.toInt((String) value));
		}
		if (destinationType == ChainedConverter.BYTE_ARRAY_TYPE && sourceType == ChainedConverter.STRING_TYPE) {
			return parseBytes((String) value);
		}
		if (destinationType == ChainedConverter.DATE_VALUE_TYPE && sourceType == ChainedConverter.STRING_TYPE) {
			return parseDate((String) value);
		}
		if (destinationType == ChainedConverter.TIME_VALUE_TYPE && sourceType == ChainedConverter.STRING_TYPE) {
			return parseTime((String) value);
		}
		if (destinationType == ChainedConverter.DECIMAL_TYPE && sourceType == ChainedConverter.STRING_TYPE) {
			return XmlValues.toDecimal((String) value);
		}
		if (destinationType == ChainedConverter.DOUBLE_TYPE && sourceType == ChainedConverter.STRING_TYPE) {
			return XmlValues.toDouble((String) value);
		}
		if (destinationType == ChainedConverter.SHORT_TYPE && sourceType == ChainedConverter.STRING_TYPE) {
			return toShort(XmlValues.toInt((String) value));
		}
		if (destinationType == ChainedConverter.INT_TYPE && sourceType == ChainedConverter.STRING_TYPE) {
			return XmlValues.toInt((String) value);
		}
		if (destinationType == ChainedConverter.LONG_TYPE && sourceType == ChainedConverter.STRING_TYPE) {
			return XmlValues.toLong((String) value);
		}
		if (destinationType == ChainedConverter.SIGNED_BYTE_TYPE && sourceType == ChainedConverter.STRING_TYPE) {
			return toSignedByte(XmlValues.toInt((String) value));
		}
		if (destinationType == ChainedConverter.FLOAT_TYPE && sourceType == ChainedConverter.STRING_TYPE) {
			return XmlValues.toFloat((String) value);
		}
		if (destinationType == ChainedConverter.ENUM_VALUE_TYPE && sourceType == ChainedConverter.STRING_TYPE) {
			return parseEnum((String) value);
		}
		if (destinationType == ChainedConverter.UNSIGNED_SHORT_TYPE && sourceType == ChainedConverter.STRING_TYPE) {
			return toUnsignedShort(XmlValues.toInt((String) value));
		}
		if (destinationType == ChainedConverter.UNSIGNED_INT_TYPE && sourceType == ChainedConverter.STRING_TYPE) {
			return toUnsignedInt(XmlValues.toLong((String) value));
		}
		if (destinationType == ChainedConverter.UNSIGNED_LONG_TYPE && sourceType == ChainedConverter.STRING_TYPE) {
			return toUnsignedLong(XmlValues.toDecimal((String) value).copy());
		}
		if (destinationType == ChainedConverter.LIST_VALUE_TYPE && sourceType == ChainedConverter.STRING_TYPE) {
			return XmlValues.toListValue((String) value);
		}
		// For a ConvertedValue target, a string is wrapped in a new ConvertedValue and an existing
		// ConvertedValue is returned as the same instance; other sources fall through.
		if (destinationType == ChainedConverter.CONVERTED_VALUE_TYPE) {
			if (sourceType == ChainedConverter.STRING_TYPE) {
				return new ConvertedValue(getSchemaType(), (String) value);
			}
			if (sourceType == ChainedConverter.CONVERTED_VALUE_TYPE) {
				return (ConvertedValue) value;
			}
		}
		if (destinationType == ChainedConverter.QUALIFIED_NAME_TYPE && sourceType == ChainedConverter.STRING_TYPE) {
			return parseQualifiedName((String) value, scope);
		}
		if (destinationType == ChainedConverter.CONVERTED_VALUE_BASE_TYPE) {
			if (sourceType == ChainedConverter.STRING_TYPE) {
				return new ConvertedValue(getSchemaType(), (String) value);
			}
			if (sourceType == ChainedConverter.CONVERTED_VALUE_TYPE) {
				return (ConvertedValue) value;
			}
		}
		// A string target is handled before the ConvertedValue-source check, so a ConvertedValue
		// becoming a string goes through objectToString, which in turn asks it to convert itself.
		if (destinationType == ChainedConverter.STRING_TYPE) {
			return objectToString(value, scope);
		}
		// A non-string, non-ConvertedValue source asked for as a ConvertedValue is first formatted
		// by objectToString and then wrapped with the schema type.
		if (destinationType == ChainedConverter.CONVERTED_VALUE_TYPE) {
			return new ConvertedValue(getSchemaType(), objectToString(value, scope));
		}
		if (destinationType == ChainedConverter.CONVERTED_VALUE_BASE_TYPE) {
			return new ConvertedValue(getSchemaType(), objectToString(value, scope));
		}
		// A ConvertedValue going to any other type converts itself, so it never reaches
		// convertCore here.
		if (sourceType == ChainedConverter.CONVERTED_VALUE_TYPE) {
			return ((ConvertedValue) value).convertTo(destinationType, scope);
		}
		// Everything left, a typed value going to a non-string, non-ConvertedValue type, is
		// decided by convertCore.
		return convertCore(value, destinationType, scope);
	}

	/**
	 * Shared by the typed readers: a ConvertedValue converts itself with the given scope, and
	 * every other value goes to convertCore.
	 */
	private Object convertObject(Object value, TypeInfo2 destinationType, NamespaceScope scope) {
		if (ObjectUtils.getTypeOf(value) == ChainedConverter.CONVERTED_VALUE_TYPE) {
			return ((ConvertedValue) value).convertTo(destinationType, scope);
		}
		return convertCore(value, destinationType, scope);
	}

	/**
	 * Shared by the convertX methods and the convertString fallback: both ConvertedValue targets
	 * wrap the value's string form from objectToString, and other targets go to convertCore.
	 */
	private Object convertToType(Object value, TypeInfo2 destinationType, NamespaceScope scope) {
		if (destinationType == ChainedConverter.CONVERTED_VALUE_TYPE) {
			return new ConvertedValue(getSchemaType(), objectToString(value, scope));
		}
		if (destinationType == ChainedConverter.CONVERTED_VALUE_BASE_TYPE) {
			return new ConvertedValue(getSchemaType(), objectToString(value, scope));
		}
		return convertCore(value, destinationType, scope);
	}

	// Delegates to the inner converter when there is one and the conversion involves a string
	// or this converter is wrapped; otherwise the conversion is rejected.
	@Override
	protected Object convertCore(Object value, TypeInfo2 destinationType, NamespaceScope scope) {
		// && binds tighter than ||, so the test below rejects when there is no inner converter, or
		// when this converter is unwrapped and neither the source nor the destination is
		// STRING_TYPE.
		TypeInfo2 sourceType = ObjectUtils.getTypeOf(value);
		if (this.innerConverter == null || !this.wrapped && sourceType != ChainedConverter.STRING_TYPE && destinationType != ChainedConverter.STRING_TYPE) {
			// The error message is chosen in order: an atomic source type is reported first, then
			// an atomic destination type, and only when neither is atomic does createCastException
			// build the error.
			if (isAtomicType(sourceType)) {
				throw new ArrayTypeMismatchException2(ExceptionMessages.format("Xml type '{0}' cannot convert from Clr type '{1}' unless the destination type is String or XmlAtomicValue.", this.getXmlTypeName(), sourceType.getName()));
			} else if (isAtomicType(destinationType)) {
				throw new ArrayTypeMismatchException2(ExceptionMessages.format("Xml type '{0}' cannot convert to Clr type '{1}' unless the source value is a String or an XmlAtomicValue.", this.getXmlTypeName(), destinationType.getName()));
			} else {
				throw createCastException(sourceType, destinationType);
			}
		} else {
			return super.convertCore(value, destinationType, scope);
		}
	}

	/**
	 * True for the eighteen listed value tags, compared by identity, so subclasses of ListValue or
	 * QualifiedName are not counted here as they are in objectToString; string and both
	 * ConvertedValue tags are not in the list.
	 */
	private boolean isAtomicType(TypeInfo2 type) {
		return type == ChainedConverter.BOOLEAN_TYPE || type == ChainedConverter.BYTE_TYPE || type == ChainedConverter.BYTE_ARRAY_TYPE || type == ChainedConverter.DATE_VALUE_TYPE || type == ChainedConverter.TIME_VALUE_TYPE || type == ChainedConverter.DECIMAL_TYPE || type == ChainedConverter.DOUBLE_TYPE || type == ChainedConverter.SHORT_TYPE || type == ChainedConverter.INT_TYPE || type == ChainedConverter.LONG_TYPE || type == ChainedConverter.SIGNED_BYTE_TYPE || type == ChainedConverter.FLOAT_TYPE || type == ChainedConverter.ENUM_VALUE_TYPE || type == ChainedConverter.UNSIGNED_SHORT_TYPE || type == ChainedConverter.UNSIGNED_INT_TYPE || type == ChainedConverter.UNSIGNED_LONG_TYPE || type == ChainedConverter.LIST_VALUE_TYPE || type == ChainedConverter.QUALIFIED_NAME_TYPE;
	}
}
