/*
 * Appends either the am text or the pm text given at construction. Hours 0 through 11 select am,
 * and 12 and later select pm.
 */
package com.belvovio.viewer.internal.shapes;

class AmPmNode extends AffixedNode
{
	private String amText;

	private String pmText;

	AmPmNode(FormatContext context, String rest, String module, String am, String pm)
	{
		super(context, rest, module);
		amText = am;
		pmText = pm;
	}

	@Override
	protected void writeContent(FormatHolder2 holder, CalendarDate time, double d, StringBuilder builder)
	{
		if (time.getHour() < 12)
		{
			builder.append(amText);
		}
		else
		{
			builder.append(pmText);
		}
	}
}
