/*
 * Lays out a chart source and, when its model options are stacked, also holds one ContentChild.
 * The node grows to include that child during beforeUpdate, and onUpdate marks the child pending.
 * A static helper trims trailing fractional zeros from label strings.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.NumberFormatInfo2;

class ContentLayout extends LayoutNode2
{

	private ContentChild child;

	private SeriesLayoutBase source;

	ContentLayout(SeriesLayoutBase source)
	{
		this.source = source;
		if (this.source.getChartModel().getOptions().isAutoFit())
		{
		}
		if (this.source.getChartModel().getOptions().isStacked())
		{
			child = new ContentChild(source);
			addChild(child);
		}
	}

	/**
	 * Example: own size 100 by 20 and child size 80 by 30 give width 100 and height 50.
	 */
	@Override
	protected void beforeUpdate(FloatSize zf1)
	{
		if (child != null)
		{
			child.update(zf1);
			setWidth(MathUtils.maxFloat(getWidth52(), child.getWidth52()));
			setHeight(getHeight46() + child.getHeight46());
		}
	}

	@Override
	protected void onUpdate(FloatSize zf1)
	{
		if (child != null)
		{
			child.markPending();
		}
	}

	@Override
	protected void applyTransform(FloatSize zf1)
	{
	}

	/**
	 * Trims trailing zeros of the fraction and then a trailing decimal separator from the given
	 * label string. A string without a decimal separator is returned unchanged, so "10" stays "10".
	 */
	static String trimTrailingZeros(String source)
	{
		if (StringUtil.isEmpty(source))
		{
			return "";
		}
		char decimalSeparator = ObjectConverter.parseChar(NumberFormatInfo2.getReadOnlyInvariant().getNumberDecimalSeparator());
		if (source.indexOf(decimalSeparator) < 0)
		{
			return source;
		}
		int index = source.length() - 1;
		char symbol = source.charAt(index);
		while (symbol == '0')
		{
			if (--index < 0)
				break;
			symbol = source.charAt(index);
		}
		// "12.500" stops at '5' and gives "12.5". "3.000" stops at the separator, steps past it
		// and gives "3". ".000" ends at index -1 and gives "".
		if (index >= 0 && symbol == decimalSeparator)
		{
			index--;
		}
		return StringUtil.substring(source, 0, index + 1);
	}
}
