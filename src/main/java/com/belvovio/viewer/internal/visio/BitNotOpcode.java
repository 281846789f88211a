package com.belvovio.viewer.internal.visio;

class BitNotOpcode extends NamedFunction
{
	public BitNotOpcode()
	{
		// Passes 1 and the fixed name BITNOT to NamedFunction.
		super(1, "BITNOT");
	}
}
