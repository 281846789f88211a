package com.belvovio.viewer.internal.visio;

/**
 * Custom %BOUND function.
 */
class BoundRecord extends NamedFunction2
{
	/**
	 * Initializes new instance of the class
	 *
	 * @param fmla Buffer that contains formula
	 * @param id   Index of the first byte of %BOUND function
	 */
	public BoundRecord(byte[] fmla, int id) throws Exception
	{
		// The name BOUND is fixed. fmla and id go to the base unchanged.
		super(fmla, id, "BOUND");
	}
}
