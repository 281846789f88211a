/*
 * Maps enum types to the converters that turn their values to and from text. A static Hashtable
 * keyed by the RuntimeType that TypeHelper.getType gives for each enum class is filled with seven
 * converter instances on first use. getConverter turns the caller's class into the same kind of
 * key and looks it up. Both methods are synchronized on the class, so the table is built once and
 * each lookup returns the same shared converter instance.
 */
package com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers;

import com.belvovio.viewer.internal.c.a.pd.internal.keywords.ScanConverter;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.ms.System.RuntimeType;

import java.util.Hashtable;

/// Converter registry.
public class ConverterRegistry
{
	/// Hash table with type converter objects.
	private static Hashtable<RuntimeType, com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.TypeConverter> converters;

	/// Gets the converter for specified enum type.
	/// @param type The enum type.
	/// @return The converter for specified enum type.
	public static synchronized <T extends com.belvovio.viewer.internal.bundled.library.pdf.internal.lang.EnumBase> com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.TypeConverter<T> getConverter(Class<T> type)
	{
		// The key must come from TypeHelper.getType, the same call that built the table's keys, or
		// the lookup would not match.
		RuntimeType t = com.belvovio.viewer.internal.bundled.library.pdf.internal.lang.TypeHelper.getType(type);
		// An enum type that was never registered is absent from the Hashtable, so get returns null
		// here.
		return (com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.TypeConverter<T>)getConverters().get(t);
	}

	/// Gets the converter registry.
	/// @return Hash table with type converter objects.
	private static synchronized Hashtable<RuntimeType, com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.TypeConverter> getConverters()
	{
		// Runs inside the synchronized method, so two threads cannot both see null and build the
		// table twice.
		if (converters == null)
		{
			converters = new Hashtable<RuntimeType, TypeConverter>();
			// Each entry pairs one enum class with the converter whose generic argument is that
			// class, so the unchecked cast in getConverter gives a matching type.
			converters.put(com.belvovio.viewer.internal.bundled.library.pdf.internal.lang.TypeHelper
					.getType(com.belvovio.viewer.internal.c.a.pd.internal.kinds.CssKindA.class), new com.belvovio.viewer.internal.c.a.pd.internal.keywords.LengthUnitConverter());
			converters.put(com.belvovio.viewer.internal.bundled.library.pdf.internal.lang.TypeHelper
					.getType(com.belvovio.viewer.internal.c.a.pd.internal.enumerations.ItemKind.class), new com.belvovio.viewer.internal.c.a.pd.internal.keywords.MediaTypeConverter());
			converters.put(com.belvovio.viewer.internal.bundled.library.pdf.internal.lang.TypeHelper
					.getType(com.belvovio.viewer.internal.c.a.pd.internal.kinds.CssKindC.class), new com.belvovio.viewer.internal.c.a.pd.internal.keywords.InputTypeKeywords());
			converters.put(com.belvovio.viewer.internal.bundled.library.pdf.internal.lang.TypeHelper
					.getType(com.belvovio.viewer.internal.c.a.pd.internal.enumerations.SizeMode.class), new com.belvovio.viewer.internal.c.a.pd.internal.keywords.OrientationConverter());
			converters.put(com.belvovio.viewer.internal.bundled.library.pdf.internal.lang.TypeHelper
					.getType(com.belvovio.viewer.internal.c.a.pd.internal.enumerations.ToggleState.class), new ScanConverter());
			converters.put(com.belvovio.viewer.internal.bundled.library.pdf.internal.lang.TypeHelper
					.getType(com.belvovio.viewer.internal.pdf.internal.counterstyles.CounterType.class), new com.belvovio.viewer.internal.c.a.pd.internal.keywords.ListStyleConverter());
			converters.put(com.belvovio.viewer.internal.bundled.library.pdf.internal.lang.TypeHelper
					.getType(com.belvovio.viewer.internal.c.a.pd.internal.kinds.CssKindD.class), new com.belvovio.viewer.internal.c.a.pd.internal.keywords.TransformKeywords());
		}

		// After the first call this returns the already filled table without rebuilding it.
		return converters;
	}
}
