/*
 * Applies a CSS padding value to one indent of a ChartFormat, picking the side by matching this
 * handler's name against four -aw-padding names.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.util.Measure;

class PaddingStyleHandler extends AbstractNumericFunction
{
	private final static NameIndex paddingSides =
		new NameIndex("-aw-padding-top", "-aw-padding-right", "-aw-padding-bottom", "-aw-padding-left");
	
	PaddingStyleHandler(String name)
	{
		super(name);
	}

	@Override
	final void onUnit(CssValueContainer property, ChartFormat context)
	{
		property.prepare();
		CssValue value = property.getValue();
		Measure val = new Measure(0.0);
		// The value reaches val only when assignValue succeeds; on failure the context is left
		// unchanged.
		boolean assignValue = assignValue(value, val);
		double result = val.getValue();
		if (!assignValue)
			return;
		// Names outside paddingSides give an index other than 0..3 and change nothing.
		switch (paddingSides.indexOf(getName()))
		{
			case 0: // "-aw-padding-top"
				context.setTopIndent(result);
				break;
			case 1: // "-aw-padding-right"
				context.setRightIndent(result);
				break;
			case 2: // "-aw-padding-bottom"
				context.setBottomIndent(result);
				break;
			case 3: // "-aw-padding-left"
				context.setLeftIndent(result);
				break;
			default:
				break;
		}
	}
}
