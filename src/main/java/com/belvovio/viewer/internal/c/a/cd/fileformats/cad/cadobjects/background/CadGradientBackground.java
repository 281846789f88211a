package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.background;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;

/** 
 <b>CadGradientBackground</b> represents gradient background object for the CadImage
 */
public class CadGradientBackground extends CadBaseObject
{
	/** 
	 Gets the first colour value.
	*/
	private int privateColorTopValue;
	/** 
	 Gets the first colour value.
	*/
	public final int getColorTopValue()
	{
		return privateColorTopValue;
	}
	/** 
	 Sets the first colour value.
	*/
	public final void setColorTopValue(int value)
	{
		privateColorTopValue = value;
	}

	/** 
	 Gets the second colour value.
	*/
	private int privateColorMiddleValue;
	/** 
	 Gets the second colour value.
	*/
	public final int getColorMiddleValue()
	{
		return privateColorMiddleValue;
	}
	/** 
	 Sets the second colour value.
	*/
	public final void setColorMiddleValue(int value)
	{
		privateColorMiddleValue = value;
	}

	/** 
	 Gets the third colour value.
	*/
	private int privateColorBottomValue;
	/** 
	 Gets the third colour value.
	*/
	public final int getColorBottomValue()
	{
		return privateColorBottomValue;
	}
	/** 
	 Sets the third colour value.
	*/
	public final void setColorBottomValue(int value)
	{
		privateColorBottomValue = value;
	}

	/** 
	 Gets the horizon of the gradient.
	*/
	private double privateHorizon;
	/** 
	 Gets the horizon of the gradient.
	*/
	public final double getHorizon()
	{
		return privateHorizon;
	}
	/** 
	 Sets the horizon of the gradient.
	*/
	public final void setHorizon(double value)
	{
		privateHorizon = value;
	}

	/** 
	 Gets the height of the gradient.
	*/
	private double privateHeight;
	/** 
	 Gets the height of the gradient.
	*/
	public final double getHeight()
	{
		return privateHeight;
	}
	/** 
	 Sets the height of the gradient.
	*/
	public final void setHeight(double value)
	{
		privateHeight = value;
	}

	/** 
	 Gets the gradient rotation value.
	*/
	private double privateRotation;
	/** 
	 Gets the gradient rotation value.
	*/
	public final double getRotation()
	{
		return privateRotation;
	}
	/** 
	 Sets the gradient rotation value.
	*/
	public final void setRotation(double value)
	{
		// Any double is stored as given, including negative or NaN, since no range check is made.
		privateRotation = value;
	}

	/** 
	 Gets the extra value.
	*/
	private int privateExtraValue;
	/** 
	 Gets the extra value.
	*/
	public final int getExtraValue()
	{
		return privateExtraValue;
	}
	/** 
	 Sets the extra value.
	*/
	public final void setExtraValue(int value)
	{
		privateExtraValue = value;
	}


	/** 
	 Gets the type id of the object. for this type of object 124
	 
	*/
	@Override
	public int getTypeId()
	{
		// The same for every instance and independent of all fields. It differs from the 123 that
		// CadSolidBackground returns.
		return 124;
	}
}
