package com.belvovio.viewer.internal.vendor.office.slides.model.records;

public class SlideInfoContainer extends EscherContainer
{
	private static final int[] ORDER_KEYS = new int[] { 0xFD3,
		Integer.MAX_VALUE,
		0xFBA,
		0,
		0x1018,
		Integer.MAX_VALUE };

	public SlideInfoContainer()
	{
		getHeader().setRecordType(4068);
	}

	/**
	 * Gets the slide id record that is wrapped in this slide info container.
	 *
	 */
	public final SlideIdRecord getSlideId()
	{
		// The cast assumes any child of type 4051 is a SlideIdRecord.
		return (SlideIdRecord) findChildValue(4051);
	}

	/**
	 * Gets the text of this slide.
	 *
	 */
	public final TextString getText()
	{
		// The text is taken from the text properties with instance 0.
		return findTextPropertiesByInstance((short) 0);
	}

	/**
	 * Gets the order keys of child records.
	 *
	 */
	@Override
	protected int[] getOrderKeys()
	{
		// The array is static and shared. Callers must not modify it.
		return ORDER_KEYS;
	}
}
