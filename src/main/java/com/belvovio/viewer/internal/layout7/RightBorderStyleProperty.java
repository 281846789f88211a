package com.belvovio.viewer.internal.layout7;

/**
 * Property keyed by the CSS name border-right-style. All behavior comes from PropertyBase.
 */
final class RightBorderStyleProperty extends PropertyBase
{
	RightBorderStyleProperty()
	{
		super("border-right-style");
	}
}
