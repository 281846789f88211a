/*
 * Decodes binary record data into Cell values and matches cells to section items. Each cell type
 * code picks a handler from HandlerTable, and execute runs that handler on a copy of the data;
 * applyMember instead parses an item's text for the same type codes. tryMatchRecord first looks
 * for a flagged record carrying an index and a locale. Otherwise it finds the section whose path
 * equals the cell's family name and lets matchAndApply pick the child item, either by index and
 * locale or by comparing display texts. Font ids for code-3 amounts come from the data, then from
 * the context store, and finally from a default of 2.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.exceptions7.ArgumentNullException3;
import com.belvovio.viewer.internal.exceptions7.FormulaException;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.system7.StringHelper;

final class RecordParser2
{
	/**
	 * Callback type stored in the handler table; each implementation forwards to one static apply
	 * method.
	 */
	abstract static class Handler extends Delegate
	{
		public abstract void handle(Cell cell, ByteSlice2 data, IndexedStore<ByteSlice2> context);
	}

	/**
	 * Applies the item's text through applyMember. For type code 3, the item's segment value, when
	 * present, then replaces the amount just parsed. Level and note always come from the item's
	 * index and locale.
	 */
	final void applyOperand(Cell cell, Item item, IndexedStore<ByteSlice2> context)
	{
		applyMember(cell, item, context);
		boolean value = item.getSegments().hasValue();
		if (cell.getType().getCode() == 3 && value)
		{
			cell.setAmount(((Dimension2)item.getSegments().getValue()).copy());
		}

		cell.setLevel(item.getIndex());
		cell.setNote(GuidUtils.toText(item.getLocale().getRaw()));
	}

	private static int resolveDefaultFontId(Cell cell)
	{
		// Maps the font code backward through CodeTable before the FontIdLookup table, so a miss
		// in either step ends as 0.
		return FontIdLookup.lookup(CodeTable.getInstance().mapReverse(cell.getType().getFontCode()));
	}

	private static int resolveFontId(Cell cell)
	{
		return FontIdLookup.lookup(cell.getType().getFontCode());
	}

	static Dictionary3<Integer, RecordParser2.Handler> getHandlers()
	{
		return HandlerTable.getHandlers();
	}

	/**
	 * A record counts as flagged only when it has at least 22 bytes and its first byte is 0x01.
	 * Callers then read the index at offset 2 and the locale block at offset 6.
	 */
	private static boolean hasRecordFlag(ByteSlice2 data)
	{
		return data.getLength() >= 22
				&& (data.getByte(0) & 0xFF) == 0x01;
	}

	final void execute(Cell cell, ByteSlice2 data, IndexedStore<ByteSlice2> context)
	{
		// Codes 0 through 8 each have a handler registered in HandlerTable.
		getHandlers().get_Item(cell.getType().getCode()).handle(cell, data.copy(), context);
	}

	final boolean tryMatchRecord(SectionList sections, Cell cell, ByteSlice2 data, IndexedStore<ByteSlice2> context)
	{
		// For a flagged type with a flagged record, the cell takes its index and locale straight
		// from the data without consulting any section.
		if (cell.getType().isFlagged() && hasRecordFlag(data.copy()))
		{
			cell.setLevel(BinaryDates.readInt(data.copy(), 2));
			cell.setNote(GuidUtils.toText(BinaryDates.readBlock(data.copy(), 6).getRaw()));
			return true;
		}
		else
		{
			// Only the first section whose path equals the family name is tried, and its result is
			// returned even when false. If no section matches at all, the result is false.
			for (int i = 0; i < sections.size(); i++)
			{
				Section section = sections.sectionAtInternal(i);
				if (StringHelper.areEqual(section.getPath(), cell.getType().getFamilyName()))
				{
					return matchAndApply(section, cell, data.copy(), context);
				}
			}
		}

		return false;
	}

	private boolean matchAndApply(Section section, Cell cell, ByteSlice2 data, IndexedStore<ByteSlice2> context)
	{
		if (hasRecordFlag(data.copy()))
		{
			int index = BinaryDates.readInt(data.copy(), 2);
			String locale = GuidUtils.toText(BinaryDates.readBlock(data.copy(), 6).getRaw());
			for (int i = 0; i < section.getChildren().size(); i++)
			{
				Item item = section.getChildren().childAt(i);
				// An item matches by equal index. When the record's index is -1, it can instead
				// match by a non-empty locale that FontInfo.matches against the item's locale.
				if (item.getIndex() == index
						|| (index == -1 && !GuidUtils.isEmptyOrNil(locale)
						&& FontInfo.matches(item.getLocale(), new FontInfo(locale))))
				{
					applyOperand(cell, item, context);
					// Overwrites the note that applyOperand set from the item with the locale text
					// read from the record.
					cell.setNote(locale);
					return true;
				}
			}
		}
		else
		{
			// Without a flag, the data is first decoded into the cell. Its display text then
			// becomes the key for finding the item whose text renders the same way.
			execute(cell, data.copy(), context);
			// lookup by comparing display text
			String text = cell.computeDisplayText();
			// One scratch cell of the same type is reused for every child, so the real cell is
			// touched only once a match is found.
			Cell tempCell = cell.getType().createCell();
			for (int i = 0; i < section.getChildren().size(); i++)
			{
				Item item = section.getChildren().childAt(i);
				applyMember(tempCell, item, context);
				// compare values
				if (StringHelper.areEqual(tempCell.computeDisplayText(), text))
				{
					applyMember(cell, item, context);
					cell.setNote(GuidUtils.toText(item.getLocale().getRaw()));
					cell.setLevel(item.getIndex());
					return true;
				}
			}
		}

		return false;
	}

	private static void applyFont(Cell cell, byte[] buffer)
	{
		if (cell == null)
		{
			throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
		}

		if (buffer == null)
		{
			throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
		}

		// Reads an optional date at offset 0, and the cell's rich value changes only when a date
		// is present.
		Nullable value = BinaryDates.readOptionalDate(buffer, 0).copy();
		if (value.hasValue())
		{
			cell.setRich(((DateValue)value.getValue()).copyDate());
		}
	}

	private void applyMember(Cell cell, Item item, IndexedStore<ByteSlice2> context)
	{
		String text = item.getText();
		// Codes 1 and 6 parse the text as a locale value. Codes 2, 4 and 7 parse it as an int
		// whose bytes are read back as a date. Code 3 goes through applyInt, and every other code
		// sets the text as display text. A FormulaException from parsing leaves the cell
		// unchanged.
		switch(cell.getType().getCode())
		{
			case 1:
			case 6:
				try
				{
					cell.setContent(CultureHelper.parseLocaleValue(text).copy());
				}
				catch (FormulaException ex)
				{
					break;
				}

				break;
			case 2:
			case 4:
			case 7:
				try
				{
					applyFont(cell, BinaryDates.toBytes(IntFormatter.parseInt(text)));
				}
				catch (FormulaException ex)
				{
					break;
				}

				break;
			case 3:
				int[] result = new int[]{ 0 };
				// A text that does not parse as an int leaves the cell unchanged.
				if (IntFormatter.tryParse(text, result))
				{
					int value = result[0];
					byte[] internal = BinaryDates.toBytes(value);
					applyInt(cell, new ByteSlice2(internal), context);
				}

				break;
			default:
				cell.assignDisplayText(text);
				break;
		}
	}

	private static void applyBoolean(Cell cell, ByteSlice2 data, IndexedStore<ByteSlice2> context)
	{
		int number = BinaryDates.readUInt16(data.copy(), 0);
		// Only a value of exactly 1 is true; 0, 2 or any other number gives false.
		cell.setBoolValue((number & 0xFFFF) == 1);
	}

	private static void applyDouble(Cell cell, ByteSlice2 data, IndexedStore<ByteSlice2> context)
	{
		double value = BinaryDates.readDouble(data.copy(), 0);
		cell.setContent(Decimal.divide(TypeHelper.toVariant(value, 14),
				new Decimal(StringDecoder.decode(new byte[]{}))).copy());
	}

	private static void applyRaw(Cell cell, ByteSlice2 data, IndexedStore<ByteSlice2> context)
	{
		if (cell == null)
		{
			throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
		}

		// Empty data throws. The date is read at offset 0 and applied only when present.
		if (data.getLength() == 0)
		{
			throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
		}

		Nullable value = BinaryDates.readNullableDate(data.copy(), 0).copy();
		if (value.hasValue())
		{
			cell.setRich(((DateValue)value.getValue()).copyDate());
		}
	}

	private static void applyNumberIfValid(Cell cell, ByteSlice2 data, IndexedStore<ByteSlice2> context)
	{
		// Needs at least 8 bytes for the double at offset 0. Shorter data, or a value outside
		// BinaryDates.MIN_RANGE to MAX_RANGE, leaves the content unchanged.
		if (data.getLength() < 8)
		{
			return;
		}

		// check for lower and upper bounds
		double pattern = BinaryDates.readDouble(data.copy(), 0);
		if (pattern < BinaryDates.MIN_RANGE || pattern > BinaryDates.MAX_RANGE)
		{
			return;
		}

		cell.setContent(TypeHelper.toVariant(pattern, 14).copy());
	}

	private static void applyInt(Cell cell, ByteSlice2 data, IndexedStore<ByteSlice2> context)
	{
		if (cell == null)
		{
			throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
		}

		if (data.getLength() == 0)
		{
			throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
		}

		// load font: first locate from data field if available
		int font = 2;
		boolean fontResolved = false;
		// Only six-byte data carries a font field: a 16-bit value at offset 4, mapped through
		// CodeTables. A result of -1 from that lookup means unresolved.
		if (data.getLength() == 6)
		{
			int intValue = BinaryDates.readUInt16(data.copy(), 4);
			font = CodeTables.lookup(intValue & 0xFFFF);
			fontResolved = font != -1;
		}

		if (!fontResolved)
		{
			// Second step: the reverse-mapped font code, looked up in the context store.
			int defaultFontId = resolveDefaultFontId(cell);
			int[] fontRef = new int[]{ font };
			fontResolved = tryLookup(context, defaultFontId, fontRef);
			font = fontRef[0];
		}

		if (!fontResolved)
		{
			// Third step: the cell's own font code, taken through FontIdLookup and looked up in
			// the context store.
			int partialFont = resolveFontId(cell);
			int[] fontRef = new int[]{ font };
			fontResolved = tryLookup(context, partialFont, fontRef);
			font = fontRef[0];
		}

		// apply default font in absence of overrides
		if (!fontResolved)
		{
			// All three steps failed, and tryLookup leaves -1 in the slot, so the default of 2 is
			// restored.
			font = 2;
		}

		EnumValue unit = BinaryDates.readEnumValue(data.copy(), 0).toValue();

		// A unit value below 1.0, such as 0 or 0.5, leaves the amount untouched even when a font
		// was found.
		if (unit.asDouble() < 1.0)
		{
			return;
		}

		cell.setAmount(new Dimension2(cell.getType().getFormat(), unit.toValue(), font));
	}

	private static void applyNone(Cell cell, ByteSlice2 data, IndexedStore<ByteSlice2> context)
	{

	}

	private static void applyBlob(Cell cell, ByteSlice2 data, IndexedStore<ByteSlice2> context)
	{
		cell.setDisplayText(BinaryDates.readText(data.copy()));
	}

	private static boolean tryLookup(IndexedStore<ByteSlice2> resolver, int font, int[] result)
	{
		// Writes -1 first, so every false return leaves -1 in the slot. Ids of 0 or below, which
		// FontIdLookup returns on a miss, are never queried.
		result[0] = -1;
		if (resolver == null)
		{
			return false;
		}

		boolean resolved = false;

		ByteSlice2 resource = new ByteSlice2();
		ByteSlice2[] resourceRef = new ByteSlice2[]{ resource };
		boolean available = font > 0 && resolver.copyInto(font, resourceRef);
		// Copies what copyInto placed in the ref slot back into the local slice before reading
		// from it.
		resourceRef[0].copyTo(resource);

		if (available)
		{
			// The first 16-bit value of the stored resource is mapped through CodeTables, with -1
			// for an unknown value. The id counts as resolved only when that mapping gives
			// something other than -1.
			result[0] = CodeTables.getOrDefault(BinaryDates.readUInt16(resource.copy(), 0)
					& 0xFFFF, -1);
			resolved = result[0] != -1;
		}

		return resolved;
	}

	/**
	 * Holds one handler per type code, built once when the class is first used.
	 */
	private static class HandlerTable
	{
		static Dictionary3<Integer, Handler> getHandlers()
		{
			return handlers;
		}

		private static final Handler doubleHandler = new Handler()
		{
			@Override
			public void handle(Cell cell, ByteSlice2 data, IndexedStore<ByteSlice2> context)
			{
				RecordParser2.applyDouble(cell, data, context);
			}
		};

		private static final Handler stringHandler = new Handler()
		{
			@Override
			public void handle(Cell cell, ByteSlice2 data, IndexedStore<ByteSlice2> context)
			{
				RecordParser2.applyRaw(cell, data, context);
			}
		};

		private static final Handler noopHandler = new Handler()
		{
			@Override
			public void handle(Cell cell, ByteSlice2 data, IndexedStore<ByteSlice2> context)
			{
				RecordParser2.applyNone(cell, data, context);
			}
		};

		private static final Handler numberHandler = new Handler()
		{
			@Override
			public void handle(Cell cell, ByteSlice2 data, IndexedStore<ByteSlice2> context)
			{
				RecordParser2.applyNumberIfValid(cell, data, context);
			}
		};

		private static final Handler intHandler = new Handler()
		{
			@Override
			public void handle(Cell cell, ByteSlice2 data, IndexedStore<ByteSlice2> context)
			{
				RecordParser2.applyInt(cell, data, context);
			}
		};

		private static final Handler blobHandler = new Handler()
		{
			@Override
			public void handle(Cell cell, ByteSlice2 data, IndexedStore<ByteSlice2> context)
			{
				RecordParser2.applyBlob(cell, data, context);
			}
		};

		private static final Handler memberHandler = new Handler()
		{
			@Override
			public void handle(Cell cell, ByteSlice2 data, IndexedStore<ByteSlice2> context)
			{
				RecordParser2.applyBoolean(cell, data, context);
			}
		};

		private static final Dictionary3<Integer, Handler> handlers = buildHandlers();

		/**
		 * Codes 2, 4 and 7 share stringHandler, which reads a date through applyRaw. Code 0 does
		 * nothing, 1 reads a double, 3 an amount with a font, 5 a boolean, 6 a range-checked
		 * double and 8 text.
		 */
		private static Dictionary3<Integer, Handler> buildHandlers()
		{
			Dictionary2<Integer, Handler> handlers = new Dictionary2<Integer, Handler>();
			handlers.addItem(1, doubleHandler);
			handlers.addItem(2, stringHandler);
			handlers.addItem(4, stringHandler);
			handlers.addItem(0, noopHandler);
			handlers.addItem(6, numberHandler);
			handlers.addItem(7, stringHandler);
			handlers.addItem(3, intHandler);
			handlers.addItem(8, blobHandler);
			handlers.addItem(5, memberHandler);

			return handlers;
		}
	}
}
