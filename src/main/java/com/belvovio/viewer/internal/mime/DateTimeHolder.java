/*
 * Holds a DateTime, its zone offset and the matching header text. The string constructor parses
 * the text through DateTimeParser.parseRecord into both fields. The setters store new values and
 * rebuild the text with MailHeaderParser.formatDateWithZone.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.array.TimeSpan2;

class DateTimeHolder
{
	private DateTime dateTime = new DateTime();
	private TimeSpan2 offset = new TimeSpan2();
	private String text;

	public DateTimeHolder(){

	}
	DateTimeHolder(String s)
	{
		text = s;

		TimeSpan2[] temp = new TimeSpan2[] { offset };
		DateTimeParser.parseRecord(text, temp).copyFrom(dateTime);
		temp[0].applyTo(offset);
	}

	public final DateTime getDateTime()
	{
		return dateTime;
	}
	public final void setDateTime(DateTime value)
	{
		// Setting the same instant keeps the existing text and builds one only if none exists yet,
		// while a different instant replaces both the date and the text.
		if (DateTime.isSameInstant(dateTime, value))
		{
			if (text == null)
			{
				text = MailHeaderParser.formatDateWithZone(value.getDatePart(), offset.getTimeParts(), null);
			}
		}
		else
		{
			value.copyFrom(dateTime);
			text = MailHeaderParser.formatDateWithZone(value.getDatePart(), offset.getTimeParts(), null);
		}
	}

	public final TimeSpan2 getOffset()
	{
		return offset;
	}
	public final void setOffset(TimeSpan2 value)
	{
		// An offset equal to the current one is ignored, so the text is rebuilt only on a real
		// change.
		if (TimeSpan2.sameSpan(offset, value))
		{
			return;
		}

		value.applyTo(offset);
		text = MailHeaderParser.formatDateWithZone(getDateTime().getDatePart(), value.getTimeParts(), null);
	}


	@Override
	public String toString()
	{
		return text;
	}
}
