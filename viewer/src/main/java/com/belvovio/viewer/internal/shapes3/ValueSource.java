package com.belvovio.viewer.internal.shapes3;

/**
 * Style state source.
 */
interface ValueSource
{
	/**
	 * Gets the index of a style.
	 *
	 * @return Style index value.
	 */
	short getStyleIndex();

	/**
	 * Gets the value reader.
	 *
	 * @return The value reader.
	 */
	ValueReader getFill();
}
