package com.belvovio.viewer.internal.ext.lib.cad.core.metarecords;

/**
 * Represents base object for coordinate records.
 */
public abstract class CoordinateBase extends MetaRecord
{
	/**
	 * Gets or sets the X offset.
	 */
	public abstract int getOffsetX();
	/**
	 * Subclasses keep their own offset fields. This base defines only the accessor contract.
	 */
	public abstract void setOffsetX(int value);

	/**
	 * Gets or sets the Y offset.
	 */
	public abstract int getOffsetY();
	public abstract void setOffsetY(int value);
}
