package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.DateTime;

/**
 * The duration of time .
 */
class TimeSpanValue extends AbstractBlock
{
	/**
	 * Initializes a new instance of the {@link TimeSpanValue} class.
	 */
	public TimeSpanValue()
	{
		super(TIME_SPAN_PROPERTY);
	}

	/**
	 * Initializes a new instance of the {@link TimeSpanValue} class.
	 *
	 * @param value
	 *            The value.
	 */
	public TimeSpanValue(String value)
	{
		super(TIME_SPAN_PROPERTY);
		setFromString(value);
	}

	/**
	 * Initializes a new instance of the {@link TimeSpanValue} class.
	 *
	 * @param date
	 *            The date.
	 */
	public TimeSpanValue(DateTime date)
	{
		super(TIME_SPAN_PROPERTY);
		setFromDate(date.getDatePart(), true);
	}

	/**
	 * Initializes a new instance of the {@link TimeSpanValue} class.
	 *
	 * @param key
	 *            The key.
	 * @param value
	 *            The value.
	 */
	public TimeSpanValue(ShapeTransform2 key, String value)
	{
		super(TIME_SPAN_PROPERTY,key);
		setFromString(value);
	}
}
