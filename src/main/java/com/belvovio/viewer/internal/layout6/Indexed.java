/*
 * Turns the fields of a Cell4 into display strings, with one static method per value shown. Each
 * method reads one value by its CellTypes tag and hands it to an inherited formatting helper or to
 * the owner's lookups. Most methods first run the shared isUnavailable test and return an empty
 * string when it holds. Several also gate on the IntegerType77 value: most of them need it to be
 * 1, getDescription2 needs it not to be 1, and formatLinkPair rejects 2, so that value decides
 * which set of columns a cell fills.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.system.EnumHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.system.StringHelper;
import com.belvovio.viewer.internal.system.TimeInterval;

class Indexed extends ValueFormatter2<Cell4>
{
	static String getName(Cell4 item)
	{
		if (isUnavailable(item))
		{
			return StringHelper.EMPTY;
		}
		// A missing text value becomes an empty string, so this getter never returns null; the
		// same guard appears in the other plain text getters.
		String value = item.<String>getTyped(String.class, CellTypes.TextType48.getTag());
		if (value == null)
		{
			value = StringHelper.EMPTY;
		}
		return value;
	}

	// The cell has nothing to show when its link flag is set, its count is zero or it has no owner.
	private static boolean isUnavailable(Cell4 item)
	{
		// The owner test comes last in this chain. Callers that go on to use getOwner() only reach
		// it after the test has failed, which ensures the owner is non-null there.
		return item.<FlagPair>getTyped(FlagPair.class, CellTypes.LinkType50.getTag()).getValue() || item.<Integer>getTyped(Integer.class, CellTypes.IntegerType78.getTag()) == 0 || item.getOwner() == null;
	}

	static String getDescription2(Cell4 item)
	{
		// This is the inverse of the IntegerType77 == 1 gate used by formatPercent, getTooltip and
		// others, so for an available cell either this description or those values appear, never
		// both.
		if (isUnavailable(item) || item.<Integer>getTyped(Integer.class, CellTypes.IntegerType77.getTag()) == 1)
		{
			return StringHelper.EMPTY;
		}
		String value = item.<String>getTyped(String.class, CellTypes.TextType54.getTag());
		if (value == null)
		{
			value = StringHelper.EMPTY;
		}
		return value;
	}

	static String formatPercent(Cell4 item)
	{
		if (isUnavailable(item) || item.<Integer>getTyped(Integer.class, CellTypes.IntegerType77.getTag()) != 1)
		{
			return StringHelper.EMPTY;
		}
		// The stored fraction is scaled by 100 and converted to an int before being passed into
		// the decoded pattern; for example, 0.25 becomes 25.0 before conversion.
		return StringHelper.format(StringDecoder.decode(new byte[]{-120, 119, -25, -30}), new Object[]{TypeHelper.toInt(item.<Double>getTyped(Double.class, CellTypes.DoubleType55.getTag()) * 100.0, 14)});
	}

	/**
	 * This method has no availability check, so the caption is shown even for linked, zero-count
	 * or ownerless cells.
	 */
	static String getCaption(Cell4 item)
	{
		String value = item.<String>getTyped(String.class, CellTypes.TextType0.getTag());
		if (value == null)
		{
			value = StringHelper.EMPTY;
		}
		return value;
	}

	static String getHeader(Cell4 item)
	{
		if (isUnavailable(item))
		{
			return StringHelper.EMPTY;
		}
		String value = item.<String>getTyped(String.class, CellTypes.TextType58.getTag());
		if (value == null)
		{
			value = StringHelper.EMPTY;
		}
		return value;
	}

	static String formatLinkFlag(Cell4 item)
	{
		if (isUnavailable(item) || item.<Integer>getTyped(Integer.class, CellTypes.IntegerType77.getTag()) != 1)
		{
			return StringHelper.EMPTY;
		}
		return formatBoolean(item.<FlagPair>getTyped(FlagPair.class, CellTypes.LinkType59.getTag()).getValue());
	}

	static String formatTyped(Cell4 item)
	{
		if (isUnavailable(item) || item.<Integer>getTyped(Integer.class, CellTypes.IntegerType77.getTag()) != 1)
		{
			return StringHelper.EMPTY;
		}
		// The decimal is formatted with the pattern named by getContextName for this same cell, as
		// in formatUnitValue, formatSizeValue and formatRounded.
		return formatWithPattern(item.<Decimal>getDecimalTyped(Decimal.class, CellTypes.DecimalType60.getTag()).copy(), getContextName(item));
	}

	static String formatEnum(Cell4 item)
	{
		if (isUnavailable(item))
		{
			return StringHelper.EMPTY;
		}
		return formatWithOption(item.<FormatOption>getTyped(FormatOption.class, CellTypes.ObjectType63.getTag()).copy(), item);
	}

	static String formatPair(Cell4 item)
	{
		if (isUnavailable(item) || item.<Integer>getTyped(Integer.class, CellTypes.IntegerType77.getTag()) != 1)
		{
			return StringHelper.EMPTY;
		}
		// The owner's resource string is joined in front of the cell's own string value.
		return StringHelper.concatStrings(new String[]{item.getOwner().getString(ResourceKeys.tagKeyString18.getTag()), item.getStringValue()});
	}

	static String formatDouble(Cell4 item)
	{
		if (isUnavailable(item))
		{
			return StringHelper.EMPTY;
		}
		return formatNumber(item.<Double>getTyped(Double.class, CellTypes.DoubleType64.getTag()).doubleValue());
	}

	static String formatInt(Cell4 item)
	{
		if (isUnavailable(item) || item.<Integer>getTyped(Integer.class, CellTypes.IntegerType77.getTag()).intValue() != 1)
		{
			return StringHelper.EMPTY;
		}
		return formatInteger(item.<Integer>getTyped(Integer.class, CellTypes.IntegerType65.getTag()).intValue());
	}

	static String getAuthor(Cell4 item)
	{
		if (isUnavailable(item))
		{
			return StringHelper.EMPTY;
		}
		String value = item.<String>getTyped(String.class, CellTypes.TextType66.getTag());
		if (value == null)
		{
			value = StringHelper.EMPTY;
		}
		return value;
	}

	static String getSheetName(Cell4 item)
	{
		if (isUnavailable(item))
		{
			return StringHelper.EMPTY;
		}
		// This comes straight from the owner, with no null-to-empty guard like the text getters
		// have.
		return item.getOwner().getString(ResourceKeys.tagKeyString64.getTag());
	}

	static String formatKind(Cell4 item)
	{
		if (isUnavailable(item))
		{
			return StringHelper.EMPTY;
		}
		return formatWithOption(item.<FormatOption>getTyped(FormatOption.class, CellTypes.ObjectType71.getTag()).copy(), item);
	}

	static String formatUnitValue(Cell4 item)
	{
		if (isUnavailable(item))
		{
			return StringHelper.EMPTY;
		}
		return formatWithPattern(item.<Decimal>getDecimalTyped(Decimal.class, CellTypes.DecimalType69.getTag()).copy(), getContextName(item));
	}

	static String formatSizeValue(Cell4 item)
	{
		if (isUnavailable(item))
		{
			return StringHelper.EMPTY;
		}
		return formatWithPattern(item.<Decimal>getDecimalTyped(Decimal.class, CellTypes.DecimalType70.getTag()).copy(), getContextName(item));
	}

	static String formatMode(Cell4 item)
	{
		if (isUnavailable(item))
		{
			return StringHelper.EMPTY;
		}
		return formatWithOption(item.<FormatOption>getTyped(FormatOption.class, CellTypes.ObjectType72.getTag()).copy(), item);
	}

	static String formatStyle(Cell4 item)
	{
		if (isUnavailable(item))
		{
			return StringHelper.EMPTY;
		}
		return formatWithOption(item.<FormatOption>getTyped(FormatOption.class, CellTypes.ObjectType73.getTag()).copy(), item);
	}

	static String formatDisabled(Cell4 item)
	{
		// The cell is ignored, and the result is always the formatted value of false.
		return formatBoolean(false);
	}

	static String formatCulture(Cell4 item)
	{
		if (isUnavailable(item))
		{
			return StringHelper.EMPTY;
		}
		// The date's format is rendered against the owner, which isUnavailable has already
		// guaranteed to be non-null.
		return formatDateValue(item.<DateValue>getDateTyped(DateValue.class, CellTypes.DateType76.getTag()).getFormat(), item.getOwner());
	}

	static String formatLinkPair(Cell4 item)
	{
		// There are three cases. A value of 2 gives an empty string, any other non-zero value
		// appends getOtherValue, and 0 appends the decimal stored under DecimalType74. In every
		// non-empty case the owner's resource string is the prefix.
		if (isUnavailable(item) || item.<Integer>getTyped(Integer.class, CellTypes.IntegerType77.getTag()).intValue() == 2)
		{
			return StringHelper.EMPTY;
		}
		if (item.<Integer>getTyped(Integer.class, CellTypes.IntegerType77.getTag()).intValue() != 0)
		{
			return StringHelper.concatStrings(new String[]{item.getOwner().getString(ResourceKeys.tagKeyString18.getTag()), item.getOtherValue()});
		}
		return StringHelper.concatStrings(new String[]{item.getOwner().getString(ResourceKeys.tagKeyString18.getTag()), item.<Decimal>getDecimalTyped(Decimal.class, CellTypes.DecimalType74.getTag()).toString()});
	}

	static String formatRounded(Cell4 item)
	{
		if (isUnavailable(item))
		{
			return StringHelper.EMPTY;
		}
		// The double is first converted with TypeHelper.toVariant (argument 14) and is then
		// formatted like the decimal columns.
		return formatWithPattern(TypeHelper.toVariant(item.<Double>getTyped(Double.class, CellTypes.DoubleType32.getTag()), 14).copy(), getContextName(item));
	}

	static String formatResolution(Cell4 item)
	{
		// There is no availability check here: any positive count is printed in the current
		// culture. Zero or a negative count gives an empty string, so for example 1200 is
		// formatted while 0 is not.
		if (item.<Integer>getTyped(Integer.class, CellTypes.IntegerType78.getTag()).intValue() > 0)
		{
			return IntFormatter.formatWithCulture(item.<Integer>getTyped(Integer.class, CellTypes.IntegerType78.getTag()).intValue(), CultureData.getCurrent());
		}
		return StringHelper.EMPTY;
	}

	static String getTooltip(Cell4 item)
	{
		if (isUnavailable(item) || item.<Integer>getTyped(Integer.class, CellTypes.IntegerType77.getTag()).intValue() != 1)
		{
			return StringHelper.EMPTY;
		}
		String value = item.<String>getTyped(String.class, CellTypes.TextType81.getTag());
		if (value == null)
		{
			value = StringHelper.EMPTY;
		}
		return value;
	}

	static String formatRatio(Cell4 item)
	{
		// The DecimalType25 value is subtracted from the cell's numeric value; for example, 10
		// minus 3 formats 7. This runs without the availability check.
		return formatWithPattern(Decimal.subtractAlias(item.getNumericValue(), item.<Decimal>getDecimalTyped(Decimal.class, CellTypes.DecimalType25.getTag())).copy(), getContextName(item));
	}

	static String formatFlags(Cell4 item)
	{
		if (isUnavailable(item))
		{
			return StringHelper.EMPTY;
		}
		return formatWithOption(item.<FormatOption>getTyped(FormatOption.class, CellTypes.ObjectType82.getTag()).copy(), item);
	}

	static String formatTimestamp(Cell4 item)
	{
		if (isUnavailable(item) || item.<Integer>getTyped(Integer.class, CellTypes.IntegerType77.getTag()) != 1)
		{
			return StringHelper.EMPTY;
		}
		// The stored number is divided by 1000.0 before it becomes a TimeInterval, so 1500 becomes
		// 1.5. The interval's code is then used as the key for the owner's entry, whose text is
		// returned.
		return item.getOwner().getEntry(TimeInterval.of(item.<Double>getTyped(Double.class, CellTypes.DoubleType85.getTag()) / 1000.0).getCode()).toString();
	}

	static String formatColorName(Cell4 item)
	{
		if (isUnavailable(item))
		{
			return StringHelper.EMPTY;
		}
		// The stored integer is rendered as the matching NumberingStyle constant through
		// EnumHelper.
		return EnumHelper.formatEnum(NumberingStyle.class, item.<Integer>getTyped(Integer.class, CellTypes.IntegerType84.getTag()).intValue());
	}
}
