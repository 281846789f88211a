/*
 * Splits one delimited line into text fields at construction and serves typed reads of single
 * fields by position, each parsed on demand through ValueParser3. The first field is also parsed
 * as an integer and kept as the index. Every positional getter checks only that the position is
 * below the field count and otherwise returns a type-specific fallback, so a short line yields
 * defaults for its missing trailing fields instead of an exception.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.core.document.layout.base.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

class DelimitedValueReader
{
	/**
	 * Fallback table for getKeywordValueAt, filled once by the static block below with the weights
	 * 1000 down to 0; it is consulted only when a field does not parse as an integer.
	 */
	private static final Dictionary2<String, Integer> keywordValues = new Dictionary2<String, Integer>();

	static
	{
        keywordValues.addItem(StringDecoder.decode(new byte[]{}), 1000);
        keywordValues.addItem(StringDecoder.decode(new byte[]{}), 900);
        keywordValues.addItem(StringDecoder.decode(new byte[]{}), 800);
        keywordValues.addItem(StringDecoder.decode(new byte[]{}), 700);
        keywordValues.addItem(StringDecoder.decode(new byte[]{}), 500);
        keywordValues.addItem(StringDecoder.decode(new byte[]{}), 300);
        keywordValues.addItem(StringDecoder.decode(new byte[]{}), 200);
        keywordValues.addItem(StringDecoder.decode(new byte[]{}), 100);
        keywordValues.addItem(StringDecoder.decode(new byte[]{}), 0);

	}

	/**
     A collection of values that were previously separated from the original string.
     **/
	private VersionedList<String> values;

	/**
     The number parsed from the first value.
     **/
	private int index;

	/**
     <param name="value"> The original string that holds the separated values.
     <param name="separator"> The character that separates the values.
     **/
	DelimitedValueReader(String value, char separator)
	{
		// Field 0 is read without a bounds check, so the split must yield at least one field; the
		// index stays fixed from then on because only this constructor sets it.
		setValues(ValueParser3.splitQuoted(value, separator));
		setIndex(ValueParser3.parseIntValue(getValues().getAt(0)));
	}

	final boolean hasBooleanAt(int at)
	{
		// Out-of-range positions count as false rather than throwing; negative positions are not
		// guarded here or in any other getter.
		return at < getValues().size() && ValueParser3.isDefaultValue(getValues().getAt(at));
	}

	final Object getObjectAt(int at)
	{
		return at < getValues().size() ? ValueParser3.parseCharacter(getValues().getAt(at)) : null;
	}

	final Decimal getValueAt(TextAttributes unit, int at)
	{
		// Decimal.MIN_VALUE marks a missing field, and getBaseValueAt uses the same marker with a
		// different parser.
		return at < getValues().size() ? ValueParser3.parseObject(unit, getValues().getAt(at)) : Decimal.MIN_VALUE;
	}

	final double getDoubleAt(TextAttributes unit, int at)
	{
		// -Double.MAX_VALUE is the missing-field result here and in getSizeAt, while getNumericAt
		// returns 0 instead.
		return at < getValues().size() ? ValueParser3.parseDoubleAt(unit, getValues().getAt(at)) : -Double.MAX_VALUE;
	}

	final DateValue getVectorAt(TextAttributes unit, int at)
	{
		return at < getValues().size() ? ValueParser3.parseTimeOfDay(unit, getValues().getAt(at)) : new DateValue();
	}

	final double getNumericAt(int at)
	{
		if (at < getValues().size())
		{
			return ValueParser3.parseDoubleValue(getValues().getAt(at));
		}

		return 0;
	}

	final Dimension2 getElementAt(Context units, int at)
	{
		// A missing field takes the default dimension of the given units, so units must be
		// non-null whenever the position is out of range.
		return at < getValues().size() ? ValueParser3.createFromSuffix(units, getValues().getAt(at)) : units.getDefaultDimension();
	}

	final Dimension2 getLinkedElementAt(Context unit, int sector, int at)
	{
		return at < getValues().size() ? ValueParser3.createByUnit(unit, sector, getValues().getAt(at)) : unit.getDefaultDimension();
	}

	final int getIntAt(int at)
	{
		return at < getValues().size() ? ValueParser3.parseIntValue(getValues().getAt(at)) : 0;
	}

	final int getLeadingIntAt(int at)
	{
		return at < getValues().size() ? ValueParser3.parseLeadingInt(getValues().getAt(at)) : 0;
	}

	final int getCount()
	{
		return getValues().size();
	}

	private VersionedList<String> getValues() {
		return values;
	}

	private void setValues(VersionedList<String> value) {
		this.values = value;
	}

	final int getIndex() {
		return index;
	}

	private void setIndex(int value) {
		this.index = value;
	}

	final FlagPair getFlagAt(int at)
	{
		return at < getValues().size() ? ValueParser3.toBooleanObject(getValues().getAt(at)) : new FlagPair(false);
	}

	final Decimal getBaseValueAt(TextAttributes unit, int at)
	{
		return at < getValues().size() ? ValueParser3.parseObjectAt(unit, getValues().getAt(at)) : Decimal.MIN_VALUE;
	}

	final double getSizeAt(TextAttributes unit, int at)
	{
		return at < getValues().size() ? ValueParser3.parseDoubleWithSeparator(unit, getValues().getAt(at)) : -Double.MAX_VALUE;
	}

	final EnumValue getFontAt(int at)
	{
		return at < getValues().size() ? ValueParser3.parseLength(getValues().getAt(at)) : EnumValue.DEFAULT;
	}

	final String getStringAt(int at)
	{
		return at < getValues().size() ? getValues().getAt(at) : StringHelper.EMPTY;
	}

	/**
     Parses the value at the given position as a number, or else looks it up among the known keywords.
     **/
	final int getKeywordValueAt(int at)
	{
		if (at < getValues().size() && !StringHelper.isNullOrEmpty(getValues().getAt(at))) {
            int value_tmp;
            int value = 0;
            int[] value_tmp_ = new int[]{value_tmp = value};
            // The one-element arrays act as out parameters: the parser writes its result into slot
            // 0, which is read back on the next line. A field that parses as 250 returns 250 at
            // once; a field that is not numeric but is a key of keywordValues returns its mapped
            // weight, such as 700; anything else returns 0, so 0 cannot tell a missing field from
            // an unknown word or a keyword mapped to 0.
            boolean res = IntFormatter.parseWithSuffix(getValues().getAt(at), value_tmp_);
            value_tmp = value_tmp_[0];
            if (res) {
                return value_tmp;
            } else {
                value = 0;
                Integer[] value_tmp_2 = new Integer[]{value_tmp = value};
                res = keywordValues.tryGetValue(getValues().getAt(at), value_tmp_2);
                value_tmp = value_tmp_2[0];
                if (res) {
                    return value_tmp;
                }
                else {
                    return 0;
                }
            }
        } else {
            return 0;
        }

	}

	final DateValue getPointAt(TextAttributes unit, int at)
	{
		return at < getValues().size() ? ValueParser3.parseClockValue(unit, getValues().getAt(at)) : new DateValue();
	}

	/**
     <param name="unit"> The unit used to parse the values.
     <param name="start"> The position of the first value.
     <param name="end"> The position of the last value, included.
     <returns>
     The values parsed out of the given range, up to the first empty one.
     </returns>
     **/
	final VersionedList<DateValue> getPointRangeAt(TextAttributes unit, int start, int end)
	{
		VersionedList<String> elements = new VersionedList<String>();

		if (getValues() != null)
		{
			int position = start;

			// to equals end - start + 1, the size of the inclusive range: start 3 and end 5 give
			// three passes over positions 3, 4 and 5, while end below start gives no pass and an
			// empty result. The loop stops at the first null or empty field, so a gap hides every
			// later field in the range.
			for (int iter = 0, to = end - (start - 1); iter < to; iter++, position++)
			{
				String next = getStringAt(position);

				if (StringHelper.isNullOrEmpty(next)) {
                    break;
                }

				elements.addItem(next);
			}
		}

		if (elements.size() <= 0) {
            return new VersionedList<DateValue>();
        }

		VersionedList<DateValue> results = new VersionedList<DateValue>();

		Iterator<String> iterator = elements.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				String text = iterator.next();
				results.addItem(ValueParser3.parseClockValue(unit, text).copy());
			}
		}
		finally
		{
			// The enumerator is disposed only when it is a CloseableIterator, and the finally
			// block does this even when parsing throws.
			if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
				((CloseableIterator)iterator).dispose();
		}

		return results;
	}
}
