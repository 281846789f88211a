package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.ConditionalOperand;

/**
 * Describes an image entry by its flags, enabled state, raw data and size, and can also be used as
 * a ConditionalOperand.
 */
public interface ImageInfo extends ConditionalOperand
{
	/**
	 * Gets the flags.
	 * 
	 * @return The flags.
	 */
	short getFlags();

	/**
	 * Gets value indicating if this instance is enabled.
	 * 
	 * @return true if enabled; otherwise, false.
	 */
	boolean isEnabled();

	/**
	 * Gets the raw data.
	 * 
	 * @return The data.
	 */
	byte[] getData();

	/**
	 * Gets the size.
	 * 
	 * @return The size.
	 */
	int getSize();

}
