package com.belvovio.viewer.internal.c.a.pd.internal.keywords;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.ms.System.ArgumentException;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;

/// Keyword converter for enumeration types.
public abstract class EnumConverter<T extends com.belvovio.viewer.internal.bundled.library.pdf.internal.lang.EnumBase> implements com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.TypeConverter<T>
{
	/// Returns element type of enum TypeConverter implementation.
	/// @return Element type of enum TypeConverter implementation.
	public static Class <? extends com.belvovio.viewer.internal.bundled.library.pdf.internal.lang.EnumBase> getElementType(Class converterClass)
	{
		// Reads T from the converter's direct generic superclass, so converterClass must extend
		// EnumConverter of a concrete enum directly. A further subclass or a raw class fails this
		// cast.
		ParameterizedType type = (ParameterizedType) converterClass.getGenericSuperclass();
		return (Class <? extends com.belvovio.viewer.internal.bundled.library.pdf.internal.lang.EnumBase>) type.getActualTypeArguments()[0];
	}

	/// Returns text representation of the specified enumeration value.
	/// @param type
	/// The enumeration value.
	/// @return The text representation of the specified enumeration value.
	@Override
	public abstract String format(T type);

	/// Converts the string representation of enumeration type to its enumerator equivalent value.
	/// @param token
	/// The command in text form.
	/// @param value
	/// The resulting enumeration type.
	/// @return a value indicating if parse succeeded.
	@Override
	public abstract boolean tryParse(String token, T[] value);



	/// Returns text representation of the specified enumeration value.
	/// @param type
	/// The enumeration value.
	/// @return The text representation of the specified enumeration value.
	public String formatObject(Object type)
	{
		// Throws ClassCastException when the object is not an EnumBase.
		return format((T)(com.belvovio.viewer.internal.bundled.library.pdf.internal.lang.EnumBase)type);
	}

	/// Gets the key that allows unique mapping of type converter.
	/// @return The key that allows unique mapping of type converter.
	@Override
	public RuntimeType getTypeKey()
	{
		// The key is the converter's own class, not its enum type; ConverterRegistry keys its
		// table by enum type instead.
		return com.belvovio.viewer.internal.bundled.library.pdf.internal.lang.TypeHelper.getType(this.getClass());
	}

	/// Converts the string representation of enumeration type to its enumerator equivalent value.
	/// @param source
	/// The command in text form.
	/// @return The enumeration value.
	@Override
	public T parse(String source)
	{
		// A one-element array is the out parameter of tryParse. It must have the real enum element
		// type, because under erasure a plain Object array would fail the cast to T[].
		T value[] = newArray(this.getClass(), 1);
		if (!tryParse(source, value))
		{
			// Reached only when tryParse returns false; converters that throw on unknown tokens
			// never get here.
			throw new ArgumentException("value");
		}

		return value[0];
	}

	/// @param converterClass Enum converter class
	/// @param length The length of the array.
	/// @return An array of type T.
	public T[] newArray(Class converterClass, int length)
	{
		// The array's runtime component type is the enum class, for example CssKindA for
		// LengthUnitConverter.
		return (T[]) Array.newInstance(getElementType(converterClass), length);
	}
}
