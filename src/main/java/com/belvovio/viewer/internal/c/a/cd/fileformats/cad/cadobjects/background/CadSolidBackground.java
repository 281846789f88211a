package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.background;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;

/** 
 <b>CadSolidBackground</b> represents solid background object for the CadImage
 */
public class CadSolidBackground extends CadBaseObject
{
	/** 
	 Gets the background colour.
	*/
	private int privateColorValue;
	/** 
	 Gets the background colour.
	*/
	public final int getColorValue()
	{
		return privateColorValue;
	}
	/** 
	 Sets the background colour.
	*/
	public final void setColorValue(int value)
	{
		// Stored as given with no range check. An unset colour reads as 0.
		privateColorValue = value;
	}

	/** 
	 Gets the attribute value.
	*/
	private int privateAttributeValue;
	/** 
	 Gets the attribute value.
	*/
	public final int getAttributeValue()
	{
		return privateAttributeValue;
	}
	/** 
	 Sets the attribute value.
	*/
	public final void setAttributeValue(int value)
	{
		privateAttributeValue = value;
	}


	/** 
	 Gets the type id of the object. for this type of object 123
	 
	*/
	@Override
	public int getTypeId()
	{
		// Fixed for every instance and independent of both fields. The gradient background returns
		// 124 instead.
		return 123;
	}
}
