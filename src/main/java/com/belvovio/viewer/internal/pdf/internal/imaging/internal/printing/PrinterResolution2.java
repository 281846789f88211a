package com.belvovio.viewer.internal.pdf.internal.imaging.internal.printing;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

/**
 * Identifies the resolution that a printer uses when printing a document page. It can either be one of the standard resolutions or a custom resolution defined by the Y and X fields.
 **/
@MarkerAttribute
public class PrinterResolution2 
{
	private int x;
	private int y;
	/**
	 * 0 equals PrinterResolutionMode.CUSTOM, so a new instance is custom and toString prints X and
	 * Y.
	 */
	private int unit = 0;

	public PrinterResolution2()
	{}
	
	/**
	 * Values are stored without validation; any ints are accepted.
	 */
	public PrinterResolution2(int x, int y, int unit)
	{
		this.x = x;
		this.y = y;
		this.unit = unit;
	}

	/**
	 * Gets the horizontal printer resolution.
	 * @return 
	 * The horizontal printer resolution.
	 **/
	public int getX()
	{
		return this.x;
	}
	/**
	 * Sets the horizontal printer resolution.
	 * @param value
	 * The horizontal printer resolution.
	 **/
	public void setX(int value)
	{
		this.x = value;
	}

	/**
	 * Gets the vertical printer resolution.
	 * @return 
	 * The vertical printer resolution.
	 **/
	public int getY()
	{
		return this.y;
	}
	/**
	 * Sets the vertical printer resolution.
	 * @param value
	 * The vertical printer resolution.
	 **/
	public void setY(int value)
	{
		this.y = value;
	}

	/**
	 * Gets the printer resolution mode.
	 * @return 
	 * The printer resolution mode.
	 **/
	public int getUnit()
	{
		return this.unit;
	}
	/**
	 * Sets the printer resolution mode.
	 * @param value
	 * The printer resolution mode.
	 **/
	public void setUnit(int value)
	{
		this.unit = value;
	}

	/**
	 * Returns a string that represents the printer resolution. 
	 **/
	@Override
	public String toString()
	{
		// A non-zero unit prints only the mode name, and X and Y are left out. The name comes from
		// the constants registered in PrinterResolutionMode.
		if (this.unit != 0)
			return StringUtils.concat("[PrinterResolution ", EnumBase.getName(PrinterResolutionMode.class, (long)this.unit), "]");
		else
        {
            return StringUtils.concat("[PrinterResolution X=", Integer.valueOf(this.x), " Y=", Integer.valueOf(this.y), "]"); 
        }

	}

}
