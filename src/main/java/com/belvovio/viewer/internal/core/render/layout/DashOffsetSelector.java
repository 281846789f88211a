/*
 * Declares stroke-dashoffset to the base selector with a zero default, accepting length,
 * percentage or plain number values.
 */
package com.belvovio.viewer.internal.core.render.layout;

final class DashOffsetSelector extends ChildSelectorBase
{
	DashOffsetSelector()
	{
		super("stroke-dashoffset", true, CssValue.ZERO,
			CssValueSet.of(CssValueSet.LENGTH, CssValueSet.PERCENTAGE, CssValueSet.NUMBER));
	}
}
