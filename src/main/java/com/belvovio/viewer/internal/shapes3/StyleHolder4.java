/*
 * Holds a single style value record for a shape, read and written through a getter and setter.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.StyleValueRecord;

class StyleHolder4 extends BaseShape
{
	private StyleValueRecord styleValue;

	public final StyleValueRecord getStyleValue()
	{
		return styleValue;
	}

	public final void setStyleValue(StyleValueRecord value)
	{
		styleValue = value;
	}
}
