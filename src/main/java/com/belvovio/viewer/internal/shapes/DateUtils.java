/*
 * Static helpers. fromOADate turns a count of seconds from epochDate into a CalendarDate.
 * applyBorders builds a FlagSet for the mode and hands it, with both styles, to StyleCopier.
 * readPair reads two doubles from a tagged record stream.
 */
package com.belvovio.viewer.internal.shapes;

class DateUtils
{
	static CalendarDate epochDate = new CalendarDate(2001, 1, 1);

    static CalendarDate fromOADate(double baseDate)
	{
		// Values at or beyond either limit are clamped; any other value is counted in seconds from
		// epochDate.
		if (baseDate >= 2.524239936E11)
		{
			return CalendarDate.maxDate;
		} else if (baseDate <= -6.3113904E10)
		{
			return CalendarDate.minDate;
		} else
		{
			// Dividing by 86400 turns seconds into days, so an input of 86400.0 adds one day to
			// epochDate.
			return epochDate.addDays(baseDate / 86400.0);
		}
	}

	static void applyBorders(CellStyle cFmt, CellStyle s, int mode)
	{
		FlagSet p = new FlagSet();
		// A mode other than 0 or 1 passes an empty FlagSet.
		if (mode == 0)
		{
			p.setBit10000(true);
			p.setBit80000(true);
			p.setBit400000(true);
		} else if (mode == 1)
		{
			p.setBit10000000(true);
			p.setBit8000(true);
		}

		if (cFmt != null)
		{
			StyleCopier.applyBorders(cFmt, s, p);
		}
	}

	static double[] readPair(RecordReader4 b)
	{
		double[] dat = new double[2];
		b.begin();
		// Loops until an entry of type 0. Types 1 and 2 fill the pair, and any other type is
		// skipped by its length, so missing entries stay 0.0.
		while (true)
		{
			Point2 typeAndLen = b.nextPoint();
			switch (typeAndLen.y)
			{
				case 0:
					return dat;
				case 1:
					dat[0] = b.readDouble();
					break;
				case 2:
					dat[1] = b.readDouble();
					break;
				default:
					b.skip(typeAndLen.x);
					break;
			}
		}
	}
}
