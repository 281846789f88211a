package com.belvovio.viewer.internal.layout7;

/** 
 Represents the CSS direction property.
*/
final class DirectionProperty extends ChildSelectorBase
{
	/** 
	 Instantiates a new instance.
	*/
	DirectionProperty()
	{
		// Defaults to ltr and accepts only ltr or rtl.
		super("direction", true, CssValue.LTR, ValueMatchers.oneOf(CssValue.LTR, CssValue.RTL));
	}
}
