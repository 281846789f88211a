package com.belvovio.viewer.internal.core.common.engine.format.records;

/**
 * Defines Clip record.
 */
public class ClipRecord extends BaseRecord
{
	private int clipMode;

	/**
	 * {@code ClipRecord} constructor
	 * @param header
	 */
	public ClipRecord(RecordHeader header)
	{
		super(header);
	}

	/**
	 * Indicates whether flag #15 of the record's Status field is set.
	 */
	public final boolean isFlag15Set()
	{
		// Bit 15 is the sign bit, so this is true exactly when Status is negative.
		return super.hasFlag(15);
	}

	/**
	 * Gets or sets Clip mode of clip.
	 */
	public final int getClipMode()
	{
		return this.clipMode;
	}
	/**
	 * Any int is accepted as a clip mode.
	 */
	public final void setClipMode(int value)
	{
		this.clipMode = value;
	}
}
