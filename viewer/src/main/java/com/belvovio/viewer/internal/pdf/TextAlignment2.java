package com.belvovio.viewer.internal.pdf;

/** 
 Specifies horizontal text alignment.
*/
public enum TextAlignment2
{
	/**
	 Aligns text to the left.
	*/
	Left(0),
	/**
	 Aligns text in the middle.
	*/
	Center(1),
	/**
	 Aligns text to the right.
	*/
	Right(2);

	private final int value;

	/**
	 * Returns a clone, so changes to the array do not affect values().
	 */
	public static TextAlignment2[] copyValues() 
	{
		return (TextAlignment2[])values().clone();
	}

    TextAlignment2(int value)
    {
        this.value = value;
    }
}
