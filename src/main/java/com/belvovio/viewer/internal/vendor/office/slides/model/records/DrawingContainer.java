package com.belvovio.viewer.internal.vendor.office.slides.model.records;

public class DrawingContainer extends EscherContainer
{
	/**
	 * Specifies the order keys of the child records.
	 */
	private static final int[] CHILD_ORDER_KEYS = new int[] { 0x0400, Integer.MAX_VALUE };

	DrawingContainer()
	{
		getHeader().setRecordType(1023);
	}

	/**
	 * Adds a bounds.
	 */
	public final void addBounds()
	{
		// Each call appends a fresh BoundsRecord. Calling it twice leaves two bounds children.
		BoundsRecord bounds = new BoundsRecord();
		(getChildren())
			.addItem(bounds);
	}

	public final BoundsRecord getBounds()
	{
		// The cast assumes any child of type 1024 is a BoundsRecord.
		return (BoundsRecord) findChildValue(1024);
	}

	/**
	 * Gets the order keys of child records.
	 *
	 */
	@Override
	protected int[] getOrderKeys()
	{
		// The static array is shared by every instance. Modifying it changes child ordering for
		// all containers.
		return CHILD_ORDER_KEYS;
	}
}
