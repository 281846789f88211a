/*
 * Three size values, each 1024 by default, with a clone-based copy.
 */
package com.belvovio.viewer.internal.layout7;

final class SizeConfig implements Cloneable
{
	int widthValue;
	int heightValue;
	int depthValue;

	/** Initializes a new instance with predefined values.	 */
	SizeConfig()
	{
		widthValue = 1024; 
		heightValue = 1024; 
		depthValue = 1024;
	}

	final SizeConfig copy()
	{
		return (SizeConfig)copyObject();
	}
	
	private Object copyObject()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Cannot happen because the class implements Cloneable; it is rethrown unchecked so
			// copy declares no exception.
			throw new IllegalStateException(e);
		}
	}
}
