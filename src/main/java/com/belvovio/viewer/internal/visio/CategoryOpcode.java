package com.belvovio.viewer.internal.visio;

class CategoryOpcode extends NamedFunction
{
	public CategoryOpcode()
	{
		// Passes 0 and the fixed name CATEGORY to NamedFunction.
		super(0, "CATEGORY");
	}
}
