/*
 * Holds a date format kind and a bit set of flags on top of a named value. getHeight picks one of
 * four sizes from the flag bits, and isDate1904 decides from the kind, flag 1 and the held date's
 * year.
 */
package com.belvovio.viewer.internal.shapes;

class DateFormatState extends NamedValueHolder
{
	int formatType;
	private int formatFlags;

	@Override
	public int getWidth()
	{
		return formatType;
	}

	@Override
	public int getHeight()
	{
		if ((formatFlags & 0x21f) != 0)
		{
			if ((formatFlags & 0xe0) != 0)
			{
				return 22;
			}
			else
			{
				return 14;
			}
		}
		else
		{
			if ((formatFlags & 0x100) != 0)
			{
				return 18;
			}
			else
			{
				return 20;
			}
		}
	}

	@Override
	void reset()
	{
		super.reset();
		formatFlags = 0;
	}

	void addFlags(int fFlags)
	{
		formatFlags |= fFlags;
	}

	public boolean hasFlag(int flags)
	{
		return ((formatFlags & flags) != 0);
	}

	public boolean isDate1904(boolean xlsx)
	{
		if (formatType == 4)
		{
			return !xlsx;
		}
		if (!hasFlag(1))
		{
			return true;
		}

		CalendarDate date = (CalendarDate) getValue();
		int year = date.getYear();
		// With xlsx set, only years from 1904 count; otherwise 1900 onward does, so a year of 1902
		// gives true for binary input and false for xlsx.
		return (year >= 1904 || (!xlsx && year >= 1900));
	}
}
