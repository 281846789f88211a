/*
 * Reads a property set section from a byte array into values keyed by numeric id and, where the
 * section names them, by string name. parseProperties first reads the table of id and offset
 * pairs, then the code page (id 1), which picks the decoder that later string reads use, then the
 * name dictionary (id 0) and the Integer.MIN_VALUE entry, and last every other id above 1.
 * readValue turns one tagged value into a Java object, hands vectors to readByteVector and
 * readStructBytes, and returns null for anything it cannot read, which parseProperties treats as
 * absent.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.layout6.system.arrays.StringOps;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.HashMap;
import java.util.Map;

class PropertySetParser
{
	/**
	 * Stays 0 until a section supplies id 1; the value 1200 makes readNameMap and decodeString
	 * double string lengths.
	 */
	private int codePage;

	private int defaultIndex;

	private Map<String, Object> namedProperties;

	private Map<Integer, Object> numericProperties;

	/**
	 * Kept between calls: a section without id 0 goes on using the names from an earlier parse.
	 */
	private Map<Integer, String> propertyNames = new HashMap<Integer, String>();

	/**
	 * Null until a code page is read; while null, decodeString falls back to
	 * BinaryDates.readAnsiString.
	 */
	private CryptoProvider decoder;

	public PropertySetParser()
	{
		setNumericProperties(new HashMap<Integer, Object>());
		setNamedProperties(new HashMap<String, Object>());
	}

	public final int getCodePage()
	{
		return codePage;
	}

	private void setCodePage(int value)
	{
		codePage = value;
	}

	private void setDefaultIndex(int value)
	{
		defaultIndex = value;
	}

	public final Map<String, Object> getNamedProperties()
	{
		return namedProperties;
	}

	public final void setNamedProperties(Map<String, Object> value)
	{
		namedProperties = value;
	}

	public final Map<Integer, Object> getNumericProperties()
	{
		return numericProperties;
	}

	public final void setNumericProperties(Map<Integer, Object> value)
	{
		numericProperties = value;
	}

	private static boolean isKnownType(int type)
	{
		return EnumBase.isDefinedValue(TypeHelper.toTypeHelper(VariantTypes.class), type);
	}

	/**
	 * Stored value offsets are relative to the section start, so each one is added to baseOffset;
	 * a zero first word means an empty section, and then nothing is cleared.
	 */
	public final void parseProperties(byte[] data, int offset)
	{
		int baseOffset = offset;

		if (BinaryDates.readInt(data, offset) == 0)
		{
			return;
		}

		VersionedList<Integer> indices = new VersionedList<Integer>();

		offset += 4;
		int count = BinaryDates.readInt(data, offset);

		offset += 4;
		Dictionary3<Integer, Integer> ids = new Dictionary2<Integer, Integer>(count);
		for (int i = 0; i < count; i++)
		{
			int id = BinaryDates.readInt(data, offset);
			offset += 4;
			int index = BinaryDates.readInt(data, offset);

			offset += 4;
			// Only the first occurrence of a repeated id counts; ids 0, 1 and Integer.MIN_VALUE
			// are not queued, because they are read directly below.
			if (!ids.containsKey(id))
			{
				ids.addItem(id, index);
				if (id > 1)
				{
					indices.addItem(id);
				}
			}
		}

		// namedProperties is not cleared, so names from an earlier parse stay alongside the new
		// ones.
		getNumericProperties().clear();
		// Id 1 holds the code page, id 0 the name dictionary.
		if (ids.containsKey(1))
		{
			// The code page has to be read before the name dictionary and the other values,
			// because it sets the decoder and the length rule that both string readers use.
			Object codePageValue = readValue(data, ids.get_Item(1) + baseOffset);
			if (codePageValue != null)
			{
				setCodePage(TypeHelper.requireNonNull(codePageValue, int.class));
				decoder = CryptoProvider.forCodePage(getCodePage());
			}
		}

		if (ids.containsKey(0))
		{
			propertyNames = readNameMap(data, ids.get_Item(0) + baseOffset);
		}

		if (ids.containsKey(Integer.MIN_VALUE))
		{
			Object defaultValue =
					readValue(data, ids.get_Item(Integer.MIN_VALUE) + baseOffset);
			if (defaultValue != null)
			{
				setDefaultIndex(TypeHelper.requireNonNull(defaultValue, int.class));
			}
		}

		int size = indices.size();
		// Walks the queued ids from last to first: with size 3, i = 1, 2, 3 reads positions 2, 1
		// and 0; ids whose value reads as null go into neither map.
		for (int i = 1; i <= size; i++)
		{
			int index = (int)indices.getAt(size - i);
			if (index > 1)
			{
				Object value = readValue(data, ids.get_Item(index) + baseOffset);
				if (value != null)
				{
					getNumericProperties().put(index, value);
					if (propertyNames.containsKey(index))
					{
						getNamedProperties().put(propertyNames.get(index), value);
					}
				}
			}
		}
	}

	/**
	 * offset points just past the 4-byte type tag, so copying from offset - 4 keeps the tag, the
	 * element count and every length-prefixed element; two elements of lengths 3 and 5 give size 8
	 * + 7 + 9 = 24.
	 */
	private byte[] readByteVector(byte[] data, int offset)
	{
		int cursor = offset;
		int size = 8;

		int count = BinaryDates.readInt(data, cursor);
		cursor += 4;
		for (int i = 0; i < count; i++)
		{
			int length = BinaryDates.readInt(data, cursor);
			cursor += (4 + length);
			size += (4 + length);
		}

		byte[] result = new byte[size];
		BaseArray.copyArrayRange(BaseArray.wrap(data), offset - 4, BaseArray.wrap(result), 0, size);

		return result;
	}

	private byte[] readStructBytes(byte[] data, int offset)
	{
		int cursor = offset;
		int size = 8;

		int count = BinaryDates.readInt(data, cursor);
		cursor += 4;
		for (int i = 0; i < count; i++)
		{
			// Each element carries its own tag: an I4 element takes 8 bytes and an LPS element 8
			// plus its length, while an unregistered tag gives null and any other registered tag
			// an empty array.
			int type = BinaryDates.readInt(data, cursor);
			if (!isKnownType(type))
			{
				return null;
			}

			switch (type)
			{
				case VariantTypes.I4:
					cursor += 8;
					size += 8;
					break;

				case VariantTypes.LPS:
					int length = BinaryDates.readInt(data, cursor + 4);
					cursor += (8 + length);
					size += (8 + length);
					break;

				default:
					return ByteArrays.emptyByteArray();
			}
		}

		byte[] result = new byte[size];
		BaseArray.copyArrayRange(BaseArray.wrap(data), offset - 4, BaseArray.wrap(result), 0, size);

		return result;
	}

	private Map<Integer, String> readNameMap(byte[] data, int offset)
	{
		// Needs at least five bytes after offset, the same guard readValue applies.
		if (data == null || data.length < 1 || offset < 0 || offset >= data.length - 4)
		{
			return new HashMap<Integer, String>();
		}

		Map<Integer, String> map = new HashMap<Integer, String>();

		int count = BinaryDates.readInt(data, offset);
		// A count at least as large as the whole array cannot fit, so an empty map comes back.
		if (count >= data.length)
		{
			return map;
		}

		offset += 4;
		for (int i = 0; i < count; i++)
		{
			int id = BinaryDates.readInt(data, offset);
			offset += 4;

			int length = BinaryDates.readInt(data, offset);
			offset += 4;

			// With code page 1200 the stored length counts two-byte characters, so a length of 4
			// advances the offset by 8 bytes.
			int byteCount = (getCodePage() == 1200) ? (2 * length) : length;

			String name = decodeString(data, offset, byteCount);

			map.put(id, name);

			offset += byteCount;
		}

		return map;
	}

	private String decodeString(byte[] data, int offset, int length)
	{
		String s;
		// Without a decoder the length is not used, and the string runs from offset as far as
		// readAnsiString reads.
		if (decoder == null)
		{
			s = BinaryDates.readAnsiString(data, offset);
		}
		else
		{
			int byteCount = (getCodePage() == 1200) ? (2 * length) : length;
			s = decoder.decodeRange(data, offset, byteCount);
		}

		// Cuts at the first NUL character, dropping terminators and padding.
		int nul = StringOps.indexOfChar(s, '\0');
		if (nul >= 0)
		{
			s = StringOps.substring(s, 0, nul);
		}

		return s;
	}

	/**
	 * offset points at a 4-byte type tag followed by the value; an unknown tag, EMPTY, or a BLOB
	 * whose length does not fit all give null.
	 */
	private Object readValue(byte[] data, int offset)
	{
		if (data == null || data.length < 1 || offset < 0 || offset >= data.length - 4)
		{
			return null;
		}

		Object value = null;

		int type = BinaryDates.readInt(data, offset);
		offset += 4;

		if (isKnownType(type))
		{
			switch (type)
			{
				case VariantTypes.EMPTY:
					break;

				case VariantTypes.I2:
					// Masked to 0..65535, so I2 comes back unsigned.
					value = BinaryDates.readWord(data, offset) & 0xffff;
					break;

				case VariantTypes.I4:
					value = BinaryDates.readInt(data, offset);
					break;

				// Read by the same readInt as I4 into an int, so values above Integer.MAX_VALUE
				// come back negative.
				case VariantTypes.UI4:
					value = BinaryDates.readInt(data, offset);
					break;

				case VariantTypes.R8:
					value = BinaryDates.readDouble(data, offset);
					break;

				case VariantTypes.BOOL:
					value = BinaryDates.readInt(data, offset) != 0;
					break;

				case VariantTypes.LPS:
					int length = BinaryDates.readInt(data, offset);
					offset += 4;
					value = decodeString(data, offset, length);
					break;

				case VariantTypes.FILETIME:
					value = BinaryDates.readFileTime(data, offset);
					break;

				case VariantTypes.BLOB:
					length = BinaryDates.readInt(data, offset);
					offset += 4;
					// A negative length or one running past the array leaves value null instead of
					// throwing.
					if (length < 0 || length > data.length - offset)
					{
						break;
					}

					byte[] bytes = new byte[length];
					for (int i = 0; i < length; i++)
					{
						bytes[i] = data[offset + i];
					}

					value = bytes;
					break;

				// Vector values come back as raw bytes that still include the tag, not as decoded
				// elements.
				case VariantTypes.VECTOR_LPSTR:
					value = readByteVector(data, offset);
					break;

				case VariantTypes.VECTOR_VARIANT:
					value = readStructBytes(data, offset);
					break;
			}
		}

		return value;
	}
}
