package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.DateTime;

/**
 * The date time offset  .
 */
class DateTimeOffsetValue extends DatedPropertyBase
{
	/**
	 * Initializes a new instance of the {@link DateTimeOffsetValue} class.
	 */
	public DateTimeOffsetValue()
	{
		super(DATE_TIME_OFFSET_PROPERTY);
	}
	
	/**
	 * Initializes a new instance of the {@link DateTimeOffsetValue} class.
	 *
	 * @param zone
	 *            The zone.
	 */
	public DateTimeOffsetValue(CalendarInfo zone)
	{
		super(DATE_TIME_OFFSET_PROPERTY, zone);
	}
	/**
	 * Initializes a new instance of the {@link DateTimeOffsetValue} class.
	 *
	 * @param date
	 *            The date.
	 */
	public DateTimeOffsetValue(DateTime date)
	{
		super(DATE_TIME_OFFSET_PROPERTY);
		setFromDateTime(date.getDatePart());
	}

	/**
	 * Initializes a new instance of the {@link DateTimeOffsetValue} class.
	 *
	 * @param value
	 *            The value.
	 */
	public DateTimeOffsetValue(String value)
	{
		super(DATE_TIME_OFFSET_PROPERTY);
		setFromString(value);
	}
	
	/**
	 * Initializes a new instance of the {@link DateTimeOffsetValue} class.
	 *
	 * @param key
	 *            The key.
	 * @param value
	 *            The value.
	 */
	public DateTimeOffsetValue(ShapeTransform2 key, String value)
	{
		super(DATE_TIME_OFFSET_PROPERTY,key);
		setFromString(value);
	}
	
	public DateTimeOffsetValue(DefaultDateBase period){
		super(DATE_TIME_OFFSET_PROPERTY);
		setPeriod(period);
	}

}
