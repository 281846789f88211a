package com.belvovio.viewer.internal.layout7;

final class BorderTopStyleProperty2 extends NamedCssProperty
{
	/**
	 * Initializes a new instance of the BorderTopStyleProperty2 class.
	 */
	BorderTopStyleProperty2()
	{
		// Only the CSS name differs here; no behaviour is added.
		super("border-top-style");
	}
}
