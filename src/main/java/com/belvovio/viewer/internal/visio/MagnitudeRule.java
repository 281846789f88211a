package com.belvovio.viewer.internal.visio;

/**
 * MAGNITUDE function
 */
class MagnitudeRule extends NamedFunction
{
	/**
	 * Initializes new instance of the class
	 */
	public MagnitudeRule()
	{
		// Every instance carries the name MAGNITUDE and the same first argument, 4.
		super(4, "MAGNITUDE");
	}
}
