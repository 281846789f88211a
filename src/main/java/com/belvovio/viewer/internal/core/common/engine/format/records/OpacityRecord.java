package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.core.common.engine.system.exceptions.ArgumentOutOfRangeException2;

/**
 * Defines Opacity record.
 */
public class OpacityRecord extends BaseRecord
{
	private int opacity;

	/**
	 * {@code OpacityRecord} constructor.
	 * @param header
	 */
	public OpacityRecord(RecordHeader header)
	{
		super(header);
	}

	/**
	 * Gets and sets opacity.
	 */
	public final int getOpacity()
	{
		return this.opacity;
	}
	public final void setOpacity(int value)
	{
		// Only the upper bound is checked: 63 is accepted, 64 throws, and negative values are
		// stored unchanged.
		if (value > 63)
			throw new ArgumentOutOfRangeException2("value");
		this.opacity = value;
	}
}
