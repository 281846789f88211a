package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.DateTime;
import com.belvovio.viewer.internal.array.TimeSpan2;
import com.belvovio.viewer.internal.mime.common.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class RtfDateString
{
	private String text;
	private DateTime parsedDate = new DateTime();
	private boolean parsed;

	public RtfDateString()
	{
	}

	RtfDateString(String value)
	{
		text = value;
	}

	public final DateTime getParsedDate()
	{
		// The date can be a default value here! The value may be not parsed yet, so we need to check if it is defined
		if (DateTime.isEqual(parsedDate, DateTime.MIN_VALUE) && !parsed)
		{
			parse();
		}
		return parsedDate;
	}

	@Override
	public String toString()
	{
		return text;
	}

	private void parse()
	{
		parsed = true;
		if (StringHelper.isNullOrEmpty(text))
		{
			return;
		}
		// the date is taken from the last part of the text
		String[] collection = StringHelper.splitChars(text, new char[]
				{
				});
		TimeSpan2 timeLength = new TimeSpan2();

		if (collection.length > 0)
		{
			String lastItem = collection[collection.length - 1];
			try
			{
				TimeSpan2[] ref = { timeLength };
				DateTimeParser.parseRecord(StringHelper.trimChars(lastItem, new char[]
						{
						}), ref).copyTo(parsedDate);
				ref[0].copyTo(timeLength);
			}
			catch (FormatException2 ex)
			{
			}

		}
	}
}
