package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringComparer;
import com.belvovio.viewer.internal.system.StringHelper;

import java.util.Iterator;

class CodeRangeTable
{

	private static final Dictionary2<Integer, String> codeNames = createCodeNames();

	private static final Dictionary2<Integer, Integer> remapTable = createRemapTable();

	private static final Dictionary3<String, Integer> stringCodes = createStringCodes();

	private static final Dictionary2<String, Integer> aliasCodes = buildIdMap();

	private static final Dictionary2<String, Integer> fallbackCodes = buildCodeMap();

	private static final Dictionary3<Integer, Integer> reverseRemapTable = createCodeTable();

	static Nullable<Integer> tryGetCodeValue(int code)
	{
		return CodeLookup.getInstance().contains(null, code)
			? new Nullable<Integer>(CodeLookup.getInstance().getValue(null, code))
			: new Nullable<Integer>();
	}

	static Nullable<Integer> tryFetchCodeValue(int code)
	{
		return CodeLookup.getInstance().contains(null, code)
			? new Nullable<Integer>(CodeLookup.getInstance().getValue(null, code))
			: new Nullable<Integer>();
	}

	static Object getItemValue(LayoutNode node, int index)
	{
		if (node.getNode().size() == 0)
		{
			return null;
		}

		if (((FlagPair)node.getTyped(FlagPair.class, FieldTypeCodes.TYPE_4_OBJ.getCode())).getValue())
		{
			return null;
		}

		Cell item = node.getNode().getAt(index);

		if (item != null)
		{
			return readItemValue(item);
		}

		return StringHelper.EMPTY;

	}

	static Object findItemValueByKey(Cell4 cell, int code)
	{
		Object value = StringHelper.EMPTY;

		if (!((FlagPair)cell.getTyped(FlagPair.class, CellTypes.LinkType50.getCode())).getValue() && cell.getNode().size() != 0)
		{
			String key = IntFormatter.formatInt(code, CultureData.getCurrent());
			Iterator iterator = cell.getNode().iterator();

			try
			{
				while (iterator.hasNext())
				{
					Cell item = (Cell)iterator.next();

					if (StringHelper.areEqual(item.getLabel(), key))
					{
						return readItemValue(item);
					}
				}
			}
			finally
			{
				if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
				{
					((CloseableIterator)iterator).close();
				}
			}
		}

		return value;
	}

	public static String getCodeName(int codeValue)
	{
		return !codeNames.containsKey(codeValue)
			? EnumFormatter.formatEnum(FontResource.class, codeValue)
			: codeNames.get_Item(codeValue);
	}


	private static Object readItemValue(Cell item)
	{
		if (item.isDisplayBlank())
		{
			return Cell.getNullMarker();
		}

		FieldType fieldType = item.getType();

		switch (fieldType != null ? fieldType.getCategory() : 0)
		{
			case 1:
			case 6:
				return TypeHelper.toDouble(item.getContent(), 15);
			case 2:
			case 4:
			case 7:
				return item.getRich();
			case 3:
				return ChartData.toValue(item.getAmount().getDescriptor().toDateTime());
			case 5:
				return item.getBoolValue();
			case 8:
				return item.getDisplayText();
			default:
				return item.computeDisplayText();
		}
	}

	public static int normalizeCode(int codeValue)
	{
		switch (codeValue)
		{
			case 188744963:
			case 188744965:
				return 188743715;

			case 188744964:
			case 188744966:
				return 188743716;

			case 188744967:
				return 188743709;

			default:
				return codeValue;
		}

	}

	public static int mapCode(int code)
	{
		int codeValue = code;

		// Fold the variant codes onto their base codes before the lookup
		if (codeValue == 188744965 || codeValue == 188744963)
		{
			codeValue = 188743715;
		}

		if (codeValue == 188744966 || codeValue == 188744964)
		{
			codeValue = 188743716;
		}

		if (codeValue == 188744967)
		{
			codeValue = 188743709;
		}

		return BufferLookup.get(remapTable, codeValue, 0);
	}

	public static Dictionary2<Integer, String> getCodeNames()
	{
		return codeNames;
	}

	public static Dictionary3<String, Integer> getStringCodes()
	{
		return stringCodes;
	}

	public static Dictionary3<String, Integer> getAliasCodes()
	{
		return aliasCodes;
	}

	public static Dictionary3<String, Integer> getFallbackCodes()
	{
		return fallbackCodes;
	}

	private static Dictionary2<Integer, String> createCodeNames()
	{
		Dictionary2<Integer, String> codeNames = new Dictionary2<Integer, String>();


		addResourceStrings(codeNames);
		populateMessages(codeNames);
		populateNameTable(codeNames);

		return codeNames;
	}

	private static Dictionary2<Integer, Integer> createRemapTable()
	{
		Dictionary2<Integer, Integer> remapTable = new Dictionary2<Integer, Integer>();


		populateTable(remapTable);
		addCodeEntries(remapTable);

		return remapTable;
	}

	private static Dictionary3<String, Integer> createStringCodes()
	{
		Dictionary3<String, Integer> table = new Dictionary2<String, Integer>(StringComparer.getOrdinalIgnoreCaseComparer());

		table.addItem(StringDecoder.decode(new byte[] {}), (37748742));
		table.addItem(StringDecoder.decode(new byte[] {}), (37748835));
		table.addItem(StringDecoder.decode(new byte[] {}), (37748769));
		table.addItem(StringDecoder.decode(new byte[] {}), (37748764));
		table.addItem(StringDecoder.decode(new byte[] {}), (37748743));
		table.addItem(StringDecoder.decode(new byte[] {}), (37748739));
		table.addItem(StringDecoder.decode(new byte[] {}), (37748738));
		table.addItem(StringDecoder.decode(new byte[] {}), (37748805));
		table.addItem(StringDecoder.decode(new byte[] {}), (37748765));
		table.addItem(StringDecoder.decode(new byte[] {}), (37748766));
		table.addItem(StringDecoder.decode(new byte[] {}), (37748842));
		table.addItem(StringDecoder.decode(new byte[] {}), (37748865));
		table.addItem(StringDecoder.decode(new byte[] {}), (37748748));
		table.addItem(StringDecoder.decode(new byte[] {}), (37748750));
		table.addItem(StringDecoder.decode(new byte[] {}), (37748745));
		table.addItem(StringDecoder.decode(new byte[] {}), (37748744));

		return table;
	}

}
