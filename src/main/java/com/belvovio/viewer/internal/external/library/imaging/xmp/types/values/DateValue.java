package com.belvovio.viewer.internal.external.library.imaging.xmp.types.values;

import com.belvovio.viewer.internal.external.library.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.external.library.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Bounds;
import com.belvovio.viewer.internal.external.library.imaging.internal.system.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.external.library.imaging.xmp.types.XmpTypedValue;

/** 
 Represents a specified DateTime value which can be used with XMP metadata
*/
public final class DateValue extends XmpTypedValue
{
	private final String[] dateFormats = new String[]
	{
		"yyyy",
		"yyyy-MM",
		"yyyy-MM-dd",
		"yyyy-MM-dd HH:mm",
		"yyyy-MM-dd HH:mm:ss",
		"",
		"",
		"",
		"",
	};

	private String pattern;
	private DateTime date = new DateTime();

	/** 
	 Initializes a new instance of the DateValue which represents a System.DateTime value
	 
	 @param date The value to set.
	*/
	private DateValue(DateTime date)
	{
		this.setDate(date);
		this.pattern = "yyyy-MM-dd";
	}

	/** 
	 Initializes a new instance of the DateValue which represents a System.DateTime value
	 
	 @param date The value to set.
	 
	 @return An XMP-compliant date/time value
	*/
	public static DateValue ofDate(DateTime date)
	{
		return new DateValue(date);
	}

	/** 
	 Initializes a new instance of the XMP date time value from its string representation.
	 
	 @param dateString A string representation of the date. The string must not be empty or null.
	*/
	public DateValue(String dateString)
	{
		if (StringHelper.isNullOrEmpty(dateString))
		{
			throw new ArgumentNullException("dateString");
		}

		boolean failed;

		do
		{
			failed = true;
			DateTime dt = new DateTime();
			DateTime[] dtOutValue = new DateTime[] {dt};
			String[] strArray = new String[] {this.pattern};
			boolean failedDate = !this.tryParse(dateString, dtOutValue, strArray);
			dt = dtOutValue[0];
			this.pattern = strArray[0];
			if (!failedDate)
			{
				this.setDate(dt.copy());
				failed = false;
				break;
			}

			if (!StringHelper.contains(dateString, StringHelper.repeat('T', 1)))
			{
				break;
			}

			String[] strArray1 = StringHelper.split(dateString, new char[] { });

			if (strArray1.length != 2)
			{
				break;
			}

			dt = new DateTime();
			DateTime[] dtOutValue1 = new DateTime[] {dt};
			String[] strArray2 = new String[] {null};
			boolean failedDatePart = !this.tryParse(strArray1[0], dtOutValue1, strArray2);
			dt = dtOutValue1[0];
			if (failedDatePart)
			{
				break;
			}

			if (!StringHelper.contains(strArray1[1], StringHelper.repeat('-', 1)))
			{
				try
				{
					this.setDate(dt.add(Bounds.parse(strArray1[1])));
				}
				catch (RuntimeException e)
				{
					break;
				}

				failed = false;
				break;
			}
			this.pattern = "";
			String[] strArray3 = StringHelper.split(strArray1[1], new char[] { });
			if (strArray3.length != 2)
			{
				break;
			}
			Bounds ts = new Bounds();
			try
			{
				Bounds.parse(strArray3[1]).copyTo(ts);
			}
			catch (RuntimeException e)
			{
				// the offset is parsed but not applied, so this form is still rejected below
			}
		} while (false);

		if (failed)
		{
			throw new ArgumentException(StringHelper.format("Invalid date format: {0}", new Object[] { dateString }), "dateString");
		}
	}

	/** 
	 Represents a date value of the current instance
	 
	 @return The date which is represented by an object
	*/
	public DateTime getDate()
	{
		return this.date.copy();
	}

	void setDate(DateTime value)
	{
		this.date = value.copy();
	}

	@Override
	public String toXmpString()
	{
		return pattern == null ? this.getDate().toString() : this.getDate().toString(pattern);
	}

	private boolean tryParse(String input, DateTime[] result, String[] knownFormat)
	{
		DateTime.MIN_VALUE.copyTo(result[0]);
		knownFormat[0] = null;
		DateTime date = new DateTime();
		for (String format : this.dateFormats) 
		{
			DateTime[] dtOutValue = new DateTime[] {date};
			boolean failure = !DateTime.tryParseExact(input, format, InvokeContext.getDefault(), 0, dtOutValue);
			date = dtOutValue[0];
			if (!failure)
			{
				knownFormat[0] = format;
				date.copyTo(result[0]);
				return true;
			}
 		}

		try
		{
			date = DateTime.parse(input, InvokeContext.getDefault(), 128);
		}
		catch (RuntimeException e)
		{
			return false;
		}

		knownFormat[0] = "";
		date.copyTo(result[0]);
		return true;
	}
}
