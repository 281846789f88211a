package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.DateTime;

/**
 * The date and time value, containing year,month,hour,minute  valures .
 */
class DateTimeValue extends DatedPropertyBase
{
	/**
	 * Initializes a new instance of the {@link DateTimeValue} class.
	 */
	public DateTimeValue()
	{
		super(DATE_TIME_PROPERTY);
	}

	/**
	 * Initializes a new instance of the {@link DateTimeValue} class.
	 *
	 * @param date
	 *            The date.
	 */
	public DateTimeValue(DateTime date)
	{
		super(DATE_TIME_PROPERTY);
		setFromDateTime(date.getDatePart());
	}

	/**
	 * Initializes a new instance of the {@link DateTimeValue} class.
	 *
	 * @param key
	 *            The key.
	 * @param value
	 *            The value.
	 */
	public DateTimeValue(ShapeTransform2 key, String value)
	{
		super(DATE_TIME_PROPERTY,key);
		setFromString(value);
	}
	
	public DateTimeValue(DefaultDateBase period){
		super(DATE_TIME_PROPERTY);
		setPeriod(period);
	}
	
}
