package com.belvovio.viewer.internal.visio;

/**
 * MID function
 */
class MidRule extends NamedFunction
{
	/**
	 * Initializes new instance of the class
	 */
	public MidRule()
	{
		// Every instance carries the name MID and the same first argument, 3.
		super(3, "MID");
	}
}
