/*
 * Turns in-memory values into PDF-syntax bytes and provides related byte and list helpers. The
 * static serializers table maps each supported runtime type to a serializer, and serializeObject
 * dispatches through it. Dictionaries and arrays call serializeObject again for each member,
 * passing an indent level down. toPdfBytes starts that walk at level 0 and then strips the tab
 * indentation. The table is filled once in the static initializer and is the only shared state.
 * The other methods detect BOMs, escape and unescape literal bytes, and copy or convert item lists
 * to doubles.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textencoding.TextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.Transform2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.delegates.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.delegates.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;

import java.util.Iterator;

public final class PdfSerializer
{
	/**
	 * Byte values of '(', ')' and '\', which PDF literal strings must escape; the escaping and
	 * wrapping methods compare against them.
	 */
	private static final byte openParen = '(';
	private static final byte closeParen = ')';
	private static final byte backslash = '\\';

	/**
	 * Format pattern for every float and double; the digits after the point require at least one
	 * fractional digit, while the '#' positions are optional.
	 */
	private final static String numberFormat = "0.0###################";

	/**
	 * Dispatch table keyed by the value's runtime type as given by ObjectUtils.getType; a type
	 * missing here makes serializeObject throw.
	 */
	private static final Dictionary2<TypeDescriptor, ObjectSerializer<Object>> serializers = new Dictionary2
	<TypeDescriptor, ObjectSerializer<Object>
	>();

	/**
	 * Primitive and boxed forms of each numeric or boolean type share one serializer instance, so
	 * either key reaches the same method.
	 */
	static
	{
		ObjectSerializer<Object> boolSerializer = new ObjectSerializer<Object>()
		{
			@Override
			public byte[] serialize(Object arg, int tabs)
			{
				return serializeBoolean(arg, tabs);
			}
		};
		serializers.addItem(TypeHelper.typeOf(boolean.class), boolSerializer);
		serializers.addItem(TypeHelper.typeOf(Boolean.class), boolSerializer);

		ObjectSerializer<Object> intSerializer = new ObjectSerializer<Object>()
		{
			@Override
			public byte[] serialize(Object arg, int tabs)
			{
				return serializeInt(arg, tabs);
			}
		};
		serializers.addItem(TypeHelper.typeOf(int.class), intSerializer);
		serializers.addItem(TypeHelper.typeOf(Integer.class), intSerializer);

		ObjectSerializer<Object> floatSerializer = new ObjectSerializer<Object>()
		{
			@Override
			public byte[] serialize(Object arg, int tabs)
			{
				return serializeFloat(arg, tabs);
			}
		};
		serializers.addItem(TypeHelper.typeOf(float.class), floatSerializer);
		serializers.addItem(TypeHelper.typeOf(Float.class), floatSerializer);

		ObjectSerializer<Object> doubleSerializer = new ObjectSerializer<Object>()
		{
			@Override
			public byte[] serialize(Object arg, int tabs)
			{
				return serializeDouble(arg, tabs);
			}
		};
		serializers.addItem(TypeHelper.typeOf(double.class), doubleSerializer);
		serializers.addItem(TypeHelper.typeOf(Double.class), doubleSerializer);

		serializers.addItem(TypeHelper.typeOf(String.class), new ObjectSerializer<Object>()
		{
			@Override
			public byte[] serialize(Object arg, int tabs)
			{
				return serializeString(arg, tabs);
			}
		});

		serializers.addItem(TypeHelper.typeOf(byte[].class), new
				ObjectSerializer<Object>()
		{
			@Override
			public byte[] serialize(Object arg, int tabs)
			{
				return serializeEscapedBytes(arg, tabs);
			}
		});

		serializers.addItem(TypeHelper.typeOf(Dictionary2.class), new
				ObjectSerializer<Object>()
		{
			@Override
			public byte[] serialize(Object arg, int tabs)
			{
				return serializeDictionary(arg, tabs);
			}
		});

		serializers.addItem(TypeHelper.typeOf(ItemList.class), new
				ObjectSerializer<Object>()
		{
			@Override
			public byte[] serialize(Object arg, int tabs)
			{
				return serializeArray(arg, tabs);
			}
		});

		serializers.addItem(TypeHelper.typeOf(PdfName.class), new ObjectSerializer<Object>()
		{
			@Override
			public byte[] serialize(Object arg, int tabs)
			{
				return serializeName(arg, tabs);
			}
		});
	}

	private PdfSerializer()
	{
	}

	/**
	 * Picks the decoder from the leading BOM via detectEncoding; data without a recognized BOM is
	 * read as US-ASCII.
	 */
	public static String decodeText(byte[] data)
	{
		TextEncodingFactory encoding = detectEncoding(data);
		if (encoding.equals(TextEncoder.getEncoding("utf-16BE")) || encoding.equals(TextEncoder.getEncoding("utf-16")))
		{
			// skip the two-byte byte order mark
			byte[] temp = new byte[data.length - 2];
			// The two UTF-16 branches correspond to the two-byte BOMs detectEncoding tests for, so
			// dropping exactly two bytes removes the mark before decoding.
			System.arraycopy(data, 2, temp, 0, temp.length);
			return encoding.getString(temp, 0, temp.length);
		}

		return encoding.getString(data, 0, data.length);
	}

	public static byte[] serializeBoolean(Object value, int indentLevel)
	{
		// PDF booleans are the lowercase keywords true and false, so the text is lowercased before
		// being emitted as ASCII bytes.
		return encodeUnicodeString(StringUtils.toLower(Base64Codec.booleanToString(TypeHelper.unboxTo(value, boolean.class))));
	}

	public static byte[] serializeName(Object value, int indentLevel)
	{
		// The name is prefixed with '/' and emitted in US-ASCII, e.g. PdfName "Page" gives /Page.
		String result = StringUtils.concat(new String[] { "/", ((PdfName)value).getName() });
		return TextEncoder.getEncoding("us-ascii").getBytes(result);
	}

	public static byte[] serializeInt(Object value, int indentLevel)
	{
		return encodeUnicodeString(Base64Codec.intToString(TypeHelper.unboxTo(value, int.class)));
	}

	public static byte[] serializeFloat(Object value, int indentLevel)
	{
		// The cast unboxes a Float, which is then widened to double so floats share the double
		// formatting path.
		return encodeUnicodeString(formatDouble((float)value));
	}

	public static byte[] serializeDouble(Object value, int indentLevel)
	{
		return encodeUnicodeString(formatDouble(TypeHelper.unboxTo(value, double.class)));
	}

	/**
	 * Uses the value's exact runtime type as the key; every container serializer recurses back
	 * through here for its members.
	 */
	public static byte[] serializeObject(Object value, int indentLevel)
	{
		if (serializers.containsKey(ObjectUtils.getType(value)))
		{
			return
			serializers
			.get_Item(ObjectUtils.getType(value)).serialize(value, indentLevel);
		}
		else
		{
			throw new ColorSectionException
			("Can not convert type " + ObjectUtils.getType(value));
		}
	}

	public static byte[] toPdfBytes(Object value)
	{
		// At level 0 a dictionary's header has no tabs and its entries get one tab each.
		byte[] data = serializeObject(value, 0);
		String pdfString = TextEncoder.getEncoding("Windows-1251")
		.getString(data, 0, data.length);
		// Example: a dictionary {Type: /Page} serializes to "<<\n\t/Type /Page\n>>", and
		// collapsing "\n\t" gives "<< /Type /Page\n>>".
		pdfString = collapseTabs(pdfString);

		// The Windows-1251 decode and re-encode exist only so collapseTabs can work on a String.
		return TextEncoder.getEncoding("Windows-1251").getBytes(pdfString);
	}

	public static byte[] serializeDictionary(Object dictionaryObject, int
	indentLevel)
	{
		Dictionary2<String, Object> dict = (Dictionary2<String,
		Object>)dictionaryObject;
		ByteSink SW = new ByteSink();

		// The header carries the caller's indentation, while each key is indented one level
		// deeper.
		byte[] dictionaryHeader = encodeUnicodeString(indent("<<\n", indentLevel));
		byte[] lineBreak = encodeUnicodeString(formatLine("\n"));

		SW.write(dictionaryHeader);
		Iterator iterator = dict.iterator();
		try
		{
			while (iterator.hasNext())
			{
				AliasEntry<String, Object> keyValuePair = (AliasEntry<String, Object>)iterator.next();
				// A nested dictionary value goes on its own line after the key; any other value
				// follows the key after one space.
				String separator = getItemSeparator(keyValuePair.getValue());

				SW.write(encodeUnicodeString
				(
				indent(StringUtils.concat(new String[] { "/", (String)keyValuePair.getKey() }), indentLevel + 1)));
				SW.write(encodeUnicodeString(separator));
				// Values are serialized one level deeper, so a nested dictionary's "<<" and ">>"
				// line up under its key.
				SW.write(serializeObject(keyValuePair.getValue(), indentLevel + 1));
				SW.write(lineBreak);
			}
		}
		finally
		{
			// Runs in finally so the iterator is released even when a value has an unsupported
			// type and serializeObject throws.
			if (TypeHelper.canCastTo(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		SW.write(encodeUnicodeString(indent(">>", indentLevel)));
		return SW.toArray();
	}

	/**
	 * FE FF selects "utf-16BE" and FF FE selects "utf-16"; any other start, or an array shorter
	 * than two bytes, falls back to US-ASCII.
	 */
	public static TextEncodingFactory detectEncoding(byte[] sourceBytes)
	{
		if (sourceBytes.length >= 2)
		{
			if ((((sourceBytes[0] & 255)) == 0xfe) && (((sourceBytes[1] & 255)) ==
			0xff))
			{
				return TextEncoder.getEncoding("utf-16BE");
			}

			if (((sourceBytes[0] & 255) == 0xff) && ((sourceBytes[1] & 255) == 0xfe))
			{
				return TextEncoder.getEncoding("utf-16");
			}
		}

		return TextEncoder.getEncoding("us-ascii");
	}

	public static byte[] serializeArray(Object arrayObject, int indentLevel)
	{
		ItemList<Object> values = (ItemList<Object>)arrayObject;
		ByteSink buffer = new ByteSink();

		byte[] bytes = encodeUnicodeString("[");
		// One separator, chosen from the first element, is written after "[" and after every
		// element. For example, [1 2] becomes "[ 1 2 ]" and an empty list becomes "[ ]".
		byte[] separatorUnicode = encodeUnicodeString(getListSeparator((ItemList<Object>)arrayObject));
		buffer.write(bytes);
		buffer.write(separatorUnicode);
		Iterator iterator = values.iterator();
		try
		{
			while (iterator.hasNext())
			{
				// Unlike dictionary values, array elements keep the array's own indent level.
				buffer.write(serializeObject(iterator.next(), indentLevel));
				buffer.write(separatorUnicode);
			}
		}
		finally
		{
			if (TypeHelper.canCastTo(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		// multi-line arrays get an indented closing bracket
		if (((separatorUnicode[0] & 255) == (byte)'\n'))
		{
			buffer.write(encodeUnicodeString(indent("]", indentLevel)));
		}
		else
		{
			buffer.write(encodeUnicodeString("]"));
		}

		return buffer.toArray();
	}

	public static byte[] serializeEscapedBytes(Object value, int indentLevel)
	{
		byte[] data = TypeHelper.castTo(value, byte[].class);

		ByteSink buffer = new ByteSink(data);
		// escape parentheses that are not already preceded by a backslash
		for (int i = buffer.getLength() - 1; i >= 0; i--)
		{
			byte current = buffer.getByte(i);
			if (current == openParen || current == closeParen)
			{
				if (i == 0 || buffer.getByte(i - 1) != backslash)
				{
					buffer.insert(i, backslash);
				}
			}
		}

		buffer.insert(0, openParen);
		buffer.insert(buffer.getLength(), closeParen);

		return buffer.toArray();
	}

	public static byte[] serializeString(Object value, int indentLevel)
	{
		// The text is encoded as UTF-16BE with whatever preamble that encoding reports, its
		// backslash and parenthesis bytes are escaped, and it is wrapped in parentheses. The
		// preamble lets decodeText pick the same encoding back.
		byte[] stringBytes = escapeLiteralBytes(serializeKey((String)value));
		// Two extra bytes hold the surrounding parentheses.
		byte[] literalBytes = new byte[stringBytes.length + 2];
		System.arraycopy(stringBytes, 0, literalBytes, 1, stringBytes.length);
		literalBytes[0] = openParen;
		literalBytes[literalBytes.length - 1] = closeParen;
		return literalBytes;
	}

	/**
	 * Works byte by byte on the encoded text, so a UTF-16BE '(' (00 28) becomes 00 5C 28.
	 */
	private static byte[] escapeLiteralBytes(byte[] bytes)
	{
		ByteSink buffer = new ByteSink(bytes.length);
		for (byte b : bytes)
		{
			if (b == openParen || b == closeParen || b == backslash)
			{
				buffer.writeByte(backslash);
			}

			buffer.writeByte(b);
		}

		return buffer.toByteArray();
	}

	/**
	 * Writes the key on its own line one level in, followed by the caller's pre-serialized value
	 * and a line break; unlike serializeDictionary it always breaks the line after the key.
	 */
	public static byte[] writeNamedEntry(String key, byte[] valueBytes, int
	indent)
	{
		ByteSink buffer = new ByteSink();
		byte[] lineBreak = encodeUnicodeString(formatLine("\n"));
		buffer.write(encodeUnicodeString
		(	indent(StringUtils.concat(new String[] { "/", key }), indent + 1)));
		buffer.write(lineBreak);
		buffer.write(valueBytes);
		buffer.write(lineBreak);
		return buffer.toArray();
	}

	public static byte[] serializeKey(String key)
	{
		// A null encoding makes encodeString use UTF-16BE plus that encoding's preamble.
		return encodeString(key, null);
	}

	public static byte[] encodeString(String value, TextEncodingFactory
	encoding)
	{
		if (encoding == null)
		{
			encoding = TextEncoder.getEncoding("utf-16BE");
		}

		// The preamble is put in front so decodeText can recognize the encoding again from the
		// leading bytes.
		return prependBom(encoding.getBytes(value), encoding);
	}

	/**
	 * Converts text from UTF-16 to US-ASCII bytes; all structural tokens (brackets, names,
	 * numbers, tabs, newlines) go through here, so they take one byte per character.
	 */
	public static byte[] encodeUnicodeString(String value)
	{
		byte[] bytes = TextEncoder.getEncoding("utf-16").getBytes(value);
		TextEncodingFactory sourceEncoding = TextEncoder.getEncoding("utf-16");
		TextEncodingFactory targetEncoding = TextEncoder.getEncoding
		("us-ascii");
		return TextEncodingFactory.convert(sourceEncoding, targetEncoding,
		bytes);
	}

	/**
	 * The first list is cleared and refilled with every item of the second, and the first list is
	 * returned.
	 */
	public static <T> ItemList<Object>
	copyItems(ItemList<Object>
	sourceList, ItemList<T> targetList)
	{
		sourceList.clear();
		Iterator iterator = targetList.iterator();
		try
		{
			while (iterator.hasNext())
			{
				sourceList.addItem(iterator.next());
			}
		}
		finally
		{
			if (TypeHelper.canCastTo(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		return sourceList;
	}

	public static ItemList<Object>
	fillFromList(ItemList<Object> items, Transform2 sourceList)
	{
		items.clear();
		// The count is read once, then items are copied by index in order.
		for (int i = 0, count = sourceList.getCount(); i < count; i++)
		{
			items.addItem(sourceList.getItem(i));
		}

		return items;
	}

	public static <T> ItemList<T>
	convertItems(ItemList<Object> dictionaryValues)
	{
		ItemList<T> resultList = new ItemList<T>();
		if (dictionaryValues.isEmpty())
		{
			return resultList;
		}
		else
		{
			// Only the first element decides the mode. [1.5, 2] becomes [1.5, 2.0], while [2, 1.5]
			// is copied unchanged because 2 is not a Double.
			boolean isDouble = TypeHelper.isInstanceOf(dictionaryValues.get_Item(0), Double.class);
			Iterator iterator = dictionaryValues.iterator();
			try
			{
				while (iterator.hasNext())
				{
					Object obj = iterator.next();
					if (isDouble)
					{
						resultList.addItem((T)(Double)(toDouble(obj)));
					}
					else
					{
						// The cast to T is unchecked, so a wrong element type surfaces only where
						// the caller uses it.
						resultList.addItem((T)obj);
					}
				}
			}
			finally
			{
				if (TypeHelper.canCastTo(iterator, Disposable.class))
				{
					((Disposable)iterator).dispose();
				}
			}
		}

		return resultList;
	}

	/**
	 * Integers are widened directly; anything else goes through unboxTo as a double.
	 */
	public static double toDouble(Object obj)
	{
		if (TypeHelper.isInstanceOf(obj, Integer.class))
		{
			return ((Integer)obj).intValue();
		}
		else
		{
			return TypeHelper.unboxTo(obj, double.class).doubleValue();
		}
	}

	public static Transform2 toDoubleList(ItemList<Object> itemList)
	{
		Transform2 result = new Transform2();
		Iterator iterator = itemList.iterator();
		try
		{
			while (iterator.hasNext())
			{
				result.add((double)iterator.next());
			}
		}
		finally
		{
			if (TypeHelper.canCastTo(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		return result;
	}

	public static double[] toDoubleArray(ItemList<Object> itemList)
	{
		double[] result = new double[itemList.size()];
		int i = 0;
		for (Object item : itemList)
		{
			result[i++] = toDouble(item);
		}

		return result;
	}

	private static String collapseTabs(String input)
	{
		// reduce runs of tabs to a single tab, then join tab-indented lines with spaces
		while (true)
		{
			// Each pass shrinks tab runs, e.g. "\t\t\t" becomes "\t\t" and then "\t". The loop
			// stops when a pass changes nothing, and the final replace then joins every indented
			// line to the previous one with a space.
			String result = StringUtils.replace(input, "\t\t", "\t");
			if (StringUtils.areEqual(result, input))
			{
				break;
			}

			input = result;
		}

		return StringUtils.replace(input, "\n\t", " ");
	}

	/**
	 * Base for the anonymous serializers in the table. serializeAsync runs serialize through
	 * ActionRunner and stores its bytes with pushResult, and awaitResult must then be called with
	 * the returned handle: it waits in endInvoke and reads the stored bytes back.
	 */
	private abstract static class ObjectSerializer<T1> extends DelegateBase
	{
		public abstract byte[] serialize(T1 arg, int d);

		public final IAsyncResult serializeAsync(final T1 arg, final int
		d, AsyncCallback callback, Object state)
		{
			return ActionRunner.beginInvoke(new ActionBase<IAsyncResult>(this, callback,
			state)
			{
				@Override
				public void invoke()
				{
					ObjectSerializer.this.pushResult(ObjectSerializer.this.serialize(arg, d));
				}
			}
			);
		}

		public final byte[] awaitResult(IAsyncResult result)
		{
			ActionRunner.endInvoke(this, result);
			return (byte[])peekResult();
		}
	}

	private static String formatDouble(double value)
	{
		// The invariant culture is used and any ',' is still turned into '.', so the output never
		// carries a comma decimal separator.
		return StringUtils.replaceChar(DoubleChecks.format
		(value, numberFormat, CultureInfo3.getInvariantCulture()), ',', '.');
	}

	private static String getListSeparator(ItemList<Object> dictionaryEntries)
	{
		// An empty list has no first element to inspect, so a single space is used, giving "[ ]".
		if (dictionaryEntries.isEmpty())
		{
			return " ";
		}

		return getItemSeparator(dictionaryEntries.get_Item(0));
	}

	private static String getItemSeparator(Object value)
	{
		String separator;
		// This compares exact classes, so only a Dictionary2 itself, not a subclass, gets the
		// newline separator.
		if (value.getClass() == Dictionary2.class)
		{
			separator = "\n";
		}
		else
		{
			separator = " ";
		}
		return separator;
	}

	private static byte[] prependBom(byte[] bytes, TextEncodingFactory encoding)
	{
		// An empty preamble leaves the result as a plain copy of the encoded bytes.
		byte[] encodingPreamble = encoding.getPreamble();
		byte[] resultingData = new byte[bytes.length + encodingPreamble.length];
		System.arraycopy(encodingPreamble, 0, resultingData, 0, encodingPreamble.length);
		System.arraycopy(bytes, 0, resultingData, encodingPreamble.length, bytes.length);
		return resultingData;
	}

	private static String formatLine(String format)
	{
		return indent(format, 0);
	}

	private static String indent(String value, int indentLevel)
	{
		TextBuilder sb = new TextBuilder();
		// One tab per level, so indent("/Type", 2) gives "\t\t/Type"; level 0 or below adds
		// nothing.
		for (int i = 0; i < indentLevel; i++)
		{
			sb.append("\t");
		}

		sb.append(value);

		return sb.toString();
	}

	public static byte[] unescapeBytes(byte[] sourceBytes)
	{
		ByteSink result = new ByteSink();
		// A backslash before another backslash or '(' is dropped and the following byte is kept.
		// "\(A" gives "(A"; "A\\" hits the break at the end and gives "A\".
		for (int i = 0; i < sourceBytes.length - 1; i++)
		{
			if (sourceBytes[i] == 0x5c && (sourceBytes[i + 1] == 0x5c ||
			sourceBytes[i + 1] == 0x28))
			{
				i++;
				if (i + 1 == sourceBytes.length)
				{
					break;
				}
				else
				{
					result.writeByte(sourceBytes[i]);
					continue;
				}
			}

			result.writeByte(sourceBytes[i]);
		}

		// The last byte is always copied outside the loop, so the input must hold at least one
		// byte.
		result.writeByte(sourceBytes[sourceBytes.length - 1]);
		return result.toByteArray();
	}

	public static byte[] escapeBytes(byte[] sourceBytes)
	{
		ByteSink stream = new ByteSink(sourceBytes.length);
		// A backslash is added before every '\' and '(' except in the last byte, which is copied
		// as is, e.g. "(A(" gives "\(A(".
		for (int i = 0; i < sourceBytes.length - 1; i++)
		{
			if (sourceBytes[i] == 0x5c || sourceBytes[i] == 0x28)
			{
				stream.writeByte((byte)0x5c);
			}

			stream.writeByte(sourceBytes[i]);
		}

		stream.writeByte(sourceBytes[sourceBytes.length - 1]);
		return stream.toByteArray();
	}
}
