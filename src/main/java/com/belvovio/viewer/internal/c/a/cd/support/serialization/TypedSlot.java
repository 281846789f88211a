package com.belvovio.viewer.internal.c.a.cd.support.serialization;

/**
 * Read and write access to a single SeriesNameField value.
 */
interface TypedSlot
{
	/**
	 * Gets slot value
	 *
	 * @return the slot value
	 */
	SeriesNameField getSlotValue();

	/**
	 * Sets slot value
	 *
	 * @param value the slot value
	 */
	void setSlotValue(SeriesNameField value);
}
