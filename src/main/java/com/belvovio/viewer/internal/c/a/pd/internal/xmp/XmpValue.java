/*
 * Holds one XMP value of varying kind: a string, int, double, date, XML node, property, property
 * array, single entry, entry map or array of nested values. Each constructor fills one kind,
 * except the String constructor, which keeps the text and also tries to read it as an int, a
 * double and a date, so several is-methods can answer true at once. toString, toRawString and
 * formatWith test the kinds in the same order (string, int, double, date, property array, entry,
 * map, item array) and use the first that matches. The static of and items/entries helpers wrap
 * construction and access that tolerates null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

import java.util.AbstractMap;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class XmpValue
{
	private String stringValue;
	private int intValue;
	private double doubleValue;
	/**
	 * Created up front so that the cloneTo calls in parse and the date constructors have an
	 * instance to write into.
	 */
	private DateTime dateTime = new DateTime();
	private XmpProperty nodeValue;
	private Map.Entry<String, XmpValue> entry;
	private XmpProperty[] nodeArray;
	private XmpValue[] items;
	private Map<String, XmpValue> map = null;
	private XmlNode2 xmlNode;
	/**
	 * The kind flags are independent, and only the String constructor, through parse, can set more
	 * than one of them.
	 */
	private boolean isInt = false;
	private boolean isDouble = false;
	private boolean isDate = false;
	private boolean isEntry = false;

	public XmpValue(String s)
	{
		stringValue = s;
		parse(s);
	}

	private void parse(String s)
	{
		// One-element arrays act as out-parameters for the tryParse helpers; the field takes back
		// whatever value was written, but only a successful parse sets the matching flag.
		int[] iValue = new int[]{intValue};
		boolean bool = IntParser.tryParse(s, iValue);
		intValue = iValue[0];
		if (bool)
		{
			isInt = true;
		}
		double[] dValue = new double[]{doubleValue};
		// For example, "42" sets isInt and may set isDouble too, yet isString stays true, so
		// toString still returns the original text.
		bool = DoubleHelper.tryParse(s, 511, CultureInfo2.getDefault(), dValue);
		doubleValue = dValue[0];

		if (bool)
		{
			isDouble = true;
		}
		DateTime[] dtValue = new DateTime[]{dateTime};
		bool = DateTime.tryParse(s, CultureInfo2.getDefault(), 0, dtValue);
		dtValue[0].cloneTo(dateTime);
		if (bool)
		{
			isDate = true;
		}
	}

	public XmpValue(int intValue)
	{
		this.intValue = intValue;
		isInt = true;
	}

	public XmpValue(double doubleValue)
	{
		this.doubleValue = doubleValue;
		isDouble = true;
	}

	XmpValue(XmlNode2 node)
	{
		xmlNode = node;
	}

	public XmpValue(Date dateValue)
	{
		this(DateTime.fromJavaDate(dateValue));
	}

	XmpValue(DateTime dateTime)
	{
		dateTime.cloneTo(this.dateTime);
		isDate = true;
	}

	public XmpValue(XmpValue[] nodes)
	{
		// Keeps the given array itself rather than a copy, so later writes to that array show
		// through getItems.
		items = nodes;
	}

	XmpValue(XmpProperty nodeValue)
	{
		this.nodeValue = nodeValue;
	}

	XmpValue(XmpProperty[] nodeArray)
	{
		this.nodeArray = nodeArray;
	}

	XmpValue(Map.Entry<String, XmpValue> entry)
	{
		this.entry = entry;
		// A single entry sets isEntry, while the entry-array constructor fills map instead and
		// leaves isEntry false.
		isEntry = true;
	}

	XmpValue(Map.Entry<String, XmpValue>[] entries)
	{
		setEntries(entries);
	}

	private void setEntries(Map.Entry[] entries)
	{
		// The entries go into a new HashMap, so a duplicate key keeps the value of its last
		// occurrence, and iteration order need not follow the input order.
		this.map = new HashMap<String, XmpValue>();
		for (Map.Entry valueObject : entries)
		{
			((Map) this.map).put(valueObject.getKey(), valueObject.getValue());
		}
	}

	public XmpValue(Object oValue)
	{
		// Dispatches on the runtime type in the order shown; unlike the String constructor, a
		// string passed here is stored without parsing, so new XmpValue((Object) "42") has isInt
		// false. A type not listed throws ArgumentException3.
		if (TypeHelper.isInstance((Object) oValue, String.class))
		{
			stringValue = TypeHelper.as((Object) oValue, String.class);
		}
		else if (TypeHelper.isInstance((Object) oValue, Integer.class))
		{
			intValue = TypeHelper.unbox((Object) oValue, int.class);
			isInt = true;
		}
		else if (TypeHelper.isInstance((Object) oValue, Double.class))
		{
			doubleValue = TypeHelper.unbox((Object) oValue, double.class);
			isDouble = true;
		}
		else if (TypeHelper.isInstance((Object) oValue, DateTime.class))
		{
			TypeHelper.unbox((Object) oValue, DateTime.class).cloneTo(dateTime);
			isDate = true;
		}
		else if (TypeHelper.isInstance((Object) oValue, XmpProperty.class))
		{
			nodeValue = (XmpProperty) oValue;
		}
		else if (TypeHelper.isInstance((Object) oValue, XmpProperty[].class))
		{
			nodeArray = (XmpProperty[]) TypeHelper.castArray((Object) oValue, XmpProperty[].class);
		}
		else if (TypeHelper.isInstance((Object) oValue, Map.Entry.class))
		{
			entry = TypeHelper.unbox((Object) oValue, Map.Entry.class);
			isEntry = true;
		}
		else if (TypeHelper.isInstance((Object) oValue, Map.Entry[].class))
		{
			setEntries((Map.Entry[]) TypeHelper.castArray((Object) oValue, Map.Entry[].class));
		}
		else if (TypeHelper.isInstance((Object) oValue, int[].class))
		{
			// Primitive int arrays need their own branch because int[] is not an Object[]; each
			// element becomes an int value.
			setIntArray((int[]) (int[]) oValue);
		}
		else if (TypeHelper.isInstance((Object) oValue, Integer[].class))
		{
			setObjectArray(TypeHelper.as((Object) oValue, Integer[].class));
		}
		else if (TypeHelper.isInstance((Object) oValue, String[].class))
		{
			setObjectArray(TypeHelper.as((Object) oValue, String[].class));
		}
		else if (TypeHelper.isInstance((Object) oValue, Object[].class))
		{
			setObjectArray(TypeHelper.as((Object) oValue, Object[].class));
		}
		else if (TypeHelper.isInstance((Object) oValue, ArrayUtil.class))
		{
			ArrayUtil array = TypeHelper.as((Object) oValue, ArrayUtil.class);
			items = new XmpValue[array.getLength()];
			for (int i = 0; i < array.getLength(); i++)
			{
				items[i] = new XmpValue(array.getValue(i));
			}
		}
		else
		{
			throw new ArgumentException3("Invalid XMP value type");
		}
	}

	private void setIntArray(int[] array)
	{
		items = new XmpValue[array.length];
		for (int i = 0; i < array.length; i++)
		{
			items[i] = new XmpValue((Object) array[i]);
		}
	}

	private <T> void setObjectArray(T[] array)
	{
		items = new XmpValue[array.length];
		for (int i = 0; i < array.length; i++)
		{
			// Each element is boxed and converted through the Object constructor, so an element of
			// an unlisted type throws.
			items[i] = new XmpValue(TypeHelper.box(array[i]));
		}
	}

	public boolean isString()
	{
		// String, node, map, property-array and item-array tests depend on whether a field is
		// null, while int, double, date and entry rely on the flags.
		return stringValue != null;
	}

	public boolean isInt()
	{
		return isInt;
	}

	public boolean isDouble()
	{
		return isDouble;
	}

	public boolean isDate()
	{
		return isDate;
	}

	public boolean isNode()
	{
		return nodeValue != null;
	}

	public boolean isEntry()
	{
		return isEntry;
	}

	public final boolean hasXmlNode()
	{
		return xmlNode != null;
	}

	public boolean isMap()
	{
		return map != null;
	}

	public boolean isNodeArray()
	{
		return nodeArray != null;
	}

	public boolean isItemArray()
	{
		return items != null;
	}

	public String getString()
	{
		return stringValue;
	}

	public int getInt()
	{
		return intValue;
	}

	public double getDouble()
	{
		return doubleValue;
	}

	public Date getDate()
	{
		return DateTime.toJavaDate(getDateTime());
	}

	DateTime getDateTime()
	{
		return dateTime;
	}

	public XmpValue[] getItems()
	{
		return items;
	}

	final XmlNode2 getXmlNode()
	{
		return xmlNode;
	}

	public XmpProperty[] getNodeArray()
	{
		return nodeArray;
	}

	public XmpProperty getNode()
	{
		return nodeValue;
	}

	public HashMap<String, XmpValue> getEntryMap()
	{
		HashMap<String, XmpValue> result = new HashMap<String, XmpValue>();
		// Builds a new single-entry map from the stored entry on each call.
		result.put(entry.getKey(), entry.getValue());
		return result;
	}

	Map.Entry<String, XmpValue> getEntry()
	{
		return entry;
	}

	public HashMap<String, XmpValue> getMap()
	{
		// Returns a copy, so changes to the result do not reach this value; getRawMap gives the
		// backing map itself.
		if (map == null)
			return null;
		else
		{
			HashMap<String, XmpValue> result = new HashMap<String, XmpValue>();
			for (Map.Entry<String, XmpValue> e : map.entrySet())
			{
				result.put(e.getKey(), e.getValue());
			}
			return result;
		}
	}

	Map.Entry<String, XmpValue>[] getEntries()
	{
		if (map == null)
		{
			return null;
		}

		int i = 0;
		// Each call builds new SimpleEntry objects, ordered by HashMap iteration.
		Map.Entry[] result = new Map.Entry[map.size()];

		for (Map.Entry<String, XmpValue> e : map.entrySet())
		{
			result[i++] = new AbstractMap.SimpleEntry(e.getKey(), e.getValue());
		}

		return result;
	}

	public final Map<String, XmpValue> getRawMap()
	{
		return map;
	}

	/**
	 * Unlike toString, lists every entry or item: items 1 and 2 give "[1, 2]", and an entry from
	 * dc:title to X gives "[dc:title => X]".
	 */
	final String toRawString()
	{
		if (isString())
		{
			return stringValue;
		}
		if (isInt())
		{
			return IntParser.toString(intValue);
		}
		if (isDouble())
		{
			return DoubleHelper.toString(doubleValue);
		}
		if (isDate())
		{
			return dateTime.toString();
		}
		if (isNodeArray())
		{
			return ArrayUtil.wrap((Object) getNodeArray()).toString();
		}
		if (isEntry())
		{
			return joinEntries(new Map.Entry[]{getEntry()});
		}
		if (isMap())
		{
			return joinEntries(getEntries());
		}
		if (isItemArray())
		{
			return joinItems(getItems());
		}

		// Property values, XML-node values and values with no kind set fall through to
		// Object.toString.
		return super.toString();
	}

	@Override
	public String toString()
	{
		if (isString())
		{
			return stringValue;
		}
		if (isInt())
		{
			return IntParser.toString(intValue);
		}
		if (isDouble())
		{
			return DoubleHelper.toString(doubleValue);
		}
		if (isDate())
		{
			return dateTime.toString();
		}
		if (isNodeArray())
		{
			return ArrayUtil.wrap((Object) getNodeArray()).toString();
		}
		// Entries, maps and item arrays show a single value: the entry's value, the first map
		// entry in HashMap iteration order, or the first item, and an empty string when the map or
		// array is empty.
		if (isEntry())
		{
			return getEntry().getValue().toString();
		}
		if (isMap())
		{
			if (getMap().size() > 0)
			{
				return getEntries()[0].getValue().toString();
			}
			else
			{
				return StringHelper.EMPTY;
			}
		}
		if (isItemArray())
		{
			if (getItems().length > 0)
			{
				return getItems()[0].toString();
			}
			else
			{
				return StringHelper.EMPTY;
			}
		}
		return super.toString();
	}

	private String joinItems(XmpValue[] items)
	{
		String result = "[";

		for (int i = 0; i < items.length; i++)
		{
			if (i > 0)
			{
				result = StringHelper.concat(result, ", ");
			}
			result = StringHelper.concat(result, items[i].toRawString());
		}

		result = StringHelper.concat(result, "]");
		return result;
	}

	private String joinEntries(Map.Entry<String, XmpValue>[] entries)
	{
		String result = "[";
		for (int i = 0; i < entries.length; i++)
		{
			if (i > 0)
			{
				result = StringHelper.concat(result, ", ");
			}
			result = StringHelper.concat(result, entryToString(entries[i]));
		}

		result = StringHelper.concat(result, "]");
		return result;
	}

	private String entryToString(Map.Entry<String, XmpValue> entry)
	{
		return StringHelper.concat(new String[]{entry.getKey(), " => "}) + entry.getValue().toRawString();
	}

	public String formatWith(FormatProvider provider)
	{
		// Uses the same kind order as toString, but scalar values go through ValueConverter with
		// the given provider, and entries, maps and item arrays recurse into the element chosen as
		// in toString.
		if (isString())
		{
			return ValueConverter.convertToString(stringValue, provider);
		}
		if (isInt())
		{
			return ValueConverter.toString((Object) intValue, provider);
		}
		if (isDouble())
		{
			return ValueConverter.toString((Object) doubleValue, provider);
		}
		if (isDate())
		{
			return ValueConverter.toString((Object) dateTime.cloneValue(), provider);
		}
		if (isNodeArray())
		{
			return ArrayUtil.wrap((Object) getNodeArray()).toString();
		}
		if (isEntry())
		{
			return getEntry().getValue().formatWith(provider);
		}
		if (isMap())
		{
			return getMap().size() > 0 ? getEntries()[0].getValue().formatWith(provider)
					: StringHelper.EMPTY;
		}
		if (isItemArray())
		{
			return getItems().length > 0 ? getItems()[0].formatWith(provider) : StringHelper.EMPTY;
		}
		return super.toString();
	}

	public static XmpValue of(String stringValue)
	{
		return new XmpValue(stringValue);
	}

	public static XmpValue of(int intValue)
	{
		return new XmpValue(intValue);
	}

	static XmpValue of(double doubleValue)
	{
		return new XmpValue(doubleValue);
	}

	static XmpValue of(DateTime dateTimeValue)
	{
		return new XmpValue(dateTimeValue.cloneValue());
	}

	static XmpValue of(Date dateValue)
	{
		return new XmpValue(dateValue);
	}

	static XmpValue of(Object[] array)
	{
		return new XmpValue(ArrayUtil.wrap((Object) array));
	}

	static XmpValue[] itemsOf(XmpValue value)
	{
		// itemsOf and itemsOrNull behave the same way: a null value gives null, and otherwise the
		// item array, which is null for a value that is not an item array.
		return value == null ? null : value.getItems();
	}

	public static XmpValue[] itemsOrNull(XmpValue value)
	{
		return value == null ? null : value.getItems();
	}

	public static String stringOf(XmpValue value)
	{
		return value == null ? null : value.getString();
	}

	public static Map.Entry<String, XmpValue> entryOf(XmpValue value)
	{
		if (value == null)
		{
			// Unlike the other static helpers, a null value throws here instead of returning null.
			throw new ArgumentException3("value");
		}

		return value.getEntry();
	}

	public static Map.Entry<String, XmpValue>[] entriesOf(XmpValue value)
	{
		return value == null ? null : value.getEntries();
	}
}
