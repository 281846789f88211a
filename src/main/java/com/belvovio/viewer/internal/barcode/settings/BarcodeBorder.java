/*
 * Holds a barcode border's width, border type and quiet zone coefficient. Only the coefficient
 * setter checks its input. toString and computeHashCode both read all three values through the
 * getters.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections2.CharFactory;

/*
 * The BarcodeBorder is a class for setting up the border of a barcode image. 
 */
public class BarcodeBorder {

	private Length2 width;
	private BorderType borderType;
	private int quietZoneCoef;

	/**
	 * Sets only the border type to NONE; width stays null and the coefficient stays 0 until their
	 * setters run.
	 */
	BarcodeBorder() {
		// default values
		borderType = BorderType.NONE;
	}

	public Length2 getWidth() {
		return width;
	}

	public void setWidth(Length2 width) {
		this.width = width;
	}

	public BorderType getBorderType() {
		return borderType;
	}

	public void setBorderType(BorderType borderType) {
		this.borderType = borderType;
	}

	/*
	 * The quiet zone coefficient; at least 10.
	 */
	public int getQuietZoneCoef() {
		return quietZoneCoef;
	}

	public void setQuietZoneCoef(int value) {
		// Values below 10 throw IllegalArgumentException and leave the old value in place; 10
		// itself is accepted.
		if (value < 10)
			throw new IllegalArgumentException("QuietZoneCoef could not be less than 10.");
		quietZoneCoef = value;
	}

	@Override
	public String toString() {
		return StringUtils.format("{0}; {1}; {2}", new Object[] { CharFactory.formatEnum(getBorderType()), getWidth(),
				CharFactory.formatInt(getQuietZoneCoef()) });
	}

	int computeHashCode() {
		return ((-2062538406 * -1521134295 + getWidth().hashCode()) * -1521134295 + getBorderType().hashCode())
				* -1521134295 + Int32Utils.identity(getQuietZoneCoef());
	}
}
