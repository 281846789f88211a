package com.belvovio.viewer.internal.visio;

/**
 * Empty formula - always returns empty string as result.
 */
class EmptyFormula extends Formula
{

	public EmptyFormula()
	{
		super(1);
	}

	@Override
	public String format(String... names)
	{
		// The names argument is ignored, and every call returns the same empty text.
		return "";
	}
}
